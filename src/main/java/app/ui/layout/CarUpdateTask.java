package app.ui.layout;

import app.bridge.ActionCallback;
import app.bridge.firmware.CarListener;
import app.bridge.firmware.FirmwareUpdater;

/**
 * Posted by FirmwareUpdater.fetchCarUpdate with the "please wait" indicator (kind 2, the only
 * kind used): once the indicator is shown it fetches the car data. ActionCallback kind 5 then
 * resets the indicator and hands the car to listener.
 */
public final class CarUpdateTask implements Runnable {
    public final int kind;
    public final FirmwareUpdater updater;
    public final String carId;
    public final String license;
    public final CarListener listener;

    public CarUpdateTask(FirmwareUpdater updater, String carId, String license, CarListener listener, int kind) {
        this.kind = kind;
        this.updater = updater;
        this.carId = carId;
        this.license = license;
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.updater.fetchCarData(this.carId, this.license, new ActionCallback(5, this));
    }
}
