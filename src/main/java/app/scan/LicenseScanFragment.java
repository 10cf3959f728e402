/*
 * Builds a license-entry screen in code and tracks a device scan for the product it was given.
 * onLayoutAttached adds the views in a fixed order: preview image, input area, camera preview,
 * camera button, help section, continue button and a white footer. It then puts everything in the
 * Init state and registers two local broadcast receivers, which onDestroyView unregisters. Typing
 * runs through onTextChanged, which formats the text and calls validateLicense at full length;
 * that check stores the serial and starts a connectivity check. Scan progress moves through
 * setScanState, driven by handleScanResult, while the PRODUCT_AVAILABLE bit of stateFlags2 gates
 * checkScanReady and startScanning.
 */
package app.scan;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.animation.AnimatorCallbackListener;
import app.header.BottomSheetFragment;
import app.header.SheetListener;
import app.bluetooth.TransitionType;
import app.bridge.config.Product;
import app.bridge.config.ProfileProduct;
import app.bridge.config.RfDevice;
import app.bridge.ui.ResultConsumer;
import app.inputlayout.AnimationUpdateListener;
import app.inputlayout.ForwardTouchListener;
import app.player.AutoSizeLabel;
import app.player.CameraPreviewHost;
import app.player.CameraPreviewLayout;
import app.player.FilterEditText;
import app.player.InputCallback;
import app.player.LoaderButton;
import app.player.LoadingOverlayView;
import app.ui.status.StatusFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.constraintlayout.widget.ConstraintSet;
import app.util.DimensionUtils;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

import java.util.List;

public abstract class LicenseScanFragment extends CustomFragment implements TextWatcher,
        CameraPreviewHost, SheetListener, InputCallback {

    public static final int DEFAULT_FLAGS = 0b0000;
    /**
     * Bit tested against stateFlags2: while it is set, checkScanReady returns false and
     * startScanning shows an error instead of scanning.
     */
    private static final int PRODUCT_AVAILABLE = 1;

    public AutoSizeLabel scanTitle;
    public AutoSizeLabel helpLabel;
    public FilterEditText licenseInput;
    public AutoSizeLabel inputHintLabel;
    public CameraPreviewLayout scanView;
    public ImageView cameraButton;
    public ConstraintLayout inputContainer;
    public ConstraintLayout helpContainer;
    public ImageView previewImage;
    public LoaderButton continueButton;
    public LoadingOverlayView footerView;
    public ValueAnimator progressAnimator;
    public ValueAnimator layoutAnimator;
    /**
     * Supplies the preview icon and receives the typed serial in validateLicense; both fields are
     * fixed at construction.
     */
    public final ProfileProduct product;
    /**
     * Device that incoming broadcasts are compared against in handleScanResult; checkScanReady
     * reads its bluetoothDevice to decide readiness.
     */
    public final RfDevice scanResult;
    public ScanViewState scanState;
    /**
     * Bit field tested with PRODUCT_AVAILABLE; startScanning clears every bit to 0 before it posts
     * a scan step.
     */
    public int stateFlags2;
    /**
     * Set to 11 in buildLicenseInput to match the XXX-XXX-XXX hint; onTextChanged caps the input
     * at this length and isValidLicense requires it exactly.
     */
    public int licenseLength;

    /**
     * Registered for "RFDeviceConnectionStateChanged" in registerReceivers; deviceInfoReceiver
     * below is registered for "RFDeviceInfoChanged".
     */
    public final ScanEventReceiver connectionReceiver = new ScanEventReceiver(this, 0);
    public final ScanEventReceiver deviceInfoReceiver = new ScanEventReceiver(this, 1);

    public LicenseScanFragment(ProfileProduct product, RfDevice scanResult) {
        this.product = product;
        this.scanResult = scanResult;
    }

    @Override
    public void onLayoutAttached(ConstraintLayout layout) {
        // Both sizes are 0 (match constraint), so the width comes from the 0.85 percent and the
        // height from the 2:1 ratio. ConstraintSet side constants here are 1 LEFT, 2 RIGHT, 3 TOP
        // and 4 BOTTOM, with 0 meaning the parent.
        previewImage = new ImageView(getContext());
        previewImage.setId(View.generateViewId());
        previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        previewImage.setImageResource(this.product.getListIconResId());
        rootLayout.addView(previewImage);
        previewImage.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        ConstraintSet constraint = new ConstraintSet();
        constraint.clone(rootLayout);
        constraint.connect(previewImage.getId(), 3, 0, 3);
        constraint.connect(previewImage.getId(), 4, 0, 4);
        constraint.centerHorizontally(previewImage.getId(), 0);
        constraint.constrainPercentWidth(previewImage.getId(), 0.85f);
        constraint.setDimensionRatio(previewImage.getId(), "2:1");
        constraint.setVerticalBias(previewImage.getId(), 0.2f);
        constraint.applyTo(rootLayout);

        // Must run before the camera preview and camera button, because both are constrained to
        // inputContainer and licenseInput, which this call creates.
        buildLicenseInput();
        // Full width, stretched from the parent top to the top of inputContainer, and transparent
        // until a state makes it visible.
        scanView = new app.player.CameraPreviewLayout(requireContext(), this);
        scanView.setId(View.generateViewId());
        scanView.setAlpha(0f);
        rootLayout.addView(scanView);
        scanView.setLayoutParams(new ConstraintLayout.LayoutParams(-1, 0));
        ConstraintSet scanViewConstraint = new ConstraintSet();
        scanViewConstraint.clone(rootLayout);
        scanViewConstraint.connect(scanView.getId(), 3, 0, 3);
        scanViewConstraint.connect(scanView.getId(), 4, inputContainer.getId(), 3);
        scanViewConstraint.applyTo(rootLayout);

        // Wrap-content width, height set to 20 percent of inputContainer and kept square by the
        // 1:1 ratio, placed 8dp below the license field.
        cameraButton = new ImageView(requireContext());
        cameraButton.setBackgroundColor(Color.TRANSPARENT);
        cameraButton.setId(View.generateViewId());
        cameraButton.setImageResource(R.drawable.icon_camera);
        cameraButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        inputContainer.addView(cameraButton);
        cameraButton.setLayoutParams(new ConstraintLayout.LayoutParams(-2, 0));
        constraint = new ConstraintSet();
        constraint.clone(inputContainer);
        constraint.connect(cameraButton.getId(), 3, licenseInput.getId(), 4,
                DimensionUtils.dpToPx(8));
        constraint.centerHorizontally(cameraButton.getId(), 0);
        constraint.constrainPercentHeight(cameraButton.getId(), 0.2f);
        constraint.setDimensionRatio(cameraButton.getId(), "1:1");
        constraint.applyTo(inputContainer);
        cameraButton.setOnClickListener(new ClickHandler(this, 2));
        // Needs inputContainer to exist, because the help container is anchored to its bottom
        // edge.
        buildHelpSection();
        continueButton = new LoaderButton(requireContext(), getString(R.string.Continue), AppDelegate.getInstance().appColor, -1, rootLayout, 0.92f);
        continueButton.setOnClickListener(new ClickHandler(this, 0));
        // Added after the input and help containers and covering from the top of inputContainer to
        // the bottom of the parent, so in default child drawing order it sits above them.
        footerView = new LoadingOverlayView(requireContext());
        footerView.setBackgroundColor(Color.WHITE);
        footerView.setId(View.generateViewId());
        rootLayout.addView(footerView);
        footerView.setLayoutParams(new ConstraintLayout.LayoutParams(-1, 0));
        constraint = new ConstraintSet();
        constraint.clone(rootLayout);
        constraint.connect(footerView.getId(), 3, inputContainer.getId(), 3);
        constraint.connect(footerView.getId(), 4, 0, 4);
        constraint.applyTo(rootLayout);
        // Applied without animation so every view starts hidden; onStart then moves Init to Ready
        // with animation.
        setScanState(ScanViewState.ScanViewStateInit, false, null);
        registerReceivers(true);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Only the Init state advances, so a restart after the scan has progressed keeps its
        // current state.
        if (scanState == ScanViewState.ScanViewStateInit)
            setScanState(ScanViewState.ScanViewStateReady, true, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registerReceivers(true) call at the end of onLayoutAttached.
        registerReceivers(false);
    }

    public void onProductsReceived(Product disconnectedDevice,
                                   List<Product> newDevices){}

    @Override
    public final void onSheetShown(BottomSheetFragment sheet, int index){}

    /**
     * Ignores intents whose "object" extra is not an RfDevice, including a missing extra. It also
     * needs a selected car and a device equal to scanResult. A repeated result after ScanDone is
     * dropped; otherwise a null bluetoothDevice means failure and a present one means done,
     * followed by a readiness check.
     */
    public void handleScanResult(Intent intent){
        if (!(intent.getParcelableExtra( "object") instanceof RfDevice))
            return;
        RfDevice result = intent.getParcelableExtra(
                "object");
        if (result != null && CarFlowController.getInstance().selectedCar != null) {
            if (result.equals(scanResult)) {
                if (scanState == ScanViewState.ScanViewStateScanDone) {
                    return;
                }
                if (result.bluetoothDevice == null) {
                    setScanState(ScanViewState.ScanViewStateScanFailed, true, null);
                } else {
                    setScanState(ScanViewState.ScanViewStateScanDone, true, null);
                    checkScanReady();
                }
            }
        }
    }

    public void openHelp(String helpKey){
        // A null key falls back to "help_scan".
        if(helpKey == null)
            helpKey = "help_scan";
        AppDelegate.getInstance().runWithTransition(new VideoListFragment(helpKey), TransitionType.UP_DOWN, null);
    }

    /**
     * The help container spans from the bottom of inputContainer to the parent bottom. The title
     * sits at its top with 20dp margins on the top, left and right, and the "need help" label sits
     * 20dp below the title with the same side margins.
     */
    public void buildHelpSection(){
        helpContainer = new ConstraintLayout(requireContext());
        helpContainer.setId(View.generateViewId());
        rootLayout.addView(helpContainer);
        helpContainer.setLayoutParams(new ConstraintLayout.LayoutParams(-1, 0));
        ConstraintSet constraint = new ConstraintSet();
        constraint.clone(rootLayout);
        constraint.connect(helpContainer.getId(), 3, inputContainer.getId(), 4);
        constraint.connect(helpContainer.getId(), 4, 0, 4);
        constraint.applyTo(rootLayout);
        scanTitle = new AutoSizeLabel(requireContext(), "", Color.BLACK, R.font.montserrat_regular, 19);
        scanTitle.setId(View.generateViewId());
        scanTitle.setSingleLine(false);
        helpContainer.addView(scanTitle);
        scanTitle.setLayoutParams(new ConstraintLayout.LayoutParams(0, -2));
        helpLabel = new AutoSizeLabel(requireContext(), getString(R.string.need_help),
                AppDelegate.getInstance().appColor, R.font.montserrat_regular, 15);
        helpLabel.setId(View.generateViewId());
        helpContainer.addView(helpLabel);
        helpLabel.setLayoutParams(new ConstraintLayout.LayoutParams(0, -2));
        constraint = new ConstraintSet();
        constraint.clone(helpContainer);
        constraint.connect(scanTitle.getId(), 3, 0, 3, DimensionUtils.dpToPx(20));
        constraint.connect(scanTitle.getId(), 1, 0, 1, DimensionUtils.dpToPx(20));
        constraint.connect(scanTitle.getId(), 2, 0, 2, DimensionUtils.dpToPx(20));
        constraint.connect(helpLabel.getId(), 3, scanTitle.getId(), 4, DimensionUtils.dpToPx(20));
        constraint.connect(helpLabel.getId(), 1, 0, 1, DimensionUtils.dpToPx(20));
        constraint.connect(helpLabel.getId(), 2, 0, 2, DimensionUtils.dpToPx(20));
        constraint.applyTo(helpContainer);
        helpLabel.setOnClickListener(new ClickHandler(this, 1));
    }

    /**
     * Records the state first. The duration is 500ms when animated and 1ms otherwise. Only Init,
     * Ready and ScanDone change views here; any other state is just stored.
     */
    public void setScanState(ScanViewState state,  boolean animated, Runnable endAction){
        scanState = state;
        int duration = animated ? 500 : 1;
        // Init resets the screen: the preview image goes to full width, centred vertically, at
        // scale 2 and invisible. The title is cleared at scale 3, the help label is shrunk to
        // almost zero scale, and every input view is made transparent.
        if(state == ScanViewState.ScanViewStateInit){
            titleView.setAlpha(0f);
            titleView.setScaleX(1f);
            titleView.setScaleY(1f);
            ConstraintSet constraint = new ConstraintSet();
            constraint.clone(rootLayout);
            constraint.constrainPercentWidth(previewImage.getId(), 1f);
            constraint.setVerticalBias(previewImage.getId(), 0.5f);
            constraint.applyTo(rootLayout);
            previewImage.setScaleX(2f);
            previewImage.setScaleY(2f);
            previewImage.setAlpha(0f);
            inputHintLabel.setAlpha(0f);
            licenseInput.setAlpha(0f);
            scanView.setAlpha(0f);
            cameraButton.setAlpha(0f);
            helpLabel.setAlpha(0f);
            helpLabel.setScaleX(0.000001f);
            helpLabel.setScaleY(0.000001f);
            continueButton.setAlpha(0f);
            scanTitle.setText("");
            scanTitle.setTextColor(Color.BLACK);
            scanTitle.setAlpha(0f);
            scanTitle.setScaleX(3f);
            scanTitle.setScaleY(3f);
            rootLayout.requestLayout();
        }

        if(state == ScanViewState.ScanViewStateReady) {
            // The continue button stays hidden until the ScanDone state shows it.
            continueButton.setVisibility(View.INVISIBLE);
            // The full duration is used only when animated and the image is not already opaque.
            // For example, after Init (alpha 0) with animated true, the image grows from scale 2
            // to 1 over 500ms; if it is already at alpha 1, the step takes 1ms. The AnimationStep
            // then runs with the same duration and endAction.
            previewImage.animate().setDuration(animated && previewImage.getAlpha() != 1f ? duration : 1).
                    scaleX(1f).scaleY(1f).alpha(1f).withEndAction(new AnimationStep(this, duration, endAction, 1)).start();
        }

        if(state == ScanViewState.ScanViewStateScanDone){
            continueButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when the product and its serial number are set, the PRODUCT_AVAILABLE bit
     * is clear and scanResult has a bluetoothDevice. If the device is missing, it switches to the
     * Scan state and returns false. Every other case returns false without changing state.
     */
    public boolean checkScanReady(){
        if(product != null && product.serialNumber != null && (stateFlags2 & PRODUCT_AVAILABLE) == 0){
            if(scanResult.bluetoothDevice == null){
                setScanState(ScanViewState.ScanViewStateScan, true, null);
                return false;
            }
            else
                return true;
        }
        else
            return false;
    }

    public void startScanning(int mode, Product target,
                              Runnable runnable, String label, List<String> products){
        // With the bit clear, all flags are reset and a ScanStep carrying the arguments is posted
        // to the main activity's UI thread; otherwise only an error message is shown.
        if((stateFlags2 & PRODUCT_AVAILABLE) == 0) {
            stateFlags2 = 0;
            AppDelegate.getInstance().mainActivity.runOnUiThread(
                    new ScanStep(this, target, label, mode, products,
                            runnable, 0));
        } else {
            StatusFragment.showErrorMessage(getString(R.string.this_function_is_is_no_longer_available_in_this_se));
        }
    }

    public abstract void handleNewIntent(Intent intent);

    @Override
    public final void onSheetDismissed(BottomSheetFragment sheet, int index){
        // Closing a sheet re-runs the readiness check, which may switch to the Scan state.
        checkScanReady();
    }

    public void disconnectDevice(){
        CarFlowController.getInstance().showNextScreen();
    }

    public RfDevice getScanResult(){
        return scanResult;
    }

    /**
     * Builds the input area: a container 30 percent of root height at vertical bias 0.55. Inside
     * it, the field is 80 percent wide and 30 percent of the container high, centred, and the hint
     * label sits 10dp above the field with 20dp side margins. It also sets licenseLength, the hint
     * and the allowed characters.
     */
    public void buildLicenseInput(){
        inputContainer = new ConstraintLayout(requireContext());
        inputContainer.setId(View.generateViewId());
        rootLayout.addView(inputContainer);
        inputContainer.setLayoutParams(new ConstraintLayout.LayoutParams(-1, 0));
        ConstraintSet constraint = new ConstraintSet();
        constraint.clone(rootLayout);
        constraint.connect(inputContainer.getId(), 3, 0, 3);
        constraint.connect(inputContainer.getId(), 4, 0, 4);
        constraint.constrainPercentHeight(inputContainer.getId(), 0.3f);
        constraint.setVerticalBias(inputContainer.getId(), 0.55f);
        constraint.applyTo(rootLayout);
        licenseInput = new app.player.FilterEditText(requireContext(), this);
        licenseInput.setId(View.generateViewId());
        licenseInput.addTextChangedListener(this);
        inputContainer.addView(licenseInput);
        licenseInput.setLayoutParams(new ConstraintLayout.LayoutParams(0, -2));
        int padding = DimensionUtils.dpToPx(20);
        licenseInput.setPadding(padding, padding, padding, padding);
        constraint = new ConstraintSet();
        constraint.clone(inputContainer);
        constraint.centerHorizontally(licenseInput.getId(), 0);
        constraint.constrainPercentWidth(licenseInput.getId(), 0.8f);
        constraint.constrainPercentHeight(licenseInput.getId(), 0.3f);
        constraint.connect(licenseInput.getId(), 3, 0, 3);
        constraint.connect(licenseInput.getId(), 4, 0, 4);
        constraint.setVerticalBias(licenseInput.getId(), 0.5f);
        constraint.applyTo(inputContainer);
        inputHintLabel = new AutoSizeLabel(requireContext(), getString(R.string.please_enter_xxxxxx_license),
                Color.BLACK, R.font.montserrat_light, 16);
        inputHintLabel.setId(View.generateViewId());
        inputContainer.addView(inputHintLabel);
        inputHintLabel.setLayoutParams(new ConstraintLayout.LayoutParams(0, -2));
        constraint = new ConstraintSet();
        constraint.clone(inputContainer);
        constraint.connect(inputHintLabel.getId(), 1, 0, 1, DimensionUtils.dpToPx(20));
        constraint.connect(inputHintLabel.getId(), 4, licenseInput.getId(),
                3, DimensionUtils.dpToPx(10));
        constraint.connect(inputHintLabel.getId(), 2, 0, 2, DimensionUtils.dpToPx(20));
        constraint.applyTo(inputContainer);
        rootLayout.setOnTouchListener(new ForwardTouchListener(15, this));
        licenseLength = 11;
        licenseInput.setHint("XXX-XXX-XXX");
        // Lower-case letters pass this filter, but onTextChanged upper-cases the text, which
        // isValidLicense requires.
        licenseInput.setInputFilter("ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890abcdefghijklmnopqrstuvwxyz-");
    }

    /**
     * Cancels any running layout animation first, so two animators never write the same params.
     * The animation interpolates from the current percentWidth and verticalBias to the targets
     * over a 0..1 fraction. previewImage's layout params must be ConstraintLayout.LayoutParams.
     */
    public final void animateLayoutParams(float toPercentWidth, float toVerticalBias, int duration, AnimationStep endStep){
        if (this.layoutAnimator != null && this.layoutAnimator.isRunning()) {
            this.layoutAnimator.cancel();
        }
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)previewImage.getLayoutParams();

        float currentA = params.matchConstraintPercentWidth;
        float currentB = params.verticalBias;
        this.layoutAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        // params is the object held by previewImage, so the listener's writes to it change the
        // live layout at each fraction.
        this.layoutAnimator.addUpdateListener(new LayoutUpdateListener(this, params, currentA, toPercentWidth, currentB, toVerticalBias));
        this.layoutAnimator.setDuration((long)duration);
        this.layoutAnimator.addListener(new AnimatorCallbackListener(this, 8, endStep));
        this.layoutAnimator.start();
    }

    /**
     * Starts from the previous animator's value at the moment it was cancelled, or 0.5 on the
     * first call. For example, a 0.5-to-1.0 run cancelled at 0.8 makes the next run start at 0.8.
     */
    public final void animateProgress(int duration,float toProgress){
        if (this.progressAnimator != null && this.progressAnimator.isRunning()) {
            this.progressAnimator.cancel();
        }
        float fromProgress = this.progressAnimator != null ? ((Float)this.progressAnimator.getAnimatedValue()).floatValue() : 0.5F;
        this.progressAnimator = ValueAnimator.ofFloat(fromProgress, toProgress);
        this.progressAnimator.addUpdateListener(new AnimationUpdateListener(14, this));
        this.progressAnimator.setDuration((long)duration);
        this.progressAnimator.start();
    }

    /**
     * Checks length first, then that each character is an upper-case letter, digit or dash; the
     * labeled break leaves the block with valid false at the first bad character. Dash positions
     * are not checked: "ABC-123-XYZ" and "ABCDEFGHIJK" both pass, while "abc-123-xyz" fails.
     */
    public final boolean isValidLicense(String license) {
        boolean valid;
        check: {
            if (license.length() != this.licenseLength) {
                valid = false;
            } else {
                for(int i = 0; i < license.length(); ++i) {
                    if("ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890-".indexOf(license.charAt(i)) == -1) {
                        valid = false;
                        break check;
                    }
                }

                valid = true;
            }
        }

        return valid;
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    // Caps the input at the license length, upper-cases it and inserts dashes for the XXX-XXX-XXX pattern
    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count){
        FilterEditText length = this.licenseInput;
        int textLength = text.length();
        int maxLength = this.licenseLength;
        // Over-long text (for example, a paste) is cut to licenseLength; the setText re-enters
        // this method with the shorter text.
        if(textLength > maxLength) {
            length.setText(text.subSequence(0,maxLength));
            length.setSelection(this.licenseLength);
            return;
        } else {
            String current = text.toString();
            // True when the edit did not end at the end of the text, so formatting below runs only
            // for edits at the end. Example: typing X after the first character of "ABC-12" gives
            // current "AXBC-12" with start 1 and count 1. Since 1 < 6, the inserted X is removed
            // and the cursor goes back to index 1.
            if(start < current.length() - count) {
                length.setText(current.substring(0,start) + current.substring(start + count));
                length.setSelection(start);
                return;
            } else {
                if(text.length() == this.licenseLength) {
                    // The listener is detached while upper-casing so that setText does not call
                    // this method again before validation.
                    length.removeTextChangedListener(this);
                    length.setText(text.toString().toUpperCase());
                    length.addTextChangedListener(this);
                    length.setSelection(text.length());
                    this.validateLicense(length);
                    return;
                }

                AppDelegate.getInstance().vibrate(6);
                if(length.getHint().equals("XXX-XXX-XXX")) {
                    // Backspacing down to length 3 or 7 removes one more character. For example,
                    // deleting the dash of "ABC-" leaves "ABC", which becomes "AB", so the dash
                    // and the character before it go together.
                    if(count < before && (text.length() == 3 || text.length() == 7)) {
                        length.setText(text.subSequence(0, text.length() - 1));
                        return;
                    }

                    if(text.length() == 3 || text.length() == 7) {
                        // Typing the 3rd or 7th character appends a dash, so "ABC" becomes "ABC-".
                        // The listener stays attached, so this setText re-enters the method, and
                        // the re-entered call upper-cases the result in the final branch.
                        length.setText((new StringBuilder(text)).append("-"));
                        return;
                    }
                }

                // Any other edit at the end is upper-cased with the listener detached, and the
                // cursor is moved to the end.
                length.removeTextChangedListener(this);
                String upper = text.toString().toUpperCase();
                length.setText(upper);
                length.setSelection(upper.length());
                length.addTextChangedListener(this);
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable text){
    }

    /**
     * true is passed at the end of onLayoutAttached and false in onDestroyView; both directions
     * use the LocalBroadcastManager of the application context.
     */
    public void registerReceivers(boolean register){
        ScanEventReceiver infoReceiver = this.deviceInfoReceiver;
        ScanEventReceiver stateReceiver = this.connectionReceiver;
        if(register) {
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).registerReceiver(stateReceiver, new IntentFilter("RFDeviceConnectionStateChanged"));
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).registerReceiver(infoReceiver, new IntentFilter("RFDeviceInfoChanged"));
        } else {
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).unregisterReceiver(stateReceiver);
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).unregisterReceiver(infoReceiver);
        }

    }

    /**
     * Hides the keyboard and resets the colour to black. An invalid license turns the text red and
     * stops there. A valid one reaches the internet check through a ResultConsumer.
     */
    public final void validateLicense(EditText editText){
        AppDelegate.getInstance().hideKeyboard(editText, false);
        editText.setTextColor(Color.BLACK);
        if(!this.isValidLicense(editText.getText().toString())) {
            editText.setTextColor(Color.RED);
        } else {
            if(licenseInput.getText() == null) {
                return;
            }

            // The typed serial is stored on the product only while the flow controller is
            // inactive.
            if(!CarFlowController.getInstance().isActive) {
                String serial = this.licenseInput.getText().toString();
                this.product.serialNumber = serial;
            }

            AppDelegate.getInstance().checkInternetConnection2(new ResultConsumer(1, this));
        }
    }
}
