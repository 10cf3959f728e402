package app.bridge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.player.IndicatorState;
import app.player.ListItemView;

import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.app.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;

/** J32: picking a language restarts the app in it, back on the language list. */
public class LanguageTest extends MoreTabHarness {

    @Test
    public void aLanguageChangeRestartsTheAppInThatLanguage() throws Exception {
        Locale phone = Locale.getDefault();
        try {
            saveCar(1.2f);
            openMore();
            tapRow("Language");
            assertEquals(3, row("English").getProperty());
            tapRow("German");
            idle(1000);

            // Saved, and MainActivity started again, telling it where it came from.
            assertEquals("de", new JSONObject(AppDelegate.sharedPreferences.getString("app_settings", null)).getString("language"));
            assertTrue(activity.isFinishing());
            Intent restart = shadowOf(activity).getNextStartedActivity();
            assertEquals("LanguageFragment", restart.getStringExtra("reference"));
            controller.pause().stop().destroy();
            controller = Robolectric.buildActivity(MainActivity.class, restart).setup();
            activity = controller.get();
            idle(3000);

            // In German, back on the More tab's language list, German ticked.
            assertEquals("de", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertEquals(3, activity.currentTabIndex);
            assertTrue(current() instanceof LanguageFragment);
            assertEquals(3, row("German").getProperty());
            assertEquals(1, row("English").getProperty());
            // The wait shown over the start ended (with the "language updated" message, the
            // app's last step of the change).
            assertEquals(IndicatorState.INIT, app().progressDialog.getActivityState());
        } finally {
            Locale.setDefault(phone);
        }
    }

    private ListItemView row(String text) {
        View view = viewWithText(text);
        while (!(view instanceof ListItemView)) {
            view = (View) view.getParent();
        }
        return (ListItemView) view;
    }
}
