package app.bridge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.bluetooth.LocaleSettings;
import app.bridge.config.DeviceMenuFragment;
import app.player.ListItemView;

import com.privobex.bridge.app.AppDelegate;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.Locale;

/** J29: the More tab's settings menu, its rows, and the vibration and imperial-unit switches. */
public class SettingsMenuTest extends MoreTabHarness {

    @Test
    public void menuRowsAndSwitchesKeptAcrossARestart() throws Exception {
        saveCar(1.2f);
        openMore();
        assertTrue(texts().containsAll(Arrays.asList("PRODUCTS", "Active Sound", "SUPPORT", "Update", "Remote service",
                "Car database", "INFORMATION", "News", "About us", "Privacy policy", "Demo mode", "APP SETTINGS",
                "Language", "Vibration", "Imperial unit")));
        // On at first start: vibration, and imperial units on a phone set to the US.
        assertTrue(switchOf("Vibration").isChecked());
        assertTrue(switchOf("Imperial unit").isChecked());

        tapView(switchOf("Imperial unit"));
        tapView(switchOf("Vibration"));
        JSONObject saved = new JSONObject(AppDelegate.sharedPreferences.getString("app_settings", null));
        assertFalse(saved.getBoolean("unit"));
        assertTrue(saved.getBoolean("vibration")); // stored inverted: true is vibration off

        restartApp();
        tap("More");
        assertFalse(switchOf("Vibration").isChecked());
        assertFalse(switchOf("Imperial unit").isChecked());

        // A product row opens that product's own page.
        tapRow("Active Sound");
        assertTrue(current() instanceof DeviceMenuFragment && current().getClass() != DeviceMenuFragment.class);
    }

    /** The first start takes the phone's language when the app has it, and imperial units from the country. */
    @Test
    public void firstStartLanguageAndUnitFromThePhone() throws Exception {
        startApp();
        Locale phone = Locale.getDefault();
        try {
            assertEquals("de false", firstStart(Locale.GERMANY));
            assertEquals("en true", firstStart(Locale.US));
            assertEquals("en false", firstStart(new Locale("xx", "US")));
        } finally {
            Locale.setDefault(phone);
        }
    }

    /** The language and unit settings a first start on a phone set to that locale saves. */
    private static String firstStart(Locale locale) throws org.json.JSONException {
        Locale.setDefault(locale);
        new LocaleSettings().getLocalizedContext();
        JSONObject saved = new JSONObject(AppDelegate.sharedPreferences.getString("app_settings", null));
        return saved.getString("language") + " " + saved.getBoolean("unit");
    }

    private SwitchCompat switchOf(String row) {
        View view = viewWithText(row);
        while (!(view instanceof ListItemView)) {
            view = (View) view.getParent();
        }
        ListItemView item = (ListItemView) view;
        for (int i = 0; i < item.getChildCount(); i++) {
            if (item.getChildAt(i) instanceof SwitchCompat) {
                return (SwitchCompat) item.getChildAt(i);
            }
        }
        throw new AssertionError("no switch in row " + row);
    }
}
