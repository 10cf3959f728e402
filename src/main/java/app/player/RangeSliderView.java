/*
 * Builds a slider from a narrow track pinned to the left edge with a thin fill line inside it.
 * Triangle arrows sit on either side of the track, and a gradient thumb area runs from the
 * parent's left edge to the track. animateValue stores a value and animates a fraction of the
 * range toward it. animateThumb fades the thumb and animates the fill width between 1 dp and 3 dp.
 * The constructor starts at the range's lower bound with the thumb hidden. setColor recolours the
 * fill, the arrows and the gradient.
 */
package app.player;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Range;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.R;

import androidx.core.graphics.ColorUtils;
import app.animation.AnimatedUpdateListener;
import app.inputlayout.AnimationUpdateListener;
import app.inputlayout.ForwardTouchListener;
import b1.n_2;
import app.util.DimensionUtils;
import androidx.constraintlayout.widget.ConstraintSet;

public final class RangeSliderView extends ConstraintLayout {
    /**
     * A raw Range. Its bounds are cast to Float, so any other bound type throws
     * ClassCastException.
     */
    public final Range range;

    /**
     * Defaults to 0 until setColor is called. The fill therefore starts transparent, and the
     * constructor's gradient stops are black at the given alphas.
     */
    public int color;

    // Filled value part of slider.
    public ConstraintLayout fill;
    // Thumb arrow decoration for left side.
    public ImageView leftArrow;
    // Thumb arrow decoration for right side.
    public ImageView rightArrow;
    // Thumb handle.
    public ConstraintLayout thumb;
    // Animator for moving filled area.
    public ValueAnimator moveAnimator;
    // Animator for the width of the filled area.
    public ValueAnimator resetAnimator;
    // Slider gradient
    public GradientDrawable gradient;

    // Slider delegate.
    public RangeSliderListener delegate;

    public ConstraintLayout track;

    public float value;

    public RangeSliderView(Context context, Range range) {
        super(context);

        this.range = range;

        /* Create slider view. */

        this.track = new ConstraintLayout(context);
        this.track.setBackgroundColor(Color.TRANSPARENT);
        this.track.setId(View.generateViewId());

        this.addView(this.track);

        // The track is 3 dp wide and matches the parent's height. With both sides tied to the
        // parent and bias 0, it sits at the left edge.
        ConstraintLayout.LayoutParams track = new ConstraintLayout.LayoutParams(
                DimensionUtils.dpToPx(3),
                -1);
        track.leftToLeft = 0;
        track.rightToRight = 0;
        track.horizontalBias = 0.0f;
        this.track.setLayoutParams(track);

        /* Create progress view. */

        this.fill = new ConstraintLayout(context);
        this.fill.setBackgroundColor(this.color);
        this.fill.setId(View.generateViewId());

        this.track.addView(this.fill);

        // The fill is 1 dp wide, full height and centred in the track. animateThumb later widens
        // it to 3 dp.
        this.fill.setLayoutParams(new ConstraintLayout.LayoutParams(
                DimensionUtils.dpToPx(1),
                -1));

        ConstraintSet builder = new ConstraintSet();

        builder.clone(this.track);
        builder.centerHorizontally(
                this.fill.getId(),
                0);

        builder.applyTo(this.track);

        /* Create thumb decoration (left part). */

        this.leftArrow = new ImageView(context);
        this.leftArrow.setImageResource(R.drawable.icon_triangle);

        this.leftArrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The arrows start white; setColor replaces this filter.
        this.leftArrow.setColorFilter(0xffffffff);
        // Turns the same triangle image to point the opposite way from the right arrow.
        this.leftArrow.setRotation(180.0f);
        this.leftArrow.setBackgroundColor(Color.TRANSPARENT);
        this.leftArrow.setId(View.generateViewId());

        this.addView(this.leftArrow);

        // A size of 0 means MATCH_CONSTRAINT, so the ConstraintSet below sizes the arrows.
        this.leftArrow.setLayoutParams(new ConstraintLayout.LayoutParams(
                0,
                0));

        this.leftArrow.setOnTouchListener(null);

        /* Create thumb decoration (right part). */

        this.rightArrow = new ImageView(context);
        this.rightArrow.setImageResource(R.drawable.icon_triangle);

        this.rightArrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.rightArrow.setColorFilter(0xffffffff);
        this.rightArrow.setBackgroundColor(Color.TRANSPARENT);
        this.rightArrow.setId(View.generateViewId());

        this.addView(this.rightArrow);

        this.rightArrow.setLayoutParams(new ConstraintLayout.LayoutParams(
                0,
                0));

        this.rightArrow.setOnTouchListener(null);

        /* Create thumb. */

        this.thumb = new ConstraintLayout(context);
        this.thumb.setId(View.generateViewId());

        this.addView(this.thumb);

        // The width comes from the constraints; the height matches the parent.
        this.thumb.setLayoutParams(new ConstraintLayout.LayoutParams(
                0,
                -1));

        builder = new ConstraintSet();

        builder.clone(this);
        // Sides are 1 LEFT, 2 RIGHT, 3 TOP and 4 BOTTOM. The left arrow's right edge sits 1 dp
        // left of the track. Each arrow is 15% of the height, with a width-to-height ratio of 1:2.
        builder.connect(this.leftArrow.getId(), 3,
                this.track.getId(), 3);
        builder.connect(this.leftArrow.getId(), 2,
                this.track.getId(), 1,
                DimensionUtils.dpToPx(1));
        builder.connect(this.leftArrow.getId(), 4,
                this.track.getId(), 4);
        builder.constrainPercentHeight(this.leftArrow.getId(), 0.15F);
        builder.setDimensionRatio(this.leftArrow.getId(), "1:2");
        builder.centerVertically(this.leftArrow.getId(), 0);
        builder.connect(this.rightArrow.getId(), 3,
                this.track.getId(), 3);
        builder.connect(this.rightArrow.getId(), 1,
                this.track.getId(), 2,
                DimensionUtils.dpToPx(1));
        builder.connect(this.rightArrow.getId(), 4,
                this.track.getId(), 4);
        builder.centerVertically(this.rightArrow.getId(), 0);
        builder.constrainPercentHeight(this.rightArrow.getId(), 0.15F);
        builder.setDimensionRatio(this.rightArrow.getId(), "1:2");
        // The thumb spans horizontally from the parent's left edge to the track's left edge.
        builder.connect(this.thumb.getId(), 1,
                0, 1);
        builder.connect(this.thumb.getId(), 2,
                this.track.getId(), 1);

        builder.applyTo(this);

        // Runs top to bottom. Two transparent stops are followed by rising alphas of 5, 10, 50,
        // 150 and 255, so only the bottom part shows the colour fully.
        this.gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                0x00ffffff,
                0x00ffffff,
                ColorUtils.setAlphaComponent(this.color, 5),
                ColorUtils.setAlphaComponent(this.color, 10),
                ColorUtils.setAlphaComponent(this.color, 50),
                ColorUtils.setAlphaComponent(this.color, 150),
                ColorUtils.setAlphaComponent(this.color, 255)});

        this.thumb.setBackground(this.gradient);

        this.setOnTouchListener(new ForwardTouchListener(6, this));

        // Starts at the lower bound with no animation.
        this.setValue(((Float) range.getLower()));

        // Hides the thumb and sets the fill to 1 dp at once.
        this.animateThumb(false, false);
    }

    // region Internal methods

    public final void animateValue(float newValue, boolean animated) {
        // Stored before animating, so getValue returns the target while the animation is still
        // running.
        this.value = newValue;

        if (animated) {
            this.animateThumb(true, true);
        }

        // Cancelling first lets the new animation start from wherever the old one stopped.
        if (this.moveAnimator != null && this.moveAnimator.isRunning()) {
            this.moveAnimator.cancel();
        }

        // Resumes from the last animated fraction. The first call starts from 0.
        float currentValue = this.moveAnimator != null ?
                (float) this.moveAnimator.getAnimatedValue() : 0.0f;

        // The end value is newValue / (upper - lower). For example, with range [0,10], a value of
        // 5 gives 0.5. Equal bounds divide by zero, which in float arithmetic gives Infinity or
        // NaN.
        this.moveAnimator =
                ValueAnimator.ofFloat(currentValue, newValue /
                        (((Float) this.range.getUpper()) - ((Float) this.range.getLower())));

        this.moveAnimator.addUpdateListener(new AnimationUpdateListener(5, this));

        // A 0 ms duration jumps to the end value without visible motion.
        this.moveAnimator.setDuration(animated ? 400 : 0);

        this.moveAnimator.addListener(new n_2(this, animated, 1));

        this.moveAnimator.start();
    }

    /**
     * Show/ hide thumb view (handle) and resize the filled area.
     *
     * @param visible If set to true thumb is visible.
     * @param animated If set to true action is animated.
     */
    public final void animateThumb(boolean visible, boolean animated) {
        // Showing takes 200 ms and hiding takes 600 ms.
        final int animationDuration = visible ? 200 : 600;

        // Animate handle decoration.
        this.thumb.animate()
                .alpha(visible ? 1.0f : 0.0f)
                .setDuration(animated ? animationDuration : 0)
                .start();

        // Animate fill width.
        final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.fill.getLayoutParams();

        // Like the move animator, this resumes from the interrupted width instead of snapping
        // back.
        if (this.resetAnimator != null && this.resetAnimator.isRunning()) {
            this.resetAnimator.cancel();
        }

        // The first run starts from the fill's measured width, which is 0 before layout.
        float currentValue = this.resetAnimator != null ?
                (float) this.resetAnimator.getAnimatedValue() : this.fill.getWidth();

        // When shown, the fill is 3 dp, the full track width; when hidden it is 1 dp.
        this.resetAnimator = ValueAnimator.ofFloat(currentValue,
                visible ? DimensionUtils.dpToPx(3) : DimensionUtils.dpToPx(1));

        this.resetAnimator.addUpdateListener(new AnimatedUpdateListener(this, 1, layoutParams));

        this.resetAnimator.setDuration(animated ? animationDuration : 0);

        this.resetAnimator.start();
    }

    // endregion
    // region Properties

    public float getValue() {
        return this.value;
    }

    public void setValue(float value) {
        this.animateValue(value, false);
    }

    public void setColor(int color) {
        // The field must be set before the gradient rebuild below, because the stops read
        // `this.color`.
        this.color = color;

        /* New color to all visual elements. */

        this.fill.setBackgroundColor(color);

        this.leftArrow.setColorFilter(color);
        this.rightArrow.setColorFilter(color);

        // Uses the same stop layout as the constructor, now tinted with the new colour.
        this.gradient.setColors(new int[] {
                0x00ffffff,
                0x00ffffff,
                ColorUtils.setAlphaComponent(this.color, 5),
                ColorUtils.setAlphaComponent(this.color, 10),
                ColorUtils.setAlphaComponent(this.color, 50),
                ColorUtils.setAlphaComponent(this.color, 150),
                ColorUtils.setAlphaComponent(this.color, 255)});
    }

    public void setDelegate(RangeSliderListener listener) {
        this.delegate = listener;
    }

    // endregion
}
