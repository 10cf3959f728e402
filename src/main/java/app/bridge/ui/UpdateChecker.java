/*
 * Callback adapter for firmware version checks. onComplete passes the fragment, list item, result,
 * key and completion task to a UiTask in mode 1, which runs on the main activity's UI thread.
 * onProgress compares the online version it receives with a local version chosen by key and logs
 * both. It then passes the up-to-date flag to the wrapped callback and resets the updater.
 */
package app.bridge.ui;

import com.privobex.bridge.app.AppDelegate;

import app.bridge.BridgeDevice;
import app.bridge.config.RfDevice;
import app.bridge.device.Car;
import app.bridge.device.UiTask;
import app.bridge.firmware.FirmwareUpdater;
import app.bridge.firmware.ProgressListener;
import app.bridge.firmware.ResultCallback;
import app.player.ListItemView;

/**
 * The fields hold different types per constructor. The first constructor serves onComplete
 * and the second serves onProgress; calling the other one fails on the casts.
 */
public final class UpdateChecker implements ResultCallback, ProgressListener {

    public final Object owner;
    public final Object view;
    public final String key;
    public final Object callback;

    public UpdateChecker(VersionInfoFragment owner, ListItemView view, String key, CounterReset callback) {
        this.owner = owner;
        this.view = view;
        this.key = key;
        this.callback = callback;
    }

    public UpdateChecker(FirmwareUpdater owner, String key, RfDevice view, ResultCallback callback) {
        this.owner = owner;
        this.key = key;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final void onComplete(boolean state) {
        VersionInfoFragment fragment = (VersionInfoFragment) this.owner;
        ListItemView listItem = (ListItemView) this.view;
        String itemData = this.key;
        Runnable completionTask = (Runnable) this.callback;

        AppDelegate.getInstance().mainActivity.runOnUiThread(new UiTask(fragment, listItem, state, itemData, completionTask, 1));
    }

    @Override
    public final void onProgress(float serverVersion) {
        FirmwareUpdater fwUpdate = (FirmwareUpdater) this.owner;
        RfDevice rfData = (RfDevice) this.view;
        ResultCallback callback = (ResultCallback) this.callback;

        // Keys not listed below, and a missing car config, leave the local version at 0, so any
        // positive online version counts as outdated.
        float localVersion = 0;
        switch (key) {
            case "bridge_BLE":
                localVersion = rfData.bluetoothVersion;
                break;
            case "android":
                localVersion = AppDelegate.getInstance().appVersion;
                break;
            case "car_software": {
                Car currentCarConfig = fwUpdate.carConfig;
                localVersion = currentCarConfig == null ? 0 : currentCarConfig.version;
                break;
            }
            case "bridge_reset":
            case "bridge_firmware":
                // The bridge's reset and firmware checks both compare against its software
                // version.
                localVersion = rfData.softwareVersion;
                break;
            case "soundmodule_reset":
            case "soundmodule_firmware":
                // For the sound-module keys the device must be a BridgeDevice, otherwise the cast
                // throws ClassCastException.
                localVersion = ((BridgeDevice) rfData).getSoundModule().softwareVersion;
                break;

        }

        // An equal version counts as current: online 1.2 against local 1.2 gives true, while
        // online 1.3 gives false.
        boolean upToDate = serverVersion <= localVersion;
        AppDelegate.logDebug("Check update: " + this.key + " current: " + localVersion + " online: " + serverVersion + " is up to date: " + upToDate);

        callback.onComplete(upToDate);
        // The result is delivered to the callback before the updater is reset.
        fwUpdate.reset();
    }
}
