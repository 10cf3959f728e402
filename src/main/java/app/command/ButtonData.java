package app.command;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.activity.m_2;

import com.google.android.material.timepicker.g_2;
import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import app.bridge.config.DeviceProfile;
import app.bridge.config.ProfileProduct;
import app.bridge.device.Button;
import app.bridge.device.Car;

import java.util.Arrays;

public final class ButtonData implements Parcelable {
    public static final Parcelable.Creator<ButtonData> CREATOR;
    public String name;
    public int type;
    public int subType;
    public int value;
    public boolean enabled;
    public byte[] extra;

    static {
        CREATOR = new g_2(9);
    }

    public ButtonData() {
        super();
        this.enabled = true;
    }

    public static Resources getResources() {
        return AppDelegate.getInstance().appContext.getResources();
    }

    public static String getActionName(int index, ProfileProduct product) {
        switch(index) {
            case 201: {
                return ButtonData.getResources().getString(R.string.turn_on);
            }
            case 202: {
                return ButtonData.getResources().getString(R.string.turn_off);
            }
            case 203: {
                return ButtonData.getResources().getString(R.string.turn_on_off);
            }
            case 204: {
                return ButtonData.getResources().getString(R.string.activate_specific_profile);
            }
            case 205: {
                return ButtonData.getResources().getString(R.string.activate_next_profile);
            }
            case 206: {
                return ButtonData.getResources().getString(R.string.volume_to);
            }
            case 207: {
                return ButtonData.getResources().getString(R.string.volume_10_up);
            }
            case 208: {
                return ButtonData.getResources().getString(R.string.volume_10_down);
            }
            case 209: {
                return ButtonData.getResources().getString(R.string.activate_previous_profile);
            }
            case 210: {
                return ButtonData.getResources().getString(R.string.Unlock);
            }
            default: {
                if(index >= 100) {
                    return ButtonData.getResources().getString(R.string.volume_to_xx).replace("xx", String.valueOf(index - 100) + "%");
                }
                else if(index >= 0) {
                    int index_sub = index + 0;
                    String text = ButtonData.getResources().getString(R.string.activate_profile_xx);

                    if(product != null) {
                        if(index_sub < product.profiles.size()) {
                            return text.replace("xx", ((DeviceProfile)product.profiles.get(index_sub)).getTitle());
                        }
                    }

                    return "Profile Nr. " + (index_sub + 1);
                }

                return ButtonData.getResources().getString(R.string.Function);
            }
        }
    }

    public static String getConditionText(int value, int type) {
        int runningBit = AppDelegate.highestBitIndex(32);
        int readyBit = AppDelegate.highestBitIndex(8);
        int kickdownBit = AppDelegate.highestBitIndex(4);
        int engineBit = AppDelegate.highestBitIndex(1);
        if (type == 104) {
            if (value == engineBit) {
                return ButtonData.getResources().getString(R.string.engine_turn_on);
            }

            if (value == engineBit * -1) {
                return ButtonData.getResources().getString(R.string.engine_turn_off);
            }

            if (value == runningBit) {
                return ButtonData.getResources().getString(R.string.ignition_turn_on);
            }

            if (value == runningBit * -1) {
                return ButtonData.getResources().getString(R.string.ignition_turn_off);
            }

            if (value == readyBit) {
                return ButtonData.getResources().getString(R.string.engine_ready_turn_on);
            }

            if (value == readyBit * -1) {
                return ButtonData.getResources().getString(R.string.engine_ready_turn_off);
            }

            if (value == kickdownBit) {
                return ButtonData.getResources().getString(R.string.kickdown_push);
            }

            if (value == kickdownBit * -1) {
                return ButtonData.getResources().getString(R.string.kickdown_release);
            }

            return ButtonData.getResources().getString(R.string.Requirement);
        }
        else if(type == 105) {
            if (value == AppDelegate.highestBitIndex(256)) {
                return ButtonData.getResources().getString(R.string.central_locking_lock);
            }

            if (value == AppDelegate.highestBitIndex(256) * -1) {
                return ButtonData.getResources().getString(R.string.central_locking_unlock);
            }

            if (value == AppDelegate.highestBitIndex(512)) {
                return ButtonData.getResources().getString(R.string.front_left_open);
            }

            if (value == AppDelegate.highestBitIndex(512) * -1) {
                return ButtonData.getResources().getString(R.string.front_left_close);
            }

            if (value == AppDelegate.highestBitIndex(1024)) {
                return ButtonData.getResources().getString(R.string.front_right_open);
            }

            if (value == AppDelegate.highestBitIndex(1024) * -1) {
                return ButtonData.getResources().getString(R.string.front_right_close);
            }

            if (value == AppDelegate.highestBitIndex(2048)) {
                return ButtonData.getResources().getString(R.string.rear_left_open);
            }

            if (value == AppDelegate.highestBitIndex(2048) * -1) {
                return ButtonData.getResources().getString(R.string.rear_left_close);
            }

            if (value == AppDelegate.highestBitIndex(4096)) {
                return ButtonData.getResources().getString(R.string.rear_right_open);
            }

            if (value == AppDelegate.highestBitIndex(4096) * -1) {
                return ButtonData.getResources().getString(R.string.rear_right_close);
            }

            if (value == AppDelegate.highestBitIndex(8192)) {
                return ButtonData.getResources().getString(R.string.tailgate_open);
            }

            if (value == AppDelegate.highestBitIndex(8192) * -1) {
                return ButtonData.getResources().getString(R.string.tailgate_close);
            }

            if (value == AppDelegate.highestBitIndex(16384)) {
                return ButtonData.getResources().getString(R.string.engine_hood_open);
            }

            if (value == AppDelegate.highestBitIndex(16384) * -1) {
                return ButtonData.getResources().getString(R.string.engine_hood_close);
            }

            return ButtonData.getResources().getString(R.string.Requirement);
        }
        else if(type < 100) {
            switch(value) {
                case 1: {
                    return ButtonData.getResources().getString(R.string.press_once);
                }
                case 2: {
                    return ButtonData.getResources().getString(R.string.press_twice);
                }
                case 4: {
                    return ButtonData.getResources().getString(R.string.press_three_times);
                }
                case 8: {
                    return ButtonData.getResources().getString(R.string.press_four_times);
                }
                case 16: {
                    return ButtonData.getResources().getString(R.string.hold_1_second);
                }
                case 32: {
                    return ButtonData.getResources().getString(R.string.hold_2_seconds);
                }
                case 64: {
                    return ButtonData.getResources().getString(R.string.hold_3_seconds);
                }
                case 128: {
                    return ButtonData.getResources().getString(R.string.hold_4_seconds);
                }
                default: {
                    return ButtonData.getResources().getString(R.string.Requirement);
                }
            }
        }

        String text = ButtonData.getResources().getString(R.string.up_to_xx);
        String text2 = ButtonData.getResources().getString(R.string.down_to_xx);
        if (value <= 0) {
            text2 = text2.replace("xx", String.valueOf(Math.abs(value)));
            text = text2;
        } else {
            text = text.replace("xx", String.valueOf(Math.abs(value)));
        }
        if (type == 100) {
            return text;
        }

        if (type == 102) {
            return m_2.i(text, " km/h");
        }

        if (type == 103) {
            return m_2.i(text, " mph");
        }

        if (type == 101) {
            return m_2.i(text, "%");
        }
        else {
            return ButtonData.getResources().getString(R.string.Requirement);
        }
    }

    public static String getButtonName(int index, Car car) {
        switch(index) {
            case 100: {
                return ButtonData.getResources().getString(R.string.RPM);
            }
            case 101: {
                return ButtonData.getResources().getString(R.string.Accelerator);
            }
            case 102:
            case 103: {
                return ButtonData.getResources().getString(R.string.Speed);
            }
            case 104: {
                return ButtonData.getResources().getString(R.string.car_status);
            }
            case 105: {
                return ButtonData.getResources().getString(R.string.Door);
            }
            default: {
                if(index >= 100) {
                    return ButtonData.getResources().getString(R.string.Trigger);
                }

                if(car != null && index < car.buttons.size()) {
                    return ((Button)car.buttons.get(index)).name;
                }

                return ButtonData.getResources().getString(R.string.unavailable_button);
            }
        }
    }

    public final boolean isSameAs(ButtonData other) {
        return this.type == other.type && this.subType == other.subType && this.value == other.value && this.enabled == other.enabled && this.name.equals(other.name) && Arrays.equals(this.extra, other.extra);
    }

    @Override  // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    public ButtonData(Parcel parcel) {
        super();
        this.name = parcel.readString();
        this.type = parcel.readInt();
        this.subType = parcel.readInt();
        this.value = parcel.readInt();
        boolean enabled = parcel.readByte() != 0;
        this.enabled = enabled;
        this.extra = parcel.createByteArray();
    }

    @Override  // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeInt(this.type);
        parcel.writeInt(this.subType);
        parcel.writeInt(this.value);
        parcel.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        parcel.writeByteArray(this.extra);
    }

    public ButtonData(byte[] send) {
        super();
        if(send == null) {
            return;
        }

        if(send.length < 16) {
            return;
        }

        this.name = new String(Arrays.copyOf(send, 11)).split("\u0000")[0];
        this.enabled = (send[11] & 255) != 0;
        this.type = (send[12] & 255);
        this.subType = (send[13] & 255);
        this.value = ((short)(((send[15] & 255) << 8) | (send[14] & 255)));
    }
}

/**
 * Format:
 *
 * [0: name] [11: enabled/disabled] [12: type] [13: subtype] [14-15: value]
 */
