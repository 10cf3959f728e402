/*
 * Shows a version page for the active car. A card holds rows with the app, car software, bridge,
 * sound module, pedal control and power control versions; each device's rows appear only if that
 * device is found on the car. A check walks the rows one at a time through processNextItem, asking
 * FirmwareUpdater about each row that has a firmware key. The page then settles in state 3 or 4
 * through setState. After a check, a row's action can start a download for that revision. A
 * receiver for device and car change broadcasts is registered when the layout is built and removed
 * in onDestroy.
 */
package app.bridge.ui;

import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.bluetooth.ResponseHandler;
import app.bridge.BridgeDevice;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.graphics.ColorUtils;
import app.bridge.config.Product;
import app.bridge.device.Car;
import app.bridge.firmware.FirmwareUpdater;
import app.dalrador.pages.PedalRfDevice;
import app.player.AutoSizeLabel;
import app.player.ItemDelegate;
import app.player.ListItemView;
import app.player.LoaderButton;
import app.powercontrol.PowerControlDevice;
import app.ui.Downloader;
import app.util.DimensionUtils;
import app.writer.BroadcastReceiverAdapter;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

import java.util.ArrayList;

public class VersionInfoFragment extends CustomFragment implements ItemDelegate {
    public static final int DEFAULT_ID = 0;

    public LoaderButton checkUpdateButton, resetButton;
    /**
     * Active car when the page was built. When it is null, only the app and car rows appear, and
     * neither checks nor downloads proceed.
     */
    public Car bridgeInfo;
    /**
     * Devices looked up by class on the active car. Each stays null when the car lacks it, and its
     * rows are then left out.
     */
    public BridgeDevice bridge;
    public PedalRfDevice dalraDor;
    public PowerControlDevice powerControl;
    public ArrayList<ListItemView> infoRows;
    /**
     * Created anew each time state 2 starts; whether it is empty when the walk ends picks state 3
     * or 4.
     */
    public ArrayList<String> pendingItems;
    /**
     * Index in infoRows of the row processNextItem is checking.
     */
    public int currentIndex;

    public int state;
    public final BroadcastReceiverAdapter receiver = new BroadcastReceiverAdapter(4, this);

    @Override
    public final void onDestroy() {
        super.onDestroy();

        AppDelegate.logDebug("onDestroy");
        // The receiver is registered on the application context, so it stays registered past the
        // page unless removed here.
        registerReceivers(false);
    }

    @Override
    public final void onLayoutAttached(ConstraintLayout rootLayout) {
        // The page's content goes on the whole page (the layout given here), not in the top bar.
        contentLayout = rootLayout;
        headerView.getTopImageView().setImageResource(R.drawable.check_update_header);
        ConstraintSet constraintSetBuilder = new ConstraintSet();
        constraintSetBuilder.clone(headerView);
        // A 100:80 ratio makes the header picture 80% as tall as it is wide.
        constraintSetBuilder.setDimensionRatio(headerView.getTopImageView().getId(), "100:80");
        constraintSetBuilder.applyTo(headerView);

        Car car = androidx.appcompat.widget.CarListManager.getInstance().activeCar;
        this.bridgeInfo = car;
        if (car != null) {
            this.bridge = (BridgeDevice) car.findDeviceByClass(BridgeDevice.class);
            this.dalraDor = (PedalRfDevice) bridgeInfo.findDeviceByClass(PedalRfDevice.class);
            this.powerControl = (PowerControlDevice) bridgeInfo.findDeviceByClass(PowerControlDevice.class);
        }

        checkUpdateButton = new LoaderButton(requireContext(), getString(R.string.check_update), AppDelegate.getInstance().appColor, Color.WHITE, contentLayout, 0.8f);
        // ClickHandler action 0 belongs to the check button and 1 to the reset button below.
        checkUpdateButton.setOnClickListener(new ClickHandler(this, 0));
        checkUpdateButton.getAccessoryView().setBackgroundColor(Color.TRANSPARENT);
        constraintSetBuilder = new ConstraintSet();
        constraintSetBuilder.clone(contentLayout);
        // Fixes the check button at 81dp tall; the info card is placed relative to its top.
        constraintSetBuilder.constrainHeight(checkUpdateButton.getId(), DimensionUtils.dpToPx(81));
        constraintSetBuilder.applyTo(contentLayout);

        resetButton = new LoaderButton(requireContext(), getString(R.string.Reset), Color.WHITE, AppDelegate.getInstance().appColor, contentLayout, 0.92f);
        resetButton.setOnClickListener(new ClickHandler(this, 1));

        LinearLayout infoContainer = new LinearLayout(requireContext());
        infoContainer.setId(View.generateViewId());
        infoContainer.setOrientation(LinearLayout.VERTICAL);
        // Clipping to the outline keeps the rows inside the rounded corners of the background set
        // below.
        infoContainer.setClipToOutline(true);
        contentLayout.addView(infoContainer);
        // Both sizes are MATCH_CONSTRAINT so the percent width and height below decide the card
        // size.
        infoContainer.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT));
        constraintSetBuilder = new ConstraintSet();
        constraintSetBuilder.clone(contentLayout);
        constraintSetBuilder.connect(infoContainer.getId(), ConstraintSet.BOTTOM, checkUpdateButton.getId(), ConstraintSet.TOP, DimensionUtils.dpToPx(20));
        constraintSetBuilder.centerHorizontally(infoContainer.getId(), ConstraintSet.PARENT_ID);
        // The card is 80% of the page wide and 30% tall, sitting 20dp above the check button.
        constraintSetBuilder.constrainPercentWidth(infoContainer.getId(), 0.8f);
        constraintSetBuilder.constrainPercentHeight(infoContainer.getId(), 0.3f);
        constraintSetBuilder.applyTo(contentLayout);

        GradientDrawable back = new GradientDrawable();
        back.setCornerRadius(DimensionUtils.dpToPx(10));
        back.setColor(Color.WHITE);
        infoContainer.setBackground(back);
        infoContainer.setElevation(DimensionUtils.dpToPx(8));
        // Coloured shadow setters exist only from API 28, so older devices keep the default shadow
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            infoContainer.setOutlineAmbientShadowColor(AppDelegate.getInstance().appColor);
            infoContainer.setOutlineSpotShadowColor(AppDelegate.getInstance().appColor);
        }

        AutoSizeLabel updateLabel = new AutoSizeLabel(requireContext(), getString(R.string.Update), AppDelegate.getInstance().appColor, R.font.montserrat_regular, 26);
        updateLabel.setId(View.generateViewId());
        contentLayout.addView(updateLabel);
        updateLabel.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        constraintSetBuilder = new ConstraintSet();
        constraintSetBuilder.clone(contentLayout);
        // The title sits 12dp above the card.
        constraintSetBuilder.connect(updateLabel.getId(), ConstraintSet.BOTTOM, infoContainer.getId(), ConstraintSet.TOP, DimensionUtils.dpToPx(12));
        constraintSetBuilder.applyTo(contentLayout);

        infoRows = new ArrayList<>();
        // The second argument is a row tag from 1 to 11. getFirmwareKey and getItemValue switch on
        // these tags, so a new row needs matching cases there.
        infoRows.add(new ListItemView(DEFAULT_ID, 1, requireContext(), getString(R.string.app_version) + ":"));
        infoRows.add(new ListItemView(DEFAULT_ID, 2, requireContext(), getString(R.string.car_software_8e906b3aba11ffd38cfc154387541645) + ":"));

        if (bridge != null) {
            infoRows.add(new ListItemView(DEFAULT_ID, 3, requireContext(), getString(R.string.bridge_hardware) + ":"));
            infoRows.add(new ListItemView(DEFAULT_ID, 4, requireContext(), getString(R.string.bridge_software) + ":"));
            infoRows.add(new ListItemView(DEFAULT_ID, 5, requireContext(), getString(R.string.bridge_ble_software) + ":"));

            // Sound module rows are added only when the bridge has a module, which getFirmwareKey
            // relies on for tag 7.
            if (bridge.getSoundModule() != null) {
                infoRows.add(new ListItemView(DEFAULT_ID, 6, requireContext(), getString(R.string.sound_module_hardware) + ":"));
                infoRows.add(new ListItemView(DEFAULT_ID, 7, requireContext(), getString(R.string.sound_module_software) + ":"));
            }
        }

        if (dalraDor != null) {
            infoRows.add(new ListItemView(DEFAULT_ID, 8, requireContext(), getString(R.string.pedal_control_hardware) + ":"));
            infoRows.add(new ListItemView(DEFAULT_ID, 9, requireContext(), getString(R.string.pedal_control_software) + ":"));
        }

        if (powerControl != null) {
            infoRows.add(new ListItemView(DEFAULT_ID, 10, requireContext(), getString(R.string.power_control_hardware) + ":"));
            infoRows.add(new ListItemView(DEFAULT_ID, 11, requireContext(), getString(R.string.power_control_software) + ":"));
        }

        for (int i = 0; i < infoRows.size(); i++) {
            ListItemView itemView = infoRows.get(i);
            itemView.setDelegate(this);
            // Weight 1 gives every row an equal share of the card height left after wrapping.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT, 1));
            itemView.setTouchAnimationDisabled(true);
            itemView.getTextLabel().applyAutoSize(15.0f, false);
            itemView.getTextLabel().setFont(R.font.montserrat_light);
            itemView.getStatusLabel().applyAutoSize(15.0f, false);
            itemView.getStatusLabel().setFont(R.font.montserrat_light);
            itemView.getAccessoryImageView().setImageResource(R.drawable.icon_info);
            itemView.getAccessoryImageView().setColorFilter(AppDelegate.getInstance().appColor);
            itemView.getSeparator().setBackgroundColor(ColorUtils.setAlphaComponent(AppDelegate.getInstance().appColor, 12));
            infoContainer.addView(itemView);
            itemView.getAccessoryImageView().setLayoutParams(new ConstraintLayout.LayoutParams(DimensionUtils.dpToPx(25), DimensionUtils.dpToPx(25)));
            constraintSetBuilder = new ConstraintSet();
            // Pins the info icon to the right edge and centres it vertically inside the row's
            // accessory button.
            constraintSetBuilder.clone(itemView.getAccessoryButton());
            constraintSetBuilder.centerVertically(itemView.getAccessoryImageView().getId(), ConstraintSet.PARENT_ID);
            constraintSetBuilder.connect(itemView.getAccessoryImageView().getId(), ConstraintSet.RIGHT, itemView.getAccessoryButton().getId(), ConstraintSet.RIGHT);
            constraintSetBuilder.applyTo(itemView.getAccessoryButton());
        }

        // Any value other than 1 lets the first setState call pass its equal-state guard, so each
        // row's value text gets filled in.
        state = 3;
        setState(1, false);

        registerReceivers(true);
    }

    /**
     * Checks one row per call, starting at currentIndex. A row without a firmware key finishes at
     * once by running its completion. Any other row gets an UpdateChecker holding the row, key and
     * completion, started through FirmwareUpdater with the bridge.
     */
    public final void processNextItem() {
        // Stops once the fragment is detached, since getString and the row updates need an
        // attached fragment.
        if (getContext() == null) {
            return;
        }

        if (currentIndex < this.infoRows.size()) {
            ListItemView item = this.infoRows.get(currentIndex);

            CounterReset completion = new CounterReset(this, 1);
            String key = getFirmwareKey(item);
            if (key == null) {
                completion.run();
                return;
            }

            UpdateChecker checker = new UpdateChecker(this, item, key, completion);
            FirmwareUpdater.getInstance().startUpdate(key, this.bridge, checker);
            return;
        }

        // An empty pendingItems gives state 3. One or more entries give state 4, which relabels
        // the check button for installing.
        this.setState(this.pendingItems.isEmpty() ? 3 : 4, true);

        BridgeDevice bridge = this.bridge;
        if (bridge != null) {
            // Uses the bridge product's autoTune value, or 0 when the bridge has no product set.
            bridge.requestSoundDownload((bridge.bridgeProduct != null) ? bridge.bridgeProduct.autoTune : 0, null);
        }
    }

    @Override
    public final void onItemAction(ListItemView item, boolean primary) {
        String type = getFirmwareKey(item);
        if (type == null || this.bridgeInfo == null) {
            return;
        }

        if (type.equals("car_software")) {
            // The car row downloads by the car's own ID rather than the generic key.
            type = this.bridgeInfo.carId;
        }

        if (!AppDelegate.hasFlag(item.getProperty(), 2)) {
            return;
        }

        String serialNumber;
        Product product = this.bridge;
        if (product != null) {
            serialNumber = product.serialNumber;
        } else {
            // Without a bridge, the licence parameter is the literal text null.
            serialNumber = "null";
        }

        String urlString = "https://www.firmware.example/app/app_download.php?revision=" + type + "&app_name=" + AppDelegate.appIdentifier + "&license=" + serialNumber + "&app_language=" + AppDelegate.getInstance().settings.language;
        // The reply goes to a ResponseHandler built with action 1 and this page.
        new Downloader(urlString, true, new ResponseHandler(1, this));
    }

    /**
     * Maps a row tag to the firmware name used for checks and downloads. Tags 3, 6 and 8 to 11
     * return null, so those rows are skipped in checks and ignore row actions.
     */
    public final String getFirmwareKey(ListItemView item) {
        switch (item.getTagInt()) {
            case 1:
                return "android";
            case 2:
                return "car_software";
            case 5:
                return "bridge_BLE";
            case 4:
                return "bridge_firmware";
            case 7:
                // Tag 7 rows exist only when the bridge has a sound module, so bridge is set here.
                // Only module ID 1 has a key; other IDs leave the switch and return null.
                if (this.bridge.getSoundModule() != null && this.bridge.getSoundModule().soundModuleId == 1) {
                    return "soundmodule_firmware";
                }
        }
        return null;
    }

    /**
     * Builds the status text shown on a row, falling back to the n/a string.
     */
    public final String getItemValue(ListItemView item) {
        String result = getString(R.string.n_a);
        switch (item.getTagInt()) {
            case 1:
                try {
                    // Reads this app's own version name; a missing package is rethrown as an
                    // unchecked exception.
                    return AppDelegate.getInstance().getPackageManager().getPackageInfo(AppDelegate.getInstance().getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    throw new RuntimeException(e);
                }
            case 2:
                Car car = this.bridgeInfo;
                return (car != null) ? DimensionUtils.formatVersion(car.version) : getString(R.string.n_a);
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                if (this.bridge == null) {
                    return getString(R.string.n_a);
                }

                // Tags 3 to 5 read the bridge's own numbers. Sound module rows need module ID 1;
                // ID 0 or no module shows n/a, and any other ID shows a fixed unsupported text.
                float hardwareVersion = 0.0f;

                if (item.getTagInt() == 3) {
                    hardwareVersion = this.bridge.hardwareVersion;
                } else if (item.getTagInt() == 4) {
                    hardwareVersion = this.bridge.softwareVersion;
                } else if (item.getTagInt() == 5) {
                    hardwareVersion = this.bridge.bluetoothVersion;
                } else {
                    if (this.bridge.getSoundModule() == null || this.bridge.getSoundModule().soundModuleId == 0) {
                        return getString(R.string.n_a);
                    }

                    if (this.bridge.getSoundModule().soundModuleId != 1) {
                        return "KF No support";
                    }
                }

                if (item.getTagInt() >= 6 && this.bridge.getSoundModule() != null && this.bridge.getSoundModule().soundModuleId != 1) {
                    hardwareVersion = 1.0f;
                } else if (item.getTagInt() == 6) {
                    hardwareVersion = this.bridge.getSoundModule().hardwareVersion;
                } else if (item.getTagInt() == 7) {
                    hardwareVersion = this.bridge.getSoundModule().softwareVersion;
                }

                String versionString = DimensionUtils.formatVersion(hardwareVersion);
                // A bridge with no Bluetooth device gets the offline string in parentheses after
                // its version.
                return (this.bridge.bluetoothDevice == null) ? versionString + " (" + getString(R.string.offline) + ")" : versionString;
            case 8:
                // Pedal and power control rows keep n/a when their device is missing.
                if (this.dalraDor != null) {
                    result = DimensionUtils.formatVersion(this.dalraDor.hardwareVersion);
                }
                break;
            case 9:
                if (this.dalraDor != null) {
                    result = DimensionUtils.formatVersion(this.dalraDor.softwareVersion);
                }
                break;
            case 10:
                if (this.powerControl != null) {
                    result = DimensionUtils.formatVersion(this.powerControl.hardwareVersion);
                }
                break;
            case 11:
                if (this.powerControl != null) {
                    result = DimensionUtils.formatVersion(this.powerControl.softwareVersion);
                }
                break;
        }

        return result;
    }

    /**
     * Registers the page's receiver for connection, device info and car info broadcasts, or
     * removes it. LocalBroadcastManager.unregisterReceiver drops a receiver from every filter it
     * was registered with.
     */
    public final void registerReceivers(boolean shouldRegister) {
        BroadcastReceiverAdapter receiver = this.receiver;
        if (shouldRegister) {
            LocalBroadcastManager.getInstance(AppDelegate.appContext).registerReceiver(receiver, new IntentFilter("RFDeviceConnectionStateChanged"));
            LocalBroadcastManager.getInstance(AppDelegate.appContext).registerReceiver(receiver, new IntentFilter("RFDeviceInfoChanged"));
            LocalBroadcastManager.getInstance(AppDelegate.appContext).registerReceiver(receiver, new IntentFilter("carInfoChanged"));
        } else {
            LocalBroadcastManager.getInstance(AppDelegate.appContext).unregisterReceiver(receiver);
            LocalBroadcastManager.getInstance(AppDelegate.appContext).unregisterReceiver(receiver);
            LocalBroadcastManager.getInstance(AppDelegate.appContext).unregisterReceiver(receiver);
        }
    }

    public final void updateItemStatus(ListItemView item, int state, boolean animated) {
        // Animated changes use 500 ms, and the pulse up takes 30% of that, e.g. 150 ms. Unanimated
        // changes take 0.
        float delay = animated ? 500.0f : 0.0f;

        int textColor;
        // Green marks state 3, red marks state 4, black everything else.
        if (state == 3) {
            textColor = getResources().getColor(R.color.customGreen, AppDelegate.getInstance().getTheme());
        } else if (state == 4) {
            textColor = Color.RED;
        } else {
            textColor = Color.BLACK;
        }

        item.getStatusLabel().setTextColor(textColor);
        // Only coloured results pulse; a black label, as in states 1 and 2, keeps its size.
        if (item.getStatusLabel().getCurrentTextColor() != Color.BLACK) {
            item.getStatusLabel().animate().scaleX(1.2f).scaleY(1.2f).setDuration((long) (delay * 0.3f)).withEndAction(new ViewAnimation(item, delay, 0)).start();
        }

        // Property 2 marks the row as checked so onItemAction will act on it; other states clear
        // it to 0.
        item.applyProperty((state == 4 || state == 3) ? 2 : 0, animated);
    }

    // States: 1 initial, 2 checking, 3 nothing to install, 4 updates to install
    public final void setState(int newState, boolean animated) {
        // A request for the current state does nothing.
        if (newState == this.state) {
            return;
        }

        this.state = newState;
        int duration = animated ? 500 : 0;

        if (newState == 1) {
            // State 1 refreshes each row's colour and its value text.
            for (ListItemView item : this.infoRows) {
                updateItemStatus(item, newState, animated);
                item.getStatusLabel().setText(getItemValue(item));
            }

            resetButton.setAlpha(1.0f);
            checkUpdateButton.getAccessoryView().setAlpha(0.0f);
            checkUpdateButton.setWaiting(false, getString(R.string.check_update), animated, new IndicatorAnimation(this, duration, 0));
            return;
        }

        if (newState == 2) {
            if (this.bridgeInfo == null) {
                return;
            }

            // Starting a check clears the pending list and turns every row back to black.
            this.pendingItems = new ArrayList<>();
            for (ListItemView item : this.infoRows) {
                updateItemStatus(item, newState, animated);
            }

            // The reset button fades out while a check runs; only state 1 shows it again.
            resetButton.animate().alpha(0.0f).setDuration(duration).start();
            checkUpdateButton.setWaiting(true, getString(R.string.please_wait), animated, new CounterReset(this, 0));
            return;
        }

        if (newState == 3) {
            // States 3 and 4 only relabel the check button, with 4 offering to install.
            checkUpdateButton.setWaiting(false, getString(R.string.check_update), animated, new IndicatorAnimation(this, duration, 1));
            return;
        }

        if (newState == 4) {
            checkUpdateButton.setWaiting(false, getString(R.string.Install), animated, new IndicatorAnimation(this, duration, 2));
        }
    }
}
