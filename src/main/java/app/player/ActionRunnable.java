/*
 * Wraps a target widget so its g() call can run later as a Runnable, for example as an animation
 * end action; either mode value leads to the same g() call.
 */
package app.player;

/**
 * Runnable that invokes {@code g()} on the target widget.
 */
public final class ActionRunnable
implements Runnable {
    public final androidx.appcompat.widget.b0_2 target;
    public final int mode;

    public ActionRunnable(androidx.appcompat.widget.b0_2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                target.g();
                break;
            default:
                target.g();
                break;
        }
    }
}
