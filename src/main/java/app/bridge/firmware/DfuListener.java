/*
 * Receives Nordic DFU events for a FirmwareUpdater and mirrors them into the updater's shared
 * fields. Most callbacks only log. Progress events convert the current item's percentage into
 * bytes and add the increment to sentBytes, which drives the progress bar. A disconnect clears the
 * device's Bluetooth handle. Completion schedules a delayed follow-up and registers the listener
 * again. Aborts and unhandled errors set FAILED, while some bootloader errors are instead credited
 * as a finished item.
 */
package app.bridge.firmware;

import android.os.Handler;

import activesound.DispatchRunnable;
import com.privobex.bridge.app.AppDelegate;
import app.bluetooth.BleScanner;

import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public final class DfuListener extends DfuProgressListenerAdapter {
    public final FirmwareUpdater updater;

    public DfuListener(FirmwareUpdater firmwareUpdater) {
        this.updater = firmwareUpdater;
    }

    @Override
    public final void onDeviceConnecting(String str) {
        AppDelegate.logDebug("DFU onDeviceConnecting");
    }

    @Override
    public final void onDeviceConnected(String str) {
        super.onDeviceConnected(str);
        AppDelegate.logDebug("DFU onDeviceConnected");
    }

    @Override
    public final void onDfuProcessStarting(String str) {
        AppDelegate.logDebug("DFU onDfuProcessStarting");
    }

    @Override
    public final void onDfuProcessStarted(String str) {
        super.onDfuProcessStarted(str);
        AppDelegate.logDebug("DFU onDfuProcessStarted");
    }

    @Override
    public final void onEnablingDfuMode(String str) {
        super.onEnablingDfuMode(str);
        AppDelegate.logDebug("DFU onEnablingDfuMode");
    }

    @Override
    public final void onProgressChanged(String str, int i, float f, float f2, int i2, int i3) {
        super.onProgressChanged(str, i, f, f2, i2, i3);
        AppDelegate.logDebug("DFU onProgressChanged " + i + " " + f2 + " " + i2 + " " + i3);

        // Add the bytes sent since the last callback to the overall progress
        FirmwareUpdater firmwareUpdater = this.updater;
        // checkCount holds the bytes already credited for this item, so only the increment is
        // added. Example: a 2000-byte buffer at 50% gives 1000, and with checkCount at 600,
        // sentBytes grows by 400.
        firmwareUpdater.sentBytes += ((int) (((float) i) / 100.0f * ((float) firmwareUpdater.dataBuffers.get(firmwareUpdater.itemIndex).size()))) - this.updater.checkCount;

        // Storing the credited amount means the next callback adds only its own increment.
        this.updater.checkCount = (int) (((float) i) / 100.0f * ((float) this.updater.dataBuffers.get(this.updater.itemIndex).size()));
        // Capped at 1.0 in case sentBytes exceeds totalBytes.
        this.updater.updateView.setPercent(Math.min(1.0f, ((float) this.updater.sentBytes) / ((float) this.updater.totalBytes)));
    }

    @Override
    public final void onFirmwareValidating(String str) {
        super.onFirmwareValidating(str);
        AppDelegate.logDebug("DFU onFirmwareValidating");
    }

    @Override
    public final void onDeviceDisconnecting(String str) {
        super.onDeviceDisconnecting(str);
        AppDelegate.logDebug("DFU onDeviceDisconnecting");
    }

    @Override
    public final void onDeviceDisconnected(String str) {
        super.onDeviceDisconnected(str);
        AppDelegate.logDebug("DFU onDeviceDisconnected");
        // The error path below checks this handle to choose between disconnecting and rescanning.
        this.updater.device.bluetoothDevice = null;
    }

    @Override
    public final void onDfuCompleted(String str) {
        super.onDfuCompleted(str);
        AppDelegate.logDebug("DFU onDfuCompleted");

        // Runs a DispatchRunnable with code 15 on the current thread's looper after 500 ms.
        new Handler().postDelayed(new DispatchRunnable(15, this), 500);

        // Registers the updater's dfuListener with the main activity again.
        DfuServiceListenerHelper.registerProgressListener(AppDelegate.getInstance().mainActivity, this.updater.dfuListener);
    }

    @Override
    public final void onDfuAborted(String str) {
        super.onDfuAborted(str);
        AppDelegate.logDebug("DFU onDfuAborted");
        this.updater.setState(UpdateState.FAILED);
    }

    @Override
    public final void onError(String deviceAddress, int error, int errorType, String message) {
        super.onError(deviceAddress, error, errorType, message);
        AppDelegate.logDebug("DFU onError " + error + " " + errorType + " " + message);

        // These errors while flashing the bootloader are treated as a finished item
        if ((error == 1029 || error == 1031 || message.equals("SD version failure")) && errorType == 3 && this.updater.updateItems.get(this.updater.itemIndex).equals("bridge_BLE_bootloader")) {
            // Error 1029 or 1031, or the message "SD version failure", with error type 3 during
            // the "bridge_BLE_bootloader" item counts as completion rather than failure.
            FirmwareUpdater firmwareUpdater = this.updater;
            // The rest of this item's buffer is added to sentBytes, and checkCount is set to its
            // size, before the item is finished.
            int itemSize = firmwareUpdater.dataBuffers.get(firmwareUpdater.itemIndex).size();
            firmwareUpdater.sentBytes += itemSize - firmwareUpdater.checkCount;
            firmwareUpdater.checkCount = itemSize;
            this.updater.finishItem();
            // With a live handle the device is disconnected; once onDeviceDisconnected has cleared
            // it, a scan is started instead.
            if (this.updater.device.bluetoothDevice != null) {
                BleScanner.getInstance().disconnectDevice(this.updater.device);
                return;
            }

            BleScanner.getInstance().scanDevice(this.updater.device, false);
            return;
        }

        // Any other error shows the DFU message text before the state becomes FAILED.
        this.updater.updateView.loadingLayout.getErrorLabel().setText(message);
        this.updater.setState(UpdateState.FAILED);
    }
}
