package androidx.emoji2.text;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.products.activeSound.ActiveSoundProfile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import activesound.SoundBroadcastReceiver;
import activesound.SoundSettingsPage;
import app.bluetooth.BleScanner;
import app.bridge.FeatureId;
import app.bridge.PacketCommand;
import app.bridge.config.DeviceGattCallback;
import app.bridge.config.RfDevice;
import app.bridge.firmware.FirmwareUpdater;
import app.bridge.firmware.StepRunnable;
import app.bridge.firmware.UpdateState;
import app.customsounds.CustomSoundsFragment;
import app.customsounds.RequestCallback;
import app.dialog.InfoDialog;
import app.ui.Downloader;
import app.ui.status.StatusFragment;
import app.util.DimensionUtils;

/**
 * The app's runnables that carry three objects, one per kind: keyboard, BLE connect, file save,
 * revision text, recommended settings, mp3 download and the BLE upload of car software, sound
 * module firmware and sounds.
 */
public final class n_2 implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public n_2(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                // 50 ms after the keyboard was hidden: hidden once more from the window, in case
                // it was still opening.
                AppDelegate delegate = (AppDelegate) first;
                ((InputMethodManager) third).hideSoftInputFromWindow(delegate.mainActivity.getWindow().getDecorView().getWindowToken(), 0);
                return;
            }
            case 2: {
                // The scan found the device: the scanner's device connects to it (MTU, services and
                // the rest follow in DeviceGattCallback); the scan stops when nothing else waits.
                BleScanner scanner = (BleScanner) first;
                RfDevice device = (RfDevice) second;
                BluetoothDevice bluetoothDevice = (BluetoothDevice) third;
                device.bluetoothDevice = bluetoothDevice;
                device.gatt = bluetoothDevice.connectGatt(AppDelegate.appContext, false, new DeviceGattCallback(device), BluetoothDevice.TRANSPORT_LE);
                if (!scanner.hasDeviceToScan()) {
                    scanner.setScanning(false);
                }
                return;
            }
            case 3: {
                // A downloaded custom sound is kept as <app dir>/<first>/<second>, so it plays
                // from there next time.
                File file = new File(AppDelegate.getInstance().getDir((String) first, Context.MODE_PRIVATE), (String) second);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write((byte[]) third);
                } catch (IOException e) {
                    AppDelegate.logDebug("Error saving " + file + " " + e);
                }
                return;
            }
            case 4: {
                // The revision notes of an update (More tab, version info): shown, or the error.
                String error = (String) second;
                if (error != null) {
                    StatusFragment.showErrorMessage(error);
                } else {
                    InfoDialog.show(new String((byte[]) third));
                }
                return;
            }
            case 5: {
                // Recommended settings: the editor takes them from the active profile, which then
                // gets its earlier values back until the user saves.
                SoundSettingsPage page = ((SoundBroadcastReceiver) first).page;
                page.bindProfile(true);
                ((ActiveSoundProfile) second).copyTo((ActiveSoundProfile) third);
                if (!page.getSaveButtonState()) {
                    page.setSaveButtonVisible(true, true);
                }
                return;
            }
            case 6: {
                // The sound is not on the phone yet: its mp3 is downloaded; RequestCallback 0 saves
                // and plays it.
                String soundName = (String) second;
                String fileName = (String) third;
                String url = "https://downloads.example/app/app_download.php?download_file=" + fileName + "&version=" + DimensionUtils.formatVersion(AppDelegate.appVersion);
                new Downloader(url, false, new RequestCallback(first, fileName, soundName, 0));
                return;
            }
            case 7:
                uploadStep((FirmwareUpdater) first, (byte[]) second, (String) third);
                return;
        }
    }

    /**
     * One step of uploading the current item (car_software on CAR_DATA, anything else on
     * SOUND_MODULE_FLASH). With no data the item starts: INSERT [size (4, LE), name (16)]. Each ACK
     * from the bridge gets the next block, WRITE [offset (4, LE), data], sized to fit one BLE write;
     * the ACK after the last block ends the item (car software is confirmed with CAR_DATA ACK by
     * StepRunnable 4). N_ACK [code (2, LE)] fails the update.
     */
    private static void uploadStep(FirmwareUpdater updater, byte[] reply, String item) {
        FeatureId feature = item.equals("car_software") ? FeatureId.CAR_DATA : FeatureId.SOUND_MODULE_FLASH;
        byte[] file = ((ByteArrayOutputStream) updater.dataBuffers.get(updater.itemIndex)).toByteArray();
        if (reply == null) {
            // Retries (StepRunnable 3) repeat this only while the bridge has not answered.
            if (updater.stage == 0) {
                ByteBuffer header = ByteBuffer.allocate(20);
                header.put(DimensionUtils.toBytes(file.length, 4));
                header.put(DimensionUtils.nameToBytes(16, item));
                updater.device.sendPacket(feature, PacketCommand.INSERT, header.array());
            }
            return;
        }
        // While the updater runs, notifications arrive here as raw frames: F0 F9, length (2),
        // feature, command, payload.
        if (reply.length < 6 || (reply[4] & 255) != feature.ordinal()) {
            return;
        }
        int command = reply[5] & 255;
        if (command == PacketCommand.N_ACK.ordinal()) {
            int code = reply.length >= 8 ? (reply[7] & 255) << 8 | reply[6] & 255 : 0;
            updater.updateView.loadingLayout.getErrorLabel().setText(updater.getResources().getString(R.string.there_was_a_problem_with_your_request_please_try_a) + "\n\n" + updater.getResources().getString(R.string.error_code) + " " + code);
            updater.setState(UpdateState.FAILED);
            return;
        }
        if (command != PacketCommand.ACK.ordinal()) {
            return;
        }
        if (updater.sentOffset < file.length) {
            updater.stage = 1;
            // 6 bytes of frame header and 4 of offset go with the block in one write.
            int length = Math.min(updater.device.maxPayload - 10, file.length - updater.sentOffset);
            ByteBuffer block = ByteBuffer.allocate(4 + length);
            block.put(DimensionUtils.toBytes(updater.sentOffset, 4));
            block.put(file, updater.sentOffset, length);
            updater.device.sendPacket(feature, PacketCommand.WRITE, block.array());
            updater.sentOffset += length;
            updater.sentBytes += length;
            updater.updateView.setPercent(Math.min(1.0f, (float) updater.sentBytes / updater.totalBytes));
            return;
        }
        if (feature == FeatureId.CAR_DATA) {
            new Handler().postDelayed(new StepRunnable(updater, 4), 500L);
        } else {
            updater.finishItem();
        }
    }
}
