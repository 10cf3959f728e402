package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.CarListManager;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import activesound.ActiveSoundSettings;

import app.bridge.config.ProfileProduct;
import app.bridge.device.Car;
import app.header.BottomSheetFragment;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.BleBridge;
import testing.AppHarness;
import testing.GarageCars;

/** J36: the bridge link from the start, with a saved car whose bridge is the stand-in. */
public class BridgeLinkTest extends AppHarness {
    static final byte[] RF_UUID = {1, 2, 3, 4, 5, 6, 7, 8};
    static final byte[] UUID = {9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9};

    BluetoothAdapter adapter;
    BleBridge bridge;

    @Before
    public void bluetooth() {
        Context context = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(context.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.ACCESS_FINE_LOCATION");
        bridge = new BleBridge("C0:00:00:00:00:01", RF_UUID).uuid(UUID).serialNumber("BR123456789").car("101", 3.5f);
    }

    /** A car with the stand-in as its bridge, saved as the app saves cars (Car, BridgeDevice, the car store). */
    static Car saveCar() {
        return saveCar(null);
    }

    /** The same, the bridge holding the given product (as a set-up with that licence left it). */
    static Car saveCar(ProfileProduct product) {
        Car car = new Car("101");
        car.version = 3.5f;
        BridgeDevice device = GarageCars.bridge("BR123456789", RF_UUID, UUID);
        car.addDevice(device);
        if (product != null) {
            car.addProduct(product, device);
        }
        GarageCars.saveOnly(car);
        return car;
    }

    BridgeDevice appBridge() {
        return (BridgeDevice) CarListManager.getInstance().activeCar.devices.get(0);
    }

    int initReads() {
        int n = 0;
        for (BleBridge.Frame f : bridge.frames()) {
            if (f.feature == BleBridge.INIT && f.command == BleBridge.READ) {
                n++;
            }
        }
        return n;
    }

    /** Connected, after the given number of handshakes, and the licence record of the last one read. */
    boolean linked(BridgeDevice device, int handshakes) {
        return bridge.isConnected() && initReads() == handshakes && "BR123456789".equals(device.licenseInfo.bridgeSerialNumber);
    }

    /** The 1-byte writes to the command characteristic, in hex. */
    String commands() {
        List<String> out = new ArrayList<>();
        for (byte[] value : bridge.written(BleBridge.COMMAND_UUID)) {
            out.add(String.format("%02X", value[0]));
        }
        return out.toString();
    }

    /** The texts of the bottom sheets (dialogs) shown over the app. */
    List<String> sheetTexts() {
        List<String> out = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BottomSheetFragment && f.isVisible()) {
                collect(((BottomSheetFragment) f).requireDialog().getWindow().getDecorView(), out);
            }
        }
        return out;
    }

    static void collect(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    void bluetoothState(boolean on) {
        shadowOf(adapter).setEnabled(on);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
    }

    @Test
    public void connectsShakesHandsReconnectsAndReportsASilentBridge() throws Exception {
        saveCar();
        bridge.start();
        startAppWithLocationOn();

        // Scan, connect, MTU 512, notifications, BLE version, INIT READ and the licence record.
        waitUntil(() -> linked(appBridge(), 1), 5000);
        BridgeDevice device = appBridge();
        assertEquals(512, bridge.mtu());
        assertEquals(508, device.maxPayload);
        assertTrue(bridge.notificationsEnabled());
        assertEquals(5, device.connectionState);
        assertEquals(1.9f, device.bluetoothVersion, 0f);
        assertEquals(AppDelegate.getInstance().settings.appId, bridge.clientId());
        assertEquals(0, device.licenseStatus);

        // A dropped link: the app scans again, reconnects and shakes hands again.
        bridge.dropLink();
        waitUntil(() -> linked(device, 2), 5000);

        // Bluetooth off: the device is released and the Bluetooth sheet asks to turn it on; on: it reconnects.
        bluetoothState(false);
        idle(1000);
        assertEquals(2, device.connectionState);
        assertTrue(sheetTexts().toString(), sheetTexts().contains(activity.getString(R.string.please_turn_on_bluetooth_to_start_searching_device)));
        bluetoothState(true);
        waitUntil(() -> linked(device, 3), 5000);
        assertTrue(sheetTexts().isEmpty());

        // In the background the devices are disconnected after 10 s; back in front, it reconnects.
        controller.pause().stop();
        idle(9000);
        assertTrue(bridge.isConnected());
        idle(1500);
        assertFalse(bridge.isConnected());
        controller.start().resume();
        waitUntil(() -> linked(device, 4), 5000);

        // The bridge stops answering: INIT READ, 0xFB, 0xFC every 2 s, then the bridge error sheet.
        bridge.answering(false);
        bridge.dropLink();
        String notResponding = activity.getString(R.string.bridge_is_not_responding_you_may_need_to_install_t);
        waitUntil(() -> sheetTexts().contains(notResponding), 15000);
        assertEquals(6, initReads());
        assertEquals("[FB, FC]", commands());
    }

    @Test
    public void anUnlicensedProductEndsInTheLicenceError() throws Exception {
        ActiveSoundSettings activeSound = new ActiveSoundSettings();
        activeSound.serialNumber = "AS000000001";
        saveCar(activeSound);
        bridge.start();
        startAppWithLocationOn();

        // The bridge reports no Active Sound licence: the record is read again every 2 s (INIT READ;
        // 0xFB, the bridge restarts and the app links it again and reads it; INIT READ), then the
        // bridge is let go and the licence error shows.
        String licenceError = activity.getString(R.string.there_was_a_problem_with_your_bridge_license_pleas);
        waitUntil(() -> texts().contains(licenceError), 20000);
        assertEquals(1, appBridge().connectionState);
        assertFalse(bridge.isConnected());
        assertEquals(4, initReads());
        assertEquals("[FB]", commands());
    }

    @Test
    public void framesAreRebuiltFromTheNotifications() throws Exception {
        saveCar();
        // At MTU 23 the licence record (182 bytes) comes in pieces of 20.
        bridge.maxMtu(23).start();
        startAppWithLocationOn();
        waitUntil(() -> appBridge().licenseStatus == 0, 5000);
        assertEquals("BR123456789", appBridge().licenseInfo.bridgeSerialNumber);

        List<Integer> diagnosis = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                diagnosis.add((int) intent.getByteArrayExtra("object")[0]);
            }
        }, new IntentFilter("diagnosis info received"));
        byte[] one = BleBridge.frame(BleBridge.DIAGNOSIS, BleBridge.WRITE, new byte[]{1});
        byte[] two = BleBridge.frame(BleBridge.DIAGNOSIS, BleBridge.WRITE, new byte[]{2});
        byte[] three = BleBridge.frame(BleBridge.DIAGNOSIS, BleBridge.WRITE, new byte[]{3});
        // Two frames in one notification.
        bridge.sendRaw(concat(one, two));
        idle(100);
        // Noise of up to 6 bytes outside a frame is let go.
        bridge.sendRaw(new byte[]{1, 2, 3});
        bridge.sendRaw(three);
        idle(100);
        // A frame cut short: after 500 ms without the rest it is dropped, and the next frame reads clean.
        bridge.sendRaw(Arrays.copyOf(one, 5));
        idle(600);
        bridge.sendRaw(two);
        idle(100);
        assertEquals(Arrays.asList(1, 2, 3, 2), diagnosis);
    }

    @Test
    public void theLicenceRecordIsReadByTheBridgeSoftwareVersion() throws Exception {
        saveCar();
        bridge.boardNumber(7).licence(BleBridge.Slot.VALVE_CONTROL, "VAL00000001").licence(BleBridge.Slot.POWER_CONTROL, "PWR00000001")
                .licence(BleBridge.Slot.PEDAL_CONTROL_SN, "PDS00000001").start();
        startAppWithLocationOn();
        waitUntil(() -> appBridge().licenseStatus == 0, 5000);
        BridgeDevice device = appBridge();

        // Versions: no board number below 0.91, the custom sounds slot from 1.6, power and pedal
        // control from 2.0 and below 10; the car data always follows the last slot.
        float[] versions = {0.9f, 1.5f, 1.6f, 2.0f, 10.0f};
        for (float version : versions) {
            bridge.versions(1.0f, version);
            // The bridge starts again and announces itself; the app reads the record again.
            bridge.send(BleBridge.INIT, BleBridge.READ, null);
            waitUntil(() -> device.licenseInfo.softwareVersion == version, 3000);
            BridgeData record = device.licenseInfo;
            String at = "software " + version;
            assertEquals(at, 0, device.licenseStatus);
            assertEquals(at, version < 0.91f ? 0 : 7, record.state);
            assertEquals(at, "BR123456789", record.bridgeSerialNumber);
            assertEquals(at, "VAL00000001", record.valveControlLicense);
            boolean rf = version >= 2.0f && version < 10.0f;
            assertEquals(at, rf ? "PWR00000001" : null, record.powerControlLicense);
            assertEquals(at, rf ? "PDS00000001" : null, record.dalraDorSerialNumber);
            assertEquals(at, "101", record.carId);
            assertEquals(at, 3.5f, record.carVersion, 0f);
        }

        // A record shorter than its version's layout (software 2.0: 169 bytes and the car data) is not read.
        bridge.send(BleBridge.BRIDGE, BleBridge.WRITE, ByteBuffer.allocate(160).order(ByteOrder.LITTLE_ENDIAN).putFloat(1f).putFloat(2f).array());
        waitUntil(() -> device.licenseStatus == 1000, 3000);
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
