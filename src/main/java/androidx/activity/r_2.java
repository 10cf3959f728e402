/*
 * Packs an action id, a target object and an argument into one Runnable so that a piece of work
 * can be posted and run later. The constructor stores the three values, and run() switches on the
 * id, casts the target and argument to the types that case expects, and does that case's work. The
 * cases cover UI updates, firmware-update steps, packet sends to a bridge device and the handling
 * of text messages from a remote diagnosis WebSocket. Ids with no case in the switch, such as 0 or
 * 3, do nothing. If an id is paired with objects of the wrong types, the casts in run() throw
 * ClassCastException.
 */
package androidx.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.profileinstaller.ProfileInstallerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import activesound.SoundItem;
import activesound.SoundModuleDevice;
import activesound.SoundSettingsPage;
import app.bluetooth.BleScanner;
import app.bluetooth.DelayedRunnable;
import app.bluetooth.DeviceAction;
import app.bluetooth.LocaleSettings;
import app.bridge.BridgeDevice;
import app.bridge.FeatureId;
import app.bridge.PacketCommand;
import app.bridge.config.DeviceProfile;
import app.bridge.config.Product;
import app.bridge.config.ProfileProduct;
import app.bridge.config.RangeSliderView;
import app.bridge.device.Car;
import app.bridge.device.Button;
import app.bridge.device.GarageFragment;
import app.bridge.firmware.CarListener;
import app.bridge.firmware.DownloadRequest;
import app.bridge.firmware.FirmwareUpdater;
import app.bridge.firmware.StepRunnable;
import app.bridge.firmware.UpdateState;
import app.dalrador.pages.RfDevice;
import app.chart.LineChartView;
import app.command.ButtonData;
import app.command.SceneCardView;
import app.command.SceneListFragment;
import app.dashboard.CarCardView;
import app.bridge.ui.DiagnosisFragment;
import app.bridge.ui.StatusCallback;
import app.bridge.ui.StatusType;
import app.ui.Downloader;
import app.diagnosis.FirmwareUpdateCallback;
import app.diagnosis.UpdateRunnable;
import app.player.ListItemView;
import app.ui.status.StatusFragment;
import commands.CommandTask;
import app.dialog.InfoDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;
import state.BridgeStateMapper;
import app.scan.AbstractScanFragment;
import app.scan.DelayedAction;
import app.scan.LicenseActivationFragment;
import app.scan.LicenseScanFragment;
import app.scan.ScanViewState;
import listener.ScreenHolder;
import soundmodule.SoundModuleFirmwareCallback;
import app.util.DimensionUtils;
import okhttp3.WebSocket;

import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Runs one of several deferred actions, selected by {@link #g}, on the objects {@link #h} and {@link #i}.
 */
public final class r_2 implements Runnable {
    /**
     * Selects which case of run() executes. It is fixed at construction, so one instance always
     * performs the same action.
     */
    public final int g;
    /**
     * Primary object the action works on, such as a fragment, view or updater. Each case casts it
     * to its own type, and case 9 allows it to be null.
     */
    public final Object h;
    /**
     * Secondary value for the action, such as a string, a state enum or a byte array, cast per
     * case just like the target.
     */
    public final Object i;

    /**
     * The parameter order is target, id, argument, which is not the field order. Callers must pass
     * the id second.
     */
    public r_2(Object target, int actionId, Object argument) {
        this.g = actionId;
        this.h = target;
        this.i = argument;
    }

    @Override
    public final void run() {
        // Copies the fields into locals before the switch so that every case reads the same three
        // values.
        int actionId = this.g;
        Object argument = this.i;
        Object target = this.h;
        switch (actionId) {
            // Hands a loaded Typeface to a ResourcesCompat font callback.
            case 2:
                ((ResourcesCompat.FontCallback) target).onFontRetrieved((Typeface) argument);
                return;
            // Reports a fragment strict-mode violation. The target is the fragment name used in
            // the log, and the argument is the Violation itself.
            case 4:
                String fragmentName = (String) target;
                Violation violation = (Violation) argument;
                FragmentStrictMode.Policy policy = FragmentStrictMode.INSTANCE.getDefaultPolicy();
                DimensionUtils.checkParameter(violation, "$violation");
                // Logs the violation at error level before throwing it, so the message is recorded
                // even though the throw ends the runnable.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + fragmentName, violation);
                throw violation;
            // Focuses an EditText and opens the soft keyboard for it.
            case 6:
                EditText editText = (EditText) target;
                InputMethodManager inputMethodManager = (InputMethodManager) argument;
                SharedPreferences sharedPreferences = AppDelegate.sharedPreferences;
                // Focus is requested first because showSoftInput acts on the view that currently
                // has input focus.
                editText.requestFocus();
                // The flag value 2 is InputMethodManager.SHOW_FORCED.
                inputMethodManager.showSoftInput(editText, 2);
                return;
            // Removes a product from the garage and passes the neighbour that should take its
            // place in the carousel.
            case 7:
                GarageFragment garageFragment = (GarageFragment) target;
                ProfileProduct profileProduct = (ProfileProduct) argument;
                // The carousel's centre index marks the product being removed, and the replacement
                // is chosen relative to it.
                int currentIndex = garageFragment.productCarousel.getCenterIndex();
                ProfileProduct profileProduct2 = null;
                // If the removed item is not the last one, the next item becomes the replacement.
                // For example, with 3 products and centre 0, index 1 is picked.
                if (currentIndex < garageFragment.products.size() - 1) {
                    profileProduct2 = (ProfileProduct) garageFragment.products.get(currentIndex + 1);
                } else if (garageFragment.products.size() > 1) {
                    List<ProfileProduct> list = garageFragment.products;
                    profileProduct2 = (ProfileProduct) list.get(list.size() - 2);
                }
                // The products list is read again after removal so the fragment's copy matches the
                // garage.
                garageFragment.garage.removeProduct(profileProduct, profileProduct2);
                garageFragment.products = garageFragment.garage.getAllProducts();
                return;
            // Resizes the RecyclerView item that contains the given layout to the card's current
            // size.
            case 8:
                CarCardView carCardView = (CarCardView) target;
                ConstraintLayout constraintLayout = (ConstraintLayout) argument;
                RecyclerView recyclerView = carCardView.adapter.recyclerView;
                // findContainingItemView returns null when the layout is not inside an attached
                // item, and in that case nothing is resized.
                View containingView = recyclerView.findContainingItemView(constraintLayout);
                RecyclerView.ViewHolder viewHolder = null;
                if (containingView != null) {
                    viewHolder = recyclerView.getChildViewHolder(containingView);
                }
                if (viewHolder != null) {
                    // Width and height come from getSize(), so the item matches the card exactly.
                    // The layout params are set again so the change triggers a new layout.
                    Point size = carCardView.getSize();
                    View view = viewHolder.itemView;
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.width = size.x;
                    layoutParams.height = size.y;
                    view.setLayoutParams(layoutParams);
                    return;
                }
                return;
            // Runs the first runnable now, if there is one, and schedules the second to follow
            // half a second later.
            case 9:
                Runnable runnable2 = (Runnable) target;
                Runnable runnable3 = (Runnable) argument;
                // A null first runnable is skipped, but the delayed second step is still posted.
                if (runnable2 != null) {
                    runnable2.run();
                }
                // new Handler() binds to the calling thread's Looper, so this case must run on a
                // thread that has one. The second runnable is wrapped in DelayedRunnable with mode
                // 1.
                new Handler().postDelayed(new DelayedRunnable(1, runnable3), 500L);
                return;
            // Writes a request body to the downloader's open connection.
            case 10:
                Downloader downloader = (Downloader) target;
                String body = (String) argument;
                int defaultMode = Downloader.DEFAULT_MODE;
                downloader.getClass();
                // The connection must already be open and set up for output. Any failure while
                // writing is logged and swallowed, so callers get no error signal.
                try {
                    OutputStream outputStream = downloader.connection.getOutputStream();
                    // The body is encoded as UTF-8 no matter what the platform's default charset
                    // is.
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
                    bufferedWriter.write(body);
                    bufferedWriter.flush();
                    // The writer is flushed and closed before the stream is closed, so buffered
                    // characters reach the connection first.
                    bufferedWriter.close();
                    outputStream.close();
                    return;
                } catch (Exception exception) {
                    AppDelegate.logDebug(exception);
                    AppDelegate.logDebug("Error Post String" + exception);
                    return;
                }
            // Puts the given status text on a list item's label.
            case 11:
                ListItemView listItemView = (ListItemView) target;
                String statusText = (String) argument;
                int defaultFlag = DiagnosisFragment.DEFAULT_FLAG;
                listItemView.getStatusLabel().setText(statusText);
                return;
            // Runs one step of the diagnosis sequence for the given status type. The result is
            // either reported straight away through onStepFinished and appendLog, or handed to an
            // asynchronous check whose callback takes over.
            case 12:
                DiagnosisFragment diagnosisFragment = (DiagnosisFragment) target;
                StatusType statusType = (StatusType) argument;
                int diagnosisFlag = DiagnosisFragment.DEFAULT_FLAG;
                diagnosisFragment.getClass();
                // The internet check is asynchronous. A DeviceAction holding the fragment and type
                // receives the result, so nothing is logged here.
                if (statusType == StatusType.INTERNET) {
                    AppDelegate.getInstance().checkInternetConnection2(new DeviceAction(diagnosisFragment, 1, statusType));
                    return;
                }
                // App, car and device update checks start FirmwareUpdater with a channel name and
                // a StatusCallback. The last constructor argument (0, 1 or 2) distinguishes the
                // channels, and these branches return without logging.
                if (statusType == StatusType.APP_UPDATE) {
                    FirmwareUpdater.getInstance().startUpdate("android", null, new StatusCallback(diagnosisFragment, statusType, 0));
                    return;
                }
                // Shared "OK" text reused by every pass message below.
                String result = "OK";
                String message;
                // Bluetooth passes only when the scanner has an adapter and that adapter is
                // enabled. A missing adapter counts as an error.
                if (statusType == StatusType.BLUETOOTH) {
                    BluetoothAdapter bluetoothAdapter = BleScanner.getInstance().bluetoothAdapter;
                    // onStepFinished receives CLEAR on success and the step's own type on failure.
                    // All the synchronous checks below follow this convention.
                    boolean bluetoothEnabled = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
                    diagnosisFragment.onStepFinished(bluetoothEnabled ? StatusType.CLEAR : statusType);
                    message = "Bluetooth ".concat(bluetoothEnabled ? result : "ERROR");
                } else if (statusType == StatusType.CAR_UPDATE) {
                    FirmwareUpdater.getInstance().startUpdate("car_software", null, new StatusCallback(diagnosisFragment, statusType, 1));
                    return;
                } else {
                    // Every remaining check needs the product under diagnosis. Without one, the
                    // step fails with a fixed message.
                    ProfileProduct product = diagnosisFragment.diagnosisTarget;
                    if (product == null) {
                        diagnosisFragment.onStepFinished(statusType);
                        message = "ERROR: NO PRODUCT";
                    } else if (statusType == StatusType.DEVICE_CONNECTION) {
                        // The connection check passes when the product's settings hold a
                        // bluetoothDevice.
                        diagnosisFragment.onStepFinished(product.getSettings().bluetoothDevice != null ? StatusType.CLEAR : statusType);
                        message = product.getDisplayName() + " Connection " + (product.getSettings().bluetoothDevice == null ? "ERROR" : result);
                    } else if (statusType == StatusType.DEVICE_UPDATE) {
                        FirmwareUpdater.getInstance().startUpdate("bridge_firmware", product.getSettings(), new StatusCallback(diagnosisFragment, statusType, 2));
                        return;
                    } else {
                        // Flag and sensor checks read the cached diagnosis response. Only the
                        // first of these checks triggers the device read.
                        byte[] responseData = diagnosisFragment.responseData;
                        // With no cached response, a DIAGNOSIS READ packet is sent and a task is
                        // re-posted after 5 s. The step stays unfinished until data arrives.
                        if (responseData == null) {
                            ((BridgeDevice) product.getSettings()).sendPacket(FeatureId.DIAGNOSIS, PacketCommand.READ, null);
                            // The 5000 ms delay gives the device time to answer before the step
                            // runs again.
                            diagnosisFragment.handler.postDelayed(new l_2(26, diagnosisFragment), 5000L);
                            return;
                        }
                        // Bits of responseData[0] are per-sensor OK flags: bit 0 is CAN bus, bit 1
                        // RPM, bit 2 accelerator and bit 3 speed. A cleared bit is treated as an
                        // error.
                        if (statusType == StatusType.CAN_BUS) {
                            // For example, a first byte of 0x0E has bit 0 cleared, so the CAN bus
                            // is reported as faulty while RPM, accelerator and speed pass.
                            boolean canBusError = (responseData[0] & 1) == 0;
                            int speedValue;
                            int referenceValue;
                            // Two 16-bit little-endian values are read from bytes 5–6 and 7–8, but
                            // only when the response has at least 9 bytes. A shorter response sets
                            // both to 0, so only the flag bit decides.
                            if (responseData.length >= 9) {
                                // For example, byte 5 = 0x34 and byte 6 = 0x12 give 0x1234 = 4660.
                                speedValue = ((responseData[6] & 255) << 8) | (responseData[5] & 255);
                                referenceValue = ((responseData[8] & 255) << 8) | (responseData[7] & 255);
                            } else {
                                speedValue = 0;
                                referenceValue = 0;
                            }
                            // Passes only when the flag is set and both values match.
                            if (!canBusError && speedValue == referenceValue) {
                                diagnosisFragment.onStepFinished(StatusType.CLEAR);
                                message = "CAN-BUS: OK";
                            } else if (speedValue != referenceValue) {
                                // When the values differ, the current entry in the step list is
                                // rewritten to CAN_BUS_SPEED, and this takes priority over the
                                // flag bit. The step is then finished with the CAN_BUS type, and
                                // the result is logged as a warning rather than an error.
                                diagnosisFragment.steps.set(diagnosisFragment.stepIndex, StatusType.CAN_BUS_SPEED);
                                diagnosisFragment.onStepFinished(statusType);
                                message = "CAN-BUS: WARNING";
                            } else {
                                diagnosisFragment.onStepFinished(statusType);
                                message = "CAN-BUS: ERROR";
                            }
                        } else if (statusType == StatusType.RPM) {
                            // RPM uses bit 1 (mask 2) of the first response byte.
                            boolean rpmError = (responseData[0] & 2) == 0;
                            diagnosisFragment.onStepFinished(rpmError ? statusType : StatusType.CLEAR);
                            message = "RPM: ".concat(rpmError ? "ERROR" : result);
                        } else if (statusType == StatusType.ACCELERATOR) {
                            // Accelerator uses bit 2 (mask 4).
                            boolean acceleratorError = (responseData[0] & 4) == 0;
                            diagnosisFragment.onStepFinished(acceleratorError ? statusType : StatusType.CLEAR);
                            message = "Accelerator: ".concat(acceleratorError ? "ERROR" : result);
                        } else if (statusType == StatusType.SPEED) {
                            // Speed uses bit 3 (mask 8).
                            boolean speedError = (responseData[0] & 8) == 0;
                            diagnosisFragment.onStepFinished(speedError ? statusType : StatusType.CLEAR);
                            message = "Speed: ".concat(speedError ? "ERROR" : result);
                        } else {
                            SoundModuleDevice soundModule;
                            // A sound module is looked up only when the settings are a
                            // BridgeDevice. Otherwise it stays null.
                            if ((product.getSettings() instanceof BridgeDevice) && ((BridgeDevice) product.getSettings()).getSoundModule() != null) {
                                soundModule = ((BridgeDevice) product.getSettings()).getSoundModule();
                            } else {
                                soundModule = null;
                            }
                            if (statusType == StatusType.SOUND_MODULE_CONNECTION) {
                                // This check fails only when a module is present and its id is 0.
                                // When no module exists, the check passes.
                                boolean soundModuleError = soundModule != null && soundModule.soundModuleId == 0;
                                diagnosisFragment.onStepFinished(soundModuleError ? statusType : StatusType.CLEAR);
                                message = "Sound Module Connection: ".concat(soundModuleError ? "ERROR" : result);
                            } else if (product.getSettings() == null) {
                                // Product settings of null finish the step as CLEAR while logging
                                // an RF device error.
                                diagnosisFragment.onStepFinished(StatusType.CLEAR);
                                message = "RF Device: ERROR";
                            } else {
                                // Any type other than the sound-module update ends here with no
                                // result. SPEAKERS first sends a CHECK packet to the sound module,
                                // and its answer is handled elsewhere.
                                if (statusType != StatusType.SOUND_MODULE_UPDATE) {
                                    if (statusType == StatusType.SPEAKERS) {
                                        ((BridgeDevice) product.getSettings()).sendPacket(FeatureId.ACTIVE_SOUND_SOUND_MODULE, PacketCommand.CHECK, null);
                                    }
                                    // No onStepFinished or appendLog call happens on this path.
                                    return;
                                }
                                // A sound module update starts only when a module exists, and
                                // SoundModuleFirmwareCallback receives the module so the update
                                // can target it.
                                if (soundModule != null) {
                                    FirmwareUpdater.getInstance().startUpdate("soundmodule_firmware", product.getSettings(), new SoundModuleFirmwareCallback(diagnosisFragment, statusType, soundModule));
                                    return;
                                }
                                // With no module present, the update step finishes as CLEAR but
                                // logs an error line.
                                diagnosisFragment.onStepFinished(StatusType.CLEAR);
                                message = "Sound Module Connection: ERROR";
                            }
                        }
                    }
                }
                // Reached only by branches that set a message. Every early return above skips the
                // log line.
                diagnosisFragment.appendLog(message);
                return;
            // Replaces the text on the diagnosis start button.
            case 13:
                DiagnosisFragment diagnosisFragment2 = (DiagnosisFragment) target;
                String labelText = (String) argument;
                diagnosisFragment2.startButton.getTextLabel().setText(labelText);
                return;
            // Handles one text message received on the remote-diagnosis WebSocket for the screen
            // held by the ScreenHolder.
            case 14:
                ScreenHolder screenHolder = (ScreenHolder) target;
                String socketMessage = (String) argument;
                screenHolder.getClass();
                socketMessage.getClass();
                char messageType = '\uffff';
                // The string switch matches by hashCode and then equals, so a message whose hash
                // collides but whose text differs still stays unmatched.
                switch (socketMessage.hashCode()) {
                    case -543852386:
                        if (socketMessage.equals("Rejected")) {
                            messageType = 0;
                            break;
                        }
                        break;
                    case 1424757481:
                        if (socketMessage.equals("Connected")) {
                            messageType = 1;
                            break;
                        }
                        break;
                    case 2021313932:
                        if (socketMessage.equals("Closed")) {
                            messageType = 2;
                            break;
                        }
                        break;
                }
                // The holder's target is the remote diagnosis fragment that every branch below
                // works on.
                Object screen = screenHolder.target;
                switch (messageType) {
                    // "Rejected" sets connection state 1.
                    case 0:
                        ((app.diagnosis.DiagnosisFragment) screen).setConnectionState(1);
                        return;
                    // "Connected" sets state 3 and then introduces this client to the server.
                    case 1:
                        app.diagnosis.DiagnosisFragment connectedFragment = (app.diagnosis.DiagnosisFragment) screen;
                        connectedFragment.setConnectionState(3);
                        // The introduction is sent only once both the car and its bridge device
                        // are known. Otherwise the state changes silently.
                        if (connectedFragment.serviceHolder != null && connectedFragment.service != null) {
                            // Builds a key=value list joined by '&' covering bridge serial and
                            // versions, optional product serials, car id and version, OS details
                            // and app version.
                            StringBuilder connectMessage = new StringBuilder("connect=1&bridge=");
                            connectMessage.append(connectedFragment.service.serialNumber);
                            connectMessage.append("&bridge_sw=");
                            connectMessage.append(DimensionUtils.formatVersion(connectedFragment.service.softwareVersion));
                            connectMessage.append("&bridge_hw=");
                            connectMessage.append(DimensionUtils.formatVersion(connectedFragment.service.hardwareVersion));
                            connectMessage.append("&ble_sw=");
                            connectMessage.append(DimensionUtils.formatVersion(connectedFragment.service.bluetoothVersion));
                            connectMessage.append("&active_sound=");
                            Product activeSoundProduct = connectedFragment.service.bridgeProduct;
                            connectMessage.append(activeSoundProduct != null ? activeSoundProduct.serialNumber : "inactive");
                            connectMessage.append("&custom_sounds=");
                            Product customSoundsProduct = connectedFragment.service.remoteProduct;
                            connectMessage.append(customSoundsProduct != null ? customSoundsProduct.serialNumber : "inactive");
                            connectMessage.append("&valve_control=");
                            // Valve control and air suspension are always reported as "inactive".
                            connectMessage.append("inactive");
                            connectMessage.append("&air_suspension=");
                            connectMessage.append("inactive");
                            connectMessage.append("&car_id=");
                            connectMessage.append(connectedFragment.serviceHolder.carId);
                            connectMessage.append("&car_sw=");
                            connectMessage.append(DimensionUtils.formatVersion(connectedFragment.serviceHolder.version));
                            // The OS field reads "Android_<device name>_<release>_<SDK level>",
                            // for example with release 14 and SDK 34 it ends "_14_34".
                            connectMessage.append("&app_os=");
                            connectMessage.append("Android_");
                            LocaleSettings localeSettings = AppDelegate.getInstance().settings;
                            localeSettings.getClass();
                            connectMessage.append(LocaleSettings.getDeviceName());
                            connectMessage.append("_");
                            connectMessage.append(Build.VERSION.RELEASE);
                            connectMessage.append("_");
                            connectMessage.append(Build.VERSION.SDK_INT);
                            connectMessage.append("&app_version=");
                            AppDelegate.getInstance().getClass();
                            connectMessage.append(DimensionUtils.formatVersion(AppDelegate.appVersion));
                            // sendMessage sends the finished introduction back over the socket.
                            connectedFragment.sendMessage(connectMessage.toString());
                        }
                        return;
                    // "Closed" sets connection state 4.
                    case 2:
                        ((app.diagnosis.DiagnosisFragment) screen).setConnectionState(4);
                        return;
                    // Any other text is a command. The data-transfer indicator is updated first,
                    // then the prefixes are checked in order.
                    default:
                        app.diagnosis.DiagnosisFragment remoteFragment = (app.diagnosis.DiagnosisFragment) screen;
                        // This status-color update happens for every command, even one that
                        // matches no prefix.
                        remoteFragment.setStatusColor(remoteFragment.dataTransferStatus, true, true);
                        // A chat message shows its text, with the prefix removed, in an info
                        // dialog.
                        if (socketMessage.contains("chat_send_user=")) {
                            InfoDialog.show(socketMessage.replace("chat_send_user=", ""));
                            return;
                        }
                        // "function_send=" carries either a raw packet as a 26-character hex
                        // string or a decimal function number.
                        if (socketMessage.contains("function_send=")) {
                            String functionValue = socketMessage.replace("function_send=", "");
                            // Only a value of exactly 26 characters is taken as a raw packet. Any
                            // other length is parsed as a decimal number.
                            if (functionValue.length() == 26) {
                                byte[] packet = DimensionUtils.hexStringToBytes(functionValue);
                                // The first 4 bytes are read little-endian and then byte-reversed,
                                // which gives their big-endian value. For example, 00 00 01 2A
                                // becomes 0x0000012A = 298.
                                ByteBuffer order = ByteBuffer.wrap(packet, 0, 4).order(ByteOrder.LITTLE_ENDIAN);
                                int packetId = Integer.reverseBytes(order.getInt());
                                ByteBuffer byteBuffer = remoteFragment.buffer;
                                // The packet id is stored in the first 4 bytes of the fragment's
                                // shared buffer before the packet is forwarded.
                                System.arraycopy(DimensionUtils.toBytes(packetId, 4), 0, byteBuffer.array(), 0, 4);
                                // The whole decoded packet is forwarded as a REMOTE_SERVICE READ.
                                remoteFragment.service.sendPacket(FeatureId.REMOTE_SERVICE, PacketCommand.READ, packet);
                                return;
                            }
                            // Integer.parseInt throws NumberFormatException if the value is not a
                            // decimal number.
                            int functionId = Integer.parseInt(functionValue);
                            // Function 250 clears the pending items and starts an app update
                            // check, reporting progress back over the socket.
                            if (functionId == 250) {
                                UpdateRunnable updateRunnable = new UpdateRunnable(screenHolder, 0);
                                remoteFragment.pendingItems = new ArrayList<>();
                                remoteFragment.sendMessage("Checking updates started...");
                                FirmwareUpdater.getInstance().startUpdate("android", remoteFragment.service, new FirmwareUpdateCallback(remoteFragment, updateRunnable, 3));
                                return;
                            } else if (functionId == 4 || functionId == 62 || functionId == 151 || functionId == 63) {
                                // These four functions first write a two-byte zero value to the
                                // remote service, then schedule CommandTask after 500 ms to carry
                                // on with the given id.
                                remoteFragment.service.sendPacket(FeatureId.REMOTE_SERVICE, PacketCommand.WRITE, DimensionUtils.toBytes(0, 2));
                                new Handler().postDelayed(new CommandTask(functionId, 6, screenHolder), 500L);
                                return;
                            } else if (functionId == 201) {
                                // Function 201 lists every scene as text, one block per scene.
                                StringBuilder scenesText = new StringBuilder();
                                int sceneIndex = 0;
                                // Scenes are numbered from 1 because the index is incremented
                                // before it is printed, and each block ends with a separator line.
                                while (sceneIndex < remoteFragment.serviceHolder.scenes.size()) {
                                    ButtonData buttonData = (ButtonData) remoteFragment.serviceHolder.scenes.get(sceneIndex);
                                    scenesText.append("Nr. ");
                                    sceneIndex++;
                                    scenesText.append(sceneIndex);
                                    scenesText.append(": ");
                                    Car car = remoteFragment.serviceHolder;
                                    StringBuilder sceneBuilder = new StringBuilder();
                                    // The scene's product is found by the name stored in the
                                    // button data. If none matches, the details are replaced with
                                    // "No product found".
                                    ProfileProduct sceneProduct = car.findProduct(buttonData.name);
                                    String sceneText;
                                    if (sceneProduct == null) {
                                        sceneText = "No product found";
                                    } else {
                                        sceneBuilder.append(sceneProduct.getTypeName()).append(", ");
                                        int functionType = buttonData.type;
                                        String functionText;
                                        // ButtonData.type picks the action. Ids 201–210 have fixed
                                        // labels, and the default branch handles volume levels and
                                        // profile indexes.
                                        switch (functionType) {
                                            case 201:
                                                functionText = "Turn on";
                                                break;
                                            case 202:
                                                functionText = "Turn off";
                                                break;
                                            case 203:
                                                functionText = "Turn on/off";
                                                break;
                                            case 204:
                                                functionText = "Activate specific Profile";
                                                break;
                                            case 205:
                                                functionText = "Activate next Profile";
                                                break;
                                            case 206:
                                                functionText = "Volume to ...";
                                                break;
                                            case 207:
                                                functionText = "Volume 10% up";
                                                break;
                                            case 208:
                                                functionText = "Volume 10% down";
                                                break;
                                            case 209:
                                                functionText = "Activate previous Profile";
                                                break;
                                            case 210:
                                                functionText = "Unlock";
                                                break;
                                            default:
                                                // Values from 100 encode a volume level, smaller values a profile index
                                                if (functionType >= 100) {
                                                    // For example, type 150 gives "Volume to 50%".
                                                    functionText = "Volume to " + (functionType - 100) + "%";
                                                } else if (functionType < 0) {
                                                    functionText = "Function";
                                                } else if (functionType < sceneProduct.profiles.size()) {
                                                    // Type is used as a profile index. For example, 0
                                                    // shows the title of the first profile.
                                                    functionText = "Activate Profile: " + ((DeviceProfile) sceneProduct.profiles.get(functionType)).getTitle();
                                                } else {
                                                    // An index past the product's profile list is shown
                                                    // 1-based, so type 3 with 2 profiles gives "Profile
                                                    // Nr. 4".
                                                    functionText = "Profile Nr. " + (functionType + 1);
                                                }
                                                break;
                                        }
                                        sceneBuilder.append(functionText).append(", ");
                                        // subType names the trigger source: 100–105 are car
                                        // signals, and both 102 and 103 are speed, matching the
                                        // km/h and mph units below.
                                        int triggerSource = buttonData.subType;
                                        String triggerText;
                                        switch (triggerSource) {
                                            case 100:
                                                triggerText = "RPM";
                                                break;
                                            case 101:
                                                triggerText = "Accelerator";
                                                break;
                                            case 102:
                                            case 103:
                                                triggerText = "Speed";
                                                break;
                                            case 104:
                                                triggerText = "Car status";
                                                break;
                                            case 105:
                                                triggerText = "Door";
                                                break;
                                            default:
                                                // A value below 100 is a button index and shows that
                                                // button's name when it is in range. Otherwise the
                                                // generic "Trigger" is shown.
                                                triggerText = triggerSource < 100 && triggerSource < car.buttons.size() ? ((Button) car.buttons.get(triggerSource)).name : "Trigger";
                                                break;
                                        }
                                        sceneBuilder.append(triggerText).append(", ");
                                        // The condition text depends on both the value and the
                                        // trigger type. A positive value means on, open or up, and
                                        // a negative value means off, close or down.
                                        int conditionValue = buttonData.value;
                                        int triggerType = buttonData.subType;
                                        // Reference values for the car-status conditions. A
                                        // trigger matches a value or its negative.
                                        int ignitionFlag = AppDelegate.highestBitIndex(32);
                                        int engineReadyFlag = AppDelegate.highestBitIndex(8);
                                        int kickdownFlag = AppDelegate.highestBitIndex(4);
                                        int engineFlag = AppDelegate.highestBitIndex(1);
                                        String conditionText;
                                        // Car status (104) compares against the engine, ignition,
                                        // engine-ready and kickdown references. Anything else
                                        // shows "Requirement".
                                        if (triggerType == 104) {
                                            if (conditionValue == engineFlag) {
                                                conditionText = "Engine turn on";
                                            } else if (conditionValue == -engineFlag) {
                                                conditionText = "Engine turn off";
                                            } else if (conditionValue == ignitionFlag) {
                                                conditionText = "Ignition turn on";
                                            } else if (conditionValue == -ignitionFlag) {
                                                conditionText = "Ignition turn off";
                                            } else if (conditionValue == engineReadyFlag) {
                                                conditionText = "Engine Ready turn on";
                                            } else if (conditionValue == -engineReadyFlag) {
                                                conditionText = "Engine Ready turn off";
                                            } else if (conditionValue == kickdownFlag) {
                                                conditionText = "Kickdown push";
                                            } else if (conditionValue == -kickdownFlag) {
                                                conditionText = "Kickdown release";
                                            } else {
                                                conditionText = "Requirement";
                                            }
                                        } else if (triggerType == 105) {
                                            // Door (105) compares against references computed the
                                            // same way from larger masks, one pair for each door,
                                            // lock, tailgate and hood.
                                            if (conditionValue == AppDelegate.highestBitIndex(256)) {
                                                conditionText = "Central Locking lock";
                                            } else if (conditionValue == -AppDelegate.highestBitIndex(256)) {
                                                conditionText = "Central Locking unlock";
                                            } else if (conditionValue == AppDelegate.highestBitIndex(512)) {
                                                conditionText = "Front-Left open";
                                            } else if (conditionValue == -AppDelegate.highestBitIndex(512)) {
                                                conditionText = "Front-Left close";
                                            } else if (conditionValue == AppDelegate.highestBitIndex(1024)) {
                                                conditionText = "Front-Right open";
                                            } else if (conditionValue == -AppDelegate.highestBitIndex(1024)) {
                                                conditionText = "Front-Right close";
                                            } else if (conditionValue == AppDelegate.highestBitIndex(2048)) {
                                                conditionText = "Rear-Left open";
                                            } else if (conditionValue == -AppDelegate.highestBitIndex(2048)) {
                                                conditionText = "Rear-Left close";
                                            } else if (conditionValue == AppDelegate.highestBitIndex(4096)) {
                                                conditionText = "Rear-Right open";
                                            } else if (conditionValue == -AppDelegate.highestBitIndex(4096)) {
                                                conditionText = "Rear-Right close";
                                            } else if (conditionValue == AppDelegate.highestBitIndex(8192)) {
                                                conditionText = "Tailgate open";
                                            } else if (conditionValue == -AppDelegate.highestBitIndex(8192)) {
                                                conditionText = "Tailgate close";
                                            } else if (conditionValue == AppDelegate.highestBitIndex(16384)) {
                                                conditionText = "Engine Hood open";
                                            } else if (conditionValue == -AppDelegate.highestBitIndex(16384)) {
                                                conditionText = "Engine Hood close";
                                            } else {
                                                conditionText = "Requirement";
                                            }
                                        } else if (triggerType >= 100) {
                                            // The numeric triggers show a threshold. For example,
                                            // 80 gives "Up to 80" and −30 gives "Down to 30".
                                            conditionText = (conditionValue > 0 ? "Up to " : "Down to ") + Math.abs(conditionValue);
                                            // RPM (100) keeps the bare number. Speed adds km/h or
                                            // mph, accelerator adds %, and any other type of 106
                                            // or above becomes "Requirement".
                                            if (triggerType != 100) {
                                                if (triggerType == 102) {
                                                    conditionText = conditionText + " km/h";
                                                } else if (triggerType == 103) {
                                                    conditionText = conditionText + " mph";
                                                } else if (triggerType != 101) {
                                                    conditionText = "Requirement";
                                                } else {
                                                    conditionText = conditionText + "%";
                                                }
                                            }
                                        } else if (conditionValue == 1) {
                                            // Button triggers use single-bit values: 1, 2, 4 and 8
                                            // are press counts, and 16 through 128 are hold times
                                            // of 1 to 4 seconds.
                                            conditionText = "Press once";
                                        } else if (conditionValue == 2) {
                                            conditionText = "Press twice";
                                        } else if (conditionValue == 4) {
                                            conditionText = "Press three times";
                                        } else if (conditionValue == 8) {
                                            conditionText = "Press four times";
                                        } else if (conditionValue == 16) {
                                            conditionText = "Hold 1 second";
                                        } else if (conditionValue == 32) {
                                            conditionText = "Hold 2 seconds";
                                        } else if (conditionValue == 64) {
                                            conditionText = "Hold 3 seconds";
                                        } else if (conditionValue == 128) {
                                            conditionText = "Hold 4 seconds";
                                        } else {
                                            conditionText = "Requirement";
                                        }
                                        // Each scene line is product type, action, trigger,
                                        // condition and the enabled flag, separated by ", ".
                                        sceneText = sceneBuilder.append(conditionText).append(", ").append(String.format("Active: %s", buttonData.enabled ? "Yes" : "No")).toString();
                                    }
                                    // A missing product still produces a numbered entry,
                                    // containing only the fallback text.
                                    scenesText.append(sceneText);
                                    scenesText.append("\n____________\n");
                                }
                                // The list and the scene count go out as two separate socket
                                // messages.
                                remoteFragment.sendMessage(scenesText.toString());
                                remoteFragment.sendMessage("Number of Scenes: " + remoteFragment.serviceHolder.scenes.size());
                                return;
                            }
                            // Any other function number is forwarded as a one-byte REMOTE_SERVICE
                            // READ.
                            AppDelegate.logDebug("Remote function" + functionId);
                            // There is no return after this send, so the same message is still
                            // checked against the prefixes below.
                            remoteFragment.service.sendPacket(FeatureId.REMOTE_SERVICE, PacketCommand.READ, DimensionUtils.toBytes(functionId, 1));
                        }
                        // "IDPAKET=" sets the fragment's bufferCapacity from the decimal value.
                        if (socketMessage.contains("IDPAKET=")) {
                            remoteFragment.bufferCapacity = Integer.parseInt(socketMessage.replace("IDPAKET=", ""));
                            AppDelegate.logDebug("number of ids updated to: " + remoteFragment.bufferCapacity);
                            return;
                        } else if (socketMessage.contains("Filters=")) {
                            // "Filters=" expects at least three '#'-separated parts and an
                            // optional fourth part holding a comma-separated list of ids.
                            String[] filterParts = socketMessage.replace("Filters=", "").split("#");
                            // With fewer than three parts the command is only logged and nothing
                            // is sent.
                            if (filterParts.length < 3) {
                                AppDelegate.logDebug("error in setting filters " + Arrays.toString(filterParts));
                                return;
                            }
                            AppDelegate.logDebug("array " + Arrays.toString(filterParts));
                            // Builds the payload of a filter WRITE packet in memory.
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            try {
                                // The payload starts with the constant byte 1.
                                byteArrayOutputStream.write(1);
                                // The first part is decimal and is cast to one byte, so 300 would
                                // be stored as 44.
                                byteArrayOutputStream.write((byte) Integer.parseInt(filterParts[0]));
                                // The second part is parsed as hexadecimal and written as 4 bytes.
                                byteArrayOutputStream.write(DimensionUtils.toBytes(Integer.parseInt(filterParts[1], 16), 4));
                                // Four bytes derived from the third part follow.
                                byteArrayOutputStream.write(DimensionUtils.toBytes(m_2.g(filterParts[2]), 4));
                                // Each optional filter id is hexadecimal and is written as 4
                                // bytes.
                                if (filterParts.length > 3) {
                                    String[] filterIds = filterParts[3].split(",");
                                    AppDelegate.logDebug("filters " + Arrays.toString(filterIds) + " " + filterIds.length);
                                    for (String filterId : filterIds) {
                                        // Empty entries, such as one left by a trailing comma, are
                                        // skipped.
                                        if (!filterId.isEmpty()) {
                                            byteArrayOutputStream.write(DimensionUtils.toBytes(Integer.parseInt(filterId, 16), 4));
                                        }
                                    }
                                }
                                // The finished payload is sent as a REMOTE_SERVICE WRITE.
                                remoteFragment.service.sendPacket(FeatureId.REMOTE_SERVICE, PacketCommand.WRITE, byteArrayOutputStream.toByteArray());
                                return;
                            } catch (IOException ioException) {
                                // ByteArrayOutputStream writes do not fail in practice, but
                                // OutputStream.write(byte[]) declares IOException, which is
                                // rethrown unchecked here.
                                throw new RuntimeException(ioException);
                            }
                        } else if (socketMessage.contains("AutoDetect=")) {
                            // Auto-detection needs bridge software 1.42 or later. Older versions
                            // show error type 11 instead.
                            if (remoteFragment.service.softwareVersion < 1.42f) {
                                StatusFragment.showErrorType(11);
                                return;
                            }
                            String detectValue = socketMessage.replace("AutoDetect=", "");
                            // Only a single-character value is accepted. Anything else is ignored.
                            if (detectValue.length() != 1) {
                                return;
                            }
                            int detectMode = Integer.parseInt(detectValue);
                            // The mode must be an index into the state list for group 6. For
                            // example, with 4 states, "AutoDetect=2" is accepted and
                            // "AutoDetect=7" is ignored.
                            if (detectMode < 0 || detectMode >= BridgeStateMapper.statesFor(6).length) {
                                return;
                            }
                            // The display mode is updated locally before the mode byte is sent to
                            // the device.
                            remoteFragment.displayMode = BridgeStateMapper.statesFor(6)[detectMode];
                            remoteFragment.service.sendPacket(FeatureId.AUTO_DETECTION, PacketCommand.WRITE, DimensionUtils.toBytes(detectMode, 1));
                            return;
                        } else {
                            return;
                        }
                }
            // Once the socket is open, identifies the active car to the server, but only while the
            // connection state is 2 or 3.
            case 15:
                ScreenHolder screenHolder2 = (ScreenHolder) target;
                WebSocket transport = (WebSocket) argument;
                app.diagnosis.DiagnosisFragment remoteFragment3 = screenHolder2.target;
                int connectionState = remoteFragment3.connectionState;
                if (connectionState == 2 || connectionState == 3) {
                    // Caches the active car and its bridge device on the fragment, and the
                    // Connected handler above relies on both.
                    Car currentCar = androidx.appcompat.widget.CarListManager.getInstance().activeCar;
                    remoteFragment3.serviceHolder = currentCar;
                    BridgeDevice bridgeDevice = (BridgeDevice) currentCar.findDeviceByClass(BridgeDevice.class);
                    remoteFragment3.service = bridgeDevice;
                    // The message is "CustomerID=" followed by make, model and engine, each
                    // lowercased and separated by single spaces.
                    StringBuilder customerId = new StringBuilder("CustomerID=");
                    customerId.append(remoteFragment3.serviceHolder.make.toLowerCase());
                    customerId.append(" ");
                    customerId.append(remoteFragment3.serviceHolder.model.toLowerCase());
                    customerId.append(" ");
                    customerId.append(remoteFragment3.serviceHolder.engine.toLowerCase());
                    String customerMessage = customerId.toString();
                    ((WebSocket) transport).send(customerMessage);
                    AppDelegate.logDebug("webSocket sent " + customerMessage);
                    return;
                }
                return;
            // Passes recommended sound settings on to local listeners and shows the save button.
            case 16:
                SoundSettingsPage soundSettingsPage = (SoundSettingsPage) target;
                SoundItem soundItem = (SoundItem) argument;
                int initialIndex = SoundSettingsPage.INITIAL_INDEX;
                soundSettingsPage.getClass();
                List<Integer> list2 = soundItem.entries;
                // Only entry lists of 28 or more values are used. Shorter or missing lists are
                // ignored.
                if (list2 != null && list2.size() >= 28) {
                    ArrayList arrayList = (ArrayList) soundItem.entries;
                    AppDelegate.getInstance().getClass();
                    // The list travels as the "object" extra of a local broadcast with action
                    // "recommendationSettingsReceived", so only receivers inside the app get it.
                    LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("recommendationSettingsReceived").putExtra("object", arrayList));
                    soundSettingsPage.setSaveButtonVisible(true, true);
                    return;
                }
                return;
            // Removes the named sound from the sound settings page.
            case 17:
                SoundSettingsPage soundSettingsPage2 = (SoundSettingsPage) target;
                String soundName = (String) argument;
                int initialIndex2 = SoundSettingsPage.INITIAL_INDEX;
                soundSettingsPage2.removeSound(soundName);
                return;
            // Redraws a slider's chart with the volume values currently read from that slider.
            case 18:
                SoundSettingsPage soundSettingsPage3 = (SoundSettingsPage) target;
                RangeSliderView rangeSliderView = (RangeSliderView) argument;
                int initialIndex3 = SoundSettingsPage.INITIAL_INDEX;
                // The slider's custom view is expected to be a LineChartView. The values are
                // applied with the boolean argument set to true.
                soundSettingsPage3.getClass();
                ((LineChartView) rangeSliderView.getCustomView()).setValues(soundSettingsPage3.getVolumeValues(rangeSliderView), true);
                return;
            // Sends a raw payload through an RF device's settings object.
            case 19:
                ProfileProduct rfProduct = (RfDevice) target;
                byte[] payload = (byte[]) argument;
                rfProduct.getSettings().trySend(payload);
                return;
            // Removes a scene card from the scene list's root layout.
            case 20:
                CustomFragment sceneListFragment = (SceneListFragment) target;
                SceneCardView sceneCardView = (SceneCardView) argument;
                int sceneListMode = SceneListFragment.DEFAULT_MODE;
                sceneListFragment.rootLayout.removeView(sceneCardView);
                return;
            // Advances the firmware updater's state machine to the given state.
            case 21:
                FirmwareUpdater firmwareUpdater = (FirmwareUpdater) target;
                UpdateState updateState = (UpdateState) argument;
                firmwareUpdater.getClass();
                // On DOWNLOADING, a download URL is requested for each update item, with the
                // item's index passed along so results can be matched to it.
                if (updateState == UpdateState.DOWNLOADING) {
                    for (int itemIndex = 0; itemIndex < firmwareUpdater.updateItems.size(); itemIndex++) {
                        String updateItem = (String) firmwareUpdater.updateItems.get(itemIndex);
                        firmwareUpdater.requestDownloadUrl(updateItem, new DownloadRequest(firmwareUpdater, updateItem, itemIndex));
                    }
                    return;
                } else if (updateState == UpdateState.DOWNLOADED) {
                    // On DOWNLOADED, the current item is retried.
                    firmwareUpdater.retryCurrentItem();
                    return;
                } else if (updateState == UpdateState.DONE || updateState == UpdateState.FAILED) {
                    // On DONE or FAILED, the updater is reset.
                    firmwareUpdater.reset();
                    return;
                } else if (updateState == UpdateState.CLOSE) {
                    // On CLOSE, the updater is reset and its receiver is unregistered as well.
                    firmwareUpdater.reset();
                    firmwareUpdater.registerReceiver(false);
                    // The update screen is popped only if it is the fragment currently shown.
                    // StepRunnable in mode 5 runs after the pop.
                    if (firmwareUpdater.updateView != null && AppDelegate.getInstance().getCurrentFragment().equals(firmwareUpdater.updateView)) {
                        AppDelegate.getInstance().popFragment(null, new StepRunnable(firmwareUpdater, 5));
                        return;
                    }
                    return;
                } else {
                    return;
                }
            // Tells a CarListener which car is now current.
            case 22:
                ((CarListener) target).onCarChanged((Car) argument);
                return;
            // Puts the license activation screen into its ready scan state, with the given
            // runnable passed along.
            case 23:
                LicenseActivationFragment licenseActivationFragment = (LicenseActivationFragment) target;
                Runnable onReady = (Runnable) argument;
                int resultNone = LicenseActivationFragment.RESULT_NONE;
                licenseActivationFragment.setScanState(ScanViewState.ScanViewStateReady, true, onReady);
                return;
            // Accepts a scanned license key if it is valid and the scan view is in an accepting
            // state.
            case 24:
                LicenseScanFragment licenseScanFragment = (LicenseScanFragment) target;
                String licenseKey = (String) argument;
                int defaultFlags = LicenseScanFragment.DEFAULT_FLAGS;
                // Both conditions must hold. Otherwise the scanned text is ignored.
                if (licenseScanFragment.isValidLicense(licenseKey) && licenseScanFragment.scanView.getViewState()) {
                    // Gives haptic feedback and posts DelayedAction in mode 1 to the main thread.
                    AppDelegate.getInstance().vibrate(6);
                    new Handler(Looper.getMainLooper()).post(new DelayedAction(licenseScanFragment, 1));
                    // The fragment watches its own input field, so it detaches itself while
                    // rewriting the text. Without this, the uppercase rewrite would re-enter its
                    // text-change handling.
                    licenseScanFragment.licenseInput.removeTextChangedListener(licenseScanFragment);
                    licenseScanFragment.licenseInput.setText(licenseKey.toUpperCase());
                    licenseScanFragment.licenseInput.addTextChangedListener(licenseScanFragment);
                    // Validation runs once, explicitly, on the normalized uppercase key.
                    licenseScanFragment.validateLicense(licenseScanFragment.licenseInput);
                    return;
                }
                return;
            // Styles the Bluetooth container as a raised white rounded shape.
            case 25:
                AbstractScanFragment scanFragment = (AbstractScanFragment) target;
                GradientDrawable gradientDrawable = (GradientDrawable) argument;
                // A corner radius of half the width gives fully rounded ends, so a square
                // container becomes a circle.
                gradientDrawable.setCornerRadius(scanFragment.bluetoothContainer.getWidth() / 2.0f);
                // The colour -1 is 0xFFFFFFFF, which is opaque white.
                gradientDrawable.setColor(-1);
                scanFragment.bluetoothContainer.setElevation(DimensionUtils.dp(20));
                scanFragment.bluetoothContainer.setBackground(gradientDrawable);
                // Coloured outline shadows exist only from API level 28, so older devices keep the
                // default shadow.
                if (Build.VERSION.SDK_INT >= 28) {
                    scanFragment.bluetoothContainer.setOutlineAmbientShadowColor(AppDelegate.getInstance().appColor);
                    scanFragment.bluetoothContainer.setOutlineSpotShadowColor(AppDelegate.getInstance().appColor);
                    return;
                }
                return;
        }
    }

}
