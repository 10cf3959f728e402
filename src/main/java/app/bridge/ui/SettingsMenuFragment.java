/*
 * Builds the settings screen as titled sections of tagged list items and sends each tap, by its
 * tag, to the screen it should open. Each product of the active car gets tag 100 plus its index,
 * and the fixed items get tags 1 to 10. onItemAction switches on the tag and opens the chosen
 * fragment through AppDelegate with an up-down transition; for a product it asks the product for
 * its adapter fragment. The vibration and unit rows carry tinted switches whose clicks go to
 * ClickDispatcher. A local broadcast receiver for active-car and product changes is registered
 * from onLayoutAttached, unregistered on pause and registered again on resume.
 */
package app.bridge.ui;

import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

import app.diagnosis.BridgeConnectionFragment;
import app.bridge.device.Car;
import app.bridge.config.DeviceMenuFragment;
import app.bridge.config.ProfileProduct;
import app.player.MediaFragment;
import app.player.ListItemView;
import app.player.ItemDelegate;
import app.bluetooth.TransitionType;
import app.header.HeaderScrollFragment;
import app.scan.CarSelectionFragment;
import app.scan.PrivacyPolicyPage;
import app.dialog.InfoDialog;
import app.util.DimensionUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import app.writer.BroadcastReceiverAdapter;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsMenuFragment extends HeaderScrollFragment implements ItemDelegate {

    /**
     * A single instance lives for the fragment's whole lifetime, so registerReceivers(false)
     * unregisters the same object that was registered earlier.
     */
    public final BroadcastReceiverAdapter receiver = new BroadcastReceiverAdapter(5, this);

    @Override
    public final void buildListContainer() {

        super.buildListContainer();

        // When no car is active the Products section is left out, and only the fixed sections are
        // built.
        Car currentCar = androidx.appcompat.widget.CarListManager.getInstance().activeCar;

        List<ListItemView> items = new ArrayList<>();

        if (currentCar != null) {

            List<ProfileProduct> activeProducts = currentCar.getAllProducts();

            // Tag 100 + i records the product's position in getAllProducts, and onItemAction
            // subtracts 100 to find it again. For example, the third product gets tag 102, which
            // becomes index 2.
            for (int i = 0; i < activeProducts.size(); i++) {
                items.add(new ListItemView(activeProducts.get(i).getSettingsIconResId(),
                        100 + i, requireContext(), activeProducts.get(i).getDisplayName()));
            }

            addSection(items, this, getString(R.string.Products));
        }

        // Fixed tags must stay below 100, because the default branch of onItemAction reads any tag
        // from 100 upward as a product index.
        List<ListItemView> support = Arrays.asList(
                new ListItemView(R.drawable.icon_update, 1, requireContext(), getString(R.string.Update)),
                new ListItemView(R.drawable.icon_remote_service, 2, requireContext(), getString(R.string.remote_service)),
                new ListItemView(R.drawable.icon_car_database, 3, requireContext(), getString(R.string.car_database))
        );

        addSection(support, this, getString(R.string.Support));

        List<ListItemView> information = Arrays.asList(
                new ListItemView(R.drawable.icon_news, 4, requireContext(), getString(R.string.News)),
                new ListItemView(R.drawable.icon_contact, 5, requireContext(), getString(R.string.about_us)),
                new ListItemView(R.drawable.icon_privacy, 6, requireContext(), getString(R.string.privacy_policy)),
                new ListItemView(R.drawable.icon_demo, 7, requireContext(), getString(R.string.demo_mode))
        );

        addSection(information, this, getString(R.string.Information));


        // Tags 9 and 10 have no case in onItemAction. If they reach it, the index comes out
        // negative (9 - 100 = -91), so nothing opens and only the switch's own listener reacts.
        ListItemView vibration = new ListItemView(R.drawable.icon_vibration, 9, requireContext(), getString(R.string.Vibration));
        SwitchCompat vibrationSwitchCompat = new SwitchCompat(requireContext());
        vibrationSwitchCompat.setId(View.generateViewId());
        tintSwitch(vibrationSwitchCompat);
        vibration.addView(vibrationSwitchCompat);
        vibrationSwitchCompat.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // anchor the switch to the right edge of the item with a 24dp margin
        ConstraintSet vibrationSwitchConstraint = new ConstraintSet();
        vibrationSwitchConstraint.clone(vibration);
        vibrationSwitchConstraint.connect(vibrationSwitchCompat.getId(), 2, 0, 2, DimensionUtils.dpToPx(24));
        vibrationSwitchConstraint.applyTo(vibration);
        // The switch is shown on when vibration is not switched off, the inverse of the stored
        // flag.
        vibrationSwitchCompat.setChecked(!AppDelegate.getInstance().settings.vibrationOff);

        // Code 0 tells ClickDispatcher that this is the vibration switch; the unit switch uses
        // code 1.
        vibrationSwitchCompat.setOnClickListener(new ClickDispatcher(this, vibrationSwitchCompat, 0));


        ListItemView unit = new ListItemView(R.drawable.icon_unit, 10, requireContext(), getString(R.string.imperial_unit));
        SwitchCompat unitSwitchCompat = new SwitchCompat(requireContext());
        unitSwitchCompat.setId(View.generateViewId());
        tintSwitch(unitSwitchCompat);
        unit.addView(unitSwitchCompat);
        unitSwitchCompat.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ConstraintSet unitSwitchConstraint = new ConstraintSet();
        unitSwitchConstraint.clone(unit);
        unitSwitchConstraint.connect(unitSwitchCompat.getId(), 2, 0, 2, DimensionUtils.dpToPx(24));
        unitSwitchConstraint.applyTo(unit);
        // Unlike vibration, the stored unit flag maps directly to the checked state.
        unitSwitchCompat.setChecked(AppDelegate.getInstance().settings.unit);

        unitSwitchCompat.setOnClickListener(new ClickDispatcher(this, unitSwitchCompat, 1));

        List<ListItemView> appSettings = Arrays.asList(
                new ListItemView(R.drawable.icon_language, 8, requireContext(), getString(R.string.Language)),
                vibration,
                unit
        );

        addSection(appSettings, this, getString(R.string.app_settings));

    }

    @Override
    public final void onItemAction(ListItemView item, boolean enabled) {

        // This stays null for unmatched tags and for products marked coming soon, and a null value
        // makes the method return before any transition.
        CustomFragment fragment = null;

        switch (item.getTagInt()) {

            case 1:                         // update
                fragment = new VersionInfoFragment();
                break;

            case 2:                  // remote service
                fragment = new BridgeConnectionFragment();
                break;

            case 3:                  // car database
                fragment = new CarSelectionFragment();
                break;

            case 4: // news

                fragment = new MediaFragment("https://www.company.example/app_language/news");

                break;

            case 5: // contact

                fragment = new ContactFragment();
                break;

            case 6: // privacy

                fragment = new PrivacyPolicyPage();
                break;

            case 7: // demo mode

                fragment = new DemoFragment();

                break;

            case 8:     // language

                fragment = new LanguageFragment();

                break;

            default: {

                // product items are tagged from 100 upwards
                int index = item.getTagInt() - 100;
                // The product list is read again at tap time, and the bounds check skips tags
                // whose index no longer fits that list.
                if (index >= 0 && index < androidx.appcompat.widget.CarListManager.getInstance().activeCar.getAllProducts().size()) {

                    DeviceMenuFragment deviceFragment = ((ProfileProduct) androidx.appcompat.widget.CarListManager.getInstance().activeCar.getAllProducts().get(index)).createAdapter();

                    // The class is compared exactly, so only a plain DeviceMenuFragment counts as
                    // coming soon and any subclass is opened. The dialog is titled with the row's
                    // own label.
                    if (deviceFragment.getClass() == DeviceMenuFragment.class) {

                        InfoDialog.show(item.getTextLabel().getText().toString(), getString(R.string.coming_soon));

                    } else {

                        fragment = deviceFragment;
                    }
                }

            }
        }

            if (fragment == null) return;

            // The single call that opens a screen, always with the UP_DOWN transition and no extra
            // argument.
            AppDelegate.getInstance().runWithTransition(fragment, TransitionType.UP_DOWN, null);
    }

    @Override
    public final void onLayoutAttached(ConstraintLayout mainLayout) {
        super.onLayoutAttached(mainLayout);

        headerImage.setImageResource(R.drawable.header_more);

        markHasItems();

        // The footer is set up before the list is built. Afterwards the scroll view is brought to
        // the front so that it draws above its siblings in outerLayout.
        setupFooter();

        buildListContainer();

        outerLayout.bringChildToFront(scrollView);

        // Registered on attach, unregistered in onPause and registered again in onResume.
        registerReceivers(true);

    }

    @Override
    public final void onResume() {
        super.onResume();
        // A pause unregistered it; once the layout exists it is registered again, once.
        if (getView() != null) {
            registerReceivers(false);
            registerReceivers(true);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        registerReceivers(false);
    }

    @Override
    public final int getInitialFlags() {
        return 0;
    }

    public final void tintSwitch(SwitchCompat switchCompat) {

        // ColorStateList uses the first state set that matches. A checked switch therefore gets
        // customGreen on its track, and an unchecked one matches the second set and gets light
        // gray.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_checked}
        };

        int[] colors = new int[]{
                getResources().getColor(R.color.customGreen, AppDelegate.getInstance().getTheme()),
                Color.LTGRAY
        };

        ColorStateList trackColorStateList = new ColorStateList(states, colors);
        DrawableCompat.setTintList(switchCompat.getTrackDrawable(), trackColorStateList);

        int[][] thumbStates = new int[][]{

                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_checked}
        };

        // Both states are white, so the thumb keeps the same color whether checked or not.
        int[] thumbColors = new int[]{

                Color.WHITE,
                Color.WHITE
        };

        ColorStateList thumbColorStateList = new ColorStateList(thumbStates, thumbColors);
        DrawableCompat.setTintList(switchCompat.getThumbDrawable(), thumbColorStateList);
    }

    public final void registerReceivers(boolean isRegister) {

        BroadcastReceiverAdapter receiver = this.receiver;
        if(isRegister){

            // The same receiver is registered under two filters, and a single unregisterReceiver
            // call removes both registrations.
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).registerReceiver(receiver, new IntentFilter("garageActiveCarChanged"));
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).registerReceiver(receiver, new IntentFilter("RFDeviceProductsChanged"));

        }else LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).unregisterReceiver(receiver);
    }


}
