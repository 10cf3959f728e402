/*
 * Listener with two optional hooks, car changes and finished steps, both defaulting to no-ops.
 */
package app.bridge.firmware;

import app.bridge.device.Car;

public interface CarListener {
    default void onCarChanged(Car car) {
    }

    default void onStepDone() {
    }
}
