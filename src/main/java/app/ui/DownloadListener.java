/*
 * Callbacks for one download: onConnected and onData default to doing nothing, while onFinished
 * must be implemented and receives the body and any error text.
 */
package app.ui;

import java.net.HttpURLConnection;

public interface DownloadListener {
    default void onConnected(HttpURLConnection httpURLConnection, int requestId) {
    }

    default void onData(byte[] data, int requestId) {
    }

    void onFinished(HttpURLConnection httpURLConnection, byte[] data, int requestId, String error);
}
