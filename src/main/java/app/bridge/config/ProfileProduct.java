/*
 * Keeps a device's profile list, its active and last-used profile, its on/off switch and its
 * smart-control state in step with incoming device packets, scene button commands and storage.
 * Incoming profile packets are cut into fixed-size records, and each record is built through the
 * byte[] constructor of getProfileClass(). Changes go through setProfiles, setActiveProfile and
 * setSwitchState, which post local broadcasts and may call save, which stores toJson output under
 * the serial. readFromJson and toJson must agree on key names and on the Gson string encoding. The
 * Parcel constructor and writeToParcel must keep the same field order.
 */
package app.bridge.config;

import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.widget.CarListManager;

import com.privobex.bridge.app.AppDelegate;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import activesound.ActiveSoundSettings;
import activesound.SoundModuleDevice;
import app.bridge.BridgeDevice;
import app.bridge.FeatureId;
import app.bridge.PacketCommand;
import app.command.ButtonData;
import app.powercontrol.PowerControlFeature;
import app.ui.status.StatusFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ProfileProduct extends Product implements Parcelable
{

   /**
    * Set through setSettings, which also creates default profiles when none exist; isReady needs
    * its bluetoothDevice.
    */
   public RfDevice settings;
   /**
    * Raw list of getProfileClass() instances. Order matters for isSameProfileList, next/previous
    * scene navigation and index-based profile selection.
    */
   public List profiles;
   /**
    * Restored as the active profile when the switch turns on without a listed active profile;
    * toJson persists it, but not activeProfile.
    */
   public DeviceProfile lastUsedProfile;
   public boolean advancedSettings;
   public SmartControlState smartControlState;
   public DeviceProfile activeProfile;
   public boolean switchOn;
   /**
    * Checked by isReady while smart control is active.
    */
   public BridgeDevice linkedDevice;

   /**
    * Runs after Product's constructor has already called initFields, so these assignments take
    * effect last.
    */
   public ProfileProduct()
   {
      lastUsedProfile = null;
      advancedSettings = false;
      smartControlState = SmartControlState.NOT_SUPPORTED;
   }

   public boolean isSameProduct(Product other)
   {
      // Serials must be equal or both null. Profile lists must both exist, match pairwise by
      // isSameAs in the same order, and smartControlState and advancedSettings must agree.
      if (!(serialNumber == null && other.serialNumber == null ||
              serialNumber != null && serialNumber.equals(other.serialNumber)))
         return false;

      ProfileProduct dp = (ProfileProduct)other;

      if (profiles == null || dp.profiles == null)
         return false;

      if (profiles.size() != dp.profiles.size())
         return false;

      for (int i = 0; i < profiles.size(); i++)
      {
         if (!((DeviceProfile)profiles.get(i)).isSameAs((DeviceProfile)dp.profiles.get(i)))
            return false;
      }

      if (smartControlState != dp.smartControlState)
         return false;

      if (advancedSettings != dp.advancedSettings)
         return false;

      return true;
   }

   public void onProfileDataReceived(FeatureId id, PacketCommand command, byte[] data)
   {
      // Only feature ordinals 6, 18, 47 and 52 with a WRITE command are handled; everything else
      // is ignored.
      switch (id.ordinal())
      {
         case 6:
         case 18:
         case 47:
         case 52:
            if (command == PacketCommand.WRITE)
            {
               List newProfiles;
               int profileCount = 0;

               // An empty packet has no count byte.
               if (data.length == 0)
               {
                  StatusFragment.showErrorMessage(getDisplayName() + " Profile data error \n");
                  return;
               }

               // Read unsigned, so the count is 0 to 255.
               profileCount = data[0] & 0xff;

               // A first length check assuming 16 bytes per profile; the loop below checks each
               // record against the real getDataSize().
               if (data.length < profileCount * 16)
               {
                  StatusFragment.showErrorMessage(getDisplayName() + " Profile data error \n");
                  return;
               }

               try
               {
                  // Built with the no-argument constructor only to learn the record size.
                  DeviceProfile item = (DeviceProfile)getProfileClass().newInstance();

                  int profileSize = item.getDataSize();
                  newProfiles = new ArrayList();

                  // first byte is the profile count, profiles follow with fixed size
                  for (int i = 0; i < profileCount; i++)
                  {
                     // Records start after the count byte. With a size of 16, profile 0 spans
                     // bytes 1 to 16 and profile 2 spans bytes 33 to 48.
                     int offset1 = i * profileSize + 1;

                     // A truncated record stops parsing, and the count check below then rejects
                     // the whole packet instead of keeping a partial list.
                     if (data.length < offset1 + profileSize)
                        break;

                     Constructor ctor = null;
                     try
                     {
                        // Each profile class needs a public constructor taking its raw record
                        // bytes.
                        ctor = getProfileClass().getConstructor(byte[].class);
                     }
                     catch (NoSuchMethodException e)
                     {
                        AppDelegate.logDebug("ERRRROR");
                        throw new RuntimeException(e);
                     }

                     try
                     {
                        newProfiles.add(ctor.newInstance(Arrays.copyOfRange(data, offset1, offset1 + profileSize)));
                     }
                     catch (IllegalAccessException | InstantiationException | InvocationTargetException e)
                     {
                        throw new RuntimeException(e);
                     }
                  }

                  if (newProfiles.size() != profileCount)
                  {
                     StatusFragment.showErrorMessage(getDisplayName() + " sounds profile data error\n");
                     return;
                  }

                  // An identical list changes nothing. With smart control unsupported, the
                  // device's list is adopted and broadcast. When it is active, this product's
                  // current list is sent to the active car's bridge device instead. UNKNOWN and
                  // INACTIVE leave everything as it is.
                  if (!isSameProfileList(newProfiles))
                  {
                     if (smartControlState == SmartControlState.NOT_SUPPORTED)
                     {
                        setProfiles(newProfiles, true);
                     }
                     else if (smartControlState == SmartControlState.ACTIVE)
                     {
                        BridgeDevice bridge = (BridgeDevice)CarListManager.getInstance().activeCar.findDeviceByClass(BridgeDevice.class);

                        // Without a bridge in the active car, nothing is sent.
                        if (bridge == null)
                           return;

                        AppDelegate.logDebug("Profiles will sync in " + getDisplayName());
                        bridge.sendProfiles(this);
                     }
                  }
               }
               catch (IllegalAccessException | InstantiationException e)
               {
                  throw new RuntimeException(e);
               }
            }
            break;
      }
   }

   public ArrayList getCapabilities()
   {
      ArrayList list = new ArrayList();
      list.add(104);
      // Reads the imperial-unit setting each time this is called.
      list.add(AppDelegate.getInstance().settings.unit ? 103 : 102);
      return list;
   }

   public ArrayList getSupportedActions()
   {
      // Action codes 201, 202, 203, 205 and 209 from this list have their own cases in
      // onSceneCommand.
      ArrayList list = new ArrayList();
      list.add(203);
      list.add(201);
      list.add(202);
      list.add(204);
      list.add(209);
      list.add(205);
      return list;
   }

   /**
    * initialise when creating new product
    */
   @Override
   public void initFields()
   {
      // Runs from Product's constructor while activeProfile is still null, so this call returns at
      // its first check without broadcasting.
      setActiveProfile(null);
      switchOn = false;
   }

   public void onInit()
   {
   }

   /**
    * Always builds three profiles titled "Pro. 1" to "Pro. 3", whatever getMaxProfileCount()
    * returns; the profile class needs a public no-argument constructor.
    */
   public ArrayList createDefaultProfiles()
   {
      DeviceProfile profile;
      ArrayList list = new ArrayList();

      try
      {
         for (int i = 0; i < 3; i++)
         {
            profile = (DeviceProfile)getProfileClass().newInstance();
            profile.setTitle("Pro. " + (i + 1));
            list.add(profile);
         }
      }
      catch (IllegalAccessException | InstantiationException e)
      {
         throw new RuntimeException(e);
      }

      return list;
   }

   /**
    * setSwitchState and setActiveProfile also pass this value to AppDelegate.hasFlag with 1 and
    * with 2.
    */
   public int getMaxProfileCount()
   {
      return 3;
   }

   /**
    * Used for packet parsing, default profiles and Gson decoding, so it needs both a no-argument
    * and a byte[] constructor.
    */
   public Class getProfileClass()
   {
      return DeviceProfile.class;
   }

   public DeviceMenuFragment createAdapter()
   {
      return new DeviceMenuFragment(this);
   }

   public ProfileEditor createEditor()
   {
      return new ProfileEditor(AppDelegate.getInstance().mainActivity, this);
   }

   public ProfileListFragment createController()
   {
      return new ProfileListFragment(this);
   }

   public Class getSettingsClass()
   {
      return RfDevice.class;
   }

   public RfDevice getSettings()
   {
      return settings;
   }

   public final void setSettings(RfDevice settings)
   {
      this.settings = settings;

      // Defaults are created only when the list is null or empty, so existing profiles survive a
      // settings change.
      if (profiles == null || profiles.isEmpty())
         profiles = createDefaultProfiles();
   }

   public FeatureId getInitState()
   {
      return FeatureId.INIT;
   }

   public int getBaseCode()
   {
      return 0;
   }

   public int getColor()
   {
      return Color.GREEN;
   }

   public int getMinVersion()
   {
      return 0;
   }

   public int getDefaultMode()
   {
      return 0;
   }

   public final DeviceProfile findProfile(String title)
   {
      // Returns the first profile whose title equals the given one, or null if none does.
      for (DeviceProfile dp : (List<DeviceProfile>)profiles)
      {
         if (dp.getTitle().equals(title))
            return dp;
      }

      return null;
   }

   /**
    * Checking if button pressed can be executed
    */
   public final boolean isReady()
   {
      boolean ready;

      // Demo mode needs no Bluetooth connection, but the linked-device check below still applies.
      if (AppDelegate.getInstance().demoMode)
         ready = true;
      else
         ready = settings != null && settings.bluetoothDevice != null;

      // Each refusal vibrates with 100 and shows an error type before returning false.
      if (!ready)
      {
         AppDelegate.getInstance().vibrate(100);
         StatusFragment.showErrorType(4);
      }
      else if (smartControlState == SmartControlState.ACTIVE && linkedDevice != null && linkedDevice.bluetoothDevice == null)
      {
         AppDelegate.getInstance().vibrate(100);
         StatusFragment.showErrorType(15);
         ready = false;
      }

      return ready;
   }

   public final void setProfiles(List<DeviceProfile> profiles, boolean send)
   {
      // Skipped when the new list matches the current one by isSameAs.
      if (isSameProfileList(profiles))
      {
         AppDelegate.logDebug("set new profiles ignored " + profiles.size());
         return;
      }

      AppDelegate.logDebug("set new profiles " + this + "  count: " + profiles.size() + " notify:" + send);
      // A copy, so later changes to the caller's list don't reach this product; save below still
      // applies its own demo and serial checks.
      this.profiles = new ArrayList(profiles);

      if (send)
      {
         LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("productProfilesChangeNotification").putExtra("object", this));
      }

      save();
   }

   public final boolean isSameProfileList(List<DeviceProfile> profiles)
   {
      // True only when both lists exist, have equal size and every pair at the same index is
      // isSameAs. Two empty lists count as the same; null on either side never does.
      if (profiles != null && this.profiles != null && profiles.size() == this.profiles.size())
      {
         for (int i = 0; i < profiles.size(); i++)
         {
            if (!profiles.get(i).isSameAs((DeviceProfile)this.profiles.get(i)))
               return false;
         }
      }
      else
      {
         return false;
      }

      return true;
   }

   public final void setSmartControlState(SmartControlState state)
   {
      if (state == smartControlState)
      {
         AppDelegate.logDebug("Setting SmartControlState to same state ignored " + state);
         return;
      }

      smartControlState = state;

      // Only products already saved or loaded, with isNew false, are written back here.
      if (!isNew)
         save();
   }

   /**
    * Called after a scene command changed the switch state
    */
   public void onSwitchChanged()
   {
   }

   /**
    * Set switch state and update the active profile
    */
   public final void setSwitchState(boolean active)
   {
      switchOn = active;

      // Unless hasFlag reports flag 1 for getMaxProfileCount(), the switch and the active profile
      // are coupled. Turning on restores lastUsedProfile when the active profile is not in the
      // list, for example when it is null. Turning off clears it.
      if (!AppDelegate.hasFlag(getMaxProfileCount(), 1))
      {
         if (switchOn && !profiles.contains(activeProfile) && lastUsedProfile != null)
            setActiveProfile(lastUsedProfile);
         else if (!switchOn && activeProfile != null)
            setActiveProfile(null);
      }

      // Posted on every call, with both the product and the new switch value.
      LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("productSwitchStateChangeNotification").putExtra("object", this).putExtra("switch", active));
   }

   public void setActiveProfile(DeviceProfile profile)
   {
      // Clearing an already empty selection does nothing and posts no broadcast.
      if (profile == null && activeProfile == null)
         return;

      // Compared with equals here, while lastUsedProfile below is compared with isSameAs.
      if (profile != null && profile.equals(activeProfile))
      {
         AppDelegate.logDebug("same profile");
         return;
      }

      activeProfile = profile;

      if (profile == null)
      {
         AppDelegate.logDebug("setActiveProfile to null " + this);
      }
      else
      {
         AppDelegate.logDebug("setActiveProfile: " + this + " activeProfile: " + profile.getTitle());

         // Saves only when the last-used profile really changes, so reselecting a matching profile
         // writes nothing.
         if (lastUsedProfile == null || !lastUsedProfile.isSameAs(profile))
         {
            lastUsedProfile = profile;
            save();
         }

         // setSwitchState(true) may call back into this method with lastUsedProfile when the
         // active profile is not in the list.
         if (!switchOn && AppDelegate.hasFlag(getMaxProfileCount(), 2))
            setSwitchState(true);
      }

      LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("productActiveProfileChangeNotification").putExtra("object", this));
   }

   public final void checkActiveProfile()
   {
      containsProfile(activeProfile);
   }

   public boolean containsProfile(DeviceProfile profile)
   {
      // Found by equals through indexOf.
      int activeProfileIndex = profiles.indexOf(profile);

      if (activeProfileIndex == -1)
      {
         AppDelegate.logDebug("Profile not found");
         return false;
      }

      return true;
   }

   public final void onSceneCommand(ButtonData buttonData)
   {
      int index;

      // Every path, including ignored codes, ends with the sceneExecuted broadcast after the
      // switch.
      switch (buttonData.type)
      {
         case 202:
            // An already-off power control feature ignores the off command, but the scene is still
            // reported as executed.
            if ((this instanceof PowerControlFeature) && !switchOn)
               break;
            setSwitchState(false);
            onSwitchChanged();
            break;
         case 201:
            setSwitchState(true);
            onSwitchChanged();
            break;
         case 203:
            setSwitchState(!switchOn);
            onSwitchChanged();
            break;
         case 207:
            // Steps the sound level up or down by 10 for sound settings products; other products
            // ignore these codes.
            if (this instanceof ActiveSoundSettings)
               ((ActiveSoundSettings)this).setLevel(((ActiveSoundSettings)this).currentLevel() + 10);
            break;
         case 208:
            if (this instanceof ActiveSoundSettings)
               ((ActiveSoundSettings)this).setLevel(((ActiveSoundSettings)this).currentLevel() - 10);
            break;
         case 205:
            // Moves to the next profile and wraps to the first. With three profiles, index 2 goes
            // to 0, and an active profile not in the list also goes to 0.
            index = profiles.indexOf(activeProfile);
            setActiveProfile((DeviceProfile)(index != -1 && index != profiles.size() - 1 ? profiles.get(index + 1) : profiles.get(0)));
            checkActiveProfile();
            break;
         case 209:
            // Moves to the previous profile. Index 0, or an active profile not in the list, goes
            // to the last one, index 2 of 3.
            index = profiles.indexOf(activeProfile);
            setActiveProfile((DeviceProfile)(index != -1 && index != 0 ? profiles.get(index - 1) : profiles.get(profiles.size() - 1)));
            checkActiveProfile();
            break;
         default:     // set active profile
            // Codes below 100 pick a profile by index, so code 1 selects the second profile. Codes
            // 100 to 200 set a sound level of the code minus 100, so 150 gives 50. Other codes do
            // nothing.
            if (buttonData.type < 0x64)
            {
               if (buttonData.type - 0 < profiles.size())
               {
                  setActiveProfile((DeviceProfile)profiles.get(buttonData.type - 0));
                  checkActiveProfile();
               }
            }
            else if (buttonData.type <= 0xc8 && this instanceof ActiveSoundSettings)
            {
               ((ActiveSoundSettings)this).setLevel(buttonData.type - 100);
            }
      }

      LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("sceneExecuted").putExtra("object", buttonData));
   }

   @Override
   public int describeContents()
   {
      return 0;
   }

   @Override
   public void readFromJson(JSONObject jObject)
   {
      try
      {
         // A missing serial number becomes null.
         serialNumber = jObject.has("serialNr") ? jObject.getString("serialNr") : null;
      }
      catch (JSONException e)
      {
         throw new RuntimeException(e);
      }

      try
      {
         if (jObject.has("profiles"))
         {
            // Sound module devices rebuild profiles from the availableSounds string and never
            // restore lastUsedProfile. Other products decode the Gson text stored by toJson into a
            // list of getProfileClass() items.
            if (this instanceof SoundModuleDevice)
               profiles = SoundModuleDevice.parseSounds(jObject.getString("availableSounds"), false);
            else
               profiles = (List)new Gson().fromJson(jObject.getString("profiles"), TypeToken.getParameterized(ArrayList.class, getProfileClass()).getType());

            // Without a profiles key, profiles and lastUsedProfile keep their current values.
            lastUsedProfile = !(this instanceof SoundModuleDevice) && jObject.has("lastUsedProfile") ? (DeviceProfile)new Gson().fromJson(jObject.getString("lastUsedProfile"), getProfileClass()) : null;
         }

         AppDelegate.logDebug("lastUsedProfile " + lastUsedProfile);

         // Missing keys fall back to false and NOT_SUPPORTED. An unknown state name makes valueOf
         // throw IllegalArgumentException, which this catch does not handle.
         advancedSettings = jObject.has("advancedSettings") && jObject.getBoolean("advancedSettings");
         smartControlState = (jObject.has("smartControlState") ? SmartControlState.valueOf(jObject.getString("smartControlState")) : SmartControlState.NOT_SUPPORTED);
      }
      catch (JSONException e)
      {
         throw new RuntimeException(e);
      }
   }

   @Override
   public JSONObject toJson()
   {
      JSONObject jObject = new JSONObject();

      try
      {
         jObject.put("serialNr", serialNumber);
         // Product.load uses this item_number to choose the class when reading.
         jObject.put("item_number", getItemNumber());
      }
      catch (JSONException e)
      {
         AppDelegate.logDebug(e);
      }

      try
      {
         // Profiles and lastUsedProfile are stored as JSON text inside string values, which
         // readFromJson reads with getString and decodes with Gson. A null lastUsedProfile becomes
         // the text "null", which Gson decodes back to null.
         jObject.put("profiles", new Gson().toJson(profiles));
         jObject.put("lastUsedProfile", new Gson().toJson(lastUsedProfile));
         jObject.put("advancedSettings", advancedSettings);
         jObject.put("smartControlState", smartControlState);
      }
      catch (JSONException e)
      {
         AppDelegate.logDebug(e);
      }

      return jObject;
   }

   public ProfileProduct(Parcel in)
   {
      // Reads fields in exactly the order writeToParcel writes them. serialNumber is not in the
      // parcel, so it stays null as the base constructor left it, and isNew stays true.
      settings = in.readParcelable(RfDevice.class.getClassLoader());
      profiles = new ArrayList();
      in.readList(profiles, DeviceProfile.class.getClassLoader());
      lastUsedProfile = in.readParcelable(DeviceProfile.class.getClassLoader());
      advancedSettings = in.readByte() != 0;
      activeProfile = in.readParcelable(DeviceProfile.class.getClassLoader());
      switchOn = in.readByte() != 0;
      linkedDevice = in.readParcelable(BridgeDevice.class.getClassLoader());
   }

   @Override
   public void writeToParcel(Parcel dest, int flags)
   {
      dest.writeParcelable(settings, flags);
      // Written with writeList, so every element must be a type Parcel can write, such as a
      // Parcelable profile.
      dest.writeList(profiles);
      dest.writeParcelable(lastUsedProfile, flags);
      dest.writeByte((byte)(advancedSettings ? 1 : 0));
      dest.writeParcelable(activeProfile, flags);
      dest.writeByte((byte)(switchOn ? 1 : 0));
      dest.writeParcelable(linkedDevice, flags);
   }

   /**
    * Rebuilds products passed as Parcelable extras, such as the object in the broadcasts above.
    */
   public static final Creator<ProfileProduct> CREATOR = new Creator<ProfileProduct>() {
      @Override
      public ProfileProduct createFromParcel(Parcel in)
      {
         return new ProfileProduct(in);
      }

      @Override
      public ProfileProduct[] newArray(int size)
      {
         return new ProfileProduct[size];
      }
   };
}
