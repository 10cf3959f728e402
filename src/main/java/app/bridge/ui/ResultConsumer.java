/*
 * Consumer whose mode picks both the target's type and how the result is handled. Modes 0 and 1
 * take a Boolean for a version-info or license-scan fragment, and a false value in either shows
 * error type 3. Any other mode takes an Integer error code for a car flow controller.
 */
package app.bridge.ui;

import android.os.Handler;

import java.util.function.Consumer;

import app.bridge.firmware.FirmwareUpdater;
import app.ui.status.StatusFragment;
import app.scan.CarFlowController;
import app.scan.CarFlowTask;
import app.scan.DelayedAction;
import app.scan.LicenseScanFragment;

public final class ResultConsumer implements Consumer {

    public final int mode;
    public final Object target;

    public ResultConsumer(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void accept(Object result) {
        switch (mode) {
            case 0: {
                Boolean res = (Boolean) result;
                VersionInfoFragment fragment = (VersionInfoFragment) this.target;
                boolean update = res;

                if (!update) {
                    StatusFragment.showErrorType(3);
                } else {
                    // On a true result, state 4 starts the firmware updater on the fragment's
                    // pending items for its bridge, and any other state moves the fragment to
                    // state 2.
                    if (fragment.state != 4) {
                        fragment.setState(2, true);
                    } else {
                        FirmwareUpdater.getInstance().start(fragment.pendingItems, fragment.bridge, false);
                    }
                }
                break;
            }

            case 1: {
                Boolean res = (Boolean) result;
                LicenseScanFragment fragment = (LicenseScanFragment) this.target;
                boolean result2 = res;

                if (!result2) {
                    StatusFragment.showErrorType(3);
                } else {
                    // The license code is read from the input at the moment the result arrives,
                    // not when the check was started.
                    final String licenseCode = fragment.licenseInput.getText().toString();
                    fragment.startScanning(3, fragment.product, new DelayedAction(fragment, 0), licenseCode, null);
                }
                break;
            }

            default: {
                Integer error = (Integer) result;
                final CarFlowController controller = (CarFlowController) this.target;

                if ((error).intValue() == 0) {
                    controller.showNextScreen();
                } else {
                    // A non-zero code retries through CarFlowTask mode 5 after 200 ms. new
                    // Handler() binds to the calling thread's Looper, so accept must run on a
                    // thread that has one.
                    final Handler handler = new Handler();
                    handler.postDelayed(new CarFlowTask(controller, 5), 200L);
                }
                break;
            }
        }
    }
}
