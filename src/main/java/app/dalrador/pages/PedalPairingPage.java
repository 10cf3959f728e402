/*
 * Device menu for a pedal product that adds pairing actions and, for types other than 1, product
 * and remote pictures plus a calibration row. onLayoutAttached places the two pictures side by
 * side in the image container. buildListContainer appends the calibration row and adds a Pairing
 * section with erase and smart-control rows. onItemAction routes row tags: 1 enters pairing mode,
 * 2 confirms before erasing pairings, 3 opens a profile list, and any other tag goes to the base
 * class. Tags 1 to 3 act only when the product is ready.
 */
package app.dalrador.pages;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import activesound.DispatchRunnable;
import app.bluetooth.TransitionType;
import app.bridge.ActionCallback;
import app.bridge.config.DeviceMenuFragment;
import app.bridge.config.ProfileListFragment;
import app.bridge.config.ProfileProduct;
import app.bridge.config.SmartControlState;
import app.bridge.device.ProductCard;
import app.inputlayout.ViewUtils;
import app.player.ListItemView;
import app.ui.status.StatusFragment;
import dialog.ConfirmationDialog;
import app.util.DimensionUtils;

import java.util.Arrays;
import java.util.List;
import androidx.constraintlayout.widget.ConstraintSet;

public final class PedalPairingPage extends DeviceMenuFragment {
    public ImageView productImage;
    public ImageView remoteImage;

    public PedalPairingPage(ProfileProduct device) {
        super(device);
    }

    @Override
    public final void onLayoutAttached(ConstraintLayout layout) {
        super.onLayoutAttached(layout);
        // The header image shrinks to 75% for every type; type 1 keeps it and gets no extra
        // pictures.
        this.headerImage.setScaleX(0.75f);
        this.headerImage.setScaleY(0.75f);
        if (((DalraDorProduct) this.device).dalraDorType == 1) {
            return;
        }
        // Clears the header image so that the two pictures below take its place.
        this.headerImage.setImageResource(0);
        this.productImage = new ImageView(getContext());
        this.productImage.setId(View.generateViewId());
        this.productImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.productImage.setImageResource(R.drawable.pedal_control_image);
        this.imageContainer.addView(this.productImage);
        this.productImage.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        this.remoteImage = new ImageView(getContext());
        this.remoteImage.setId(View.generateViewId());
        this.remoteImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.remoteImage.setImageResource(R.drawable.pedal_control_remote);
        this.imageContainer.addView(this.remoteImage);
        this.remoteImage.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        ConstraintSet constraintSetBuilder = new ConstraintSet();
        constraintSetBuilder.clone(this.imageContainer);
        // Both pictures are pinned to all four container sides (3 TOP, 1 LEFT, 4 BOTTOM, 2 RIGHT),
        // with the top offset by the action bar height. Horizontal bias places them: the product
        // at 0.2 and 70% high, the remote at 0.8 and 60% high, each 40% wide.
        constraintSetBuilder.connect(this.productImage.getId(), 3, 0, 3, AppDelegate.getInstance().getActionBarHeight());
        constraintSetBuilder.connect(this.productImage.getId(), 1, 0, 1);
        constraintSetBuilder.connect(this.productImage.getId(), 4, 0, 4);
        constraintSetBuilder.connect(this.productImage.getId(), 2, 0, 2);
        constraintSetBuilder.constrainPercentHeight(this.productImage.getId(), 0.7f);
        constraintSetBuilder.constrainPercentWidth(this.productImage.getId(), 0.4f);
        constraintSetBuilder.setHorizontalBias(this.productImage.getId(), 0.2f);
        constraintSetBuilder.connect(this.remoteImage.getId(), 3, 0, 3, AppDelegate.getInstance().getActionBarHeight());
        constraintSetBuilder.connect(this.remoteImage.getId(), 1, 0, 1);
        constraintSetBuilder.connect(this.remoteImage.getId(), 4, 0, 4);
        constraintSetBuilder.connect(this.remoteImage.getId(), 2, 0, 2);
        constraintSetBuilder.constrainPercentHeight(this.remoteImage.getId(), 0.6f);
        constraintSetBuilder.constrainPercentWidth(this.remoteImage.getId(), 0.4f);
        constraintSetBuilder.setHorizontalBias(this.remoteImage.getId(), 0.8f);
        constraintSetBuilder.applyTo(this.imageContainer);
    }

    @Override
    public final void onPrepare() {
        // Type 1 skips preparation; other types run the dispatch task 70 ms later.
        if (((DalraDorProduct) this.device).dalraDorType == 1) {
            return;
        }
        new Handler().postDelayed(new DispatchRunnable(7, this), 70L);
    }

    @Override
    public final void onItemAction(ListItemView item, boolean state) {
        int tag = item.getTagInt();
        ProfileProduct device = this.device;
        if (tag == 1) {
            DalraDorProduct dalraDorProduct = (DalraDorProduct) device;
            if (dalraDorProduct.isReady()) {
                // Pairing mode is entered only on a ready product; otherwise the tap is ignored.
                dalraDorProduct.sendCommand(RfCommand.ENTER_PAIRING_MODE, null);
            }
            return;
        }
        if (tag == 2) {
            ProfileProduct dalraDorProduct2 = (DalraDorProduct) device;
            if (dalraDorProduct2.isReady()) {
                // With smart control active, erasing is refused with error type 14 and no dialog
                // is shown.
                if (dalraDorProduct2.smartControlState == SmartControlState.ACTIVE) {
                    StatusFragment.showErrorType(14);
                    return;
                }
                String message = getResources().getString(R.string.this_action_will_erase_the_pairing_information_for);
                // The erase runs in the ActionCallback only after the user confirms the warning.
                ConfirmationDialog.show(message, new ActionCallback(1, this));
            }
            return;
        }
        if (tag != 3) {
            super.onItemAction(item, state);
            return;
        }
        DalraDorProduct dalraDorProduct3 = (DalraDorProduct) device;
        if (dalraDorProduct3.isReady()) {
            // The page's header comes from a card of the product, as a garage card gives it.
            ProfileListFragment page = new ProfileListFragment(dalraDorProduct3);
            page.config = new ProductCard(requireContext(), null, true);
            page.config.setProduct(dalraDorProduct3);
            // Slides in left-right only for a ready product; otherwise the tap does nothing.
            AppDelegate.getInstance().runWithTransition(page, TransitionType.LEFT_RIGHT, null);
        }
    }

    @Override
    public final ProfileProduct getDevice() {
        // Returns the base device narrowed to DalraDorProduct.
        return (DalraDorProduct) this.device;
    }

    @Override
    public final void buildListContainer() {
        super.buildListContainer();
        if (((DalraDorProduct) this.device).dalraDorType != 1) {
            ViewGroup viewGroup = this.menuSection;
            // The previous last row gets its separator back now that a row follows it, while the
            // new calibration row (tag 3) hides its own as the last row.
            ListItemView item = (ListItemView) viewGroup.getChildAt(viewGroup.getChildCount() - 1);
            item.getSeparator().setAlpha(1.0f);
            ListItemView row = new ListItemView(
                    R.drawable.pedal_control_calibration,
                    3,
                    getContext(),
                    getString(R.string.Calibration)
            );
            row.setId(View.generateViewId());
            row.setDelegate(this);
            ViewUtils.constrainStartTo(row.getSeparator(), 1, DimensionUtils.dp(20));
            row.setBackgroundColor(0);
            // -1 is MATCH_PARENT: the row spans the full width at 44 dp high with weight 1.
            row.setLayoutParams(new LinearLayout.LayoutParams(-1, DimensionUtils.dp(44), 1.0f));
            row.getSeparator().setAlpha(0.0f);
            this.menuSection.addView(row);
        }
        // The erase row's tag 2 is handled in onItemAction. Smart control's tag 10003 falls
        // through to the base class.
        ListItemView[] devices = new ListItemView[2];
        devices[0] = new ListItemView(
                R.drawable.icon_unpair,
                2,
                getContext(),
                getString(R.string.erase_paired_devices)
        );
        devices[1] = new ListItemView(
                R.drawable.bridge_icon_smart_control,
                10003,
                getContext(),
                getString(R.string.bridge_smart_control)
        );
        List<ListItemView> sectionItems = Arrays.asList(devices);
        addSection(sectionItems, this, getString(R.string.Pairing));
    }
}
