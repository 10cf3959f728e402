/*
 * Runs cleanup when a garage transition animation ends. The presenter view's background is
 * re-initialised and the view is removed from the fragment's root layout. Mode 0 also pops the
 * current fragment through AppDelegate.
 */
package app.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.privobex.bridge.app.AppDelegate;

public final class TransitionEndListener extends AnimatorListenerAdapter {
    // selects which cleanup onAnimationEnd() performs
    public final int mode;
    public final GarageFragment fragment;
    public final GarageCarView presenter;
    public final GarageCarView view;

    public TransitionEndListener(GarageFragment garageFragment, GarageCarView garageCarView, GarageCarView garageCarView2, int i) {
        this.mode = i;
        this.fragment = garageFragment;
        this.presenter = garageCarView;
        this.view = garageCarView2;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        GarageCarView garageCarView = this.view;
        GarageCarView garageCarView2 = this.presenter;
        switch (this.mode) {
            case 0:
                // Order in both modes: the superclass hook runs, then the background is
                // re-initialised, then the view is removed. In mode 0 the fragment is popped only
                // after the view has been removed.
                super.onAnimationEnd(animator);
                garageCarView2.initBackground();
                this.fragment.rootLayout.removeView(garageCarView);
                AppDelegate.getInstance().popFragment(null, null);
                return;
            default:
                super.onAnimationEnd(animator);
                garageCarView2.initBackground();
                this.fragment.rootLayout.removeView(garageCarView);
                return;
        }
    }
}
