/*
 * Turns diagnosis broadcasts into output on a DiagnosisFragment: each receiver instance handles
 * one kind of broadcast, picked by the kind given at construction, and reads its payload from the
 * "object" extra, plus "opcode" for kinds 3 and 4. Text payloads and summaries of device, sound
 * module and profile objects go to the fragment's sendMessage, while raw diagnosis bytes and
 * checked data frames go out over its socket as hex. The fragment's shared byte buffer holds
 * incoming frames across broadcasts until a full batch is present; it is cleared on a bridge
 * device change, on a bad frame and when the display mode switches to 1, so these events drop any
 * partial batch.
 */
package app.diagnosis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privobex.bridge.app.AppDelegate;

import app.util.DimensionUtils;

import state.BridgeStateMapper;

import activesound.SoundItem;
import activesound.SoundModuleDevice;
import activesound.SpeakerConfig;

import app.bridge.BridgeDevice;
import app.bridge.config.DeviceProfile;
import app.bridge.config.ProfileProduct;
import app.bridge.firmware.UpdateState;
import app.view.ViewAction;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public final class SoundModuleReceiver extends BroadcastReceiver {

    /**
     * Chooses the branch of onReceive: 0 and 5 forward strings, 1 raw diagnosis bytes, 2
     * connection changes, 3 data frames, 4 download progress, 6 and 7 profile switch and profile
     * changes, any other value the profile list summary.
     */
    public final int kind;

    public final DiagnosisFragment mainScreen;

    public SoundModuleReceiver(DiagnosisFragment mainScreen, int kind) {
        super();
        this.kind = kind;
        this.mainScreen = mainScreen;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        BridgeDevice bridgeDevice;
        String message;
        int i = 0;
        int i2 = 1;
        DiagnosisFragment mainScreen = this.mainScreen;
        switch (this.kind) {
            case 0:
                if (intent.getStringExtra("object") != null) {
                    String stringExtra = intent.getStringExtra("object");
                    mainScreen.sendMessage(stringExtra);
                    return;
                }
                return;
            case 1:
                byte[] byteArrayExtra = intent.getByteArrayExtra("object");
                // An empty array is skipped so a bare "DIAGNOSIS=" prefix is never sent.
                if (byteArrayExtra == null || byteArrayExtra.length == 0) {
                    return;
                }
                mainScreen.socket.send("DIAGNOSIS=" + DimensionUtils.bytesToHex(byteArrayExtra));
                return;
            case 2:
                if (intent.getParcelableExtra("object") instanceof BridgeDevice) {
                    bridgeDevice = (BridgeDevice) intent.getParcelableExtra("object");
                    if (bridgeDevice == null) {
                        return;
                    }
                    // The status shows connected only when the device carries a bluetoothDevice;
                    // the buffer is cleared so frames from an earlier connection are not joined to
                    // the new stream.
                    mainScreen.setStatusColor(mainScreen.deviceStatus, bridgeDevice.bluetoothDevice != null, true);
                    ((Buffer) mainScreen.buffer).clear();
                } else if (intent.getParcelableExtra("object") instanceof SoundModuleDevice) {
                    SoundModuleDevice soundModuleDevice = (SoundModuleDevice) intent.getParcelableExtra("object");
                    if (soundModuleDevice == null) {
                        return;
                    }
                    // A soundModuleId of 0 counts as disconnected; i2 is reused as the connected
                    // flag.
                    if (soundModuleDevice.soundModuleId == 0) {
                        i2 = 0;
                    }
                    StringBuilder sb = new StringBuilder("Sound module connection state changed to: ".concat(i2 == 0 ? "disconnected" : "connected"));
                    if (i2 != 0) {
                        int size = soundModuleDevice.getEnabledSpeakers().size();
                        sb.append("\nConnected speakers: ");
                        sb.append(size);
                        sb.append("\n");
                        // Each enabled speaker gives a line such as "CH21: label" for a speaker
                        // whose level is 2.
                        for (int i3 = 0; i3 < size; i3++) {
                            sb.append("CH");
                            sb.append(((SpeakerConfig) soundModuleDevice.getEnabledSpeakers().get(i3)).level);
                            sb.append("1: ");
                            sb.append(((SpeakerConfig) soundModuleDevice.getEnabledSpeakers().get(i3)).getTypeLabel());
                            sb.append("\n");
                        }
                        sb.append("Total sounds: ");
                        sb.append(soundModuleDevice.profiles.size());
                        while (i < soundModuleDevice.profiles.size()) {
                            sb.append("Title: ");
                            sb.append(((SoundItem) soundModuleDevice.profiles.get(i)).title);
                            sb.append("Type: ");
                            sb.append(((SoundItem) soundModuleDevice.profiles.get(i)).value);
                            i++;
                        }
                    }
                    message = sb.toString();
                    mainScreen.sendMessage(message);
                    return;
                } else {
                    return;
                }
                // Reached only from the BridgeDevice branch, which leaves message unset until
                // here.
                message = "Sound module connection state changed to: ".concat(bridgeDevice.bluetoothDevice == null ? "disconnected" : "connected");
                mainScreen.sendMessage(message);
                return;
            case 3:
                byte[] byteArrayExtra2 = intent.getByteArrayExtra("object");
                int intExtra = intent.getIntExtra("opcode", -1);
                // An opcode of -1 is the default for a missing extra, so such broadcasts are
                // dropped.
                if (byteArrayExtra2 == null || intExtra == -1) {
                    return;
                }
                mainScreen.setStatusColor(mainScreen.dataTransferStatus, true, true);
                // Opcode 2 is shown as a text reply; every other opcode is treated as streamed
                // frame data.
                if (intExtra != 2) {
                    mainScreen.buffer.put(byteArrayExtra2);
                    // One batch is bufferCapacity frames of 13 bytes, so a bufferCapacity of 4
                    // needs 52 buffered bytes; the loop drains every full batch that is present.
                    int i4 = mainScreen.bufferCapacity * 13;
                    while (mainScreen.buffer.position() >= i4) {
                        // Each 13-byte frame starts with a little-endian id and an XOR checksum byte
                        for (int i5 = 0; i5 < mainScreen.bufferCapacity; i5++) {
                            byte[] bArr = Arrays.copyOfRange(mainScreen.buffer.array(), i5 * 13, (i5 * 13) + 13);
                            int i6 = ByteBuffer.wrap(bArr, 0, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
                            byte b = bArr[4];
                            byte b2 = 0;
                            for (int i7 = 0; i7 < 4; i7++) {
                                // The check byte is the XOR of the four id bytes; for id
                                // 0x00000105 it is 0x05 ^ 0x01 ^ 0x00 ^ 0x00 = 0x04.
                                b2 = (byte) (b2 ^ (i6 >> (i7 * 8)));
                            }
                            // A frame is rejected on a check byte mismatch, when bit 30
                            // (0x40000000) or bit 29 (0x20000000) is set, or when the id is
                            // greater than 2047.
                            if (b2 != b || (1073741824 & i6) != 0 || (536870912 & i6) != 0 || i6 > 2047) {
                                // bufferPosition acts as a running error count for the log; the
                                // whole buffer, including frames already checked and leftover
                                // bytes, is dropped and nothing is sent until later data fills a
                                // new batch.
                                mainScreen.bufferPosition++;
                                AppDelegate.logDebug("Error Nr. " + mainScreen.bufferPosition + " is msg " + DimensionUtils.bytesToHex(bArr));
                                ((Buffer) mainScreen.buffer).clear();
                                return;
                            }
                            // The id bytes are rewritten in place from the byte-reversed id
                            // through intToBytes, so the hex that is sent carries the id in that
                            // order while the other nine bytes stay as received.
                            System.arraycopy(DimensionUtils.intToBytes(Integer.reverseBytes(i6), 4), 0, mainScreen.buffer.array(), i5 * 13, 4);
                        }
                        byte[] copyOfRange = Arrays.copyOfRange(mainScreen.buffer.array(), 0, mainScreen.bufferCapacity * 13);
                        String upperCase = DimensionUtils.bytesToHex(copyOfRange).toUpperCase();
                        mainScreen.socket.send(upperCase);
                        // bufferCount adds up the frames forwarded over the socket.
                        mainScreen.bufferCount += mainScreen.bufferCapacity;
                        // The buffer is never flipped, so its limit stays at capacity; moving the
                        // position to the batch end and compacting shifts the later bytes to the
                        // front, and the position is then reset to the real leftover count. With a
                        // 26-byte batch and position 30, 4 bytes remain and the position becomes
                        // 4.
                        int position = mainScreen.buffer.position() - copyOfRange.length;
                        ((Buffer) mainScreen.buffer).position(copyOfRange.length);
                        mainScreen.buffer.compact();
                        ((Buffer) mainScreen.buffer).position(Math.max(0, position));
                    }
                    return;
                }
                // A single byte is printed as a signed decimal, so 0xFF shows as "-1"; longer
                // payloads are shown as hex.
                mainScreen.sendMessage(byteArrayExtra2.length == 1 ? String.valueOf((int) byteArrayExtra2[0]) : DimensionUtils.bytesToHex(byteArrayExtra2));
                return;
            case 4:
                byte[] byteArrayExtra3 = intent.getByteArrayExtra("object");
                int intExtra2 = intent.getIntExtra("opcode", -1);
                if (byteArrayExtra3 == null || intExtra2 == -1) {
                    return;
                }
                if (intExtra2 == 0) {
                    // An opcode 0 payload must be exactly two bytes: a display mode index, then a
                    // stage index.
                    if (byteArrayExtra3.length != 2) {
                        return;
                    }
                    byte b3 = byteArrayExtra3[0];
                    byte b4 = byteArrayExtra3[1];
                    // Stages reported for a mode other than the current one are ignored, and this
                    // return also skips the animation below.
                    if (b3 != BridgeStateMapper.indexOf(mainScreen.displayMode)) {
                        return;
                    }
                    // The second byte indexes the array returned by BridgeStateMapper.values(7)
                    // directly.
                    mainScreen.downloadStage = BridgeStateMapper.values(7)[b4];
                } else if (intExtra2 == 1) {
                    // Opcode 1 switches the display mode to 1 and drops buffered frame data.
                    mainScreen.displayMode = 1;
                    ((Buffer) mainScreen.buffer).clear();
                }
                // From here i2 means the download view should be shown: true unless the mode is 1.
                // Opcodes other than 0 and 1 still reach this point and run the animation.
                if (mainScreen.displayMode == 1) {
                    i2 = 0;
                }
                mainScreen.downloadView.setUpdateState(UpdateState.INIT);
                if (i2 != 0) {
                    mainScreen.carAnimation.pauseAnimation();
                }
                // When the download view is shown, the car fades to alpha 0 while scaling to 5x;
                // otherwise it returns to alpha 1 and scale 1. The download view fades the
                // opposite way, and both take 400 ms.
                float f = i2 != 0 ? 5.0f : 1.0f;
                // ViewAction receives the same show flag and runs once the car animation ends.
                mainScreen.carAnimation.animate().alpha(i2 != 0 ? 0.0f : 1.0f).scaleX(f).scaleY(f).setDuration(400L).withEndAction(new ViewAction(mainScreen, i2 != 0, 9)).start();
                mainScreen.downloadView.animate().alpha(i2 == 0 ? 0.0f : 1.0f).setDuration(400L).start();
                return;
            case 5:
                if (intent.getStringExtra("object") != null) {
                    String stringExtra2 = intent.getStringExtra("object");
                    mainScreen.sendMessage(stringExtra2);
                    return;
                }
                return;
            case 6:
                ProfileProduct profileProduct = (ProfileProduct) intent.getParcelableExtra("object");
                if (profileProduct != null) {
                    // For example "name switch state changed to: on".
                    mainScreen.sendMessage(profileProduct.getDisplayName() + " switch state changed to: " + (profileProduct.switchOn ? "on" : "off"));
                    return;
                }
                return;
            case 7:
                ProfileProduct profileProduct2 = (ProfileProduct) intent.getParcelableExtra("object");
                if (profileProduct2 != null) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(profileProduct2.getDisplayName());
                    sb2.append(" profile changed ");
                    DeviceProfile deviceProfile = profileProduct2.activeProfile;
                    // A missing active profile is printed as the text "null".
                    sb2.append(deviceProfile != null ? deviceProfile.describe() : "null");
                    mainScreen.sendMessage(sb2.toString());
                    return;
                }
                return;
            // Catches any kind outside 0 to 7 and summarises the profile count and active profile.
            default:
                ProfileProduct profileProduct3 = (ProfileProduct) intent.getParcelableExtra("object");
                if (profileProduct3 != null) {
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append(profileProduct3.getDisplayName());
                    sb3.append(" profiles changed to total:");
                    sb3.append(profileProduct3.profiles.size());
                    sb3.append(" active profile: ");
                    DeviceProfile deviceProfile2 = profileProduct3.activeProfile;
                    sb3.append(deviceProfile2 != null ? deviceProfile2.getTitle() : "null");
                    sb3.append(" sound: ");
                    DeviceProfile deviceProfile3 = profileProduct3.activeProfile;
                    sb3.append(deviceProfile3 != null ? deviceProfile3.getDescription() : "null");
                    mainScreen.sendMessage(sb3.toString());
                    return;
                }
                return;
        }
    }
}
