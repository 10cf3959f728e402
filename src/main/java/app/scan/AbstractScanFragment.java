/*
 * Builds the radar-style scan animation on top of the license-scan screen and drives it through
 * the scan states. onLayoutAttached adds a hero container holding a centred Bluetooth badge, a
 * tinted radar background and a rotating radar layout, then calls the superclass and creates the
 * two timer handlers. setScanState layers its own animations over the superclass's and, in the
 * scan, failed and done states, passes its completion runnable to the runnable that ends each
 * chain. restartHideTimers cancels delayed ScanActionRunnables and can schedule them again, and
 * handleScanResult cancels them once the expected device arrives with a Bluetooth connection.
 * onLayoutAttached must run first, since the handlers and views are null until then.
 */
package app.scan;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.CarListManager;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.bridge.config.ProfileProduct;
import app.bridge.config.RfDevice;
import app.chart.DeferredActionRunnable;
import app.inputlayout.ViewUtils;
import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import androidx.constraintlayout.widget.ConstraintSet;

import java.util.Objects;

public abstract class AbstractScanFragment extends LicenseScanFragment {

    /**
     * Animation length in milliseconds when setScanState is called with animated true; calls
     * without animation use 0, so their changes apply at once.
     */
    private static final int DEFAULT_DURATION = 500;

    public ConstraintLayout bluetoothContainer;
    public ImageView radarBackground;
    public ConstraintLayout radarScanLayout;
    public ImageView radarFoundImage;

    /**
     * Cancelled when the scan completes so the radar can settle at a fixed angle; it may be null,
     * and that code checks for it.
     */
    public ObjectAnimator rotationAnimator;
    /**
     * Both handlers are created in onLayoutAttached and emptied by restartHideTimers, so they are
     * null before layout.
     */
    public Handler hideHandler;
    public Handler fadeHandler;

    public AbstractScanFragment(ProfileProduct profileProduct, RfDevice savedDevice) {
        super(profileProduct, savedDevice);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending timers without scheduling new ones, so the fade and hide runnables
        // do not run after the view is gone.
        restartHideTimers(false);
        // For a product flagged new, marks the scanned device with state 1 unless the active car
        // already lists it among its devices; with no active car, the device is always marked.
        if (product != null && (product.isNew) && (CarListManager.getInstance().activeCar == null || !CarListManager.getInstance().activeCar.devices.contains(getScanResult()))) {
            getScanResult().setState(1);
        }
    }

    /**
     * With false this only cancels. With true it also schedules ScanActionRunnable step 0 after
     * 8850 ms on fadeHandler, step 1 after 100 ms on hideHandler, and step 2 after 100 ms on a
     * fresh Handler. Removing callbacks first keeps repeated calls from stacking timers, but the
     * step 2 post sits on a throwaway handler, so later calls cannot cancel it.
     */
    public void restartHideTimers(boolean afterRepairOrClick) {
        fadeHandler.removeCallbacksAndMessages(null);
        hideHandler.removeCallbacksAndMessages(null);
        if (afterRepairOrClick) {
            fadeHandler.postDelayed(new ScanActionRunnable(this, 0), 8850);
            hideHandler.postDelayed(new ScanActionRunnable(this, 1), 100);
            new Handler().postDelayed(new ScanActionRunnable(this, 2), 100);
        }
    }

    @Override
    public void onLayoutAttached(ConstraintLayout parentView) {

        // sides: 1 left, 2 right, 3 top, 4 bottom; 0 is the parent
        ConstraintLayout heroContainer = new ConstraintLayout(requireContext());
        heroContainer.setId(View.generateViewId());
        rootLayout.addView(heroContainer);
        heroContainer.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        // The hero container takes 90% of the root's width and half its height. Vertical bias 0.6
        // puts 60% of the spare height above it: a 2000 px root leaves 1000 px spare, so the
        // container's top sits 600 px down.
        constraintSet.connect(heroContainer.getId(), 3, 0, 3);
        constraintSet.connect(heroContainer.getId(), 4, 0, 4);
        constraintSet.constrainWidth(heroContainer.getId(), 0);
        constraintSet.constrainPercentWidth(heroContainer.getId(), 0.9f);
        constraintSet.constrainPercentHeight(heroContainer.getId(), 0.5f);
        constraintSet.setVerticalBias(heroContainer.getId(), 0.6f);
        constraintSet.applyTo(rootLayout);


        bluetoothContainer = new ConstraintLayout(requireContext());
        bluetoothContainer.setId(View.generateViewId());
        heroContainer.addView(bluetoothContainer);
        bluetoothContainer.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        constraintSet = new ConstraintSet();
        constraintSet.clone(heroContainer);
        // The badge is anchored on all four sides, so it is centred. Its width is 20% of the hero
        // container, and the 1:1 ratio makes its height equal, so a 180 px width gives a 180 px
        // square.
        constraintSet.connect(bluetoothContainer.getId(), 3, 0, 3);
        constraintSet.connect(bluetoothContainer.getId(), 1, 0, 1);
        constraintSet.connect(bluetoothContainer.getId(), 4, 0, 4);
        constraintSet.connect(bluetoothContainer.getId(), 2, 0, 2);
        constraintSet.constrainPercentWidth(bluetoothContainer.getId(), .2f);
        constraintSet.setDimensionRatio(bluetoothContainer.getId(), "1:1");
        constraintSet.constrainHeight(bluetoothContainer.getId(), 0);
        constraintSet.constrainWidth(bluetoothContainer.getId(), 0);
        constraintSet.applyTo(heroContainer);

        GradientDrawable bg = new GradientDrawable();
        // The drawable is handed to a runnable posted on the container's message queue, so it runs
        // after this method has finished adding and constraining the views.
        bluetoothContainer.post(new androidx.activity.r_2(this, 25, bg));

        ImageView bluetoothLogoView = new ImageView(requireContext());
        bluetoothLogoView.setImageResource(R.drawable.icon_bluetooth_simple);
        bluetoothLogoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bluetoothLogoView.setId(View.generateViewId());
        bluetoothContainer.addView(bluetoothLogoView);
        // The logo is centred in the badge and then drawn at half scale around its centre.
        ViewUtils.createCenteredConstraints(bluetoothLogoView, 0, true);
        bluetoothLogoView.setScaleX(0.5f);
        bluetoothLogoView.setScaleY(0.5f);

        radarBackground = new ImageView(requireContext());
        radarBackground.setId(View.generateViewId());
        radarBackground.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Tinted with the app colour, like the scan and found images below.
        radarBackground.setColorFilter(AppDelegate.getInstance().appColor);
        radarBackground.setImageResource(R.drawable.radar_background);
        heroContainer.addView(radarBackground);
        ViewUtils.createCenteredConstraints(radarBackground, 0, true);


        ConstraintLayout radarClip = new ConstraintLayout(requireContext());
        radarClip.setBackgroundColor(Color.TRANSPARENT);
        radarClip.setClipToOutline(true);
        radarClip.setId(View.generateViewId());
        heroContainer.addView(radarClip);
        // The clip spans the full width. Anchored only to the bottom with 50% height, it covers
        // the lower half of the hero container, and it clips its children to its outline.
        radarClip.setLayoutParams(new ConstraintLayout.LayoutParams(-1, 0));
        constraintSet = new ConstraintSet();
        constraintSet.clone(heroContainer);
        constraintSet.connect(radarClip.getId(), 4, 0, 4);
        constraintSet.constrainPercentHeight(radarClip.getId(), 0.5f);
        constraintSet.applyTo(heroContainer);


        radarScanLayout = new ConstraintLayout(requireContext());
        radarScanLayout.setId(View.generateViewId());
        radarClip.addView(radarScanLayout);
        radarScanLayout.setLayoutParams(new ConstraintLayout.LayoutParams(-1, 0));
        constraintSet = new ConstraintSet();
        constraintSet.clone(radarClip);
        // Top and bottom are both tied to the clip's top edge, so the scan layout, whose height
        // comes from the 1:2 dimension ratio, is centred on that edge. Its default pivot, the
        // centre, therefore lies on the clip's top edge when the layout is rotated.
        constraintSet.connect(radarScanLayout.getId(), 3, 0, 3);
        constraintSet.connect(radarScanLayout.getId(), 4, 0, 3);
        constraintSet.setDimensionRatio(radarScanLayout.getId(), "1:2");
        constraintSet.applyTo(radarClip);

        ImageView radarScanView = new ImageView(requireContext());
        radarScanView.setId(View.generateViewId());
        radarScanView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        radarScanView.setColorFilter(AppDelegate.getInstance().appColor);
        radarScanView.setImageResource(R.drawable.radar_scan);
        radarScanLayout.addView(radarScanView);
        // The scan and found images are both centred in the scan layout, so they turn with it.
        ViewUtils.createCenteredConstraints(radarScanView, 0, true);


        radarFoundImage = new ImageView(requireContext());
        radarFoundImage.setId(View.generateViewId());
        radarFoundImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        radarFoundImage.setColorFilter(AppDelegate.getInstance().appColor);
        radarFoundImage.setImageResource(R.drawable.radar_scan_found);
        radarScanLayout.addView(radarFoundImage);
        ViewUtils.createCenteredConstraints(radarFoundImage, 0, true);

        // make sure to bring the highlights on top
        heroContainer.bringChildToFront(bluetoothContainer);
        // The superclass builds the rest of the screen after the hero views exist; previewImage
        // and inputHintLabel are used only after this call.
        super.onLayoutAttached(parentView);
        fadeHandler = new Handler();
        hideHandler = new Handler();

        previewImage.setImageResource(getScanResult().getListIconResId());
        // Replaces the placeholder xxxxxx in the hint with the scan result's display name, so a
        // hint ending in xxxxxx ends in that name instead.
        inputHintLabel.setText(inputHintLabel.getText().toString().replace("xxxxxx", getScanResult().getDisplayName()));
    }

    @Override
    public void handleScanResult(Intent intent) {
        super.handleScanResult(intent);

        // Returns unless the object extra is an RfDevice; a missing extra is null and fails
        // instanceof, so it also returns here.
        Parcelable scanObject = intent.getParcelableExtra("object");
        if (!(scanObject instanceof RfDevice))
            return;
        RfDevice receivedScan = intent.getParcelableExtra("object");
        // The timers are stopped only when a car is selected and the intent carries the device
        // this screen scans for, with a Bluetooth device attached; no new timers are scheduled.
        if (receivedScan != null && CarFlowController.getInstance().selectedCar != null &&
                receivedScan.equals(getScanResult())) {
            if (receivedScan.bluetoothDevice != null) {
                restartHideTimers(false);
            }
        }
    }

    @Override
    public void setScanState(ScanViewState state, boolean animated, Runnable result) {
        super.setScanState(state, animated, result);
        int duration = animated ? DEFAULT_DURATION : 0;

        // Resets to the start pose: the radar views become transparent and the badge is shrunk to
        // near-zero scale and made invisible, ready for later states to grow it; this class does
        // not run result here.
        if (state == ScanViewState.ScanViewStateInit) {
            radarBackground.setAlpha(0);
            radarScanLayout.setAlpha(0);
            radarFoundImage.setAlpha(0);
            bluetoothContainer.setScaleX(0.000001f);
            bluetoothContainer.setScaleY(0.000001f);
            bluetoothContainer.setVisibility(View.INVISIBLE);
        }

        if (state == ScanViewState.ScanViewStateScan) {
            titleView.setText(getString(R.string.Scanning___));
            // Starts the scan. Progress goes to 0.001 and the layout params animate to 0.94 and
            // 0.7. The hint, camera button and help label fade out, and AnimationStepRunnable step
            // 0 runs with the duration and result when scanTitle finishes fading.
            animateProgress(duration, 0.001f);
            animateLayoutParams(0.94f, 0.7f, duration, null);
            inputHintLabel.animate().alpha(0).setDuration(duration).start();
            licenseInput.setEnabled(false);
            cameraButton.animate().alpha(0).setDuration(duration).start();
            // Fades the input's fill from its current solid colour to transparent. The background
            // must be a GradientDrawable with a colour state list, or the cast or requireNonNull
            // throws.
            ColorStateList color = ((GradientDrawable) licenseInput.getBackground()).getColor();
            Objects.requireNonNull(color);
            int defaultColor = color.getDefaultColor();
            ObjectAnimator colorAnimation = ObjectAnimator.ofArgb((GradientDrawable) licenseInput.getBackground(), "Color",
                    defaultColor, Color.TRANSPARENT);
            colorAnimation.setDuration(duration);
            colorAnimation.start();
            helpLabel.animate().alpha(0).scaleX(0.00001f).scaleY(0.00001f).setDuration(duration).start();
            scanTitle.animate().alpha(0).setDuration(duration).withEndAction(new AnimationStepRunnable(this, duration, result, 0)).start();
        }
        if (state == ScanViewState.ScanViewStateScanFailed) {
            // On failure the radar fades out and the badge grows to 1.1 scale;
            // AnimationStepRunnable step 1 runs when that growth ends.
            scanTitle.setTextColor(Color.RED);
            radarScanLayout.animate().alpha(0).setDuration(duration).start();
            radarScanLayout.clearAnimation();
            radarFoundImage.animate().alpha(0).setDuration(duration).start();
            radarBackground.animate().alpha(0).setDuration(duration).start();
            int growDuration = duration;
            bluetoothContainer.animate().scaleX(1.1f).scaleY(1.1f).setDuration(duration).withEndAction(new AnimationStepRunnable(this, growDuration, result, 1)).start();
        }

        if (state == ScanViewState.ScanViewStateScanDone) {
            scanTitle.setTextColor(getResources().getColor(R.color.customGreen, AppDelegate.getInstance().getTheme()));
            scanTitle.setText(getString(R.string.device_successfully_connected));

            // if radar is animating, let it stop on a certain position and do nice from there
            if (radarScanLayout.getAlpha() > 0) {
                // Captures the angle before cancelling the rotation, then animates from it to 125
                // degrees. From 300 degrees it turns back 175 degrees over 500 ms; ofFloat
                // interpolates directly, so the turn does not wrap through 360.
                float current = radarScanLayout.getRotation();
                radarScanLayout.setRotation(current);
                if (rotationAnimator != null) {
                    rotationAnimator.cancel();
                }
                radarScanLayout.setRotation(125);
                ObjectAnimator stopAnimator = ObjectAnimator.ofFloat(radarScanLayout, View.ROTATION, current, 125);
                stopAnimator.setDuration(animated ? duration : 0);
                stopAnimator.setRepeatCount(0);

                stopAnimator.start();
            }

            // Fades in the found image only when it is fully transparent, so an image already
            // shown is not restarted.
            if (radarFoundImage.getAlpha() == 0) {
                radarFoundImage.animate().alpha(1).setDuration(duration).start();
            }
            licenseInput.setEnabled(false);
            ColorStateList color = ((GradientDrawable) licenseInput.getBackground()).getColor();
            Objects.requireNonNull(color);
            int defaultColor = color.getDefaultColor();
            ObjectAnimator colorAnimator = ObjectAnimator.ofArgb((GradientDrawable) licenseInput.getBackground(), "Color",
                    defaultColor, Color.TRANSPARENT);
            colorAnimator.setDuration(duration);
            colorAnimator.start();
            inputHintLabel.animate().alpha(0).setDuration(duration).start();
            cameraButton.animate().alpha(0).setDuration(duration).start();
            // When the help label has shrunk, its end action hands animated, duration and result
            // to DeferredActionRunnable step 2.
            helpLabel.animate().alpha(0).scaleX(0.000001f).scaleY(0.000001f).setDuration(duration).withEndAction(new DeferredActionRunnable(this, animated, duration, result, 2)).start();
        }
    }

    public abstract void updateContent();
}
