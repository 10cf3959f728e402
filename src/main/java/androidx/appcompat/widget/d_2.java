/*
 * An end listener that picks its action by kind; any kind other than 11 lets the animation end
 * with nothing run.
 */
package androidx.appcompat.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.ui.FloatAnimator;

/**
 * The app's animator end listeners, one per kind: 11 runs a FloatAnimator's end action.
 */
public final class d_2 extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public d_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (kind) {
            case 11: {
                // The end action is read when the animation ends, so one set after this listener
                // was attached still runs.
                Runnable onEnd = ((FloatAnimator) target).onEnd;
                // A FloatAnimator without an end action ends silently.
                if (onEnd != null) {
                    onEnd.run();
                }
                return;
            }
        }
    }
}
