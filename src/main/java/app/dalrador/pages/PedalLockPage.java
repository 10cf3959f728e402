/*
 * Shows a pedal product's profile list and, for types other than 1, adds a lock row under the
 * header. onLayoutAttached pushes the list container down 44 dp and inserts a gradient row holding
 * a Lottie lock icon. It then calls updateLockState without animation to set the row's status text
 * and icon position. Dismissing a bottom sheet calls updateLockState again, this time animated.
 * While receivers are enabled, two ProductUpdateReceiver instances listen for active-profile and
 * feature-status broadcasts.
 */
package app.dalrador.pages;

import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.products.dalraDor.DalraDorProfile;

import app.anim.AnimationEndListener;
import app.bluetooth.TransitionType;
import app.bridge.config.ActiveItemsPanel;
import app.bridge.config.ProfileListFragment;
import app.bridge.config.ProfileProduct;
import app.header.BottomSheetFragment;
import app.header.SheetListener;
import app.inputlayout.ViewUtils;
import app.player.ListItemView;
import app.view.ViewAction;
import carlist.HeaderUpdateTask;
import app.util.DimensionUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.graphics.ColorUtils;
import androidx.constraintlayout.widget.ConstraintSet;

public final class PedalLockPage extends ProfileListFragment implements SheetListener {
    public static final int DEFAULT_MODE;
    public ListItemView lockRow;
    public com.airbnb.lottie.LottieAnimationView lockIcon;
    /**
     * Same receiver class with constructor arguments 0 and 1; registerReceivers ties this one to
     * active-profile updates and the next one to feature-status updates.
     */
    public final ProductUpdateReceiver profileUpdateReceiver = new ProductUpdateReceiver(this, 0);
    public final ProductUpdateReceiver featureStatusReceiver = new ProductUpdateReceiver(this, 1);

    static {
        DEFAULT_MODE = 0;
    }

    public PedalLockPage(ProfileProduct product) {
        super(product);
    }

    @Override
    public final ProfileProduct getProfileManager() {
        // Returns the base profileManager narrowed to DalraDorProduct.
        return (DalraDorProduct) profileManager;
    }

    @Override
    public final void onLayoutAttached(final ConstraintLayout layout) {
        super.onLayoutAttached(layout);
        // Type 1 keeps the plain list: no margin change and no lock row, so lockRow and lockIcon
        // stay null.
        if (((DalraDorProduct) profileManager).dalraDorType == 1) {
            return;
        }
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(contentLayout);
        // Frees 44 dp at the container's top (side 3), the same height as the lock row placed
        // above it.
        constraintSet.setMargin(container.getId(), 3, DimensionUtils.dp(44));
        constraintSet.applyTo(contentLayout);
        this.lockRow = new ListItemView(0, getContext(), getString(R.string.lock_mode) + ":");
        this.lockRow.setId(View.generateViewId());
        this.lockRow.getSeparator().setAlpha(0.0f);
        // Black, gray, gray, black, running from top-left to bottom-right.
        int[] gradientColors = {-16777216, -7829368, -7829368, -16777216};
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TL_BR, gradientColors);
        gradient.setCornerRadius(DimensionUtils.dp(5));
        this.lockRow.setBackground(gradient);
        contentLayout.addView(this.lockRow);
        this.lockRow.setLayoutParams(new ConstraintLayout.LayoutParams(0, DimensionUtils.dp(44)));
        ConstraintSet builder = new ConstraintSet();
        builder.clone(contentLayout);
        // The row's top meets the header's bottom, with 8 dp insets from both parent sides (1
        // LEFT, 2 RIGHT). Zero width stretches it between them.
        builder.connect(this.lockRow.getId(), 3, this.headerView.getId(), 4);
        builder.connect(this.lockRow.getId(), 1, 0, 1, DimensionUtils.dp(8));
        builder.connect(this.lockRow.getId(), 2, 0, 2, DimensionUtils.dp(8));
        builder.applyTo(contentLayout);
        // White labels in the regular Montserrat font, readable on the dark gradient.
        this.lockRow.getTextLabel().setTextColor(-1);
        this.lockRow.getTextLabel().setFont(R.font.montserrat_regular);
        this.lockRow.getStatusLabel().setTextColor(-1);
        this.lockRow.getStatusLabel().setFont(R.font.montserrat_regular);
        this.lockRow.setOnClickListener(new com.google.android.material.datepicker.m_2(13, this));
        this.lockRow.setProperty(1);
        // The Lottie lock clip sits centred on the row's icon view, scaled to 1.2 and played at
        // triple speed.
        this.lockIcon = new com.airbnb.lottie.LottieAnimationView(getContext());
        this.lockIcon.setId(View.generateViewId());
        this.lockIcon.setAnimation(R.raw.lock_white);
        this.lockIcon.setScaleX(1.2f);
        this.lockIcon.setScaleY(1.2f);
        this.lockIcon.setSpeed(3.0f);
        this.lockIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.lockIcon.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        this.lockRow.addView(this.lockIcon);
        ViewUtils.createCenteredConstraints(this.lockIcon, this.lockRow.getIconImageView().getId(), true);
        // The row starts fully transparent.
        this.lockRow.setAlpha(0.0f);
        updateLockState(false);
    }

    @Override
    public final void updateDetailLabel(ActiveItemsPanel item, int rowIndex) {
        super.updateDetailLabel(item, rowIndex);
        // Value labels are hidden. Active labels are white, and inactive ones are white at alpha
        // 127, about half opacity.
        item.setValueLabelState(false);
        item.setActiveLabelColor(-1);
        int alpha = 127;
        item.setInactiveLabelColor(ColorUtils.setAlphaComponent(-1, alpha));
    }

    @Override
    public final void bindItem(int rowIndex, ListItemView item) {
        DalraDorProduct product = (DalraDorProduct) profileManager;
        // Row indexes past the end of the profile list are left unbound.
        if (rowIndex >= product.profiles.size()) {
            return;
        }
        DalraDorProfile profile = (DalraDorProfile) product.profiles.get(rowIndex);
        // While connected with featureStatus 0, a mode-7 profile opens the product's profile list
        // instead of being bound.
        if (((PedalRfDevice) product.settings).bluetoothDevice != null && product.featureStatus == 0
                && profile.getMode() == 7) {
            // The new page copies this page's config and slides in with an up-down transition.
            ProfileListFragment page = new ProfileListFragment(product);
            page.config = config;
            AppDelegate.getInstance().runWithTransition(page, TransitionType.UP_DOWN, null);
            return;
        }
        super.bindItem(rowIndex, item);
    }

    @Override
    public final void onSheetShown(BottomSheetFragment sheet, int height) {
    }

    @Override
    public final void onSheetDismissed(BottomSheetFragment sheet, int expanded) {
        updateLockState(true);
    }

    @Override
    public final void registerReceivers(boolean enable) {
        // Enabling registers both receivers on the app-wide LocalBroadcastManager with their own
        // action filters; disabling unregisters both.
        super.registerReceivers(enable);
        ProductUpdateReceiver featureReceiver = this.featureStatusReceiver;
        ProductUpdateReceiver profileReceiver = this.profileUpdateReceiver;
        if (enable) {
            IntentFilter profileFilter = new IntentFilter("productActiveProfileUpdateNotification");
            LocalBroadcastManager.getInstance(AppDelegate.appContext).registerReceiver(profileReceiver, profileFilter);
            IntentFilter featureFilter = new IntentFilter("pedal Control features status did update");
            LocalBroadcastManager.getInstance(AppDelegate.appContext).registerReceiver(featureReceiver, featureFilter);
            return;
        }
        LocalBroadcastManager.getInstance(AppDelegate.appContext).unregisterReceiver(profileReceiver);
        LocalBroadcastManager.getInstance(AppDelegate.appContext).unregisterReceiver(featureReceiver);
    }

    public final void updateLockState(boolean animate) {
        DalraDorProduct product = (DalraDorProduct) profileManager;
        // The status reads Inactive, or Active followed by the next-cold-start note when the
        // product is locked.
        String status = getString(!product.isLocked() ? R.string.Inactive : R.string.Active);
        if (product.isLocked()) {
            status = status + " " + getString(R.string.next_cold_start);
        }
        // The label text serves as the last shown state: if it already matches, the icon and the
        // label are left alone.
        if (this.lockRow.getStatusLabel().getText().toString().equals(status)) {
            return;
        }
        boolean isLocked = product.isLocked();
        // Resets the icon's scale to 1.2 (200 ms, or at once). Its end action is a ViewAction
        // carrying the animate flag.
        this.lockIcon.animate()
                .scaleX(1.2f)
                .scaleY(1.2f)
                .setDuration(animate ? 200L : 0L)
                .withEndAction(new ViewAction(this, animate, 12))
                .start();
        // The clip runs between progress 0 and 0.5; moving from 0.5 to 0 plays it backwards
        float from = isLocked ? 0.5f : 0.0f;
        // Locked ends at progress 0 and unlocked at 0.5. E.g. locking starts from 0.5, so reverse
        // is true and the speed must be negative.
        float target = isLocked ? 0.0f : 0.5f;
        boolean reverse = from > target;
        // Nothing plays if the icon is already at the target.
        if (this.lockIcon.getProgress() != target) {
            if (animate) {
                if (!isLocked) {
                    // A 20 ms vibration accompanies only the animated move to unlocked.
                    AppDelegate.getInstance().vibrate(20);
                }
                this.lockIcon.setMinAndMaxProgress(0.0f, 0.5f);
                // Flips the speed only when its sign disagrees with reverse; an unconditional flip
                // would invert direction on alternate calls.
                if ((this.lockIcon.getSpeed() < 0.0f) != reverse) {
                    this.lockIcon.reverseAnimationSpeed();
                }
                // Earlier listeners are cleared so that only one end listener, holding the new
                // lock state, fires.
                this.lockIcon.removeAllAnimatorListeners();
                this.lockIcon.addAnimatorListener(new AnimationEndListener(this, isLocked, 4));
                this.lockIcon.playAnimation();
            } else {
                // Without animation the icon jumps straight to the target frame.
                this.lockIcon.setProgress(target);
            }
        }
        // The label always changes here, even when the icon was already at its target.
        ViewUtils.fadeOutView(this.lockRow.getStatusLabel(), status, animate ? 500 : 0);
    }

    @Override
    public final void updateHeader(boolean animate, boolean isEditing) {
        super.updateHeader(animate, isEditing);
        // The base header update runs first; a header task carrying both flags follows 70 ms
        // later.
        new Handler().postDelayed(new HeaderUpdateTask(this, animate, isEditing, 3), 70L);
    }
}
