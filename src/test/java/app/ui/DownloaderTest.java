package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;

import app.ui.status.StatusFragment;

import testing.AppHarness;

/** The rules of the app's HTTP layer that the server data rest on. */
public class DownloaderTest extends AppHarness {

    /** What one download handed to its listener. */
    static final class Result implements DownloadListener {
        HttpURLConnection connection;
        byte[] data;
        String error;
        volatile boolean finished;

        @Override
        public void onFinished(HttpURLConnection connection, byte[] data, int requestId, String error) {
            this.connection = connection;
            this.data = data;
            this.error = error;
            finished = true;
        }
    }

    private Result download(String url, boolean showErrors) throws InterruptedException {
        Result result = new Result();
        new Downloader(url, showErrors, result);
        waitUntil(() -> result.finished, 10000);
        return result;
    }

    /** The title of the status sheet shown (a dialog of its own, outside the activity's window). */
    private String statusTitle() {
        StatusFragment status = find(StatusFragment.class);
        return status == null ? null : status.titleView.getText().toString();
    }

    @Test
    public void requestKeepsPathAndQueryAndErrorsComeAsText() throws Exception {
        startApp();
        // The space and '#' of a sound's name reach the server in the query.
        Result file = download("https://downloads.example/app/app_download.php?download_file=Race #2&version=1.0", false);
        try (InputStream in = getClass().getResourceAsStream("/stubs/data/files/Race #2")) {
            assertArrayEquals(in.readAllBytes(), file.data);
        }
        assertNull(file.error);
        // Status 555: the body is the error text, shown when errors are shown; no data.
        Result refused = download("https://www.vendor.example/app/app_download.php?online_version=nothing", true);
        assertEquals("unknown item: nothing", refused.error);
        assertEquals(0, refused.data.length);
        waitUntil(() -> "Error".equals(statusTitle()), 5000);
        assertEquals("unknown item: nothing", find(StatusFragment.class).subtitleView.getText().toString());
        // Any other error status: the general text with the code.
        Result missing = download("https://www.vendor.example/app/nothing.php", false);
        assertTrue(missing.error, missing.error.endsWith("\n\nHTTP Status Code: 404"));
    }

    @Test
    public void failedProbeFinishesEmptyAndShowsNoInternet() throws Exception {
        startApp();
        // A captive portal answers every page, the probe too, with 200 and its login page.
        HttpServer portal = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        portal.createContext("/", exchange -> {
            byte[] page = "<html>log in</html>".getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        portal.start();
        System.setProperty("app.server", "http://127.0.0.1:" + portal.getAddress().getPort());
        try {
            Result result = download("https://www.vendor.example/app/app_car.php?selection=1&make=all", true);
            // The request is never sent: no connection, no data, no error text.
            assertNull(result.connection);
            assertEquals(0, result.data.length);
            assertNull(result.error);
            waitUntil(() -> "No internet connection".equals(statusTitle()), 5000);
        } finally {
            portal.stop(0);
        }
        // No answer at all (nothing listens there any more): offline as well.
        Result unanswered = download("https://www.vendor.example/app/app_car.php?selection=1&make=all", false);
        assertNull(unanswered.connection);
        assertEquals(0, unanswered.data.length);
    }
}
