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

/** J7: the pedal control pairing scan: the pedal box found, connected, paired and its serial sent to the licence server; no box found. */
public class PedalScanTest extends SetUpHarness {
    RfModule pedal;

    @After
    public void stopPedal() {
        if (pedal != null) {
            pedal.stop();
        }
    }

    PedalScanFragment scanPage() {
        phone(true);
        startApp();
        startSetUp("Pedal Control");
        PedalScanFragment scan = find(PedalScanFragment.class);
        assertTrue(scan.scanTitle.getText().toString().startsWith("Pedal Control Pro\n"));
        idle(2500);
        return scan;
    }

    @Test
    public void pairingScanConnectsThePedalAndTheLicenceServerRefusesItsSerial() throws Exception {
        pedal = RfModule.pedal("C0:00:00:00:00:02", 0, "PD0000001").start();
        PedalScanFragment scan = scanPage();
        assertNull(scan.product.serialNumber);
        click("Continue");
        // The scan finds the box and connects it; its serial number becomes the product's, and Continue comes back.
        waitUntil(() -> scan.scanState == ScanViewState.ScanViewStateScanDone && texts().contains("Continue"), 20000);
        assertTrue(texts().contains("Device successfully connected."));
        assertEquals("PD0000001", scan.product.serialNumber);
        assertEquals("*fun100000000;", pedal.requests().get(0));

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

        // Now Continue asks the licence server about the serial; it refuses, and the set-up stays on the scan.
        click("Continue");
        waitUntil(() -> sheetTexts().contains("The serial number is invalid. Please check your information."), 10000);
        assertSame(scan, find(PedalScanFragment.class));
        assertTrue(pedal.isConnected());
    }

    @Test
    public void pairingScanWithoutADeviceTimesOut() throws Exception {
        PedalScanFragment scan = scanPage();
        click("Continue");
        assertEquals(ScanViewState.ScanViewStateScan, scan.scanState);
        assertTrue(texts().contains("Scanning…"));
        assertTrue(BleScanner.getInstance().devices.get(0) instanceof PedalRfDevice);
        idle(9000);
        assertTrue(texts().toString(), texts().contains("No device connection. Make sure the device is nearby and powered on."));
    }
}
