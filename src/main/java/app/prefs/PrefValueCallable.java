/*
 * Deferred read of one SharedPreferences value, with the getter chosen by type; the read happens
 * only when call runs, on whatever thread runs it.
 */
package app.prefs;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class PrefValueCallable implements Callable {

   public final SharedPreferences preferences;
   public final String key;
   public final Object defaultValue;
   // 0: boolean, 1: int, 2: long, otherwise string
   public final int type;

   /**
    * The default must have the boxed class matching type (Boolean, Integer, Long or String), or
    * call throws ClassCastException; a null default for types 0 to 2 fails when it is unboxed.
    */
   public PrefValueCallable(SharedPreferences preferences, String key, Object optional, int i) {
      super();
      this.type = i;
      this.preferences = preferences;
      this.key = key;
      this.defaultValue = optional;
   }

   @Override
   public final Object call() {
      Object sharedPref;
      switch (this.type) {
         case 0:
            sharedPref = this.preferences.getBoolean(key, (Boolean) defaultValue);
            break;
         case 1:
            sharedPref = this.preferences.getInt(key, (Integer) defaultValue);
            break;
         case 2:
            sharedPref = this.preferences.getLong(key, (Long) defaultValue);
            break;
         default:
            sharedPref = this.preferences.getString(key, (String) defaultValue);
            break;
      }

      return sharedPref;
   }
}
