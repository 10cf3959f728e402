/*
 * Runs the steps that follow the scan animations. Step 0 runs after the failure shrink: it hides
 * the container and moves the fragment to Ready. Any other step runs while scanning: it starts an
 * endless radar rotation, restarts the hide timers and runs endAction.
 */
package app.scan;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

    public final class SpinnerRunnable implements Runnable {
        public final int step;
        public final AbstractScanFragment fragmenter;
        public final Runnable endAction;

        public SpinnerRunnable(int step, AbstractScanFragment fragmenter, Runnable endAction) {

            this.step = step;
            this.fragmenter = fragmenter;
            this.endAction = endAction;
        }

        @Override
        public final void run() {

            switch(step) {
                case 0:
                    if (fragmenter.scanState == ScanViewState.ScanViewStateScanFailed) {
                        fragmenter.bluetoothContainer.setVisibility(View.INVISIBLE);
                        // endAction is passed on to the Ready transition instead of being run
                        // here.
                        fragmenter.setScanState(ScanViewState.ScanViewStateReady, true, endAction);
                    }
                    break;
                default:
                    if (fragmenter.scanState == ScanViewState.ScanViewStateScan) {
                        fragmenter.radarScanLayout.setAlpha(1.0F);
                        fragmenter.radarScanLayout.clearAnimation();
                        // Each 1500-ms cycle turns the radar from 0 to 220 degrees; with infinite
                        // repeats, every cycle starts again at 0.
                        PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofFloat(View.ROTATION, 0.0F, 220.0F);
                        // The animator is stored on the fragment and replaces any earlier
                        // reference.
                        fragmenter.rotationAnimator = ObjectAnimator.ofPropertyValuesHolder(fragmenter.radarScanLayout, propertyValuesHolder);
                        fragmenter.rotationAnimator.setDuration(1500L);
                        fragmenter.rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        fragmenter.rotationAnimator.start();
                        fragmenter.restartHideTimers(true);

                        // endAction is optional and runs only after the rotation has started.
                        if ( endAction!=null) {
                            endAction.run();
                        }
                    }
                    break;
            }
        }
    }
