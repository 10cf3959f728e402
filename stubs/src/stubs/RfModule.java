package stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for an RF module the app talks to directly over BLE: the pedal control box (name
 * "PB…", one of the three pedal service UUIDs by its type, write characteristic 8841, notify
 * characteristic 1E4D, serial number 0x2A25) or the power control box (name "DTE-…", service FE7D,
 * characteristic 1E4D for writes and notifications, firmware revision 0x2A26). Like
 * {@link BleBridge} it works at Android's Bluetooth API as Robolectric shadows it: it advertises
 * to the app's running scans while it is on and not connected, accepts connectGatt, and answers
 * the app's "*fun" + code + ";" requests on the notify characteristic through the app's own
 * BluetoothGattCallback (posted to the main looper), from its own state:
 * <ul>
 * <li>00310mmmm SET_MODE / 003100255 TURN_OFF, 00320ssss SET_STEP (a pedal keeps one signed
 * 4-bit step a mode, the power box one offset), 00340tttt SET_WARMUP_TIMER (seconds): "ok".</li>
 * <li>003000002 GET_ACTIVE_PROGRAM: mode | step &lt;&lt; 8 (255 when off).</li>
 * <li>003000005 GET_WARMUP_TIMER, 003000006 GET_WARMUP_COUNTDOWN: seconds; the countdown runs
 * from a {@link #coldStart()} for the timer's length.</li>
 * <li>Pedal 009000010 GET_PROGRAMS_STATUS: "e0$$mode,steps" (nibble i the step of mode i), then
 * "ok"; 009000011 GET_FEATURE_STATUS: "e1$$lockMode,limit", then "ok"; 009000012 TOGGLE_LIMIT
 * and 009000013 TOGGLE_LOCK (lock modes 2 unlocked, 3 locked): "ok", then the new
 * "e1$$…" report; refused on a type 1 box (no limit) or with the lock off (mode 0 or 1).</li>
 * <li>009000008 ENTER_PAIRING_MODE: "ok", the box is in pairing mode (with the car's bridge)
 * and ends the phone's link half a second later; 007000001 ERASE_DEVICES: its pairing list is
 * emptied, the phone's pairing too, so it ends the link (no reply).</li>
 * <li>100000000 GET_INFO: the "ID: ", "HW Type: ", "FW Ver: " lines, then an empty reply.</li>
 * <li>Anything else, or a value out of range: "nok".</li>
 * </ul>
 * Every request is kept ({@link #requests()}); a test can make the module hold its answers
 * ({@link #hold}) or refuse a request ({@link #refusing}). Use inside a Robolectric test:
 * <pre>
 * RfModule pedal = RfModule.pedal("C0:00:00:00:00:02", 0, "PD0000001").start();
 * </pre>
 */
public final class RfModule {
    public static final UUID[] PEDAL_SERVICES = {UUID.fromString("49535343-FF8E-4AE5-8FA9-9FAF3AF0E544"),
            UUID.fromString("49535343-FF8E-4AE5-8FA9-9FAFD205E544"), UUID.fromString("49535343-FF8E-4AE5-5645-2DAF3AF0E544")};
    public static final UUID PEDAL_WRITE_UUID = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");
    public static final UUID POWER_SERVICE = UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455");
    public static final UUID NOTIFY_UUID = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");
    static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final UUID DEVICE_INFO_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    static final UUID SERIAL_UUID = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
    static final UUID FIRMWARE_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final boolean pedal;
    private final int type;
    private final String name;
    private final String serial;
    private final UUID service;

    // The module's state.
    public int mode;
    /** Pedal: the step of mode i in nibble i; power box: the offset (low byte). */
    public int steps;
    public int lockMode = 2;
    public boolean limit;
    public int warmUpSeconds;
    public int pairings = 1;
    public boolean pairingMode;
    public String firmware = "1.5";
    private long countdownEnd;

    private boolean on;
    private BluetoothGatt gatt;
    private Link link;
    private final List<String> requests = new ArrayList<>();
    private List<String> held;
    private String refused;
    private final Runnable tick = this::tick;

    private RfModule(String address, boolean pedal, int type, String name, String serial) {
        this.pedal = pedal;
        this.type = type;
        this.name = name;
        this.serial = serial;
        this.service = pedal ? PEDAL_SERVICES[type] : POWER_SERVICE;
        adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(address);
        Shadows.shadowOf(device).setName(name);
        Shadows.shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
    }

    /** A pedal box of this type (0, 1 or 2) whose serial number (0x2A25 and "ID: ") is the given one; mode 0, steps 0. */
    public static RfModule pedal(String address, int type, String serial) {
        return new RfModule(address, true, type, "PB" + serial, serial);
    }

    /** A power control box named "DTE-" + suffix (at least 6 characters), its "ID: " the serial; mode 0, offset 0. */
    public static RfModule powerControl(String address, String suffix, String serial) {
        return new RfModule(address, false, 0, "DTE-" + suffix, serial);
    }

    /** Switches the module on: it advertises until a link is up, and again after it drops. */
    public RfModule start() {
        if (!on) {
            on = true;
            handler.post(tick);
        }
        return this;
    }

    /** Switches the module off: the link drops and it no longer advertises. */
    public void stop() {
        on = false;
        handler.removeCallbacks(tick);
        dropLink();
    }

    /** Drops the link from the module's side; the app sees STATE_DISCONNECTED. The module advertises again. */
    public void dropLink() {
        if (isConnected()) {
            link = null;
            Shadows.shadowOf(gatt).notifyDisconnection(device.getAddress());
        }
    }

    /** The engine starts cold: the warm-up countdown runs for the timer's length. */
    public void coldStart() {
        countdownEnd = SystemClock.uptimeMillis() + warmUpSeconds * 1000L;
    }

    public boolean isConnected() {
        return link != null && Shadows.shadowOf(gatt).isConnected();
    }

    /** With true the module keeps the requests it gets unanswered; with false it answers them, in order. */
    public RfModule hold(boolean hold) {
        List<String> waiting = held;
        held = hold ? new ArrayList<>() : null;
        if (!hold && waiting != null) {
            waiting.forEach(this::answer);
        }
        return this;
    }

    /** The module refuses ("nok") every request whose code starts with this one (null: none). */
    public RfModule refusing(String code) {
        refused = code;
        return this;
    }

    /** The app's requests, as written ("*fun003000002;"), in order. */
    public List<String> requests() {
        return Collections.unmodifiableList(requests);
    }

    private void tick() {
        if (on && adapter.isEnabled() && !isConnected()) {
            ShadowBluetoothLeScanner scanner = Shadows.shadowOf(adapter.getBluetoothLeScanner());
            for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(scanner.getActiveScans())) {
                ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -60, SystemClock.elapsedRealtimeNanos());
                boolean passes = scan.scanFilters() == null || scan.scanFilters().isEmpty();
                for (int i = 0; !passes && i < scan.scanFilters().size(); i++) {
                    passes = scan.scanFilters().get(i).matches(result);
                }
                if (passes && scan.scanCallback() != null && scanner.getActiveScans().contains(scan)) {
                    scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                }
            }
        }
        if (on) {
            handler.postDelayed(tick, 100);
        }
    }

    /** Advertising data (flags, the 128-bit service UUID) and scan response (complete name): 62 bytes. */
    private byte[] advertisement() {
        ByteBuffer record = ByteBuffer.allocate(62).order(ByteOrder.LITTLE_ENDIAN);
        record.put(new byte[]{2, 0x01, 0x06});
        record.put((byte) 17).put((byte) 0x07).putLong(service.getLeastSignificantBits()).putLong(service.getMostSignificantBits());
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        record.put((byte) (nameBytes.length + 1)).put((byte) 0x09).put(nameBytes);
        return record.array();
    }

    private void onNewGattConnection(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = Shadows.shadowOf(newGatt);
        Link newLink = new Link(shadow.getGattCallback());
        shadow.setGattCallback(newLink);
        shadow.addDiscoverableService(newLink.vendor);
        shadow.addDiscoverableService(newLink.info);
        shadow.allowCharacteristicNotification(newLink.notify);
        if (on) {
            gatt = newGatt;
            link = newLink;
            handler.post(newGatt::connect);
        }
    }

    /** Between the shadow and the app's callback: sees the writes, posts every callback to the main looper. */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGattCallback app;
        final BluetoothGattService vendor = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattService info = new BluetoothGattService(DEVICE_INFO_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY
                | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        boolean notifying;

        Link(BluetoothGattCallback app) {
            this.app = app;
            notify.addDescriptor(new BluetoothGattDescriptor(CCCD_UUID, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            vendor.addCharacteristic(notify);
            if (pedal) {
                vendor.addCharacteristic(new BluetoothGattCharacteristic(PEDAL_WRITE_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            }
            BluetoothGattCharacteristic text = new BluetoothGattCharacteristic(pedal ? SERIAL_UUID : FIRMWARE_UUID,
                    BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
            text.setValue((pedal ? serial : firmware).getBytes(StandardCharsets.US_ASCII));
            info.addCharacteristic(text);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                notifying = false;
            }
            handler.post(() -> app.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            handler.post(() -> app.onMtuChanged(g, Math.min(mtu, 247), status));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            notifying = descriptor.getCharacteristic() == notify;
            handler.post(() -> app.onDescriptorWrite(g, descriptor, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> app.onCharacteristicRead(g, characteristic, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            handler.post(() -> app.onCharacteristicRead(g, characteristic, value, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            String request = new String(characteristic.getValue(), StandardCharsets.US_ASCII);
            handler.post(() -> app.onCharacteristicWrite(g, characteristic, status));
            if (link == this) {
                requests.add(request);
                if (held != null) {
                    held.add(request);
                } else {
                    answer(request);
                }
            }
        }
    }

    /** Answers one "*fun" + code + ";" request. */
    private void answer(String request) {
        String code = request.replace("*fun", "").replace(";", "");
        int arg = code.length() == 9 && code.matches("\\d+") ? Integer.parseInt(code.substring(5)) : -1;
        String head = code.length() == 9 ? code.substring(0, 5) : "";
        if (refused != null && code.startsWith(refused)) {
            reply("nok");
        } else if (code.equals("003000002")) {
            reply(String.valueOf(mode == 255 ? 255 : mode | (pedal ? (steps >> (4 * mode)) & 0xF : steps & 0xFF) << 8));
        } else if (code.equals("003000005") && !pedal) {
            reply(String.valueOf(warmUpSeconds));
        } else if (code.equals("003000006") && !pedal) {
            reply(String.valueOf(Math.max(0, (countdownEnd - SystemClock.uptimeMillis() + 999) / 1000)));
        } else if (head.equals("00310") && (arg == 255 || arg < (pedal ? 4 : 3))) {
            mode = arg;
            reply("ok");
        } else if (head.equals("00320") && mode != 255) {
            int step = (byte) arg;
            if (pedal && (step < -8 || step > 7)) {
                reply("nok");
                return;
            }
            int m = limit ? 7 : mode;
            steps = pedal ? steps & ~(0xF << (4 * m)) | (step & 0xF) << (4 * m) : step;
            reply("ok");
        } else if (head.equals("00340") && !pedal) {
            warmUpSeconds = arg;
            reply("ok");
        } else if (pedal && code.equals("009000010")) {
            reply("e0$$" + (limit ? 7 : mode) + "," + steps);
            reply("ok");
        } else if (pedal && code.equals("009000011")) {
            reply(status());
            reply("ok");
        } else if (pedal && code.equals("009000012") && type != 1) {
            limit = !limit;
            reply("ok");
            reply(status());
        } else if (pedal && code.equals("009000013") && lockMode >= 2) {
            lockMode = lockMode == 2 ? 3 : 2;
            reply("ok");
            reply(status());
        } else if (code.equals("009000008")) {
            // It pairs with the car's bridge, and leaves the phone's link to do so.
            pairingMode = true;
            reply("ok");
            handler.postDelayed(this::dropLink, 500);
        } else if (code.equals("007000001")) {
            // The phone's pairing goes with the others: the module ends the link.
            pairings = 0;
            handler.post(this::dropLink);
        } else if (code.equals("100000000")) {
            reply("ID: " + serial + "\r\nHW Type: 1.0\r\nFW Ver: " + firmware + "\r\n");
            reply("");
        } else {
            reply("nok");
        }
    }

    private String status() {
        return "e1$$" + lockMode + "," + (limit ? 1 : 0);
    }

    /** Notifies "*" + text + ";" on the notify characteristic once the main looper runs. */
    private void reply(String text) {
        Link target = link;
        byte[] value = ("*" + text + ";").getBytes(StandardCharsets.US_ASCII);
        handler.post(() -> {
            if (target != link || !target.notifying || !isConnected()) {
                return;
            }
            target.notify.setValue(value);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                target.app.onCharacteristicChanged(gatt, target.notify, value);
            } else {
                target.app.onCharacteristicChanged(gatt, target.notify);
            }
        });
    }
}
