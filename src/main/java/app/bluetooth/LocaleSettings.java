/*
 * Holds app-wide settings, resolves the interface language and builds a Context configured for it.
 * On first use, getLocalizedContext matches the device language against the supported list,
 * falling back to "en", and persists the choice through saveSettings. It then sets the default
 * Locale and returns a context for it. saveSettings writes the settings as one JSON string under
 * the "app_settings" preference.
 */
package app.bluetooth;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.privobex.bridge.app.AppDelegate;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocaleSettings {
    public static LocaleSettings instance;
    public int appId;
    public boolean privacyPolicyState;
    public boolean vibrationOff;
    public boolean unit;
    /**
     * Only while scale is 0.0 can a device locale in US, LR or MM switch unit to true.
     */
    public float scale = 0.0f;
    public String language = null;
    public List supportedLanguages = null;

    public final Context getLocalizedContext() {
        AppDelegate.getInstance().getClass();
        Context context = AppDelegate.appContext;
        if (this.language == null) {
            // The default "en" stays when no supported code equals the device language.
            this.language = "en";
            String language = Locale.getDefault().getLanguage();
            // Because getSupportedLanguages is called in the loop condition, the list is filled
            // before the body reads the field directly.
            for (int i = 0; i < getSupportedLanguages().size(); i++) {
                // The comparison ignores case. Locale.getLanguage returns only the language part,
                // so a Hong Kong device matches "zh".
                if (language.equalsIgnoreCase((String) this.supportedLanguages.get(i))) {
                    this.language = (String) this.supportedLanguages.get(i);
                    if (this.scale == 0.0f) {
                        Locale locale = Locale.getDefault();
                        // Countries that don't use the metric system
                        if (locale.getCountry().equals("US") || locale.getCountry().equals("LR") || locale.getCountry().equals("MM")) {
                            this.unit = true;
                            saveSettings();
                        }
                    }
                    break;
                }
            }
            // This save runs even when nothing matched, so "en" is persisted. When the unit was
            // set above, this is the second write.
            saveSettings();
        }
        Locale locale2 = new Locale(this.language);
        // new Locale("zh_HK") would treat the whole string as a language, so this code is split
        // into language "zh" and country "HK".
        if (this.language.equals("zh_HK")) {
            locale2 = new Locale("zh", "HK");
        }
        Locale.setDefault(locale2);
        Configuration configuration = new Configuration();
        configuration.setLocale(locale2);
        // From API 25 a new configured context is returned. On older versions, the application
        // context's resources are updated in place and that same context is returned.
        if (Build.VERSION.SDK_INT >= 25) {
            context = context.createConfigurationContext(configuration);
        } else {
            context.getResources().updateConfiguration(configuration, null);
        }
        return context;
    }

    public final void saveSettings() {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("appId", this.appId);
            jSONObject.put("vibration", this.vibrationOff);
            jSONObject.put("unit", this.unit);
            AppDelegate.getInstance().getClass();
            jSONObject.put("lastSavedVersion", AppDelegate.appVersion);
            jSONObject.put("privacyPolicyState", this.privacyPolicyState);
            jSONObject.put("language", this.language);
            String jSONObject2 = jSONObject.toString();
            // apply() stores the value in memory at once and writes it to disk asynchronously,
            // without reporting failure.
            AppDelegate.sharedPreferences.edit().putString("app_settings", jSONObject2).apply();
            AppDelegate.logDebug("save settings: " + jSONObject2);
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked to keep the signature free of
            // throws.
            throw new RuntimeException(e);
        }
    }

    public static String getDeviceName() {
        String str = Build.MANUFACTURER;
        String str2 = Build.MODEL;
        // The maker is not repeated when the model already starts with it, ignoring case. Maker
        // "X" with model "x 1" gives "x 1", and model "Y1" gives "X Y1".
        if (str2.toLowerCase().startsWith(str.toLowerCase())) {
            return str2;
        }
        return str + " " + str2;
    }

    public final List getSupportedLanguages() {
        if (this.supportedLanguages == null) {
            this.supportedLanguages = Arrays.asList("ar", "bg", "cs", "da", "de", "el", "en", "es", "et", "fa", "fi", "fr", "hr", "hu", "it", "ja", "ko", "lt", "no", "nl", "pl", "pt", "ro", "ru", "sk", "sl", "sv", "th", "tr", "uk", "zh", "zh_HK");
        }
        return this.supportedLanguages;
    }

    public final String getLanguageCode() {
        // Only "de", in any case, maps to itself; every other language yields "en".
        return !this.language.equalsIgnoreCase("de") ? "en" : "de";
    }
}
