/*
 * Runs a chain of scan-screen animation steps, where each step schedules the next as an animator
 * end action or a delayed post. Most steps first check the fragment's scanState, so a chain stops
 * quietly if the state changed while it waited. When scanning, steps 0 and 3 pop the Bluetooth
 * container in and then hand off to SpinnerRunnable step 1 to start the radar. On failure, step 1
 * shrinks the container and hands off to SpinnerRunnable step 0. On scan done, steps 2, 4, 5 and
 * the final step wait, fade the radar, pulse and shrink the container, then reveal the result and
 * run endAction.
 */
package app.scan;

import android.os.Handler;
import android.view.View;

import com.privobex.bridge.app.AppDelegate;

 public final class AnimationStepRunnable implements Runnable {
        /**
         * Values 0 to 5 name steps; any other value runs the final reveal step.
         */
        public final int step;
        public final AbstractScanFragment fragmenter;
        /**
         * Milliseconds; most steps animate over half of it, so 500 gives 250-ms phases.
         */
        public final int duration;
        public final Runnable endAction;

        public AnimationStepRunnable(AbstractScanFragment fragmenter, int duration, Runnable endAction, int step) {
            this.step = step;
            this.fragmenter = fragmenter;
            this.duration = duration;
            this.endAction = endAction;
        }

        @Override
        public final void run() {

            final ScanViewState nextState = ScanViewState.ScanViewStateScanDone;
            final ScanViewState scanningState = ScanViewState.ScanViewStateScan;

            switch (step) {
                case 0:
                    if (fragmenter.scanState == scanningState) {
                        AppDelegate.getInstance().vibrate(6);
                        fragmenter.bluetoothContainer.setVisibility(View.VISIBLE);
                        // Overshoots to scale 1.1 while fading in; step 3 then scales back to 1,
                        // which gives a pop effect.
                        fragmenter.bluetoothContainer.animate().scaleX(1.1f).scaleY(1.1f).alpha(1).setDuration(duration / 2).withEndAction(new AnimationStepRunnable(fragmenter, duration, endAction, 3)).start();
                    }
                    break;
                case 1:
                    if (fragmenter.scanState == ScanViewState.ScanViewStateScanFailed) {
                        fragmenter.titleView.animate().alpha(0).setDuration(duration).start();
                        fragmenter.bluetoothContainer.animate().scaleX(0.000001f).scaleY(0.000001f).setDuration(duration / 2).withEndAction(new SpinnerRunnable(0, fragmenter, endAction)).start();
                    }
                    break;
                case 2:
                    if (fragmenter.scanState == nextState) {
                        // Waits one second before step 4. Step 4 does not re-check scanState, so
                        // the state is checked here and again in step 5.
                        new Handler().postDelayed(new AnimationStepRunnable(fragmenter, duration, endAction,  4), 1000);
                    }
                    break;
                case 3:
                    if (fragmenter.scanState == scanningState) {
                        fragmenter.titleView.animate().alpha(1).setDuration(duration / 2).start();
                        fragmenter.radarBackground.animate().alpha(1).setDuration(duration / 2).start();
                        fragmenter.bluetoothContainer.animate().scaleX(1).scaleY(1).setDuration(duration / 2).withEndAction(new SpinnerRunnable(1, fragmenter, endAction)).start();
                    }
                    break;
                case 4:
                    fragmenter.radarScanLayout.clearAnimation();
                    fragmenter.radarScanLayout.animate().alpha(0).setDuration(duration / 2).start();
                    fragmenter.radarFoundImage.animate().alpha(0).setDuration(duration / 2).start();
                    fragmenter.radarBackground.animate().alpha(0).setDuration(duration / 2).start();
                    // If the container is fully transparent, the chain ends here: step 5 and the
                    // final step never run, and endAction is not called.
                    if (fragmenter.bluetoothContainer.getAlpha() > 0)
                    {
                        fragmenter.bluetoothContainer.animate().scaleX(1.1f).scaleY(1.1f).setDuration(duration / 2).withEndAction(new AnimationStepRunnable(fragmenter, duration, endAction, 5)).start();
                    }
                    break;
                case 5:
                    if (fragmenter.scanState == nextState) {
                        fragmenter.bluetoothContainer.animate().scaleX(0.000001f).scaleY(0.000001f).setDuration(duration).withEndAction(new AnimationStepRunnable(fragmenter, duration, endAction, 6)).start();
                    }
                    break;
                default:
                    if (fragmenter.scanState == nextState) {
                        fragmenter.animateProgress(duration, 0.5f);
                       fragmenter. animateLayoutParams(0.2f, 1, duration, null);
                        fragmenter.titleView.animate().alpha(0).scaleX(1).scaleY(1).setDuration(duration).start();
                        fragmenter.scanTitle.animate().alpha(1).scaleX(1).scaleY(1).setDuration(duration).start();
                        // endAction is tied to the continue button's fade, so it runs once, after
                        // the last reveal finishes.
                        fragmenter.continueButton.animate().alpha(1).setDuration(duration).withEndAction(endAction).start();
                    }
                    break;
            }
        }
    }
