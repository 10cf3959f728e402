/*
 * Forwards a finished download to its CarInputFragment as a DashboardTask on the main activity's
 * UI thread, tagged with the request id.
 */
package app.scan;

import app.dashboard.DashboardTask;
import app.ui.DownloadListener;
import com.privobex.bridge.app.AppDelegate;

import java.net.HttpURLConnection;

public final class DeviceResponseCallback implements DownloadListener {

    public final CarInputFragment owner;
    public final int requestId;

    public DeviceResponseCallback(CarInputFragment owner, int requestId) {
        this.owner = owner;
        this.requestId = requestId;
    }

    @Override
    public void onFinished(HttpURLConnection connection, byte[] responseData, int resultCode, String responseText) {
        CarInputFragment owner = this.owner;
        // runOnUiThread runs the task at once when already on the UI thread and otherwise queues
        // it; the connection and result code are not passed on.
        AppDelegate.getInstance().mainActivity.runOnUiThread(
                new DashboardTask(owner, responseText, responseData, requestId));
    }
}
