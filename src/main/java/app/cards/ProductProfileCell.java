/*
 * A list-cell view that shows a product's active device profile: a title and description, a small
 * icon row in the top-left corner, a status label near the bottom, and a front and back view that
 * a drag flips between. Setup runs in initViews, which builds the icon row and label and ends with
 * updateState(false, false) so the cell starts with a grey icon and a hidden smart-control badge.
 * While attached to a window, six ProfileChangeReceiver instances listen for local broadcasts.
 * Callers set product and profile, then drive updateState, updateProductIcon and animateProgress
 * to restyle the icons. The flip is finished in finishDrag, which calls the onProfileSelected hook
 * when turning to the back view.
 */
package app.cards;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.l_2;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import app.util.DimensionUtils;

import app.bridge.config.ProfileProduct;
import app.bridge.config.DeviceProfile;
import app.bridge.config.RfDevice;
import app.bridge.config.SmartControlState;

import app.sheet.ActionItemView;

import app.view.ViewAction;

import androidx.constraintlayout.widget.ConstraintSet;

import app.player.AutoSizeLabel;

import blur.BlurOverlayView;

import app.inputlayout.AnimationUpdateListener;
import app.inputlayout.ViewUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Subclasses can customise the back view through createBackView and react to changes through the
 * empty onProfileSelected and onProfileUpdated hooks.
 */
public class ProductProfileCell extends ActionItemView {
    public ConstraintLayout bluetoothView;
    public ImageView smartControlIcon;

    public static final int DEFAULT_MODE = 0;
    public ProfileProduct product;
    public DeviceProfile profile;

    public ImageView productIcon;
    public BlurOverlayView ringView;
    public View customFrontView, customBackView;
    public AutoSizeLabel statusLabel;

    /**
     * Each receiver gets a distinct index from 0 to 5 and a reference to this cell.
     * setNotifications registers and unregisters all six, so a new receiver must be added to both
     * branches there.
     */
    public final ProfileChangeReceiver deviceConnectionReceiver = new ProfileChangeReceiver(this, 0),
            deviceInfoReceiver = new ProfileChangeReceiver(this, 1),
            productSwitchReceiver = new ProfileChangeReceiver(this, 2),
            activeProfileChangeReceiver = new ProfileChangeReceiver(this, 3),
            activeProfileUpdateReceiver = new ProfileChangeReceiver(this, 4),
            sliderTouchReceiver = new ProfileChangeReceiver(this, 5);

    /**
     * Kept after it ends so animateProgress can start the next run from its last value.
     */
    public ValueAnimator iconAnimator;

    /**
     * Registers each receiver on its broadcast action when b is true and unregisters the same six
     * when false. Each call uses the application context's LocalBroadcastManager, so only
     * in-process broadcasts reach the cell. It is paired with onAttachedToWindow and
     * onDetachedFromWindow so a detached cell keeps no registrations.
     */
    private void setNotifications(boolean b) {
        if (b) {
            LocalBroadcastManager
                    .getInstance(AppDelegate.getInstance().appContext)
                    .registerReceiver(deviceConnectionReceiver, new IntentFilter("RFDeviceConnectionStateChanged"));
            LocalBroadcastManager
                    .getInstance(AppDelegate.getInstance().appContext)
                    .registerReceiver(productSwitchReceiver, new IntentFilter("productSwitchStateChangeNotification"));
            LocalBroadcastManager
                    .getInstance(AppDelegate.getInstance().appContext)
                    .registerReceiver(activeProfileChangeReceiver, new IntentFilter("productActiveProfileChangeNotification"));
            LocalBroadcastManager
                    .getInstance(AppDelegate.getInstance().appContext)
                    .registerReceiver(activeProfileUpdateReceiver, new IntentFilter("productActiveProfileUpdateNotification"));
            LocalBroadcastManager
                    .getInstance(AppDelegate.getInstance().appContext)
                    .registerReceiver(sliderTouchReceiver, new IntentFilter("profileCellSliderTouchEnded"));
            LocalBroadcastManager
                    .getInstance(AppDelegate.getInstance().appContext)
                    .registerReceiver(deviceInfoReceiver, new IntentFilter("RFDeviceInfoChanged"));
        } else {
            LocalBroadcastManager
                    .getInstance(AppDelegate.getInstance().appContext)
                    .unregisterReceiver(deviceConnectionReceiver);
            LocalBroadcastManager
                    .getInstance(AppDelegate.getInstance().appContext)
                    .unregisterReceiver(productSwitchReceiver);
            LocalBroadcastManager
                    .getInstance(AppDelegate.getInstance().appContext)
                    .unregisterReceiver(activeProfileChangeReceiver);
            LocalBroadcastManager
                    .getInstance(AppDelegate.getInstance().appContext)
                    .unregisterReceiver(activeProfileUpdateReceiver);
            LocalBroadcastManager
                    .getInstance(AppDelegate.getInstance().appContext)
                    .unregisterReceiver(sliderTouchReceiver);
            LocalBroadcastManager
                    .getInstance(AppDelegate.getInstance().appContext)
                    .unregisterReceiver(deviceInfoReceiver);
        }
    }

    /**
     * Builds the cell's overlay views, and requires getBackgroundView() to return its container
     * already, because setCustomFrontView and setCustomBackView add children to it.
     */
    @Override
    public final void initViews() {
        // Setting a zero-width stroke removes the holder's outline, and the cast requires the
        // holder background to be a GradientDrawable or it throws ClassCastException.
        super.initViews();
        ((GradientDrawable) getHolderView().getBackground()).setStroke(0, 0);
        setAnimationDisabled(true);

        // Kustomoitu etunäkymä
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setCustomFrontView(imageView);
        setCustomBackView(createBackView());

        // Transparent and non-clickable so touches reach the cell underneath; it fills the content
        // view and holds the ring, product icon and smart-control badge.
        bluetoothView = new ConstraintLayout(getContext());
        bluetoothView.setId(View.generateViewId());
        bluetoothView.setClickable(false);
        bluetoothView.setBackgroundColor(Color.TRANSPARENT);
        getContentView().addView(bluetoothView);
        bluetoothView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewUtils
                .createCenteredConstraints(
                        bluetoothView,
                        getContentView().getId(),
                        true
                );

        ringView = new BlurOverlayView(getContext());
        ringView.setId(View.generateViewId());
        // Starts fully transparent; updateState fades it in when handleBluetooth is true.
        ringView.setAlpha(0.f);
        ringView.setBlurRadius(2.f);
        bluetoothView.addView(ringView);
        ringView.attachTo(this);
        ViewUtils
                .createCenteredConstraints(
                        ringView,
                        0,
                        true
                );

        productIcon = new ImageView(getContext());
        productIcon.setId(View.generateViewId());
        productIcon.setBackgroundColor(Color.TRANSPARENT);
        productIcon.setImageResource(R.drawable.icon_bluetooth_simple);
        productIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bluetoothView.addView(productIcon);
        productIcon.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));

        // An empty box placed exactly over productIcon. The badge is anchored to it rather than to
        // the icon, so the icon's 4x scale animation does not move the badge.
        ConstraintLayout productIconContainer = new ConstraintLayout(getContext());
        productIconContainer.setId(View.generateViewId());
        bluetoothView.addView(productIconContainer);
        productIconContainer.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));

        smartControlIcon = new ImageView(getContext());
        smartControlIcon.setBackgroundColor(Color.RED);
        smartControlIcon.setId(View.generateViewId());
        smartControlIcon.setBackgroundColor(Color.TRANSPARENT);
        smartControlIcon.setImageResource(R.drawable.bridge_icon_smart_control_plain);
        smartControlIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bluetoothView.addView(smartControlIcon);
        smartControlIcon.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));

        // With width 0 and a "1:2" width-to-height ratio, each 20dp-high box becomes 10dp wide.
        // The badge is 20 by 20dp and sits 4dp right of the container with tops aligned, so its
        // left edge is 8 + 10 + 4 = 22dp from the cell's left.
        ConstraintSet css = new ConstraintSet();
        css.clone(bluetoothView);
        css.connect(productIcon.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, DimensionUtils.dpToPx(8));
        css.connect(productIcon.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, DimensionUtils.dpToPx(8));
        css.constrainHeight(productIcon.getId(), DimensionUtils.dpToPx(20));
        css.setDimensionRatio(productIcon.getId(), "1:2");
        css.constrainHeight(productIconContainer.getId(), DimensionUtils.dpToPx(20));
        css.setDimensionRatio(productIconContainer.getId(), "1:2");
        css.connect(productIconContainer.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, DimensionUtils.dpToPx(8));
        css.connect(productIconContainer.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, DimensionUtils.dpToPx(8));
        css.constrainHeight(smartControlIcon.getId(), DimensionUtils.dpToPx(20));
        css.setDimensionRatio(smartControlIcon.getId(), "1:1");
        css.connect(smartControlIcon.getId(), ConstraintSet.LEFT, productIconContainer.getId(), ConstraintSet.RIGHT, DimensionUtils.dpToPx(4));
        css.connect(smartControlIcon.getId(), ConstraintSet.TOP, productIconContainer.getId(), ConstraintSet.TOP);
        css.applyTo(bluetoothView);

        statusLabel = new AutoSizeLabel(
                getContext(),
                "",
                Color.BLACK,
                R.font.montserrat_light,
                16
        );
        statusLabel.setId(View.generateViewId());
        statusLabel.setEnabled(false);
        getContentView().addView(statusLabel);
        statusLabel.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Top and bottom are both tied to the parent, and a vertical bias of 0.9 puts 90% of the
        // free height above the label, so it sits near the bottom. It is centred horizontally with
        // 8dp kept clear on each side.
        ConstraintSet cs = new ConstraintSet();
        cs.clone(getContentView());
        cs.connect(statusLabel.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        cs.connect(statusLabel.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, DimensionUtils.dpToPx(8));
        cs.connect(statusLabel.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        cs.connect(statusLabel.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, DimensionUtils.dpToPx(8));
        cs.setVerticalBias(statusLabel.getId(), 0.9f);
        cs.applyTo(getContentView());

        // At this point product is normally still null, so the badge ends at alpha 0 and the
        // product icon is grey.
        updateState(false, false);
    }

    /**
     * Shows the smart-control badge only when product is non-null and its smartControlState is
     * ACTIVE; otherwise alpha stays 0. The tint is the blue value only when that product also has
     * a linked device with a non-null bluetoothDevice, and grey otherwise. For example, an active
     * product with no linked device gives a visible grey badge. animate selects a 500ms fade or an
     * instant change.
     */
    public final void updateProductIcon(boolean animate) {
        int color = Color.GRAY;
        float alpha = 0;

        if (product != null && product.smartControlState == SmartControlState.ACTIVE) {
            RfDevice linkedDevice = product.linkedDevice;
            alpha = 1;
            if (linkedDevice != null && linkedDevice.bluetoothDevice != null) {
                color = 0xFF0061A4;
            }
        }
        smartControlIcon.setColorFilter(color);
        smartControlIcon
                .animate()
                .alpha(alpha)
                .setDuration(animate ? 500 : 0)
                .start();
    }

    public ProductProfileCell(Context context) {
        super(context);
    }

    @Override
    public final void initBackgroundView(float aspectRatio) {
        super.initBackgroundView(0.f);
        getBackgroundView().getTopImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
        getBackgroundView().getTopImageView().setImageResource(R.drawable.active_sound_profile_background);
        getBackgroundView().createConstraints(0.8f, true);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DimensionUtils.dpToPx(5));
        getBackgroundView()
                .getTopImageView()
                .setBackground(drawable);
    }

    /**
     * Returns an empty ConstraintLayout; initViews installs it as the back view, and subclasses
     * can override it to supply their own.
     */
    public View createBackView() {
        return new ConstraintLayout(getContext());
    }

    public ConstraintLayout getBluetoothView() {
        return bluetoothView;
    }

    public View getCustomBackView() {
        return customBackView;
    }

    public View getCustomFrontView() {
        return customFrontView;
    }

    public ProfileProduct getProduct() {
        return product;
    }

    public DeviceProfile getProfile() {
        return profile;
    }

    /**
     * animate only chooses the product icon tint: color 0 is a fully transparent SRC_ATOP filter,
     * which leaves the icon's own colours, while false gives grey. handleBluetooth is passed on to
     * updateProductIcon as its animate flag. When true, it also resets the icon scale to 1 before
     * growing it to 4x over 300ms, so repeated calls restart from normal size, and it fades in the
     * ring and animates progress to 1 over the same 300ms.
     */
    public final void updateState(boolean animate, boolean handleBluetooth) {
        int color = Color.GRAY;
        productIcon.setColorFilter(animate ? 0 : color);

        updateProductIcon(handleBluetooth);

        if (handleBluetooth) {
            productIcon.setScaleX(1.f);
            productIcon.setScaleY(1.f);
            productIcon
                    .animate()
                    .scaleX(4.f)
                    .scaleY(4.f)
                    .setDuration(300)
                    .withEndAction(
                            new l_2(16, this)
                    )
                    .start();

            // Ring view
            ringView
                    .animate()
                    .alpha(1.f)
                    .setDuration(300)
                    .start();

            animateProgress(300, 1.f);
        }
    }

    /**
     * A running animator is cancelled first, so only one drives the update listener at a time. Its
     * last value becomes the new start. For example, cancelled at 0.4, a call with (300, 1) runs
     * from 0.4 to 1 over the full 300ms instead of from 0. The first call starts from 0.
     */
    public final void animateProgress(int duration, float value) {
        if (iconAnimator != null && iconAnimator.isRunning()) {
            iconAnimator.cancel();
        }

        // Continue from the current animated value, if any
        iconAnimator = ValueAnimator.ofFloat(
                iconAnimator != null
                        ? (float) iconAnimator.getAnimatedValue()
                        : 0.f,
                value
        );
        iconAnimator.addUpdateListener(
                new AnimationUpdateListener(3, this)
        );
        iconAnimator.setDuration(duration);
        iconAnimator.start();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        setNotifications(true);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setNotifications(false);
    }

    /**
     * Keeps the labels proportional to the cell height. With a height of 800 the title becomes 20
     * and the detail 17.6. The comparison skips the setTextSize calls when the title already
     * matches.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (getTextLabel().getTextSize() != (float) getHeight() * 0.025f) {
            getTextLabel().setTextSize((float) getHeight() * 0.025f);
            getDetailTextLabel().setTextSize((float) getHeight() * 0.022f);
        }
    }

    @Override
    public final void initLabels(float textSizePercentage, float detailTextSizePercentage) {
        super.initLabels(0.25f, 0.45f);
        getTextLabel().applyAutoSize(22, false);
        getTextLabel().setTextColor(Color.BLACK);

        getDetailTextLabel().applyAutoSize(16, false);
        getDetailTextLabel().setTextColor(Color.BLACK);
        getDetailTextLabel().setFont(R.font.montserrat_light);
    }

    @Override
    public final void finishDrag(ActionItemView cell) {
        super.finishDrag(cell);

        if (customBackView == null) return;

        // The front view is showing, so the flip turns to the back view
        boolean turned = customFrontView.getVisibility() != View.GONE;
        ViewUtils
                .rotateYAndRun(
                        400,
                        this,
                        new ViewAction(this, turned, 5),
                        null
                );
        // The hook fires only when turning to the back view, not when flipping back to the front.
        if (turned) {
            onProfileSelected();
        }
    }

    /**
     * Empty hook for subclasses. It is called after finishDrag turns the cell to the back view and
     * at the end of every setProfile call.
     */
    public void onProfileSelected() {

    }

    public void onProfileUpdated() {

    }

    /**
     * Removes the previous back view from whatever parent holds it before replacing it, so old
     * views do not pile up in the hierarchy. Passing null clears the field and stops there. A view
     * that already has an id keeps it. Its height is a fraction of the background view, capped at
     * 0.9999. The view starts INVISIBLE, so it takes layout space but cannot be seen until the
     * flip shows it.
     */
    public void setCustomBackView(View customView) {
        if (this.customBackView != null && this.customBackView.getParent() != null) {
            ((ViewGroup) this.customBackView.getParent()).removeView(this.customBackView);
        }

        this.customBackView = customView;

        if (customBackView == null) return;

        getBackgroundView().addView(customBackView);
        if (customBackView.getId() == View.NO_ID) {
            customBackView.setId(View.generateViewId());
        }
        customBackView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        ConstraintSet cs = new ConstraintSet();
        cs.clone(getBackgroundView());
        cs.connect(customBackView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        cs.constrainPercentHeight(customBackView.getId(), Math.min(0.9999f, getBackgroundView().getTopImageViewHeightPercent()));

        cs.applyTo(getBackgroundView());
        customBackView.setVisibility(View.INVISIBLE);
        customBackView
                .setOnClickListener(
                        new com.google.android.material.datepicker.m_2(5, this)
                );
    }

    /**
     * Like setCustomBackView, it first removes the old view from its parent and accepts null to
     * clear. Unlike the back view, it always receives a freshly generated id. Height 0 with top
     * and bottom tied to the top image view makes it span that image. Clipping to the outline of a
     * 5dp-radius GradientDrawable background gives it the same rounded corners as the image.
     */
    public void setCustomFrontView(View customFrontView) {
        if (this.customFrontView != null && this.customFrontView.getParent() != null) {
            ((ViewGroup) this.customFrontView.getParent()).removeView(this.customFrontView);
        }

        this.customFrontView = customFrontView;

        if (customFrontView == null) return;

        customFrontView.setId(View.generateViewId());
        getBackgroundView().addView(customFrontView);
        customFrontView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        ConstraintSet cs = new ConstraintSet();
        cs.clone(getBackgroundView());
        cs.connect(customFrontView.getId(), ConstraintSet.TOP, getBackgroundView().getTopImageView().getId(), ConstraintSet.TOP);
        cs.connect(customFrontView.getId(), ConstraintSet.BOTTOM, getBackgroundView().getTopImageView().getId(), ConstraintSet.BOTTOM);
        cs.setVerticalBias(customFrontView.getId(), 1.f);

        cs.applyTo(getBackgroundView());
        customFrontView.setClipToOutline(true);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DimensionUtils.dpToPx(5));
        customFrontView
                .setBackground(drawable);
    }

    /**
     * A null profile shows the no_active_profile string as the title and an empty description.
     * Both hooks run on every call, updated before selected, even when the profile has not
     * changed.
     */
    public void setProfile(DeviceProfile profile) {
        this.profile = profile;
        getTextLabel().setText(profile != null ? profile.getTitle() : getResources().getString(R.string.no_active_profile));
        getDetailTextLabel().setText(profile != null ? profile.getDescription() : "");

        onProfileUpdated();
        onProfileSelected();
    }
}
