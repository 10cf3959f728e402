/*
 * Drives the license-entry scan screen that activates a license on a connected bridge.
 * checkScanReady puts the footer into an "activating license" wait. startScanning rejects input
 * equal to the bridge's own serial number. A bridge notification arriving through handleNewIntent
 * reloads the bridge's products for the pending car, marks the product's smart control active,
 * adds the bridge to the car and moves to ScanDone. setScanState adds per-state UI on top of the
 * base transitions, and registerReceivers ties licenseReceiver to the base registration.
 */
package app.scan;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.bridge.BridgeDevice;
import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import app.bridge.device.Car;
import app.bridge.config.Product;
import app.bridge.config.ProfileProduct;
import app.bridge.config.RfDevice;
import app.bridge.config.SmartControlState;
import activesound.DispatchRunnable;
import app.player.IndicatorState;

import java.util.List;
import java.util.Objects;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class LicenseActivationFragment extends LicenseScanFragment {
    public static final int RESULT_NONE = 0;
    /**
     * Built with code 13 and this fragment; it is registered only between registerReceivers(true)
     * and registerReceivers(false).
     */
    public final app.writer.BroadcastReceiverAdapter licenseReceiver=new app.writer.BroadcastReceiverAdapter(13, this);

    public LicenseActivationFragment(ProfileProduct product, RfDevice rfDevice) {
        super( product, rfDevice);

    }

    @Override
    public final void onLayoutAttached(ConstraintLayout layout)
    {
        super.onLayoutAttached( layout);
        // super.onLayoutAttached must run first so the label exists; the literal "xxxxxx" in its
        // text is replaced by the product's display name.
        inputHintLabel.setText(inputHintLabel.getText().toString().replace("xxxxxx", product.getDisplayName()));
    }

    @Override
    public final void handleNewIntent(Intent intent)
    {
        if( intent.getParcelableExtra("object")instanceof BridgeDevice)
        {
            Car car = CarFlowController.getInstance().pendingProfile;
            BridgeDevice bridgeDevice= intent.getParcelableExtra("object");
            // Acts only on the bridge this screen scanned, and only while a pending car profile
            // exists.
            if(bridgeDevice!=null && bridgeDevice.equals(this.scanResult) && car!=null)
            {
                // Products are loaded for the car first so that getProduct can find the matching
                // product class.
                bridgeDevice.loadProducts(car);

                ProfileProduct profileProduct = bridgeDevice.getProduct(product.getClass());
                if (profileProduct == null) {
                    return;
                }

                // Products whose smart control is NOT_SUPPORTED keep that state; all others are
                // marked ACTIVE.
                if (profileProduct.smartControlState != SmartControlState.NOT_SUPPORTED) {
                    profileProduct.setSmartControlState(SmartControlState.ACTIVE);
                }

                car.addDevice(bridgeDevice);
                setScanState(ScanViewState.ScanViewStateScanDone, true, null);
            }
        }
    }

    @Override
    public final void registerReceivers(boolean isRegister)
    {
        super.registerReceivers(isRegister);
        if (isRegister)
        {
            // Listens on the local broadcast action "bridge license notification".
            LocalBroadcastManager.getInstance(AppDelegate.appContext).registerReceiver(licenseReceiver, new IntentFilter("bridge license notification"));

        }
        else
        {
            LocalBroadcastManager.getInstance(AppDelegate.appContext).unregisterReceiver(licenseReceiver);
        }
    }

    @Override
    public final void setScanState(ScanViewState nextState, boolean animated, Runnable endAction)
    {
        // The base call updates scanState first; the branches below read scanState, not nextState.
        super.setScanState(nextState, animated, endAction);

        // A duration of 0 makes each change take effect at once when not animated.
        int duration = animated ? 500 : 0;
        if (scanState == ScanViewState.ScanViewStateInit) {
            scanTitle.setText(getString(R.string.please_keep_your_bridge_connected));
        }
        else if (scanState == ScanViewState.ScanViewStateScan) {
            this.animateProgress(duration, 0.001f);
            inputHintLabel.animate().alpha(0).setDuration(duration).start();
            licenseInput.setEnabled(false);
            cameraButton.animate().alpha(0).setDuration(duration).start();
            // The input background must be a GradientDrawable with a color state list;
            // requireNonNull throws if it has none.
            ColorStateList colorState = ((GradientDrawable) licenseInput.getBackground()).getColor(); Objects.requireNonNull(colorState);
            int color = colorState.getDefaultColor();

            // Fades the input's background "Color" property from its current default color to
            // transparent.
            ObjectAnimator animator = ObjectAnimator.ofArgb(((GradientDrawable) licenseInput.getBackground()), "Color", color, Color.TRANSPARENT);
            animator.setDuration(duration);
            animator.start();
            helpLabel.animate().alpha(0).scaleX(0.00001f).scaleY(0.00001f).setDuration(duration).start();
            // endAction is attached only to the title fade, so it runs once after the scan-start
            // animations.
            scanTitle.animate().alpha(0).setDuration(duration).withEndAction(endAction).start();
        }
        else if (scanState == ScanViewState.ScanViewStateScanFailed) {
            scanTitle.setTextColor(Color.RED);
            footerView.applyState(IndicatorState.INIT, true, new androidx.activity.r_2(this, 23, endAction));
        } else if (scanState == ScanViewState.ScanViewStateScanDone) {

            // Precondition: pendingProfile must be set here, because findProductByClass is called
            // on it directly.
            final Car car = CarFlowController.getInstance().pendingProfile;
            final ProfileProduct remoteProduct = car.findProductByClass(product.getClass());
            if (remoteProduct != null && scanResult instanceof BridgeDevice) {
                footerView.applyStateWithText(IndicatorState.WAIT, getString(R.string.activating_smart_control), true, null);
                // While the flow is active and the product is not yet ACTIVE, the method sets
                // flags 15, sends the product command and returns before the success text is
                // shown.
                if (CarFlowController.getInstance().isActive && remoteProduct.smartControlState != SmartControlState.ACTIVE) {
                    BridgeDevice bluetoothDevice = (BridgeDevice) scanResult;
                    bluetoothDevice.pendingFlags = 15;
                    bluetoothDevice.sendProductCommand( product, true);
                    return;
                }
            }

            scanTitle.setTextColor(getResources().getColor(R.color.customGreen, AppDelegate.getInstance().getTheme()));
            scanTitle.setText(getString(R.string.license_successfully_activated));
            footerView.applyState(IndicatorState.INIT, true, new androidx.activity.o(this, duration, endAction, 9));
        }
    }

    @Override
    public final boolean checkScanReady() {

        super.checkScanReady();

        footerView.applyStateWithText(IndicatorState.WAIT, getString(R.string.activating_license), true, new DispatchRunnable(17, this));

        // Returns true whatever the base check returned.
        return true;
    }

    @Override
    public final void startScanning(int state, Product product, Runnable restartDelay, String serial, List<String> remoteControlNames) {

        // serial must not be null. Entering the bridge's own serial number fails the scan; any
        // other serial is passed on with remote control names set to null.
        if (serial.equals(this.scanResult.serialNumber)) {
            scanTitle.setText(getString(R.string.you_have_entered_bridge_serial_number_please_check));
            setScanState(ScanViewState.ScanViewStateScanFailed, true, null);
        } else {
            super.startScanning(state, product, restartDelay, serial, null);
        }
    }
}
