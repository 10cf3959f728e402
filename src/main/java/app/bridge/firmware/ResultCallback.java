package app.bridge.firmware;

/**
 * Result of one version check started by FirmwareUpdater.startUpdate: true when the device (or
 * app) is up to date with the server's version.
 */
public interface ResultCallback {
    void onComplete(boolean success);
}
