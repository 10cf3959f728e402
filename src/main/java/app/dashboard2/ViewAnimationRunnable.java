package app.dashboard2;

import android.view.View;

/**
 * Animates a view back to full scale when run. Mode 0 scales only, over twice the given duration.
 * Any other mode also fades alpha to 1 over the given duration.
 */
public final class ViewAnimationRunnable implements Runnable {

    public final int mode;

    public final View view;
    public final int duration;

    public ViewAnimationRunnable(View view, int duration, int mode) {
        this.mode = mode; this.view = view;
        this.duration = duration;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // The 2L makes the multiplication long, so a duration of 150 gives 300
                // milliseconds.
                view.animate().scaleX(1f).scaleY(1f).setDuration(this.duration * 2L).start();
                break;
            default:
                view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(this.duration).start();
                break;
        }
    }
}
