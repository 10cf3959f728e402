/*
 * Receives finished downloads and routes them by action code to a target whose type depends on
 * that code. Code 0 tells a Consumer whether the reply was an empty 204. Code 1 forwards the error
 * and body to a version-info screen on the UI thread. Code 2 relabels a manual item when the body
 * is exactly "0". Any other code passes a parsed progress value to a listener.
 */
package app.bluetooth;

import android.content.SharedPreferences;

import app.bridge.firmware.ProgressListener;
import app.bridge.ui.ManualFragment;
import app.bridge.ui.VersionInfoFragment;
import app.ui.DownloadListener;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.function.Consumer;

import app.util.DimensionUtils;

public final class ResponseHandler implements DownloadListener {
    public final int action;
    public final Object target;

    public ResponseHandler(int i, Object target) {
        this.action = i;
        this.target = target;
    }

    @Override // app.ui.DownloadListener
    public final void onFinished(HttpURLConnection httpURLConnection, byte[] bytes, int i, String error) {
        int i2 = this.action;
        Object target = this.target;
        switch (i2) {
            case 0:
                Consumer consumer = (Consumer) target;
                SharedPreferences sharedPreferences = AppDelegate.sharedPreferences;
                try {
                    // Both conditions must hold: a 204 with content length 0 gives true, while a
                    // 200 with a body gives false.
                    consumer.accept(Boolean.valueOf(httpURLConnection.getResponseCode() == 204 && httpURLConnection.getContentLength() == 0));
                    return;
                } catch (IOException e) {
                    // No answer at all (no route, no host, refused) counts as offline too.
                    consumer.accept(Boolean.FALSE);
                    return;
                }
            case 1:
                VersionInfoFragment versionInfoFragment = (VersionInfoFragment) target;
                int i3 = VersionInfoFragment.DEFAULT_ID;
                versionInfoFragment.getClass();
                // The fragment is not touched on this callback's thread; the error and body are
                // handed over through runOnUiThread.
                AppDelegate.getInstance().mainActivity.runOnUiThread(new androidx.emoji2.text.n_2(versionInfoFragment, error, bytes, 4));
                return;
            case 2:
                ManualFragment manualFragment = (ManualFragment) target;
                int i4 = ManualFragment.DEFAULT_TAG;
                manualFragment.getClass();
                // Any other body, including a null or empty one, leaves the label unchanged.
                if (bytes != null && bytes.length != 0 && new String(bytes).equals("0")) {
                    String text = manualFragment.getString(R.string.mounting_and_operation) + ": " + manualFragment.getString(R.string.Request);
                    manualFragment.mountingItem.getTextLabel().setText(text);
                    return;
                }
                return;
            default:
                ProgressListener progressListener = (ProgressListener) target;
                AppDelegate.logDebug("check update response " + new String(bytes) + " error: " + error);
                // An error, a null body or an empty body reports 0.0; otherwise the body text goes
                // through DimensionUtils.parseFloat.
                progressListener.onProgress((error != null || bytes == null || bytes.length <= 0) ? 0.0f : DimensionUtils.parseFloat(new String(bytes)));
                return;
        }
    }
}
