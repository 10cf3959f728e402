/*
 * Starts one of two 500 ms transitions between a carousel car view (target) and a second view
 * (source). Mode 0 adds the source to the root layout over the target's screen position, grows it
 * to fill the root through ExpandUpdateListener, and fades its labels toward a placeholder view's
 * values; at the end TransitionEndListener removes it and pops the fragment. Any other mode
 * shrinks the target from the root's size onto the source's size and screen position through
 * MoveUpdateListener and copies the source's label alpha and scale. At the end the source's
 * background is re-initialised and the target is removed.
 */
package app.transition;

import android.animation.ValueAnimator;
import android.os.Handler;

import androidx.activity.l_2;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

public final class TabTransitionRunnable implements Runnable {
    // selects which transition run() performs
    public final int mode;
    public final GarageFragment fragment;
    public final GarageCarView source;
    public final GarageCarView target;

    public TabTransitionRunnable(GarageFragment garageFragment, GarageCarView garageCarView, GarageCarView garageCarView2, int i) {
        this.mode = i;
        this.fragment = garageFragment;
        this.source = garageCarView;
        this.target = garageCarView2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        float floatValue;
        GarageFragment garageFragment = this.fragment;
        GarageCarView garageCarView = this.target;
        GarageCarView garageCarView2 = this.source;
        switch (this.mode) {
            case 0:
                int i = GarageFragment.defaultIndex;
                garageFragment.getClass();
                // The source copies the target's current scale, and both are animated to scale 1
                // below, so the two change size in step.
                garageCarView2.setScaleX(garageCarView.getScaleX());
                garageCarView2.setScaleY(garageCarView.getScaleY());
                int[] iArr = {0, 0};
                // iArr receives the target's x then y on screen; these become margins from the
                // root layout's left and top edges.
                garageCarView.getLocationOnScreen(iArr);
                int i2 = iArr[0];
                int i3 = iArr[1];
                garageFragment.rootLayout.addView(garageCarView2);
                // An l_2 holding the target is posted to run after 500 ms, the same duration as
                // the animations below.
                new Handler().postDelayed(new l_2(17, garageCarView), 500L);
                // The source gets the target's unscaled pixel size, because getWidth and getHeight
                // ignore scale.
                garageCarView2.setLayoutParams(new ConstraintLayout.LayoutParams(garageCarView.getWidth(), garageCarView.getHeight()));
                ConstraintSet constraintSetBuilder = new ConstraintSet();
                constraintSetBuilder.clone(garageFragment.rootLayout);
                // Each offset is half of 0.100000024 times the target's size. Example: a target
                // 1000 px tall gives (int) 100.000024 / 2 = 50, so the top margin is y - 50.
                int height = ((int) (garageCarView.getHeight() * 0.100000024f)) / 2;
                int width = ((int) (garageCarView.getWidth() * 0.100000024f)) / 2;
                int topMargin = i3 - height;
                int leftMargin = i2 - width;
                // The source's top (3) and left (1) are connected to the parent (0) with those
                // margins, using the ConstraintSet side constants.
                constraintSetBuilder.connect(garageCarView2.getId(), 3, 0, 3, topMargin);
                constraintSetBuilder.connect(garageCarView2.getId(), 1, 0, 1, leftMargin);
                constraintSetBuilder.applyTo(garageFragment.rootLayout);
                garageCarView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(500L).start();
                garageCarView2.animate().scaleX(1.0f).scaleY(1.0f).setDuration(500L).start();
                // The placeholder supplies the end values for label alpha and scale and, through
                // ExpandUpdateListener, the end background percentage.
                GarageCarView createPlaceholderView = garageFragment.createPlaceholderView();
                floatValue = garageCarView.getBackgroundView().getTopImageViewHeightPercent();
                // These are the source's current params, which ExpandUpdateListener mutates on
                // every frame.
                ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) garageCarView2.getLayoutParams();
                ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
                // The offset margins are passed in, so they shrink from those values to 0 during
                // the expand.
                ofFloat.addUpdateListener(new ExpandUpdateListener(garageFragment, ofFloat, constraintParams, garageCarView, topMargin, leftMargin, garageCarView2, floatValue, createPlaceholderView));
                ofFloat.addListener(new TransitionEndListener(garageFragment, garageCarView, garageCarView2, 0));
                ofFloat.setDuration(500L);
                ofFloat.start();
                garageCarView2.getTextLabel().animate().alpha(createPlaceholderView.getTextLabel().getAlpha()).setDuration(500L).start();
                garageCarView2.getDetailTextLabel().animate().alpha(createPlaceholderView.getDetailTextLabel().getAlpha()).setDuration(500L).start();
                garageCarView2.getLogoHolder().animate().alpha(createPlaceholderView.getLogoHolder().getAlpha()).setDuration(500L).start();
                garageCarView2.getCustomTextLabel().animate().alpha(createPlaceholderView.getCustomTextLabel().getAlpha()).setDuration(500L).start();
                garageCarView2.getCustomTextLabel().animate().scaleX(createPlaceholderView.getCustomTextLabel().getScaleX()).scaleY(createPlaceholderView.getCustomTextLabel().getScaleY()).setDuration(500L).start();
                return;
            default:
                int i4 = GarageFragment.defaultIndex;
                garageFragment.getClass();
                new ConstraintSet().clone(garageFragment.rootLayout);
                int[] iArr2 = new int[2];
                // The source's screen position becomes the end margins for the target.
                garageCarView2.getLocationOnScreen(iArr2);
                floatValue = garageCarView.getBackgroundView().getTopImageViewHeightPercent();
                ConstraintLayout.LayoutParams constraintParams2 = (ConstraintLayout.LayoutParams) garageCarView.getLayoutParams();
                ValueAnimator ofFloat2 = ValueAnimator.ofFloat(0.0f, 1.0f);
                ofFloat2.addUpdateListener(new MoveUpdateListener(garageFragment, ofFloat2, constraintParams2, garageCarView2, iArr2, garageCarView, floatValue));
                // Mode 1 of TransitionEndListener re-initialises the source's background and
                // removes the target, without popping the fragment.
                ofFloat2.addListener(new TransitionEndListener(garageFragment, garageCarView2, garageCarView, 1));
                ofFloat2.setDuration(500L);
                ofFloat2.start();
                // The target's labels fade and scale toward the source's current values over the
                // same 500 ms.
                garageCarView.getTextLabel().animate().alpha(garageCarView2.getTextLabel().getAlpha()).setDuration(500L).start();
                garageCarView.getDetailTextLabel().animate().alpha(garageCarView2.getDetailTextLabel().getAlpha()).setDuration(500L).start();
                garageCarView.getLogoHolder().animate().alpha(garageCarView2.getLogoHolder().getAlpha()).setDuration(500L).start();
                garageCarView.getCustomTextLabel().animate().alpha(garageCarView2.getCustomTextLabel().getAlpha()).setDuration(500L).start();
                garageCarView.getCustomTextLabel().animate().scaleX(garageCarView2.getCustomTextLabel().getScaleX()).scaleY(garageCarView2.getCustomTextLabel().getScaleY()).setDuration(500L).start();
                return;
        }
    }
}
