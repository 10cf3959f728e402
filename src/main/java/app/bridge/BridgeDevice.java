/*
 * Drives a Bluetooth LE bridge: it finds the bridge's GATT characteristics, runs a start-up
 * handshake, and exchanges framed packets. Each frame is a 2-byte header, a 2-byte length, a
 * feature byte, a command byte and the payload, split to fit maxPayload. Notifications are
 * reassembled in receiveBuffer, and each complete frame is routed by feature to the linked
 * product, to local broadcasts, or to the handling of licence records, sound modules and scenes.
 * After connecting, the callbacks run in the order onServicesFound, onDescriptorWritten,
 * onValueRead, and onValueRead sends INIT READ. PacketTimeoutTask timers guard the wait,
 * retryHandshake escalates over up to three attempts, and any valid frame resets the retries.
 * pendingFlags sequences pairing and registration of power-control and DalraDor products through
 * repeated sendProductCommand calls, and ids and licences persist through toJson and readFromJson.
 */
package app.bridge;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.content.Intent;
import android.os.Handler;

import androidx.appcompat.widget.b0_2;
import androidx.appcompat.widget.CarListManager;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.app.MainActivity;

import activesound.ActiveSoundSettings;
import activesound.RecommendationTask;
import activesound.SoundItem;
import activesound.SoundModuleDevice;
import activesound.SoundModuleFragment;
import activesound.SpeakerConfig;

import app.header.BottomSheetFragment;

import app.bluetooth.BleScanner;
import app.bluetooth.TransitionType;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.bridge.device.Car;

import app.command.ButtonData;

import app.customsounds.CustomSoundsProduct;

import app.dashboard2.CallbackDispatcher;

import app.bridge.config.DeviceProfile;
import app.bridge.config.Product;
import app.bridge.config.ProfileProduct;
import app.bridge.config.RfDevice;
import app.bridge.config.SmartControlState;

import app.diagnosis.ProgressCallback;

import app.dialog.InfoDialog;

import app.ui.Downloader;

import app.bridge.firmware.FirmwareUpdater;

import app.dalrador.pages.DalraDorProduct;
import app.dalrador.pages.RfCommand;

import app.powercontrol.PowerControlFeature;

import protocol.Packet;

import app.scan.CarFlowController;

import app.ui.status.StatusFragment;

import app.util.DimensionUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps four product links and the licence strings beside the BLE state inherited from RfDevice;
 * the power-control and DalraDor links come from licence data or sendProductCommand, the two sound
 * products from getDefaultMode.
 */
public final class BridgeDevice extends RfDevice {
    public static final int DEVICE_TYPE = 0;
    /**
     * Eight bytes compared with the manufacturer data of id 3070 in matchesScan and with the other
     * bridge in matches; readFromJson gives it a new 8-byte array when the key is absent.
     */
    public byte[] rfUuid;
    /**
     * Sent as byte 4 of each INIT handshake payload built by sendPacket; setRemoteServiceRunning
     * stores it before telling the bridge.
     */
    public boolean remoteServiceRunning;
    /**
     * Frames are routed to these by feature ordinal in onValueChanged; a null field makes that
     * feature group skip the product handling.
     */
    public ActiveSoundSettings bridgeProduct;
    public DalraDorProduct dalraDorProduct;
    public PowerControlFeature powerControlProduct;
    public CustomSoundsProduct remoteProduct;
    /**
     * Persisted in JSON and compared in matches; licence records overwrite them only with non-null
     * values, and getLicenseFor returns them directly for the two product classes.
     */
    public String dalraDorLicense;
    public String powerControlLicense;
    /**
     * 12-byte id matching bytes 8 to 19 of a licence record; a mismatch adds a UUID error, and the
     * stored array is replaced only while it is non-null.
     */
    public byte[] uuid = new byte[12];
    /**
     * Filled by onServicesFound by UUID: framed packets go out on writeCharacteristic, single raw
     * commands on commandCharacteristic, replies arrive on notifyCharacteristic, and
     * deviceInfoCharacteristic carries the version text read in onValueRead.
     */
    public BluetoothGattCharacteristic notifyCharacteristic;
    public BluetoothGattCharacteristic writeCharacteristic;
    public BluetoothGattCharacteristic commandCharacteristic;
    public BluetoothGattCharacteristic deviceInfoCharacteristic;
    /**
     * One object is reused: each licence WRITE and each disconnect call reset on it before it is
     * filled again.
     */
    public BridgeData licenseInfo;
    /** Result of parsing the last licence record: 0 when it was read, -1 before any arrived. */
    public int licenseStatus = -1;
    public final MainActivity activity;
    /**
     * Bit set choosing the next step of sendProductCommand; a RESET on feature ordinal 45 or 50
     * sets bit 1, their ACK clears bit 2, each licence record clears bit 4, sending profiles
     * clears bit 8, their N_ACK clears all, and updateActiveProduct may set it to exactly 4.
     */
    public int pendingFlags;
    /**
     * Holds the 500 ms PacketTimeoutTask that is restarted on every chunk of a frame in progress;
     * a decoded frame cancels it.
     */
    public final Handler retryHandler;
    /**
     * Attempt counter for retryHandshake; each decoded frame sets it back to 0.
     */
    public int retryCount = 0;
    /**
     * Holds the 2 s PacketTimeoutTask armed after an INIT request and after each retry; cancelled
     * by every decoded frame and on disconnect.
     */
    public final Handler timeoutHandler = new Handler();
    /**
     * Reassembly buffer created in initFields; it stays in write mode, so position is the count of
     * buffered bytes and absolute gets read the frame at index 0.
     */
    public ByteBuffer receiveBuffer;

    /**
     * Each call counts one more attempt and arms a new 2 s PacketTimeoutTask code 2. Attempt 1
     * resends INIT READ, attempt 2 turns sleep mode off, attempt 3 writes the single byte -4 to
     * commandCharacteristic. A fourth call arms nothing and shows error screen 9. Example:
     * retryCount 2 becomes 3, so the -4 byte is written.
     */
    public static void retryHandshake(BridgeDevice bridgeDevice) {
        int count = bridgeDevice.retryCount + 1;
        bridgeDevice.retryCount = count;
        if (count < 4) {
            bridgeDevice.timeoutHandler.postDelayed(new PacketTimeoutTask(bridgeDevice, 2), 2000L);
            int attempt = bridgeDevice.retryCount;
            if (attempt < 2) {
                bridgeDevice.sendPacket(FeatureId.INIT, PacketCommand.READ, null);
                return;
            } else if (attempt < 3) {
                bridgeDevice.setSleepMode(false);
                return;
            } else {
                bridgeDevice.writeValue(bridgeDevice.commandCharacteristic, new byte[]{-4});
                return;
            }
        }
        StatusFragment.showErrorType(9);
    }

    /**
     * Both Handlers bind to the looper of the thread that builds this object, so their delayed
     * tasks run there; activity is kept for getDisplayName.
     */
    public BridgeDevice() {
        MainActivity mainActivity = AppDelegate.getInstance().mainActivity;
        this.activity = mainActivity;
        this.retryHandler = new Handler();
    }

    /**
     * Only notifyCharacteristic is handled, and while a firmware update runs its bytes go to
     * FirmwareUpdater instead. Otherwise chunks are appended to receiveBuffer until a whole frame,
     * 6 head bytes plus the length in bytes 2 and 3, is present. Each complete frame is then
     * decoded, dispatched by feature ordinal and removed from the front. Anything that cannot be
     * framed ends in trimBuffer.
     */
    @Override
    public final void onValueChanged(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (!characteristic.equals(this.notifyCharacteristic)) {
            return;
        }
        if (FirmwareUpdater.getInstance().running) {
            AppDelegate.logDebug("Update received data " + DimensionUtils.toHex(value));
            FirmwareUpdater.getInstance().runStep(value);
            return;
        }
        AppDelegate.logDebug("received data with length:" + value.length + " " + DimensionUtils.toHex(value));
        parse:
        {
            // A chunk that would start an empty buffer without the byte -16 is not taken as a
            // frame start: six bytes or fewer are dropped, longer chunks are stored and then
            // searched for a header by trimBuffer.
            if (this.receiveBuffer.position() == 0 && value.length > 0 && value[0] != -16) {
                // data that does not start a packet
                if (value.length <= 6) {
                    return;
                }
                this.receiveBuffer.put(value);
            } else {
                // Read before the chunk is appended, so it reflects length bytes already buffered;
                // with more than 6 bytes held, a length above 10000 marks a broken frame and goes
                // to trimBuffer.
                int length = readLength();
                if (this.receiveBuffer.position() > 6 && length > 10000) {
                    break parse;
                }
                // More than 10000 buffered bytes without a complete frame are discarded together
                // with the new chunk, well before the 40000-byte capacity is reached.
                if (this.receiveBuffer.position() > 10000) {
                    this.receiveBuffer.clear();
                    return;
                }
                // Restarting the 500 ms timer per chunk means PacketTimeoutTask code 0 fires only
                // when the stream stalls mid-frame.
                this.retryHandler.removeCallbacksAndMessages(null);
                this.retryHandler.postDelayed(new PacketTimeoutTask(this, 0), 500L);
                this.receiveBuffer.put(value);
                // packet = 2 bytes header, 2 bytes length, feature, opcode, payload
                int packetEnd = readLength() + 6;
                // Example: length bytes giving 9 make packetEnd 15; a 10-byte first chunk returns
                // here to wait, and a following 5-byte chunk brings position to 15 and completes
                // the frame.
                if (this.receiveBuffer.position() < packetEnd) {
                    return;
                }
                // A complete frame whose first two bytes, read little-endian, are not 63984 is
                // misaligned, so trimBuffer looks for a later header.
                if (getPacketHeader() != 63984) {
                    break parse;
                }
                // Runs while a whole frame sits at the front; packetEnd is recomputed after each
                // removal, so several frames arriving in one notification are all handled.
                for (; this.receiveBuffer.position() >= packetEnd; packetEnd = readLength() + 6) {
                    int featureIndex = this.receiveBuffer.get(4) & 255;
                    int commandIndex = this.receiveBuffer.get(5) & 255;
                    // Ordinals beyond the enums cannot be mapped, so the frame is skipped whole.
                    // Example: 20 bytes held with packetEnd 15 leave remaining 5; compact moves
                    // the bytes from 15 onward to the front, and position is set back to 5.
                    if (featureIndex >= FeatureId.values().length || commandIndex >= PacketCommand.values().length) {
                        AppDelegate.logDebug("unknown packet " + featureIndex + " opcode " + commandIndex);
                        int remaining = this.receiveBuffer.position() - packetEnd;
                        this.receiveBuffer.position(packetEnd);
                        this.receiveBuffer.compact();
                        this.receiveBuffer.position(Math.max(0, remaining));
                        if (this.receiveBuffer.position() > 1 && getPacketHeader() != 63984) {
                            break parse;
                        }
                        continue;
                    }
                    Packet packet = new Packet();
                    packet.header = getPacketHeader();
                    packet.length = readLength();
                    packet.feature = FeatureId.values()[featureIndex];
                    PacketCommand packetCommand = PacketCommand.values()[commandIndex];
                    packet.command = packetCommand;
                    FeatureId featureId = (FeatureId) packet.feature;
                    // Payload is the length bytes after the 6-byte head; a length of 3 copies
                    // array indices 6 to 8.
                    byte[] payload = Arrays.copyOfRange(this.receiveBuffer.array(), 6, packet.length + 6);
                    AppDelegate.logDebug("receivePacket " + featureId + " opcode " + packetCommand + " data " + payload.length);
                    // Any decodable frame counts as a live link: both timers are cancelled and the
                    // retry count returns to 0.
                    this.retryHandler.removeCallbacksAndMessages(null);
                    this.timeoutHandler.removeCallbacksAndMessages(null);
                    this.retryCount = 0;
                    ProfileProduct product = null;
                    // Each group of feature ordinals belongs to one product; other ordinals leave
                    // product null and skip the product block below.
                    switch (featureId.ordinal()) {
                        case 5:
                        case 6:
                        case 7:
                        case 10:
                            product = this.bridgeProduct;
                            break;
                        case 17:
                        case 18:
                        case 19:
                            product = this.remoteProduct;
                            break;
                        case 45:
                        case 46:
                        case 47:
                            product = this.powerControlProduct;
                            break;
                        case 50:
                        case 51:
                        case 52:
                            product = this.dalraDorProduct;
                            break;
                        default:
                            break;
                    }
                    // Common replies are checked first, then every reply for the product goes to
                    // onProfileDataReceived, and collected error text is shown only after that
                    // call.
                    if (product != null) {
                        StringBuilder sb = new StringBuilder();
                        switch (featureId.ordinal()) {
                            case 5:
                            case 17:
                            case 46:
                            case 51:
                                // A WRITE carries the switch state in byte 0, any non-zero value
                                // meaning on; an empty payload is reported instead.
                                if (packetCommand == PacketCommand.WRITE) {
                                    if (payload.length != 0) {
                                        product.setSwitchState((payload[0] & 255) != 0);
                                    } else {
                                        sb.append("Global data error\n");
                                    }
                                }
                                break;
                            case 7:
                            case 19:
                                // A one-byte payload indexes product.profiles: index 2 selects the
                                // third profile when three exist and is reported as an error when
                                // only two do. Longer payloads are not handled here.
                                if (packetCommand == PacketCommand.WRITE) {
                                    if (payload.length == 0) {
                                        sb.append(product.getDisplayName());
                                        sb.append(" active profile error\n");
                                    } else if (payload.length == 1) {
                                        int index = payload[0] & 255;
                                        if (index < product.profiles.size()) {
                                            product.setActiveProfile((DeviceProfile) product.profiles.get(index));
                                        } else {
                                            sb.append(product.getDisplayName());
                                            sb.append(" active profile error\n");
                                        }
                                    }
                                }
                                break;
                            case 45:
                            case 50:
                                // RESET starts pairing by setting flag 1 before
                                // sendProductCommand; N_ACK zeroes pendingFlags, shows error 2 and
                                // announces the device change; ACK clears flag 2 and runs
                                // LicenseCheckTask code 1 on the UI thread.
                                if (packetCommand == PacketCommand.RESET) {
                                    this.pendingFlags |= 1;
                                    sendProductCommand(product, true);
                                } else if (packetCommand == PacketCommand.N_ACK) {
                                    this.pendingFlags = 0;
                                    StatusFragment.showErrorType(2);
                                    LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("RFDeviceInfoChanged").putExtra("object", this));
                                } else if (packetCommand == PacketCommand.ACK) {
                                    this.pendingFlags &= -3;
                                    AppDelegate.getInstance().mainActivity.runOnUiThread(new LicenseCheckTask(this, product, 1));
                                }
                                break;
                            default:
                                break;
                        }
                        product.onProfileDataReceived(featureId, packetCommand, payload);
                        if (sb.length() > 0) {
                            StatusFragment.showErrorMessage(sb.toString());
                        }
                    }
                    // Second dispatch on the same ordinal, independent of the product block, for
                    // bridge-level features.
                    switch (featureId.ordinal()) {
                        case 0:
                            // A READ from the bridge is answered with INIT READ, except for new
                            // devices or during a firmware update.
                            if (packetCommand == PacketCommand.READ && !this.isNew && !FirmwareUpdater.getInstance().running) {
                                sendPacket(FeatureId.INIT, PacketCommand.READ, null);
                            }
                            break;
                        case 1:
                            // A licence record is parsed into licenseInfo and then compared with
                            // this device's stored values; showErrors is true only when no car is
                            // selected.
                            if (packetCommand == PacketCommand.WRITE) {
                                BridgeData bridgeData = this.licenseInfo;
                                boolean showErrors = !CarFlowController.getInstance().hasSelectedCar();
                                bridgeData.reset();
                                int parseResult;
                                // Records shorter than 70 bytes, or shorter than licenseInfoLength
                                // for the software version in bytes 4 to 7, get status 1000 and
                                // skip all comparisons.
                                if (payload.length < 70) {
                                    parseResult = 1000;
                                } else if (payload.length < licenseInfoLength(ByteBuffer.wrap(payload, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getFloat())) {
                                    parseResult = 1000;
                                } else {
                                    ByteOrder order = ByteOrder.LITTLE_ENDIAN;
                                    // Fixed head: hardware version float at bytes 0 to 3 and
                                    // software version at 4 to 7, both little-endian, then the
                                    // 12-byte UUID at 8 to 19.
                                    bridgeData.hardwareVersion = ByteBuffer.wrap(payload, 0, 4).order(order).getFloat();
                                    bridgeData.softwareVersion = ByteBuffer.wrap(payload, 4, 4).order(order).getFloat();
                                    int offset = 20;
                                    bridgeData.uuid = Arrays.copyOfRange(payload, 8, 20);
                                    if (bridgeData.softwareVersion >= 0.91f) {
                                        // From version 0.91 bytes 20 to 23 hold a further int;
                                        // ByteBuffer reads big-endian, so reverseBytes gives the
                                        // little-endian value, and -1 leaves state unset.
                                        int boardNumber = ByteBuffer.wrap(Arrays.copyOfRange(payload, 20, 24)).getInt();
                                        if (boardNumber != -1) {
                                            bridgeData.state = Integer.reverseBytes(boardNumber);
                                        }
                                        offset = 24;
                                    }
                                    // licenses follow as 11 byte fields
                                    offset += 2;
                                    bridgeData.bridgeSerialNumber = BridgeData.readNullTerminatedString(payload, offset);
                                    offset += 11;
                                    bridgeData.activeSoundLicense = BridgeData.readNullTerminatedString(payload, offset);
                                    offset += 11;
                                    bridgeData.airSuspensionLicense = BridgeData.readNullTerminatedString(payload, offset);
                                    offset += 11;
                                    bridgeData.valveControlLicense = BridgeData.readNullTerminatedString(payload, offset);
                                    offset += 11;
                                    // The custom sounds field exists from 1.6; the four
                                    // power-control and DalraDor fields plus 44 further bytes
                                    // exist only from 2.0 up to but not including 10.0.
                                    if (bridgeData.softwareVersion >= 1.6f) {
                                        bridgeData.customSoundsLicense = BridgeData.readNullTerminatedString(payload, offset);
                                        offset += 11;
                                    }
                                    float bridgeSoftware = bridgeData.softwareVersion;
                                    if (bridgeSoftware >= 2.0f && bridgeSoftware < 10.0f) {
                                        bridgeData.powerControlLicense = BridgeData.readNullTerminatedString(payload, offset);
                                        offset += 11;
                                        bridgeData.powerControlSerialNumber = BridgeData.readNullTerminatedString(payload, offset);
                                        offset += 11;
                                        bridgeData.dalraDorLicense = BridgeData.readNullTerminatedString(payload, offset);
                                        offset += 11;
                                        bridgeData.dalraDorSerialNumber = BridgeData.readNullTerminatedString(payload, offset);
                                        offset += 11 + 44;
                                    }
                                    // Trace for version 2.0: strings start at 26, nine fields
                                    // reach 125, and 44 more give 169, so the car version float is
                                    // bytes 169 to 172 and carId is the UTF-8 text from 173 on.
                                    // copyOfRange pads with zeros past the end, so a record of
                                    // exactly 169 bytes yields car version 0.0. Version 0.9 gives
                                    // 22 plus 44, so offset 66.
                                    int carIdOffset = offset + 4;
                                    bridgeData.carVersion = ByteBuffer.wrap(Arrays.copyOfRange(payload, offset, carIdOffset)).order(order).getFloat();
                                    if (payload.length > carIdOffset) {
                                        bridgeData.carId = new String(Arrays.copyOfRange(payload, carIdOffset, payload.length), StandardCharsets.UTF_8);
                                    }
                                    AppDelegate.logDebug("License info \n\n HW:" + bridgeData.hardwareVersion + "\n SW:" + bridgeData.softwareVersion
                                            + "\n UUID:" + DimensionUtils.toHex(bridgeData.uuid) + "\n BoardNr:" + bridgeData.state
                                            + "\n Bridge:" + bridgeData.bridgeSerialNumber + "\n Active sound:" + bridgeData.activeSoundLicense
                                            + "\n Custom sounds:" + bridgeData.customSoundsLicense + "\n Air suspension:" + bridgeData.airSuspensionLicense
                                            + "\n Valve control:" + bridgeData.valveControlLicense + "\n Power control:" + bridgeData.powerControlLicense
                                            + "\n Power control SN:" + bridgeData.powerControlSerialNumber + "\n Pedal control:" + bridgeData.dalraDorLicense
                                            + "\n Pedal control SN:" + bridgeData.dalraDorSerialNumber + "\n Car SW:" + bridgeData.carVersion
                                            + "\n CarID:" + bridgeData.carId + "\n\n");
                                    parseResult = 0;
                                }
                                AppDelegate.logDebug("updateValuesWithData " + showErrors);
                                // Stored whether parsing worked or not: 0 after a full parse and
                                // 1000 for a record that is too short.
                                this.licenseStatus = parseResult;
                                if (parseResult == 0) {
                                    update:
                                    {
                                        String errors;
                                        boolean changed;
                                        // Hardware and UUID differences are adopted and reported,
                                        // software version changes are adopted silently, and
                                        // changed decides whether save runs at the end.
                                        if (this.hardwareVersion != bridgeData.hardwareVersion) {
                                            errors = "Bridge Hardware Error \ncurrent: " + this.hardwareVersion + "\ndetected: " + bridgeData.hardwareVersion + "\n";
                                            this.hardwareVersion = bridgeData.hardwareVersion;
                                            changed = true;
                                        } else {
                                            errors = "";
                                            changed = false;
                                        }
                                        if (this.softwareVersion != bridgeData.softwareVersion) {
                                            this.softwareVersion = bridgeData.softwareVersion;
                                            changed = true;
                                        }
                                        // Arrays.equals treats two null arrays as equal; when they
                                        // differ the error is added, but the array is replaced
                                        // only if the stored one is non-null.
                                        if ((this.uuid != null || bridgeData.uuid != null) && !Arrays.equals(this.uuid, bridgeData.uuid)) {
                                            errors = errors + "Bridge UUID Error \ncurrent: " + DimensionUtils.toHex(this.uuid) + "\ndetected: " + DimensionUtils.toHex(bridgeData.uuid) + "\n";
                                            if (this.uuid != null) {
                                                this.uuid = bridgeData.uuid;
                                                changed = true;
                                            }
                                        }
                                        String currentSerial = this.serialNumber;
                                        // Serial number differences are reported and adopted only
                                        // for devices that are not new.
                                        if ((currentSerial != null || bridgeData.bridgeSerialNumber != null) && !Objects.equals(currentSerial, bridgeData.bridgeSerialNumber) && !this.isNew) {
                                            errors = androidx.activity.m_2.k(new StringBuilder().append(errors)
                                                    .append("Bridge serial number Error \ncurrent: ")
                                                    .append(this.serialNumber).append("\ndetected: "), bridgeData.bridgeSerialNumber, "\n");
                                            this.serialNumber = bridgeData.bridgeSerialNumber;
                                            changed = true;
                                        }
                                        Car car = CarListManager.getInstance().activeCar;
                                        String carId;
                                        // A car id on the bridge that differs from the active
                                        // car's id ends the comparison here: the collected errors
                                        // are not shown, licences are not synced and save is not
                                        // called for this record.
                                        if (car != null && (carId = bridgeData.carId) != null && !carId.equals(car.carId)) {
                                            AppDelegate.logDebug("Car ID Error \ncurrent: " + car.carId + "\ndetected: " + bridgeData.carId + "\n");
                                            // With no car selected, the user sees either that the
                                            // bridge belongs to another stored car or the car
                                            // software screen, whose listener is licenseInfo.
                                            if (showErrors) {
                                                Car pairedCar = CarListManager.getInstance().findCarWithDevice(this);
                                                if (pairedCar != null && !pairedCar.equals(car)) {
                                                    String message = BridgeData.getResources().getString(R.string.this_bridge_already_is_paired_to_a_different_car_i)
                                                            + "\n\n" + pairedCar.make + "\n\n" + pairedCar.model + "\n\n" + pairedCar.engine;
                                                    StatusFragment statusFragment = new StatusFragment(5);
                                                    statusFragment.message2 = message;
                                                    StatusFragment.showScreen(statusFragment);
                                                } else {
                                                    BottomSheetFragment alertFragment = new StatusFragment(BridgeData.getResources().getString(R.string.car_software_8e906b3aba11ffd38cfc154387541645),
                                                            R.raw.task_failure,
                                                            BridgeData.getResources().getString(R.string.current_car_software_on_the_bridge_is_not_the_same));
                                                    alertFragment.listener = bridgeData;
                                                    alertFragment.message = BridgeData.getResources().getString(R.string.import_and_replace);
                                                    AppDelegate.getInstance().runWithTransition(alertFragment, TransitionType.UP_DOWN, null);
                                                }
                                            }
                                        } else {
                                            float carVersion = bridgeData.carVersion;
                                            // Car version 0.0 with a known bridge serial counts as
                                            // no car data. Without an active car nothing further
                                            // happens; with one, its version is reset to 0.0, and
                                            // when the record names a car id the car_software
                                            // update starts and the rest is skipped.
                                            if (carVersion == 0.0f && bridgeData.bridgeSerialNumber != null) {
                                                errors = androidx.activity.m_2.i(errors, "No car data found on the bridge\n");
                                                if (car == null) {
                                                    break update;
                                                }
                                                car.setVersion(0.0f);
                                                if (bridgeData.carId != null) {
                                                    FirmwareUpdater.getInstance().startUpdate("car_software", this, new ProgressCallback(car, showErrors));
                                                    break update;
                                                }
                                            } else if (car != null && bridgeData.carId != null && carVersion > 0.0f && carVersion != car.version) {
                                                FirmwareUpdater.getInstance().fetchCarUpdate(bridgeData.carId, bridgeData.bridgeSerialNumber, false, new b0_2(bridgeData, car, 28));
                                            }
                                            // Only saved devices sync licences into the car and
                                            // adopt non-null power-control and DalraDor licences,
                                            // so a record without them never erases stored ones.
                                            if (!this.isNew) {
                                                bridgeData.syncLicenses(this, car);
                                                String powerLicense = bridgeData.powerControlLicense;
                                                if (powerLicense != null && !powerLicense.equals(this.powerControlLicense)) {
                                                    this.powerControlLicense = bridgeData.powerControlLicense;
                                                    changed = true;
                                                }
                                                String pedalLicense = bridgeData.dalraDorLicense;
                                                if (pedalLicense != null && !pedalLicense.equals(this.dalraDorLicense)) {
                                                    this.dalraDorLicense = bridgeData.dalraDorLicense;
                                                    changed = true;
                                                }
                                                if (showErrors && !errors.isEmpty()) {
                                                    StatusFragment.showErrorMessage(errors);
                                                }
                                                if (changed) {
                                                    save();
                                                }
                                            }
                                        }
                                    }
                                }
                                // Runs for every licence WRITE, parsed or not: listeners hear of
                                // the change and flag 4 is cleared.
                                LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("RFDeviceInfoChanged").putExtra("object", this));
                                this.pendingFlags &= -5;
                                sendProductCommand(product, true);
                            } else if (packetCommand == PacketCommand.ACK || packetCommand == PacketCommand.N_ACK) {
                                LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("bridge license notification").putExtra("object", this)
                                        .putExtra("opcode", packetCommand.ordinal()).putExtra("data", payload));
                            }
                            break;
                        case 3:
                            LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("diagnosis info received").putExtra("object", payload));
                            break;
                        case 4:
                            LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("remote service data received").putExtra("object", payload).putExtra("opcode", packetCommand.ordinal()));
                            break;
                        case 8:
                            if (packetCommand == PacketCommand.WRITE) {
                                // Sound module info needs at least 30 bytes and a current sound
                                // module; the detected module inherits the current list of
                                // available sounds.
                                if (payload.length >= 30) {
                                    SoundModuleDevice soundModule = getSoundModule();
                                    if (soundModule == null) {
                                        break;
                                    }
                                    SoundModuleDevice soundModuleDevice = new SoundModuleDevice(payload);
                                    soundModuleDevice.availableSounds = soundModule.availableSounds;
                                    // Any id other than 2 is accepted; id 2 is rejected with error
                                    // screen 7 when its hardware version exceeds 2.0, otherwise
                                    // with the incompatibility message.
                                    if (soundModuleDevice.soundModuleId != 2) {
                                        // close status screens of type 7 that are still open
                                        FragmentManager fragmentManager = AppDelegate.getInstance().mainActivity.getSupportFragmentManager();
                                        // Back-stack fragments are looked up from the top down by
                                        // a tag equal to their index.
                                        int fragmentIndex = fragmentManager.getBackStackEntryCount();
                                        while (--fragmentIndex >= 0) {
                                            Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(fragmentIndex));
                                            if (fragment != null && fragment.getClass() == StatusFragment.class) {
                                                StatusFragment statusFragment = (StatusFragment) fragment;
                                                if (statusFragment.currentState == 7) {
                                                    statusFragment.dismiss();
                                                }
                                            }
                                        }
                                        // For a different module, changed notes an id change or a
                                        // difference in type, level or enabled state of any of the
                                        // first four speakers; SoundModuleFragment opens only on
                                        // an id change and only when it is not already the current
                                        // screen.
                                        if (!soundModule.isSameProduct(soundModuleDevice)) {
                                            AppDelegate.logDebug("new sound module");
                                            boolean changed = false;
                                            if (soundModuleDevice.soundModuleId != soundModule.soundModuleId) {
                                                AppDelegate.logDebug("current sound module: " + soundModule.soundModuleId + " new: " + soundModuleDevice.soundModuleId);
                                                changed = true;
                                            }
                                            for (int speakerIndex = 0; speakerIndex < 4; speakerIndex++) {
                                                if (speakerIndex < soundModule.speakers.size()) {
                                                    SpeakerConfig currentSpeaker = (SpeakerConfig) soundModule.speakers.get(speakerIndex);
                                                    SpeakerConfig detectedSpeaker = (SpeakerConfig) soundModuleDevice.speakers.get(speakerIndex);
                                                    if (currentSpeaker.type != detectedSpeaker.type || currentSpeaker.level != detectedSpeaker.level || currentSpeaker.enabled != detectedSpeaker.enabled) {
                                                        AppDelegate.logDebug("Speaker changed " + DimensionUtils.toHex(((SpeakerConfig) soundModule.speakers.get(speakerIndex)).data) + " " + DimensionUtils.toHex(((SpeakerConfig) soundModuleDevice.speakers.get(speakerIndex)).data));
                                                        changed = true;
                                                    }
                                                }
                                            }
                                            if (changed && soundModule.soundModuleId != soundModuleDevice.soundModuleId
                                                    && !(AppDelegate.getInstance().getCurrentFragment() instanceof SoundModuleFragment)) {
                                                AppDelegate.getInstance().runWithTransition(new SoundModuleFragment(this), TransitionType.UP_DOWN, null);
                                            }
                                            // The detected module replaces the stored one in each
                                            // sound product present.
                                            updateSoundModule(soundModuleDevice, null);
                                        } else {
                                            AppDelegate.logDebug("sound module was the same " + soundModule.profiles.size());
                                        }
                                        // The broadcast carries the previous module object and is
                                        // sent even when the module was the same.
                                        LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("RFDeviceConnectionStateChanged").putExtra("object", soundModule));
                                    } else if (soundModuleDevice.hardwareVersion > 2.0f) {
                                        StatusFragment.showErrorType(7);
                                    } else {
                                        StatusFragment.showErrorMessage(Product.getResources().getString(R.string.detected_sound_module_is_not_compatible));
                                    }
                                }
                            } else if (packetCommand == PacketCommand.N_ACK) {
                                if (payload.length >= 1) {
                                    // Byte 0 is the bridge's error code: 1, 2 or 4, 16, 17 and 18
                                    // have messages, and any other code shows nothing.
                                    int errorCode = payload[0] & 255;
                                    int messageId;
                                    if (errorCode == 1) {
                                        messageId = R.string.you_selected_sound_is_corrupted_and_cannot_be_play;
                                    } else if (errorCode == 2 || errorCode == 4) {
                                        messageId = R.string.there_was_a_problem_with_your_selected_sound_pleas;
                                    } else if (errorCode == 16) {
                                        messageId = R.string.there_is_not_enough_space_on_the_sound_module_remo;
                                    } else if (errorCode == 17) {
                                        messageId = R.string.there_is_a_memory_problem_on_the_sound_module_plea;
                                    } else if (errorCode == 18) {
                                        messageId = R.string.there_was_a_problem_with_your_selected_sound_and_c;
                                    } else {
                                        messageId = 0;
                                    }
                                    String string = messageId != 0 ? Product.getResources().getString(messageId) : null;
                                    if (string != null) {
                                        String title = Product.getResources().getString(R.string.sound_module);
                                        StatusFragment.showScreen(new StatusFragment(title, R.raw.task_failure, string));
                                    }
                                }
                            } else if (packetCommand == PacketCommand.ACK && payload.length >= 1) {
                                // ACK reports which sound played as the unsigned value of byte 0.
                                int soundIndex = payload[0] & 255;
                                LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("sound module sound did play").putExtra("object", soundIndex));
                            }
                            break;
                        case 9: {
                            SoundModuleDevice soundModule = getSoundModule();
                            if (packetCommand == PacketCommand.ACK) {
                                // Removal confirmation: the payload must be the 16-byte sound
                                // name, otherwise N_ACK is sent back. A found sound is removed
                                // from a copy of the profile list, saved through updateSoundModule
                                // and acknowledged; an unknown name gets no reply.
                                if (payload.length != 16) {
                                    sendPacket(FeatureId.SOUND_MODULE_FLASH, PacketCommand.N_ACK, null);
                                } else {
                                    String soundName = new String(payload).trim();
                                    ArrayList sounds = new ArrayList(soundModule.profiles);
                                    SoundItem soundItem = (SoundItem) soundModule.findProfile(soundName);
                                    if (soundItem != null) {
                                        sounds.remove(soundItem);
                                        updateSoundModule(soundModule, sounds);
                                        sendPacket(FeatureId.SOUND_MODULE_FLASH, PacketCommand.ACK, null);
                                        LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("sound module sound did remove").putExtra("object", soundName));
                                    }
                                }
                            } else if (packetCommand == PacketCommand.N_ACK && payload.length >= 2) {
                                // Little-endian code over bytes 0 and 1: bytes 0x34 and 0x12 give
                                // 0x1234, shown as 4660.
                                int errorCode = (payload[1] & 255) << 8 | payload[0] & 255;
                                StatusFragment.showErrorMessage(Product.getResources().getString(R.string.there_was_a_problem_with_your_request_please_try_a)
                                        + "\n\n" + Product.getResources().getString(R.string.error_code) + " " + errorCode);
                            }
                            break;
                        }
                        case 13:
                            // The payload is shown as text decoded with the platform default
                            // charset.
                            InfoDialog.show("Message", new String(payload));
                            break;
                        case 14: {
                            if (packetCommand == PacketCommand.WRITE) {
                                // One ButtonData per full 16 bytes, with a trailing partial record
                                // ignored; a 40-byte payload gives 2 scenes.
                                int count = payload.length / 16;
                                ArrayList buttons = new ArrayList();
                                for (int index = 0; index < count; index++) {
                                    int start = index * 16;
                                    buttons.add(new ButtonData(Arrays.copyOfRange(payload, start, start + 16)));
                                }
                                Car activeCar = CarListManager.getInstance().activeCar;
                                if (activeCar == null) {
                                    break;
                                }
                                // The active car's scenes are replaced and saved only when the
                                // count differs or any scene fails isSameAs at the same index.
                                boolean sameScenes = false;
                                if (buttons.size() == activeCar.scenes.size()) {
                                    sameScenes = true;
                                    for (int index = 0; index < activeCar.scenes.size(); index++) {
                                        if (!((ButtonData) activeCar.scenes.get(index)).isSameAs((ButtonData) buttons.get(index))) {
                                            sameScenes = false;
                                            break;
                                        }
                                    }
                                }
                                if (!sameScenes) {
                                    activeCar.setScenes(buttons);
                                    activeCar.save();
                                }
                                break;
                            }
                            // Beyond WRITE, only ACK and N_ACK with exactly one 16-byte record
                            // continue; they report a scene run.
                            if ((packetCommand != PacketCommand.ACK && packetCommand != PacketCommand.N_ACK) || payload.length != 16) {
                                break;
                            }
                            ButtonData buttonData = new ButtonData(payload);
                            String action;
                            // N_ACK, an unknown product name, or an ACTIVE product without a
                            // bluetoothDevice broadcasts sceneIgnored. A product not in ACTIVE
                            // state broadcasts sceneExecuted. An ACTIVE product with a
                            // bluetoothDevice handles the scene itself, and nothing is broadcast.
                            if (packetCommand != PacketCommand.N_ACK) {
                                Car sceneCar = CarListManager.getInstance().activeCar;
                                ProfileProduct sceneProduct = sceneCar != null ? sceneCar.findProduct(buttonData.name) : null;
                                if (sceneProduct != null) {
                                    if (sceneProduct.smartControlState != SmartControlState.ACTIVE) {
                                        action = "sceneExecuted";
                                    } else {
                                        if (sceneProduct.getSettings().bluetoothDevice != null) {
                                            sceneProduct.onSceneCommand(buttonData);
                                            break;
                                        }
                                        action = "sceneIgnored";
                                    }
                                } else {
                                    action = "sceneIgnored";
                                }
                            } else {
                                action = "sceneIgnored";
                            }
                            LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent(action).putExtra("object", buttonData));
                            break;
                        }
                        case 15:
                            LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("auto detection notification").putExtra("object", payload).putExtra("opcode", packetCommand.ordinal()));
                            break;
                        case 16:
                            LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("showroom data received").putExtra("object", payload));
                            break;
                        case 30:
                            // Only a CHECK whose byte 0 is 1 is logged; other replies for this
                            // feature are ignored.
                            if (packetCommand == PacketCommand.CHECK && payload.length >= 1 && (payload[0] & 255) == 1) {
                                AppDelegate.logDebug("Sleep mode has been activated");
                            }
                            break;
                        default:
                            break;
                    }
                    // drop the handled packet from the buffer
                    int remaining = this.receiveBuffer.position() - packetEnd;
                    this.receiveBuffer.position(packetEnd);
                    this.receiveBuffer.compact();
                    this.receiveBuffer.position(Math.max(0, remaining));
                    // Two or more leftover bytes that do not start with 63984 are misaligned and
                    // go to trimBuffer; a single leftover byte waits for more data.
                    if (this.receiveBuffer.position() > 1 && getPacketHeader() != 63984) {
                        AppDelegate.logDebug("buffer overflow " + this.receiveBuffer.position() + " " + DimensionUtils.toHex(this.receiveBuffer.array()));
                        break parse;
                    }
                }
                // Leaving the loop normally means at most a partial frame remains, so trimBuffer
                // is not needed.
                return;
            }
        }
        // Reached by every break out of parse, and after storing a longer chunk that did not start
        // with -16.
        trimBuffer();
    }

    /**
     * Acts only on the characteristic with deviceInfoCharacteristic's UUID, and only while
     * connectionState is not 5, so a repeated read on the same connection does nothing. The first
     * character of the value is dropped and the rest parsed as a float, so a value of V1.3 gives
     * 1.3.
     */
    @Override
    public final void onValueRead(BluetoothGattCharacteristic characteristic) {
        if (characteristic.getUuid().toString().equalsIgnoreCase("00002a28-0000-1000-8000-00805f9b34fb") && this.connectionState != 5) {
            setState(5);
            float parseFloat = Float.parseFloat(new String(characteristic.getValue()).substring(1));
            AppDelegate.logDebug("detectedBluetoothVersion " + parseFloat);
            // A changed version is saved only for devices that are not new.
            if (parseFloat != this.bluetoothVersion) {
                this.bluetoothVersion = parseFloat;
                if (!this.isNew) {
                    save();
                }
            }
            LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("RFDeviceConnectionStateChanged").putExtra("object", this));
            // New devices and running updates stop here; others send INIT READ and arm the 2 s
            // PacketTimeoutTask code 1.
            if (this.isNew || FirmwareUpdater.getInstance().running) {
                return;
            }
            sendPacket(FeatureId.INIT, PacketCommand.READ, null);
            this.timeoutHandler.removeCallbacksAndMessages(null);
            this.timeoutHandler.postDelayed(new PacketTimeoutTask(this, 1), 2000L);
        }
    }

    /**
     * A device whose name contains either update-mode name starts the bridge_BLE firmware update
     * unless one already runs. Characteristics are then taken from the two services by UUID, and
     * notifications are enabled on the one that onValueChanged listens to.
     */
    @Override
    public final void onServicesFound(BluetoothGatt bluetoothGatt) {
        if ((this.bluetoothDevice.getName().contains("Maxhaust BDFU") || this.bluetoothDevice.getName().contains("DfuTarg")) && !FirmwareUpdater.getInstance().running) {
            ArrayList files = new ArrayList();
            files.add("bridge_BLE");
            FirmwareUpdater.getInstance().start(files, this, false);
        }
        for (BluetoothGattService service : this.gatt.getServices()) {
            if (service.getUuid().toString().equals("00000001-0000-0000-0000-0000ffe00000")) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    if (characteristic.getUuid().toString().equalsIgnoreCase("00000002-0000-0000-0000-0000FFE00000")) {
                        this.commandCharacteristic = characteristic;
                    } else if (characteristic.getUuid().toString().equalsIgnoreCase("00000003-0000-0000-0000-0000FFE00000")) {
                        this.writeCharacteristic = characteristic;
                    } else if (characteristic.getUuid().toString().equalsIgnoreCase("00000004-0000-0000-0000-0000FFE00000")) {
                        this.notifyCharacteristic = characteristic;
                        RfDevice.enableNotifications(bluetoothGatt, characteristic);
                    }
                }
            } else if (service.getUuid().toString().equals("0000180a-0000-1000-8000-00805f9b34fb")) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    if (characteristic.getUuid().toString().equals("00002a28-0000-1000-8000-00805f9b34fb")) {
                        this.deviceInfoCharacteristic = characteristic;
                    }
                }
            }
        }
    }

    /**
     * Style 1 maps to calm, 2 to beast, and any other value to off. The request carries the app
     * identifier, the bridge serial number and the style, and the Downloader result goes to
     * CallbackDispatcher code 2 with the recommendation task. Nothing is requested without a sound
     * module.
     */
    public final void requestSoundDownload(int soundStyle, RecommendationTask recommendationTask) {
        if (getSoundModule() == null) {
            return;
        }
        String style = "off";
        if (soundStyle == 1) {
            style = "calm";
        } else if (soundStyle == 2) {
            style = "beast";
        }
        String url = "https://www.vendor.example/app/app_download.php?available_sounds=sounds&app_name=" + AppDelegate.appIdentifier + "&license=" + this.serialNumber + "&style=" + style;
        CallbackDispatcher callbackDispatcher = new CallbackDispatcher(this, 2, recommendationTask);
        new Downloader(url, false, callbackDispatcher);
    }

    /**
     * Power-control and DalraDor return the licence strings kept here; other classes return the
     * serial number of the inherited product, or null when there is none.
     */
    public final String getLicenseFor(Class cls) {
        if (cls == PowerControlFeature.class) {
            return this.powerControlLicense;
        }
        if (cls == DalraDorProduct.class) {
            return this.dalraDorLicense;
        }
        return super.getProduct(cls) != null ? super.getProduct(cls).serialNumber : null;
    }

    /**
     * Links the car's product of the given class to this bridge and decides whether it stays in
     * use. Once a licence record has set bridgeSerialNumber, a licensed product becomes ACTIVE
     * when serial is non-null and INACTIVE otherwise, and an unlicensed one gives null. Before any
     * record, only an already ACTIVE product is returned.
     */
    public final ProfileProduct updateActiveProduct(String serial, Class cls, Car car) {
        ProfileProduct profileProduct = car.findProductByClass(cls);
        if (profileProduct != null) {
            profileProduct.linkedDevice = this;
            BridgeData bridgeData = this.licenseInfo;
            String bridgeSerial = bridgeData.bridgeSerialNumber;
            SmartControlState activeState = SmartControlState.ACTIVE;
            if (bridgeSerial != null) {
                if (bridgeData.getLicenseFor(profileProduct) != null) {
                    SmartControlState newState = serial != null ? activeState : SmartControlState.INACTIVE;
                    if (profileProduct.smartControlState != newState) {
                        profileProduct.setSmartControlState(newState);
                    }
                    // An ACTIVE product whose serial differs from the record's is registered
                    // again: pendingFlags becomes exactly 4, dropping other steps, and
                    // sendProductCommand sends the item number with serial 0.
                    if (newState == activeState && !profileProduct.serialNumber.equals(serial)) {
                        this.pendingFlags = 4;
                        sendProductCommand(profileProduct, false);
                    }
                    return profileProduct;
                }
            } else if (profileProduct.smartControlState == activeState) {
                return profileProduct;
            }
        }
        return null;
    }

    /**
     * bridgeProduct is preferred when both sound products exist; null when neither does.
     */
    public final SoundModuleDevice getSoundModule() {
        ActiveSoundSettings activeSoundSettings = this.bridgeProduct;
        if (activeSoundSettings != null) {
            return activeSoundSettings.soundModule;
        }
        CustomSoundsProduct customSoundsProduct = this.remoteProduct;
        if (customSoundsProduct != null) {
            return customSoundsProduct.soundModule;
        }
        return null;
    }

    /**
     * Frames the payload after the header 63984, the 2-byte payload length and the feature and
     * command ordinals, then writes it in pieces. Nothing is sent when trySend rejects the data or
     * maxPayload is 0; the 0 check also keeps the chunk loop from never advancing.
     */
    public final void sendPacket(FeatureId featureId, PacketCommand packetCommand, byte[] data) {
        byte[] payload;
        if (!trySend(data)) {
            return;
        }
        if (data == null) {
            data = new byte[0];
        }
        // INIT, and BRIDGE with READ, ignore the given data and send a 9-byte handshake payload: 4
        // bytes of app id, 1 byte for remoteServiceRunning, then the app version float.
        if (featureId != FeatureId.INIT && (featureId != FeatureId.BRIDGE || packetCommand != PacketCommand.READ)) {
            payload = data;
        } else {
            int clientId = AppDelegate.getInstance().settings.appId;
            byte[] bytes = DimensionUtils.toBytes(clientId, 4);
            ByteBuffer allocate = ByteBuffer.allocate(9);
            allocate.put(bytes);
            allocate.put((byte) (this.remoteServiceRunning ? 1 : 0));
            int floatToIntBits = Float.floatToIntBits(AppDelegate.appVersion);
            // The float's bits are written low byte first by hand, independent of the ByteBuffer's
            // order.
            allocate.put(new byte[]{(byte) floatToIntBits, (byte) (floatToIntBits >> 8), (byte) (floatToIntBits >> 16), (byte) (floatToIntBits >> 24)});
            payload = allocate.array();
        }
        ByteBuffer packet = ByteBuffer.allocate(payload.length + 6);
        packet.put(DimensionUtils.toBytes(63984, 2));
        packet.put(DimensionUtils.toBytes(payload.length, 2));
        packet.put((byte) featureId.ordinal());
        packet.put((byte) packetCommand.ordinal());
        packet.put(payload);
        if (this.maxPayload == 0) {
            return;
        }
        // split into chunks of at most maxPayload bytes
        int sent = 0;
        // Example: a 9-byte payload makes a 15-byte packet, written once with maxPayload 20, or as
        // writes of 6, 6 and 3 bytes with maxPayload 6.
        while (sent < packet.capacity()) {
            int min = Math.min(this.maxPayload, packet.capacity() - sent);
            ByteBuffer chunk = ByteBuffer.allocate(min);
            chunk.put(packet.array(), sent, min);
            sent += min;
            writeValue(this.writeCharacteristic, chunk.array());
        }
    }

    /**
     * Payload is the profile count in one byte, then each profile's data in list order, sent as
     * CHECK on the feature from the product's getInitState. On IOException the error is only
     * logged and nothing is sent.
     */
    public final void sendProfiles(ProfileProduct profileProduct) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byteArrayOutputStream.write(DimensionUtils.toBytes(profileProduct.profiles.size(), 1));
            Iterator it = profileProduct.profiles.iterator();
            while (it.hasNext()) {
                byteArrayOutputStream.write(((DeviceProfile) it.next()).data);
            }
            sendPacket(profileProduct.getInitState(), PacketCommand.CHECK, byteArrayOutputStream.toByteArray());
        } catch (IOException e) {
            AppDelegate.logDebug("Error sending profiles " + e);
        }
    }

    /**
     * Each call performs only the highest pending step, in the order flag 1, 2, 8, 4; the flow
     * advances when pendingFlags changes and the method is called again. A null product does
     * nothing; otherwise the product is linked here and stored in its field if that field was
     * empty.
     */
    public final void sendProductCommand(ProfileProduct profileProduct, boolean sendSerial) {
        if (profileProduct == null) {
            return;
        }
        if (this.powerControlProduct == null && (profileProduct instanceof PowerControlFeature)) {
            this.powerControlProduct = (PowerControlFeature) profileProduct;
        } else if (this.dalraDorProduct == null && (profileProduct instanceof DalraDorProduct)) {
            this.dalraDorProduct = (DalraDorProduct) profileProduct;
        }
        profileProduct.linkedDevice = this;
        // flag 1: pairing, 2: send serial to the RF module, 8: send profiles, 4: register product at the bridge
        if (AppDelegate.hasFlag(this.pendingFlags, 1)) {
            // Pairing needs the product's own Bluetooth device; without one a scan starts and the
            // step waits. A DalraDor product of a type other than 1 skips pairing: flag 1 is
            // cleared and the call repeats for the next flag.
            if (profileProduct.getSettings().bluetoothDevice == null) {
                BleScanner.getInstance().scanDevice(profileProduct.getSettings(), true);
                return;
            }
            if (profileProduct instanceof DalraDorProduct) {
                if (((DalraDorProduct) profileProduct).dalraDorType != 1) {
                    this.pendingFlags &= -2;
                    sendProductCommand(profileProduct, sendSerial);
                    return;
                }
            }
            ((app.dalrador.pages.RfDevice) profileProduct).sendCommand(RfCommand.ENTER_PAIRING_MODE, null);
        } else if (AppDelegate.hasFlag(this.pendingFlags, 2)) {
            // A raw 10-byte command on commandCharacteristic, not a framed packet: byte 0 is 100,
            // byte 1 is 8 for DalraDor or 4 for power control, and bytes 2 to 9 are the serial
            // fixed to 8 bytes. Other product types only show an error.
            byte[] command = new byte[10];
            command[0] = 100;
            if (profileProduct instanceof DalraDorProduct) {
                command[1] = 8;
            } else if (profileProduct instanceof PowerControlFeature) {
                command[1] = 4;
            } else {
                StatusFragment.showErrorMessage("Unknown Product " + profileProduct);
                return;
            }
            System.arraycopy(DimensionUtils.toFixedBytes(8, profileProduct.serialNumber), 0, command, 2, 8);
            writeValue(this.commandCharacteristic, command);
        } else if (AppDelegate.hasFlag(this.pendingFlags, 8)) {
            AppDelegate.logDebug("send profiles....");
            // Flag 8 is cleared right after sending, and LicenseCheckTask code 0 runs 500 ms later
            // on the calling thread's looper.
            sendProfiles(profileProduct);
            this.pendingFlags &= -9;
            new Handler().postDelayed(new LicenseCheckTask(this, profileProduct, 0), 500L);
        } else if (AppDelegate.hasFlag(this.pendingFlags, 4)) {
            // Registration payload: the item number as one byte, then the serial fixed to 11
            // bytes, or the text 0 when sendSerial is false. Flag 4 stays set until the next
            // licence record arrives.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                byteArrayOutputStream.write((byte) profileProduct.getItemNumber());
                String serial = profileProduct.serialNumber;
                if (!sendSerial) {
                    serial = "0";
                }
                byteArrayOutputStream.write(DimensionUtils.toFixedBytes(11, serial));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            sendPacket(FeatureId.BRIDGE, PacketCommand.WRITE, byteArrayOutputStream.toByteArray());
        }
    }

    /**
     * With sounds null the given module replaces the stored one; otherwise the stored module is
     * kept and gets the new profile list. Each sound product present is updated and saved.
     */
    public final void updateSoundModule(SoundModuleDevice soundModuleDevice, ArrayList sounds) {
        ActiveSoundSettings activeSoundSettings = this.bridgeProduct;
        if (activeSoundSettings != null) {
            if (sounds != null) {
                activeSoundSettings.soundModule.setProfiles(sounds, true);
            } else {
                activeSoundSettings.soundModule = soundModuleDevice;
            }
            this.bridgeProduct.save();
        }
        CustomSoundsProduct customSoundsProduct = this.remoteProduct;
        if (customSoundsProduct != null) {
            if (sounds != null) {
                customSoundsProduct.soundModule.setProfiles(sounds, true);
            } else {
                customSoundsProduct.soundModule = soundModuleDevice;
            }
            this.remoteProduct.save();
        }
    }

    /**
     * Refreshes both licensed product fields from the car with the serial numbers of the last
     * licence record; a field becomes null when updateActiveProduct declines the product. A null
     * car changes nothing.
     */
    public final void loadProducts(Car car) {
        if (car == null) {
            return;
        }
        this.powerControlProduct = (PowerControlFeature) updateActiveProduct(this.licenseInfo.powerControlSerialNumber, PowerControlFeature.class, car);
        this.dalraDorProduct = (DalraDorProduct) updateActiveProduct(this.licenseInfo.dalraDorSerialNumber, DalraDorProduct.class, car);
    }

    /**
     * True only when no firmware update runs and getInitState returns null.
     */
    @Override
    public final boolean createDefaultProfiles() {
        return !FirmwareUpdater.getInstance().running && getInitState() == null;
    }

    /**
     * In update mode, with either update-mode name in the device name, this drives the firmware
     * updater: it starts the bridge_BLE update, or passes a null step to one already running.
     * Otherwise the inherited behaviour runs.
     */
    @Override
    public final void getMaxProfileCount() {
        if (this.bluetoothDevice.getName().contains("Maxhaust BDFU") || this.bluetoothDevice.getName().contains("DfuTarg")) {
            if (!FirmwareUpdater.getInstance().running) {
                FirmwareUpdater.getInstance().start(Collections.singletonList("bridge_BLE"), this, false);
                return;
            } else {
                FirmwareUpdater.getInstance().runStep(null);
                return;
            }
        }
        super.getMaxProfileCount();
    }

    /**
     * Returns the fixed UUID string only when a DalraDor product exists with autoUnlock set, a
     * linked device and ACTIVE state; otherwise null, which createDefaultProfiles needs before it
     * can return true.
     */
    @Override
    public final String getInitState() {
        DalraDorProduct dalraDorProduct = this.dalraDorProduct;
        if (dalraDorProduct != null && dalraDorProduct.autoUnlock && dalraDorProduct.linkedDevice != null && dalraDorProduct.smartControlState == SmartControlState.ACTIVE) {
            return "00000001-0000-1000-8000-00805f9b34fb";
        }
        return null;
    }

    /**
     * After a descriptor write this reads deviceInfoCharacteristic; its value reaches onValueRead,
     * which starts the INIT handshake.
     */
    @Override
    public final void onDescriptorWritten(BluetoothGatt bluetoothGatt) {
        bluetoothGatt.readCharacteristic(this.deviceInfoCharacteristic);
    }

    /**
     * Caches the two sound products from the inherited lookup, since getProduct here overrides
     * only power control and DalraDor.
     */
    @Override
    public final void getDefaultMode() {
        this.bridgeProduct = (ActiveSoundSettings) getProduct(ActiveSoundSettings.class);
        this.remoteProduct = (CustomSoundsProduct) getProduct(CustomSoundsProduct.class);
    }

    /**
     * Finds the first position where both header bytes occur in the buffered data and moves
     * everything from there to the front; with none found, or fewer than 2 bytes held, the buffer
     * is emptied. Example: 10 bytes held with a header at 4 leave 6 bytes at 0 to 5 and position
     * 6.
     */
    public final void trimBuffer() {
        byte[] header = DimensionUtils.toBytes(63984, 2);
        byte[] data = this.receiveBuffer.array();
        // find the next packet header in the buffered data
        int start = 0;
        while (true) {
            if (start > this.receiveBuffer.position() - 2) {
                start = -1;
                break;
            }
            if (data[start] == header[0] && data[start + 1] == header[1]) {
                break;
            }
            start++;
        }
        AppDelegate.logDebug("adjustBufferIfNeeded " + start + " " + DimensionUtils.toHex(header) + " " + DimensionUtils.toHex(data));
        if (start == -1) {
            this.receiveBuffer.clear();
        } else {
            // move the packet start to the front and keep the buffer's capacity
            int remaining = this.receiveBuffer.position() - start;
            // Copying within one array is defined for overlapping ranges, and the limit stays at
            // capacity because no compact or flip is used.
            System.arraycopy(data, start, data, 0, remaining);
            this.receiveBuffer.position(remaining);
        }
        // A front frame claiming more than 10000 bytes is dropped as well, matching the limit used
        // in onValueChanged.
        if (readLength() > 10000) {
            this.receiveBuffer.clear();
        }
    }

    /**
     * Little-endian 16-bit length from buffer bytes 2 and 3, so 0x10 then 0x00 give 16; absolute
     * gets leave the position unchanged.
     */
    public final int readLength() {
        return (this.receiveBuffer.get(3) & 255) << 8 | this.receiveBuffer.get(2) & 255;
    }

    /**
     * Minimum licence record size: 66 bytes before 0.91 and 70 from it, plus 11 from 1.6, plus 88
     * from 2.0 up to but not including 10.0. Example: 1.6 needs 81 bytes, 2.5 needs 169, and 10.0
     * needs 81.
     */
    private static int licenseInfoLength(float softwareVersion) {
        int length = softwareVersion >= 0.91f ? 70 : 66;
        if (softwareVersion >= 1.6f) {
            length += 11;
        }
        if (softwareVersion >= 2.0f && softwareVersion < 10.0f) {
            length += 88;
        }
        return length;
    }

    /**
     * Writes the bytes on writeCharacteristic without framing or chunking.
     */
    public final void writeRaw(byte[] data) {
        writeValue(this.writeCharacteristic, data);
    }

    /**
     * A single unframed byte on commandCharacteristic: -6 enables sleep mode and -5 disables it;
     * retryHandshake sends the latter on its second attempt.
     */
    public final void setSleepMode(boolean enabled) {
        byte[] command = {enabled ? (byte) -6 : (byte) -5};
        writeValue(this.commandCharacteristic, command);
    }

    /**
     * The flag is stored before sending, so later handshake payloads carry it; the bridge gets a
     * 2-byte REMOTE_SERVICE WRITE of 256 when running and 0 otherwise.
     */
    public final void setRemoteServiceRunning(boolean running) {
        this.remoteServiceRunning = running;
        int value = running ? 256 : 0;
        sendPacket(FeatureId.REMOTE_SERVICE, PacketCommand.WRITE, DimensionUtils.toBytes(value, 2));
        AppDelegate.logDebug("setRemoteServiceIsRunning: " + running);
    }

    /**
     * Little-endian 16-bit value of buffer bytes 0 and 1, compared with 63984 to check frame
     * alignment.
     */
    public final int getPacketHeader() {
        return (this.receiveBuffer.get(1) & 255) << 8 | this.receiveBuffer.get(0) & 255;
    }

    @Override
    public final int getItemNumber() {
        return 1;
    }

    @Override
    public final int getIconResId() {
        return R.drawable.bridge_licence;
    }

    @Override
    public final String getDisplayName() {
        return this.activity.getString(R.string.Bridge);
    }

    /**
     * Each call replaces receiveBuffer with a new empty one, discarding any partial frame; these
     * fields are set before the inherited initialisation runs.
     */
    @Override
    public final void initFields() {
        this.receiveBuffer = ByteBuffer.allocate(40000);
        // A dropped link keeps the record: onDisconnected resets it, and the licence retries count on.
        if (this.licenseInfo == null) {
            this.licenseInfo = new BridgeData();
        }
        super.initFields();
    }

    /**
     * Missing keys give a new 12-byte uuid, a new 8-byte rfUuid and null licences; a JSONException
     * is rethrown unchecked after the inherited fields were read.
     */
    @Override
    public final void readFromJson(JSONObject jsonObject) {
        super.readFromJson(jsonObject);
        try {
            this.uuid = jsonObject.has("UUID") ? DimensionUtils.fromHex(jsonObject.getString("UUID")) : new byte[12];
            this.rfUuid = jsonObject.has("RF_UUID") ? DimensionUtils.fromHex(jsonObject.getString("RF_UUID")) : new byte[8];
            this.powerControlLicense = jsonObject.has("powerControlLicense") ? jsonObject.getString("powerControlLicense") : null;
            this.dalraDorLicense = jsonObject.has("dalraDorLicense") ? jsonObject.getString("dalraDorLicense") : null;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the keys that readFromJson reads; with org.json, putting a null licence removes its
     * key, which reads back as null. Errors are only logged.
     */
    @Override
    public final JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("UUID", DimensionUtils.toHex(this.uuid));
            json.put("RF_UUID", DimensionUtils.toHex(this.rfUuid));
            json.put("powerControlLicense", this.powerControlLicense);
            json.put("dalraDorLicense", this.dalraDorLicense);
        } catch (JSONException e) {
            AppDelegate.logDebug(e);
        }
        return json;
    }

    /**
     * Needs a scan record of at least 62 bytes with exactly one service UUID. A device whose name
     * equals either update-mode name matches on the update service UUID alone, with no id check.
     * Otherwise the service UUID must be the bridge's, and the manufacturer data for id 3070 must
     * be exactly 8 bytes equal to rfUuid.
     */
    @Override
    public final boolean matchesScan(BluetoothDevice bluetoothDevice, ScanRecord scanRecord) {
        if (scanRecord != null && scanRecord.getBytes().length >= 62 && scanRecord.getServiceUuids() != null && scanRecord.getServiceUuids().size() == 1) {
            String serviceUuid = String.valueOf(scanRecord.getServiceUuids().get(0));
            if (bluetoothDevice.getName() != null
                    && (bluetoothDevice.getName().equals("Maxhaust BDFU") || bluetoothDevice.getName().equals("DfuTarg"))
                    && serviceUuid.equalsIgnoreCase("0000fe59-0000-1000-8000-00805f9b34fb")) {
                return true;
            }
            if (!serviceUuid.equalsIgnoreCase("00000001-0000-1000-8000-00805f9b34fb")) {
                return false;
            }
            if (scanRecord.getManufacturerSpecificData(3070) == null) {
                return false;
            }
            byte[] manufacturerSpecificData = scanRecord.getManufacturerSpecificData(3070);
            if (manufacturerSpecificData != null && manufacturerSpecificData.length == 8) {
                return Arrays.equals(manufacturerSpecificData, this.rfUuid);
            }
        }
        return false;
    }

    /**
     * Clears the licence record and the 2 s timer. retryCount returns to 0 unless it is 3, so
     * after a disconnect that follows the third attempt, the next retryHandshake call reaches 4
     * and shows error 9 instead of retrying.
     */
    @Override
    public final void onDisconnected(int reason) {
        super.onDisconnected(reason);
        this.licenseInfo.reset();
        this.timeoutHandler.removeCallbacksAndMessages(null);
        if (this.retryCount != 3) {
            this.retryCount = 0;
        }
    }

    @Override
    public final String createController() {
        return "Maxhaust Bridge";
    }

    /**
     * Power-control and DalraDor come from the fields kept here; all other classes use the
     * inherited lookup.
     */
    @Override
    public final ProfileProduct getProduct(Class cls) {
        if (cls == PowerControlFeature.class) {
            return this.powerControlProduct;
        }
        return cls == DalraDorProduct.class ? this.dalraDorProduct : super.getProduct(cls);
    }

    /**
     * Requires the inherited match, a non-null uuid and rfUuid on the other bridge, equal licences
     * with null equal to null, and byte-equal uuid and rfUuid.
     */
    @Override
    public final boolean matches(Product product) {
        if (!super.matches(product)) {
            return false;
        }
        BridgeDevice bridgeDevice = (BridgeDevice) product;
        if (bridgeDevice.uuid == null || bridgeDevice.rfUuid == null) {
            return false;
        }
        if (!Objects.equals(this.powerControlLicense, bridgeDevice.powerControlLicense)) {
            return false;
        }
        if (!Objects.equals(this.dalraDorLicense, bridgeDevice.dalraDorLicense)) {
            return false;
        }
        return Arrays.equals(this.uuid, bridgeDevice.uuid) && Arrays.equals(this.rfUuid, bridgeDevice.rfUuid);
    }
}
