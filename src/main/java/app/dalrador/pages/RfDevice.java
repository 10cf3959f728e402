/*
 * Drives an RF product through a text command protocol. Each command becomes a packet made of
 * "*fun", its code, optional argument text and ";", and is sent through the product's settings.
 * Commands wait in commandQueue: sendNextCommand sends the head, sendCommand records it in
 * pendingCommand, and onResponse handles the reply according to pendingCommand, then removes that
 * command and sends the next. Subclasses supply the argument text and the profile lookup. The text
 * gathered from GET_INFO replies is persisted in JSON under "infoString".
 */
package app.dalrador.pages;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;

import androidx.activity.r_2;

import app.bluetooth.BleScanner;
import app.bridge.BridgeDevice;
import app.bridge.config.DeviceProfile;
import app.bridge.config.Product;
import app.bridge.config.ProfileProduct;
import app.bridge.config.SmartControlState;
import app.header.BottomSheetFragment;
import app.header.SheetListener;
import app.player.IndicatorState;
import app.ui.status.StatusFragment;
import app.util.DimensionUtils;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.products.powerControl.PowerControlProfile;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class RfDevice extends ProfileProduct implements SheetListener {
    /**
     * Raw list of RfCommand values. The head is the next command to send, and it stays in the list
     * until onResponse accepts its reply, so a "nok" or "or" reply leaves it in place.
     */
    public ArrayList commandQueue;
    /**
     * The command whose reply onResponse expects. initFields sets it to CLEAR, and while it is
     * CLEAR any reply is only logged as unexpected.
     */
    public RfCommand pendingCommand;
    /**
     * Collects GET_INFO reply chunks. sendCommand empties it whenever GET_INFO is sent.
     */
    public String infoText = "";

    @Override
    public void initFields() {
        super.initFields();
        this.commandQueue = new ArrayList();
        this.pendingCommand = RfCommand.CLEAR;
    }

    /**
     * Returns the text appended after the command code, or null to append nothing. It is not
     * called for GET_INFO or AN1.
     */
    public abstract String buildArguments(RfCommand command, DeviceProfile profile);

    /**
     * Maps the program and offset decoded from a GET_ACTIVE_PROGRAM reply to a profile. A null
     * result leaves the active profile unchanged.
     */
    public abstract DeviceProfile findProfile(int program, int offset);

    @Override
    public final int getColor() {
        return -3335913;
    }

    @Override
    public final int getListIconResId() {
        return R.drawable.pedal_control_license;
    }

    @Override
    public final int getMaxProfileCount() {
        return 2;
    }

    public RfDevice() {
        this.setSmartControlState(SmartControlState.UNKNOWN);
    }

    public RfDevice(Parcel in) {
        super(in);
        this.setSmartControlState(SmartControlState.UNKNOWN);
    }

    @Override
    public void onSwitchChanged() {
        // TURN_OFF is queued behind any commands already waiting. sendNextCommand sends the queue
        // head, so TURN_OFF goes out immediately only when the queue was empty.
        if (!this.switchOn) {
            this.commandQueue.add(RfCommand.TURN_OFF);
            this.sendNextCommand();
        } else if (this.activeProfile != null) {
            this.containsProfile(this.activeProfile);
        }
    }

    /**
     * A "nok" or "or" reply shows an error and does not advance the queue. Any other reply is
     * handled by pendingCommand, after which that command is dequeued and the next one is sent.
     */
    public void onResponse(byte[] response) {
        if (this.pendingCommand == RfCommand.CLEAR) {
            AppDelegate.logDebug("Error: response without function");
        } else {
            String message = bytesToMessage(response);
            if (message != null) {
                boolean isNumber = message.matches("\\d+");
                int value = 0;
                // Replies that are not all digits, such as "ok", keep value at 0. A digit string
                // larger than Integer.MAX_VALUE makes parseInt throw NumberFormatException.
                if (isNumber) {
                    value = Integer.parseInt(message);
                }

                if (!message.equals("nok") && !message.equals("or")) {
                    switch(this.pendingCommand) {
                        case GET_ACTIVE_PROGRAM:
                            // low byte is the program, the rest is the offset
                            int program = value & 255;
                            int offset = value >> 8;
                            // Example: the reply "522" is 2*256 + 10, giving program 10 with
                            // offset 2. The reply "255" gives program 255, which sets the switch
                            // state off and skips the profile lookup.
                            this.setSwitchState(program != 255);
                            if (this.switchOn) {
                                DeviceProfile profile = this.findProfile(program, offset);
                                if (profile != null) {
                                    if (profile.equals(this.activeProfile)) {
                                        // The cast assumes that a profile equal to the active one
                                        // is a PowerControlProfile. Only when the stored offset
                                        // differs is byte 17 rewritten; listeners are then
                                        // notified and the product is saved.
                                        PowerControlProfile powerProfile = (PowerControlProfile)profile;
                                        if (powerProfile.getOffset() != offset) {
                                            powerProfile.setByte(17, offset);
                                            LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast((new Intent("productActiveProfileUpdateNotification")).putExtra("object", this));
                                            this.save();
                                        }
                                    } else {
                                        // A different profile is made active through
                                        // setActiveProfile instead of being patched in place.
                                        this.setActiveProfile(profile);
                                    }
                                }
                            }
                            break;
                        case ERASE_DEVICES:
                            // Only an exact "ok" starts DeferredDeviceAction action 1 on the UI
                            // thread. The command is dequeued whatever the reply was.
                            if (message.equals("ok")) {
                                AppDelegate.getInstance().mainActivity.runOnUiThread(new DeferredDeviceAction(this, 1));
                            }
                            break;
                        case GET_INFO:
                            // the info arrives in chunks, an empty chunk ends it
                            this.infoText += message;
                            // A non-empty chunk returns before the dequeue below, so GET_INFO
                            // stays pending and the next chunk is appended. Only the empty chunk
                            // reaches the parsing and advances the queue.
                            if (!message.isEmpty()) {
                                return;
                            }

                            String info = this.extractInfoValue("ID: ");
                            if (info != null) {
                                this.serialNumber = info;
                                LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast((new Intent("RFDeviceInfoChanged")).putExtra("object", this));
                            }

                            info = this.extractInfoValue("HW Type: ");
                            if (info != null) {
                                // If the text after the prefix is not a number, Float.parseFloat
                                // throws before the queue advances.
                                this.getSettings().hardwareVersion = Float.parseFloat(info);
                            }

                            info = this.extractInfoValue("FW Ver: ");
                            if (info != null) {
                                // The value is stored one higher than reported. Example: "FW Ver:
                                // 2.5" is stored as 3.5.
                                this.getSettings().softwareVersion = Float.parseFloat(info) + 1.0F;
                            }
                    }

                    // ArrayList.remove(Object) drops only the first equal entry, so a command that
                    // was queued twice keeps its second copy.
                    this.commandQueue.remove(this.pendingCommand);
                    this.sendNextCommand();
                } else {
                    // Example: an ERASE_DEVICES request rejected with "nok" ends the message with
                    // "Error code: nok 007000001".
                    StatusFragment.showErrorMessage(Product.getResources().getString(R.string.there_was_a_problem_with_your_request_please_try_a) + "\nError code: " + message + " " + getCommandCode(this.pendingCommand));
                }
            }

        }
    }

    /**
     * Returns the first line that starts with prefix, with every occurrence of prefix removed, or
     * null if no line matches. It also permanently strips carriage returns from infoText. Example:
     * "ID: A1\r\nHW Type: 2" with prefix "ID: " gives "A1".
     */
    public final String extractInfoValue(String prefix) {
        this.infoText = this.infoText.replace("\r", "");
        String[] lines = this.infoText.split("\n");
        int count = lines.length;

        for(int i = 0; i < count; ++i) {
            String line = lines[i];
            if (line.startsWith(prefix)) {
                return line.replace(prefix, "");
            }
        }

        return null;
    }

    /**
     * Adds 256 to a negative value, then pads the result to at least four digits with US
     * formatting and no grouping. Examples: -1 gives "0255" and 7 gives "0007". Values below -256
     * are still negative after the addition. TURN_OFF's code is SET_MODE's "00310" followed by
     * "0255".
     */
    public static String toUnsignedString(int value) {
        if (value < 0) {
            value += 256;
        }

        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        format.setMinimumIntegerDigits(4);
        format.setGroupingUsed(false);
        return format.format((long)value);
    }

    public final void sendNextCommand() {
        // Sends the head without removing it, since only onResponse dequeues. Calling this again
        // before a reply arrives resends the same command.
        if (this.commandQueue != null && !this.commandQueue.isEmpty()) {
            this.sendCommand((RfCommand)this.commandQueue.get(0), this.activeProfile);
        }

    }

    /**
     * new String(bytes) decodes with the platform default charset. Every '*' and ';' is removed,
     * not only the framing ones, so "*ok;" becomes "ok".
     */
    public static String bytesToMessage(byte[] bytes) {
        String message = new String(bytes);
        message = message.replace("*", "");
        message = message.replace(";", "");
        return message;
    }

    /**
     * Example: GET_ACTIVE_PROGRAM produces the packet text "*fun003000002;". A command without a
     * code shows error type 2 and returns without sending anything or changing pendingCommand.
     */
    public final void sendCommand(RfCommand command, DeviceProfile profile) {
        StringBuilder builder = new StringBuilder("*fun");
        String code = getCommandCode(command);
        if (code == null) {
            StatusFragment.showErrorType(2);
        } else {
            builder.append(code);
            // GET_INFO empties infoText so that its reply chunks start fresh, and it sends no
            // arguments. AN1 also sends none. Every other command appends buildArguments output
            // when it is non-null, and profile may be null if no profile is active.
            switch(command) {
                case GET_INFO:
                    this.infoText = "";
                    break;
                case AN1:
                    break;
                default:
                    String arguments = this.buildArguments(command, profile);
                    if (arguments != null) {
                        builder.append(arguments);
                    }
            }

            builder.append(";");
            code = builder.toString();
            byte[] packet = DimensionUtils.toPacket(builder.length(), code);
            // && binds tighter than ||. ERASE_DEVICES always waits behind the dialog.
            // ENTER_PAIRING_MODE waits only on a DalraDorProduct whose type is not 1. In those
            // cases the packet goes to the dialog callback instead of trySend.
            if (command == RfCommand.ERASE_DEVICES || command == RfCommand.ENTER_PAIRING_MODE && this instanceof DalraDorProduct && ((DalraDorProduct)this).dalraDorType != 1) {
                String text;
                if (command == RfCommand.ERASE_DEVICES) {
                    text = Product.getResources().getString(R.string.erase_paired_devices);
                } else {
                    text = Product.getResources().getString(R.string.entering_pairing_mode);
                }
                // Here the packet is handed to an r_2 built with this product and 19 instead of
                // going to trySend. pendingCommand is still set below straight away.
                AppDelegate.getInstance().progressDialog.applyStateWithText(IndicatorState.WAIT, text, true, new r_2(this, 19, packet));
            } else {
                this.getSettings().trySend(packet);
            }

            String commandName = null;
            switch(command) {
                case LIVE_DATA_DEACTIVATE:
                    commandName = "Deactivate live data";
                    break;
                case LIVE_DATA_ACTIVATE:
                    commandName = "Activate live data";
                    break;
                case SET_INPUT_CHANNELS:
                    commandName = "Set input channels";
                    break;
                case SET_OUTPUT_CHANNELS:
                    commandName = "Set output channels";
                    break;
                case TOTAL_PROGRAMS:
                    commandName = "Get total programs";
                    break;
                case GET_ACTIVE_PROGRAM:
                    commandName = "Get active program";
                    break;
                case GET_WARMUP_TIMER:
                    commandName = "Get warmup timer";
                    break;
                case GET_WARMUP_COUNTDOWN:
                    commandName = "Get warmup countdown";
                    break;
                case ORED_INPUT_CHANNELS:
                    commandName = "Ored input channels";
                    break;
                case TUNING_INPUT_CHANNELS:
                    commandName = "Tuning input channels";
                    break;
                case ORED_AND_TUNING_INPUT_CHANNELS:
                    commandName = "Ored and Tuning input channels";
                    break;
                case AN1:
                    commandName = "AN1";
                    break;
                case AN2:
                    commandName = "AN2";
                    break;
                case AN3:
                    commandName = "AN3";
                    break;
                case AN4:
                    commandName = "AN4";
                    break;
                case SNT1:
                    commandName = "SNT1";
                    break;
                case SNT2:
                    commandName = "SNT2";
                    break;
                case SNT3:
                    commandName = "SNT3";
                    break;
                case SNT4:
                    commandName = "SNT4";
                    break;
                case RPM:
                    commandName = "RPM";
                    break;
                case SET_MODE:
                    commandName = "Set mode";
                    break;
                case TURN_OFF:
                    commandName = "Turn off";
                    break;
                case SET_STEP:
                    commandName = "Set step";
                    break;
                case SET_WARMUP_TIMER:
                    commandName = "Set warmup timer";
                    break;
                case ERASE_DEVICES:
                    commandName = "Erase all devices";
                    break;
                case ENTER_PAIRING_MODE:
                    commandName = "Enter pairing mode";
                    break;
                case GET_PROGRAMS_STATUS:
                    commandName = "Get programs status";
                    break;
                case GET_FEATURE_STATUS:
                    commandName = "Get features status";
                    break;
                case TOGGLE_LIMIT:
                    commandName = "Toggle limit";
                    break;
                case TOGGLE_LOCK:
                    commandName = "Toggle lock";
                    break;
                case GET_PERFECT_TUNE_START:
                    commandName = "Start calibration";
                    break;
                case GET_PERFECT_TUNE_STATUS:
                    commandName = "Get calibration status";
                    break;
                case GET_PERFECT_TUNE_STOP:
                    commandName = "Stop calibration";
                    break;
                case GET_PERFECT_TUNE_REVERT:
                    commandName = "Revert calibration";
                    break;
                case GET_INFO:
                    commandName = "Get Info";
            }

            AppDelegate.logDebug("Sent " + commandName + " " + new String(packet) + " " + DimensionUtils.toHexString(packet));
            // Set only after a send or a hand-off to the dialog, so onResponse treats the next
            // reply as belonging to this command.
            this.pendingCommand = command;
        }
    }

    /**
     * Commands with fixed content have nine-digit codes. SET_INPUT_CHANNELS, SET_OUTPUT_CHANNELS,
     * SET_MODE, SET_STEP and SET_WARMUP_TIMER have five-digit prefixes, which sendCommand follows
     * with buildArguments text. A command not listed here, such as CLEAR, yields null.
     */
    public static String getCommandCode(RfCommand command) {
        String code = null;
        switch(command) {
            case LIVE_DATA_DEACTIVATE:
                code = "002000000";
                break;
            case LIVE_DATA_ACTIVATE:
                code = "002000001";
                break;
            case SET_INPUT_CHANNELS:
                code = "00210";
                break;
            case SET_OUTPUT_CHANNELS:
                code = "00250";
                break;
            case TOTAL_PROGRAMS:
                code = "003000001";
                break;
            case GET_ACTIVE_PROGRAM:
                code = "003000002";
                break;
            case GET_WARMUP_TIMER:
                code = "003000005";
                break;
            case GET_WARMUP_COUNTDOWN:
                code = "003000006";
                break;
            case ORED_INPUT_CHANNELS:
                code = "003000010";
                break;
            case TUNING_INPUT_CHANNELS:
                code = "003000011";
                break;
            case ORED_AND_TUNING_INPUT_CHANNELS:
                code = "003000014";
                break;
            case AN1:
                code = "003000020";
                break;
            case AN2:
                code = "003000021";
                break;
            case AN3:
                code = "003000022";
                break;
            case AN4:
                code = "003000023";
                break;
            case SNT1:
                code = "003000024";
                break;
            case SNT2:
                code = "003000025";
                break;
            case SNT3:
                code = "003000026";
                break;
            case SNT4:
                code = "003000027";
                break;
            case RPM:
                code = "003000028";
                break;
            case SET_MODE:
                code = "00310";
                break;
            case TURN_OFF:
                code = "003100255";
                break;
            case SET_STEP:
                code = "00320";
                break;
            case SET_WARMUP_TIMER:
                code = "00340";
                break;
            case ERASE_DEVICES:
                code = "007000001";
                break;
            case ENTER_PAIRING_MODE:
                code = "009000008";
                break;
            case GET_PROGRAMS_STATUS:
                code = "009000010";
                break;
            case GET_FEATURE_STATUS:
                code = "009000011";
                break;
            case TOGGLE_LIMIT:
                code = "009000012";
                break;
            case TOGGLE_LOCK:
                code = "009000013";
                break;
            case GET_PERFECT_TUNE_START:
                code = "009000015";
                break;
            case GET_PERFECT_TUNE_STATUS:
                code = "009000016";
                break;
            case GET_PERFECT_TUNE_STOP:
                code = "009000017";
                break;
            case GET_PERFECT_TUNE_REVERT:
                code = "009000018";
                break;
            case GET_INFO:
                code = "100000000";
        }

        return code;
    }

    @Override
    public boolean isSameProduct(Product product) {
        boolean equal = super.isSameProduct(product);
        return equal;
    }

    @Override
    public void readFromJson(JSONObject json) {
        super.readFromJson(json);

        try {

            // A missing "infoString" key leaves infoText empty. A JSONException here is rethrown
            // as a RuntimeException, while toJson only logs its own.
            this.infoText = json.has("infoString") ? json.getString("infoString") : "";
        }
        catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("infoString", this.infoText);
        } catch (JSONException ex) {
            AppDelegate.logDebug(ex);
        }

        return json;
    }

    @Override
    public ArrayList getSupportedActions() {
        ArrayList actions = new ArrayList();
        actions.add(Integer.valueOf(202));
        actions.add(Integer.valueOf(204));
        return actions;
    }

    @Override
    public final void onSheetDismissed(BottomSheetFragment fragment, int resultCode){
        // Dismissing a StatusFragment, such as the one handleKeyEvent shows for key 14, rescans
        // this product's Bluetooth device. Nothing happens if no device is set.
        if(fragment instanceof StatusFragment)
        {
            if(this.getSettings().bluetoothDevice == null)
                return;
            BleScanner.getInstance().scanDevice(this.getSettings(), true);
        }
    }

    @Override
    public final void onSheetShown(BottomSheetFragment fragment, int resultCode) {

    }

    /**
     * While ERASE_DEVICES is pending, any key runs DeferredDeviceAction action 0 on the UI thread
     * and returns true. Keys 0 and 19 return true, and first resend the product command if the
     * linked device has pending flags. Key 14 shows StatusFragment 13, with this product as its
     * listener, and returns false. Any other key returns true.
     */
    public final boolean handleKeyEvent(int keyCode){

        if(pendingCommand == RfCommand.ERASE_DEVICES){
            AppDelegate.getInstance().mainActivity.runOnUiThread(new DeferredDeviceAction(this, 0));
            return true;
        }

        boolean clear = (keyCode == 0 || keyCode == 19);
        if(clear) {
            BridgeDevice bridgeDevice = linkedDevice;
            if(bridgeDevice != null && bridgeDevice.pendingFlags != 0){
                this.getSettings().setState(1);
                int flags = bridgeDevice.pendingFlags;
                SharedPreferences preferences = AppDelegate.sharedPreferences;
                // Clears bit 0 only: flags 3 become 2 and flags 1 become 0. The resend still
                // happens when bit 0 was already clear, as long as some other flag is set.
                bridgeDevice.pendingFlags = flags & ~1;
                bridgeDevice.sendProductCommand(this, true);
            }
            return true;
        }
        clear = (keyCode == 14);
        if(clear) {
            this.getSettings().setState(0x01);
            StatusFragment statusFragment = new StatusFragment(13);
            statusFragment.listener = this;
            StatusFragment.showScreen(statusFragment);
            return false;
        }
        return true;
    }
}
