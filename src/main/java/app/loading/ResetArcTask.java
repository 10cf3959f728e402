/*
 * Resets the progress arc after the DOWNLOADED sweep. Kind 0 jumps the start angle back to 270 and
 * empties the arc. Any other kind restores a linear interpolator.
 */
package app.loading;

import android.view.animation.LinearInterpolator;

public final class ResetArcTask implements Runnable {
    public final int kind;
    public final LoadingProgressLayout view;

    @Override
    public final void run() {
        int kind = this.kind;
        LoadingProgressLayout view = this.view;
        switch (kind) {
            default: {
                view.progressArc.setInterpolator(new LinearInterpolator());
                break;
            }
            case 0: {
                // Duration 0 makes the chained kind 1 task run synchronously, before animateArc on
                // the next line.
                view.progressArc.animateStartAngle(270.0f, 0, new ResetArcTask(view, 1));
                view.progressArc.animateArc(0, 0.0f);
                break;
            }
        }
    }

    public ResetArcTask(final LoadingProgressLayout view, final int kind) {
        this.kind = kind;
        this.view = view;
    }
}
