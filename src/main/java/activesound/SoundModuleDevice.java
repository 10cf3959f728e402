/*
 * Models a sound module as a profile product. It is filled from a raw status packet, from saved
 * JSON, or from defaults of four speakers and a built-in catalogue of 33 sounds. The byte
 * constructor decodes the packet field by field and gives the decoded sounds to the base class as
 * profiles. availableSounds holds the catalogue that readFromJson, toJson and the queries read.
 * isSameProduct and hasSameSounds compare field by field, and lists position by position. The
 * category queries match a sound's rounded value, and category 8 matches every sound.
 */
package activesound;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.config.DeviceProfile;
import app.bridge.config.Product;
import app.bridge.config.ProfileProduct;
import app.util.DimensionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class SoundModuleDevice extends ProfileProduct {
	public int soundModuleId;
	public float hardwareVersion;
	public float softwareVersion;
	public byte[] uuid;
	public ArrayList speakers;
	public ArrayList availableSounds;
	public int boardNr;

	/**
	 * Default device: module id 1, board 0, the default catalogue, and four speakers whose second
	 * SpeakerConfig argument is true only for indexes 0 and 1.
	 */
	public SoundModuleDevice() {
		uuid = new byte[8];
		setSettings(null);
		soundModuleId = 1;
		availableSounds = createDefaultSounds();
		speakers = new ArrayList();
		boardNr = 0;

		for(int i = 0; i < 4; ++i) {
			speakers.add(new SpeakerConfig(i, i < 2));
		}

	}

	/**
	 * True only when the base check passes and the id, both versions, the uuid bytes, the board
	 * number and each speaker's type, level and enabled flag all match in order. The cast assumes
	 * a product that passed the base check is a SoundModuleDevice. Float.compare makes a NaN
	 * version equal to itself.
	 */
	@Override
	public final boolean isSameProduct(Product product) {
		if (!super.isSameProduct(product)) {
			return false;
		} else {
			SoundModuleDevice device = (SoundModuleDevice)product;
			if (soundModuleId != device.soundModuleId) {
				return false;
			} else if (Float.compare(device.hardwareVersion, hardwareVersion) != 0) {
				return false;
			} else if (Float.compare(device.softwareVersion, softwareVersion) != 0) {
				return false;
			} else if (Arrays.equals(device.uuid, uuid)) {
				if (device.boardNr != boardNr) {
					return false;
				} else if (device.speakers.size() != speakers.size()) {
					return false;
				} else {
					for (int i = 0; i < speakers.size(); ++i) {
						SpeakerConfig speaker1 = (SpeakerConfig)device.speakers.get(i);
						SpeakerConfig speaker2 = (SpeakerConfig)speakers.get(i);
						boolean isSame = true;
						isSame = isSame && speaker1.type == speaker2.type;
						isSame = isSame && speaker1.level == speaker2.level;
						isSame = isSame && speaker1.enabled == speaker2.enabled;
						if (!isSame) {
							return false;
						}
					}

					return true;
				}
			} else {
				return false;
			}
		}
	}

	/**
	 * Packet layout: byte 0 is the module id, bytes 1–4 and 5–8 are little-endian float versions,
	 * 9–20 a 12-byte uuid, and 21–28 four 2-byte speaker records. Byte 29 is the sound count, with
	 * 20-byte sound records from byte 30. Packets shorter than 30 bytes leave every field at its
	 * Java default.
	 */
	public SoundModuleDevice(byte[] data) {
		if(data.length >= 30) {
			soundModuleId = data[0] & 255;
			int offset = 1;
			hardwareVersion = ByteBuffer.wrap(data, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getFloat();
			offset = offset + 4;
			softwareVersion = ByteBuffer.wrap(data, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getFloat();
			offset = offset + 4;
			uuid = Arrays.copyOfRange(data, offset, offset + 12);
			offset = offset + 12;
			ArrayList speakers = new ArrayList();

			for(int i = 0; i < 4; ++i) {
				speakers.add(new SpeakerConfig(Arrays.copyOfRange(data, offset, offset + 2)));
				offset = offset + 2;
			}

			this.speakers = speakers;
			// The count is read unsigned, so it ranges from 0 to 255.
			int soundCount = data[offset] & 255;
			ArrayList sounds = new ArrayList();
			int soundsStart = offset + 1;

			// A truncated packet stops at the first incomplete record. For example, count 3 with
			// 70 bytes keeps the records at 30 and 50 only, because the third needs bytes 70–89.
			for(int index = 0; index < soundCount; ++index) {
				int start = index * 20 + soundsStart;
				if(data.length < start + 20) {
					break;
				}

				sounds.add(new SoundItem(Arrays.copyOfRange(data, start, start + 20)));
			}

			// The board number follows the declared records, not the parsed ones. With count 3 it
			// sits at bytes 90–93, so it needs at least 94 bytes and software version 1.41 or
			// later.
			int end = soundCount * 20 + soundsStart;
			if(softwareVersion >= 1.41F && data.length >= end + Integer.BYTES) {
				// Reading big-endian and then reversing the bytes yields the little-endian value.
				// An all-0xFF field (-1) leaves boardNr at 0.
				int boardValue = ByteBuffer.wrap(Arrays.copyOfRange(data, end, end + Integer.BYTES)).getInt();
				if(boardValue != -1) {
					boardNr = Integer.reverseBytes(boardValue);
				}
			}

			// Modules other than id 1 drop the decoded list and expose a single generic sound of
			// category 0.
			if(soundModuleId != 1) {
				SoundItem defaultSound = new SoundItem();
				defaultSound.title = "Sound";
				defaultSound.value = 0.0F;
				sounds = new ArrayList();
				sounds.add(defaultSound);
			}

			setProfiles(sounds, false);
		}

	}

	@Override
	public final String getTypeName() {
		return "Sound Module";
	}

	@Override
	public final String getDisplayName() {
		return Product.getResources().getString(R.string.sound_module);
	}

	@Override
	public final Class getProfileClass() {
		return SoundItem.class;
	}

	@Override
	public final ArrayList createDefaultProfiles() {
		return new ArrayList();
	}

	@Override
	public final void save() {}

	/**
	 * Missing keys fall back to 0, an 8-byte uuid, or empty lists. speakers and availableSounds
	 * are stored as JSON strings, hence getString before Gson or parseSounds. A JSONException
	 * becomes a RuntimeException.
	 */
	@Override
	public final void readFromJson(JSONObject json) {
		super.readFromJson(json);

		try {
			soundModuleId = json.has("soundModuleId")?json.getInt("soundModuleId"):0;
			hardwareVersion = json.has("hardwareVersion")?(float)json.getDouble("hardwareVersion"):0.0F;
			softwareVersion = json.has("softwareVersion")?(float)json.getDouble("softwareVersion"):0.0F;
			uuid = json.has("UUID")? DimensionUtils.stringToBytes(json.getString("UUID")):new byte[8];
			boardNr = json.has("boardNr")?json.getInt("boardNr"):0;
			speakers = json.has("speakers")?(ArrayList)(new Gson()).fromJson(json.getString("speakers"), TypeToken.getParameterized(ArrayList.class, SpeakerConfig.class).getType()):new ArrayList();
			availableSounds = !json.has("availableSounds")?new ArrayList():parseSounds(json.getString("availableSounds"), true);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Writes the same keys readFromJson reads, with both lists as Gson-produced strings. A
	 * JSONException is only logged, so the caller may get a partly filled object.
	 */
	@Override
	public final JSONObject toJson() {
		JSONObject object = super.toJson();

		try {
			object.put("soundModuleId", soundModuleId);
			object.put("hardwareVersion", hardwareVersion);
			object.put("softwareVersion", softwareVersion);
			object.put("UUID", DimensionUtils.bytesToString(uuid));
			object.put("boardNr", boardNr);
			object.put("speakers", (new Gson()).toJson(speakers));
			object.put("availableSounds", (new Gson()).toJson(availableSounds));
		} catch (JSONException e) {
			AppDelegate.logDebug(e);
		}

		return object;
	}

	/**
	 * An empty array, or a first element with fewer than 8 keys, counts as not a SoundItem list.
	 * It yields the defaults when createDefaultsOnError is set, else an empty list. Only the first
	 * element is checked, and malformed text throws from the JSONArray constructor.
	 */
	public static ArrayList parseSounds(String soundsJson, boolean createDefaultsOnError) throws JSONException {
		JSONArray array = new JSONArray(soundsJson);
		if(array.length() == 0) {
			return createDefaultsOnError ? createDefaultSounds() : new ArrayList();
		} else {
			JSONObject object = array.getJSONObject(0);
			return object != null && object.length() >= 8 ? (ArrayList)(new Gson()).fromJson(soundsJson, TypeToken.getParameterized(ArrayList.class, SoundItem.class).getType()) : (createDefaultsOnError ? createDefaultSounds() : new ArrayList());
		}
	}

	public ArrayList getEnabledSpeakers() {
		ArrayList result = new ArrayList();

		for(int i = 0; i < speakers.size(); ++i) {
			SpeakerConfig speaker = (SpeakerConfig)speakers.get(i);
			if(speaker.enabled) {
				result.add(speaker);
			}
		}

		return result;
	}

	/**
	 * Exact, case-sensitive title match; returns the first hit in catalogue order, or null.
	 */
	public SoundItem findSoundByName(String name) {
		for (SoundItem sound : (ArrayList<SoundItem>) availableSounds) {
			if (sound.title.equals(name)) {
				return sound;
			}
		}

		return null;
	}

	/**
	 * Category 8 is a wildcard. Otherwise sound.value is rounded, so with the defaults category 2
	 * yields the two BF-Engine titles, and a value of 1.4 would land in category 1.
	 */
	public ArrayList getSoundNamesByCategory(int category, boolean fromProfiles) {
		ArrayList names = new ArrayList();
		List soundList = fromProfiles ? profiles : availableSounds;

		for(int i = 0; i < soundList.size(); ++i) {
			SoundItem sound = (SoundItem)soundList.get(i);
			if(Math.round(sound.value) == category || category == 8) {
				names.add(sound.title);
			}
		}

		return names;
	}

	/**
	 * Same filter as getSoundNamesByCategory, but collects the SoundItem objects instead of
	 * titles.
	 */
	public ArrayList getSoundsByCategory(int category, boolean fromProfiles) {
		ArrayList sounds = new ArrayList();
		List soundList = fromProfiles ? profiles : availableSounds;

		for(int i = 0; i < soundList.size(); ++i) {
			SoundItem sound = (SoundItem)soundList.get(i);
			if(Math.round(sound.value) == category || category == 8) {
				sounds.add(sound);
			}
		}

		return sounds;
	}

	/**
	 * Builds 33 sounds in fixed order: 23 with value 0, then 2 with value 2, then 8 with value 1.
	 * The category filters match on this value.
	 */
	public static ArrayList createDefaultSounds() {
		String[] tier1Sounds = new String[]{"Muscle #1", "Muscle #2", "Muscle #3", "Muscle #4", "Muscle #5", "Massive #1", "Sport #1", "Sport #2", "Sport #3", "Sport #4", "Sport #5", "Sport #6", "Sport #8", "Sport #9", "Sport #10", "Electric #1", "Electric #2", "Legend #1", "Formula #1", "Space #1", "Space #2", "Space #3", "Jet #1"};
		String[] tier2Sounds = new String[]{"BF-Engine #1", "BF-Engine #2"};
		String[] tier3Sounds = new String[]{"S-Muscle #1", "S-Muscle #2", "S-Sport #1", "S-Sport #6", "S-Super #1", "S-Space #1", "S-Space #2", "S-Engine #1"};
		ArrayList defaults = new ArrayList();

		for (String soundName : tier1Sounds) {
			SoundItem item = new SoundItem();
			item.value = 0.0F;
			item.title = soundName;
			defaults.add(item);
		}

		for (String boardSoundName : tier2Sounds) {
			SoundItem item = new SoundItem();
			item.value = 2.0F;
			item.title = boardSoundName;
			defaults.add(item);
		}

		for (String sportSoundName : tier3Sounds) {
			SoundItem item = new SoundItem();
			item.value = 1.0F;
			item.title = sportSoundName;
			defaults.add(item);
		}

		return defaults;
	}

	/**
	 * Compares by position, so the same sounds in another order count as different. The size check
	 * first keeps the loop inside both lists.
	 */
	public boolean hasSameSounds(ArrayList otherSounds) {
		if (otherSounds.size() != availableSounds.size()) {
			return false;
		} else {
			for(int i = 0; i < otherSounds.size(); ++i) {
				SoundItem otherSound = (SoundItem)otherSounds.get(i);
				DeviceProfile mySound = (DeviceProfile)availableSounds.get(i);
				if (!otherSound.isSameAs(mySound)) {
					return false;
				}
			}

			return true;
		}
	}
}
