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
import android.bluetooth.le.BluetoothLeScanner;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for the bridge, the car's BLE device, at Android's Bluetooth API as Robolectric shadows
 * it. It advertises (a ScanResult handed to the app's running scans while it is on and not
 * connected), accepts the app's connectGatt, serves the bridge's GATT service (command, data and
 * notify characteristics, CCCD 0x2902) and the device information service (0x2A28 BLE version),
 * and answers the app's frames (F0 F9, length u16 LE, feature, command, payload) through the app's
 * own BluetoothGattCallback, from its own settings:
 * <ul>
 * <li>INIT READ / BRIDGE READ: the licence record (BRIDGE WRITE), laid out for its software
 * version. It holds no product licence unless the test sets one with {@link #licence}. After INIT
 * READ it tells the app what it holds (see {@link #announce()}).</li>
 * <li>BRIDGE WRITE [item, 11-byte serial]: power (128) and pedal (64) control keep the serial in
 * their SN slot ("0" clears it); then the licence record again.</li>
 * <li>BRIDGE INSERT (licence activation): N_ACK; the stand-in activates nothing.</li>
 * <li>Product features (active sound, custom sounds, valve, air, power and pedal control): ACK; a
 * profile list sent with CHECK, or set by the test ({@link #profiles}), is kept, changed as the app
 * reorders, removes and inserts profiles (see {@link #editList}), and comes back as WRITE on READ; WRITE [index] on the next feature makes a profile the active one, and a whole
 * profile written there replaces the active one.</li>
 * <li>SOUND_MODULE CHECK: the module record (SOUND_MODULE WRITE); READ [i]: ACK [i]; RESET: ACK,
 * and the module record again once the module is back, 2 s later.</li>
 * <li>SOUND_MODULE_FLASH REMOVE [16-byte name]: the module's sound of that name is deleted, ACK [name].</li>
 * <li>DIAGNOSIS READ: DIAGNOSIS WRITE with the status byte(s).</li>
 * <li>CAR_DATA and SOUND_MODULE_FLASH INSERT and WRITE (a car software or sound module upload, header then blocks): ACK.
 * The car software image is kept; with the app's CAR_DATA ACK the bridge runs it: the car it names
 * (version f32 LE, car id in 12 bytes) becomes the car of the licence record. A sound module
 * firmware (soundmodule_...) is kept too: once all of it is there, the module reports the version at its start (f32 LE).</li>
 * <li>SCENE WRITE: keeps the scenes; SCENE WRITE / READ: SCENE WRITE with the scenes it holds.</li>
 * <li>REMOTE_SERVICE READ with a 13-byte CAN frame (a technician's): REMOTE_SERVICE WRITE with that frame as the bus shows it.</li>
 * <li>Command characteristic [100, 4|8, 8-byte serial]: POWER/PEDAL PERIPH ACK.</li>
 * </ul>
 * <li>Between 0xFA and 0xFB (a restart) on the command characteristic, the bootloader a bridge firmware upload
 * talks to (raw bytes on the data characteristic, see {@link #bootloader}); what it writes to
 * flash is kept ({@link #flash()}), and after the restart the bridge reports the version at its start (f32 LE).</li>
 * <li>The end of a DFU of its BLE chip ({@link DfuTarget}): the chip restarts (the link drops) and
 * advertises again a second later, as the bridge when the package holds an application (its
 * version, f32 LE at the image's start, then in 0x2A28), else
 * from its DFU bootloader ("DfuTarg", DFU service 0xFE59) until one comes.</li>
 * Everything written to it is kept ({@link #writes()}, {@link #frames()}); other frames and 1-byte
 * commands but 0xFA and 0xFB (see onCommand) get no answer. A test can drop the link
 * ({@link #dropLink()}), make it stop answering ({@link #answering(boolean)}), switch it off
 * ({@link #stop()}) or send any frame itself ({@link #send}). Replies, and every GATT callback the
 * shadow makes, reach the app posted to the main looper, so they arrive when the test lets the
 * looper run, as a device's would arrive later. Use, inside a Robolectric test:
 * <pre>
 * BleBridge bridge = new BleBridge("C0:00:00:00:00:01", rfUuid).uuid(uuid).serialNumber("BR123456789")
 *         .car("101", 3.5f).start();
 * shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));   // the app scans, connects, shakes hands
 * bridge.frames();  bridge.dropLink();  bridge.answering(false);  bridge.stop();
 * </pre>
 */
public final class BleBridge {
    public static final UUID SERVICE_UUID = UUID.fromString("00000001-0000-0000-0000-0000ffe00000");
    public static final UUID COMMAND_UUID = UUID.fromString("00000002-0000-0000-0000-0000ffe00000");
    public static final UUID DATA_UUID = UUID.fromString("00000003-0000-0000-0000-0000ffe00000");
    public static final UUID NOTIFY_UUID = UUID.fromString("00000004-0000-0000-0000-0000ffe00000");
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID DEVICE_INFO_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID BLE_VERSION_UUID = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    /** The service UUID the bridge advertises. */
    public static final UUID ADVERTISED_UUID = UUID.fromString("00000001-0000-1000-8000-00805f9b34fb");
    /** Company identifier of the manufacturer data that carries the RF UUID. */
    public static final int COMPANY_ID = 3070;

    // Feature and command numbers of the frame (the app's FeatureId and PacketCommand ordinals).
    public static final int INIT = 0;
    public static final int BRIDGE = 1;
    public static final int CAR_DATA = 2;
    public static final int DIAGNOSIS = 3;
    public static final int REMOTE_SERVICE = 4;
    public static final int SOUND_MODULE = 8;
    public static final int SOUND_MODULE_FLASH = 9;
    public static final int ALERT = 13;
    public static final int SCENE = 14;
    public static final int BLE = 30;
    public static final int POWER_CONTROL_PERIPH = 45;
    public static final int PEDAL_CONTROL_PERIPH = 50;
    public static final int READ = 0;
    public static final int WRITE = 1;
    public static final int ACK = 2;
    public static final int N_ACK = 3;
    public static final int INSERT = 4;
    public static final int REMOVE = 5;
    public static final int CHECK = 6;
    public static final int RESET = 7;

    /** Product features: active sound 5-7 and sound edit 10, valve 11, air 12, custom sounds 17-19, power 46-47, pedal 51-52. */
    private static final int[] PRODUCT_FEATURES = {5, 6, 7, 10, 11, 12, 17, 18, 19, 46, 47, 51, 52};
    /** The product features that carry profile lists ([count, profiles...]). */
    private static final int[] PROFILE_FEATURES = {6, 18, 47, 52};
    private static final int ADVERTISING_INTERVAL_MS = 100;
    /** The DFU bootloader of the BLE chip: its advertised name and service, and how long the chip takes to restart. */
    private static final String DFU_NAME = "DfuTarg";
    private static final UUID DFU_SERVICE_UUID = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
    private static final int RESTART_MS = 1000;
    /** The bridges by address, so the DFU stand-in reaches the one it updates. */
    private static final Map<String, BleBridge> BY_ADDRESS = new HashMap<>();

    /** The licence record's slots a test may fill (the bridge SN is {@link #serialNumber}). */
    public enum Slot {
        ACTIVE_SOUND, AIR_SUSPENSION, VALVE_CONTROL, CUSTOM_SOUNDS, POWER_CONTROL, POWER_CONTROL_SN, PEDAL_CONTROL, PEDAL_CONTROL_SN
    }

    /** One frame the app sent. */
    public static final class Frame {
        public final int feature;
        public final int command;
        public final byte[] payload;

        Frame(int feature, int command, byte[] payload) {
            this.feature = feature;
            this.command = command;
            this.payload = payload;
        }

        @Override
        public String toString() {
            return "Frame(" + feature + ", " + command + ", " + hex(payload) + ")";
        }
    }

    /** One write the app made to one of the bridge's characteristics. */
    public static final class Write {
        public final UUID characteristic;
        public final byte[] value;

        Write(UUID characteristic, byte[] value) {
            this.characteristic = characteristic;
            this.value = value;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final byte[] rfUuid;

    // Settings.
    private String name = "Bridge";
    private float hardwareVersion = 1.0f;
    private float softwareVersion = 2.1f;
    private byte[] uuid = new byte[12];
    private int boardNumber = 1;
    private String serialNumber;
    private final Map<Slot, String> slots = new EnumMap<>(Slot.class);
    private float carVersion;
    private String carId;
    private String bleVersion = "V1.9";
    private int maxMtu = 517;
    private byte[] diagnosis = {0x0F};
    private int moduleId = 1;
    private float moduleHardware = 1.0f;
    private float moduleSoftware = 1.5f;
    private byte[] moduleUuid = new byte[12];
    private final int[] speakers = {0x80, 0x88, 0x90, 0x98};
    private final List<byte[]> sounds = new ArrayList<>();
    private final List<byte[]> scenes = new ArrayList<>();
    private final Map<Integer, byte[]> profiles = new HashMap<>();
    /** The active profile's index, by the feature of its list. */
    private final Map<Integer, Integer> activeProfiles = new HashMap<>();

    // State.
    private boolean on;
    private boolean answering = true;
    private boolean bootloader;
    /** The BLE chip runs its DFU bootloader (no application); it advertises from restartedAt on. */
    private boolean dfuMode;
    private long restartedAt;
    /** The bootloader's input not yet used, what it waits for next (a command, erase list, address, data) and where data goes. */
    private final ByteArrayOutputStream bootInput = new ByteArrayOutputStream();
    private int bootWaits;
    private int bootAddress;
    private byte[] flash = new byte[0];
    /** The car software image being uploaded (CAR_DATA INSERT [size u32 LE, name], WRITE [offset u32 LE, data]). */
    private byte[] carImage;
    /** The sound module firmware being uploaded the same way on SOUND_MODULE_FLASH. */
    private byte[] moduleImage;
    private Link link;
    private final List<Write> writes = new ArrayList<>();
    private final List<Frame> frames = new ArrayList<>();
    private int clientId;
    private boolean remoteServiceFlag;
    private float appVersion;
    private final Runnable tick = this::tick;

    /**
     * A bridge with this Bluetooth address and the 8-byte RF UUID it advertises (the RF_UUID of the
     * car's bridge in the app). Call {@link #start()} to switch it on.
     */
    public BleBridge(String address, byte[] rfUuid) {
        if (rfUuid.length != 8) {
            throw new IllegalArgumentException("the RF UUID has 8 bytes");
        }
        this.rfUuid = rfUuid.clone();
        Context context = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(address);
        Shadows.shadowOf(device).setName(name);
        Shadows.shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
        BY_ADDRESS.put(address, this);
    }

    // ---- settings -------------------------------------------------------------------------

    /** The advertised device name (default "Bridge"). */
    public BleBridge name(String name) {
        this.name = name;
        Shadows.shadowOf(device).setName(name);
        return this;
    }

    /** Hardware and software version in the licence record (default 1.0 and 2.1). */
    public BleBridge versions(float hardware, float software) {
        hardwareVersion = hardware;
        softwareVersion = software;
        return this;
    }

    /** The bridge's 12-byte UUID (default all zero). */
    public BleBridge uuid(byte[] uuid) {
        if (uuid.length != 12) {
            throw new IllegalArgumentException("the UUID has 12 bytes");
        }
        this.uuid = uuid.clone();
        return this;
    }

    /** Board number (records from software 0.91 on; -1 is none). Default 1. */
    public BleBridge boardNumber(int boardNumber) {
        this.boardNumber = boardNumber;
        return this;
    }

    /** The bridge's serial number (ASCII, 4 to 11 characters); none by default. */
    public BleBridge serialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
        return this;
    }

    /** Fills (or with null empties) a licence or SN slot of the record. All are empty by default. */
    public BleBridge licence(Slot slot, String value) {
        if (value == null) {
            slots.remove(slot);
        } else {
            slots.put(slot, value);
        }
        return this;
    }

    /** The car data the bridge holds: the car id and the car software version (default none, 0). */
    public BleBridge car(String carId, float carVersion) {
        this.carId = carId;
        this.carVersion = carVersion;
        return this;
    }

    /** The BLE version text of characteristic 0x2A28 (default "V1.9"). */
    public BleBridge bleVersion(String bleVersion) {
        this.bleVersion = bleVersion;
        return this;
    }

    /** The largest MTU the bridge accepts (default 517, so the app's 512 is granted). */
    public BleBridge maxMtu(int maxMtu) {
        this.maxMtu = maxMtu;
        return this;
    }

    /** The DIAGNOSIS reply: status bits 1 CAN bus, 2 RPM, 4 accelerator, 8 speed (default 0x0F). */
    public BleBridge diagnosis(byte... data) {
        diagnosis = data.clone();
        return this;
    }

    /** The sound module: id (1 keeps its sound list), versions and 12-byte UUID. */
    public BleBridge soundModule(int id, float hardware, float software, byte[] uuid) {
        moduleId = id;
        moduleHardware = hardware;
        moduleSoftware = software;
        moduleUuid = uuid.clone();
        return this;
    }

    /** Speaker {@code index} (0-3), packed as the module reports it: bits 0-2 type, 3-4 level, 7 enabled. */
    public BleBridge speaker(int index, int packed) {
        speakers[index] = packed;
        return this;
    }

    /** Adds a sound on the module (name up to 16 bytes). */
    public BleBridge sound(String name, int value, int category, int mask) {
        ByteBuffer sound = ByteBuffer.allocate(20);
        sound.put((byte) 0).put((byte) value).put((byte) category).put((byte) mask).put(fixed(16, name, (byte) 0));
        sounds.add(sound.array());
        return this;
    }

    /** The profiles the bridge holds for a product (list feature 6, 18, 47 or 52), each as its bytes. */
    public BleBridge profiles(int feature, byte[]... held) {
        ByteArrayOutputStream list = new ByteArrayOutputStream();
        list.write(held.length);
        for (byte[] profile : held) {
            list.write(profile, 0, profile.length);
        }
        profiles.put(feature, list.toByteArray());
        return this;
    }

    /** Adds a scene the bridge holds: 11-byte name, enabled, type, subtype, value u16. */
    public BleBridge scene(String name, boolean enabled, int type, int subType, int value) {
        ByteBuffer scene = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        scene.put(fixed(11, name, (byte) 0)).put((byte) (enabled ? 1 : 0)).put((byte) type).put((byte) subType).putShort((short) value);
        scenes.add(scene.array());
        return this;
    }

    // ---- running --------------------------------------------------------------------------

    /** Switches the bridge on: it advertises until a link is up, and again after the link drops. */
    public BleBridge start() {
        if (!on) {
            on = true;
            handler.post(tick);
        }
        return this;
    }

    /** Switches the bridge off: it drops the link and no longer advertises. */
    public void stop() {
        on = false;
        handler.removeCallbacks(tick);
        dropLink();
    }

    /** Drops the link from the bridge's side; the app sees STATE_DISCONNECTED. */
    public void dropLink() {
        Link current = link;
        if (live(current)) {
            current.up = false;
            Shadows.shadowOf(current.gatt).notifyDisconnection(device.getAddress());
        }
    }

    /** With false the bridge stays connected but answers nothing (it still keeps what it is sent). */
    public BleBridge answering(boolean answering) {
        this.answering = answering;
        return this;
    }

    /** Sends a frame to the app (feature and command numbers as in the app's enums). */
    public void send(int feature, int command, byte[] payload) {
        notifyApp(frame(feature, command, payload == null ? new byte[0] : payload));
    }

    /**
     * Sends these bytes to the app as they are (in pieces of MTU - 3 like every notification): a
     * piece of a frame, two frames at once or noise. {@link #frame} builds a frame.
     */
    public void sendRaw(byte[] bytes) {
        notifyApp(bytes.clone());
    }

    /** The scene at {@code index} ran at the car: SCENE ACK with its 16 bytes. */
    public void executeScene(int index) {
        send(SCENE, ACK, scenes.get(index));
    }

    // ---- what the app did -----------------------------------------------------------------

    public BluetoothDevice device() {
        return device;
    }

    /** The advertisement, as the app's scan receives it. */
    public ScanResult scanResult() {
        return new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -60, SystemClock.elapsedRealtimeNanos());
    }

    public boolean isConnected() {
        return live(link);
    }

    /** Whether the app enabled notifications (wrote 01 00 to the CCCD) on the current link. */
    public boolean notificationsEnabled() {
        return isConnected() && link.notifying;
    }

    /** The MTU of the current link (23 until the app asks for more). */
    public int mtu() {
        return link == null ? 23 : link.mtu;
    }

    /** Every write to the bridge's characteristics, in order, over all links. */
    public List<Write> writes() {
        return Collections.unmodifiableList(writes);
    }

    /** The values written to one characteristic, in order (e.g. {@link #DATA_UUID} for an upload). */
    public List<byte[]> written(UUID characteristic) {
        List<byte[]> values = new ArrayList<>();
        for (Write write : writes) {
            if (write.characteristic.equals(characteristic)) {
                values.add(write.value);
            }
        }
        return values;
    }

    /** The flash the bootloader wrote, from its start 0x08000000 to the last byte written (0xFF where nothing was). */
    public byte[] flash() {
        return flash.clone();
    }

    /** The frames the app sent on the data characteristic, in order. */
    public List<Frame> frames() {
        return Collections.unmodifiableList(frames);
    }

    /** The SCENE records (16 bytes each) the bridge holds. */
    public List<byte[]> scenes() {
        return Collections.unmodifiableList(scenes);
    }

    /** A licence or SN slot as the bridge holds it (the app fills the SN slots with BRIDGE WRITE). */
    public String slot(Slot slot) {
        return slots.get(slot);
    }

    /** The client id of the last INIT/BRIDGE READ (the app's settings.appId). */
    public int clientId() {
        return clientId;
    }

    /** The remote-service flag of the last INIT/BRIDGE READ. */
    public boolean remoteServiceFlag() {
        return remoteServiceFlag;
    }

    /** The app version of the last INIT/BRIDGE READ. */
    public float appVersion() {
        return appVersion;
    }

    // ---- advertising and the link ---------------------------------------------------------

    private void tick() {
        if (!on) {
            return;
        }
        if (!adapter.isEnabled()) {
            // The phone's radio is off: no advertisement is received and no link survives.
            dropLink();
        } else if (!isConnected() && SystemClock.uptimeMillis() >= restartedAt) {
            advertise();
        }
        handler.postDelayed(tick, ADVERTISING_INTERVAL_MS);
    }

    /** Hands the advertisement to every running scan of the app whose filters let it through. */
    private void advertise() {
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        ShadowBluetoothLeScanner shadowScanner = Shadows.shadowOf(scanner);
        for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadowScanner.getActiveScans())) {
            if (scan.scanCallback() == null || !shadowScanner.getActiveScans().contains(scan)) {
                continue;
            }
            ScanResult result = scanResult();
            boolean passes = scan.scanFilters() == null || scan.scanFilters().isEmpty();
            for (int i = 0; !passes && i < scan.scanFilters().size(); i++) {
                passes = scan.scanFilters().get(i).matches(result);
            }
            if (passes) {
                scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    /**
     * The raw record as Android reports a legacy advertisement: advertising data and scan response
     * one after the other, 62 bytes in all. Advertising data: flags, the service UUID (128-bit);
     * scan response: manufacturer data [company LE, RF UUID], the complete name.
     */
    private byte[] advertisement() {
        ByteBuffer record = ByteBuffer.allocate(62).order(ByteOrder.LITTLE_ENDIAN);
        record.put(new byte[]{2, 0x01, 0x06});
        if (dfuMode) {
            // The DFU bootloader: the 16-bit DFU service and its own name.
            record.put((byte) 3).put((byte) 0x03).putShort((short) 0xFE59);
        } else {
            record.put((byte) 17).put((byte) 0x07)
                    .putLong(ADVERTISED_UUID.getLeastSignificantBits()).putLong(ADVERTISED_UUID.getMostSignificantBits());
            record.put((byte) 11).put((byte) 0xFF).putShort((short) COMPANY_ID).put(rfUuid);
        }
        byte[] nameBytes = (dfuMode ? DFU_NAME : name).getBytes(StandardCharsets.UTF_8);
        int nameLength = Math.min(nameBytes.length, record.remaining() - 2);
        record.put((byte) (nameLength + 1)).put((byte) 0x09).put(nameBytes, 0, nameLength);
        return record.array();
    }

    /** The app called connectGatt on the bridge: it gets the bridge's services and the link comes up. */
    private void onNewGattConnection(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = Shadows.shadowOf(gatt);
        Link newLink = new Link(gatt, shadowGatt.getGattCallback());
        shadowGatt.setGattCallback(newLink);
        if (dfuMode) {
            shadowGatt.addDiscoverableService(new BluetoothGattService(DFU_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY));
        } else {
            shadowGatt.addDiscoverableService(newLink.bridgeService);
            shadowGatt.addDiscoverableService(newLink.deviceInfoService);
            shadowGatt.allowCharacteristicNotification(newLink.notify);
        }
        if (!on) {
            // Nothing answers; the connection stays pending.
            return;
        }
        Link old = link;
        link = newLink;
        if (old != null && old.up) {
            // One central at a time: the older link is dropped.
            old.up = false;
            Shadows.shadowOf(old.gatt).notifyDisconnection(device.getAddress());
        }
        // The connection completes after connectGatt has returned, as on a device.
        handler.post(() -> {
            if (link == newLink && on && adapter.isEnabled()) {
                newLink.up = true;
                gatt.connect();
            }
        });
    }

    /**
     * A DFU of the BLE chip of the bridge at this address ended with this package (a zip): the chip
     * restarts, dropping the link, and advertises again RESTART_MS later, as the bridge when the
     * package's manifest holds an application, else (a bootloader or SoftDevice alone) from its
     * DFU bootloader, waiting for an application.
     */
    static void dfuDone(String address, byte[] zip) {
        BleBridge bridge = BY_ADDRESS.get(address);
        String manifest = "";
        byte[] image = null;
        try (ZipInputStream entries = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = entries.getNextEntry()) != null; ) {
                if (entry.getName().equals("manifest.json")) {
                    manifest = new String(entries.readAllBytes(), StandardCharsets.UTF_8);
                } else if (entry.getName().endsWith(".bin")) {
                    image = entries.readAllBytes();
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        bridge.dfuMode = !manifest.contains("\"application\"");
        if (!bridge.dfuMode && image != null && image.length >= 4) {
            // The new application reports its version (f32 LE at the image's start) in 0x2A28.
            bridge.bleVersion = "V" + ByteBuffer.wrap(image).order(ByteOrder.LITTLE_ENDIAN).getFloat(0);
        }
        Shadows.shadowOf(bridge.device).setName(bridge.dfuMode ? DFU_NAME : bridge.name);
        bridge.dropLink();
        bridge.restartedAt = SystemClock.uptimeMillis() + RESTART_MS;
    }

    /**
     * One GATT connection: the services as this connection discovers them, and the callback that
     * stands between the shadow and the app's callback, so the bridge sees what the app writes.
     * The shadow calls back from inside the app's call (requestMtu, writeDescriptor, ...); as on a
     * device, the app gets each callback later, posted to the main looper in order.
     */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final BluetoothGattService bridgeService = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattService deviceInfoService = new BluetoothGattService(DEVICE_INFO_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        boolean up;
        boolean notifying;
        int mtu = 23;

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
            int writable = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
            bridgeService.addCharacteristic(new BluetoothGattCharacteristic(COMMAND_UUID, writable, BluetoothGattCharacteristic.PERMISSION_WRITE));
            bridgeService.addCharacteristic(new BluetoothGattCharacteristic(DATA_UUID, writable, BluetoothGattCharacteristic.PERMISSION_WRITE));
            notify.addDescriptor(new BluetoothGattDescriptor(CCCD_UUID,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            bridgeService.addCharacteristic(notify);
            BluetoothGattCharacteristic version = new BluetoothGattCharacteristic(BLE_VERSION_UUID,
                    BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
            version.setValue(bleVersion.getBytes(StandardCharsets.US_ASCII));
            deviceInfoService.addCharacteristic(version);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                up = false;
                notifying = false;
            }
            handler.post(() -> app.onConnectionStateChange(gatt, status, newState));
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int requested, int status) {
            // The exchange settles on the smaller of the two MTUs.
            int granted = Math.min(requested, maxMtu);
            mtu = granted;
            handler.post(() -> app.onMtuChanged(gatt, granted, status));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            handler.post(() -> app.onServicesDiscovered(gatt, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (descriptor.getUuid().equals(CCCD_UUID) && descriptor.getCharacteristic() == notify) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            handler.post(() -> app.onDescriptorWrite(gatt, descriptor, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
            if (live(this)) {
                writes.add(new Write(characteristic.getUuid(), value));
                if (characteristic.getUuid().equals(DATA_UUID)) {
                    onData(value);
                } else if (characteristic.getUuid().equals(COMMAND_UUID)) {
                    onCommand(value);
                }
            }
            handler.post(() -> app.onCharacteristicWrite(gatt, characteristic, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> app.onCharacteristicRead(gatt, characteristic, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            handler.post(() -> app.onCharacteristicRead(gatt, characteristic, value, status));
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> app.onDescriptorRead(gatt, descriptor, status));
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status, byte[] value) {
            handler.post(() -> app.onDescriptorRead(gatt, descriptor, status, value));
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            handler.post(() -> app.onReadRemoteRssi(gatt, rssi, status));
        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            handler.post(() -> app.onPhyUpdate(gatt, txPhy, rxPhy, status));
        }

        @Override
        public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            handler.post(() -> app.onPhyRead(gatt, txPhy, rxPhy, status));
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            handler.post(() -> app.onReliableWriteCompleted(gatt, status));
        }

        @Override
        public void onServiceChanged(BluetoothGatt gatt) {
            handler.post(() -> app.onServiceChanged(gatt));
        }

        @Override
        public void onConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status) {
            handler.post(() -> app.onConnectionUpdated(gatt, interval, latency, timeout, status));
        }

        /** Bytes on the data characteristic: frames are cut out of the stream as they complete. */
        private void onData(byte[] value) {
            if (bootloader) {
                // Raw bootloader traffic (a firmware upload), never read as frames.
                bootloader(value);
                return;
            }
            received.write(value, 0, value.length);
            byte[] buffer = received.toByteArray();
            int start = 0;
            while (true) {
                // Bytes before a frame header (e.g. a firmware upload's raw data) are only kept in writes.
                while (start < buffer.length && !(buffer[start] == (byte) 0xF0 && (start + 1 == buffer.length || buffer[start + 1] == (byte) 0xF9))) {
                    start++;
                }
                if (buffer.length - start < 6) {
                    break;
                }
                int length = (buffer[start + 2] & 255) | (buffer[start + 3] & 255) << 8;
                if (buffer.length - start < length + 6) {
                    break;
                }
                Frame frame = new Frame(buffer[start + 4] & 255, buffer[start + 5] & 255,
                        Arrays.copyOfRange(buffer, start + 6, start + 6 + length));
                start += length + 6;
                frames.add(frame);
                if (answering) {
                    answer(frame);
                }
            }
            received.reset();
            received.write(buffer, start, buffer.length - start);
        }
    }

    // ---- the bridge's answers -------------------------------------------------------------

    private void answer(Frame frame) {
        int feature = frame.feature;
        int command = frame.command;
        byte[] payload = frame.payload;
        if (feature == CAR_DATA && command == ACK && carImage != null && carImage.length >= 16) {
            car(new String(carImage, 4, 12, StandardCharsets.UTF_8).split("\0")[0], ByteBuffer.wrap(carImage).order(ByteOrder.LITTLE_ENDIAN).getFloat(0));
        }
        if (command == ACK || command == N_ACK) {
            return;
        }
        if ((feature == INIT || feature == BRIDGE) && command == READ) {
            if (payload.length >= 9) {
                ByteBuffer client = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
                clientId = client.getInt(0);
                remoteServiceFlag = payload[4] != 0;
                appVersion = client.getFloat(5);
            }
            send(BRIDGE, WRITE, licenceRecord());
            if (feature == INIT) {
                announce();
            }
        } else if (feature == BRIDGE && command == WRITE) {
            if (payload.length >= 12) {
                String serial = new String(payload, 1, 11, StandardCharsets.US_ASCII).split("\0")[0];
                Slot slot = (payload[0] & 255) == 128 ? Slot.POWER_CONTROL_SN : (payload[0] & 255) == 64 ? Slot.PEDAL_CONTROL_SN : null;
                if (slot != null) {
                    licence(slot, serial.isEmpty() || serial.equals("0") ? null : serial);
                }
            }
            send(BRIDGE, WRITE, licenceRecord());
        } else if (feature == BRIDGE && command == INSERT) {
            send(BRIDGE, N_ACK, null);
        } else if (feature == DIAGNOSIS && command == READ) {
            send(DIAGNOSIS, WRITE, diagnosis);
        } else if ((feature == CAR_DATA || feature == SOUND_MODULE_FLASH) && (command == INSERT || command == WRITE)) {
            int value = payload.length >= 4 ? ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN).getInt(0) : 0;
            if (feature == CAR_DATA && command == INSERT) {
                carImage = new byte[value];
            } else if (feature == CAR_DATA && carImage != null && value < carImage.length) {
                System.arraycopy(payload, 4, carImage, value, Math.min(payload.length - 4, carImage.length - value));
            } else if (feature == SOUND_MODULE_FLASH && command == INSERT) {
                // The module's firmware (also as its reset) is named soundmodule_...; clearing all sounds is not one.
                String upload = new String(payload, 4, payload.length - 4, StandardCharsets.US_ASCII);
                moduleImage = upload.startsWith("soundmodule_") && !upload.startsWith("soundmodule_remo") ? new byte[value] : null;
            } else if (feature == SOUND_MODULE_FLASH && moduleImage != null && value < moduleImage.length) {
                System.arraycopy(payload, 4, moduleImage, value, Math.min(payload.length - 4, moduleImage.length - value));
                if (value + payload.length - 4 >= moduleImage.length) {
                    // The whole firmware is there: the module runs it, and reports its version (f32 LE at its start).
                    moduleSoftware = ByteBuffer.wrap(moduleImage).order(ByteOrder.LITTLE_ENDIAN).getFloat(0);
                }
            }
            send(feature, ACK, null);
        } else if (feature == SOUND_MODULE) {
            if (command == CHECK) {
                send(SOUND_MODULE, WRITE, moduleRecord());
            } else if (command == READ && payload.length >= 1) {
                send(SOUND_MODULE, ACK, new byte[]{payload[0]});
            } else if (command == RESET) {
                // The module restarts; once it is up again the bridge reports it as after a CHECK.
                send(SOUND_MODULE, ACK, null);
                handler.postDelayed(() -> {
                    if (answering) {
                        send(SOUND_MODULE, WRITE, moduleRecord());
                    }
                }, 2000);
            } else {
                send(SOUND_MODULE, ACK, null);
            }
        } else if (feature == SOUND_MODULE_FLASH && command == REMOVE) {
            // The module deletes the sound of that 16-byte name and names it in its ACK.
            for (byte[] sound : sounds) {
                if (Arrays.equals(Arrays.copyOfRange(sound, 4, 20), payload)) {
                    sounds.remove(sound);
                    send(SOUND_MODULE_FLASH, ACK, payload);
                    break;
                }
            }
        } else if (feature == SCENE && (command == WRITE || command == READ)) {
            if (command == WRITE) {
                scenes.clear();
                for (int i = 0; i + 16 <= payload.length; i += 16) {
                    scenes.add(Arrays.copyOfRange(payload, i, i + 16));
                }
            }
            ByteArrayOutputStream held = new ByteArrayOutputStream();
            for (byte[] scene : scenes) {
                held.write(scene, 0, 16);
            }
            send(SCENE, WRITE, held.toByteArray());
        } else if (feature == REMOTE_SERVICE && command == READ && payload.length == 13) {
            // A CAN frame (id big-endian) put on the car's bus comes back as the bus shows it: the
            // bridge relays bus frames as REMOTE_SERVICE WRITE, id in its own little-endian order.
            byte[] seen = payload.clone();
            for (int i = 0; i < 4; i++) {
                seen[i] = payload[3 - i];
            }
            send(REMOTE_SERVICE, WRITE, seen);
        } else if (contains(PRODUCT_FEATURES, feature)) {
            byte[] list = profiles.get(feature - 1);
            if (contains(PROFILE_FEATURES, feature) && command == CHECK) {
                profiles.put(feature, payload);
            } else if (profiles.containsKey(feature) && command != READ) {
                editList(feature, command, payload);
            } else if (list != null && command == WRITE && payload.length == 1) {
                // The active profile of the list before it (active sound 7, custom sounds 19).
                activeProfiles.put(feature - 1, payload[0] & 255);
            } else if (list != null && command == WRITE && activeProfiles.containsKey(feature - 1)
                    && payload.length * (list[0] & 255) == list.length - 1) {
                // A whole profile written to the active one replaces it in the list.
                System.arraycopy(payload, 0, list, 1 + activeProfiles.get(feature - 1) * payload.length, payload.length);
            }
            if (command == READ && profiles.containsKey(feature)) {
                send(feature, WRITE, profiles.get(feature));
            } else {
                send(feature, ACK, null);
            }
        }
    }

    /**
     * The app's change to a profile list the bridge holds: WRITE [indices] puts it in that order (the
     * profile at indices[i] goes to place i), REMOVE [index] deletes one, INSERT [profile] adds one at
     * the end. The active profile stays the same profile.
     */
    private void editList(int feature, int command, byte[] payload) {
        byte[] list = profiles.get(feature);
        int count = list[0] & 255;
        int size = count == 0 ? payload.length : (list.length - 1) / count;
        List<byte[]> held = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            held.add(Arrays.copyOfRange(list, 1 + i * size, 1 + (i + 1) * size));
        }
        Integer active = activeProfiles.get(feature);
        byte[] activeProfile = active != null && active < count ? held.get(active) : null;
        if (command == WRITE && payload.length == count) {
            List<byte[]> ordered = new ArrayList<>();
            for (byte index : payload) {
                ordered.add(held.get(index & 255));
            }
            held = ordered;
        } else if (command == REMOVE && payload.length == 1 && (payload[0] & 255) < count) {
            held.remove(payload[0] & 255);
        } else if (command == INSERT && payload.length == size) {
            held.add(payload);
        }
        profiles(feature, held.toArray(new byte[0][]));
        if (held.contains(activeProfile)) {
            activeProfiles.put(feature, held.indexOf(activeProfile));
        }
    }

    /**
     * Writes to the command characteristic: 0xFA enters the bootloader, which answers 0x79 (the data
     * characteristic then carries raw bootloader bytes, see {@link #bootloader}), 0xFB
     * restarts the bridge (out of the bootloader too): the link drops and it advertises again, so
     * the app connects and shakes hands again; [100, 4|8, serial] hands an RF module's serial to
     * the bridge.
     */
    private void onCommand(byte[] value) {
        if (value.length == 1 && value[0] == (byte) 0xFA) {
            bootloader = true;
            link.received.reset();
            bootInput.reset();
            bootWaits = BOOT_COMMAND;
            bootReply(ACK_BYTE);
        } else if (value.length == 1 && value[0] == (byte) 0xFB) {
            // The bridge restarts (its application, also out of the bootloader): the link drops and
            // it advertises again RESTART_MS later. Out of the bootloader it runs the firmware
            // written, whose version is its first 4 bytes (f32 LE).
            if (bootloader && flash.length >= 4) {
                softwareVersion = ByteBuffer.wrap(flash).order(ByteOrder.LITTLE_ENDIAN).getFloat(0);
            }
            bootloader = false;
            if (answering) {
                dropLink();
                restartedAt = SystemClock.uptimeMillis() + RESTART_MS;
            }
        } else if (answering && value.length == 10 && value[0] == 100) {
            if (value[1] == 4) {
                send(POWER_CONTROL_PERIPH, ACK, null);
            } else if (value[1] == 8) {
                send(PEDAL_CONTROL_PERIPH, ACK, null);
            }
        }
    }

    private static final int BOOT_COMMAND = 0;
    private static final int BOOT_ERASE = 1;
    private static final int BOOT_ADDRESS = 2;
    private static final int BOOT_DATA = 3;
    private static final byte ACK_BYTE = 0x79;
    private static final byte NACK_BYTE = 0x1F;
    private static final int FLASH_START = 0x08000000;

    /**
     * The bridge's bootloader (the STM32 UART bootloader's commands, tunnelled through the bridge):
     * the bytes may come in pieces; each complete step is answered with 0x79 (ACK), or 0x1F (NACK)
     * for a wrong checksum or an unknown command. Get ID (02 FD) answers 79 01 04 21 79; Extended
     * Erase (44 BB) then [N u16 BE, N+1 pages u16 BE, XOR] or FF FF 00 (all) clears the flash kept;
     * Write Memory (31 CE) then [address u32 BE, XOR], then [N-1, N bytes, XOR] writes the flash.
     */
    private void bootloader(byte[] value) {
        bootInput.write(value, 0, value.length);
        byte[] in = bootInput.toByteArray();
        int need = bootWaits == BOOT_COMMAND ? 2 : bootWaits == BOOT_ADDRESS ? 5 : bootWaits == BOOT_DATA ? (in.length < 1 ? 1 : (in[0] & 255) + 3)
                : in.length < 2 ? 2 : (in[0] & in[1] & 255) == 255 ? 3 : 2 + 2 * ((((in[0] & 255) << 8) | (in[1] & 255)) + 1) + 1;
        if (in.length < need) {
            return;
        }
        bootInput.reset();
        int xor = 0;
        for (int i = 0; i < need - 1; i++) {
            xor ^= in[i];
        }
        boolean valid = bootWaits == BOOT_COMMAND ? (in[0] ^ in[1]) == (byte) 0xFF : (byte) xor == in[need - 1];
        int step = bootWaits;
        bootWaits = BOOT_COMMAND;
        if (!valid) {
            bootReply(NACK_BYTE);
        } else if (step == BOOT_COMMAND && in[0] == 0x02) {
            bootReply(ACK_BYTE, (byte) 0x01, (byte) 0x04, (byte) 0x21, ACK_BYTE);
        } else if (step == BOOT_COMMAND && (in[0] == 0x44 || in[0] == 0x31)) {
            bootWaits = in[0] == 0x44 ? BOOT_ERASE : BOOT_ADDRESS;
            bootReply(ACK_BYTE);
        } else if (step == BOOT_ERASE) {
            flash = new byte[0];
            bootReply(ACK_BYTE);
        } else if (step == BOOT_ADDRESS) {
            bootAddress = ByteBuffer.wrap(in).getInt();
            bootWaits = BOOT_DATA;
            bootReply(ACK_BYTE);
        } else if (step == BOOT_DATA) {
            int offset = bootAddress - FLASH_START;
            int length = need - 2;
            if (flash.length < offset + length) {
                int old = flash.length;
                flash = Arrays.copyOf(flash, offset + length);
                Arrays.fill(flash, old, flash.length, (byte) 0xFF);
            }
            System.arraycopy(in, 1, flash, offset, length);
            bootReply(ACK_BYTE);
        } else {
            bootReply(NACK_BYTE);
        }
        if (in.length > need) {
            bootloader(Arrays.copyOfRange(in, need, in.length));
        }
    }

    /** The bootloader's answer, as raw bytes on the notify characteristic (none while not answering). */
    private void bootReply(byte... bytes) {
        if (answering) {
            sendRaw(bytes);
        }
    }

    /**
     * After the app's INIT READ and the licence record: the profile lists it holds (WRITE on the list's
     * feature) with their active profile (WRITE [index] on the next feature), with a sound product's licence its sound module's record, and for each RF box
     * paired with it (its serial in the record's SN slot) the box's PERIPH ACK.
     */
    private void announce() {
        for (Map.Entry<Integer, byte[]> list : profiles.entrySet()) {
            send(list.getKey(), WRITE, list.getValue());
            if (activeProfiles.containsKey(list.getKey())) {
                send(list.getKey() + 1, WRITE, new byte[]{activeProfiles.get(list.getKey()).byteValue()});
            }
        }
        // Its sound module, as after a restart of the module; the module comes with a sound product's licence.
        if (slots.containsKey(Slot.ACTIVE_SOUND) || slots.containsKey(Slot.CUSTOM_SOUNDS)) {
            send(SOUND_MODULE, WRITE, moduleRecord());
        }
        if (slots.get(Slot.POWER_CONTROL_SN) != null) {
            send(POWER_CONTROL_PERIPH, ACK, null);
        }
        if (slots.get(Slot.PEDAL_CONTROL_SN) != null) {
            send(PEDAL_CONTROL_PERIPH, ACK, null);
        }
    }

    /**
     * BRIDGE WRITE: hw f32, sw f32, 12-byte UUID, [sw >= 0.91: board number u32], 2 spare bytes,
     * 11-byte slots (bridge SN, active sound, air suspension, valve control, [sw >= 1.6: custom
     * sounds], [2.0 <= sw < 10: power licence, power SN, pedal licence, pedal SN, 44 spare bytes]),
     * car software f32, car id (UTF-8) to the end; little-endian; an empty slot is 0xFF.
     */
    private byte[] licenceRecord() {
        ByteBuffer record = ByteBuffer.allocate(400).order(ByteOrder.LITTLE_ENDIAN);
        record.putFloat(hardwareVersion).putFloat(softwareVersion).put(uuid);
        if (softwareVersion >= 0.91f) {
            record.putInt(boardNumber);
        }
        record.put(new byte[2]);
        record.put(slot(serialNumber)).put(slot(slots.get(Slot.ACTIVE_SOUND)))
                .put(slot(slots.get(Slot.AIR_SUSPENSION))).put(slot(slots.get(Slot.VALVE_CONTROL)));
        if (softwareVersion >= 1.6f) {
            record.put(slot(slots.get(Slot.CUSTOM_SOUNDS)));
        }
        if (softwareVersion >= 2.0f && softwareVersion < 10.0f) {
            record.put(slot(slots.get(Slot.POWER_CONTROL))).put(slot(slots.get(Slot.POWER_CONTROL_SN)))
                    .put(slot(slots.get(Slot.PEDAL_CONTROL))).put(slot(slots.get(Slot.PEDAL_CONTROL_SN)));
            record.put(new byte[44]);
        }
        record.putFloat(carVersion);
        if (carId != null) {
            record.put(carId.getBytes(StandardCharsets.UTF_8));
        }
        return Arrays.copyOf(record.array(), record.position());
    }

    /**
     * SOUND_MODULE WRITE: id u8, hw f32, sw f32, 12-byte UUID, 4 speakers u16, sound count u8,
     * 20 bytes a sound [0, value, category, mask, 16-byte name], [sw >= 1.41: board number u32].
     */
    private byte[] moduleRecord() {
        ByteBuffer record = ByteBuffer.allocate(34 + 20 * sounds.size()).order(ByteOrder.LITTLE_ENDIAN);
        record.put((byte) moduleId).putFloat(moduleHardware).putFloat(moduleSoftware).put(moduleUuid);
        for (int speaker : speakers) {
            record.putShort((short) speaker);
        }
        record.put((byte) sounds.size());
        for (byte[] sound : sounds) {
            record.put(sound);
        }
        if (moduleSoftware >= 1.41f) {
            record.putInt(boardNumber);
        }
        return Arrays.copyOf(record.array(), record.position());
    }

    /** The frame F0 F9, length u16 LE, feature, command, payload. */
    public static byte[] frame(int feature, int command, byte[] payload) {
        ByteBuffer frame = ByteBuffer.allocate(payload.length + 6).order(ByteOrder.LITTLE_ENDIAN);
        frame.put((byte) 0xF0).put((byte) 0xF9).putShort((short) payload.length)
                .put((byte) feature).put((byte) command).put(payload);
        return frame.array();
    }

    /**
     * Notifies the bytes on the notify characteristic of the current link, in pieces of MTU - 3,
     * once the main looper runs. Nothing goes out without a link or before the app enabled
     * notifications.
     */
    private void notifyApp(byte[] bytes) {
        Link target = link;
        handler.post(() -> {
            if (!live(target) || !target.notifying) {
                return;
            }
            int piece = target.mtu - 3;
            for (int sent = 0; sent < bytes.length && live(target); sent += piece) {
                byte[] value = Arrays.copyOfRange(bytes, sent, Math.min(bytes.length, sent + piece));
                // As the framework does: the value is set on the characteristic, and from API 33
                // on the callback with the value is called (its default calls the older one).
                target.notify.setValue(value);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    target.app.onCharacteristicChanged(target.gatt, target.notify, value);
                } else {
                    target.app.onCharacteristicChanged(target.gatt, target.notify);
                }
            }
        });
    }

    /** Whether this is the bridge's link and it is up; a link the app closed counts as down. */
    private boolean live(Link candidate) {
        if (candidate != null && candidate.up && !Shadows.shadowOf(candidate.gatt).isConnected()) {
            candidate.up = false;
            candidate.notifying = false;
        }
        return candidate != null && candidate == link && candidate.up;
    }

    private static byte[] slot(String value) {
        return value == null ? fixed(11, "", (byte) 0xFF) : fixed(11, value, (byte) 0);
    }

    private static byte[] fixed(int length, String text, byte fill) {
        byte[] bytes = new byte[length];
        Arrays.fill(bytes, fill);
        byte[] textBytes = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(textBytes, 0, bytes, 0, Math.min(length, textBytes.length));
        return bytes;
    }

    private static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }
}
