package firmware;

import com.privobex.bridge.app.AppDelegate;

import app.bridge.BridgeDevice;
import app.bridge.firmware.ConnectionCheckConsumer;
import app.bridge.firmware.FirmwareUpdater;
import app.diagnosis.ProgressCallback;

/**
 * Remote-service connection check, run off the UI thread: the internet check's result goes to
 * ConnectionCheckConsumer, which shows the bridge's update or connection message (or none).
 */
public final class ConnectionCheckTask implements Runnable {
    public final FirmwareUpdater updater;
    public final BridgeDevice device;
    public final ProgressCallback callback;

    public ConnectionCheckTask(FirmwareUpdater updater, BridgeDevice device, ProgressCallback callback) {
        this.updater = updater;
        this.device = device;
        this.callback = callback;
    }

    @Override
    public final void run() {
        AppDelegate.getInstance().checkInternetConnection2(new ConnectionCheckConsumer(this.updater, this.device, this.callback));
    }
}
