/*
 * Runs one step of the car flow chosen by code, mostly as a completion or delayed callback. Codes
 * 0 and 1 each post a follow-up task (3 after 1000 ms, 4 after 600 ms) through a Handler, which
 * uses the calling thread's Looper. Code 3 finishes a setup step, and code 4 shows the
 * controller's current fragment on the first tab.
 */
package app.scan;

import android.os.Handler;

import app.bluetooth.BleScanner;
import app.bluetooth.TransitionType;
import app.bridge.device.StateUpdateTask;
import app.bridge.firmware.FirmwareUpdater;
import app.bridge.ui.ResultConsumer;
import com.privobex.bridge.app.AppDelegate;

public final class CarFlowTask implements Runnable {

    public final int code;
    public final CarFlowController target;

    public CarFlowTask(final CarFlowController base, int task) {
        code = task;
        target = base;
    }

    public final void run() {

        switch (code) {
            case 0:
                // Only reschedules itself as code 3, so the real work happens one second later.
                new Handler().postDelayed(new CarFlowTask(target, 3), 1000L);
                return;
            case 1:
                AppDelegate.getInstance().popToRootFragment();
                // The 600 ms delay lets the pop to root happen before code 4 pushes
                // currentFragment.
                new Handler().postDelayed(new CarFlowTask(target, 4), 600L);
                return;
            case 2:
                target.showNextScreen();
                return;
            case 3:
                // Clearing the firmware callback before isSetupDone and showNextScreen keeps that
                // callback from firing again after the step is finished.
                FirmwareUpdater.getInstance().completionCallback = null;
                target.isSetupDone = true;
                target.showNextScreen();
                return;
            case 4:
                AppDelegate.getInstance().tabBar.setActiveTabItem(0);
                AppDelegate.getInstance().runWithTransition(target.currentFragment, TransitionType.UP_DOWN, null);
                new Handler().postDelayed(new StateUpdateTask(9), 600L);
                return;
            default:
                // Codes above 4 re-query the scanner state, passing false where showNextScreen
                // passes true.
                BleScanner.getInstance().queryState(false, new ResultConsumer(2, target));
                return;
        }
    }
}
