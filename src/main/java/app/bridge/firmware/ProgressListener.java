/*
 * Single-method callback receiving one float, which DownloadRequest treats as a firmware version.
 */
package app.bridge.firmware;

public interface ProgressListener {
    void onProgress(float f);
}
