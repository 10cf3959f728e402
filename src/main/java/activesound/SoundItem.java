/*
 * Models one sound entry of the device profile, built either with defaults or from a 20-byte
 * record, and maps numeric codes to localized names and icons from app resources. Static helpers
 * turn a sound's display name into a resource name, so getSoundIcon, loadIcon and the picker view
 * find artwork by naming convention and fall back to a hidden-sound image. copyTo and isSameAs
 * extend the DeviceProfile versions with this class's four fields and cast the other profile to
 * SoundItem, so both expect a SoundItem argument.
 */
package activesound;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import app.bridge.config.DeviceProfile;
import app.util.DimensionUtils;
import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SoundItem extends DeviceProfile {
    /**
     * Raw List compared element by element with equals in isSameAs; copyTo gives the target its
     * own ArrayList, so later adds on one item do not show in the other.
     */
    public List entries;

    public int category;
    public int mask;
    public int variant;

    /**
     * Accepts only the single-bit codes 1, 2, 4, 8 and 16; any other value, including 0 or a
     * combination such as 3, yields an empty string with no resource lookup.
     */
    public static String getTypeName(int i) {
        int resId;
        if (i == 1) {
            resId = R.string.RPM;
        } else if (i == 2) {
            resId = R.string.Accelerator;
        } else if (i == 4) {
            resId = R.string.Brake;
        } else if (i == 8) {
            resId = R.string.Speed;
        } else if (i != 16) {
            return "";
        } else {
            resId = R.string.Turbo;
        }
        return appResources().getString(resId);
    }

    /**
     * Uses the same five codes as getTypeName, but an unmatched code falls back to the engine-type
     * icon instead of returning nothing.
     */
    public static Drawable getTypeIcon(int i) {
        int resId;
        if (i == 1) {
            resId = R.drawable.icon_rpm;
        } else if (i == 2) {
            resId = R.drawable.icon_pedal;
        } else if (i == 4) {
            resId = R.drawable.icon_brake;
        } else if (i == 8) {
            resId = R.drawable.icon_speed;
        } else if (i != 16) {
            resId = R.drawable.sound_type_engine;
        } else {
            resId = R.drawable.icon_turbo;
        }
        return ResourcesCompat.getDrawable(appResources(), resId, AppDelegate.getInstance().getTheme());
    }

    @Override
    public final void copyTo(DeviceProfile deviceProfile) {
        super.copyTo(deviceProfile);
        ((SoundItem)deviceProfile).category = this.category;
        ((SoundItem)deviceProfile).mask = this.mask;
        ((SoundItem)deviceProfile).entries = new ArrayList<>(this.entries);
        ((SoundItem)deviceProfile).variant = this.variant;
    }

    /**
     * Variant 1 gets no suffix, the next seven powers of two each map to a bracketed tag, and
     * everything else, such as 0 or 3, reads "(Unknown)".
     */
    public final String getVariantLabel() {
        int i = this.variant;
        if (i != 1) {
            if (i != 2) {
                if (i != 4) {
                    if (i != 8) {
                        if (i != 16) {
                            if (i != 32) {
                                if (i != 64) {
                                    return i != 128 ? "(Unknown)" : "(PA)";
                                }
                                return "(MS)";
                            }
                            return "(IM)";
                        }
                        return "(Internal)";
                    }
                    return "(Alpha)";
                }
                return "(Beta)";
            }
            return "(Private)";
        }
        return "";
    }

    /**
     * Fails as soon as the base comparison, category or mask differ; a null entries list on either
     * side also makes the items unequal, even when both are null.
     */
    @Override
    public final boolean isSameAs(DeviceProfile deviceProfile) {
        if (super.isSameAs(deviceProfile)) {
            SoundItem item = (SoundItem)deviceProfile;
            if (this.category != item.category) {
                return false;
            }
            if (this.mask != item.mask) {
                return false;
            }
            List list = this.entries;
            if (list != null && item.entries != null) {
                if (this.variant != item.variant) {
                    return false;
                }
                // Equal lengths let the loop index both lists without running past the shorter
                // one.
                if (list.size() != item.entries.size()) {
                    return false;
                }
                for (int i = 0;
                     i < this.entries.size(); i++) {
                    if (!this.entries.get(i).equals(item.entries.get(i))) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final Drawable loadIcon() {
        return getSoundIcon(this.title);
    }

    /**
     * Example: "Blow Off #2" becomes "sound_Blow Off #2", then "sound_Blow_Off_#2", then
     * "sound_blow_off_2"; the result must match a drawable name exactly to be found.
     */
    public static String toResourceName(String name) {
        return ("sound_" + name).replace(" ", "_").replace("#", "").toLowerCase();
    }

    /**
     * Code 0 keeps the engine-sound default, 1 through 7 pick a specific sound string, and any
     * other code, negative ones included, falls to the generic "Sound" string.
     */
    public static String getSoundName(int i) {
        Resources appResources = appResources();
        int resId = R.string.engine_sound;
        switch (i) {
            case 1:
                resId = R.string.start_sound;
                break;
            case 2:
                resId = R.string.backfire_sound_287ae5c120bbcaaac1032f0918c964f4;
                break;
            case 3:
                resId = R.string.Blow_Off;
                break;
            case 4:
                resId = R.string.custom_sounds;
                break;
            case 5:
                resId = R.string.horn_sound;
                break;
            case 6:
                resId = R.string.Start_Stop;
                break;
            case 7:
                resId = R.string.downshift_backfire;
                break;
            case 0:
                break;
            default:
                resId = R.string.Sound;
                break;
        }
        return appResources.getString(resId);
    }

    /**
     * A null from the name-based lookup means no artwork exists for this name, so the hidden-sound
     * drawable is returned instead.
     */
    public static Drawable getSoundIcon(String name) {
        Resources appResources = appResources();
        Drawable drawable = DimensionUtils.getDrawableByName(appResources, toResourceName(name));
        if (drawable == null) {
            return ResourcesCompat.getDrawable(appResources(), R.drawable.sound_hidden, AppDelegate.getInstance().getTheme());
        }
        return drawable;
    }

    /**
     * Mask 31 sets the low five bits, the same five single-bit values getTypeName accepts; variant
     * 1 is the one getVariantLabel leaves unlabeled.
     */
    public SoundItem() {
        this.category = 1;
        this.mask = 31;
        this.entries = new ArrayList();
        this.variant = 1;
    }

    /**
     * Records shorter than 20 bytes are ignored, leaving entries null and the numeric fields at
     * zero; byte 0 is never read, each byte is masked with 0xff so values land in 0..255, and
     * variant stays 0, which labels as "(Unknown)".
     */
    public SoundItem(byte[] bytes) {
        if (bytes.length < 20) {
            return;
        }
        this.entries = new ArrayList();
        this.value = bytes[1] & 0xff;
        this.category = bytes[2] & 0xff;
        this.mask = bytes[3] & 0xff;
        // bytes 4..19 hold the sound name
        this.title = new String(Arrays.copyOfRange(bytes, 4, 20)).trim();
    }
}
