/*
 * Models an active sound device profile as a 256-byte block read and written by fixed address:
 * names such as the title, rpm sound and backfire, start, stop, blow-off and downshift sounds sit
 * at 0, 16, 112, 144, 160, 176 and 208, with single-byte parameters between them. The default
 * constructor writes defaults and then calls onDataChanged, which copies volume bytes 48–67 into
 * settings. copyTo and isSameAs work with that copy on top of the base-class behavior. getValue,
 * getParameterName and describe map the same addresses to values, localized labels and a text
 * dump, and the icons are chosen from the rpm sound name.
 */
package com.privobex.bridge.products.activeSound;

import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import activesound.SoundItem;

import app.bridge.config.DeviceProfile;

import app.util.DimensionUtils;

import java.util.Arrays;

import androidx.core.content.res.ResourcesCompat;

public class ActiveSoundProfile extends DeviceProfile {

	/**
	 * Copy of the 20 volume bytes that onDataChanged refreshes; copyTo and isSameAs handle the
	 * profile-specific part through this array, not through data.
	 */
	public byte[] settings;
	
	private static final int DATA_SIZE=256;
	
	
	@Keep
	public ActiveSoundProfile() {
		// setTitle is overridden to store the title at address 0 as well, and getTitle reads it
		// back from there.
		setTitle("Profile");// also writes the title at address 0
		
		writeName(16, "Muscle #1");
		
		// Defaults for parameters 32–40, which getParameterName labels, for example 32 is idle, 38
		// is gears and 39 is sub sounds.
		setByte(32, 10);
		setByte(33, 50);
		setByte(34, 0);
		setByte(35, 100);
		setByte(36, 30);
		setByte(37, 0);
		setByte(38, 8);
		setByte(39, 255);
		setByte(40, 0);
		
		// Four groups of five volume bytes fill 48–67, and each group gets the same ramp 30 +
		// j*60/4, giving 30, 45, 60, 75 and 90 for j = 0..4.
		for(int i=0; i<4; i++) {
			for(int j=0; j<5; j++) {
				setByte( 48 + i*5 + j, (int)(30 + j*60/4) );
			}
		}
		
		writeName(112, "Off");
		setByte(128, 30);
		setByte(129, 2);
		
		writeName(144, "Off");
		writeName(160, "Off");
		writeName(176, "Off");
		
		setByte(192, 50);//blow-off trigger
		
		writeName(208, "Off");// downshift
		setByte(224, 16);// downshift RPM
		setByte(225, 2);// downshift sound

		// Fills settings from the volumes just written, so copyTo and isSameAs see the defaults.
		onDataChanged();
	}
	
	@Keep
	public ActiveSoundProfile(byte[] data) {
		this.setData(data);
	}
	

	@Override
	public int getDataSize() {
		return DATA_SIZE;
	}

	/**
	 * Call this method if data changed
	 */
	@Override
	public void onDataChanged() {
		settings=getVolumeBytes();
	}	
	
	
	@Override
	public void setTitle(String newTitle) {
		this.title=newTitle;
		this.writeName(0, newTitle);
	}
	
	

	@Override
	public String getDescription() {
		// The description is the rpm sound name at address 16, not the title.
		return getRpmSound();
	}
	

	@Override
	public String getTitle() {
		// Reads from the data block, so the result matches whatever bytes are at address 0,
		// including those passed to the byte-array constructor.
		return readName(0);
	}
	

	@Override
	public String describe() {
		StringBuilder sb = new StringBuilder();
		
		 sb.append(readName(0)).append("\n");

		sb.append("RPMSound: ").append(getRpmSound()).append("\n");
		
		sb.append("rpmIdle: ").append(getValue(32)).append("\n");
		sb.append("rpmDynamic: ").append(getValue(33)).append("\n");
		sb.append("rpmRough: ").append(getValue(34)).append("\n");
		sb.append("acceleratorLimit: ").append(getValue(35)).append("\n");
		sb.append("acceleratorDVC: ").append(getValue(36)).append("\n");
		sb.append("driveMode: ").append(getValue(37)).append("\n");
		sb.append("totalGears: ").append(getValue(38)).append("\n");
		sb.append("soundSource: ").append(getValue(39)).append("\n");
		sb.append("coldStart: ").append(getValue(40)).append("\n");
		
		// Volumes
		sb.append("volumes: ").append(DimensionUtils.bytesToString(getVolumeBytes())).append("\n");

		sb.append("backfireSoundName: ").append(readName(112)).append("\n");
		sb.append("backfireRpm: ").append(getValue(128)).append("\n");
		sb.append("backfirePower: ").append(getValue(129)).append("\n");
		sb.append("startSound: ").append(readName(144)).append("\n");
		sb.append("stopSound: ").append(readName(160)).append("\n");
		sb.append("blow-off: ").append(readName(176)).append("\n");
		sb.append("blow-off trigger: ").append(getValue(192)).append("\n");
		sb.append("downshift sound: ").append(readName(208)).append("\n");
		sb.append("downshift RPM: ").append(getValue(224)).append("\n");
		sb.append("downshift sound: ").append(getValue(225)).append("\n");
		
		return sb.toString();
	}
	
	
	/**
	 * Return the type name for Fuel, Hybrid or Electric
	 * @param p 0 = fuel, 1 = hybrid, 2 = electric
	 * @return the localized type name, or an empty string for other values
	 */
	public static String getProfileTypeName(int p) {
		switch(p) {
		case 0: return appResources().getString(R.string.Fuel);
		case 1:  return appResources().getString(R.string.Hybrid);
		case 2:  return appResources().getString(R.string.Electric);
		}
		return "";
	}
	
	public static String getParameterName(int address) {
		// volumes
		if(address >= 48 && address < 68) {
			// Only the position within a group of five goes into the label, for example address 57
			// gives (57-48) % 5 = 4, "Speaker 4", the same as address 52.
			int sub=(address-48) % 5;
			return appResources().getString(R.string.Speaker)+" "+sub;
		}

		// others
		switch(address) {
		case 32: return appResources().getString(R.string.Idle);
		case 33: return appResources().getString(R.string.Dynamic);
		case 34: return appResources().getString(R.string.rough_idle);
		case 35: return appResources().getString(R.string.accelerator_limit);
		case 36: return appResources().getString(R.string.accelerator_reduction);
		case 37: return appResources().getString(R.string.Mode);
		case 38: return appResources().getString(R.string.Gears);
		case 39: return appResources().getString(R.string.Sub_Sounds);
		case 40: return appResources().getString(R.string.cold_start_sec);
	
		case 112: return appResources().getString(R.string.backfire_sound);
		case 128: return appResources().getString(R.string.start_rpm);
		case 129: return appResources().getString(R.string.Power);
		case 144: return appResources().getString(R.string.start_sound);
		case 160: return appResources().getString(R.string.stop_sound);
		case 176: return appResources().getString(R.string.blow_off_sound);

		case 192: return appResources().getString(R.string.accelerator_pedal_position); // blow-off trigger
		case 208: return appResources().getString(R.string.Downshift_sound); // downshift sound
		case 224: return appResources().getString(R.string.start_rpm); // downshift RPM
		case 225: return appResources().getString(R.string.Power); // downshift sound

		// 255 is below DATA_SIZE, so getValue reads this value from the last data byte.
		case 255: return appResources().getString(R.string.master_volume);
		}
		return "";
	}
	
	public Object getValue(int address) {
		// The result is a String for the name addresses and an Integer otherwise, so callers must
		// check the type.
		if(address == 16) {
			return getRpmSound();
		} else if(address == 112) { // backfire sound name
			return readName(112);
		} else if(address == 144) { // start sound name
			return readName(144);
		} else if(address == 160) { // stop sound name
			return readName(160);
		} else if(address == 176) { // blow-off sound name
			return readName(176);
		} else if(address == 208) { // downshift sound name
			return readName(208);
		} else if(address >= DATA_SIZE) {
			return 0;
		}
		// Masking turns the signed byte into 0–255, for example a stored -1 returns 255.
		return (data[address] & 0xff);
	}
	
	
	@Override
	public void copyTo(DeviceProfile p2) {
		// After the base copy, the settings array is copied to length 20, which matches the volume
		// count.
		super.copyTo(p2);
		((ActiveSoundProfile)p2).settings=Arrays.copyOf(settings, 20);
	}
	
	

	@Override
	public boolean isSameAs(DeviceProfile p2) {
		if(!super.isSameAs(p2)) {
			return false;
		}

		// compare profile data
		ActiveSoundProfile ap2=(ActiveSoundProfile)p2;
		// Past the base-class check, only the volume array is compared, so other bytes count only
		// through super.isSameAs.
		return Arrays.equals(settings, ap2.settings);
	}

	/**
	 * @return the icon of the selected rpm sound
	 */
	@Override
	public Drawable loadIcon(){
		String rpmSound=getRpmSound();
		return SoundItem.getSoundIcon(rpmSound);
	}
	
	
	/**
	 * Return the profile selection icon from local program resources.
	 */
	@Override
	public Drawable getIcon(){
		// The resource name gets the suffix "_profile_selection", and the hidden-sound icon is
		// used when no drawable of that name exists.
		String iconKey=SoundItem.toResourceName(getRpmSound());
		
		// try to load smaller profile selection icon
		iconKey+="_profile_selection";
		Drawable d=DimensionUtils.getDrawableByName(appResources(), iconKey);

		if(d==null) {
			d=ResourcesCompat.getDrawable(appResources(), R.drawable.sound_hidden_profile_selection, AppDelegate.getInstance().getTheme());
		}
		
		return d;
	}
	
	
	/**
	 * return the rpmSound string ID 
	 */
	public String getRpmSound(){
		return readName(16);
	}

	
	
	/**
	 * Get the 20 volume bytes (4 groups of 5).
	 */
	public byte[] getVolumeBytes() {		
		// The end index is exclusive, so this is a new 20-byte array covering addresses 48–67.
		return Arrays.copyOfRange(data, 48, 68);
	}
	
	

}
