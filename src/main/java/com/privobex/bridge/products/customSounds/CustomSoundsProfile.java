/*
 * Models a custom sounds profile as a 64-byte block: the title at address 0, the sound name at 16,
 * four volume bytes at 32–35 and a background setting at 36. The default constructor writes
 * defaults and then calls onDataChanged, which copies the volumes into settings. copyTo and
 * isSameAs use that copy on top of the base-class behavior, and getValue and describe read the
 * same addresses.
 */
package com.privobex.bridge.products.customSounds;

import androidx.annotation.Keep;

import app.util.DimensionUtils;

import java.util.Arrays;

import app.bridge.config.DeviceProfile;

public class CustomSoundsProfile extends DeviceProfile {

	private static final int DATA_SIZE=64;
	public byte[] settings;
	
	
	@Keep
	public CustomSoundsProfile() {
		setTitle("Profile");// also writes the title at address 0
		
		writeName(16, "Welcome");
		
		for(int i=0; i<4; i++) {
			// Each of the four volumes at 32–35 starts at 25.
			setByte( 32 + 0 + i*1, 25);// volumes
		}
		
		// background sound setting
		setByte(36, 0);

		// Fills settings from the volumes just written, so copyTo and isSameAs see the defaults.
		onDataChanged();
	}
	
	@Keep
	public CustomSoundsProfile(byte[] data) {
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
		return getSoundName();
	}
	

	@Override
	public String getTitle() {
		return readName(0);
	}
	

	@Override
	public String describe() {
		StringBuilder sb = new StringBuilder();
		
		 sb.append(readName(0)).append("\n");

		sb.append("Sound: ").append(getSoundName()).append("\n");
		
		// Volumes
		sb.append("volumes: ").append(DimensionUtils.bytesToString(getVolumeBytes())).append("\n");
		
		// background sound setting
		sb.append("custom_sound_background: ").append(getValue(36)).append("\n");
		
		return sb.toString();
	}
	
	
	public Object getValue(int address) {
		if(address == 16) {
			return getSoundName();
		} else if(address >= DATA_SIZE) {
			// Addresses 64 and above yield null, so callers must handle a null result.
			return null;
		}
		// Other addresses return the unsigned byte value 0–255.
		return (data[address] & 0xff);
	}
	
	
	@Override
	public void copyTo(DeviceProfile p2) {
		super.copyTo(p2);
		((CustomSoundsProfile)p2).settings=Arrays.copyOf(settings, 4);
	}
	
	

	@Override
	public boolean isSameAs(DeviceProfile p2) {
		if(!super.isSameAs(p2)) {
			return false;
		}

		// compare profile data
		CustomSoundsProfile ap2=(CustomSoundsProfile)p2;
		// Beyond the base-class check, only the four volumes are compared, so the background byte
		// at 36 matters only through super.isSameAs.
		return Arrays.equals(settings, ap2.settings);
	}
	
	/**
	 * return the soundsName string   
	 */
	public String getSoundName(){
		return readName(16);
	}

	
	
	/**
	 * Get the 4 volume in byte array.
	 */
	public byte[] getVolumeBytes() {		
		// The end index is exclusive, so the background setting at 36 is not included.
		return Arrays.copyOfRange(data, 32, 36);
	}
	
	

}
