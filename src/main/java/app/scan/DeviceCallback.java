/*
 * Callback for a car's device connecting and disconnecting; the label defaults to null.
 */
package app.scan;

import app.bridge.device.Car;

public interface DeviceCallback {

    void onDeviceConnected(Car car);

    void onDeviceDisconnected(Car car);

    default String getDeviceLabel() {
        return null;
    }
}
