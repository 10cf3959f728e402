/*
 * Holds the Active Sound product state: a sound module description, an auto-tune value, and
 * profiles whose 20 volume bytes start at offset 48 of their data. A slider level from 0 to 100
 * becomes per-speaker volumes. Each enabled speaker's five bytes are scaled from the profile's
 * stored settings baseline toward 0 or 100, and the result is sent to the device. Incoming 20-byte
 * writes replace the volume block and are rebroadcast locally. The row and editor views are
 * created on first use, cached in fields and cleared by onInit, while JSON and Parcel round-trips
 * add soundModule and autoTune to the base fields.
 */
package activesound;

import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.products.activeSound.ActiveSoundProfile;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.BridgeDevice;
import app.bridge.FeatureId;
import app.bridge.PacketCommand;
import app.bridge.config.DeviceMenuFragment;
import app.bridge.config.DeviceProfile;
import app.bridge.config.ProfileEditor;
import app.bridge.config.ProfileListFragment;
import app.bridge.config.ProfileProduct;
import app.bridge.config.Product;
import app.util.DimensionUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class ActiveSoundSettings
        extends ProfileProduct {
    public static final Parcelable.Creator<ActiveSoundSettings> CREATOR = new com.google.android.material.timepicker.g_2(2);
    /**
     * createController and createEditor cache their views in this field and settingsView; onInit
     * sets both to null so the next call builds fresh ones.
     */
    public ActiveSoundRow profileRow;
    public SoundSettingsPage settingsView;
    public SoundModuleDevice soundModule;
    /**
     * Starts at 2. readFromJson uses 0 when the key is absent and forces 2 whenever the sound
     * module id is not 1.
     */
    public int autoTune;

    public ActiveSoundSettings() {
        this.soundModule = new SoundModuleDevice();
        this.autoTune = 2;
    }

    // Average of the five volume bytes of every enabled speaker.
    public final int averageLevel(byte[] data) {
        // A null array averages to 0.
        if (data == null) {
            return 0;
        }
        ArrayList<SpeakerConfig> enabledSpeakers = this.soundModule.getEnabledSpeakers();
        int sum = 0;
        for (SpeakerConfig speaker : enabledSpeakers) {
            // Each speaker owns five consecutive bytes chosen by its level field; for example,
            // level 2 reads bytes 10 to 14.
            int offset = speaker.level * 5;
            for (int ch = 0; ch < 5; ch++) {
                // The & 0xFF mask reads each byte as unsigned, 0 to 255.
                sum += data[offset + ch] & 0xFF;
            }
        }
        // The division is done in float before rounding: two speakers whose ten bytes sum to 253
        // give 25.3, which rounds to 25. With no enabled speakers this is 0/0, which is NaN, and
        // Math.round returns 0 for NaN.
        return Math.round((float) sum / (enabledSpeakers.size() * 5));
    }

    // Moves the enabled speakers' volumes from baseVolumes toward 100 (or toward 0) by the distance of level from their average.
    public final void applyLevel(int level, ActiveSoundProfile profile, byte[] baseVolumes) {
        if (profile == null) return;
        int avg = averageLevel(baseVolumes);
        // The distance to go is taken as a fraction of the headroom in that direction. A baseline
        // average of 40 with level 70 gives 30/60 = 0.5, and with level 20 gives -20/40 = -0.5.
        // Math.max(1, …) keeps the divisor non-zero when the average is 0 or 100.
        float scale = (level - avg) / Math.max(1.0f, level < avg ? (float) avg : 100 - avg);
        ArrayList<SpeakerConfig> enabledSpeakers = this.soundModule.getEnabledSpeakers();
        byte[] newVolumes = profile.getVolumeBytes();
        for (int i = 0; i < enabledSpeakers.size(); i++) {
            int level2 = enabledSpeakers.get(i).level;
            for (int j = 0; j < 5; j++) {
                int idx = level2 * 5 + j;
                // Upward moves scale the gap up to 100, while downward moves scale the byte
                // itself. Byte 40 with scale 0.5 becomes 60*0.5+40 = 70, and with scale -0.5
                // becomes 40*-0.5+40 = 20.
                float base = scale > 0.0f ? (100 - baseVolumes[idx]) : (int) baseVolumes[idx];
                newVolumes[idx] = (byte) (int) (base * scale + baseVolumes[idx]);
            }
        }
        // Only the enabled speakers' slots are recalculated; the whole 20-byte block is then
        // written into profile.data at offset 48.
        System.arraycopy(newVolumes, 0, profile.data, 48, 20);
    }

    public final int currentLevel() {
        com.privobex.bridge.products.activeSound.ActiveSoundProfile profile = (com.privobex.bridge.products.activeSound.ActiveSoundProfile) this.activeProfile;
        // This reads the active profile's current volume bytes, so it reflects any level already
        // applied; it returns 0 when there is no active profile.
        return profile != null ? averageLevel(profile.getVolumeBytes()) : 0;
    }

    public final void setLevel(int level) {
        if (this.activeProfile == null) {
            return;
        }

        // The level is clamped to 0..100 and always scaled from the profile's settings baseline
        // rather than its current volumes, so repeated slider moves do not compound.
        level = Math.max(0, Math.min(100, level));
        applyLevel(level, (ActiveSoundProfile) this.activeProfile, ((ActiveSoundProfile) this.activeProfile).settings);
        ((BridgeDevice) this.settings).sendPacket(FeatureId.ACTIVE_SOUND_ACTIVE_PRO, PacketCommand.WRITE, ((ActiveSoundProfile) this.activeProfile).getVolumeBytes());
    }

    @Override
    public final boolean containsProfile(DeviceProfile profile) {
        ActiveSoundProfile activeSoundProfile = (ActiveSoundProfile) profile;
        if (!super.containsProfile(activeSoundProfile)) {
            return false;
        }
        // When the base check accepts the profile, its position in the list is sent to the device
        // as a single byte.
        int profileIndex = this.profiles.indexOf(activeSoundProfile);
        ((BridgeDevice) this.settings).sendPacket(FeatureId.ACTIVE_SOUND_ACTIVE_PRO, PacketCommand.WRITE, DimensionUtils.toBytes(profileIndex, 1));
        return true;
    }

    @Override
    public final void setActiveProfile(DeviceProfile p) {
        ActiveSoundProfile activeProfile = (ActiveSoundProfile) p;
        // Before switching, the outgoing profile's volume block is restored from its settings
        // bytes, which drops level changes made through setLevel.
        if (this.activeProfile != null) {
            ActiveSoundProfile current = (ActiveSoundProfile) this.activeProfile;
            System.arraycopy(current.settings, 0, current.data, 48, 20);
        }
        super.setActiveProfile(activeProfile);
    }

    @Override
    public final void onSwitchChanged() {
        // Sent as a two-byte payload: 0 followed by 1 for on or 0 for off.
        byte value = (byte) (this.switchOn ? 1 : 0);
        ((BridgeDevice) this.settings).sendPacket(FeatureId.ACTIVE_SOUND_GLOBAL, PacketCommand.WRITE, new byte[] { 0, value });
        // Stopping the showroom touches views, so it is posted to the main activity's UI thread;
        // it is skipped when the editor has not been created.
        if (this.settingsView != null) {
            AppDelegate.getInstance().mainActivity.runOnUiThread(new ShowroomStopTask(this, 0));
        }
    }

    @Override
    public final void onProfileDataReceived(FeatureId featureId, PacketCommand command, byte[] data) {
        super.onProfileDataReceived(featureId, command, data);
        // Only FeatureId ordinals 5 and 7 get extra handling here; the base class has already
        // processed the packet.
        switch (featureId.ordinal()) {
            case 5:
                if (command == PacketCommand.WRITE && this.settingsView != null) {
                    AppDelegate.getInstance().mainActivity.runOnUiThread(new ShowroomStopTask(this, 1));
                }
                break;
            case 7:
                // The length test guards the 20-byte copy into the volume block at offset 48.
                // Receivers of productActiveProfileChangeNotification get this product as the
                // object extra.
                if (command == PacketCommand.WRITE && data.length == 20 && this.activeProfile != null) {
                    System.arraycopy(data, 0, ((ActiveSoundProfile) this.activeProfile).data, 48, 20);
                    Intent intent = new Intent("productActiveProfileChangeNotification");
                    intent.putExtra("object", this);
                    LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(intent);
                }
                break;
        }
    }

    @Override
    public final void readFromJson(JSONObject json) {
        super.readFromJson(json);
        try {
            if (json.has("soundModule")) {
                // toJson stores soundModule as a JSON string, so it is parsed again into an object
                // here.
                String key = json.getString("soundModule");
                JSONObject moduleJson = new JSONObject(key);
                this.soundModule.readFromJson(moduleJson);
            }
            if (json.has("autoTune")) {
                this.autoTune = json.getInt("autoTune");
            } else {
                this.autoTune = 0;
            }
            // This check runs after the read, so for any module id other than 1 a stored autoTune
            // value is overridden.
            if (this.soundModule.soundModuleId != 1) {
                this.autoTune = 2;
            }
        } catch (JSONException e) {
            // Parse errors here abort with a RuntimeException, while toJson only logs them.
            throw new RuntimeException(e);
        }
    }

    @Override
    public final JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("soundModule", this.soundModule.toJson().toString());
            json.put("autoTune", this.autoTune);
        } catch (JSONException e) {
            AppDelegate.logDebug(e);
        }
        return json;
    }

    @Override
    public final ArrayList<DeviceProfile> createDefaultProfiles() {
        // Builds five profiles titled Pro. 1 to Pro. 5, each with a sound name written at data
        // offset 16; index 4 takes the default branch.
        ArrayList<DeviceProfile> profiles = new ArrayList();
        for (int i = 0; i < 5; i++) {
            ActiveSoundProfile profile = new ActiveSoundProfile();
            profile.setTitle("Pro. " + (i + 1));
            String soundName;
            switch (i) {
                case 0:
                    soundName = "Muscle #2";
                    break;
                case 1:
                    soundName = "Muscle #1";
                    break;
                case 2:
                    soundName = "Massive #1";
                    break;
                case 3:
                    soundName = "Sport #1";
                    break;
                default:
                    soundName = "Sport #3";
                    break;
            }
            profile.writeName(16, soundName);
            profiles.add(profile);
        }
        return profiles;
    }

    @Override
    public final void onInit() {
        this.profileRow = null;
        this.settingsView = null;
    }

    @Override
    public final ProfileListFragment createController() {
        if (this.profileRow == null) {
            this.profileRow = new ActiveSoundRow(this);
        }
        return this.profileRow;
    }

    @Override
    public final ProfileEditor createEditor() {
        if (this.settingsView == null) {
            this.settingsView = new SoundSettingsPage(AppDelegate.getInstance().mainActivity, this);
        }
        return this.settingsView;
    }

    @Override
    public final boolean isSameProduct(Product product) {
        if (!super.isSameProduct(product)) {
            return false;
        }
        ActiveSoundSettings other = (ActiveSoundSettings) product;
        // Two products match only when the base fields, autoTune and the sound modules all agree.
        if (this.autoTune != other.autoTune) {
            return false;
        }
        return this.soundModule.isSameProduct(other.soundModule);
    }

    @Override
    public final java.util.ArrayList getSupportedActions() {
        java.util.ArrayList arrayList = new java.util.ArrayList(super.getSupportedActions());
        // Three action codes are appended to a new list copied from the base list, so the base
        // list itself is not modified.
        arrayList.add(Integer.valueOf(207));
        arrayList.add(Integer.valueOf(208));
        arrayList.add(Integer.valueOf(206));

        return arrayList;
    }
    
    
    
    @Override
    public final int describeContents() {
        return 0;
    }
    
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor: base fields, then soundModule,
        // then autoTune.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.soundModule, flags);
        dest.writeInt(this.autoTune);
    }
    
    public ActiveSoundSettings(Parcel parcel) {
        super(parcel);
        this.soundModule = parcel.readParcelable( SoundModuleDevice.class.getClassLoader());
        this.autoTune = parcel.readInt();
    }

    @Override
    public final int getColor() {

        return Color.BLACK;
    }

    @Override
    public final int getBaseCode() {
        return R.drawable.active_sound_settings_header;
    }

    @Override
    public final int getDefaultMode() {
        return R.drawable.active_sound_selection_item;
    }

    @Override
    public final int getItemNumber() {

        return 2;
    }

    @Override
    public final int getMaxProfileCount() {

        return 1;
    }

    @Override
    public final int getMinVersion() {
        return R.drawable.active_sound_selection;
    }

    @Override
    public final Class getProfileClass() {

        return ActiveSoundProfile.class;
    }

    @Override
    public final DeviceMenuFragment createAdapter() {

        // With kind 0, PairingPage falls through to the DeviceMenuFragment behaviour in every one
        // of its overrides.
        return new PairingPage(0, this);
    }

    @Override
    public final String getTypeName() {

        return "Active Sound";
    }

    @Override
    public final Class getSettingsClass() {

        return BridgeDevice.class;
    }

    @Override
    public final String getDisplayName() {
        return Product.getResources().getString(R.string.active_sound);
    }

    @Override
    public final FeatureId getInitState() {
        return FeatureId.ACTIVE_SOUND_PROFILE;
    }

    @Override
    public final int getListIconResId() {
        return R.drawable.active_sound_licence;
    }
}
