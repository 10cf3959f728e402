/*
 * Bottom sheet that reports an error or status and offers one follow-up action. A screen is built
 * either from an error type, which starts with the failure animation, or from a title, animation
 * and message, which leaves errorType at NO_ERROR. onViewCreated copies errorType into
 * currentState and maps it through BridgeStateMapper.ordinal to the texts, images and button label
 * shown. onPositiveClick dismisses the sheet and maps currentState the same way to pick a
 * permission request, store page, firmware update or follow-up screen. Because currentState is
 * only set in onViewCreated, a click before the view exists does nothing beyond dismissing.
 */
package app.ui.status;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.CarListManager;

import com.privobex.bridge.R;

import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.app.MainActivity;

import app.bluetooth.TransitionType;

import app.bridge.device.Car;

import app.bridge.firmware.FirmwareUpdater;

import app.bridge.ui.VersionInfoFragment;

import app.header.BottomSheetFragment;

import app.scan.CarFlowController;

import java.util.Collections;

import state.BridgeStateMapper;

public final class StatusFragment extends BottomSheetFragment {
    public static final int NO_ERROR = 0;
    public int errorType;

    /**
     * Set from errorType once the view is created and read by onPositiveClick; stays NO_ERROR for
     * message-built screens.
     */
    public int currentState = 0;

    /**
     * Not assigned anywhere in this class, so only a caller that sets this public field before the
     * view is created changes the subtitle through it.
     */
    public String message2;

    public StatusFragment(int errorType) {
        super();
        this.animationRes = R.raw.task_failure;
        this.errorType = errorType;
        this.message = null;
    }

    /**
     * errorType keeps its default of NO_ERROR here, so onViewCreated skips the type switch and a
     * click only dismisses.
     */
    public StatusFragment(String title, int payload, String message2) {
        super(title, payload, message2);
    }

    public static void showErrorType(final int errorType) {
        final StatusFragment statusFragment = new StatusFragment(errorType);
        StatusFragment.showScreen(statusFragment);
    }

    public static void showErrorMessage(String message) {

        // Being static, it takes the title string from the main activity's resources held by
        // AppDelegate rather than from a fragment context.
        String title = AppDelegate.getInstance().mainActivity.getResources().getString(R.string.Error);
        final StatusFragment statusFragment = new StatusFragment(title, R.raw.task_failure, message);
        StatusFragment.showScreen(statusFragment);
    }

    public static void showScreen(final StatusFragment statusFragment) {
        // Every screen goes through AppDelegate with the UP_DOWN transition and a null third
        // argument.
        AppDelegate.getInstance().runWithTransition(statusFragment, TransitionType.UP_DOWN, null);
    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (errorType != NO_ERROR) {
            currentState = errorType;
            loadingView.setSpeed(1.0F);
            // -65536 is opaque red (0xFFFF0000) as an ARGB int; the title stays red whichever
            // branch runs.
            titleView.setTextColor(-65536);
            // The switch is on the mapped ordinal, while the inner branches below compare the raw
            // errorType. Branches that call setupMessage also relabel the header's text label; the
            // others change only texts and animation.
            switch (BridgeStateMapper.ordinal(errorType)) {
                default:
                    break;
                case 1:
                    titleView.setText(getString(R.string.Error));
                    subtitleView.setText(getString(R.string.there_was_a_problem_with_your_request_please_try_a));
                    break;
                case 7:
                    titleView.setText(getString(R.string.Camera));
                    subtitleView.setText(getString(R.string.please_grant_camera_permission_to_scan_barcode));
                    setupMessage();
                    headerView.getTextLabel().setText(getString(R.string.OK));
                    break;
                case 8:
                case 10:
                    // The animation is hidden by alpha rather than removed, and an image built in
                    // code takes its place through setContentView.
                    loadingView.setAlpha(0);
                    ImageView view1 = new ImageView(requireContext());
                    view1.setImageResource(R.drawable.bridge_intro);
                    view1.setId(View.generateViewId());
                    view1.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // Height is 15% of the y of AppDelegate's available size, truncated by the
                    // cast: a y of 2000 px gives 300 px, while the width fills the parent.
                    view1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (0.15f * AppDelegate.getInstance().getAvailableSize(true).y)));
                    setContentView(view1);
                    titleView.setText(getString(R.string.Bridge));
                    if (errorType == 9) {
                        subtitleView.setText(getString(R.string.bridge_is_not_responding_you_may_need_to_install_t));
                    } else {
                        subtitleView.setText(getString(R.string.you_need_to_update_the_firmware_to_use_this_featur));
                    }

                    setupMessage();
                    headerView.getTextLabel().setText(getString(R.string.Update));
                    break;
                case 9:
                    loadingView.setAnimation(R.raw.info);
                    titleView.setText(getString(R.string.app_name));
                    subtitleView.setText(getString(R.string.there_is_a_newer_version_of_this_app_available_ple));
                    setupMessage();
                    headerView.getTextLabel().setText(getString(R.string.OK));
                    break;
                case 13:
                case 14: {
                    loadingView.setAlpha(0);
                    ImageView view2 = new ImageView(requireContext());
                    view2.setImageResource(R.drawable.bridge_icon_smart_control);
                    view2.setId(View.generateViewId());
                    view2.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    view2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (0.15f * AppDelegate.getInstance().getAvailableSize(true).y)));
                    setContentView(view2);
                    titleView.setText(getString(R.string.Smart_Control));
                    // Only type 14 (ordinal 13) gets the button label; type 15 (ordinal 14) shows
                    // the bridge-connection hint alone.
                    if (errorType == 14) {
                        subtitleView.setText(getString(R.string.you_need_to_deactivate_smart_control_on_this_devic));
                        setupMessage();
                        headerView.getTextLabel().setText(getString(R.string.Deactivate));
                    } else {
                        subtitleView.setText(getString(R.string.no_bridge_connection_make_sure_your_bridge_is_near));
                    }
                    break;
                }
                case 6:
                    titleView.setText(getString(R.string.sound_module));
                    subtitleView.setText(getString(R.string.detected_sound_module_is_not_compatible));
                    setupMessage();
                    headerView.getTextLabel().setText(getString(R.string.Update));
                    break;
                case 11:
                    titleView.setText(getString(R.string.power_control));
                    subtitleView.setText(getString(R.string.pairing_hold_plus_minus));
                    setupMessage();
                    headerView.getTextLabel().setText(getString(R.string.try_again));
                    break;
                case 3:
                    // Only the subtitle is set and the title is not changed here; ordinal 4 below
                    // likewise sets only the title.
                    subtitleView.setText(getString(R.string.no_bridge_connection_make_sure_your_bridge_is_near));
                    break;
                case 12:
                    titleView.setText(getString(R.string.Pairing));
                    subtitleView.setText(getString(R.string.to_ensure_a_successful_reconnection_please_follow_));
                    subtitleView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                    break;
                case 2:
                    loadingView.setAnimation(R.raw.no_internet);
                    loadingView.setSpeed(1);
                    loadingView.setScaleX(1.1f);
                    loadingView.setScaleY(1.1f);
                    titleView.setText(getString(R.string.no_internet_connection));
                    subtitleView.setText(getString(R.string.please_check_your_internet_connection_and_try_agai));
                    break;
                case 4:
                    titleView.setText(getString(R.string.Car));
                    break;
                case 5:
                    titleView.setText(getString(R.string.no_sound_module_connection));
                    subtitleView.setText(getString(R.string.make_sure_your_sound_module_powered_on));
                    break;
                case 15:
                    loadingView.setAnimation(R.raw.info);
                    titleView.setText(getString(R.string.location_service));
                    subtitleView.setText(getString(R.string.location_service_background_permission));
                    setupMessage();
                    headerView.getTextLabel().setText(getString(R.string.enable));
                    break;
            }
        }
        // Runs after the switch, so a caller-set message2 overrides any subtitle picked above.
        if (message2 != null) subtitleView.setText(this.message2);
    }

    @Override
    public final void onPositiveClick() {
        super.onPositiveClick();
        // Dismissal happens on every click, including NO_ERROR screens and ordinals with no case
        // below, such as 1 to 5, 11, 12 and 14.
        dismiss();
        if (currentState == NO_ERROR) {
            return;
        }
        switch (BridgeStateMapper.ordinal(currentState)) {
            default:
                break;
            case 7:
                // Ordinals 7 and 15 pass different request values to
                // MainActivity.requestPermission, matching the camera and background-location
                // texts shown for them.
                MainActivity.requestPermission(64, null);
                break;
            case 9:
                try {
                    // The market scheme opens a store app for this package; when no activity
                    // handles it, ActivityNotFoundException leads to the https store page with the
                    // same id.
                    final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + AppDelegate.appContext.getPackageName()));
                    this.startActivity(intent);
                } catch (final ActivityNotFoundException ex) {
                    final Intent fallbackIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + AppDelegate.appContext.getPackageName()));
                    this.startActivity(fallbackIntent);
                }
                break;
            case 8:
                // The car picked in the flow wins; without one, the product comes from the active
                // car of CarListManager.
                FirmwareUpdater.getInstance().start(Collections.<String>singletonList("bridge_firmware"),
                        CarFlowController.getInstance().hasSelectedCar() ? CarFlowController.getInstance().selectedCar.getSettings() : CarListManager.getInstance().activeCar.activeProduct.getSettings(),
                        false);
                break;
            case 6:
                // Unlike ordinal 8, the sound module update always uses the active car's product
                // settings.
                FirmwareUpdater.getInstance().start(Collections.<String>singletonList("soundmodule_firmware"), CarListManager.getInstance().activeCar.activeProduct.getSettings(), false);
                break;
            case 10:
                // Ordinal 10 shares the bridge image screen with 8 but opens the version info
                // screen instead of starting an update.
                AppDelegate.getInstance().runWithTransition(new VersionInfoFragment(), TransitionType.UP_DOWN, null);
                break;
            case 15:
                MainActivity.requestPermission(256, null);
                break;
            case 13:
                // Reached only for ordinal 13; ordinal 14 shares the screen in onViewCreated but
                // has no action here.
                CarFlowController.getInstance().openSmartControl(CarListManager.getInstance().activeCar, CarListManager.getInstance().activeCar.activeProduct);
                break;
        }
    }

}
