/*
 * Holds one speaker's type, level and enabled flag, decoded from a two-byte record or set
 * directly, and maps type codes to localized names and icons through the main activity's
 * resources.
 */
package activesound;

import android.graphics.drawable.Drawable;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import androidx.core.content.res.ResourcesCompat;

public final class SpeakerConfig {
    /**
     * Raw record kept so SpeakerSelectFragment can patch its type bits in place; the int
     * constructor gives two zero bytes.
     */
    public byte[] data;
    public int level;
    public boolean enabled;
    public int type;

    public final String getTypeLabel() {
        return getName(this.type);
    }

    public SpeakerConfig(int level, boolean enabled) {
        this.data = new byte[2];
        this.type = 0;
        this.level = level;
        this.enabled = enabled;
    }

    /**
     * Type 1 is High, 2 Vibration, and any other value, 0 included, Deep; getIcon uses the same
     * mapping.
     */
    public static String getName(int type) {
        int resId;
        if (type == 1) {
            resId = R.string.High;
        } else if (type != 2) {
            resId = R.string.Deep;
        } else {
            resId = R.string.Vibration;
        }
        return AppDelegate.getInstance().mainActivity.getResources().getString(resId);
    }

    /**
     * Null or one-byte input leaves data null, type 0, level 0 and enabled false.
     */
    public SpeakerConfig(byte[] bytes) {
        if (bytes != null && bytes.length >= 2) {
            this.data = bytes;
            // bits 0-2: type, bits 3-4: level, bit 7: enabled
            int packed = ((bytes[0] & 0xff) | ((bytes[1] & 0xff) << 8));
            // Only the low byte reaches these fields; e.g. {0x8A, 0x00} packs to 138, giving type
            // 2, level (138 >> 3) & 3 = 1 and enabled true.
            this.type = packed & 7;
            this.level = (packed >> 3) & 3;
            this.enabled = ((packed >> 7) & 1) == 1;
        }
    }

    public static Drawable getIcon(int type) {
        int resId;
        if (type == 1) {
            resId = R.drawable.speaker_high;
        } else if (type != 2) {
            resId = R.drawable.speaker_deep;
        } else {
            resId = R.drawable.speaker_vibrator;
        }
        return ResourcesCompat.getDrawable(AppDelegate.getInstance().mainActivity.getResources(), resId, AppDelegate.getInstance().getTheme());
    }
}
