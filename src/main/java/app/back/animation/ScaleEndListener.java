/*
 * Animator end listener whose behaviour is chosen by mode, which the constructor sets: 0 for a
 * SideBackAnimator owner, 1 for an ActiveItemsPanel owner. Note that the two constructors take
 * gravity and reverse in opposite orders.
 */
package app.back.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.bridge.config.ActiveItemsPanel;
import app.bridge.config.CellActionListener;

public final class ScaleEndListener extends AnimatorListenerAdapter {

    public final boolean reverse;
    public final int gravity;
    public final Object owner;
    public final int mode;

    public ScaleEndListener(ActiveItemsPanel delegate, int gravity, boolean reverse) {
        super();
        mode = 1; owner = delegate;
        this.gravity = gravity;
        this.reverse = reverse;
    }

    public ScaleEndListener(SideBackAnimator delegate, boolean reverse, int gravity) {
        super();
        mode = 0; owner = delegate;
        this.reverse = reverse;
        this.gravity = gravity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (mode) {
            case 0:
                SideBackAnimator self = (SideBackAnimator) owner;

                // The translation is cleared first, then progress 0 is applied with the same
                // gravity and direction. This returns the view and its children to the start of
                // the back progress.
                self.view.setTranslationX(0);
                self.applyProgress(0, gravity, this.reverse);
                break;
            default:
                // The ActiveItemsPanel branch only calls the adapter's empty default.
                super.onAnimationEnd(animation);
                CellActionListener listener = ((ActiveItemsPanel) owner).delegate;
                break;
        }
    }
}
