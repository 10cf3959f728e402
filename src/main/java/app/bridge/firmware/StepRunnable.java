/*
 * Performs one small updater step as a Runnable, with the step chosen by code. Codes 0 and 3 retry
 * the current item. Code 1 clears pending work tagged with completedCount. Code 2 fails with error
 * code 4005. Code 4 acknowledges car data and finishes the item. Any other code drops the update
 * view.
 */
package app.bridge.firmware;

import android.os.Handler;

import com.privobex.bridge.R;
import app.bridge.FeatureId;
import app.bridge.PacketCommand;

public final class StepRunnable implements Runnable {
    // Selects which step of the updater this runnable performs
    public final int code;
    public final FirmwareUpdater controller;

    public StepRunnable(FirmwareUpdater firmwareUpdater, int i) {
        this.code = i;
        this.controller = firmwareUpdater;
    }

    @Override
    public final void run() {
        switch (this.code) {
            case 0:
                this.controller.retryCurrentItem();
                return;
            case 1:
                if (this.controller.handler == null) {
                    this.controller.handler = new Handler();
                }
                // The handler is created lazily so this call never runs on null. Only callbacks
                // and messages whose token is completedCount are removed, though a null token
                // would remove all of them.
                this.controller.handler.removeCallbacksAndMessages(this.controller.completedCount);
                return;
            case 2:
                this.controller.updateView.loadingLayout.getErrorLabel().setText(this.controller.getResources().getString(R.string.there_was_a_problem_with_your_request_please_try_a) + "\n\n" + this.controller.getResources().getString(R.string.error_code) + " " + 4005);
                this.controller.setState(UpdateState.FAILED);
                return;
            case 3:
                this.controller.retryCurrentItem();
                return;
            case 4:
                this.controller.device.sendPacket(FeatureId.CAR_DATA, PacketCommand.ACK, null);
                this.controller.finishItem();
                return;
            default:
                this.controller.updateView = null;
                return;
        }
    }
}
