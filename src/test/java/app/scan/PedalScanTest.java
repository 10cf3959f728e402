package app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.bluetooth.BleScanner;
import app.dalrador.pages.PedalRfDevice;

import org.junit.Test;

/**
 * J7: the pedal control pairing scan. There is no stand-in for the pedal and power modules yet,
 * so this is the scan that finds no device.
 */
public class PedalScanTest extends SetUpHarness {

    @Test
    public void pairingScanWithoutADeviceTimesOut() throws Exception {
        phone(true);
        startApp();
        startSetUp("Pedal Control");
        PedalScanFragment scan = find(PedalScanFragment.class);
        assertTrue(scan.scanTitle.getText().toString().startsWith("Pedal Control Pro\n"));
        idle(2500);
        click("Continue");
        assertEquals(ScanViewState.ScanViewStateScan, scan.scanState);
        assertTrue(texts().contains("Scanning…"));
        assertTrue(BleScanner.getInstance().scanning);
        assertTrue(BleScanner.getInstance().devices.get(0) instanceof PedalRfDevice);

        idle(9000);
        assertTrue(texts().toString(), texts().contains("No device connection. Make sure the device is nearby and powered on."));
    }
}
