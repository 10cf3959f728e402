/*
 * Shows a read-only card of the bridge's details, drawn from session.licenseInfo when the layout
 * is attached. A white, rounded, elevated vertical LinearLayout is centred in the root layout at
 * 80% width and 60% height. It is then filled with one ListItemView row per value: a coloured
 * title row followed by hardware and software versions, UUID, serial numbers, each license and the
 * car id and version. Missing values read as the localized Inactive string, and all rows share the
 * card's height equally.
 */
package app.bridge;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

import app.player.ListItemView;

import app.util.DimensionUtils;

import java.util.ArrayList;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.graphics.ColorUtils;

/**
 * Bridge Info Fragment
 */
public final class BridgeInfoFragment extends CustomFragment
{
    /**
     * Source of the displayed data; its licenseInfo is read once in onLayoutAttached into fixed
     * strings, so later changes are not shown until the layout is built again.
     */
    public final BridgeDevice session;
    public LinearLayout infoLayout;

    public BridgeInfoFragment(BridgeDevice session)
    {
        this.session = session;
    }

    /**
     * Layout the UI parts
     */
    @Override
    public final void onLayoutAttached(ConstraintLayout layout)
    {
        // info frame layout
        infoLayout = new LinearLayout(getContext());
        // Clipping to the outline makes the child rows follow the rounded corners set further
        // down.
        infoLayout.setClipToOutline(true);
        infoLayout.setId(View.generateViewId());
        infoLayout.setBackgroundColor(Color.WHITE);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(infoLayout);
        // Zero width and height mean match-constraint, which lets the percent width and height
        // below take effect.
        infoLayout.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));

        // constraints setup: top, left, bottom and right sides to the parent
        ConstraintSet constraints = new ConstraintSet();
        constraints.clone(rootLayout);
        constraints.connect(infoLayout.getId(), 3, 0, 3);
        constraints.connect(infoLayout.getId(), 1, 0, 1);
        constraints.connect(infoLayout.getId(), 4, 0, 4);
        constraints.connect(infoLayout.getId(), 2, 0, 2);
        constraints.constrainPercentWidth(infoLayout.getId(),  0.8f);
        constraints.constrainPercentHeight(infoLayout.getId(), 0.6f);
        // A bias of 0.55 places the card slightly below the vertical centre of the space left by
        // the percent height.
        constraints.setVerticalBias(infoLayout.getId(), 0.55f);
        constraints.applyTo(rootLayout);

        // set elevation
        infoLayout.setElevation(DimensionUtils.dpToPx(4));
        // Ambient and spot shadow colours can only be set from API 28, so older devices keep the
        // default shadow colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            int color = AppDelegate.getInstance().appColor;
            infoLayout.setOutlineAmbientShadowColor(color);
            infoLayout.setOutlineSpotShadowColor(color);
        }

        // set corner radius
        GradientDrawable gradient = new GradientDrawable();
        gradient.setColor(0xffffffff);
        gradient.setCornerRadius(DimensionUtils.dpToPx(10));
        // This drawable replaces the plain white background set above, adding a 10 dp corner
        // radius.
        infoLayout.setBackground(gradient);

        // The localized Inactive text stands in for every null field below.
        String inactive = getString(R.string.Inactive);
        BridgeData info = session.licenseInfo;
        ArrayList<ListItemView> items = new ArrayList<ListItemView>();
        items.add(new ListItemView(0, requireContext(), getString(R.string.bridge_info)));
        items.add(new ListItemView(0, requireContext(), getString(R.string.hardware_version) + ": " + DimensionUtils.formatVersion(info.hardwareVersion)));
        items.add(new ListItemView(0, requireContext(), getString(R.string.software_version) + ": " + DimensionUtils.formatVersion(info.softwareVersion)));
        // The hex UUID is upper-cased; when uuid is null, the Inactive label is upper-cased too.
        String bridgeUUID = info.uuid == null ? inactive : DimensionUtils.toHexString(info.uuid);
        items.add(new ListItemView(0, requireContext(), getString(R.string.UUID) + ": " + bridgeUUID.toUpperCase()));
        String bridgeSerialNumber = info.bridgeSerialNumber != null ? info.bridgeSerialNumber : inactive;
        items.add(new ListItemView(0, requireContext(), getString(R.string.bridge_serial_number) + ": " + bridgeSerialNumber));
        String activeSoundLicense = info.activeSoundLicense != null ? info.activeSoundLicense : inactive;
        items.add(new ListItemView(0, requireContext(), getString(R.string.active_sound_license) + ": " + activeSoundLicense));
        String customSoundsLicense = info.customSoundsLicense != null ? info.customSoundsLicense : inactive;
        items.add(new ListItemView(0, requireContext(), getString(R.string.custom_sounds_license) + ": " + customSoundsLicense));
        String airSuspensionLicense = info.airSuspensionLicense != null ? info.airSuspensionLicense : inactive;
        items.add(new ListItemView(0, requireContext(), getString(R.string.air_suspension_license) + ": " + airSuspensionLicense));
        String valveControlLicense = info.valveControlLicense != null ? info.valveControlLicense : inactive;
        items.add(new ListItemView(0, requireContext(), getString(R.string.valve_control_license) + ": " + valveControlLicense));
        String powerControlLicense = info.powerControlLicense != null ? info.powerControlLicense : inactive;
        // Power Control and Pedal Control each get a license row and a serial-number row, both
        // labelled with the product name; the serial row adds SN.
        items.add(new ListItemView(0, requireContext(), getString(R.string.power_control) + ": " + powerControlLicense));
        String powerControlSerialNumber = info.powerControlSerialNumber != null ? info.powerControlSerialNumber : inactive;
        items.add(new ListItemView(0, requireContext(), getString(R.string.power_control) + " SN: " + powerControlSerialNumber));
        String dalraDorLicense = info.dalraDorLicense != null ? info.dalraDorLicense : inactive;
        items.add(new ListItemView(0, requireContext(), getString(R.string.pedal_control) + ": " + dalraDorLicense));
        String dalraDorSerialNumber = info.dalraDorSerialNumber != null ? info.dalraDorSerialNumber : inactive;
        items.add(new ListItemView(0, requireContext(), getString(R.string.pedal_control) + " SN: " + dalraDorSerialNumber));
        String carId = info.carId != null ? info.carId : inactive;
        items.add(new ListItemView(0, requireContext(), getString(R.string.car_id) + ": " + carId));
        items.add(new ListItemView(0, requireContext(), getString(R.string.car_version) + ": " + DimensionUtils.formatVersion(info.carVersion)));

        // Row 0 is the title and gets the accent styling; every other row uses black light text,
        // and the last one hides its separator because the card ends there.
        for (int index = 0; index < items.size(); index++)
        {
            ListItemView item = items.get(index);
            if (index == 0)
            {
                //title
                item.setBackgroundColor(AppDelegate.getInstance().appColor);
                item.setTouchAnimationDisabled(true);
                item.setProperty(0);
                item.getTextLabel().setTextColor(Color.WHITE);
                item.getTextLabel().setTextSize(18);
                item.getTextLabel().setFont(R.font.montserrat_regular);
                item.getTextLabel().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                item.getTextLabel().setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            else
            {
                item.getTextLabel().setTextColor(Color.BLACK);
                item.getTextLabel().setTextSize(15);
                item.getTextLabel().setFont(R.font.montserrat_light);
                item.getIconImageView().setImageDrawable(item.getIconImageView().getDrawable());
                item.getIconImageView().setColorFilter(Color.BLACK);
                if (index == items.size() - 1)
                    item.getSeparator().setVisibility(View.GONE);
            }
            // Alpha 38 out of 255 makes the separators the app colour at about 15% opacity.
            item.getSeparator().setBackgroundColor(ColorUtils.setAlphaComponent(AppDelegate.getInstance().appColor, 38));
            // Each row has weight 1, so the 15 rows split the card's height evenly.
            item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
            infoLayout.addView(item);
        }
    }
}
