package app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privobex.bridge.app.AppDelegate;

import org.json.JSONObject;
import org.junit.Test;

/** J5: the set-up intro, the product choice, the privacy consent (kept across a restart), the Bluetooth check. */
public class SetUpStartTest extends SetUpHarness {

    @Test
    public void introProductConsentAndBluetoothCheck() throws Exception {
        phone(false);
        startApp();
        click("Start");
        assertTrue(current() instanceof ProductSelectionFragment);
        // Valve control is only announced.
        tap("Valve Control");
        assertTrue(sheetTexts().toString(), sheetTexts().contains("Coming soon"));
        find(app.dialog.InfoDialog.class).dismiss();
        idle(1000);

        tap("Active Sound");
        assertTrue(current() instanceof PrivacyPolicyFragment);
        click("Read now");
        assertTrue(current() instanceof PrivacyPolicyPage);
        assertTrue(texts().stream().anyMatch(t -> t.startsWith("Personal data")));
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle(2000);
        click("Accept and continue");
        assertTrue(new JSONObject(AppDelegate.sharedPreferences.getString("app_settings", null)).getBoolean("privacyPolicyState"));

        // The Bluetooth check asks for what is missing, sheet by sheet, and goes on once all is given.
        assertTrue(sheetTexts().toString(), sheetTexts().contains("This app needs Bluetooth permission to discover and connect to devices."));
        clickInSheet("Grant now");
        answerPermission(true);
        answerPermission(true);
        assertTrue(sheetTexts().toString(), sheetTexts().contains("Please allow location access so that nearby devices can be found."));
        clickInSheet("Grant now");
        answerPermission(true);
        idle(1000);
        assertTrue(current() instanceof ScanFragment);
        assertTrue(texts().contains("Please enter the Bridge license."));

        // After a restart the consent stands: the flow goes from the product straight to the scan.
        restartApp();
        click("Start");
        tap("Custom Sounds");
        idle(1000);
        assertTrue(String.valueOf(current()), current() instanceof ScanFragment);
        assertEquals(0, sheetTexts().size());
    }
}
