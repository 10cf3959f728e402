/*
 * Bottom sheet that works in one of two modes, chosen by constructor. With a PowerControlFeature
 * and a WarmUpSettingsPage (mode 0), it shows a rotary knob for the warm-up timer in whole
 * minutes. Each changed value is stored in seconds in powerLevel and sent as SET_WARMUP_TIMER.
 * With a DeviceProfile (mode 1), it is a confirmation sheet for creating a new profile and shows
 * that profile's title. The page is set as listener, so closing the knob sheet lets the page
 * refresh its status label.
 */
package app.powercontrol;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Range;
import android.view.View;

import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.products.powerControl.PowerControlProfile;

import activesound.DispatchRunnable;
import app.bridge.config.DeviceProfile;
import app.header.BottomSheetFragment;
import app.dalrador.pages.RfCommand;
import app.player.AutoSizeLabel;
import app.player.IndicatorState;
import app.player.KnobListener;
import app.player.RotaryKnobView;
import app.inputlayout.ViewUtils;
import app.util.DimensionUtils;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

public final class PowerControlDialog extends BottomSheetFragment implements KnobListener {
    /**
     * Holds a PowerControlFeature in mode 0 and a DeviceProfile in mode 1; the casts in
     * onViewCreated and onValueChanged depend on mode matching the constructor used.
     */
    public final Parcelable profile;
    /**
     * 0 builds the knob layout; any other value falls to the default branch, the profile-title
     * layout.
     */
    public final int mode;

    public PowerControlDialog(Resources resources, DeviceProfile profile) {
        super(resources.getString(com.privobex.bridge.R.string.new_profile), com.privobex.bridge.R.raw.info, resources.getString(com.privobex.bridge.R.string.new_profile_will_be_created_based_on_the_active_pr));
        this.mode = 1;
        this.profile = profile;
        this.message = resources.getString(com.privobex.bridge.R.string.looks_good);
    }

    public PowerControlDialog(PowerControlFeature feature, WarmUpSettingsPage page) {
        super();
        this.mode = 0;
        this.profile = feature;
        // The page gets the sheet callbacks; its onSheetDismissed refreshes the warm-up status.
        this.listener = page;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        switch (mode) {
            case 0:
                super.onViewCreated(view, savedInstanceState);
                setHeightPercent(0.6f);

                // Square knob at 30% of display height, for example 2000 px tall gives 600 px per
                // side.
                final int knobSize = (int) (AppDelegate.getDisplaySize().y * 0.3f);
                RotaryKnobView knob = new RotaryKnobView(requireContext(), knobSize, knobSize, this);
                knob.setId(View.generateViewId());
                rootLayout.addView(knob);

                // The knob is constrained to all four parent edges with vertical bias 1, which
                // centres it horizontally and pins it to the bottom; then its size is set to
                // knobSize.
                ConstraintLayout.LayoutParams knobLP = new ConstraintLayout.LayoutParams(0, 0);
                knobLP.leftToLeft = 0;
                knobLP.topToTop = 0;
                knobLP.rightToRight = 0;
                knobLP.bottomToBottom = 0;
                knobLP.verticalBias = 1f;
                knobLP.width = knobLP.height = knobSize;
                knob.setLayoutParams(knobLP);

                // Range is whole minutes, 0 to 15.
                knob.setRange(new Range<>(0, 15));
                knob.getTitleLabel().setTextColor(AppDelegate.getInstance().appColor);
                knob.getTitleLabel().setText(getResources().getString(com.privobex.bridge.R.string.minutes));
                ViewUtils.applyBiasAxis(knob.getValueLabel(), true, 0.5f);
                knob.getValueLabel().setTextSize(knobSize * 0.14f);
                PowerControlFeature powerControlFeature = (PowerControlFeature) profile;
                // powerLevel is held in seconds; the cast comes before the division, so 330 s
                // shows as 5.5 rather than 5.
                knob.setValue((float) powerControlFeature.powerLevel / 60);

                new Handler().postDelayed(new DispatchRunnable(9, this), 100);

                titleView.setText(getResources().getString(com.privobex.bridge.R.string.warm_up_timer));
                subtitleView.setText(getResources().getString(com.privobex.bridge.R.string.engines_should_only_unleash_their_full_power_when_));

                AutoSizeLabel noteLabel = new AutoSizeLabel(requireContext(), getResources().getString(com.privobex.bridge.R.string.note_this_will_be_applied_on_next_engine_start), Color.RED, com.privobex.bridge.R.font.montserrat_regular, 15);
                noteLabel.setId(View.generateViewId());
                rootLayout.addView(noteLabel);
                noteLabel.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -2));

                // In ConstraintSet, side 3 is TOP and 4 is BOTTOM. The subtitle's bottom link is
                // cleared and the note's top hangs 16 dp under the subtitle.
                ConstraintSet cs = new ConstraintSet();
                cs.clone(rootLayout);
                cs.clear(subtitleView.getId(), 4);
                cs.connect(noteLabel.getId(), 3, subtitleView.getId(), 4, DimensionUtils.dpToPx(16));
                cs.applyTo(rootLayout);
                break;
            default:
                super.onViewCreated(view, savedInstanceState);

                AutoSizeLabel editingLabel = new AutoSizeLabel(requireContext(), ((DeviceProfile) profile).getTitle(), AppDelegate.getInstance().appColor, com.privobex.bridge.R.font.montserrat_regular, 20);
                editingLabel.setId(View.generateViewId());
                editingLabel.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -2));
                rootLayout.addView(editingLabel);

                cs = new ConstraintSet();
                cs.clone(rootLayout);
                // Side 0 is the parent. The title label is centred and placed 20 dp under the
                // subtitle, and the header gets a 120 dp top margin.
                cs.centerHorizontally(editingLabel.getId(), 0);
                cs.connect(editingLabel.getId(), 3, subtitleView.getId(), 4, DimensionUtils.dpToPx(20));
                cs.setMargin(headerView.getId(), 3, DimensionUtils.dpToPx(120));
                cs.clear(subtitleView.getId(), 4);
                cs.applyTo(rootLayout);
                break;
        }
    }

    @Override
    public final void onValueChanged(RotaryKnobView knob, float value) {
        PowerControlFeature powerControlFeature = (PowerControlFeature) profile;
        if (!powerControlFeature.isReady()) {
            return;
        }
        // Minutes become seconds, for example knob 7 gives 420. An unchanged value returns early
        // so no duplicate SET_WARMUP_TIMER is sent.
        int newValue = knob.getValueInt() * 60;
        if (newValue == powerControlFeature.powerLevel) {
            return;
        }
        powerControlFeature.powerLevel = newValue;
        powerControlFeature.sendCommand(RfCommand.SET_WARMUP_TIMER, (PowerControlProfile) powerControlFeature.activeProfile);

        // The success indicator appears right after sending, without waiting for the device's
        // reply.
        dimView.applyStateWithText(IndicatorState.DONE_HIDE, getResources().getString(com.privobex.bridge.R.string.warm_up_timer_has_been_set_successfully), true, null);
    }

    @Override
    public final void onDragStarted() {

    }

    @Override
    public final void onDragFinished(RotaryKnobView knob, float percentage) {

    }

    @Override
    public final boolean isInteractive() {
        return true;
    }
}
