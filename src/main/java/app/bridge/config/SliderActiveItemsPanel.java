/*
 * Panel variant with a 0–100 RangeSliderView stretched from the front layer's left edge to the
 * settings button, and the panel listens to its own slider. It runs the base applyActivation
 * first, then fades the slider in when bit 1 of the activation is set and out otherwise, and moves
 * it to valueTo or 0 along with the percentage label.
 */
package app.bridge.config;

import android.content.Context;
import android.graphics.Color;
import android.util.Range;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import app.player.RangeSliderListener;
import app.player.RangeSliderView;

public final class SliderActiveItemsPanel extends ActiveItemsPanel implements RangeSliderListener {

    public RangeSliderView slider;
    public SliderDelegate sliderDelegate;

    public SliderActiveItemsPanel(Context context) {
        super(context);
    }

    //override

    @Override
    public final void applyActivation(int activation, int valueTo, boolean animated) {

        super.applyActivation(activation, valueTo, animated);

        int duration = animated ? 400 : 0;

        int activeFlag = activation & 1;
        slider.animate().alpha(activeFlag == 1 ? 1 : 0).setDuration(duration).start();

        int valueToInt = activeFlag != 1 ? 0 : valueTo;
        slider.animateValue(valueToInt, animated);
    }

    @Override
    public void setActiveItemsColor(int color) {
        super.setActiveItemsColor(color);
        // The value label takes the same colour as the button behind it.
        getValueLabel().setBackgroundColor(color);
    }

    @Override
    public final void buildLayout() {

        // Runs first so that the holder and settingsButton exist to constrain against; base init
        // calls this before it creates its labels.
        super.buildLayout();

        slider = new RangeSliderView(getContext(), new Range<>(0.0f, 100.0f));
        slider.setId(View.generateViewId());
        slider.setBackgroundColor(Color.TRANSPARENT);
        getActiveItemsHolder().addView(slider);

        slider.setLayoutParams(new ConstraintLayout.LayoutParams(0, -1));

        ConstraintSet csb2 = new ConstraintSet();
        csb2.clone(getActiveItemsHolder());
        csb2.connect(slider.getId(), 1, 0, 1);
        csb2.connect(slider.getId(), 2, getSettingsButton().getId(), 1);
        csb2.applyTo(getActiveItemsHolder());

        slider.setColor(Color.WHITE);
        slider.setDelegate(this);

        // Posted through DelayedAction kind 0, so the slider's alpha is set to 0 once the view's
        // message queue runs it.
        slider.post(new DelayedAction(this, 0));
    }

    //set

    public void setSliderDelegate(SliderDelegate sliderDelegate) {
        this.sliderDelegate = sliderDelegate;
    }
}
