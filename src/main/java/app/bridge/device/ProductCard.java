/*
 * Card view that presents one ProfileProduct: an upper-cased name label, a header image taken from
 * the product, and an overlay holding a Bluetooth icon and a smart-control icon. initViews builds
 * the overlay and must run before setProduct, updateBluetoothState or updateIconState, since all
 * of them touch its icons. setProduct fills the card and registers two local broadcast receivers
 * that call back into updateBluetoothState and updateIconState; setting null unregisters them.
 * copyStateTo mirrors the visual state onto another card, while setLabelsAlpha and animateScaleTo
 * drive transition animations.
 */
package app.bridge.device;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import app.util.DimensionUtils;

import app.bridge.config.ProfileProduct;
import app.bridge.config.RfDevice;
import app.bridge.config.SmartControlState;
import app.inputlayout.AnimationUpdateListener;
import app.inputlayout.ViewUtils;
import app.player.TintingImageView;
import app.sheet.ActionItemView;
import app.sheet.PanelCallback;
import blur.BlurOverlayView;
import androidx.constraintlayout.widget.ConstraintSet;

import java.util.ArrayList;

public final class ProductCard extends ActionItemView {
    /**
     * Kind 0 receives "RFDeviceConnectionStateChanged" and matches the device against this card's
     * product; kind 1 receives "RFDeviceInfoChanged" and refreshes the smart-control icon for any
     * device.
     */
    public final ProductBroadcastReceiver connectionReceiver = new ProductBroadcastReceiver(this, 0);
    public final ProductBroadcastReceiver deviceInfoReceiver = new ProductBroadcastReceiver(this, 1);

    public ConstraintLayout bluetoothView;
    public ConstraintLayout gradientView;

    public GradientType transitionType;

    /**
     * True while both receivers are registered, so setNotifications only unregisters after a
     * registration.
     */
    public boolean notificationsEnabled;
    public ProfileProduct product;

    public BlurOverlayView animatedView;
    public ImageView bluetoothIcon;
    public ImageView smartControlIcon;

    /**
     * Kept so animateScaleTo can cancel a running animation and continue from the value it
     * reached.
     */
    public ValueAnimator scaleAnimator;

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Registers both receivers with the app-wide LocalBroadcastManager when enabled; disabling
     * does nothing unless notificationsEnabled is set.
     */
    private void setNotifications(boolean enabled) {
        var infoReceiver = deviceInfoReceiver;
        var stateReceiver = this.connectionReceiver;
        if (enabled) {
            this.notificationsEnabled = true;

            AppDelegate.getInstance();
            LocalBroadcastManager.getInstance(AppDelegate.appContext)
                    .registerReceiver(stateReceiver, new IntentFilter("RFDeviceConnectionStateChanged"));

            AppDelegate.getInstance();
            LocalBroadcastManager.getInstance(AppDelegate.appContext)
                    .registerReceiver(infoReceiver, new IntentFilter("RFDeviceInfoChanged"));
        } else if (this.notificationsEnabled) {
            this.notificationsEnabled = false;

            AppDelegate.getInstance();
            LocalBroadcastManager.getInstance(AppDelegate.appContext)
                    .unregisterReceiver(stateReceiver);

            AppDelegate.getInstance();
            LocalBroadcastManager.getInstance(AppDelegate.appContext)
                    .unregisterReceiver(infoReceiver);
        }
    }

    @Override
    public final void initBackgroundView(float value) {
        // The argument is ignored; the base class always gets 0.0f.
        super.initBackgroundView(0.0f);

        ConstraintSet constraints = this.getBackgroundView().createConstraints(0.8f, false);
        // Side 4 is BOTTOM and id 0 is the parent: the top image's bottom is pinned to the
        // background's bottom, and a vertical bias of 1 keeps it against that edge.
        constraints.connect(this.getBackgroundView().getTopImageView().getId(), 4, 0, 4);
        constraints.setVerticalBias(this.getBackgroundView().getTopImageView().getId(), 1.0f);
        constraints.applyTo(this.getBackgroundView());

        TintingImageView topImageView = this.getBackgroundView().getTopImageView();
        DrawableChangeHandler endAction = new DrawableChangeHandler(1, this);

        ArrayList targets = topImageView.drawableListeners;
        if(!targets.contains(endAction)) {
            targets.add(endAction);
        }
    }

    @Override
    public final void initViews(){
        super.initViews();

        this.bluetoothView = new ConstraintLayout(this.getContext());
        this.bluetoothView.setId(View.generateViewId());
        this.bluetoothView.setClickable(false);
        this.bluetoothView.setBackgroundColor(0);

        this.getContentView().addView(this.bluetoothView);
        this.bluetoothView.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
        ViewUtils.createCenteredConstraints(this.bluetoothView, this.getContentView().getId(), true);

        this.animatedView = new BlurOverlayView(this.getContext());
        this.animatedView.setId(View.generateViewId());
        this.animatedView.setAlpha(0.0f);
        this.animatedView.setBlurRadius(2.0f);

        this.bluetoothView.addView(this.animatedView);
        this.animatedView.attachTo(this);
        ViewUtils.createCenteredConstraints(this.animatedView, 0, true);

        this.bluetoothIcon = new ImageView(this.getContext());
        this.bluetoothIcon.setId(View.generateViewId());
        this.bluetoothIcon.setBackgroundColor(0);
        this.bluetoothIcon.setImageResource(R.drawable.icon_bluetooth_simple);
        this.bluetoothIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        this.bluetoothView.addView(this.bluetoothIcon);
        // Size 0 means MATCH_CONSTRAINT, so the percent height and ratio set below decide the
        // icon's size.
        this.bluetoothIcon.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));

        // Invisible spacer constrained exactly like bluetoothIcon, with the same height, ratio and
        // margins, giving smartControlIcon a box to align with and sit beside.
        var anchorLayout = new ConstraintLayout(this.getContext());
        anchorLayout.setId(View.generateViewId());
        this.bluetoothView.addView(anchorLayout);
        anchorLayout.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));

        this.smartControlIcon = new ImageView(this.getContext());
        this.smartControlIcon.setBackgroundColor(-65536);
        this.smartControlIcon.setId(View.generateViewId());
        this.smartControlIcon.setBackgroundColor(0);
        this.smartControlIcon.setImageResource(R.drawable.bridge_icon_smart_control_plain);
        this.smartControlIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        this.bluetoothView.addView(this.smartControlIcon);
        this.smartControlIcon.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));

        var constraints = new ConstraintSet();
        constraints.clone(this.bluetoothView);
        // Sides 1 and 4 are LEFT and BOTTOM of the parent, with 8dp margins. Height is 5% of
        // bluetoothView and width half that, so a 1000px-tall view gives a 50px by 25px icon.
        constraints.connect(this.bluetoothIcon.getId(), 1, 0, 1, DimensionUtils.dp(8));
        constraints.connect(this.bluetoothIcon.getId(), 4, 0, 4, DimensionUtils.dp(8));
        constraints.constrainPercentHeight(this.bluetoothIcon.getId(), 0.05f);
        constraints.setDimensionRatio(this.bluetoothIcon.getId(), "1:2");

        constraints.constrainPercentHeight(anchorLayout.getId(), 0.05f);
        constraints.setDimensionRatio(anchorLayout.getId(), "1:2");
        constraints.connect(anchorLayout.getId(), 1, 0, 1, DimensionUtils.dp(8));
        constraints.connect(anchorLayout.getId(), 4, 0, 4, DimensionUtils.dp(8));

        // Sides 3 and 2 are TOP and RIGHT: the icon spans the anchor's height and sits 8dp to its
        // right, and the 1:1 ratio makes it square, 50px by 50px in the example above.
        constraints.connect(this.smartControlIcon.getId(), 3, anchorLayout.getId(), 3);
        constraints.connect(this.smartControlIcon.getId(), 1, anchorLayout.getId(), 2, DimensionUtils.dp(8));
        constraints.connect(this.smartControlIcon.getId(), 4, anchorLayout.getId(), 4);
        constraints.setDimensionRatio(this.smartControlIcon.getId(), "1:1");
        constraints.applyTo(this.bluetoothView);

        // Starts with the disconnected tint and no animation, then hides the whole overlay until
        // setProduct shows it.
        this.updateBluetoothState(false, false);
        this.bluetoothView.setAlpha(0.0f);
    }

    public final void updateIconState(boolean animated) {
        ProfileProduct prod = this.product;
        // Default tint, the same value updateBluetoothState uses for a disconnected Bluetooth
        // icon.
        int color = -7829368;
        float alpha;

        // The icon is only shown for an active smart control; it turns green once the linked device is connected
        if (prod != null && prod.smartControlState == SmartControlState.ACTIVE) {
            RfDevice linkedDevice = prod.linkedDevice;
            alpha = 1.0f;
            if (linkedDevice != null && linkedDevice.bluetoothDevice != null) {
                color = -16752220;
            }
        } else {
            alpha = 0.0f;
        }

        this.smartControlIcon.setColorFilter(color);
        // A duration of 0 applies the alpha without a visible fade.
        this.smartControlIcon.animate().alpha(alpha).setDuration(animated ? 500L : 0L).start();
    }

    /**
     * A null product only unregisters the receivers, leaving labels, image and overlay as they
     * were.
     */
    public void setProduct(ProfileProduct product) {
        this.product = product;
        if (product == null) {
            this.setNotifications(false);
        } else {
            this.bluetoothView.setAlpha(1.0f);
            this.setTransitionType(GradientType.HEADER_GRADIENT);
            this.getTextLabel().setText(product.getDisplayName().toUpperCase());
            // getDefaultMode is used as a drawable resource id for the header image.
            this.getBackgroundView().getTopImageView().setImageResource(product.getDefaultMode());

            // getSettings must not be null here, unlike in the receiver, which checks it.
            this.updateBluetoothState(product.getSettings().bluetoothDevice != null, false);

            this.setNotifications(true);
        }
    }

    /**
     * Every call creates a new, fully transparent gradientView whose gradient runs from
     * transparent white at the top to opaque white at the bottom; only the header and body types
     * attach it.
     */
    public void setTransitionType(GradientType transitionType) {
        this.transitionType = transitionType;
        this.gradientView = new ConstraintLayout(this.getContext());
        this.gradientView.setId(View.generateViewId());
        this.gradientView.setAlpha(0.0f);

        var gradient = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0x00FFFFFF, 0xFFFFFFFF});

        this.gradientView.setBackground(gradient);

        if (transitionType == GradientType.BOTTOM_HALF) {
            // do nothing
        } else if (transitionType == GradientType.BODY_GRADIENT) {
            this.getBackgroundView().addView(this.gradientView);
            // Width MATCH_PARENT and height MATCH_CONSTRAINT, so its height comes from the
            // constraints set next against the bottom image.
            this.gradientView.setLayoutParams(
                    new ConstraintLayout.LayoutParams(-1, 0));
            ViewUtils.createCenteredConstraints(this.gradientView,
                    this.getBackgroundView().getBottomImageView().getId(), true);
        } else if (transitionType == GradientType.HEADER_GRADIENT) {
            this.getBackgroundView().addView(this.gradientView);
            // Height comes from getGradientViewHeight, 80dp. Its bottom is then aligned with the
            // top image's bottom, so it covers the lowest 80dp of the header.
            this.gradientView.setLayoutParams(
                    new ConstraintLayout.LayoutParams(-1, (int) this.getGradientViewHeight()));

            var constraints = new ConstraintSet();
            constraints.clone(this.getBackgroundView());
            constraints.connect(this.gradientView.getId(), 4, this.getBackgroundView().getTopImageView().getId(), 4);
            constraints.applyTo(this.getBackgroundView());
        }
    }

    public ProductCard(Context context,
                       PanelCallback panelCallback,
                       boolean isVertical) {
        super(context, panelCallback, isVertical);
    }

    @Override
    public final void copyStateTo(ActionItemView actionItemView) {
        super.copyStateTo(actionItemView);

        // The target must be a ProductCard whose initViews has run, or the cast or icon access
        // fails.
        ProductCard destinationView = (ProductCard) actionItemView;

        destinationView.setTransitionType(this.transitionType);
        destinationView.bluetoothView.setAlpha(this.bluetoothView.getAlpha());
        destinationView.bluetoothIcon.setImageDrawable(this.bluetoothIcon.getDrawable());
        destinationView.bluetoothIcon.setColorFilter(this.bluetoothIcon.getColorFilter());
        destinationView.smartControlIcon.setAlpha(this.smartControlIcon.getAlpha());
        destinationView.smartControlIcon.setColorFilter(this.smartControlIcon.getColorFilter());
        // Assigned directly rather than through setProduct, so the destination registers no
        // receivers and does not reload its label or image here.
        destinationView.product = this.product;

        // Recomputes the smart-control icon from the product, so its tint and alpha end at the
        // product's state rather than the values copied just above.
        destinationView.updateIconState(false);

        // Same factors as initLabels, 3.5% and 2% of the available height: a 2000px height gives
        // 70 and 40 before DimensionUtils.sp.
        float screenHeight = AppDelegate.getInstance().getAvailableSize(false).y;
        destinationView.getTextLabel().applyAutoSize(DimensionUtils.sp(0.035f * screenHeight), false);
        destinationView.getDetailTextLabel().applyAutoSize(DimensionUtils.sp(0.02f * screenHeight), false);
    }

    public ConstraintLayout getBluetoothView() {
        return this.bluetoothView;
    }

    public View getGradientView() {
        return this.gradientView;
    }

    public float getGradientViewHeight() {
        return DimensionUtils.dp(80);
    }

    public ProfileProduct getProduct() {
        return this.product;
    }

    public GradientType getTransitionType() {
        return this.transitionType;
    }

    @Override
    public final void initLabels(float labelValue, float detailValue) {
        // The arguments are ignored; the base class always gets 0.08f and 0.3f.
        super.initLabels(0.08f, 0.3f);

        Point screenSize = AppDelegate.getInstance().getAvailableSize(false);
        this.getTextLabel().setFont(R.font.montserrat_light);
        this.getTextLabel().applyAutoSize(DimensionUtils.sp(screenSize.y * 0.035f), false);

        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.getTextLabel().getLayoutParams();
        layoutParams.width = DimensionUtils.dp(screenSize.x);
        this.getTextLabel().setLayoutParams(layoutParams);

        this.getTextLabel().setTextColor(-1);
        this.getDetailTextLabel().setTextColor(-1);
        this.getDetailTextLabel().applyAutoSize(DimensionUtils.sp(screenSize.y * 0.02f), false);
    }

    /**
     * Scales only one view: the top image if it has a drawable, else the bottom image, else the
     * label. Images shrink from 2x at progress 0 to 1x at progress 1, while the label grows from
     * 0.8x to 1x; at 0.5 that gives 1.5 and 0.9.
     */
    @Override
    public final void setLabelsAlpha(float progress) {
        super.setLabelsAlpha(progress);
        View target;
        float scale;

        if (this.getBackgroundView().getTopImageView().getDrawable() != null) {
            target = this.getBackgroundView().getTopImageView();
            scale = 2.0f - progress;
            target.setScaleX(scale);
            target = this.getBackgroundView().getTopImageView();
        } else if (this.getBackgroundView().getBottomImageView().getDrawable() != null) {
            target = this.getBackgroundView().getBottomImageView();
            scale = 2.0f - progress;
            target.setScaleX(scale);
            target = this.getBackgroundView().getBottomImageView();
        } else {
            target = this.getTextLabel();
            scale = (progress * 0.2f) + 0.8f;
            target.setScaleX(scale);
            target = this.getTextLabel();
        }

        target.setScaleY(scale);

        // Queued on the label so the bias update runs later. The bias goes from 0.20 at progress 0
        // to 0.04 at progress 1, which is 0.12 at progress 0.5.
        this.getTextLabel().post(
                new FadeInRunnable(this, (1.0f - progress) * 0.16f + 0.04f, 0));
    }

    /**
     * The new animator starts from the old one's last value, or 0 if there was none. For example,
     * an animation stopped at 0.6 and retargeted to 1 runs from 0.6 to 1 over millis.
     */
    public final void animateScaleTo(int millis, float targetValue) {
        var animator = this.scaleAnimator;
        if (animator != null && animator.isRunning()) {
            this.scaleAnimator.cancel();
        }

        animator = this.scaleAnimator;
        float initialValue = 0.0f;
        if (animator != null) {
            initialValue = ((Float) animator.getAnimatedValue()).floatValue();
        }

        this.scaleAnimator = ValueAnimator.ofFloat(initialValue, targetValue);
        this.scaleAnimator.addUpdateListener(new AnimationUpdateListener(2, this));
        this.scaleAnimator.setDuration(millis);
        this.scaleAnimator.start();
    }

    /**
     * When connected, a tint of 0 applies a fully transparent colour filter; otherwise the grey
     * default is used. The smart-control icon is refreshed on every call.
     */
    public final void updateBluetoothState(boolean connected, boolean animated) {
        this.bluetoothIcon.setColorFilter(connected ? 0 : -7829368);
        this.updateIconState(animated);

        float targetValue = 1.0f;

        // Only the animated path changes scale and overlay. The icon resets to 1x and grows to 4x
        // over 300ms, running NetworkCallback at the end, while the blur overlay fades in and
        // animateScaleTo runs to 1.
        if (animated) {
            this.bluetoothIcon.setScaleX(1.0f);
            this.bluetoothIcon.setScaleY(1.0f);

            ViewPropertyAnimator animator = this.bluetoothIcon.animate().scaleX(4.0f).scaleY(4.0f);
            animator.setDuration(300).withEndAction(new NetworkCallback(this, 1)).start();

            animatedView.animate().alpha(targetValue).setDuration(300).start();

            animateScaleTo(300, targetValue);
        }
    }
}
