/*
 * Lifecycle states of a firmware update, applied through FirmwareUpdater.setState.
 */
package app.bridge.firmware;

public enum UpdateState {
    INIT,
    READY,
    DOWNLOADING,
    DOWNLOADED,
    RUNNING,
    DONE,
    FAILED,
    CLOSE
}
