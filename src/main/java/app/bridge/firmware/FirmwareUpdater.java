/*
 * Runs a multi-item update of a bridge device, from download to transfer, and makes the related
 * server requests. start orders the chosen items, builds one label and one byte buffer per item,
 * and shows a GradientPanel. The download callbacks fill those buffers and count bytes until every
 * item is downloaded. startItem and runStep then push the current item: BLE items go through the
 * Nordic DFU service from a file, bridge firmware and reset go through a staged raw-write exchange
 * with the device, and other items go to a runnable on the UI thread. finishItem moves to the next
 * item. All of this state lives in one shared instance and is cleared by reset.
 */
package app.bridge.firmware;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.r_2;
import androidx.appcompat.widget.CarListManager;
import androidx.emoji2.text.n_2;

import app.bridge.config.Product;
import app.bridge.config.ProfileProduct;
import app.bridge.config.RfDevice;
import app.bridge.BridgeDevice;
import app.bridge.device.Car;
import app.bridge.ui.UpdateChecker;
import app.bluetooth.LocaleSettings;
import app.bluetooth.ResponseHandler;
import app.bluetooth.TransitionType;
import app.customsounds.RequestCallback;
import app.dashboard2.CallbackDispatcher;
import app.loading.ProgressDelegate;
import app.player.IndicatorState;
import app.ui.DownloadListener;
import app.ui.Downloader;
import app.ui.layout.CarUpdateTask;
import app.ui.status.StatusFragment;
import app.util.DimensionUtils;
import app.view.ViewAction;
import app.writer.BroadcastReceiverAdapter;
import app.scan.CarFlowController;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.update.DfuService;

import app.dialog.InfoDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class FirmwareUpdater implements ProgressDelegate, DownloadListener {
    public BridgeDevice device;
    /**
     * Display titles, index-aligned with updateItems and dataBuffers; sendInfo reads the entry at
     * itemIndex.
     */
    public ArrayList statusLabels;
    /**
     * Item keys in run order after start sorts them; itemIndex points into this list.
     */
    public ArrayList updateItems;
    public boolean autoStart;
    public UpdateState state;
    /**
     * Downloaded bytes for each item, at the same index as updateItems, with padding added in
     * onFinished for items that need it.
     */
    public ArrayList<ByteArrayOutputStream> dataBuffers;
    /**
     * Count of finished downloads; together with receivedBytes == totalBytes it decides when the
     * whole run is DOWNLOADED.
     */
    public int completedCount;
    /**
     * Sum of reported content lengths, used as the denominator for download completeness and also
     * for the send percentage in runStep stage 6.
     */
    public int totalBytes;
    public int receivedBytes;
    public int sentBytes;
    /**
     * Collects reply bytes in stage 1 until exactly five have arrived.
     */
    public ByteBuffer buffer;
    /**
     * Target address sent in stage 5; startItem sets its first value and each data packet in stage
     * 6 moves it forward.
     */
    public int currentAddress;
    /**
     * Sub-step of the bridge exchange, 0 to 6; for BLE items 0 means the DFU has not been launched
     * yet and 4 means it has.
     */
    public int stage;
    public int itemIndex;
    /**
     * Bytes of the current item already written to the device; a value below the buffer size means
     * more packets follow.
     */
    public int sentOffset;
    /**
     * Shared by retryCurrentItem (up to ten restarts) and validateSerial (refuses at three or
     * more).
     */
    public int retryCount;
    public int checkCount;
    public Car carConfig;
    public Handler handler;
    public boolean running;
    /**
     * Whole seconds at the first packet of an item; it is only used to log the transfer time.
     */
    public Long startTime;
    public final DfuListener dfuListener;
    public final BroadcastReceiverAdapter connectionReceiver;
    public GradientPanel updateView;
    public CarListener completionCallback;
    /**
     * Created lazily by getInstance, so every caller works on the same fields.
     */
    public static FirmwareUpdater instance;

    public FirmwareUpdater() {
        // The receiver and the DFU listener are built once here and survive reset, which clears
        // only per-run fields.
        this.connectionReceiver = new BroadcastReceiverAdapter(12, this);
        this.dfuListener = new DfuListener(this);
        reset();
    }

    public static FirmwareUpdater getInstance() {
        if (instance == null) {
            instance = new FirmwareUpdater();
        }
        return instance;
    }

    // Items that are not one of the known update types get padded to 8-byte blocks after download.
    public static boolean needsPadding(String item) {
        // Matching is exact and case-sensitive, so any other key, including a misspelt one, counts
        // as needing padding.
        return !Arrays.asList("android", "car_software", "bridge_firmware", "bridge_BLE_bootloader", "bridge_BLE", "bridge_reset", "soundmodule_firmware", "soundmodule_kf_firmware", "soundmodule_reset", "soundmodule_removeAllSounds").contains(item);
    }

    public final Resources getResources() {
        // Depends on the main activity already being set on AppDelegate.
        return AppDelegate.getInstance().mainActivity.getResources();
    }

    public final void fetchCarData(String carId, String license, CarListener listener) {
        // Nothing is returned; the response reaches listener through the CallbackDispatcher.
        String url = "https://www.vendor.example/app/app_car.php?selection=1&car_id=" + carId + "&license=" + license;
        new Downloader(url, false, new CallbackDispatcher(this, 3, listener));
    }

    public final void fetchCarUpdate(String carId, String license, boolean silent, CarListener listener) {
        // When silent is false the data is fetched at once; when true, a wait indicator is shown
        // first and a CarUpdateTask is handed to it.
        if (!silent) {
            fetchCarData(carId, license, listener);
            return;
        }
        AppDelegate.getInstance().progressDialog.applyStateWithText(IndicatorState.WAIT, getResources().getString(R.string.please_wait), true, new CarUpdateTask(this, carId, license, listener, 2));
    }

    @Override
    public final void onConnected(HttpURLConnection connection, int index) {
        // A fresh stream replaces anything kept from an earlier connection for the same index.
        this.dataBuffers.set(index, new ByteArrayOutputStream());
        // getContentLength is -1 when unknown, which subtracts one here; onFinished adds
        // data.length + 1 back, so the net gain is exactly data.length.
        this.totalBytes += connection.getContentLength();
        GradientPanel gradientPanel = this.updateView;
        gradientPanel.loadingLayout.postStateUpdate(UpdateState.DOWNLOADING, index, true, null);
    }

    @Override
    public final void onData(byte[] data, int index) {
        ((ByteArrayOutputStream) this.dataBuffers.get(index)).write(data, 0, data.length);
        // Counted against totalBytes in onFinished to tell when every download is complete.
        this.receivedBytes += data.length;
    }

    @Override
    public final void onFinished(HttpURLConnection response, byte[] data, int itemIndex, String errorMessage) {
        ByteArrayOutputStream buffer = (ByteArrayOutputStream) this.dataBuffers.get(itemIndex);
        int contentLength = response.getContentLength();
        // Worked case: unknown length with 500 bytes received gives -1 here and later +501, so
        // totalBytes grows by 500 and contentLength becomes 500 for the size check.
        if (response.getContentLength() == -1) {
            contentLength = data.length;
            this.totalBytes = contentLength + 1 + this.totalBytes;
        }
        // Any error text or a size mismatch fails the whole run. When getResponseCode throws, the
        // code is left out of the message.
        if (errorMessage != null || buffer.size() != contentLength) {
            StringBuilder errorBuilder = new StringBuilder();
            if (errorMessage == null) {
                String baseMsg = getResources().getString(R.string.this_file_couldnt_be_downloaded) + "\n\n";
                errorBuilder = new StringBuilder(baseMsg + getResources().getString(R.string.please_check_your_internet_connection_and_try_agai));
            } else {
                errorBuilder.append(errorMessage);
            }
            try {
                errorBuilder.append("\n\n Code: ").append(response.getResponseCode());
            } catch (IOException e) {
                AppDelegate.logDebug("getResponseCode error " + e);
            }
            this.updateView.loadingLayout.getErrorLabel().setText(errorBuilder);
            setState(UpdateState.FAILED);
            return;
        }
        // Reached only when the size matches, so a reported length of 0 with no data still fails,
        // with code 4004.
        if (buffer.size() == 0) {
            StringBuilder errorBuilder = new StringBuilder(getResources().getString(R.string.there_was_a_problem_with_your_request_please_try_a));
            errorBuilder.append("\n\n").append(getResources().getString(R.string.error_code)).append(" 4004");
            this.updateView.loadingLayout.getErrorLabel().setText(errorBuilder);
            setState(UpdateState.FAILED);
            return;
        }
        this.updateView.loadingLayout.postStateUpdate(UpdateState.DOWNLOADED, itemIndex, true, null);
        // Counted before padding, and padding bytes never enter receivedBytes, so the totals stay
        // comparable.
        this.completedCount++;
        AppDelegate.logDebug("Download file did Complete " + response.getURL().toString() + " size: " + response.getContentLength());
        if (needsPadding((String) this.updateItems.get(itemIndex))) {
            // Pads to the next multiple of 8 with 0xFF bytes: 1003 bytes gives 8 - 3 = 5 extra
            // bytes, while 1000 gives 8, which the check below skips.
            int padding = 8 - (buffer.size() % 8);
            if (padding < 8) {
                byte[] paddingBytes = new byte[padding];
                Arrays.fill(paddingBytes, (byte) -1);
                buffer.write(paddingBytes, 0, paddingBytes.length);
            }
        }
        // Downloads may finish in any order; only the last one to finish, with all bytes counted,
        // sets DOWNLOADED.
        if (this.completedCount == this.updateItems.size() && this.receivedBytes == this.totalBytes) {
            setState(UpdateState.DOWNLOADED);
        }
    }

    @Override
    public final void onProgressEnd() {
        setState(UpdateState.CLOSE);
    }

    @Override
    public final void onProgressStart() {
        // Guarded so repeated progress starts do not rebroadcast the same state.
        if (this.state != UpdateState.DOWNLOADING) {
            setState(UpdateState.DOWNLOADING);
        }
    }

    /**
     * Marks the item done, advances itemIndex and clears the per-item counters before choosing
     * what to run next.
     */
    public final void finishItem() {
        this.updateView.loadingLayout.postStateUpdate(UpdateState.DONE, this.itemIndex, true, null);
        String item = (String) this.updateItems.get(this.itemIndex);
        this.itemIndex++;
        this.retryCount = 0;
        this.checkCount = 0;
        // Undoes the setSleepMode(true) sent in stage 0 of the bridge exchange.
        if (item.equals("bridge_firmware") || item.equals("bridge_reset")) {
            this.device.setSleepMode(false);
        }
        if (this.itemIndex < this.updateItems.size()) {
            this.stage = 0;
            // The next item is started after 500 ms unless it is bridge_BLE, which this method
            // does not schedule.
            if (!((String) this.updateItems.get(this.itemIndex)).equals("bridge_BLE")) {
                new Handler(Looper.getMainLooper()).postDelayed(new StepRunnable(this, 0), 500L);
            }
        } else {
            AppDelegate.logDebug("Update is Completed");
            // Last item done: the run is marked stopped, the completion callback fires, and a
            // SoundRunnable receives the finished item one second later.
            this.running = false;
            CarListener callback = this.completionCallback;
            if (callback != null) {
                callback.onStepDone();
            }
            new Handler(Looper.getMainLooper()).postDelayed(new SoundRunnable(this, item, 0), 1000L);
        }
    }

    public final void reset() {
        this.running = false;
        this.device = null;
        this.statusLabels = new ArrayList();
        this.updateItems = new ArrayList();
        this.autoStart = false;
        this.state = UpdateState.INIT;
        this.dataBuffers = new ArrayList();
        this.completedCount = 0;
        this.totalBytes = 0;
        this.receivedBytes = 0;
        this.sentBytes = 0;
        // Holds the stage 1 reply, which needs only 5 bytes.
        this.buffer = ByteBuffer.allocate(4096);
        this.currentAddress = 0;
        this.stage = 0;
        this.itemIndex = 0;
        this.sentOffset = 0;
        this.retryCount = 0;
        this.checkCount = 0;
        // A pending profile takes priority over the active car as the source of the car id for
        // car_software downloads.
        if (CarFlowController.getInstance().pendingProfile != null) {
            this.carConfig = CarFlowController.getInstance().pendingProfile;
        } else {
            this.carConfig = CarListManager.getInstance().activeCar;
        }
        // Posted to the UI thread, so it runs after reset has returned.
        AppDelegate.getInstance().mainActivity.runOnUiThread(new StepRunnable(this, 1));
    }

    public final void registerReceiver(boolean register) {
        if (register) {
            AppDelegate.getInstance();
            // Only local broadcasts with this exact action reach connectionReceiver; the false
            // branch removes it again.
            LocalBroadcastManager.getInstance(AppDelegate.appContext).registerReceiver(this.connectionReceiver, new IntentFilter("RFDeviceConnectionStateChanged"));
        } else {
            AppDelegate.getInstance();
            LocalBroadcastManager.getInstance(AppDelegate.appContext).unregisterReceiver(this.connectionReceiver);
        }
    }

    public final void requestDownloadUrl(String item, ProgressListener listener) {
        // The reset items download the same file as their firmware item, and car software is
        // fetched per car by adding the car id to the key.
        switch (item) {
            case "bridge_reset":
                item = "bridge_firmware";
                break;
            case "car_software":
                if (this.carConfig == null) {
                    // Without a car the request is not sent; the listener gets progress 0 after
                    // the error is shown.
                    StatusFragment.showErrorMessage(getResources().getString(R.string.there_was_a_problem_while_updating_car_software_pl));
                    listener.onProgress(0.0f);
                    return;
                }
                item = item + this.carConfig.carId;
                break;
            case "soundmodule_reset":
                item = "soundmodule_firmware";
                break;
            default:
                break;
        }
        // The license parameter is the device serial, or empty when no device is set.
        String url = "https://www.vendor.example/app/app_download.php?online_version=" + item + "&app_name=" + AppDelegate.appName + "&license=" + (this.device != null ? this.device.serialNumber : "");
        new Downloader(url, false, new ResponseHandler(3, listener));
    }

    /**
     * Advances the current item by one step; it is given bytes from the device, or null when a
     * stage starts itself.
     */
    public final void runStep(byte[] data) {
        StringBuilder errorBuilder;
        boolean responseValid;
        // Past the last item, so the run's state is cleared instead of sending anything.
        if (this.itemIndex >= this.updateItems.size()) {
            reset();
            AppDelegate.logDebug("update done. wait to close...");
            return;
        }
        String item = (String) this.updateItems.get(this.itemIndex);
        if (!item.equals("bridge_BLE") && !item.equals("bridge_BLE_bootloader")) {
            if (!item.equals("bridge_firmware") && !item.equals("bridge_reset")) {
                // Items other than bridge and BLE items are handed, with the data, to a runnable
                // on the UI thread.
                AppDelegate.getInstance().mainActivity.runOnUiThread(new n_2(this, data, item, 7));
                return;
            }
            // Only the first byte decides the branch; null data acts like key 0.
            byte key = data != null ? data[0] : (byte) 0;
            // Key 31 stops the exchange here and hands control to StepRunnable 2 on the UI thread.
            if (key == 31) {
                AppDelegate.getInstance().mainActivity.runOnUiThread(new StepRunnable(this, 2));
                return;
            } else if (key == 121 && this.stage != 1 && this.stage != 6) {
                this.stage++;
                key = 0;
            }
            switch (this.stage) {
                case 0:
                    // Nothing more is sent; the next reply moves the exchange to stage 1.
                    this.device.setSleepMode(true);
                    return;
                case 1:
                    // The opening call clears the reply buffer and sends the command; later calls
                    // append reply bytes until exactly five are held, and byte 3 must equal 33 or
                    // the run fails with code 4001.
                    if (key == 0) {
                        ((Buffer) this.buffer).clear();
                        this.device.writeRaw(DimensionUtils.toBytes(64770, 2));
                        return;
                    }
                    this.buffer.put(data);
                    if (this.buffer.position() != 5) {
                        return;
                    }
                    if (this.buffer.get(3) != 33) {
                        responseValid = false;
                    } else {
                        responseValid = true;
                    }
                    if (responseValid) {
                        this.stage = 2;
                        // A valid reply moves straight on to stage 2 without waiting for another
                        // reply.
                        runStep(null);
                        return;
                    } else {
                        errorBuilder = new StringBuilder(getResources().getString(R.string.there_was_a_problem_with_your_request_please_try_a));
                        errorBuilder.append("\n\n").append(getResources().getString(R.string.error_code)).append(" 4001");
                        this.updateView.loadingLayout.getErrorLabel().setText(errorBuilder);
                        setState(UpdateState.FAILED);
                        return;
                    }
                case 2:
                    this.device.writeRaw(DimensionUtils.toBytes(47940, 2));
                    return;
                case 3:
                    // bridge_firmware and bridge_reset send different commands at this stage.
                    if (item.equals("bridge_firmware")) {
                        this.device.writeRaw(new byte[]{0, 4, 0, 0, 0, 1, 0, 2, 0, 3, 0, 4, 0});
                        return;
                    } else {
                        this.device.writeRaw(DimensionUtils.toBytes(65535, 3));
                        return;
                    }
                case 4:
                    // Timing starts only at the first packet of the item, not at every return to
                    // stage 4.
                    if (this.sentOffset == 0) {
                        this.startTime = Long.valueOf(System.currentTimeMillis() / 1000);
                    }
                    this.device.writeRaw(DimensionUtils.toBytes(52785, 2));
                    return;
                case 5: {
                    // Address bytes in reverse order, followed by their XOR checksum
                    ByteBuffer buffer = ByteBuffer.allocate(5);
                    byte[] addr = DimensionUtils.toBytes(this.currentAddress, 4);
                    // crc starts with addr[0]; the loop writes addr[3] down to addr[0] and folds
                    // in addr[3], addr[2] and addr[1], so the fifth byte is the XOR of all four.
                    byte crc = addr[0];
                    int j = 3;
                    while (j >= 0) {
                        buffer.put(addr[j]);
                        if (j > 0) {
                            crc = (byte) ((addr[j] & 255) ^ (crc & 255));
                        }
                        j--;
                    }
                    buffer.put(crc);
                    this.device.writeRaw(buffer.array());
                    return;
                }
                case 6: {
                    ByteArrayOutputStream updateData = (ByteArrayOutputStream) this.dataBuffers.get(this.itemIndex);
                    // A 121 reply after a packet either goes back to stage 4 for the next address
                    // and packet or, once every byte is sent, finishes the item.
                    if (key == 121) {
                        if (this.sentOffset < updateData.size()) {
                            this.stage = 4;
                            runStep(null);
                            return;
                        } else {
                            finishItem();
                            return;
                        }
                    } else {
                        int packetSize;
                        int stepSize;
                        int crc;
                        int length = 64;
                        byte[] offsetBytes;
                        // Packets carry at most 256 bytes and the length byte is the count minus
                        // one: with 100 bytes left, stepSize is 2 (chunks of 64 and 36) and
                        // packetSize is 99; with 256 or more left it is 4 chunks and 255.
                        if (updateData.size() - this.sentOffset >= 256) {
                            packetSize = 255;
                            stepSize = 256 / 64;
                            if (256 % 64 != 0) {
                                stepSize++;
                            }
                        } else {
                            stepSize = ((updateData.size() - this.sentOffset) / 64) + ((updateData.size() - this.sentOffset) % 64 != 0 ? 1 : 0);
                            packetSize = updateData.size() - this.sentOffset - 1;
                        }
                        // Length byte, up to stepSize chunks of 64 bytes, then an XOR checksum
                        this.device.writeRaw(DimensionUtils.toBytes(packetSize, 1));
                        // The checksum is seeded with the length byte and then XORs every data
                        // byte sent.
                        crc = packetSize;
                        for (int chunk = 0; chunk < stepSize; chunk++) {
                            length = Math.min(64, updateData.size() - this.sentOffset);
                            offsetBytes = Arrays.copyOfRange(updateData.toByteArray(), this.sentOffset, this.sentOffset + length);
                            this.sentOffset += length;
                            this.sentBytes += length;
                            // Send progress shares totalBytes with the downloads, and the value is
                            // clamped at 1.0.
                            this.updateView.setPercent(Math.min(1.0f, (float) this.sentBytes / this.totalBytes));
                            AppDelegate.logDebug("setPercent " + Math.min(1.0f, (float) this.sentBytes / this.totalBytes));
                            this.device.writeRaw(offsetBytes);
                            for (byte b : offsetBytes) {
                                crc = b ^ crc;
                            }
                        }
                        this.device.writeRaw(DimensionUtils.toBytes(crc, 1));
                        AppDelegate.logDebug("Sent data " + this.sentOffset + " of " + updateData.size());
                        if (updateData.size() == this.sentOffset) {
                            AppDelegate.logDebug("Time to send was: " + ((System.currentTimeMillis() / 1000) - this.startTime.longValue()));
                        }
                        // For a full packet this is 64 * 4 = 256, matching the bytes just sent.
                        this.currentAddress += length * stepSize;
                        return;
                    }
                }
                default:
                    return;
            }
        }
        // BLE items launch the DFU only once, from stage 0, and only when the device has a
        // Bluetooth device.
        if (this.stage != 0) {
            return;
        }
        if (this.device.bluetoothDevice == null) {
            return;
        }
        File file = null;
        Context activity = AppDelegate.getInstance().mainActivity;
        // The item's bytes are written to a file named dfu in app storage, replacing any earlier
        // one.
        byte[] buf = ((ByteArrayOutputStream) this.dataBuffers.get(this.itemIndex)).toByteArray();
        File target = new File(activity.getFilesDir(), "dfu");
        try {
            try (FileOutputStream f = new FileOutputStream(target)) {
                f.write(buf);
            }
            file = target;
        } catch (IOException e) {
            AppDelegate.logDebug("getFile error " + e);
        }
        // A failed write ends the run, using the DFU library's error text.
        if (file == null) {
            this.updateView.loadingLayout.getErrorLabel().setText(getResources().getString(no.nordicsemi.android.dfu.R.string.dfu_status_error_msg));
            setState(UpdateState.FAILED);
            return;
        }
        Uri uri = Uri.fromFile(file);
        // The DFU target is the device's Bluetooth address, and the buffer is passed as a zip.
        DfuServiceInitiator init = new DfuServiceInitiator(this.device.bluetoothDevice.getAddress());
        init.setDeviceName("DfuTarg");
        init.setDisableNotification(true);
        init.setZip(uri);
        init.start(activity, DfuService.class);
        // Stage 4 makes later calls return at the stage check above, so the DFU is not started
        // twice.
        this.stage = 4;
        // Notification channels exist only from API 26, so the channel is created only there.
        if (Build.VERSION.SDK_INT >= 26) {
            DfuServiceInitiator.createDfuNotificationChannel(activity);
        }
        // DFU progress and results are delivered to dfuListener.
        DfuServiceListenerHelper.registerProgressListener(activity, this.dfuListener);
    }

    public final void retryCurrentItem() {
        // Only an item still at stage 0 is retried.
        if (this.stage != 0) {
            return;
        }
        // The post-increment allows restarts while the count is 0 through 9; the eleventh call
        // fails with code 4003.
        if (this.retryCount++ < 10) {
            startItem(this.itemIndex);
            // new Handler() uses the calling thread's Looper; StepRunnable 3 runs two seconds
            // after the restart.
            new Handler().postDelayed(new StepRunnable(this, 3), 2000L);
            return;
        }
        StringBuilder sb = new StringBuilder(getResources().getString(R.string.there_was_a_problem_with_your_request_please_try_a));
        String errorMsg = sb + "\n\n" + getResources().getString(R.string.error_code) + " 4003";
        this.updateView.loadingLayout.getErrorLabel().setText(errorMsg);
        setState(UpdateState.FAILED);
    }

    /** The current item's title and this info go to the remote-service screen ("Update info updated"), which relays them to the technician. */
    public final void sendInfo(String info) {
        // Out-of-range indexes use an empty title, and trim then drops the leading space: "" plus
        // "RUNNING" sends "RUNNING".
        String title = this.itemIndex < this.statusLabels.size() ? (String) this.statusLabels.get(this.itemIndex) : "";
        LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("Update info updated").putExtra("object", (title + " " + info).trim()));
    }

    public final void setState(UpdateState newState) {
        // The state is stored and broadcast even when there is no view yet; only the panel update
        // needs updateView.
        this.state = newState;
        sendInfo(newState.name());
        GradientPanel view = this.updateView;
        if (view == null) {
            return;
        }
        view.applyState(newState, new r_2(this, 21, newState));
    }

    public final void start(List items, RfDevice device, boolean componentsSelected) {
        if (AppDelegate.getInstance().demoMode) {
            InfoDialog.show(getResources().getString(R.string.this_feature_is_not_available_in_demo_mode_please_));
            return;
        }
        if (device == null || device.bluetoothDevice == null) {
            StatusFragment.showErrorType(4);
            return;
        }
        // reset runs before the type check, so a device that is not a BridgeDevice still clears
        // any earlier run.
        reset();
        if (!(device instanceof BridgeDevice)) {
            InfoDialog.show(getResources().getString(R.string.there_was_a_problem_with_your_request_please_try_a));
            return;
        }
        this.device = (BridgeDevice) device;
        this.autoStart = componentsSelected;
        registerReceiver(true);
        // A list containing "android" is refused with error type 10 after the receiver has been
        // registered.
        if (items.contains("android")) {
            StatusFragment.showErrorType(10);
            return;
        }
        ArrayList orderedItems = new ArrayList(items);
        // Swaps each priority item present into the next slot at the front. [car_software,
        // bridge_firmware] becomes [bridge_firmware, car_software]; items not in this list end up
        // after the listed ones.
        List priority = Arrays.asList("bridge_BLE", "bridge_reset", "bridge_firmware", "car_software", "soundmodule_reset", "soundmodule_firmware", "soundmodule_removeAllSounds");
        int indexPos = 0;
        for (int priorityIdx = 0; priorityIdx < priority.size(); priorityIdx++) {
            String priorityItem = (String) priority.get(priorityIdx);
            if (orderedItems.contains(priorityItem)) {
                Collections.swap(orderedItems, indexPos, orderedItems.indexOf(priorityItem));
                indexPos++;
            }
        }
        // Devices with BLE version below 1.9 first get the bootloader item at the very front.
        if (orderedItems.contains("bridge_BLE") && this.device.bluetoothVersion < 1.9f) {
            orderedItems.add(0, "bridge_BLE_bootloader");
        }
        this.updateItems = new ArrayList(orderedItems);
        // Set directly rather than through setState, so no broadcast is sent.
        this.state = UpdateState.READY;
        for (Object entry : this.updateItems) {
            String updateItem = (String) entry;
            ArrayList arrayList = this.statusLabels;
            // Keys map to a label type, then to a string; both soundmodule firmware keys share one
            // label and unknown keys show their raw key.
            int labelType = -1;
            switch (updateItem) {
                case "car_software":
                    labelType = 0;
                    break;
                case "soundmodule_kf_firmware":
                    labelType = 1;
                    break;
                case "soundmodule_reset":
                    labelType = 2;
                    break;
                case "soundmodule_firmware":
                    labelType = 3;
                    break;
                case "bridge_BLE_bootloader":
                    labelType = 4;
                    break;
                case "bridge_BLE":
                    labelType = 5;
                    break;
                case "bridge_firmware":
                    labelType = 6;
                    break;
                case "bridge_reset":
                    labelType = 7;
                    break;
                case "soundmodule_removeAllSounds":
                    labelType = 8;
                    break;
                default:
                    break;
            }
            String label = null;
            Resources res = null;
            int resId = -1;
            switch (labelType) {
                case 0:
                    res = getResources();
                    resId = R.string.update_car_software;
                    break;
                case 1:
                case 3:
                    res = getResources();
                    resId = R.string.update_sound_module;
                    break;
                case 2:
                    res = getResources();
                    resId = R.string.reset_sound_module;
                    break;
                case 4:
                    label = getResources().getString(R.string.update_ble_software) + " Bootloader";
                    break;
                case 5:
                    label = getResources().getString(R.string.update_ble_software);
                    break;
                case 6:
                    res = getResources();
                    resId = R.string.update_bridge;
                    break;
                case 7:
                    res = getResources();
                    resId = R.string.reset_bridge;
                    break;
                case 8:
                    res = getResources();
                    resId = R.string.remove_all_sounds;
                    break;
                default:
                    label = updateItem;
                    break;
            }
            // res is set whenever resId is, so this lookup cannot see a null res.
            if (label == null && resId != -1) {
                label = res.getString(resId);
            }
            arrayList.add(label);
            // One buffer per item keeps dataBuffers aligned with updateItems.
            this.dataBuffers.add(new ByteArrayOutputStream());
        }
        this.updateView = new GradientPanel();
        // A new panel is shown for each run, and componentsSelected is passed on to the
        // ViewAction.
        AppDelegate.getInstance().runWithTransition(this.updateView, TransitionType.UP_DOWN, new ViewAction(this, componentsSelected, 13));
    }

    public final void startItem(int index) {
        // The guard checks the current itemIndex before index is stored.
        if (this.itemIndex >= this.updateItems.size()) {
            reset();
            return;
        }
        this.running = true;
        // Per-item transfer state starts over, and stage 0 makes runStep send the opening step.
        this.currentAddress = 134217728;
        this.sentOffset = 0;
        this.stage = 0;
        // The state is set before itemIndex changes, so the broadcast title belongs to the
        // previous index.
        setState(UpdateState.RUNNING);
        this.itemIndex = index;
        this.updateView.loadingLayout.postStateUpdate(this.state, index, true, null);
        runStep(null);
    }

    public final void startUpdate(String item, RfDevice device, ResultCallback resultListener) {
        reset();
        // The cast requires a BridgeDevice or null; any other RfDevice throws ClassCastException.
        this.device = (BridgeDevice) device;
        // The download URL result goes to an UpdateChecker holding the item, the device and
        // resultListener.
        requestDownloadUrl(item, new UpdateChecker(this, item, device, resultListener));
    }

    public final void validateSerial(Product config, String serialNumber, RfDevice device, Car car, int requestType, List updateInfo, ResponseListener listener) {
        Resources res = AppDelegate.getInstance().mainActivity.getResources();
        // Three or more retries already spent on this instance block the request.
        if (this.retryCount >= 3) {
            listener.onResponse(res.getString(R.string.this_function_is_is_no_longer_available_in_this_se), null, null);
            return;
        }
        // A ProfileProduct also needs a device with a serial number.
        if (config == null || config.serialNumber == null || ((config instanceof ProfileProduct) && (device == null || device.serialNumber == null))) {
            listener.onResponse(res.getString(R.string.error_with_validation_values), null, null);
            return;
        }
        AppDelegate appDelegate = AppDelegate.getInstance();
        StringBuilder url = new StringBuilder("https://www.vendor.example/app/app_download.php?validate_serial=");
        url.append(serialNumber);
        url.append("&product=");
        url.append(config.getItemNumber());
        url.append("&bridge=");
        if (device != null) {
            url.append(device.serialNumber);
            url.append("&version=");
            url.append(DimensionUtils.formatVersion(device.softwareVersion));
            url.append("&ble_version=");
            url.append(DimensionUtils.formatVersion(device.bluetoothVersion));
        } else {
            // Without a device, config must itself be an RfDevice because of the cast below.
            url.append(config.serialNumber);
            url.append("&version=");
            RfDevice rfDevice = (RfDevice) config;
            url.append(DimensionUtils.formatVersion(rfDevice.softwareVersion));
            url.append("&ble_version=");
            url.append(DimensionUtils.formatVersion(rfDevice.bluetoothVersion));
        }
        url.append(car != null ? "&car=" + car.carId + "_" + DimensionUtils.formatVersion(car.version) : "&car=not selected");
        url.append("&op=");
        url.append(requestType);
        url.append("&app_os=Android_");
        url.append(LocaleSettings.getDeviceName());
        url.append("_");
        url.append(Build.VERSION.RELEASE);
        url.append("_");
        url.append(Build.VERSION.SDK_INT);
        url.append("&app_id=");
        url.append(appDelegate.settings.appId);
        url.append("&app_version=");
        url.append(DimensionUtils.formatVersion(AppDelegate.appVersion));
        url.append("&app_language=");
        url.append(AppDelegate.getInstance().settings.language);
        // Request type 8 with at least two entries sends item and version; any other non-empty
        // list sends only its first entry as an attachment, so type 8 with a single entry becomes
        // an attachment.
        if (requestType == 8 && updateInfo != null && updateInfo.size() > 1) {
            url.append("&update_item=");
            url.append((String) updateInfo.get(0));
            url.append("&update_version=");
            url.append((String) updateInfo.get(1));
        } else if (updateInfo != null && !updateInfo.isEmpty()) {
            url.append("&attachment=");
            String log = (String) updateInfo.get(0);
            url.append(log);
        }
        new Downloader(url.toString(), false, new RequestCallback(this, res, listener, 1));
    }
}
