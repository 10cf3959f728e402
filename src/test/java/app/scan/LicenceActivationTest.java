package app.scan;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import stubs.BleBridge;

/** J9: a product's licence activated on the car's bridge; the licence server refuses the key. */
public class LicenceActivationTest extends SetUpHarness {

    @Test
    public void refusedActivationIsShown() throws Exception {
        phone(true);
        saveCar();
        BleBridge bridge = bridge().car("101", 3.5f).start();
        addProductFromHome("Active Sound");
        LicenseActivationFragment page = find(LicenseActivationFragment.class);
        assertTrue(texts().contains("Please enter the Active Sound license."));

        // The bridge's own serial is no product key.
        type(page.licenseInput, BRIDGE_SERIAL.replace("-", ""));
        waitUntil(() -> texts().contains("You have entered a Bridge serial number. Please check your input."), 5000);
        page.licenseInput.setText("");
        type(page.licenseInput, "def456uvw");
        waitUntil(() -> sheetTexts().contains("The serial number is invalid. Please check your information."), 10000);
        // Nothing was written to the bridge.
        for (BleBridge.Frame frame : bridge.frames()) {
            assertTrue(frame.toString(), frame.command != BleBridge.INSERT);
        }
    }
}
