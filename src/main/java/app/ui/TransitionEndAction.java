package app.ui;

import f1.q_2;
import f1.s_2;

/**
 * Runs the action only from callback c and ignores the others; a null action is allowed.
 */
public final class TransitionEndAction implements q_2 {
    public final Runnable action;

    public TransitionEndAction(Runnable runnable) {
        this.action = runnable;
    }

    @Override
    public final void a(s_2 transition) {
    }

    @Override
    public final void b(s_2 transition) {
    }

    @Override
    public final void c(s_2 transition) {
        Runnable runnable = this.action;
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public final void d() {
    }

    @Override
    public final void e() {
    }
}
