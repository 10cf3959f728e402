/*
 * Drives each frame of the collapse animation, the reverse of the expand. As the fraction t goes
 * from 0 to 1, the target's layout params shrink from the root layout's size to the source view's
 * size, its top and left margins grow toward the source's on-screen position, and its background's
 * top image percentage moves toward the source's value.
 */
package app.transition;

import android.animation.ValueAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;
import app.header.ImagePairLayout;

public final class MoveUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ValueAnimator animator;
    public final float heightPercent;
    public final ConstraintLayout.LayoutParams layoutParams;
    public final GarageFragment fragment;
    public final GarageCarView source;
    public final int[] startLocation;
    public final GarageCarView target;

    public MoveUpdateListener(GarageFragment garageFragment, ValueAnimator valueAnimator, ConstraintLayout.LayoutParams constraintParams, GarageCarView garageCarView, int[] iArr, GarageCarView garageCarView2, float f) {
        this.fragment = garageFragment;
        this.animator = valueAnimator;
        this.layoutParams = constraintParams;
        this.source = garageCarView;
        this.startLocation = iArr;
        this.target = garageCarView2;
        this.heightPercent = f;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = GarageFragment.defaultIndex;
        GarageFragment garageFragment = this.fragment;
        garageFragment.getClass();
        float floatValue = ((Float) this.animator.getAnimatedValue()).floatValue();
        GarageCarView garageCarView = this.source;
        int width = garageCarView.getWidth();
        float f = 1.0f - floatValue;
        ConstraintLayout.LayoutParams constraintParams = this.layoutParams;
        // Size = source + (root - source) * (1 - t). Example: source height 400, root 1200 and t
        // 0.25 give 400 + 800 * 0.75 = 1000.
        constraintParams.width = (int) (((garageFragment.rootLayout.getWidth() - garageCarView.getWidth()) * f) + width);
        constraintParams.height = (int) ((f * (garageFragment.rootLayout.getHeight() - garageCarView.getHeight())) + garageCarView.getHeight());
        // Top and start are tied to 0, the ConstraintLayout parent id, so the margins are measured
        // from the parent's top and start edges.
        constraintParams.topToTop = 0;
        int[] startLocation = this.startLocation;
        // startLocation holds screen x then y, as filled by getLocationOnScreen; the margins reach
        // those values at t = 1.
        constraintParams.topMargin = (int) (startLocation[1] * floatValue);
        constraintParams.startToStart = 0;
        constraintParams.leftMargin = (int) (startLocation[0] * floatValue);
        GarageCarView garageCarView2 = this.target;
        garageCarView2.setLayoutParams(constraintParams);
        ImagePairLayout backgroundView = garageCarView2.getBackgroundView();
        float topImageHeightPercent = garageCarView.getBackgroundView().getTopImageViewHeightPercent();
        float f2 = this.heightPercent;
        // The percentage moves linearly toward the source's value. Example: 0.6 with source at 0.4
        // gives 0.5 at t = 0.5 and 0.4 at the end.
        backgroundView.createConstraints(f2 + ((topImageHeightPercent - f2) * floatValue), true);
    }
}
