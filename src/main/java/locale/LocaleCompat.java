/*
 * Copies an AndroidX LocaleListCompat into a Configuration by unwrapping it to a platform
 * LocaleList, and reads the list back.
 */
package locale;

import android.content.res.Configuration;
import android.os.LocaleList;

import androidx.core.os.LocaleListCompat;

public abstract class LocaleCompat {

    public static void setLocales(Configuration config, LocaleListCompat holder) {
        config.setLocales((LocaleList) holder.unwrap());
    }

    public static LocaleList getLocales(Configuration resolver) {
        return resolver.getLocales();
    }
}
