/*
 * Opens the "google_sdk_flags" preferences file in private mode (0) each time call runs, on the
 * thread that calls it.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class SharedPrefsCallable implements Callable {
   public final Context context;

   public SharedPrefsCallable(Context context) {
      this.context = context;
   }

   @Override
   public final Object call() {
      SharedPreferences sharedPref = this.context.getSharedPreferences("google_sdk_flags", 0);
      return sharedPref;
   }
}
