package app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import app.bluetooth.BleScanner;
import app.dalrador.pages.PedalRfDevice;
import app.dialog.InfoDialog;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import stubs.RfModule;

/** J7: the pedal and power control pairing scan: the box found, connected, paired and its serial checked; no box found. */
public class PedalScanTest extends SetUpHarness {
    RfModule box;

    @After
    public void stopBox() {
        if (box != null) {
            box.stop();
        }
    }

    PedalScanFragment scanPage(String product, String title) {
        phone(true);
        startApp();
        startSetUp(product);
        PedalScanFragment scan = find(PedalScanFragment.class);
        assertTrue(scan.scanTitle.getText().toString().startsWith(title));
        idle(2500);
        return scan;
    }

    @Test
    public void pairingScanConnectsThePedalAndChecksItsSerial() throws Exception {
        pairAndCheckSerial(RfModule.pedal("C0:00:00:00:00:02", 0, "PD0000001"), "Pedal Control", "Pedal Control Pro\n", "PD0000001", "PD_PD0000001");
    }

    @Test
    public void pairingScanConnectsThePowerBoxAndChecksItsSerial() throws Exception {
        pairAndCheckSerial(RfModule.powerControl("C0:00:00:00:00:03", "000123", "PC0000001"), "Power Control", "Hold", "PC0000001", "Power Control");
    }

    void pairAndCheckSerial(RfModule module, String product, String title, String serial, String boxSerial) throws Exception {
        box = module.start();
        PedalScanFragment scan = scanPage(product, title);
        assertNull(scan.product.serialNumber);
        click("Continue");
        // The scan finds the box and connects it; its serial number becomes the product's, and Continue comes back.
        waitUntil(() -> scan.scanState == ScanViewState.ScanViewStateScanDone && texts().contains("Continue"), 20000);
        assertTrue(texts().contains("Device successfully connected."));
        assertEquals(serial, scan.product.serialNumber);
        assertEquals("*fun100000000;", box.requests().get(0));

        // Not paired with the phone yet: Continue only says so.
        click("Continue");
        assertEquals(Arrays.asList("Info", "Bonding..."), sheetTexts());
        find(InfoDialog.class).dismiss();
        idle(1000);
        // The user enters 000000 in the system's pairing dialog: Android bonds the box and broadcasts it.
        BluetoothDevice device = scan.scanResult.bluetoothDevice;
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED).putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
        idle(1000);

        // Now Continue checks the serial with the licence server, which refuses it; the set-up stays on the scan.
        click("Continue");
        waitUntil(() -> sheetTexts().contains("The serial number is invalid. Please check your information."), 10000);
        assertEquals(serial, server.licenceRequests.get(0).get("validate_serial"));
        assertEquals(boxSerial, server.licenceRequests.get(0).get("bridge"));
        assertSame(scan, find(PedalScanFragment.class));
        assertTrue(box.isConnected());
    }

    @Test
    public void pairingScanWithoutADeviceTimesOut() throws Exception {
        PedalScanFragment scan = scanPage("Pedal Control", "Pedal Control Pro\n");
        click("Continue");
        assertEquals(ScanViewState.ScanViewStateScan, scan.scanState);
        assertTrue(texts().contains("Scanning…"));
        assertTrue(BleScanner.getInstance().devices.get(0) instanceof PedalRfDevice);
        idle(9000);
        assertTrue(texts().toString(), texts().contains("No device connection. Make sure the device is nearby and powered on."));
    }
}
