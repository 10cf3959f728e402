package app.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.privobex.bridge.app.AppDelegate;

/**
 * The app's end listeners that act on a two-state flag, merged into one class: kind picks the
 * screen, state is the flag the animation showed.
 */
public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final Object target;
    public final boolean state;
    public final int kind;

    public AnimationEndListener(Object target, boolean state, int kind) {
        this.target = target;
        this.state = state;
        this.kind = kind;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        switch (this.kind) {
            case 2:
                // Detail page header: once it has shrunk back to the card (state false, from
                // resetSession), the page leaves.
                if (!this.state) {
                    AppDelegate.getInstance().popFragment(null, null);
                }
                return;
            default:
                // Lock icon of the lock sheet (3) or the pedal page (4): locking vibrates when the
                // lock has closed; unlocking vibrated when it started.
                if (this.state) {
                    AppDelegate.getInstance().vibrate(20);
                }
                return;
        }
    }
}
