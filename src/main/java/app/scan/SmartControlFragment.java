/*
 * Presents smart control on the bridge device: a header image, title and description, a device
 * image that cross-fades through numbered drawables, and two buttons whose text, colour and
 * visibility follow a SmartControlState. onLayoutAttached builds and constrains the views, sets
 * the first state from the profile product and starts listening for RFDeviceInfoChanged local
 * broadcasts, which onDestroyView stops. onResume schedules a ResultRunnable one second later, and
 * cycleSmartControlImage reposts a ResultRunnable each second while the fragment is visible.
 * Construction needs an active car, because the bridge device is looked up from it.
 */
package app.scan;

import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.CarListManager;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.bridge.BridgeDevice;
import app.bridge.config.ProfileProduct;
import app.bridge.config.SmartControlState;
import app.inputlayout.ViewUtils;
import app.player.AutoSizeLabel;
import app.player.LoaderButton;
import app.writer.BroadcastReceiverAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;
import androidx.core.content.res.ResourcesCompat;
import androidx.constraintlayout.widget.ConstraintSet;
import app.util.DimensionUtils;

public final class SmartControlFragment extends CustomFragment {

    /**
     * The profile product whose smartControlState seeds the buttons; when it is null, the UNKNOWN
     * state is shown.
     */
    public final ProfileProduct bridgeState;
    public ImageView deviceImage;
    public LoaderButton maybeLaterButton;
    public LoaderButton secondaryButton;
    /**
     * Holds only onResume's delayed post, which onResume clears before posting again.
     */
    public final Handler handler;
    /**
     * Number of the next drawable to show; cycleSmartControlImage reads it only as 1 to 4.
     */
    public int imageIndex;

    public SmartControlFragment(ProfileProduct profileProduct) {
        super();
        this.bridgeState = profileProduct;
        handler = new Handler();
    }

    /**
     * Cycles the image one by one
     */
    public static void cycleSmartControlImage(SmartControlFragment fragment) {
        // Stops when the fragment is not visible; nothing below is posted then, which ends the
        // once-a-second chain.
        if (!fragment.isVisible()) {
            return;
        }
        // The index runs 1, 2, 3, 4 and then wraps: after bridge_smart_control_4 is shown it is 5,
        // so the next call resets it to 1.
        if (fragment.imageIndex >= 5) {
            // repeat the images
            fragment.imageIndex = 1;
        }
        // Posted on a new Handler rather than the fragment's, so onResume's
        // removeCallbacksAndMessages does not cancel it. It is posted before the lookup, so a
        // missing drawable still keeps the chain going.
        new Handler().postDelayed(new ResultRunnable(fragment, 1), 1000);
        String imageName = "bridge_smart_control_" + fragment.imageIndex;
        fragment.imageIndex++;

        // Looks the drawable up by name; an id of 0 means none was found, and the image is left
        // unchanged with no fade.
        final int imageResId = ViewUtils.getResourceIdByName(fragment.getResources(), imageName, "drawable");

        Resources res = fragment.getResources();

        // Load the drawable from the resources.
        Resources.Theme theme = AppDelegate.getInstance().getTheme();
        Drawable imageDrawable = ResourcesCompat.getDrawable(res, imageResId, theme);

        if (imageResId != 0) {
            ViewUtils.crossFadeDrawable(fragment.deviceImage, imageDrawable, 400);
        }
    }

    /**
     * Resolved while the fragment is constructed, so activeCar must not be null at that point. It
     * is null when the active car has no BridgeDevice, which changes the default button text to
     * add your bridge.
     */
    public final BridgeDevice bridgeService = (BridgeDevice) CarListManager.getInstance().activeCar.findDeviceByClass(BridgeDevice.class);
    public final BroadcastReceiverAdapter deviceInfoReceiver = new BroadcastReceiverAdapter(14, this);

    /**
     * Registers the receiver on the app-wide local broadcast manager for RFDeviceInfoChanged when
     * true and unregisters it when false; onLayoutAttached and onDestroyView pair these calls.
     */
    public void setDeviceInfoListening(boolean active) {
        if (active) {
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).registerReceiver(deviceInfoReceiver, new IntentFilter("RFDeviceInfoChanged"));
        } else {
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).unregisterReceiver(deviceInfoReceiver);
        }
    }

    public void updateBridgeState(SmartControlState state, boolean animated) {
        // Maybe later is hidden for ACTIVE and INACTIVE and shown otherwise; its alpha is set to
        // match, so a hidden button is also fully transparent.
        maybeLaterButton.setVisibility(
                state == SmartControlState.ACTIVE ||
                        state == SmartControlState.INACTIVE ? View.GONE : View.VISIBLE);
        maybeLaterButton.setAlpha(maybeLaterButton.getVisibility() == View.GONE ? 0 : 1);

        String buttonText;
        int buttonColor = AppDelegate.getInstance().appColor;

        // Ordinal 2 shows Deactivate in red and ordinal 3 shows Activate in the app colour. Any
        // other state shows add your bridge when there is no bridge device, or Activate when there
        // is one.
        switch (state.ordinal()) {
            case 2:
                buttonText = getString(R.string.Deactivate);
                buttonColor = Color.RED;
                break;
            case 3:
                buttonText = getString(R.string.Activate);
                break;
            default:
                if (bridgeService == null) {
                    buttonText = getString(R.string.add_your_bridge);
                } else {
                    buttonText = getString(R.string.Activate);
                }
                break;
        }
        secondaryButton.applyWaiting(false, buttonText, buttonColor, animated, null);
        // The secondary button's accessory view follows maybe later's visibility and is
        // transparent when that button is gone.
        secondaryButton.getAccessoryView().setAlpha(maybeLaterButton.getVisibility() == View.GONE ? 0 : 1);
        // Without animation the colour is also written straight to the button's background, which
        // must be a GradientDrawable for this cast.
        if (!animated) {
            ((GradientDrawable) secondaryButton.getBackground()).setColor(buttonColor);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first means repeated resumes leave only one pending post.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new ResultRunnable(this, 0), 1000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setDeviceInfoListening(false);
    }

    @Override
    public void resetSession() {
        super.resetSession();
        // Also resets the shared CarFlowController after the superclass's reset.
        CarFlowController.getInstance().reset(true);
    }

    @Override
    public void onLayoutAttached(ConstraintLayout constraintLayout) {
        ImageView headerImage = new ImageView(requireContext());
        headerImage.setId(View.generateViewId());
        headerImage.setImageResource(R.drawable.bridge_intro);
        headerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rootLayout.addView(headerImage);
        headerImage.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));

        AutoSizeLabel titleLabel = new AutoSizeLabel(requireContext(), getString(R.string.bridge_smart_control_a_game_changer_453609aac5f1e4), Color.BLACK, R.font.montserrat_bold, 24);
        titleLabel.setSingleLine(false);
        titleLabel.setId(View.generateViewId());
        rootLayout.addView(titleLabel);
        titleLabel.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -2));

        AutoSizeLabel descLabel = new AutoSizeLabel(requireContext(), getString(R.string.activate_smart_control_on_your_bridge_to_access_ad), Color.BLACK, R.font.montserrat_light, 16);
        descLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        descLabel.setId(View.generateViewId());
        descLabel.setSingleLine(false);
        rootLayout.addView(descLabel);
        descLabel.setLayoutParams(new ConstraintLayout.LayoutParams(0, -2));

        maybeLaterButton = new LoaderButton(requireContext(), getString(R.string.maybe_later), Color.WHITE, AppDelegate.getInstance().appColor, rootLayout, 0.85f);
        maybeLaterButton.setId(View.generateViewId());
        maybeLaterButton.setOnClickListener(new ActionClickListener(this, 0));

        // Starts with the maybe later text; updateBridgeState at the end of this method replaces
        // it.
        secondaryButton = new LoaderButton(requireContext(), getString(R.string.maybe_later), AppDelegate.getInstance().appColor, Color.WHITE, rootLayout, 0.92f);
        secondaryButton.setId(View.generateViewId());
        secondaryButton.setOnClickListener(new ActionClickListener(this, 1));

        deviceImage = new ImageView(requireContext());
        deviceImage.setId(View.generateViewId());
        deviceImage.setImageResource(R.drawable.bridge_smart_control_1);
        deviceImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        deviceImage.setOnClickListener(new ActionClickListener(this, 2));
        rootLayout.addView(deviceImage);
        deviceImage.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));

        // sides: 1 left, 2 right, 3 top, 4 bottom; 0 is the parent
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);

        // The header sits an action-bar height below the top and takes 90% of the root's width and
        // 20% of its height.
        constraintSet.constrainWidth(headerImage.getId(), 0);
        constraintSet.connect(
                headerImage.getId(), 3, 0, 3, AppDelegate.getInstance().getActionBarHeight());
        constraintSet.constrainPercentWidth(headerImage.getId(), .9f);
        constraintSet.constrainPercentHeight(headerImage.getId(), .2f);


        constraintSet.connect(titleLabel.getId(), 3, headerImage.getId(), 4);
        constraintSet.connect(descLabel.getId(), 3, titleLabel.getId(), 4, DimensionUtils.dpToPx(20));
        constraintSet.connect(descLabel.getId(), 1, 0, 1, DimensionUtils.dpToPx(20));
        constraintSet.connect(descLabel.getId(), 2, 0, 2, DimensionUtils.dpToPx(20));

        // The device image has width and height 0 and is tied between the description and the
        // maybe later button, with 8 dp gaps and 20 dp side margins, so it fills the space left
        // between them.
        constraintSet.connect(deviceImage.getId(), 3, descLabel.getId(), 4, DimensionUtils.dpToPx(8));
        constraintSet.connect(deviceImage.getId(), 1, 0, 1, DimensionUtils.dpToPx(20));
        constraintSet.connect(deviceImage.getId(), 2, 0, 2, DimensionUtils.dpToPx(20));
        constraintSet.connect(deviceImage.getId(), 4, maybeLaterButton.getId(), 3, DimensionUtils.dpToPx(8));

        constraintSet.applyTo(rootLayout);

        // Restarts the image cycle from bridge_smart_control_1.
        imageIndex = 1;

        // reflect outside state (auto refresh will update that later) but for now it will do
        boolean connected = bridgeState != null && bridgeService != null;
        // The saved state is used only when both the profile product and a bridge device are
        // present; otherwise UNKNOWN is shown.
        SmartControlState smartControlState = connected ? bridgeState.smartControlState : SmartControlState.UNKNOWN;
        updateBridgeState(smartControlState, false);
        setDeviceInfoListening(true);
    }
}
