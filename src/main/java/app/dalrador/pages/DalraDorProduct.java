/*
 * Drives an RF pedal through a command queue and the replies it gets back. Selecting a profile or
 * switching off queues RfCommand steps and starts sending them. onResponse decodes each reply: e0
 * reports pick or update the active profile, e1 reports set lockMode and limitActive and broadcast
 * the features status, and other replies are handled by pendingCommand and then passed to the
 * parent. Parcel stores autoUnlock, dalraDorType, lockMode and limitActive, while JSON stores only
 * autoUnlock and dalraDorType, so lock state comes back from the device.
 */
package app.dalrador.pages;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.products.dalraDor.DalraDorProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.bridge.FeatureId;
import app.bridge.config.DeviceMenuFragment;
import app.bridge.config.DeviceProfile;
import app.bridge.config.Product;
import app.bridge.config.ProfileEditor;
import app.bridge.config.ProfileListFragment;
import app.bridge.config.SmartControlState;
import app.bridge.device.StateUpdateTask;
import app.player.IndicatorState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RF pedal device. It turns device reports into an active profile, a lock mode and a limit flag,
 * and it builds the default profile set for each dalraDorType.
 */
final public class DalraDorProduct extends RfDevice {

    public static final Parcelable.Creator<DalraDorProduct> CREATOR = new com.google.android.material.timepicker.g_2(4);
    /**
     * autoUnlock is persisted and forced back to false when an e1 report shows the pedal unlocked.
     * limitActive mirrors the second value of the last e1 report.
     */
    public boolean autoUnlock = false, limitActive;
    /**
     * dalraDorType chooses the default profile set (0, 1 or 2). lockMode counts as locked for any
     * value other than 0 and 2.
     */
    public int dalraDorType = 0, lockMode;
    /**
     * Read by PedalLockPage: while it is 0, tapping the Limit profile of a connected pedal opens
     * the product page instead. No code here writes it, so it stays 0.
     */
    public int featureStatus;
    public PedalLockPage presenter;
    /**
     * Both pages are created lazily and cached by createController and createEditor.
     */
    public PedalCurvePage profileHelper;

    public DalraDorProduct() {
    }

    /**
     * Reads the parent fields first, then the four fields in the same order as the last four
     * writes in writeToParcel. Keep both in step.
     */
    public DalraDorProduct(Parcel in) {
        super(in);
        autoUnlock = in.readByte() != 0;
        dalraDorType = in.readInt();
        lockMode = in.readInt();
        limitActive = in.readByte() != 0;
    }

    @Override
    public boolean containsProfile(DeviceProfile profile) {
        // Callers must pass a DalraDorProfile, or the cast throws.
        DalraDorProfile pedalProfile = (DalraDorProfile) profile;
        if (super.containsProfile(profile)) {
            // Mode 7 is the Limit profile. It is reached by toggling the limit, not by SET_MODE.
            boolean newLimitActive = pedalProfile.getMode() == 7;
            if (!newLimitActive) commandQueue.add(RfCommand.SET_MODE);
            // TOGGLE_LIMIT is queued only when the limit state has to flip. Example: with the
            // limit off, choosing Limit queues TOGGLE_LIMIT, SET_STEP; with the limit on, choosing
            // mode 1 queues SET_MODE, TOGGLE_LIMIT, SET_STEP.
            if ((limitActive && !newLimitActive) || (!limitActive && newLimitActive))
                commandQueue.add(RfCommand.TOGGLE_LIMIT);
            commandQueue.add(RfCommand.SET_STEP);
            sendNextCommand();
            return true;
        }
        return false;
    }

    @Override
    public void onSwitchChanged() {
        // Switching off while the limit is on queues a TOGGLE_LIMIT before the parent handler
        // runs.
        if (!switchOn && limitActive)
            commandQueue.add(RfCommand.TOGGLE_LIMIT);
        super.onSwitchChanged();
    }

    @Override
    public String buildArguments(RfCommand function, DeviceProfile profile) {
        DalraDorProfile pedalProfile = (DalraDorProfile) profile;
        int value;
        if (function == RfCommand.SET_MODE) {
            value = pedalProfile != null ? pedalProfile.getMode() : 255;
        } else if (function == RfCommand.SET_STEP) {
            value = pedalProfile != null ? pedalProfile.getLevel() : 0;
        } else {
            return null;
        }

        return toUnsignedString(value);
    }

    @Override
    public void onResponse(byte[] data) {
        String result = bytesToMessage(data);
        AppDelegate.logDebug("receiveFunctionWithData " + result);
        // A reply bytesToMessage cannot decode is ignored.
        if (result == null) return;
        if (result.equals("ok") && pendingCommand == RfCommand.ENTER_PAIRING_MODE) {
            AppDelegate.getInstance().progressDialog.applyState(IndicatorState.INIT, true, new StateUpdateTask(6));
        } else if (result.contains("e0$$")) {

            ArrayList<String> elements = parseValues(result);
            if (elements.size() < 2) return;
            int mode = Integer.parseInt(elements.get(0));
            // A signed byte value is brought into 0 to 255, so -1 becomes 255.
            if (mode < 0) mode += 256;
            // The step of each mode is packed as a signed 4-bit nibble
            int step = Integer.parseInt(elements.get(1));
            // Example: mode 1 with packed value 227 (0xE3) gives 227 >> 4 = 14 and 14 & 0xf = 14.
            // Java masks int shift counts to five bits, so for mode 255 the shift is 28.
            step = step >> (4 * mode) & 0xf;
            AppDelegate.logDebug("mode:" + mode + " step:" + step);
            // Mode 255 carries its step unpacked, so the shifted result is replaced by the raw
            // value.
            if (mode == 255) step = Integer.parseInt(elements.get(1));
            // Nibbles with bit 3 set are sign-extended. 14 becomes 254, which ends at -2 when the
            // level range's upper bound is under 248; nibbles 8 to 15 map to -8 to -1.
            if ((step & 0x08) != 0) step = 0xf0 | step;
            if (step > DalraDorProfile.getLevelRange().getUpper()) step -= 256;
            AppDelegate.logDebug("mode1:" + mode + " step:" + step);
            // Reports are ignored while a SET_MODE or TURN_OFF is still queued, so a stale report
            // cannot undo a selection in progress.
            if (commandQueue.contains(RfCommand.SET_MODE) || commandQueue.contains(RfCommand.TURN_OFF)) return;
            // The switch reads as off only for mode 255 with the limit off.
            setSwitchState(!(mode == 255 && !limitActive));
            if (switchOn) {
                var newProfile = findProfile(mode, step);
                // While the limit is active the report's mode is replaced by the Limit mode 7,
                // keeping the reported step.
                if (limitActive)
                    newProfile = findProfile(7, step);
                if (newProfile != null) {
                    // A pending limit toggle means the report may predate it, so the profile is
                    // left alone.
                    if (pendingCommand == RfCommand.TOGGLE_LIMIT) return;
                    if (newProfile.equals(activeProfile)) {
                        // If the editor already shows this step there is nothing to update.
                        if (presenter != null && profileHelper.getEditingProfile() != null) {
                            if (step == ((DalraDorProfile) profileHelper.getEditingProfile()).getLevel())
                                return;
                        }
                        if (newProfile.getLevel() != step) {

                            // The reported step is written into the active profile, the change is
                            // broadcast and saved, and the profiles are re-sent to a connected
                            // linked device while smart control is ACTIVE.
                            newProfile.setByte(17, step);

                            LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("productActiveProfileUpdateNotification").putExtra("object", this));

                            save();

                            if (smartControlState == SmartControlState.ACTIVE && linkedDevice != null && linkedDevice.bluetoothDevice != null)
                                linkedDevice.sendProfiles(this);
                        }

                    } else {
                        setActiveProfile(newProfile);
                    }
                }
            }
        } else if (result.contains("e1$$")) {

            ArrayList<String> elements = parseValues(result);
            if (elements.size() < 2) return;
            lockMode = Integer.parseInt(elements.get(0));
            // Only exactly 1 counts as limit on.
            limitActive = Integer.parseInt(elements.get(1)) == 1;

            AppDelegate.logDebug("lock mode:" + lockMode + " limit:" + limitActive);
            if (!isLocked() && autoUnlock) {
                autoUnlock = false;
                save();
            }
            // DalraDorLockFragment registers for this exact action string, so both must stay
            // identical.
            LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("pedal Control features status did update").putExtra("object", this));
        } else {
            int extra = 0;
            // Purely numeric replies become extra; any other text leaves it at 0.
            if (result.matches("\\d+")) extra = Integer.parseInt(result);
            switch (pendingCommand) {
                case TOGGLE_LIMIT:
                    // After a limit toggle the feature status is queried again; the reply still
                    // goes to the parent below.
                    commandQueue.add(RfCommand.GET_FEATURE_STATUS);
                    break;
                case GET_PERFECT_TUNE_STATUS:
                    LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("pedal Control Perfect-Tune Data Received").putExtra("object", extra));
                    // Returns without calling the parent, so this reply is consumed here.
                    return;
            }
            super.onResponse(data);
        }
    }

    @Override
    public DalraDorProfile findProfile(int mode, int step) {
        for (DalraDorProfile p : (List<DalraDorProfile>) profiles)
            if (p.getMode() == mode && p.getLevel() == step)
                return p;

        for (DalraDorProfile p : (List<DalraDorProfile>) profiles)
            if (p.getMode() == mode && !p.removable)
                return p;

        return null;

    }


    /**
     * Example: "e0$$1,227" gives ["1", "227"]. Elements are not trimmed, so a space or other
     * non-digit makes the Integer.parseInt calls in onResponse throw NumberFormatException.
     */
    public static ArrayList<String> parseValues(String input) {
        ArrayList<String> list = new ArrayList<>();
        Collections.addAll(list, input.replace("e0$$", "").replace("e1$$", "").split(","));

        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (autoUnlock ? 1 : 0));
        dest.writeInt(dalraDorType);
        dest.writeInt(lockMode);
        dest.writeByte((byte) (limitActive ? 1 : 0));
    }

    @Override
    public String getDisplayName() {
        return getResources().getString(R.string.pedal_control);
    }


    @Override
    public void initFields() {
        // Only the device-reported lock state is reset; autoUnlock and dalraDorType keep their
        // values.
        super.initFields();
        lockMode = 0;
        limitActive = false;
    }

    /**
     * An unknown dalraDorType yields an empty list.
     */
    @Override
    public ArrayList<DalraDorProfile> createDefaultProfiles() {
        ArrayList<DalraDorProfile> profiles = new ArrayList<>();
        switch (dalraDorType) {
            case 0:
                DalraDorProfile p = new DalraDorProfile();
                p.setTitle("Eco");
                p.setMode(3);
                profiles.add(p);
                p = new DalraDorProfile();
                p.setTitle("City");
                p.setMode(0);
                profiles.add(p);
                p = new DalraDorProfile();
                p.setTitle("Sport");
                p.setMode(1);
                profiles.add(p);
                p = new DalraDorProfile();
                p.setTitle("Sport+");
                p.setMode(2);
                profiles.add(p);
                p = new DalraDorProfile();
                p.setTitle("Limit");
                p.setMode(7);
                profiles.add(p);
                break;
            case 1:
                p = new DalraDorProfile();
                p.setTitle("City");
                p.setMode(0);
                profiles.add(p);
                p = new DalraDorProfile();
                p.setTitle("Sport");
                p.setMode(1);
                profiles.add(p);
                p = new DalraDorProfile();
                p.setTitle("Sport+");
                p.setMode(2);
                profiles.add(p);
                break;
            case 2:
                p = new DalraDorProfile();
                p.setTitle("Long Range");
                p.setMode(0);
                profiles.add(p);
                p = new DalraDorProfile();
                p.setTitle("Comfort");
                p.setMode(1);
                profiles.add(p);
                p = new DalraDorProfile();
                p.setTitle("Dynamic");
                p.setMode(2);
                profiles.add(p);
                p = new DalraDorProfile();
                p.setTitle("Performance");
                p.setMode(3);
                profiles.add(p);
                p = new DalraDorProfile();
                p.setTitle("Limit");
                p.setMode(7);
                profiles.add(p);
                break;
        }

        // Marking every default non-removable is what findProfile's fallback relies on to find a
        // profile for any known mode.
        for (DalraDorProfile prof : profiles)
            prof.removable = false;
        return profiles;
    }

    @Override
    public void readFromJson(JSONObject json) {
        super.readFromJson(json);
        try {
            // Missing keys give false and 0. A value of the wrong type is rethrown as a
            // RuntimeException, while toJson only logs its errors.
            autoUnlock = json.has("autoUnlock") && json.getBoolean("autoUnlock");
            dalraDorType = json.has("dalraDorType") ? json.getInt("dalraDorType") : 0;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("autoUnlock", autoUnlock);
            json.put("dalraDorType", dalraDorType);
        } catch (JSONException e) {
            AppDelegate.logDebug(e);
        }
        return json;
    }

    @Override
    public ProfileEditor createEditor() {
        if (profileHelper == null)
            profileHelper = new PedalCurvePage(AppDelegate.getInstance().mainActivity, this);

        return profileHelper;
    }

    @Override
    public DeviceMenuFragment createAdapter() {
        return new PedalPairingPage(this);
    }

    @Override
    public ArrayList<Integer> getSupportedActions() {
        // The parent's list is copied before 210 is added, so the parent's list is not changed.
        ArrayList<Integer> supportedActions = new ArrayList<>(super.getSupportedActions());
        supportedActions.add(210);
        return supportedActions;
    }

    @Override
    public ProfileListFragment createController() {
        if (presenter == null)
            presenter = new PedalLockPage(this);
        return presenter;
    }

    @Override
    public int getMinVersion() {
        return R.drawable.pedal_control_selection;
    }

    @Override
    public int getDefaultMode() {
        return R.drawable.pedal_control_selection_item;
    }

    @Override
    public int getIconResId() {
        return R.drawable.pedal_control_icon;
    }

    @Override
    public int getSettingsIconResId() {
        return R.drawable.pedal_control_icon_settings;
    }

    @Override
    public int getBaseCode() {
        return R.drawable.pedal_control_settings_header;
    }

    @Override
    public String getTypeName() {
        return "Pedal Control";
    }

    @Override
    public PedalRfDevice getSettings() {
        return (PedalRfDevice) settings;
    }

    @Override
    public Class getSettingsClass() {
        return PedalRfDevice.class;
    }

    @Override
    public int getItemNumber() {
        return 64;
    }

    public boolean isLocked() {
        // Example: modes 1, 3 and 4 are locked. sendLockCommand still sends the RF toggle for 2, 3
        // and 4 only.
        return lockMode != 0 && lockMode != 2;
    }

    @Override
    public boolean isSameProduct(Product prod) {
        // The other product must be a DalraDorProduct, or the cast throws. autoUnlock and
        // dalraDorType must both match, as well as the parent's checks.
        DalraDorProduct prod2 = (DalraDorProduct) prod;
        return prod2.autoUnlock == autoUnlock && prod2.dalraDorType == dalraDorType && super.isSameProduct(prod);
    }

    @Override
    public Class getProfileClass() {
        return DalraDorProfile.class;
    }

    @Override
    public FeatureId getInitState() {
        return FeatureId.PEDAL_CONTROL_PROFILE;
    }
}
