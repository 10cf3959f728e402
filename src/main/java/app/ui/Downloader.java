/*
 * Performs one HTTP request as an AsyncTask and reports it to a DownloadListener. The URL
 * constructors reset the fields, store the listener and ask AppDelegate for an internet check with
 * a DownloadStarter, which opens the shared connection and calls execute. doInBackground reads the
 * body in 4096-byte chunks and hands each to onData through onProgressUpdate. onPostExecute turns
 * the response code or a read failure into error text for onFinished, then reset clears the
 * fields.
 */
package app.ui;

import android.os.AsyncTask;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Arrays;

import app.bluetooth.ResponseHandler;
import app.bridge.firmware.FirmwareUpdater;
import app.ui.status.StatusFragment;

public final class Downloader extends AsyncTask {
    public static final int DEFAULT_MODE;
    public HttpURLConnection connection;
    public DownloadListener listener;
    public int requestId;
    public boolean showErrors;
    public int timeoutMs;
    private IOException readError;

    static {
        DEFAULT_MODE = 0;
    }

    /**
     * The one setting that points the app at another server: with the system property "app.server"
     * set to a base URL (e.g. http://127.0.0.1:8080), a request keeps its path and query but goes
     * to that base instead of its own scheme and host. Without it the URL stays as it is.
     */
    public static String serverUrl(String url) {
        String base = System.getProperty("app.server");
        return base == null ? url : base + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    /**
     * The same for the remote-service websocket: with the system property "app.socket" set to a
     * websocket address (e.g. ws://127.0.0.1:8081), the socket opens there instead of at url.
     */
    public static String socketUrl(String url) {
        String base = System.getProperty("app.socket");
        return base == null ? url : base;
    }

    /**
     * The FirmwareUpdater becomes the listener, and requestId is passed back in every callback;
     * showErrors stays false.
     */
    public Downloader(String url, int requestId, FirmwareUpdater firmwareUpdater) {
        reset();
        this.requestId = requestId;
        this.listener = firmwareUpdater;
        AppDelegate.getInstance().checkInternetConnection2(new DownloadStarter(this, url));
    }

    /**
     * Leaves requestId at 0; showErrors decides whether failures are also shown in the status UI.
     */
    public Downloader(String url, boolean showErrors, DownloadListener downloadListener) {
        reset();
        this.showErrors = showErrors;
        this.listener = downloadListener;
        AppDelegate.getInstance().checkInternetConnection2(new DownloadStarter(this, url));
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        try {
            DownloadListener[] listeners = (DownloadListener[]) objects;
            if (!isCancelled()) {
                // getResponseCode here already sends the request and waits for the status, so the
                // connect() call below finds the connection open and has no further effect.
                AppDelegate.logDebug("Download " + this.connection.getResponseCode() + " url: " + this.connection.getURL().toString());
                if (listeners.length > 0) {
                    this.listener = listeners[0];
                }
                this.connection.connect();
                DownloadListener downloadListener = this.listener;
                if (downloadListener != null) {
                    downloadListener.onConnected(this.connection, this.requestId);
                }
                // HEAD responses carry no body, so nothing is read and an empty array is returned.
                if (!this.connection.getRequestMethod().equals("HEAD")) {
                    byte[] buffer = new byte[4096];
                    // Codes above 400 read the error stream, and any other code reads the input
                    // stream; a null stream disconnects and returns an empty array.
                    InputStream errorStream = this.connection.getResponseCode() > 400 ? this.connection.getErrorStream() : this.connection.getInputStream();
                    if (errorStream == null) {
                        this.connection.disconnect();
                        return new byte[0];
                    }
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    try {
                        while (true) {
                            int read = errorStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            byteArrayOutputStream.write(buffer, 0, read);
                            // Each chunk is copied because buffer is overwritten by the next read,
                            // while onProgressUpdate runs later on the UI thread.
                            publishProgress(new byte[][]{Arrays.copyOfRange(buffer, 0, read)});
                        }
                    } finally {
                        errorStream.close();
                        this.connection.disconnect();
                    }
                    return byteArrayOutputStream.toByteArray();
                }
            }
            return new byte[0];
        } catch (IOException e) {
            AppDelegate.logDebug(e);
            AppDelegate.logDebug("doInBackground Exception: " + this.connection.getURL().toString() + " " + e.getMessage());
            // I/O failures yield an empty array; onPostExecute builds the error from the response
            // code, or from this failure when the code shows no error.
            this.readError = e;
            return new byte[0];
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        byte[] data = (byte[]) obj;
        super.onPostExecute(data);
        if (!isCancelled()) {
            String errorMessage = null;
            try {
                int responseCode = this.connection.getResponseCode();
                StringBuilder sb = new StringBuilder("download done: ");
                sb.append(this.connection.getURL().toString());
                sb.append(" response: ");
                sb.append(responseCode);
                sb.append(" data length: ");
                sb.append(data.length);
                AppDelegate.logDebug(sb.toString());
                if (responseCode >= 400) {
                    errorMessage = AppDelegate.getInstance().mainActivity.getResources().getString(R.string.there_was_a_problem_with_your_request_please_try_a) + "\n\nHTTP Status Code: " + responseCode;
                    // Status 555 carries the error text in the response body.
                    if (responseCode == 555) {
                        errorMessage = new String(data);
                    }
                    if (this.showErrors) {
                        // UiAction with mode 0 shows errorMessage through StatusFragment.
                        AppDelegate.getInstance().mainActivity.runOnUiThread(new UiAction(errorMessage, 0));
                    }
                    // On error the body is dropped, so listeners see an empty array with a
                    // non-null message; for example, 404 gives the localized text followed by
                    // "HTTP Status Code: 404".
                    data = new byte[0];
                } else if (this.readError != null) {
                    errorMessage = this.readError.toString();
                    if (this.showErrors) {
                        StatusFragment.showErrorMessage(errorMessage);
                    }
                }
            } catch (IOException e) {
                // A failure while reading the code itself becomes the error text instead.
                AppDelegate.logDebug(e);
                errorMessage = e.getLocalizedMessage();
                if (this.showErrors) {
                    StatusFragment.showErrorMessage(errorMessage);
                }
                AppDelegate.logDebug("onPostExecute Exception: " + this.connection.getURL().toString() + " " + e);
            }
            DownloadListener downloadListener = this.listener;
            if (downloadListener != null) {
                // errorMessage stays null on success.
                downloadListener.onFinished(this.connection, data, this.requestId, errorMessage);
            }
        }
        // Runs whether or not the task was cancelled, so the connection and listener are dropped
        // after every request.
        reset();
    }

    @Override
    public final void onProgressUpdate(Object[] objects) {
        super.onProgressUpdate((byte[][]) objects);
        DownloadListener downloadListener = this.listener;
        if (downloadListener != null) {
            // Only one chunk is published per call, so index 0 is the whole update.
            downloadListener.onData(((byte[][]) objects)[0], this.requestId);
        }
    }

    public final void reset() {
        this.connection = null;
        this.listener = null;
        this.requestId = 0;
        this.timeoutMs = 20000;
        this.showErrors = false;
    }

    /**
     * Uses an already created connection and starts at once, with no internet check and no reset.
     */
    public Downloader(HttpURLConnection httpURLConnection, ResponseHandler responseHandler) {
        this.connection = httpURLConnection;
        this.listener = responseHandler;
        execute(new DownloadListener[0]);
    }
}
