/*
 * Parcelable profile holding a title, a removable flag, a float value and a raw byte block whose
 * length comes from getDataSize (16 in this class). Subclasses can override getDataSize for a
 * larger block and onDataChanged to react when setData replaces it. writeName and readName store a
 * fixed 16-byte name inside the block. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package app.bridge.config;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.res.ResourcesCompat;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import java.util.Arrays;

import app.util.DimensionUtils;

public class DeviceProfile implements Parcelable {
    public String title;
    public boolean removable;
    public float value;

    public byte[] data;

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * initialized.
     */
    public int getDataSize() {
        return 16;
    }

    public DeviceProfile() {
        this.data = new byte[getDataSize()];
        this.title = "New Profile";
        this.removable = true;
        this.value = 0;
    }

    /**
     * Depends on AppDelegate's main activity being set when called.
     */
    public static Resources appResources() {
        return AppDelegate.getInstance().mainActivity.getResources();
    }

    public Drawable loadIcon() {
        Drawable drawable = ResourcesCompat.getDrawable(
                appResources(),
                R.drawable.profile_individual,
                AppDelegate.getInstance().getTheme()
        );

        return drawable;
    }

    public Drawable getIcon() {
        return loadIcon();
    }

    public void copyTo(DeviceProfile other) {
        other.title = this.title;
        other.removable = this.removable;
        other.value = this.value;
        // Arrays.copyOf gives the target its own array of this profile's getDataSize, cutting off
        // or zero-padding as needed.
        other.data = Arrays.copyOf(this.data, getDataSize());
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public final void setByte(int offset, int value) {
        // Keeps only the low 8 bits, so 300 is stored as 44. An offset outside the block throws.
        data[offset] = (byte)value;
    }

    public final void setData(byte[] newData) {
        // Arrays shorter than the block are ignored without calling onDataChanged. Longer ones are
        // cut off: a 20-byte array keeps its first 16 bytes.
        if (newData.length < getDataSize())
            return;

        byte[] dataNew = new byte[getDataSize()];
        // Copies into a fresh array, so later edits to the caller's array do not reach this
        // profile.
        System.arraycopy(newData, 0, dataNew, 0, dataNew.length);

        data = dataNew;

        onDataChanged();
    }

    public void onDataChanged() {

    }

    // stores the name as 16 bytes at the given offset
    public final void writeName(int offset, String name) {
        // A write needs an offset of at most getDataSize() - 16. With the 16-byte base block only
        // offset 0 passes.
        if (offset > getDataSize() - 16) {
            return;
        }

        String str = name;
        // Exactly 16 bytes of the returned buffer are copied into data.
        byte[] nameBuffer = DimensionUtils.toFixedBytes(16, str);

        System.arraycopy(nameBuffer, 0, data, offset, 16);
    }

    // reads a 16 byte name at the given offset
    public final String readName(int offset) {
        if (offset > getDataSize() - 16) {
            return "";
        }

        byte[] nameBuffer = Arrays.copyOfRange(data, offset, offset + 16);

        // Decodes with the platform default charset; trim strips leading and trailing characters
        // up to a space, including zero bytes.
        String result = new String(nameBuffer);
        return result.trim();
    }

    public DeviceProfile(Parcel in) {
        title = in.readString();
        removable = in.readByte() != 0;
        value = in.readFloat();
        // The block length comes from the parcel, not from getDataSize.
        data = in.createByteArray();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeByte((byte) (removable ? 1 : 0));
        dest.writeFloat(value);
        dest.writeByteArray(data);
    }

    /**
     * Compares title, data and value; the removable flag is ignored. A float NaN value never
     * matches.
     */
    public boolean isSameAs(DeviceProfile profile) {
        if (profile == null)
            return false;

        if (!getTitle().equals(profile.getTitle()))
            return false;

        if (!Arrays.equals(data, profile.data))
            return false;

        return value == profile.value;
    }

    public String getDescription() {
        return "";
    }

    /**
     * Leaves out the byte block.
     */
    public String describe() {
        return "Title: " + getTitle() +
                "\nremovable: " + (removable ? "YES" : "NO") +
                "\nvalue: " + value;
    }

    /**
     * Always creates plain DeviceProfile instances from a parcel.
     */
    public static final Creator<DeviceProfile> CREATOR = new Creator<DeviceProfile>() {
        @Override
        public DeviceProfile createFromParcel(Parcel in) {
            return new DeviceProfile(in);
        }

        @Override
        public DeviceProfile[] newArray(int size) {
            return new DeviceProfile[size];
        }
    };
}
