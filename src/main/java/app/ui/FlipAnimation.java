/*
 * Runs an optional action and then rotates a view back to 0 degrees on one axis, running
 * afterAction when the rotation ends; the mode picks the axis.
 */
package app.ui;

import android.view.View;

import androidx.activity.r_2;

public final class FlipAnimation implements Runnable {
    public final Runnable afterAction;
    public final Runnable beforeAction;
    public final int duration;
    public final int mode;
    public final View target;

    public FlipAnimation(Runnable runnable, View view, int duration, r_2 afterAction, int mode) {
        this.mode = mode;
        this.beforeAction = runnable;
        this.target = view;
        this.duration = duration;
        this.afterAction = afterAction;
    }

    @Override
    public final void run() {
        int currentMode = this.mode;
        Runnable endAction = this.afterAction;
        int animationDuration = this.duration;
        View view = this.target;
        Runnable startAction = this.beforeAction;
        // Mode 0 rotates back around the Y axis, any other mode around the X axis.
        switch (currentMode) {
            case 0:
                // beforeAction runs synchronously before the animation is set up, so its changes
                // to the view are applied first.
                if (startAction != null) {
                    startAction.run();
                }
                // Integer halving: a duration of 600 gives 300 ms, and 601 also gives 300. No
                // start() call is needed, because a ViewPropertyAnimator starts on its own at the
                // next frame.
                view.animate().rotationY(0.0f).setDuration((long) (animationDuration / 2)).withEndAction(endAction);
                return;
            default:
                if (startAction != null) {
                    startAction.run();
                }
                view.animate().rotationX(0.0f).setDuration((long) (animationDuration / 2)).withEndAction(endAction);
                return;
        }
    }
}
