/*
 * Turns a Boolean connectivity result into a message for the progress callback. False gives the
 * internet-connection prompt. True with a bridge software version of exactly 0 gives the
 * newer-firmware prompt. Any other case gives null.
 */
package app.bridge.firmware;

import com.privobex.bridge.R;
import app.bridge.BridgeDevice;
import app.diagnosis.ProgressCallback;

import java.util.function.Consumer;

public final class ConnectionCheckConsumer implements Consumer {
    public final FirmwareUpdater controller;
    public final BridgeDevice bridge;
    public final ProgressCallback callback;

    public ConnectionCheckConsumer(FirmwareUpdater firmwareUpdater, BridgeDevice bridgeDevice, ProgressCallback diagnosisManager) {
        this.controller = firmwareUpdater;
        this.bridge = bridgeDevice;
        this.callback = diagnosisManager;
    }

    @Override
    public final void accept(Object obj) {
        String str = null;
        // A non-Boolean argument throws ClassCastException, and null throws when unboxed.
        Boolean bool = (Boolean) obj;
        if (!bool) {
            str = this.controller.getResources().getString(R.string.please_check_your_internet_connection_and_try_agai);
        } else if (this.bridge.softwareVersion == 0.0f) {
            str = this.controller.getResources().getString(R.string.there_is_a_newer_version_of_firmware_available_ple);
        }
        // Called in every case, so the callback receives null when neither prompt applies.
        this.callback.showMessage(str);
    }
}
