/*
 * Handles the result of a finished HTTP request on the main thread, in one of two modes fixed by
 * which constructor built the task. In mode 0 a downloaded custom sound is passed to an n_2 on a
 * single background executor, written into the app's files directory and played through
 * CustomSoundsFragment, and then the global progress dialog is reset. In mode 1 a server reply
 * becomes either an error message or two lists parsed from a JSON array, and both go to a
 * ResponseListener. RequestCallback creates these tasks and posts them with runOnUiThread.
 */
package app.customsounds;

import android.content.res.Resources;

import androidx.emoji2.text.n_2;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import app.bridge.firmware.FirmwareUpdater;
import app.bridge.firmware.ResponseListener;
import app.player.IndicatorState;

import app.util.DimensionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

public final class ActivationTask implements Runnable {

   /**
    * Mode selector: 0 from the sound constructor, 1 from the firmware constructor; run() sends
    * every value other than 0 to the firmware branch.
    */
   public final int type;
   public final Object target;
   public final String error;
   public final byte[] data;
   /**
    * Meaning depends on type: the sound's file name in mode 0, the Resources used for messages in
    * mode 1; secondArgument is likewise the sound name or the ResponseListener.
    */
   public final Object firstArgument;
   public final Object secondArgument;

   /**
    * Shared by all instances, so n_2 jobs from successive downloads run one at a time in
    * submission order.
    */
   private static final ExecutorService SOUND_EXECUTOR = Executors.newSingleThreadExecutor();

   public ActivationTask(final CustomSoundsFragment target, final String error, final byte[] data, final String fileName, final String soundName) {
      this.type = 0;
      this.target = target;
      this.error = error;
      this.data = data;
      this.firstArgument = fileName;
      this.secondArgument = soundName;
   }

   public ActivationTask(final FirmwareUpdater firmwareUpdater, final String error, final Resources resources, final byte[] data, final ResponseListener responseListener) {
      this.type = 1;
      this.target = firmwareUpdater;
      this.error = error;
      this.firstArgument = resources;
      this.data = data;
      this.secondArgument = responseListener;
   }

   @Override
   public void run() {
      final byte[] data = this.data;
      final String error = this.error;
      final Object secondArgument = this.secondArgument;
      final Object firstArgument = this.firstArgument;
      final Object target = this.target;
      switch (this.type) {
         default: {
            final FirmwareUpdater firmwareUpdater = (FirmwareUpdater) target;
            final Resources resources = (Resources) firstArgument;
            final ResponseListener responseListener = (ResponseListener) secondArgument;
            String message = null;
            String text = error;
            ArrayList firstItems;
            ArrayList secondItems;
            if (text != null) {
               // A single character reply is a numeric error code
               if (text.length() == 1) {
                  // retryCount on the updater grows only for one-character replies; longer error
                  // text is passed through unchanged and not counted.
                  ++firmwareUpdater.retryCount;
                  final int code = Integer.parseInt(text);
                  // Codes 1 and 2 become localized messages; any other digit, e.g. "3", is passed
                  // on as the raw text "3".
                  if (code == 1) {
                     text = resources.getString(R.string.serial_number_is_invalid_please_check_your_informa);
                  }
                  else if (code == 2) {
                     text = resources.getString(R.string.this_license_is_already_activated_contact_our_supp);
                  }
               }
               firstItems = null;
               secondItems = null;
               message = text;
            }
            else if (data != null && data.length != 0) {
               firstItems = null;
               try {
                  final JSONArray jsonArray = new JSONArray(new String(data));
                  // The reply must be a JSON array of at least two arrays: element 0 becomes
                  // firstItems and element 1 secondItems; a shorter array or any parse failure
                  // yields the corrupted-data message.
                  if (jsonArray.length() < 2) {
                     message = resources.getString(R.string.corrupted_data);
                     firstItems = null;
                     secondItems = null;
                  } else {
                     firstItems = DimensionUtils.toList(jsonArray.getJSONArray(0));
                     secondItems = DimensionUtils.toList(jsonArray.getJSONArray(1));
                  }
               }
               catch (final JSONException ex) {
                  message = resources.getString(R.string.corrupted_data);
                  secondItems = null;
               }
            }
            else {
               message = resources.getString(R.string.corrupted_data);
               firstItems = null;
               secondItems = null;
            }

            // On success message stays null and both lists are set; every error path sets message.
            responseListener.onResponse(message, firstItems, secondItems);
            break;
         }
         case 0: {
            final CustomSoundsFragment customSoundsFragment = (CustomSoundsFragment) target;
            final String fileName = (String) firstArgument;
            final String soundName = (String) secondArgument;
            // A sound is saved and played only when there is no error and the body is non-empty;
            // otherwise only the dialog reset below runs.
            if (error == null && data != null && data.length > 0) {
               SOUND_EXECUTOR.execute(new n_2("custom_sounds", fileName, data, 3));
               final File file = new File(customSoundsFragment.getContext().getFilesDir(), fileName);
               // Writes getFilesDir()/fileName, replacing any file of that name; an IOException is
               // rethrown unchecked, so neither playSound nor the dialog reset is reached.
               try (final FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                  fileOutputStream.write(data);
               }
                  catch (final IOException cause) {
                     throw new RuntimeException(cause);
                  }
               customSoundsFragment.playSound(file, soundName);
            }
            AppDelegate.getInstance().progressDialog.applyStateWithText(IndicatorState.INIT, "", true, null);
            break;
         }
      }
   }
}
