/*
 * Shows the menu page for one ProfileProduct: a header with the product's image and name over a
 * gradient, an Information section with one entry, and a Help section with Manuals and Diagnosis
 * entries. Every entry is tagged with an int, and onItemAction switches on that tag to build the
 * next fragment and push it with a left-to-right transition. The tags set in buildListContainer
 * must match the cases in onItemAction.
 */
package app.bridge.config;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.CarListManager;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

import java.util.Arrays;
import java.util.Collections;

import app.bluetooth.TransitionType;
import app.bridge.device.Car;
import app.bridge.ui.DiagnosisFragment;
import app.bridge.ui.ManualFragment;
import app.header.HeaderScrollFragment;
import app.player.ItemDelegate;
import app.player.ListItemView;
import app.scan.CarFlowController;
import app.dialog.InfoDialog;

public class DeviceMenuFragment extends HeaderScrollFragment implements ItemDelegate {

    public final ProfileProduct device;
    public LinearLayout menuSection;

    @Override
    public void onLayoutAttached(ConstraintLayout parentLayout) {
        super.onLayoutAttached(parentLayout);

        // Builds the list before the header fields are filled; markHasItems follows once the
        // sections exist.
        buildListContainer();

        subtitleView.setText(getDevice().getDisplayName());
        titleView.setText("");

        // The header takes 40% of the available screen height.
        setHeaderHeight(AppDelegate.getInstance().getAvailableSize(false).y * 0.4F);

        markHasItems();

        // getBaseCode is used directly as a drawable resource id for the header image.
        headerImage.setImageResource(device.getBaseCode());
        headerImage.setBackgroundColor(Color.TRANSPARENT);
        imageContainer.setBackgroundColor(Color.TRANSPARENT);
        headerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public final void setupHeader() {
        super.setupHeader();

        // Diagonal gradient from top-left to bottom-right, running from grey to white, replacing
        // the root background.
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                new int[]{0xFFB8B8B8, 0xFFF5F5F5, 0xFFFFFFFF});

        rootLayout.setBackground(gradientDrawable);
    }

    @Override
    public void onItemAction(ListItemView itemView, boolean active) {
        // Stays null for tags that open nothing or act directly, so no transition runs for them.
        CustomFragment fragment = null;

        switch (itemView.getTagInt()) {
            case 10000: { // info
                // In demo mode the info page is blocked by a dialog, and the method returns before
                // any transition.
                if (AppDelegate.getInstance().demoMode) {
                    InfoDialog.show(getString(R.string.this_feature_is_not_available_in_demo_mode_please_));
                    return;
                }
                fragment = new DeviceInfoFragment(getDevice());
            } break;

            case 10001: { // Help
                fragment = new ManualFragment(CarListManager.getInstance().activeCar, getDevice());
            } break;

            case 10002: { // Diagnosis
                fragment = new DiagnosisFragment(getDevice());
            } break;

            case 10003: {
                // Hands control to CarFlowController instead of pushing a fragment, so fragment
                // stays null here.
                CarFlowController.getInstance().openSmartControl(CarListManager.getInstance().activeCar, device);
            } break;
        }

        if (fragment != null) {
            AppDelegate.getInstance().runWithTransition(fragment, TransitionType.LEFT_RIGHT, null);
        }
    }

    public DeviceMenuFragment(ProfileProduct device) {
        this.device = device;
    }

    @Override
    public void buildListContainer() {
        super.buildListContainer();

        // Tag 10000 opens DeviceInfoFragment through onItemAction.
        addSection(Collections.singletonList(new ListItemView(R.drawable.icon_device_info, 10000, requireContext(), getString(R.string.product_information))), this, getString(R.string.Information));

        // Keeps the Help section (tags 10001 and 10002) so later code can reach it.
        menuSection = addSection(Arrays.asList(
                new ListItemView(R.drawable.icon_help, 10001, requireContext(), getString(R.string.Manuals)),
                new ListItemView(R.drawable.icon_diagnosis, 10002, requireContext(), getString(R.string.Diagnosis))
        ), this, getString(R.string.Help));
    }

    /**
     * Overridable accessor; the menu actions go through it when passing the product on, while the
     * header image and the smart-control call read the field directly.
     */
    public ProfileProduct getDevice() {
        return device;
    }
}
