/*
 * Runs a two-step fade: step 0 vibrates and fades the view in, and any other step fades it out and
 * then hands the view, the delay and endAction to androidx.activity.o with code 11.
 */
package app.scan;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.privobex.bridge.app.AppDelegate;

    public final class FadeRunnable implements Runnable {
        public final int step;
        public final View view;
        public final int duration;
        public final int delay;
        public final Runnable endAction;

        public FadeRunnable(View view, int duration, int delay, Runnable endAction, int step) {
            this.step = step;
            this.view = view;
            this.duration = duration;
            this.delay = delay;
            this.endAction = endAction;
        }

        @Override
        public final void run() {
            switch (this.step) {
                case 0:
                    AppDelegate.getInstance().vibrate(6);
                    // the follow-up step runs with duration and delay swapped
                    this.view.animate().alpha(1).setDuration(this.duration).withEndAction(new FadeRunnable(this.view, this.delay, this.duration, this.endAction, 1));
                    break;
                default:
                    // In the follow-up built by step 0, this.duration holds the original delay.
                    // For example, FadeRunnable(v, 300, 1000, end, 0) fades in over 300 ms, then
                    // fades out over 1000 ms, and passes 300 on.
                    ViewPropertyAnimator animator = this.view.animate().alpha(0).setDuration(this.duration);
                    androidx.activity.o fadeEnd = new androidx.activity.o(this.view, this.delay, this.endAction, 11);
                    animator.withEndAction(fadeEnd);
            }
        }
    }
