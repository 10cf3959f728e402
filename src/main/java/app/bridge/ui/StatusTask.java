/*
 * Reports the result of one version check to the diagnosis fragment. It closes the current step
 * with CLEAR when the version is up to date, or with the stored failure status otherwise. It then
 * appends one log line with the checked version followed by OK or UPDATE. Kind 0 checks the app,
 * kind 1 the fragment's diagnosis target product, and any other kind the active car's software.
 */
package app.bridge.ui;

import app.bridge.config.ProfileProduct;
import app.bridge.device.Car;
import app.util.DimensionUtils;
import com.privobex.bridge.app.AppDelegate;

public final class StatusTask implements Runnable {
    public final int kind;
    public final DiagnosisFragment owner;
    public final boolean upToDate;
    public final StatusType status;

    public StatusTask(DiagnosisFragment diagnosisFragment, boolean upToDate, StatusType statusType, int kind) {
        this.kind = kind;
        this.owner = diagnosisFragment;
        this.upToDate = upToDate;
        this.status = statusType;
    }

    @Override
    public final void run() {
        // CLEAR is the passing result, and it is replaced by the stored status only when the check
        // reports that an update is needed.
        StatusType statusType = StatusType.CLEAR;
        int kind = this.kind;
        String str = "OK";
        StatusType statusType2 = this.status;
        boolean upToDate = this.upToDate;
        DiagnosisFragment diagnosisFragment = this.owner;
        switch (kind) {
            case 0:
                // For example, with upToDate false and status APP_UPDATE, the step finishes with
                // APP_UPDATE and the line reads "App v", then the formatted version, then "
                // UPDATE".
                diagnosisFragment.onStepFinished(upToDate ? statusType : statusType2);
                StringBuilder sb = new StringBuilder("App v");
                sb.append(DimensionUtils.formatVersion(AppDelegate.appVersion));
                sb.append(" ");
                if (!upToDate) {
                    str = "UPDATE";
                }
                sb.append(str);
                diagnosisFragment.appendLog(sb.toString());
                break;
            case 1:
                if (!upToDate) {
                    statusType = statusType2;
                }
                diagnosisFragment.onStepFinished(statusType);
                StringBuilder sb2 = new StringBuilder();
                ProfileProduct profileProduct = diagnosisFragment.diagnosisTarget;
                sb2.append(profileProduct.getDisplayName());
                sb2.append(" v");
                sb2.append(DimensionUtils.formatVersion(profileProduct.getSettings().softwareVersion));
                sb2.append(" ");
                if (!upToDate) {
                    str = "UPDATE";
                }
                sb2.append(str);
                diagnosisFragment.appendLog(sb2.toString());
                break;
            default:
                if (!upToDate) {
                    statusType = statusType2;
                }
                diagnosisFragment.onStepFinished(statusType);
                StringBuilder sb3 = new StringBuilder("Car SW v");
                // The active car must be set, because its version is read without a null check.
                Car car = androidx.appcompat.widget.CarListManager.getInstance().activeCar;
                sb3.append(DimensionUtils.formatVersion(car.version));
                sb3.append(" ");
                if (!upToDate) {
                    str = "UPDATE";
                }
                sb3.append(str);
                diagnosisFragment.appendLog(sb3.toString());
                break;
        }
    }
}
