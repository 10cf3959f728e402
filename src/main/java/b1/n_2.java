package b1;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.player.RangeSliderView;

/**
 * The app's merged animator listeners; kind picks the owner. Kind 1: a RangeSliderView move
 * (animateValue) has ended; an animated move showed the thumb, which is hidden again. A move
 * cancelled by a newer one leaves the thumb to that one.
 */
public final class n_2 extends AnimatorListenerAdapter {
    public final Object target;
    public final boolean animated;
    public final int kind;
    private boolean cancelled;

    public n_2(Object target, boolean animated, int kind) {
        this.target = target;
        this.animated = animated;
        this.kind = kind;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (animated && !cancelled) {
            ((RangeSliderView) target).animateThumb(false, true);
        }
    }
}
