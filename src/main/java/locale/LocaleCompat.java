package locale;

import android.content.res.Configuration;
import android.os.LocaleList;

public abstract class LocaleCompat {

    public static void setLocales(Configuration config, LocaleHolder holder) {
        // The holder's impl must return a LocaleList, or this cast throws.
        config.setLocales((LocaleList) holder.impl.getLocaleList());
    }

    /**
     * Configuration.getLocales needs API level 24 or later.
     */
    public static LocaleList getLocales(Configuration resolver) {
        return resolver.getLocales();
    }
}
