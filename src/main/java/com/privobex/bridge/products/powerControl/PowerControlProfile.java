/*
 * Wraps a fixed-size byte record as a power-control profile. Its mode byte picks the list and
 * selection icons, and its signed offset byte builds a short description. The title is kept
 * through readName and writeName at position 0.
 */
package com.privobex.bridge.products.powerControl;

import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import app.bridge.config.DeviceProfile;

import androidx.core.content.res.ResourcesCompat;

public class PowerControlProfile extends DeviceProfile {

    @Keep
    public PowerControlProfile() { }

    @Keep
    public PowerControlProfile(final byte[] data) {
        this.setData(data);
    }

    @Override
    public final int getDataSize() {
        return 32;
    }

    @Override
    public final Drawable loadIcon() {
        int resId;

        // Mode 0 maps to sport and 1 to comfort; any other value, negative ones included, falls to
        // eco. getIcon uses the same mapping for its selection icons.
        switch (this.getMode()) {
            case 0:
                resId = R.drawable.power_control_profile_sport;
                break;

            case 1:
                resId = R.drawable.power_control_profile_comfort;
                break;

            default:
                resId = R.drawable.power_control_profile_eco;
                break;
        }

        return ResourcesCompat.getDrawable(appResources(),
                resId, AppDelegate.getInstance().getTheme());
    }

    @Override
    public final Drawable getIcon() {
        int resId;

        switch (this.getMode()) {
            case 0:
                resId = R.drawable.power_control_profile_sport_selection;
                break;

            case 1:
                resId = R.drawable.power_control_profile_comfort_selection;
                break;

            default:
                resId = R.drawable.power_control_profile_eco_selection;
        }

        return ResourcesCompat.getDrawable(appResources(),
                resId, AppDelegate.getInstance().getTheme());
    }

    @Override
    public final String getTitle() {
        return this.readName(0);
    }
    @Override
    public final void setTitle(String title) {
        this.title = title; this.writeName(0, title);
    }

    @Override
    public final String getDescription() {
        final int val = this.getOffset();

        // A zero offset gives an empty description; otherwise positive values get an explicit
        // plus, e.g. 3 gives "+3" and -2 gives "-2".
        if (val == 0) {
            return "";
        }

        return (val > 0 ? "+" : "") + val;
    }

    /**
     * Java bytes are signed, so a stored 0xFF reads as -1 here and picks the eco icon; getOffset
     * reads the next byte the same way.
     */
    public final int getMode() { return Integer.valueOf(this.data[16]); }
    public final int getOffset() {
        return Integer.valueOf(this.data[17]);
    }
}
