/*
 * Drives a power-control RF device. It supplies the device's resources and three built-in
 * profiles, turns queued RfCommand values into numeric argument strings, and parses numeric
 * replies into state. Replies are dispatched on the ordinal of pendingCommand. A sensor-mask reply
 * marks sensors selected and pushes their commands to the front of commandQueue, and their later
 * replies are logged by connection type. Timer replies are broadcast locally and re-posted every
 * second through timerHandler. State fields survive parceling, written and read in one fixed
 * order.
 */
package app.powercontrol;

import android.content.Intent;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.products.powerControl.PowerControlProfile;

import activesound.DispatchRunnable;
import activesound.PairingPage;

import app.bridge.FeatureId;
import app.bridge.config.DeviceMenuFragment;
import app.bridge.config.DeviceProfile;
import app.bridge.config.Product;
import app.bridge.config.ProfileEditor;
import app.bridge.config.ProfileListFragment;
import app.dalrador.pages.RfCommand;
import app.dalrador.pages.RfDevice;
import app.util.BleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PowerControlFeature extends RfDevice {

    public static final Parcelable.Creator<PowerControlFeature> CREATOR = new com.google.android.material.timepicker.g_2(5);
    public WarmUpSettingsPage warmUpPage;
    public PowerControlEditorPage editorPage;
    /**
     * Both are set from replies to ordinals 7 and 8. powerLevel is also sent back as the argument
     * for ordinal 24.
     */
    public int powerLevel, timerSeconds;
    public boolean liveDataEnabled;
    /**
     * Bit i selects sensors entry i, so 0b101 selects analogue_1 and analogue_3.
     */
    public int sensorMask;
    public List sensors;
    /**
     * Must be assigned before broadcastTimer runs, because that method dereferences it
     * unconditionally.
     */
    public Handler timerHandler;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final Class<PowerControlDevice> getSettingsClass() {
        return PowerControlDevice.class;
    }

    @Override
    public final Class<PowerControlProfile> getProfileClass() {
        return PowerControlProfile.class;
    }

    @Override
    public final int getBaseCode() {
        return R.drawable.power_control_settings_header;
    }

    @Override
    public final int getItemNumber() {
        return 128;
    }

    @Override
    public final app.bridge.config.RfDevice getSettings() {
        return (PowerControlDevice) settings;
    }

    @Override
    public final DeviceMenuFragment createAdapter() {
        return new PairingPage(1, this);
    }

    @Override
    public final void onInit() {
        // Clearing the cached pages makes createController and createEditor build fresh instances
        // on their next call.
        warmUpPage = null;
        editorPage = null;
    }

    @Override
    public final ArrayList<DeviceProfile> createDefaultProfiles() {
        // Builds three non-removable profiles that differ only in byte 16 (2, 1, 0). findProfile
        // falls back to non-removable profiles when no exact match exists.
        ArrayList<DeviceProfile> list = new ArrayList<>();
        PowerControlProfile profile = new PowerControlProfile();
        profile.setTitle("Eco");
        profile.setByte(16, 2);
        profile.removable = false;
        list.add(profile);
        profile = new PowerControlProfile();
        profile.setTitle("Comfort");
        profile.setByte(16, 1);
        profile.removable = false;
        list.add(profile);
        profile = new PowerControlProfile();
        profile.setTitle("Sport");
        profile.setByte(16, 0);
        profile.removable = false;
        list.add(profile);
        return list;
    }

    @Override
    public final boolean containsProfile(DeviceProfile deviceProfile) {
        if (!super.containsProfile((PowerControlProfile) deviceProfile)) return false;
        // Mode and step are queued only when the base class accepts the profile, mode first, then
        // sending starts.
        commandQueue.add(RfCommand.SET_MODE);
        commandQueue.add(RfCommand.SET_STEP);
        sendNextCommand();
        return true;
    }

    @Override
    public final DeviceProfile findProfile(int mode, int offset) {
        // The first pass wants an exact mode and offset match. The second pass returns the first
        // non-removable profile with the same mode. The result is null when neither pass matches.
        for (DeviceProfile profile : (List<DeviceProfile>) profiles) {
            PowerControlProfile p = (PowerControlProfile) profile;
            if (p.getMode() == mode && p.getOffset() == offset) return profile;
        }
        for (DeviceProfile profile : (List<DeviceProfile>) profiles) {
            PowerControlProfile p = (PowerControlProfile) profile;
            if (p.getMode() == mode && !p.removable) return profile;
        }
        return null;
    }

    @Override
    public final int getDefaultMode() {
        return R.drawable.power_control_selection_item;
    }

    @Override
    public final int getMinVersion() {
        return R.drawable.power_control_selection;
    }

    @Override
    public final FeatureId getInitState() {
        return FeatureId.POWER_CONTROL_PROFILE;
    }

    /**
     * Stores and broadcasts the value, then cancels every pending callback and message on
     * timerHandler. It posts one follow-up after 1000 ms only while the value is positive, so a
     * zero or negative value ends the chain.
     */
    public final void broadcastTimer(int timerSeconds) {
        this.timerSeconds = timerSeconds;
        LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext)
                .sendBroadcast(new Intent("powerControlTimerUpdated").putExtra("object", timerSeconds));
        timerHandler.removeCallbacksAndMessages(null);
        if (timerSeconds > 0) {
            timerHandler.postDelayed(new BleManager(timerSeconds, 7, this), 1000);
        }
    }

    @Override
    public final String getTypeName() {
        return "Power Control";
    }

    @Override
    public final int getIconResId() {
        return R.drawable.power_control_icon;
    }

    @Override
    public final int getSettingsIconResId() {
        return R.drawable.power_control_icon_settings;
    }

    @Override
    public final String getDisplayName() {
        return Product.getResources().getString(R.string.power_control);
    }

    @Override
    public final void initFields() {
        powerLevel = 0;
        timerSeconds = 0;
        AppDelegate.getInstance().mainActivity.runOnUiThread(new DispatchRunnable(8, this));
        liveDataEnabled = false;
        sensorMask = 0;
        // The list order matters, because index i pairs with bit i of sensorMask. Each SENT sensor
        // has two channel entries that share one command, so a reply to that command updates both
        // entries.
        sensors = Arrays.asList(
            new TitledCommand("analogue_1", RfCommand.AN1), new TitledCommand("analogue_2", RfCommand.AN2),
            new TitledCommand("analogue_3", RfCommand.AN3), new TitledCommand("analogue_4", RfCommand.AN4),
            new TitledCommand("sent_1_ch_1", RfCommand.SNT1), new TitledCommand("sent_1_ch_2", RfCommand.SNT1),
            new TitledCommand("sent_2_ch_1", RfCommand.SNT2), new TitledCommand("sent_2_ch_2", RfCommand.SNT2),
            new TitledCommand("sent_3_ch_1", RfCommand.SNT3), new TitledCommand("sent_3_ch_2", RfCommand.SNT3),
            new TitledCommand("sent_4_ch_1", RfCommand.SNT4), new TitledCommand("sent_4_ch_2", RfCommand.SNT4),
            new TitledCommand("CAMSHAFT", RfCommand.RPM)
        );
        // The base initialisation runs last, after the local fields have been reset.
        super.initFields();
    }

    @Override
    public final String buildArguments(RfCommand command, DeviceProfile profile) {
        int data = 0;
        PowerControlProfile pcProfile = (PowerControlProfile) profile;
        // Cases are RfCommand ordinals.
        switch (command.ordinal()) {
            // Without a profile, mode falls back to 255 and offset to 0.
            case 21: data = pcProfile != null ? pcProfile.getMode() : 255; break;
            case 23: data = pcProfile != null ? pcProfile.getOffset() : 0; break;
            case 24: data = powerLevel; break;
            case 3: data = sensorMask; break;
            case 4:
                // Keeps only the low 12 bits, which drops bit 12 (CAMSHAFT). For example, 0x1003
                // becomes 0x003.
                data = sensorMask & 0xFFF; break;
            // Commands without a case get no argument string.
            default: return null;
        }
        return RfDevice.toUnsignedString(data);
    }

    @Override
    public final void onResponse(byte[] data) {
        String message = bytesToMessage(data);
        AppDelegate.logDebug("receiveFunctionWithData " + message);
        if (message == null) return;
        int offset;
        // Non-numeric replies count as 0.
        if (message.matches("\\d+")) offset = Integer.parseInt(message);
        else offset = 0;
        // Cases are RfCommand ordinals.
        switch (pendingCommand.ordinal()) {
            case 11:
                sensorMask = offset;
                for (int i = 0; i < sensors.size(); i++) {
                    int mask = 1 << i;
                    if ((offset & mask) == 0) continue;
                    ((TitledCommand) sensors.get(i)).selected = true;
                    // Inserting at index 0 reverses the order. With mask 0b101, AN3 ends up ahead
                    // of AN1 at the front of the queue.
                    commandQueue.add(0, ((TitledCommand) sensors.get(i)).command);
                    AppDelegate.logDebug("Sensor " + ((TitledCommand) sensors.get(i)).title + " is active");
                }
                break;
            case 12: case 13: case 14: case 15: case 16: case 17:
            case 18: case 19: case 20:
                for (TitledCommand c : (List<TitledCommand>) sensors) {
                    if (!c.selected || c.command != pendingCommand) continue;
                    // The position code maps to a label for the debug log only; codes not listed
                    // log an empty label.
                    c.position = offset;
                    String str;
                    switch (c.position) {
                        case 0: str = TitledCommand.getAppResources().getString(R.string.Undefined); break;
                        case 1: str = TitledCommand.getAppResources().getString(R.string.common_rail_pressure); break;
                        case 2: str = TitledCommand.getAppResources().getString(R.string.turbo_pressure); break;
                        case 5: str = TitledCommand.getAppResources().getString(R.string.intake_pressure); break;
                        case 8: str = TitledCommand.getAppResources().getString(R.string.air_pressure); break;
                        case 100: case 101: case 102: case 103: case 104:
                            str = TitledCommand.getAppResources().getString(R.string.Injector); break;
                        case 200: str = TitledCommand.getAppResources().getString(R.string.Camshaft); break;
                        default: str = "";
                    }
                    AppDelegate.logDebug(c.title + " connection: " + str);
                }
                break;
            case 7: powerLevel = offset; break;
            case 8: broadcastTimer(offset); break;
            default:
                // With live data on, the raw message is broadcast and the method returns before
                // super.onResponse. Otherwise the reply falls through to the base handler.
                if (!liveDataEnabled) break;
                LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext)
                        .sendBroadcast(new Intent("Power Control Live Data Did Receive").putExtra("object", message));
                return;
        }
        super.onResponse(data);
    }

    @Override
    public final ProfileListFragment createController() {
        // Created lazily and cached until onInit clears it.
        if (warmUpPage == null) warmUpPage = new WarmUpSettingsPage(this);
        return warmUpPage;
    }

    @Override
    public final ProfileEditor createEditor() {
        if (editorPage == null) editorPage = new PowerControlEditorPage(AppDelegate.getInstance().mainActivity, this);
        return editorPage;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(powerLevel);
        dest.writeInt(timerSeconds);
        dest.writeByte((byte) (liveDataEnabled ? 1 : 0));
        dest.writeInt(sensorMask);
        dest.writeList(sensors);
    }

    public PowerControlFeature() {}

    public PowerControlFeature(Parcel in) {
        super(in);
        powerLevel = in.readInt();
        timerSeconds = in.readInt();
        liveDataEnabled = in.readByte() != 0;
        sensorMask = in.readInt();
        sensors = new ArrayList();
        in.readList(sensors, TitledCommand.class.getClassLoader());
    }
}
