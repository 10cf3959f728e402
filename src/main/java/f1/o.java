package f1;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * The app's animator end listener filed under this name (kind 7, the only kind used): when a
 * profile editor's knob fade for a newly selected setting ends, the caller's completion runs, if
 * any.
 */
public final class o extends AnimatorListenerAdapter {
    public final Object target;
    public final int kind;
    public final Runnable completion;

    public o(Object target, int kind, Runnable completion) {
        this.target = target;
        this.kind = kind;
        this.completion = completion;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (this.completion != null) {
            this.completion.run();
        }
    }
}
