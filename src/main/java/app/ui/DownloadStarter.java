/*
 * Continues a Downloader once the internet check answers: accept gets that answer as a Boolean
 * and, on success, opens and configures the HttpURLConnection and starts the task. The connection
 * is stored on the Downloader, which reads it later in doInBackground and onPostExecute. With no
 * connection, the listener is told at once with an empty body.
 */
package app.ui;

import android.os.AsyncTask;

import androidx.activity.r_2;

import app.ui.status.StatusFragment;

import com.privobex.bridge.app.AppDelegate;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.Consumer;

public final class DownloadStarter implements Consumer {
    public final Downloader download;
    public final String payload;
    public final String requestMethod;
    public final String url;

    public DownloadStarter(Downloader downloader, String url) {
        this.download = downloader;
        this.url = url;
        // The only constructor fixes the method to GET with no body.
        this.requestMethod = "GET";
        this.payload = null;
    }

    @Override
    public final void accept(Object obj) {
        String urlString = this.url;
        String method = this.requestMethod;
        Boolean connected = (Boolean) obj;
        Downloader downloader = this.download;
        // false means no connection: the listener gets an empty array with a null error, and an
        // error is shown only when showErrors is set.
        if (!connected.booleanValue()) {
            DownloadListener downloadListener = downloader.listener;
            if (downloadListener != null) {
                downloadListener.onFinished(downloader.connection, new byte[0], downloader.requestId, null);
            }
            if (downloader.showErrors) {
                StatusFragment.showErrorType(3);
                return;
            }
            return;
        }
        try {
            // Escape characters that would otherwise break the URL.
            String escapedUrl = urlString.replace(" ", "%20").replace("+", "%2B").replace("#", "%23").replace("\n", "%0A");
            // serverUrl may swap the scheme and host for the configured base before the URL is
            // opened.
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(Downloader.serverUrl(escapedUrl)).openConnection();
            downloader.connection = httpURLConnection;
            httpURLConnection.setRequestMethod(method);
            downloader.connection.setUseCaches(false);
            downloader.connection.setDefaultUseCaches(false);
            // The same timeoutMs, 20000 ms after reset, bounds both connecting and each read.
            downloader.connection.setConnectTimeout(downloader.timeoutMs);
            downloader.connection.setReadTimeout(downloader.timeoutMs);
            String body = this.payload;
            if (body != null) {
                downloader.connection.setDoInput(true);
                downloader.connection.setDoOutput(true);
                AsyncTask.execute(new r_2(downloader, 10, body));
            }
            // An empty array keeps the listener already stored on the downloader, since
            // doInBackground replaces it only when one is passed.
            downloader.execute(new DownloadListener[0]);
        } catch (Exception e) {
            // Failures here are logged and the listener still gets onFinished with an empty array.
            AppDelegate.logDebug("downloadWithURL Exception: " + e);
            DownloadListener failListener = downloader.listener;
            if (failListener != null) {
                failListener.onFinished(downloader.connection, new byte[0], downloader.requestId, null);
            }
        }
    }
}
