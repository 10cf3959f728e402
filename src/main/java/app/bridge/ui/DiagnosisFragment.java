/*
 * Runs a step-by-step diagnosis over three rows (app, car, and the product being diagnosed) and
 * shows the progress, a result message and a report button. onLayoutAttached builds every view in
 * code and registers two local broadcast receivers. setState(INIT) resets the rows and calls
 * loadSteps(0), which fills steps for the current row and starts runStep. onStepFinished takes a
 * step result and moves stepIndex within the row, then currentIndex across rows, or ends the run
 * at the first result other than CLEAR. currentIndex, stepIndex, steps, responseData and
 * logBuilder are shared by these calls, and onDestroyView removes the receivers.
 */
package app.bridge.ui;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.bridge.config.Product;
import app.bridge.config.ProfileProduct;
import app.bridge.device.Car;
import app.bridge.firmware.UpdateState;
import app.customsounds.CustomSoundsProduct;
import app.inputlayout.ViewUtils;
import app.player.AutoSizeLabel;
import app.player.ListItemView;
import app.player.LoaderButton;
import activesound.ActiveSoundSettings;
import app.util.DimensionUtils;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.graphics.ColorUtils;
import androidx.constraintlayout.widget.ConstraintSet;

public final class DiagnosisFragment extends CustomFragment {
    /**
     * infoReceiver listens for the "diagnosis info received" action and connectionReceiver for
     * "RFDeviceConnectionStateChanged"; both are registered and removed together in
     * registerReceivers.
     */
    public final DiagnosisReceiver infoReceiver = new DiagnosisReceiver(this, 0);
    public final DiagnosisReceiver connectionReceiver = new DiagnosisReceiver(this, 1);

    public LinearLayout itemContainer;
    public UpdateState state;
    public AutoSizeLabel statusMessage, descriptionLabel;
    public StringBuilder logBuilder;
    public ArrayList<StatusType> steps;
    /**
     * currentIndex picks the row in itemContainer (0 app, 1 car, 2 product); stepIndex indexes
     * into steps, the step list of that row.
     */
    public int currentIndex, stepIndex;
    public Handler handler;
    public LoaderButton startButton, restartButton;
    public com.airbnb.lottie.LottieAnimationView carAnimation;
    public AutoSizeLabel tapButton;
    /**
     * Cleared on each INIT; when a CAN_BUS step fails, setState chooses its message by whether
     * this is still null.
     */
    public byte[] responseData;
    public final ProfileProduct diagnosisTarget;

    public static final int DEFAULT_FLAG = 0;

    public DiagnosisFragment(ProfileProduct diagnosisTarget) {
        this.diagnosisTarget = diagnosisTarget;
    }

    @Override
    public final void onLayoutAttached(ConstraintLayout layout) {
        // Starts empty so that the stepIndex < steps.size() check in setState holds before any run
        // has loaded steps.
        steps = new ArrayList();
        handler = new Handler();
        headerView.getTopImageView().setImageResource(R.drawable.diagnosis_header);
        ConstraintSet builder = new ConstraintSet();
        builder.clone(headerView);
        builder.setDimensionRatio(headerView.getTopImageView().getId(), "100:60");
        builder.applyTo(headerView);
        // Visibility 4 is INVISIBLE, so the accessory view keeps its space but is not shown.
        startButton = new LoaderButton(requireContext(), getString(R.string.Start), AppDelegate.getInstance().appColor, -1, rootLayout, 0.92f);
        startButton.getAccessoryView().setVisibility(4);
        startButton.setOnClickListener(new DemoClickListener(this, 1));
        restartButton = new LoaderButton(requireContext(), getString(R.string.detection_and_restart), -1, AppDelegate.getInstance().appColor, rootLayout, 0.85f);
        restartButton.getAccessoryView().setVisibility(4);
        restartButton.setOnClickListener(new DemoClickListener(this, 2));
        Product diagnosisTarget = this.diagnosisTarget;
        // The restart button stays only for ActiveSoundSettings and CustomSoundsProduct targets;
        // visibility 8 (GONE) removes it from layout.
        if (!(diagnosisTarget instanceof ActiveSoundSettings) && !(diagnosisTarget instanceof CustomSoundsProduct)) {
            restartButton.setVisibility(8);
        }
        carAnimation = new com.airbnb.lottie.LottieAnimationView(getContext());
        carAnimation.setId(View.generateViewId());
        carAnimation.setAnimation(R.raw.diagnosis_car);
        carAnimation.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Repeat count -1 loops forever and mode 2 plays each loop in reverse, so the car
        // animation goes back and forth.
        carAnimation.setRepeatCount(-1);
        carAnimation.setRepeatMode(2);
        carAnimation.setSpeed(0.8f);
        rootLayout.addView(carAnimation);
        carAnimation.setLayoutParams(new ConstraintLayout.LayoutParams(-1, 0));
        ConstraintSet builder1 = new ConstraintSet();
        builder1.clone(rootLayout);
        // Side 3 is TOP: the animation is pinned below the parent top by pendingCounter plus the
        // action bar height, and is 30% of the parent tall.
        builder1.connect(carAnimation.getId(), 3, 0, 3, AppDelegate.getInstance().pendingCounter + AppDelegate.getInstance().getActionBarHeight());
        builder1.constrainPercentHeight(carAnimation.getId(), 0.3f);
        builder1.applyTo(rootLayout);
        UpdateState initState = UpdateState.INIT;
        // The car stays still until setState(RUNNING) resumes it.
        carAnimation.cancelAnimation();
        tapButton = new AutoSizeLabel(requireContext(), getString(R.string.tap_to_get_report), -1, R.font.montserrat_light, 15);
        tapButton.setId(View.generateViewId());
        GradientDrawable bg = new GradientDrawable();
        // Black with alpha 178 of 255; the corner radius is a quarter of the 30 dp height.
        bg.setColor(ColorUtils.setAlphaComponent(-16777216, 178));
        bg.setCornerRadius(DimensionUtils.dpToPx(30) / 4.0f);
        tapButton.setBackground(bg);
        rootLayout.addView(tapButton);
        tapButton.setLayoutParams(new ConstraintLayout.LayoutParams(0, DimensionUtils.dpToPx(30)));
        ConstraintSet builder3 = new ConstraintSet();
        builder3.clone(rootLayout);
        // Top of the label goes to the bottom (4) of the car animation; sides 1 and 2 centre it
        // horizontally at 70% width.
        builder3.connect(tapButton.getId(), 3, carAnimation.getId(), 4, DimensionUtils.dpToPx(20));
        builder3.connect(tapButton.getId(), 1, 0, 1);
        builder3.connect(tapButton.getId(), 2, 0, 2);
        builder3.constrainPercentWidth(tapButton.getId(), 0.7f);
        builder3.applyTo(rootLayout);
        tapButton.setOnClickListener(new DemoClickListener(this, 0));
        // Hidden at once, with duration 0, until a run ends in DONE or FAILED.
        updateTapButton(false, false);
        descriptionLabel = new AutoSizeLabel(requireContext(), "", -16777216, R.font.montserrat_light, 15);
        descriptionLabel.setSingleLine(false);
        descriptionLabel.setId(View.generateViewId());
        // Text alignment 2 is TEXT_START.
        descriptionLabel.setTextAlignment(2);
        rootLayout.addView(descriptionLabel);
        descriptionLabel.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        ConstraintSet builder4 = new ConstraintSet();
        builder4.clone(rootLayout);
        builder4.connect(descriptionLabel.getId(), 3, carAnimation.getId(), 4);
        builder4.connect(descriptionLabel.getId(), 1, 0, 1, DimensionUtils.dpToPx(20));
        // Height 0 lets the description fill the space between the car animation and the start
        // button.
        builder4.connect(descriptionLabel.getId(), 4, startButton.getId(), 3, DimensionUtils.dpToPx(20));
        builder4.connect(descriptionLabel.getId(), 2, 0, 2, DimensionUtils.dpToPx(20));
        builder4.applyTo(rootLayout);
        descriptionLabel.setText(getString(R.string.this_tool_helps_you_to_identify_and_solve_problems));
        itemContainer = new LinearLayout(getContext());
        itemContainer.setId(View.generateViewId());
        itemContainer.setBackgroundColor(0);
        // Orientation 1 is vertical; the container stays transparent until setState(INIT) fades it
        // in.
        itemContainer.setOrientation(1);
        rootLayout.addView(itemContainer);
        itemContainer.setAlpha(0.0f);
        itemContainer.setLayoutParams(new ConstraintLayout.LayoutParams(0, -2));
        ConstraintSet builder5 = new ConstraintSet();
        builder5.clone(rootLayout);
        builder5.connect(itemContainer.getId(), 3, carAnimation.getId(), 4, DimensionUtils.dpToPx(70));
        builder5.connect(itemContainer.getId(), 1, 0, 1, DimensionUtils.dpToPx(20));
        builder5.connect(itemContainer.getId(), 2, 0, 2, DimensionUtils.dpToPx(20));
        builder5.applyTo(rootLayout);
        // Row order must match loadSteps groups 0, 1 and 2, since both use currentIndex as the
        // child index.
        ArrayList items = new ArrayList();
        items.add(new ListItemView(0, requireContext(), getString(R.string.App)));
        items.add(new ListItemView(0, requireContext(), getString(R.string.Car)));
        items.add(new ListItemView(0, requireContext(), diagnosisTarget.getDisplayName()));
        // Each row is at most 44 dp, shrunk so all rows fit in 30% of the available height; for
        // example, 1600 px available gives 480 / 3 = 160 px, so 44 dp at density 3 (132 px) is
        // used.
        float itemHeight = Math.min(DimensionUtils.dpToPx(44), (AppDelegate.getInstance().getAvailableSize(false).y * 0.3f) / items.size());
        Iterator it = items.iterator();
        while (it.hasNext()) {
            ListItemView listItemView = (ListItemView) it.next();
            listItemView.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) itemHeight));
            itemContainer.addView(listItemView);
            updateItemState(listItemView, initState);
        }
        // Red (-65536) text placed between the row list and the restart button, hidden until a
        // message is set.
        statusMessage = new AutoSizeLabel(requireContext(), "", -65536, R.font.montserrat_light, 17);
        statusMessage.setId(View.generateViewId());
        statusMessage.setSingleLine(false);
        rootLayout.addView(statusMessage);
        statusMessage.setAlpha(0.0f);
        statusMessage.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        ConstraintSet builder6 = new ConstraintSet();
        builder6.clone(rootLayout);
        builder6.connect(statusMessage.getId(), 3, itemContainer.getId(), 4);
        builder6.connect(statusMessage.getId(), 1, itemContainer.getId(), 1);
        builder6.connect(statusMessage.getId(), 4, restartButton.getId(), 3, DimensionUtils.dpToPx(8));
        builder6.connect(statusMessage.getId(), 2, itemContainer.getId(), 2);
        builder6.applyTo(rootLayout);
        // Paired with registerReceivers(false) in onDestroyView.
        registerReceivers(true);
        titleView.setText(getString(R.string.Diagnosis));
        ConstraintSet builder7 = new ConstraintSet();
        builder7.clone(layout);
        // The title moves below the car animation; vertical bias 0 keeps it at the top of its
        // constrained space.
        builder7.connect(titleView.getId(), 3, carAnimation.getId(), 4, DimensionUtils.dpToPx(20));
        builder7.setVerticalBias(titleView.getId(), 0.0f);
        builder7.applyTo(layout);
    }

    /**
     * Null-safe because getChildAt returns null for an index outside the children. INIT clears a
     * row, RUNNING fades it in and spins its icon, DONE and FAILED stop the spin and set a final
     * icon; any other state only stops the spin.
     */
    public static void updateItemState(ListItemView item, UpdateState state) {
        if (item == null) {
            return;
        }
        if (state == UpdateState.INIT) {
            item.setBackgroundColor(0);
            item.getIconImageView().setImageResource(R.drawable.update_pending);
            item.setProperty(1);
            item.getStatusLabel().setText("");
            return;
        }
        if (state == UpdateState.RUNNING) {
            item.animate().alpha(1.0f).setDuration(400L).start();
            item.getIconImageView().setImageResource(R.drawable.update_downloading);
            item.getStatusLabel().setTextColor(-16777216);
            View iconImageView = item.getIconImageView();
            // Pivot type 1 is relative to self, so 0.5/0.5 spins the icon about its centre, once a
            // second, forever.
            Animation animation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
            animation.setDuration(1000L);
            animation.setFillAfter(true);
            animation.setRepeatCount(-1);
            animation.setInterpolator(new LinearInterpolator());
            iconImageView.startAnimation(animation);
            return;
        }
        // Ends the RUNNING spin so the final icon is shown still.
        if (item.getIconImageView().getAnimation() != null) {
            item.getIconImageView().clearAnimation();
        }
        if (state == UpdateState.DONE) {
            item.getIconImageView().setImageResource(R.drawable.update_done);
            // DONE clears the row's step label, while FAILED keeps the label of the failing step
            // and turns it red.
            setStatusText(item, "");
        } else if (state == UpdateState.FAILED) {
            item.getIconImageView().setImageResource(R.drawable.update_failed);
            item.getStatusLabel().setTextColor(-65536);
        }
    }

    @Override
    public final void toggleExpanded() {
    }

    @Override
    public final void onDestroyView() {
        // Removes the receivers registered in onLayoutAttached so they no longer reach this
        // fragment after its views are gone.
        super.onDestroyView();
        registerReceivers(false);
    }

    /**
     * Any result other than CLEAR fails the current row and ends the run, leaving stepIndex on the
     * failing step for setState to read. CLEAR advances to the next step, and after the last step
     * marks the row done and loads the next row or finishes with DONE.
     */
    public final void onStepFinished(StatusType indicator) {
        if (indicator != StatusType.CLEAR) {
            updateItemState((ListItemView) itemContainer.getChildAt(currentIndex), UpdateState.FAILED);
            setState(UpdateState.FAILED);
            return;
        }
        stepIndex++;
        if (stepIndex < steps.size()) {
            runStep((StatusType) steps.get(stepIndex));
            return;
        }
        updateItemState((ListItemView) itemContainer.getChildAt(currentIndex), UpdateState.DONE);
        currentIndex++;
        if (currentIndex < itemContainer.getChildCount()) {
            loadSteps(currentIndex);
        } else {
            setState(UpdateState.DONE);
        }
    }

    /**
     * INIT resets the log, responseData and every row, starts group 0, then calls itself with
     * RUNNING so the button, message and car animation switch to the running look before the first
     * step's 600 ms delay ends.
     */
    public final void setState(UpdateState newState) {
        this.state = newState;
        if (newState == UpdateState.INIT) {
            responseData = null;
            logBuilder = new StringBuilder();
            for (int i = 0; i < itemContainer.getChildCount(); i++) {
                updateItemState((ListItemView) itemContainer.getChildAt(i), newState);
            }
            loadSteps(0);
            descriptionLabel.animate().alpha(0.0f).setDuration(400L).start();
            itemContainer.animate().alpha(1.0f).setDuration(400L).start();
            setState(UpdateState.RUNNING);
            return;
        }
        String errorText = "";
        if (newState == UpdateState.FAILED || newState == UpdateState.DONE) {
            // DONE uses CLEAR, so it gets the all-passed message; FAILED uses the step at
            // stepIndex, which onStepFinished left on the failing step.
            StatusType step = newState == UpdateState.DONE ? StatusType.CLEAR : (StatusType) steps.get(stepIndex);
            // Message for the step that ended the run, by its position in IndicatorState
            switch (step.ordinal()) {
                case 0:
                    errorText = getString(R.string.all_diagnostic_tests_passed);
                    break;
                case 1:
                    errorText = getString(R.string.please_check_your_internet_connection_and_try_agai);
                    break;
                case 2:
                    errorText = getString(R.string.there_is_a_newer_version_of_this_app_available_ple);
                    break;
                case 3:
                    errorText = getString(R.string.please_turn_on_bluetooth_and_try_again);
                    break;
                case 4:
                    errorText = getString(R.string.there_is_a_newer_version_of_car_software_available);
                    break;
                case 5: case 12:
                    errorText = getString(R.string.no_device_connection_make_sure_device_is_nearby_an);
                    break;
                case 6: case 13:
                    errorText = getString(R.string.there_is_a_newer_version_of_firmware_available_ple);
                    break;
                case 7:
                    // A CAN_BUS failure with no response data reports no reply from the bridge;
                    // otherwise it points at the CAN-BUS wiring.
                    errorText = responseData == null
                            ? getString(R.string.no_response_received_from_the_bridge_make_sure_you)
                            : getString(R.string.can_bus_make_sure_the_connection_of_the_can_bus_ca);
                    break;
                case 8:
                    errorText = getString(R.string.can_bus_is_running_with_different_configuration_pl);
                    break;
                case 9: case 10: case 11:
                    // RPM, accelerator and speed share one hint, prefixed with the step's own
                    // label.
                    errorText = stepLabel(step) + "\n" + getString(R.string.make_sure_ignition_is_on_and_correct_car_is_select);
                    break;
                case 14:
                    errorText = getString(R.string.no_speaker_is_connected_please_check_speakers_conn);
                    break;
            }
        }
        statusMessage.setText(errorText);
        // RUNNING sets an empty message, which fades the label out.
        statusMessage.animate().alpha(!errorText.isEmpty() ? 1.0f : 0.0f).setDuration(400L).start();
        // Green on DONE, red otherwise, and orange when the current step is CAN_BUS_SPEED; the
        // size check keeps get from running past the end of steps.
        int successColor = newState == UpdateState.DONE ? getResources().getColor(R.color.customGreen, AppDelegate.getInstance().getTheme()) : -65536;
        if (stepIndex < steps.size() && steps.get(stepIndex) == StatusType.CAN_BUS_SPEED) {
            successColor = getResources().getColor(R.color.orange, AppDelegate.getInstance().getTheme());
        }
        TextView textView = statusMessage;
        // ArgbEvaluator blends each colour channel; plain int interpolation between two packed
        // colours would pass through unrelated colours.
        ObjectAnimator textColorAnimator = ObjectAnimator.ofInt(textView, "textColor", textView.getCurrentTextColor(), successColor);
        textColorAnimator.setDuration(400L);
        textColorAnimator.setEvaluator(new ArgbEvaluator());
        textColorAnimator.start();
        boolean isRunning = newState == UpdateState.RUNNING;
        // While running, the start button is dimmed and disabled so a second run cannot start over
        // the first.
        startButton.animate().alpha(isRunning ? 0.5f : 1.0f).setDuration(400L).start();
        startButton.animateEnabled(!isRunning, true);
        String buttonText = getString(R.string.Start);
        if (newState == UpdateState.FAILED || newState == UpdateState.DONE) {
            buttonText = getString(R.string.try_again);
        } else if (newState == UpdateState.RUNNING) {
            buttonText = getString(R.string.Running___);
        }
        // The label flip runs only when the text changes, so repeated states do not animate again.
        if (!startButton.getTextLabel().getText().equals(buttonText)) {
            ViewUtils.rotateXAndRun(400, startButton.getTextLabel(), new androidx.activity.r_2(this, 13, buttonText));
        }
        if (newState == UpdateState.RUNNING) {
            carAnimation.resumeAnimation();
        } else {
            carAnimation.cancelAnimation();
        }
        // The report button appears only once a run has ended.
        updateTapButton(newState == UpdateState.DONE || newState == UpdateState.FAILED, true);
    }

    /**
     * Uses the LocalBroadcastManager of the app context, so only broadcasts sent inside this app
     * reach the receivers.
     */
    public final void registerReceivers(boolean register) {
        DiagnosisReceiver connectionReceiver = this.connectionReceiver;
        DiagnosisReceiver infoReceiver = this.infoReceiver;
        if (register) {
            AppDelegate.getInstance();
            LocalBroadcastManager.getInstance(AppDelegate.appContext).registerReceiver(infoReceiver, new IntentFilter("diagnosis info received"));
            AppDelegate.getInstance();
            LocalBroadcastManager.getInstance(AppDelegate.appContext).registerReceiver(connectionReceiver, new IntentFilter("RFDeviceConnectionStateChanged"));
        } else {
            AppDelegate.getInstance();
            LocalBroadcastManager.getInstance(AppDelegate.appContext).unregisterReceiver(infoReceiver);
            AppDelegate.getInstance();
            LocalBroadcastManager.getInstance(AppDelegate.appContext).unregisterReceiver(connectionReceiver);
        }
    }

    /**
     * Fades the tap button and the title in opposite directions; duration 0 applies the change at
     * once.
     */
    public final void updateTapButton(boolean visible, boolean animated) {
        int duration = animated ? 300 : 0;
        tapButton.animate()
                .alpha(visible ? 1.0f : 0.0f)
                .scaleX(1.1f)
                .scaleY(1.1f)
                .setDuration(duration)
                .withEndAction(new z.l_2(duration, 5, this))
                .start();
        titleView.animate()
                .alpha(visible ? 0.0f : 1.0f)
                .setDuration(duration)
                .start();
    }

    /**
     * Loads the step list for one row, resets stepIndex, starts the row's spinner and runs its
     * first step.
     */
    public final void loadSteps(int stepGroupIndex) {
        this.currentIndex = stepGroupIndex;
        this.stepIndex = 0;
        if (stepGroupIndex == 0) {
            // Copied into a new ArrayList because Arrays.asList is fixed-size and the remove/add
            // below would throw on it.
            this.steps = new ArrayList(Arrays.asList(
                    StatusType.INTERNET, StatusType.APP_UPDATE, StatusType.BLUETOOTH));
        } else if (stepGroupIndex == 1) {
            this.steps = new ArrayList(Collections.singletonList(StatusType.CAR_UPDATE));
        } else {
            // The device steps depend on the product being diagnosed
            this.steps = new ArrayList(Collections.singletonList(StatusType.DEVICE_CONNECTION));
            ProfileProduct diagnosisTarget = this.diagnosisTarget;
            if (diagnosisTarget instanceof ActiveSoundSettings) {
                this.steps = new ArrayList(Arrays.asList(
                        StatusType.DEVICE_CONNECTION,
                        StatusType.DEVICE_UPDATE,
                        StatusType.CAN_BUS,
                        StatusType.RPM,
                        StatusType.SOUND_MODULE_CONNECTION,
                        StatusType.SOUND_MODULE_UPDATE,
                        StatusType.SPEAKERS));
                // Engine type 2 swaps RPM for two steps: [DC, DU, CAN, RPM, SMC, SMU, SPK] loses
                // RPM, then gets ACCELERATOR at 3 and SPEED at 4, giving eight steps.
                if (androidx.appcompat.widget.CarListManager.getInstance().activeCar.engineType == 2) {
                    this.steps.remove(StatusType.RPM);
                    this.steps.add(3, StatusType.ACCELERATOR);
                    this.steps.add(4, StatusType.SPEED);
                }
            }
            // Targets that are neither product type keep the single DEVICE_CONNECTION step.
            if (diagnosisTarget instanceof CustomSoundsProduct) {
                this.steps = new ArrayList(Arrays.asList(
                        StatusType.DEVICE_CONNECTION,
                        StatusType.DEVICE_UPDATE,
                        StatusType.SOUND_MODULE_CONNECTION,
                        StatusType.SOUND_MODULE_UPDATE,
                        StatusType.SPEAKERS));
            }
        }
        updateItemState((ListItemView) itemContainer.getChildAt(this.currentIndex), UpdateState.RUNNING);
        runStep((StatusType) steps.get(0));
    }

    public final void runStep(StatusType indicator) {
        // When the fragment is not visible the chain stops here and no further step is scheduled.
        if (!isVisible()) {
            return;
        }
        setStatusText((ListItemView) itemContainer.getChildAt(currentIndex), stepLabel(indicator));
        // A new Handler on the calling thread's looper runs the step after 600 ms, so each label
        // is shown before the step runs.
        new Handler().postDelayed(new androidx.activity.r_2(this, 12, indicator), 600L);
    }

    /**
     * Maps by ordinal; ordinals 0 and 8, like any not listed, give an empty label.
     */
    public final String stepLabel(StatusType indicator) {
        switch (indicator.ordinal()) {
            case 1: return getString(R.string.internet_access);
            case 2: case 4: case 6: return getString(R.string.version);
            case 3: return getString(R.string.Bluetooth);
            case 5: return getString(R.string.connection);
            case 7: return "CAN-BUS";
            case 9: return getString(R.string.RPM);
            case 10: return getString(R.string.Accelerator);
            case 11: return getString(R.string.Speed);
            case 12: case 13: return getString(R.string.sound_module);
            case 14: return getString(R.string.Speakers);
            default: return "";
        }
    }

    public static void setStatusText(ListItemView item, String text) {
        // Equal text returns early, so the label does not flip for no change.
        if (item.getStatusLabel().getText().toString().equals(text)) {
            return;
        }
        int duration = 300;
        ViewUtils.rotateXAndRun(duration, item.getStatusLabel(), new androidx.activity.r_2(item, 11, text));
    }

    /**
     * logBuilder exists only after setState(INIT), so this must not be called before a run starts;
     * each entry ends with a dashed separator.
     */
    public final void appendLog(String message) {
        logBuilder.append(message);
        logBuilder.append("\n---------------\n");
    }
}
