/*
 * A slider cell with a two-line title at the bottom, a large value label at the top and an info
 * icon in the top-left corner, all built by initViews. It keeps a float value clamped to an
 * integer range. The label shows either the matching entry of stepsTitles or the value mapped onto
 * a separate display range, which can count up to the new number. updateSelectedState switches
 * colors, scale, fonts and the icon between the selected and unselected looks.
 */
package app.bridge.config;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Range;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.player.AutoSizeLabel;
import app.inputlayout.AnimationUpdateListener;
import activesound.DispatchRunnable;
import com.google.android.material.datepicker.m_2;
import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import app.util.DimensionUtils;

import java.util.ArrayList;
import androidx.core.content.res.ResourcesCompat;

public class RangeSliderView extends ConstraintLayout {
    public final static int DEFAULT_LEVEL = 0;
    /**
     * Only the four-argument constructor sets the listener; the context-only constructor leaves it
     * null.
     */
    public SliderListener listener;
    public AutoSizeLabel titleLabel;
    public ConstraintLayout customView;
    /**
     * animateToValue always clamps this to range before storing it.
     */
    public float value;
    /**
     * range is the value's own range and displayRange is what the label shows. Both start at
     * 0..100.
     */
    public Range<Integer> range;
    public Range<Integer> displayRange;
    /**
     * When this is non-null, the label shows step titles instead of numbers.
     */
    public ArrayList<String> stepsTitles;
    public AutoSizeLabel valueLabel;
    public ImageView infoImageView;

    /**
     * The id is stored as the view tag.
     */
    public RangeSliderView(Context context, String name, int id, SliderListener listener) {
        super(context);
        initViews();
        titleLabel.setText(name);
        setTag(id);
        this.listener = listener;
    }

    public RangeSliderView(Context context) {
        super(context);
        initViews();
    }

    /**
     * The views are created before range, value and state because setValue writes to valueLabel
     * and setActive touches infoImageView. Each view is added first and then constrained by
     * cloning the current set, so earlier constraints survive. The title takes the bottom 40% of
     * the height and the value label the top 80%, so the two overlap. The icon is a square 22% of
     * the height, inset 4 dp.
     */
    public final void initViews() {
        titleLabel = new AutoSizeLabel(getContext(), "", Color.WHITE, R.font.montserrat_regular, 14);
        titleLabel.setLines(2);
        titleLabel.setId(View.generateViewId());
        addView(titleLabel);
        titleLabel.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        ConstraintSet keyValueSetBuilder = new ConstraintSet();
        keyValueSetBuilder.clone(this);
        keyValueSetBuilder.connect(titleLabel.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        keyValueSetBuilder.constrainPercentHeight(titleLabel.getId(), 0.4f);
        keyValueSetBuilder.applyTo(this);

        initValueLabel();

        infoImageView = new ImageView(getContext());
        infoImageView.setId(View.generateViewId());
        infoImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_info, AppDelegate.getInstance().getTheme()));
        infoImageView.setColorFilter(AppDelegate.getInstance().appColor);
        infoImageView.setClickable(true);
        infoImageView.setOnClickListener(new m_2(15, this));
        this.addView(infoImageView);
        infoImageView.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));

        ConstraintSet infoImageBuilder = new ConstraintSet();
        infoImageBuilder.clone(this);
        infoImageBuilder.connect(infoImageView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, DimensionUtils.dpToPx(4));
        infoImageBuilder.connect(infoImageView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, DimensionUtils.dpToPx(4));
        infoImageBuilder.constrainPercentHeight(infoImageView.getId(), 0.22f);
        infoImageBuilder.setDimensionRatio(infoImageView.getId(), "1:1");
        infoImageBuilder.applyTo(this);

        range = new Range<>(0, 100);
        displayRange = new Range<>(range.getLower(), range.getUpper());
        // The label already reads "0", so this stores value 0 and leaves the text as it is.
        setValue(range.getLower());

        setActive(false);
    }

    public void updateSelectedState(boolean selected, boolean animated) {
        int endColor = selected ? AppDelegate.getInstance().appColor : Color.GRAY;
        // When selected, the value label scales to 1.2, or to 1.03 when its text is longer than
        // five characters.
        float endScale = selected ? (valueLabel.getText().length() > 5 ? 1.03f : 1.2f) : 1.0f;
        int font = selected ? R.font.montserrat_regular : R.font.montserrat_ultra_light;
        float endInfoScale = selected ? 1.0f : 0.1f;
        // Without animation, the icon jumps to its end state at once. The label scale and both
        // text colors still animate over 300 ms.
        if (!animated) {
            infoImageView.setScaleX(endInfoScale);
            infoImageView.setScaleY(endInfoScale);
            infoImageView.setAlpha(selected ? 1f : 0.0f);
        }
        valueLabel.animate().scaleX(endScale).scaleY(endScale).setDuration(300).start();
        valueLabel.setFont(font);
        valueLabel.setTypeface(Typeface.MONOSPACE, selected ? Typeface.BOLD : Typeface.NORMAL);
        infoImageView.animate().scaleX(endInfoScale).scaleY(endInfoScale).alpha(selected ? 1f : 0.0f).setDuration(300)
                .withEndAction(new DispatchRunnable(11, this)).start();
        {
            // ArgbEvaluator blends the colors channel by channel. Plain int interpolation would
            // pass through unrelated colors.
            ObjectAnimator a = ObjectAnimator.ofInt(valueLabel, "textColor", valueLabel.getCurrentTextColor(), endColor);
            a.setDuration(300);
            a.setEvaluator(new ArgbEvaluator());
            a.start();
        }
        {
            ObjectAnimator a = ObjectAnimator.ofInt(titleLabel, "textColor", titleLabel.getCurrentTextColor(), endColor);
            a.setDuration(300);
            a.setEvaluator(new ArgbEvaluator());
            a.start();
        }
    }

    public Range<Integer> getRange() {
        return range;
    }

    /**
     * Both fields get the same range, so any separate display range must be set afterwards. The
     * shown value is not redrawn.
     */
    public void setRange(Range<Integer> range) {
        this.range = range;
        this.displayRange = range;
    }

    public void setActive(boolean state) {
        updateSelectedState(state, false);
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        animateToValue(value, false);
    }

    /**
     * With step titles, the title at the value's step index is set only when it differs. Otherwise
     * the rounded value is mapped linearly onto the display range. For example, with range 0..10
     * and display 0..100, the value 3.4 rounds to 3 and maps to 30. When the spans differ, fVal is
     * cut down to a multiple of the display step: with range 0..4 and display 0..10, the step is
     * 2.5, the value 3 gives 7.5 and rounds to 8.
     */
    public void animateToValue(float value, boolean animate) {
        this.value = Math.min(range.getUpper(), Math.max(range.getLower(), value));
        if (stepsTitles != null) {
            String newTitle = stepsTitles.get(getStepIndex(this.value));
            if (valueLabel.getText().toString().equals(newTitle)) {
                return;
            }
            valueLabel.setText(newTitle);
        } else {
            // map the value from the slider range onto the display range
            float fVal = ((float) (Math.round(this.value) - range.getLower()) / (float) (range.getUpper() - range.getLower())) * (displayRange.getUpper() - displayRange.getLower()) + displayRange.getLower();
            int newValue;
            if (displayRange.getUpper() - displayRange.getLower() == range.getUpper() - range.getLower()) {
                newValue = Math.round(fVal);
            } else {
                float step = (float) (displayRange.getUpper() - displayRange.getLower()) / (float) (range.getUpper() - range.getLower());
                newValue = Math.round(fVal - (fVal % step));
            }

            // If the label already shows the target number, nothing changes.
            if (!valueLabel.getText().toString().isEmpty() && newValue == Integer.parseInt(valueLabel.getText().toString()))
                return;

            if (animate) {
                // Counting starts at the shown number, or at 0 when the label is empty, and runs
                // for 450 ms with ease-in-out. The method returns without setting the text itself.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(valueLabel.getText().length() == 0 ? 0 : Integer.parseInt(valueLabel.getText().toString()), newValue);
                valueAnimator.setDuration(450);
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                valueAnimator.addUpdateListener(new AnimationUpdateListener(13, this));
                valueAnimator.start();
                return;
            }
            valueLabel.setText(String.valueOf(newValue));
        }
    }

    public void setDisplayRange(Range<Integer> displayRange) {
        this.displayRange = displayRange;
    }

    public void setStepsTitles(ArrayList<String> stepsTitles) {
        this.stepsTitles = stepsTitles;
    }

    /**
     * The range is split into one equal step per title, and the index is truncated and capped at
     * the last title. For example, with range 0..100 and three titles, the step is 33.3: 50 gives
     * index 1, and 100 gives 3, which is capped to 2. This requires a non-empty title list.
     */
    public final int getStepIndex(float value) {
        float step = (float) (range.getUpper() - range.getLower()) / stepsTitles.size();
        return (int) Math.min(stepsTitles.size() - 1, ((value - range.getLower()) / step));
    }

    /**
     * With exactly two titles, this returns the range's lower or upper bound. Otherwise it returns
     * the step index itself.
     */
    public final int getStepValue(float value) {
        int index = getStepIndex(value);
        int result = index;
        if (stepsTitles.size() == 2) {
            return index == 0 ? range.getLower() : range.getUpper();
        }
        return result;
    }

    public void initValueLabel() {
        // The label starts at "0", which lets the first numeric update parse it.
        valueLabel = new AutoSizeLabel(getContext(), "0", Color.WHITE, R.font.montserrat_ultra_light, 26);
        valueLabel.setId(View.generateViewId());
        this.addView(valueLabel);
        valueLabel.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        ConstraintSet valueLabelSetBuilder = new ConstraintSet();
        valueLabelSetBuilder.clone(this);
        valueLabelSetBuilder.connect(valueLabel.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        valueLabelSetBuilder.constrainPercentHeight(valueLabel.getId(), 0.8f);
        valueLabelSetBuilder.applyTo(this);
    }

    public void setCustomView(ConstraintLayout customView) {
        // The previous custom view is removed first. Passing null only removes it, and a new view
        // is added without constraints.
        if (this.customView != null) {
            removeView(this.customView);
        }
        this.customView = customView;
        if (this.customView != null) {
            this.addView(this.customView);
        }
    }

    public int getValueInt() {
        // Math.round rounds halves upward, so 2.5 gives 3 and -2.5 gives -2.
        return Math.round(value);
    }

    public Range<Integer> getDisplayRange() {
        return displayRange;
    }

    public ArrayList<String> getStepsTitles() {
        return stepsTitles;
    }

    public AutoSizeLabel getValueLabel() {
        return valueLabel;
    }

    public AutoSizeLabel getTitleLabel() {
        return titleLabel;
    }

    public ConstraintLayout getCustomView() {
        return customView;
    }

    public ImageView getInfoImageView() {
        return infoImageView;
    }
}
