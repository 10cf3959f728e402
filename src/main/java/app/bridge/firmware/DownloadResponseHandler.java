/*
 * Handles the reply to a serial validation and either starts the firmware download or fails the
 * update. A non-empty data list is shown in an info dialog, and its first entry is parsed as a hex
 * error code. A non-zero code sets FAILED. Zero, or no data at all, builds the download request
 * and hands it to a Downloader with the update type.
 */
package app.bridge.firmware;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import app.bluetooth.TransitionType;
import app.dialog.InfoDialog;
import app.ui.Downloader;
import app.util.DimensionUtils;

import java.util.ArrayList;

public final class DownloadResponseHandler implements ResponseListener {
    public final FirmwareUpdater controller;
    public final String fileName;
    public final float version;
    public final int type;

    public DownloadResponseHandler(float f, int i, FirmwareUpdater firmwareUpdater, String str) {
        this.controller = firmwareUpdater;
        this.fileName = str;
        this.version = f;
        this.type = i;
    }

    @Override
    public final void onResponse(String type, ArrayList result, ArrayList data) {
        int errorCode = 0;
        if (data != null && !data.isEmpty()) {
            // First entry is a hex error code, second a message for the user
            errorCode = Integer.parseInt(data.get(0).toString(), 16);
            InfoDialog infoDialog = new InfoDialog(controller.getResources().getString(R.string.Message), R.raw.info, data.get(1).toString());

            AppDelegate.getInstance().runWithTransition(infoDialog, TransitionType.UP_DOWN, null);
        }
        // A data list whose code parses to 0 still shows the dialog, but the download goes ahead.
        if (errorCode != 0) {
            controller.updateView.loadingLayout.getErrorLabel().setText(R.string.there_was_a_problem_with_your_request_please_try_a);
            controller.setState(UpdateState.FAILED);
        } else {
            // car_id falls back to the literal "no_active_car" when the updater has no car config.
            new Downloader("https://downloads.example/app/app_download.php?download_file=" + fileName + "&serial_number=" + controller.device.serialNumber + "&version=" + DimensionUtils.format(version) + "&car_id=" + (controller.carConfig != null ? controller.carConfig.carId : "no_active_car"), this.type, controller);
        }
    }
}
