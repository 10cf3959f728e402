/*
 * Receives the up-to-date result of a version check and hands it to the main thread as a
 * StatusTask, which then updates the fragment there.
 */
package app.bridge.ui;

import app.bridge.firmware.ResultCallback;
import com.privobex.bridge.app.AppDelegate;

public final class StatusCallback implements ResultCallback {
    public final int kind;
    public final DiagnosisFragment owner;
    public final StatusType status;

    public StatusCallback(DiagnosisFragment diagnosisFragment, StatusType statusType, int kind) {
        this.kind = kind;
        this.owner = diagnosisFragment;
        this.status = statusType;
    }

    @Override
    public final void onComplete(boolean upToDate) {
        int kind = this.kind;
        StatusType status = this.status;
        DiagnosisFragment diagnosisFragment = this.owner;
        // Kinds are not passed through unchanged. Kind 0 maps to the app version task, kind 1 to
        // the car software task (StatusTask kind 2), and any other kind to the product task
        // (StatusTask kind 1).
        switch (kind) {
            case 0:
                AppDelegate.getInstance().mainActivity.runOnUiThread(new StatusTask(diagnosisFragment, upToDate, status, 0));
                break;
            case 1:
                AppDelegate.getInstance().mainActivity.runOnUiThread(new StatusTask(diagnosisFragment, upToDate, status, 2));
                break;
            default:
                AppDelegate.getInstance().mainActivity.runOnUiThread(new StatusTask(diagnosisFragment, upToDate, status, 1));
                break;
        }
    }
}
