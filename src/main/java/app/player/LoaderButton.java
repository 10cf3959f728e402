/*
 * Rounded button that shows a label with a Lottie accessory beside it. The accessory holds the
 * arrow animation while idle and loops the loader animation while waiting. init builds the
 * background, label and accessory and constrains them. The six-argument constructor also adds the
 * button to a parent ConstraintLayout and sizes it there. animateEnabled recolours the background
 * and fades the label and accessory. setWaiting and applyWaiting switch between idle and waiting,
 * using baseColor as the colour to return to.
 */
package app.player;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import androidx.constraintlayout.widget.ConstraintSet;
import app.inputlayout.ForwardTouchListener;
import app.inputlayout.ViewUtils;
import app.util.DimensionUtils;
import com.privobex.bridge.R;

// Button with accessory icon and activity indicator.
final public class LoaderButton extends ConstraintLayout {
    /**
     * Background colour passed to init; enabling the button and leaving the waiting state both
     * animate back to it.
     */
    public int baseColor;
    public AutoSizeLabel textLabel;
    public LottieAnimationView accessoryView;
    /**
     * Current waiting state. applyWaiting compares against it, so only a real change swaps or
     * fades the accessory.
     */
    public boolean waiting;
    public boolean animationDisabled;

    // region Initialization

    public final void init(String titleText, int backgroundColor, int accessoryColor) {
        // padding and background
        int padding = DimensionUtils.dpToPx(8);
        setPadding(padding, padding, padding, padding);

        baseColor = backgroundColor;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        // setBackground, overridden below, also sets the elevation from this drawable's colour.
        drawable.setCornerRadius(DimensionUtils.dpToPx(11));
        setBackground(drawable);

        // label
        textLabel = new AutoSizeLabel(getContext(), titleText, accessoryColor, R.font.montserrat_regular, 17);
        textLabel.setId(View.generateViewId());
        this.addView(textLabel);
        textLabel.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.MATCH_PARENT));

        // accessory
        accessoryView = new LottieAnimationView(getContext());

        drawable = new GradientDrawable();
        drawable.setColor(accessoryColor);
        drawable.setCornerRadius(DimensionUtils.dpToPx(22));
        accessoryView.setBackground(drawable);

        accessoryView.setId(View.generateViewId());
        // The accessory is drawn in the button's background colour over its own disc, or in white
        // when that colour is 0.
        accessoryView.setColorFilter(backgroundColor != 0 ? backgroundColor : Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);
        accessoryView.setAnimation(R.raw.arrow);
        // Progress 1.0 shows the arrow animation's last frame.
        accessoryView.setProgress(1.0f);
        accessoryView.setEnabled(false);
        accessoryView.setSpeed(1.0f);
        accessoryView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        accessoryView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT));
        // The "**" key path matches every layer, so each layer's colour filter comes from a
        // TintFilterSupplier built with the background colour.
        accessoryView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new TintFilterSupplier(backgroundColor));
        this.addView(accessoryView);

        // constraints
        ConstraintSet builder = new ConstraintSet();
        builder.clone(this);
        // Id 0 is the parent. The label is centred across the width, and the accessory's left edge
        // sits 4dp after the label's right edge, so the accessory hangs to the label's right.
        builder.centerHorizontally(textLabel.getId(), 0);
        builder.connect(accessoryView.getId(), 1, textLabel.getId(), 2, DimensionUtils.dpToPx(4));
        builder.centerVertically(accessoryView.getId(), 0);
        // The accessory takes the full parent height, and the 1:1 ratio makes it as wide as it is
        // tall.
        builder.constrainPercentHeight(accessoryView.getId(), 1.0f);
        builder.setDimensionRatio(accessoryView.getId(), "1:1");
        builder.applyTo(this);

        // touch events
        this.setOnTouchListener(new ForwardTouchListener(3, this));
    }
    // endregion

    // region Initialization
    public LoaderButton(Context context, String titleText, int backgroundColor, int accessoryColor, ConstraintLayout parentView, float horizontalBias) {
        super(context);

        init(titleText, backgroundColor, accessoryColor);

        // add to parent
        parentView.addView(this);
        if (ConstraintLayout.class.isAssignableFrom(parentView.getClass())) {
            ConstraintLayout layout = parentView;
            ConstraintSet builder = new ConstraintSet();
            // ConstraintSet addresses views by id, so the button needs one before its constraints
            // can be recorded.
            if (this.getId() == View.NO_ID) {
                this.setId(View.generateViewId());
            }
            // Zero sizes are match-constraint, which leaves the size to the set below; that set
            // fixes the height at 45dp.
            this.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
            builder.clone(layout);
            builder.centerHorizontally(this.getId(), 0);
            builder.connect(this.getId(), 3, 0, 3);
            builder.connect(this.getId(), 4, 0, 4);
            builder.setVerticalBias(this.getId(), horizontalBias);
            // The bias places the button between the parent's top and bottom (0.92: near the
            // bottom); it is 80% of the parent's width, centred.
            builder.constrainPercentWidth(this.getId(), 0.8f);
            builder.constrainHeight(this.getId(), DimensionUtils.dpToPx(45));
            builder.applyTo(layout);
        }
    }

    public LoaderButton(int backgroundColor, int accessoryColor, Context context, String titleText) {
        super(context);

        init(titleText, backgroundColor, accessoryColor);
    }
// endregion

    // region Animation
    public final void animateEnabled(boolean enabled, boolean animated) {
        // Calls super directly because this class's setEnabled calls back into this method.
        super.setEnabled(enabled);

        GradientDrawable drawable = (GradientDrawable) getBackground();
        int fromColor = drawable.getColor().getDefaultColor();
        ValueAnimator drawableAnimation = ObjectAnimator.ofArgb(drawable, "Color", fromColor, enabled ? baseColor : Color.GRAY);
        // Only the colour change honours animated; the alpha fades always take 300 ms. When
        // disabled, the background turns grey, the accessory is hidden and the label is half
        // transparent.
        drawableAnimation.setDuration((animated) ? 300 : 0);

        ObjectAnimator iconAnimation = ObjectAnimator.ofFloat(accessoryView, "alpha", accessoryView.getAlpha(), enabled ? 1.0f : 0.0f);
        iconAnimation.setDuration(300);

        ObjectAnimator labelAnimation = ObjectAnimator.ofFloat(textLabel, "alpha", textLabel.getAlpha(), enabled ? 1.0f : 0.5f);
        labelAnimation.setDuration(300);

        AnimatorSet animation = new AnimatorSet();
        animation.playTogether(drawableAnimation, labelAnimation, iconAnimation);
        animation.start();
    }

    public final void setWaiting(boolean waiting, String waitingText, boolean animated, Runnable completion) {
        // Entering the waiting state targets colour 0, a transparent background, and leaving it
        // targets baseColor.
        applyWaiting(waiting, waitingText, waiting ? 0 : baseColor, animated, completion);
    }

    public final void applyWaiting(boolean waiting, String toLabel, int toColor, boolean animated, Runnable completion) {
        int duration = (animated) ? 500 : 0;
        // When the state is unchanged, only the label is changed, through
        // ViewUtils.fadeOutWithTextColor, which also receives completion.
        if (waiting == this.waiting) {
            ViewUtils.fadeOutWithTextColor(textLabel, toLabel, duration, null, completion);
            return;
        }

        // Updated before the animations start, so a repeat call with the same value takes the
        // label-only path above.
        this.waiting = waiting;
        if (waiting) {
            // Loads the loader animation, resets the scale to 1 and loops it without end at double
            // speed.
            accessoryView.setAnimation(R.raw.loader);
            accessoryView.setScaleX(1f);
            accessoryView.setScaleY(1f);
            accessoryView.setSpeed(2.0f);
            accessoryView.setRepeatCount(ValueAnimator.INFINITE);
            accessoryView.playAnimation();

            // new Handler() uses the current thread's Looper, and DelayedCallback with code 0 is
            // posted 1 ms later with the label, duration and completion.
            new Handler().postDelayed(new DelayedCallback(this, toLabel, duration, completion, 0), 1);

            ObjectAnimator iconAnimation = ObjectAnimator.ofFloat(accessoryView, "alpha", accessoryView.getAlpha(), 1.0f);
            iconAnimation.setDuration(duration);

            GradientDrawable drawable = (GradientDrawable) getBackground();
            int fromColor = drawable.getColor().getDefaultColor();
            ValueAnimator drawableAnimation = ObjectAnimator.ofArgb(drawable, "Color", fromColor, toColor);
            drawableAnimation.setDuration((animated) ? duration : 0);

            AnimatorSet animation = new AnimatorSet();
            animation.playTogether(iconAnimation, drawableAnimation);
            animation.start();
        } else {
            // Leaving the waiting state posts DelayedCallback with code 1 and fades the accessory
            // out. DeferredUiUpdate runs after that fade with the target colour.
            new Handler().postDelayed(new DelayedCallback(this, toLabel, duration, completion, 1), 1);
            accessoryView.animate().alpha(0.0f).setDuration(duration).withEndAction(new DeferredUiUpdate(this, toColor, animated, duration)).start();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Routes the standard setter through animateEnabled with animated false, so the background
        // colour changes at once.
        animateEnabled(enabled, false);
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        GradientDrawable g = (GradientDrawable) background;
        // getColor is null when the drawable has no single colour. Otherwise colour 0 gives no
        // elevation and any other colour gives 5. The cast accepts only GradientDrawable
        // backgrounds.
        if (g.getColor() != null) {
            setElevation((g.getColor().getDefaultColor() == 0) ? 0f : 5f);
        }
    }

    public LottieAnimationView getAccessoryView() {
        return accessoryView;
    }

    public AutoSizeLabel getTextLabel() {
        return textLabel;
    }

    public boolean getWaiting() {
        return waiting;
    }

    public void setAnimationDisabled(boolean animationDisabled) {
        this.animationDisabled = animationDisabled;
    }
// endregion
}
