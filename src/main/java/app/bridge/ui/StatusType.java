/*
 * CLEAR marks a passed step, and the other values name the failure reported through
 * onStepFinished.
 */
package app.bridge.ui;

public enum StatusType {
    CLEAR,
    INTERNET,
    APP_UPDATE,
    BLUETOOTH,
    CAR_UPDATE,
    DEVICE_CONNECTION,
    DEVICE_UPDATE,
    CAN_BUS,
    CAN_BUS_SPEED,
    RPM,
    ACCELERATOR,
    SPEED,
    SOUND_MODULE_CONNECTION,
    SOUND_MODULE_UPDATE,
    SPEAKERS,
}
