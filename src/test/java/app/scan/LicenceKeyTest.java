package app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.inputmethod.EditorInfo;

import app.bridge.firmware.FirmwareUpdater;

import org.junit.Test;

/** J6: the licence key typed on the bridge scan page, its format, and the licence server's answer. */
public class LicenceKeyTest extends SetUpHarness {

    ScanFragment scanPage() {
        phone(true);
        startApp();
        startSetUp("Active Sound");
        return find(ScanFragment.class);
    }

    @Test
    public void malformedKeyTurnsRedAndTheServersRefusalIsShown() throws Exception {
        ScanFragment scan = scanPage();
        type(scan.licenseInput, "abc12");
        scan.licenseInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("ABC-12", scan.licenseInput.getText().toString());
        assertEquals(Color.RED, scan.licenseInput.getCurrentTextColor());

        scan.licenseInput.setText("");
        type(scan.licenseInput, "abc123xyz");
        assertEquals("ABC-123-XYZ", scan.licenseInput.getText().toString());
        assertEquals(Color.BLACK, scan.licenseInput.getCurrentTextColor());
        waitUntil(() -> sheetTexts().contains("The serial number is invalid. Please check your information."), 10000);
        assertEquals("ABC-123-XYZ", scan.product.serialNumber);
        assertEquals(1, FirmwareUpdater.getInstance().retryCount);
        // The refused bridge is not looked for.
        assertEquals(ScanViewState.ScanViewStateReady, scan.scanState);
    }

    @Test
    public void keyFormat() {
        ScanFragment scan = scanPage();
        // Only letters, digits and '-' are taken (lower-case x too), upper-cased, with a dash after 3 and 7.
        type(scan.licenseInput, "xy!z1234-");
        assertEquals("XYZ-123-4-", scan.licenseInput.getText().toString());
        // Deleting a dash takes the character before it too.
        scan.licenseInput.setText("");
        type(scan.licenseInput, "ab1");
        scan.licenseInput.getText().delete(3, 4);
        assertEquals("AB", scan.licenseInput.getText().toString());

        assertTrue(scan.isValidLicense("ABC-123-XYZ"));
        // The dashes' places are not checked.
        assertTrue(scan.isValidLicense("A-C-123-XYZ"));
        assertFalse(scan.isValidLicense("abc-123-xyz"));
        assertFalse(scan.isValidLicense("ABC-123-XY"));
        assertFalse(scan.isValidLicense("ABC-123-XYZ0"));
        assertFalse(scan.isValidLicense("ABC_123-XYZ"));
    }
}
