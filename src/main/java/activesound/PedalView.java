/*
 * Draws a vertical pedal: a rounded grey gradient track, 30% wide and 90% tall, centred in the
 * view, with a square pedal image whose vertical bias follows the percent. setPercent stores the
 * value and calls animateTo. animateTo sets the image bias and starts a ValueAnimator whose
 * updates go to an AnimationUpdateListener. Touches go through a ForwardTouchListener, and the
 * delegate is kept for other code to call.
 */
package activesound;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.inputlayout.AnimationUpdateListener;
import app.inputlayout.ForwardTouchListener;
import app.inputlayout.ViewUtils;

import com.privobex.bridge.R;
import androidx.constraintlayout.widget.ConstraintSet;

public final class PedalView extends ConstraintLayout
{
    /**
     * Lowest pedal value; percent 0 maps to bias 1, with the image at the bottom.
     */
    public static final int MIN_PERCENT = 0;

    /**
     * Current animation, kept so that the next animateTo can cancel it and continue from its last
     * value.
     */
    public ValueAnimator animator;

    public ImageView imageView;
    public GradientDrawable background;
    /**
     * Pedal value in percent; animateTo maps it to a vertical bias of 1 - percent/100, so 25 gives
     * 0.75.
     */
    public int percent;

    public PedalView(Context context)
    {
        super(context);

        setOnTouchListener(new ForwardTouchListener(12, this));

        ConstraintLayout topLayout = new ConstraintLayout(getContext());
        // The red colour is replaced by the gradient background a few lines below.
        topLayout.setBackgroundColor(Color.RED);
        topLayout.setId(View.generateViewId());
        addView(topLayout);
        topLayout.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT));
        ConstraintSet constraintSet1 = new ConstraintSet();
        constraintSet1.clone(this);
        constraintSet1.constrainPercentWidth(topLayout.getId(), .3f);
        constraintSet1.constrainPercentHeight(topLayout.getId(), .9f);
        constraintSet1.centerVertically(topLayout.getId(), ConstraintLayout.LayoutParams.PARENT_ID);
        constraintSet1.centerHorizontally(topLayout.getId(), ConstraintLayout.LayoutParams.PARENT_ID);
        constraintSet1.applyTo(this);

        // The gradient runs from opaque grey at the top to a partly transparent grey at the
        // bottom.
        background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFADADAD, 0x55ADADAD});
        topLayout.setBackground(background);

        imageView = new ImageView(getContext());
        imageView.setId(View.generateViewId());
        imageView.setImageResource(R.drawable.show_room_accelerator);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView);
        imageView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT));
        ConstraintSet constraintSet2 = new ConstraintSet();
        constraintSet2.clone(this);
        // The image is square and fills the parent height; bias 1 keeps it at the bottom until
        // animateTo moves it.
        constraintSet2.setDimensionRatio(imageView.getId(), "1:1");
        constraintSet2.connect(imageView.getId(), ConstraintLayout.LayoutParams.TOP, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.TOP);
        constraintSet2.connect(imageView.getId(), ConstraintLayout.LayoutParams.BOTTOM, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.BOTTOM);
        constraintSet2.setVerticalBias(imageView.getId(), 1);
        constraintSet2.applyTo(this);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        float biasX = .3f;
        float maxBias = .5f;
        // Corner radius is width times 0.3 divided by 0.5, which is 0.6 of the width, so a 200 px
        // wide view gets 120 px corners. It is recomputed on every layout so it follows size
        // changes.
        float corner = (getWidth()*biasX)/maxBias;
        background.setCornerRadius(corner);
    }

    public final void animateTo(float value, boolean animated)
    {
        // The bias comes from the stored percent before any animation starts. Because setPercent
        // stores first, the image jumps straight to its new position.
        ViewUtils.applyBiasAxis(imageView, true, 1 - percent / 100f);

        if (animator != null && animator.isRunning())
        {
            animator.cancel();
        }
        float start = this.percent / 100f;
        if (animator != null)
        {
            // Any earlier animator, even a finished one, supplies the start value, so a new
            // animation continues from where the last one stopped rather than from percent.
            start = (float)animator.getAnimatedValue();
        }
        animator = ValueAnimator.ofFloat(start, value);
        animator.addUpdateListener(new AnimationUpdateListener(12, this));
        // A non-animated call still runs the animator, with zero duration, so the update listener
        // gets the end value.
        animator.setDuration(animated ? 300 : 0);
        animator.start();
    }

    public void setPercent(int percent)
    {
        this.percent = percent;
        animateTo(percent/100f, true);
    }

    public int getPercent() {
        return percent;
    }

    public PedalDelegate delegate;
    public void setDelegate(PedalDelegate delegate) {
        this.delegate = delegate;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
