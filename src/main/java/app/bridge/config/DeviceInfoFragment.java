/*
 * Builds a read-only information screen for one ProfileProduct: a section about the product, an
 * optional sound-module section and an optional section about the active car's bridge device, each
 * a CellListView stacked vertically in contentLayout2. onLayoutAttached gathers the text rows and
 * calls addInfoSection once per section, and each call chains the new view below the previous one
 * with ConstraintSet. A final constraint pins the last section to the bottom so the scroll area
 * ends with padding. The fragment is its own ItemDelegate, and taps on the last sound-module row
 * step through sound categories and rewrite that row.
 */
package app.bridge.config;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.CarListManager;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import activesound.ActiveSoundSettings;
import activesound.SoundItem;
import activesound.SoundModuleDevice;
import app.bridge.BridgeDevice;
import app.bridge.device.Car;
import app.customsounds.CustomSoundsProduct;
import app.header.HeaderScrollFragment;
import app.player.CellListView;
import app.player.ItemDelegate;
import app.player.ListItemView;
import app.dalrador.pages.RfDevice;
import androidx.constraintlayout.widget.ConstraintSet;
import app.util.DimensionUtils;

public final class DeviceInfoFragment extends HeaderScrollFragment implements ItemDelegate {

    /**
     * Product whose data fills the first section; fixed at construction.
     */
    public final ProfileProduct device;
    /**
     * Set only when a sound module exists; onItemAction returns early while it is null.
     */
    public CellListView soundSection;
    /**
     * Stays null during the first addInfoSection call, which is how that call knows to anchor to
     * the top.
     */
    public CellListView infoSection;
    public SoundModuleDevice soundModule;
    /**
     * Sound category shown on the last sound-module row, kept in 0..8 by onItemAction; starts at
     * 0, so the first tap shows category 1.
     */
    public int selectedIndex;

    @Override
    public final void onLayoutAttached(ConstraintLayout parentLayout) {
        super.onLayoutAttached(parentLayout);

        headerImage.setImageDrawable(null);

        headerView.getTopImageView().setImageResource(R.drawable.logo_header);

        imageContainer.setBackgroundColor(Color.TRANSPARENT);

        ArrayList infoItems = new ArrayList();
        // Products whose settings class is the bridge itself show their serial as a license line.
        // All others show serial, smart-control state and the license the bridge holds for this
        // product's class.
        if (device.getSettingsClass() == BridgeDevice.class) {
            infoItems.add(getString(R.string.License) + ": " + device.serialNumber);
        } else {
            infoItems.add(getString(R.string.serial_number) + ": " + device.serialNumber);
            Car car = CarListManager.getInstance().activeCar;

            infoItems.add(getString(R.string.Smart_Control) + ": " +
                    ((device.smartControlState == SmartControlState.ACTIVE) ? getString(R.string.Active) : getString(R.string.Inactive)));

            BridgeDevice bridgeDevice = car != null ? (BridgeDevice) car.findDeviceByClass(BridgeDevice.class) : null;

            // Falls back to the Inactive text when there is no active car, the car has no bridge,
            // or the bridge has no license for this class.
            String carLicence = getString(R.string.Inactive);
            if (bridgeDevice != null) {
                String license = bridgeDevice.getLicenseFor(device.getClass());
                if (license != null)
                    carLicence = license;
            }

            infoItems.add(getString(R.string.smart_control_license) + ": " + carLicence);
        }

        infoItems.add(getString(R.string.Profiles) + ": " + device.profiles.size());

        infoItems.add(getString(R.string.active_profile) + ": " +
                (device.activeProfile != null ? device.activeProfile.getTitle() : getString(R.string.Inactive)));

        infoItems.add(getString(R.string.switch_state) + ": " + (device.switchOn ? getString(R.string.On) : getString(R.string.Off)));

        if (device instanceof ActiveSoundSettings) {
            String soundSetString = "";
            // Only 0, 1 and 2 have labels; any other autoTune value leaves the string empty, so
            // the row reads "Auto Tune: " with nothing after it.
            switch (((ActiveSoundSettings) device).autoTune) {
                case 0:
                    soundSetString = Product.getResources().getString(R.string.Off);
                    break;
                case 1:
                    soundSetString = Product.getResources().getString(R.string.Calm);
                    break;
                case 2:
                    soundSetString = Product.getResources().getString(R.string.Beast);
                    break;
            }

            infoItems.add(getString(R.string.Auto_Tune) + ": " + soundSetString);
        } else if (device instanceof RfDevice) {
            // Each line of infoText becomes its own row, but only lines longer than five
            // characters are kept. For example, "ab: c" is dropped and "Mode: 2" is kept.
            List<String> additionalItems = Arrays.asList(((RfDevice) device).infoText.split("\n"));
            for (int i = 0; i < additionalItems.size(); i ++) {
                if (additionalItems.get(i) != null && additionalItems.get(i).length() > 5)
                    infoItems.add(additionalItems.get(i));
            }
        }

        // The field is assigned only after the call returns, so inside this first call
        // this.infoSection is still null and the section goes to the top.
        infoSection = addInfoSection(device.getDisplayName(), infoItems);

        if (device instanceof ActiveSoundSettings || device instanceof CustomSoundsProduct) {
            ArrayList infoItems2 = new ArrayList();
            // When getSoundModule returns null, no sound section is added and soundSection stays
            // null, which turns off onItemAction.
            soundModule = ((BridgeDevice) device.getSettings()).getSoundModule();
            if (soundModule != null) {
                infoItems2.add(getString(R.string.UUID) + ": " + DimensionUtils.toHexString(soundModule.uuid));
                infoItems2.add(getString(R.string.board_nr) + ": " + soundModule.boardNr);
                infoItems2.add(getString(R.string.hardware_version) + ": " + DimensionUtils.formatVersion(soundModule.hardwareVersion));
                infoItems2.add(getString(R.string.software_version) + ": " + DimensionUtils.formatVersion(soundModule.softwareVersion));
                infoItems2.add(getString(R.string.Speakers) + ": " + soundModule.getEnabledSpeakers().size());
                // This must stay the last row of the sound section, because onItemAction finds the
                // row to rewrite by taking the last cell.
                infoItems2.add(getString(R.string.Sounds) + ": " + soundModule.profiles.size() + "/" + soundModule.availableSounds.size());

                soundSection = addInfoSection(getString(R.string.sound_module), infoItems2);
            }
        }

        {
            Car activeCar = CarListManager.getInstance().activeCar;

            // The bridge section depends only on the active car, not on the product shown, so it
            // appears for any product while the car has a bridge.
            BridgeDevice bridgeDevice = activeCar != null ? (BridgeDevice) activeCar.findDeviceByClass(BridgeDevice.class) : null;
            if (bridgeDevice != null) {
                ArrayList<String> bridgeInfo = new ArrayList<>();

                bridgeInfo.add(getString(R.string.serial_number) + ": " + bridgeDevice.serialNumber);
                bridgeInfo.add(getString(R.string.UUID) + ": " + (bridgeDevice.uuid != null ? DimensionUtils.toHexString(bridgeDevice.uuid) : getString(R.string.Inactive)));

                bridgeInfo.add("RF UUID" + ": " + (bridgeDevice.rfUuid != null ? DimensionUtils.toHexString(bridgeDevice.rfUuid) : getString(R.string.Inactive)));

                bridgeInfo.add(getString(R.string.hardware_version) + ": " + DimensionUtils.formatVersion(bridgeDevice.hardwareVersion));
                bridgeInfo.add(getString(R.string.software_version) + ": " + DimensionUtils.formatVersion(bridgeDevice.softwareVersion));
                bridgeInfo.add(getString(R.string.bridge_ble_software) + ": " + DimensionUtils.formatVersion(bridgeDevice.bluetoothVersion));

                bridgeInfo.add(getString(R.string.Products) + ": " + bridgeDevice.products.size());

                String connState;
                Context appMainActivity = AppDelegate.getInstance().mainActivity;
                if (appMainActivity != null) {
                    // mapped by the position of the connection state
                    switch (state.BridgeStateMapper.ordinal(bridgeDevice.connectionState)) {
                        case 0:
                            connState = appMainActivity.getString(R.string.Inactive);
                            break;
                        case 1:
                            connState = appMainActivity.getString(R.string.Searching);
                            break;
                        case 2:
                            connState = appMainActivity.getString(R.string.Connecting);
                            break;
                        case 3:
                        case 4:
                            connState = appMainActivity.getString(R.string.Connected);
                            break;
                        case 5:
                            connState = appMainActivity.getString(R.string.Disconnected);
                            break;
                        case 6:
                            connState = "";
                            break;
                        default:
                            connState = "Unknown";
                            break;
                    }
                } else {
                    connState = "Unknown";
                }

                bridgeInfo.add(getString(R.string.connection) + ": " + connState);

                String carId = (activeCar != null) ? activeCar.carId : getString(R.string.Inactive);
                bridgeInfo.add(getString(R.string.car_id) + ": " + carId);

                if (activeCar != null) {
                    bridgeInfo.add(getString(R.string.car_version) + ": " + DimensionUtils.formatVersion(activeCar.version));
                    bridgeInfo.add(getString(R.string.Scenes) + ": " + activeCar.scenes.size());
                }

                // The returned view is not stored; it still becomes the last child of
                // contentLayout2, which the bottom constraint below relies on.
                addInfoSection(bridgeDevice.getDisplayName() + " " + getString(R.string.Information), bridgeInfo);
            }
        }

        // Connects the bottom of the most recently added section (ConstraintSet.BOTTOM is 4,
        // PARENT_ID is 0) to the parent's bottom with a 40dp margin, so the content height ends
        // below it.
        ConstraintSet constraintSetBuilder = new ConstraintSet();
        constraintSetBuilder.clone(contentLayout2);
        constraintSetBuilder.connect(contentLayout2.getChildAt(contentLayout2.getChildCount() - 1).getId(), 4, 0, 4, DimensionUtils.dpToPx(40));
        constraintSetBuilder.applyTo(contentLayout2);
    }

    /**
     * Creates one titled section, adds it to contentLayout2 and constrains it; the caller decides
     * whether to keep the returned view.
     */
    public final CellListView addInfoSection(String title, ArrayList<String> infoItems) {
        CellListView infoSection = new CellListView(requireContext());
        // ConstraintSet keys constraints by view id, so the view needs a generated id before it is
        // constrained.
        infoSection.setId(View.generateViewId());
        infoSection.getTitleLabel().setText(title);
        infoSection.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        // Added before cloning, so the cloned ConstraintSet already knows the new child.
        contentLayout2.addView(infoSection);

        ConstraintSet constraintSetBuilder = new ConstraintSet();
        constraintSetBuilder.clone(contentLayout2);

        float availableScreenHeight = AppDelegate.getInstance().getAvailableSize(false).y;

        // the first section is placed relative to the top, later ones below the previous view
        if (this.infoSection == null) {
            // The first section's top (ConstraintSet.TOP is 3) sits 15% of the available height
            // below the parent top. For example, 2000 px of available height gives a 300 px
            // margin.
            constraintSetBuilder.connect(infoSection.getId(), 3, 0, 3, (int) (availableScreenHeight * 0.15F));
        } else {
            // The child at count - 2 is the view added just before this one, so each later section
            // hangs 40dp below the previous one.
            constraintSetBuilder.connect(infoSection.getId(), 3, contentLayout2.getChildAt(contentLayout2.getChildCount() - 2).getId(), 4, DimensionUtils.dpToPx(40));
        }

        constraintSetBuilder.centerHorizontally(infoSection.getId(), 0);
        constraintSetBuilder.constrainPercentWidth(infoSection.getId(), 0.8F);
        // Height is 30dp per item plus one extra 30dp; for example, 7 rows give 30 × 8 = 240dp.
        constraintSetBuilder.constrainHeight(infoSection.getId(), DimensionUtils.dpToPx(30 * (infoItems.size() + 1)));
        constraintSetBuilder.applyTo(contentLayout2);

        ArrayList<ListItemView> items = new ArrayList<>();

        for (int i = 0; i < infoItems.size(); i ++) {
            ListItemView listItemView = new ListItemView(0, requireContext(), infoItems.get(i));
            listItemView.getTextLabel().applyAutoSize(15.0F, false);
            listItemView.getTextLabel().setSingleLine(true);
            // -1 is MATCH_PARENT, so each row spans the section width at a fixed 44dp.
            listItemView.setLayoutParams(new ConstraintLayout.LayoutParams(-1, DimensionUtils.dpToPx(44)));
            items.add(listItemView);
        }

        // Passing this routes taps on every row of every section to onItemAction.
        infoSection.bindCells(items, this);

        return infoSection;
    }

    public DeviceInfoFragment(ProfileProduct device) {
        this.device = device;
    }

    @Override
    public final void onItemAction(ListItemView itemView, boolean active) {
        // Without a sound module there is no row to update, and soundModule would be null below.
        if (soundSection == null) {
            return;
        }

        // Only the last row of the sound section reacts; taps on any other row are ignored.
        if (itemView.equals(soundSection.getCells().get(soundSection.getCells().size() - 1))) {
            selectedIndex ++;
            // Wraps after 8, so repeated taps run 1, 2, …, 8, 0, 1, and so on over nine
            // categories.
            if (selectedIndex > 8) {
                selectedIndex = 0;
            }


            // Shows the category name followed by the counts from getSoundsByCategory with true
            // and then false, separated by a slash.
            itemView.getTextLabel().setText(SoundItem.getSoundName(selectedIndex) + ": " + soundModule.getSoundsByCategory(selectedIndex, true).size() + "/" + soundModule.getSoundsByCategory(selectedIndex, false).size());

            AppDelegate.logDebug(itemView.getTextLabel().getText() + " " +
                    SoundItem.getSoundName(selectedIndex) + " selected" + selectedIndex + " " +
                    soundModule.getSoundsByCategory(selectedIndex, true).size() + " " +
                    soundModule.getSoundsByCategory(selectedIndex, false).size());
        }
    }
}
