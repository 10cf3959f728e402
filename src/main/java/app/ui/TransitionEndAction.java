/*
 * Adapts a Runnable to androidx transition callbacks so that it can run after a transition
 * finishes.
 */
package app.ui;

import androidx.transition.Transition;

/**
 * Runs the action only from onTransitionEnd and ignores the others; a null action is allowed.
 */
public final class TransitionEndAction implements Transition.TransitionListener {
    public final Runnable action;

    public TransitionEndAction(Runnable runnable) {
        this.action = runnable;
    }

    @Override
    public final void onTransitionStart(Transition transition) {
    }

    /**
     * Cancellation does nothing here; the action runs only if onTransitionEnd is delivered.
     */
    @Override
    public final void onTransitionCancel(Transition transition) {
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        Runnable runnable = this.action;
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public final void onTransitionPause(Transition transition) {
    }

    @Override
    public final void onTransitionResume(Transition transition) {
    }
}
