/*
 * Receives a finished download and posts an ActivationTask to the main activity's UI thread,
 * rebuilding it from the stored untyped fields.
 */
package app.customsounds;

import android.content.res.Resources;

import com.privobex.bridge.app.AppDelegate;

import app.bridge.firmware.FirmwareUpdater;
import app.bridge.firmware.ResponseListener;
import app.ui.DownloadListener;

import java.net.HttpURLConnection;

public final class RequestCallback implements DownloadListener {

   public final int type;
   public final Object target;
   public final Object firstArgument;
   public final Object secondArgument;

   /**
    * target and both arguments are cast by type in onFinished: 0 expects a CustomSoundsFragment,
    * file name and sound name; any other type a FirmwareUpdater, Resources and ResponseListener,
    * and a mismatch fails with ClassCastException there.
    */
   public RequestCallback(final Object target, final Object firstArgument, final Object secondArgument, final int type) {
      this.type = type;
      this.target = target;
      this.firstArgument = firstArgument;
      this.secondArgument = secondArgument;
   }

   @Override
   public void onFinished(final HttpURLConnection connection, final byte[] data, final int responseCode, final String error) {
      switch (this.type) {
         case 0: {
            final String fileName = (String) this.firstArgument;
            final String soundName = (String) this.secondArgument;
            final CustomSoundsFragment customSoundsFragment = (CustomSoundsFragment) this.target;
            AppDelegate.getInstance().mainActivity.runOnUiThread(new ActivationTask(customSoundsFragment, error, data, fileName, soundName));
            break;
         }
         default: {
            final FirmwareUpdater firmwareUpdater = (FirmwareUpdater) this.target;
            final Resources resources = (Resources) this.firstArgument;
            final ResponseListener responseListener = (ResponseListener) this.secondArgument;
            AppDelegate.getInstance().mainActivity.runOnUiThread(new ActivationTask(firmwareUpdater, error, resources, data, responseListener));
            break;
         }
      }
   }
}
