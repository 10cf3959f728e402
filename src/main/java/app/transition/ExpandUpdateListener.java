/*
 * Drives each frame of the expand animation. As the animated fraction t goes from 0 to 1, the
 * target's layout params grow from the source view's size to the root layout's size, the stored
 * margins shrink to zero, and the background's top image height percentage blends from its
 * starting value to the reference view's value.
 */
package app.transition;

import android.animation.ValueAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;
import app.header.ImagePairLayout;

public final class ExpandUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ValueAnimator animator;
    public final float heightPercent;
    public final int leftMargin;
    public final ConstraintLayout.LayoutParams layoutParams;
    public final GarageFragment fragment;
    public final GarageCarView source;
    public final GarageCarView target;
    public final int topMargin;
    public final GarageCarView reference;

    public ExpandUpdateListener(GarageFragment garageFragment, ValueAnimator valueAnimator, ConstraintLayout.LayoutParams constraintParams, GarageCarView garageCarView, int i, int i2, GarageCarView garageCarView2, float f, GarageCarView garageCarView3) {
        this.fragment = garageFragment;
        this.animator = valueAnimator;
        this.layoutParams = constraintParams;
        this.source = garageCarView;
        this.topMargin = i;
        this.leftMargin = i2;
        this.target = garageCarView2;
        this.heightPercent = f;
        this.reference = garageCarView3;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = GarageFragment.defaultIndex;
        GarageFragment garageFragment = this.fragment;
        garageFragment.getClass();
        float floatValue = ((Float) this.animator.getAnimatedValue()).floatValue();
        GarageCarView garageCarView = this.source;
        int width = garageCarView.getWidth();
        ConstraintLayout.LayoutParams constraintParams = this.layoutParams;
        // Linear interpolation: size = source + (root - source) * t. Example: source width 300,
        // root 1000 and t 0.5 give 650.
        constraintParams.width = (int) (((garageFragment.rootLayout.getWidth() - garageCarView.getWidth()) * floatValue) + width);
        constraintParams.height = (int) (((garageFragment.rootLayout.getHeight() - garageCarView.getHeight()) * floatValue) + garageCarView.getHeight());
        // Margins scale by 1 - t, so a top margin of 200 is 100 halfway through and 0 when the
        // animation finishes.
        float f = 1.0f - floatValue;
        constraintParams.topMargin = (int) (this.topMargin * f);
        constraintParams.leftMargin = (int) (f * this.leftMargin);
        GarageCarView garageCarView2 = this.target;
        // The same params object is mutated on every frame and set again, so a new layout pass is
        // requested each time.
        garageCarView2.setLayoutParams(constraintParams);
        ImagePairLayout backgroundView = garageCarView2.getBackgroundView();
        float topImageViewHeightPercent = this.reference.getBackgroundView().getTopImageViewHeightPercent();
        float heightPercent = this.heightPercent;
        // Blends from heightPercent at t = 0 to the reference's value at t = 1; the reference's
        // percentage is read on every frame.
        backgroundView.createConstraints(((topImageViewHeightPercent - heightPercent) * floatValue) + heightPercent, true);
    }
}
