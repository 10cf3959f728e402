/*
 * Describes the custom sounds product: its fixed icons, colour and names, six preset profiles, and
 * a SoundModuleDevice that holds the module's sounds and speakers. Checking a profile with
 * containsProfile, or toggling the global switch, sends a WRITE packet through the BridgeDevice
 * settings object, and switching profiles first saves the outgoing profile's settings bytes into
 * its data. The sound module travels in JSON as a nested string and in parcels after the base
 * fields. The list controller and editor fragment are created lazily and cached until onInit
 * clears them.
 */
package app.customsounds;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.activity.m_2;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.products.customSounds.CustomSoundsProfile;

import activesound.PairingPage;
import activesound.SoundItem;
import activesound.SoundModuleDevice;
import activesound.SpeakerConfig;

import app.bridge.BridgeDevice;
import app.bridge.FeatureId;
import app.bridge.PacketCommand;
import app.bridge.config.DeviceMenuFragment;
import app.bridge.config.DeviceProfile;
import app.bridge.config.Product;
import app.bridge.config.ProfileEditor;
import app.bridge.config.ProfileListFragment;
import app.bridge.config.ProfileProduct;

import app.util.DimensionUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class CustomSoundsProduct extends ProfileProduct {
    public CustomSoundsProduct() {
        // Parcel construction skips this and reads the module from the parcel instead.
        soundModule = new SoundModuleDevice();

    }
    public CustomSoundsAdapter adapter;


    @Override
    public int getDefaultMode() {
        return R.drawable.custom_sounds_selection_item;
    }

    @Override
    public boolean containsProfile(DeviceProfile profile) {
        if (!super.containsProfile(profile)) {
            return false;
        }

        // Sends the profile's position in the list, encoded with DimensionUtils.toBytes(index, 1),
        // as the active-profile value; when the base check fails nothing is sent.
        int index = profiles.indexOf(profile);
        ((BridgeDevice) settings).sendPacket(FeatureId.CUSTOM_SOUNDS_ACTIVE_PRO, PacketCommand.WRITE, DimensionUtils.toBytes(index, 1));
        return true;
    }

    /**
     * The packet body is two bytes: 0, then 1 when switchOn is true or 0 when it is false.
     */
    @Override
    public void onSwitchChanged() {
        ((BridgeDevice) settings).sendPacket(FeatureId.CUSTOM_SOUNDS_GLOBAL, PacketCommand.WRITE, new byte[] {0, (byte) (switchOn ? 1 : 0) });
    }

    @Override
    public int getMaxProfileCount() {
        return 1;
    }

    /**
     * A name the module doesn't know yields 1; otherwise the sound's mask indexes m_2._values().
     */
    public int getSoundCategory(String soundName) {
        SoundItem sound = soundModule.findSoundByName(soundName);
        if (sound == null) {
            return 1;
        } else {
            return m_2._values()[sound.mask];
        }
    }

    public int getAverageVolume() {
        if (activeProfile != null) {
            byte[] volume = ((CustomSoundsProfile) activeProfile).getVolumeBytes();
            return averageVolume(volume);
        }

        return 0;
    }

    /**
     * Sums the unsigned volume byte at each enabled speaker's level index and rounds the mean.
     * Example: bytes 100 and 0xC9 (201) give 301 / 2 = 150.5, rounded to 151; the & 0xFF keeps 201
     * from reading as -55.
     */
    public int averageVolume(byte[] volume) {
        if (volume == null) {
            return 0;
        }

        int sum = 0;

        ArrayList<SpeakerConfig> speakers = soundModule.getEnabledSpeakers();

        for (SpeakerConfig speaker : speakers){
            sum += volume[speaker.level * 1] & 0xFF;
        }

        return Math.round(((float)sum)/ (speakers.size() * 1));
    }




    @Override
    public Class getProfileClass() {
        return CustomSoundsProfile.class;
    }

    @Override
    public int getColor() {
        return 0xFF016BA9;
    }

    @Override
    public int getCategory() {
        return 0x40;
    }

    @Override
    public String getDisplayName() {
        return Product.getResources().getString(R.string.custom_sounds);
    }

    //region Overrides

    @Override
    public FeatureId getInitState() {
        return FeatureId.CUSTOM_SOUNDS_PROFILE;
    }

    @Override
    public int getItemNumber() {
        return 0x10;
    }

    @Override
    public int getIconResId() {
        return R.drawable.custom_sounds_icon;
    }

    @Override
    public int getSettingsIconResId() {
        return R.drawable.custom_sounds_icon_settings;
    }

    @Override
    public int getListIconResId() {
        return R.drawable.custom_sounds_licence;
    }

    @Override
    public int getBaseCode() {
        return R.drawable.custom_sound_settings_header;
    }

    @Override
    public int getMinVersion() {
        return R.drawable.custom_sounds_wizard_selection;
    }

    @Override
    public String getTypeName() {
        return "Custom Sounds";
    }

    @Override
    public void readFromJson(JSONObject jo) {
        // The module is stored as a JSON string inside the object and parsed a second time; when
        // the key is absent the current module is kept, and malformed content is rethrown
        // unchecked.
        super.readFromJson(jo);
        try {
            if (jo.has("soundModule" )) {
                String object = jo.getString("soundModule");
                JSONObject joModule = new JSONObject(object);
                soundModule.readFromJson(joModule);
            }

        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject jo = super.toJson();

        try {
            // Written as a string to match readFromJson; a failure is only logged, leaving the
            // object without the module key.
            jo.put("soundModule", soundModule.toJson().toString());
        } catch (JSONException ex) {
            AppDelegate.logDebug(ex);
        }
        return jo;
    }

    @Override
    public ArrayList createDefaultProfiles() {
        // Builds profiles titled "Pro. 1" to "Pro. 6", each with a preset sound name written
        // through writeName(0x10, name).
        ArrayList<DeviceProfile> profiles = new ArrayList<>();

        final int count = 6;
        for (int i = 0; i < count; i++) {
            CustomSoundsProfile profile = new CustomSoundsProfile();
            profile.setTitle("Pro. " + (i + 1));

            String name;
            switch (i) {
                case 0:
                    name = "Fire US";
                    break;
                case 1:
                    name = "Welcome";
                    break;
                case 2:
                    name = "Harp";
                    break;
                case 3:
                    name = "Light Saber";
                    break;
                case 4:
                    name = "Power On";
                    break;
                case 5:
                    name = "TrainHorn";
                    break;
                default:
                    name = "";
                    break;
            }
            profile.writeName(0x10, name);

            profiles.add(profile);
        }
        return profiles;
    }

    @Override
    public Class getSettingsClass() {
        return BridgeDevice.class;
    }
    public CustomSoundsFragment settingsView;

    @Override
    public DeviceMenuFragment createAdapter() {
        return new PairingPage(0, this);
    }

    @Override
    public ProfileListFragment createController() {
        // Built once and reused until onInit resets it.
        if (adapter == null) {
            adapter = new CustomSoundsAdapter(this);
        }

        return adapter;
    }

    @Override
    public ProfileEditor createEditor() {
        if (settingsView == null) {

            // The editor is bound to the main activity that exists at first creation and kept
            // until onInit.
            settingsView = new CustomSoundsFragment(AppDelegate.getInstance().mainActivity, this);

        }

        return settingsView;
    }

    @Override
    public ArrayList getCapabilities() {
        // Copies the base list so adding 105 leaves the list returned by the superclass unchanged.
        ArrayList<Integer> features = new ArrayList<>(super.getCapabilities());

        features.add(105);
        return features;
    }

    @Override
    public boolean isSameProduct(Product other) {
        // Besides the base comparison, two products match only when their sound modules match as
        // well.
        if (!super.isSameProduct(other)) {
            return false;
        }

        CustomSoundsProduct otherProduct = (CustomSoundsProduct) other;
        return soundModule.isSameProduct(otherProduct.soundModule);
    }

    @Override
    public void onInit() {
        adapter = null;
        settingsView = null;

    }

    public SoundModuleDevice soundModule;
    //endregion

    @Override
    public void setActiveProfile(DeviceProfile selectedProfile) {
        // Before switching, copies the first 4 settings bytes of the outgoing profile into its
        // data at offset 0x20, so edits to its settings are kept in the profile data.
        if (activeProfile != null) {
            CustomSoundsProfile profile = (CustomSoundsProfile) activeProfile;
            System.arraycopy(profile.settings, 0, profile.data, 0x20, 4);
        }

        super.setActiveProfile(selectedProfile);
    }

    //region Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The module is written after the base fields, and the Parcel constructor reads them in
        // the same order; changing one side breaks the other.
        super.writeToParcel(dest, flags);

        dest.writeParcelable(this.soundModule, flags);
    }

    public CustomSoundsProduct(Parcel in) {
        super(in);

        this.soundModule = in.readParcelable(SoundModuleDevice.class.getClassLoader());
    }

    public static final Parcelable.Creator<CustomSoundsProduct> CREATOR = new Parcelable.Creator<CustomSoundsProduct>() {
        @Override
        public CustomSoundsProduct createFromParcel(Parcel source) {
            return new CustomSoundsProduct(source);
        }

        @Override
        public CustomSoundsProduct[] newArray(int size) {
            return new CustomSoundsProduct[size];
        }
    };
    //endregion
}
