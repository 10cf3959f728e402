/*
 * A circular slider on top of RangeSliderView that maps its value onto a 270° sweep. A tinted base
 * image, an ArcProgressView and a pointer image are added in that order. A ForwardTouchListener
 * handles touches. angleAt turns a touch point into an angle along the sweep, valueAtAngle turns
 * an angle into a value in getRange(), and isNearValue compares a value with the current one.
 * animateToValue moves the pointer and arc and vibrates when the shown value changes, while
 * setStepsTitles swaps the numeric label for text labels at fixed spots around the knob.
 */
package app.player;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import app.bridge.config.RangeSliderView;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.ConstraintLayout;
import app.inputlayout.ForwardTouchListener;
import app.inputlayout.AnimationUpdateListener;
import app.inputlayout.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class RotaryKnobView extends RangeSliderView {
    public static final int DEFAULT_VALUE = 0;
    public ArcProgressView arcView;
    public boolean active;
    public KnobListener delegate;
    public final int size;
    /**
     * Labels from the last setStepsTitles call that created any; they are kept when steps are
     * cleared so they can fade out.
     */
    public ArrayList stepLabels;
    public ImageView pointerView;

    public RotaryKnobView(Context context, int width, int height, KnobListener delegate) {
        super(context);
        // All insets and the centre used by angleAt come from a square whose side is the smaller
        // of width and height.
        this.size = Math.min(width, height);
        this.delegate = delegate;
        ImageView imageView = new ImageView(getContext());
        imageView.setId(View.generateViewId());
        imageView.setImageResource(R.drawable.knob_base);
        imageView.setColorFilter(getResources().getColor(R.color.knob_inactive, AppDelegate.getInstance().getTheme()));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView);
        float f = this.size;
        imageView.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        ConstraintSet constraints = new ConstraintSet();
        constraints.clone(this);
        int id = imageView.getId();
        // The base image is inset 1/16 of size on each side; for size 320 that is 20 px.
        int i = (int) (0.0625f * f);
        constraints.connect(id, 3, 0, 3, i);
        constraints.connect(imageView.getId(), 1, 0, 1, i);
        constraints.connect(imageView.getId(), 4, 0, 4, i);
        constraints.connect(imageView.getId(), 2, 0, 2, i);
        constraints.applyTo(this);
        ArcProgressView arcProgressView = new ArcProgressView(getContext());
        this.arcView = arcProgressView;
        arcProgressView.setId(View.generateViewId());
        addView(arcProgressView);
        ViewUtils.createCenteredConstraints(arcProgressView, 0, true);
        ImageView imageView2 = new ImageView(getContext());
        this.pointerView = imageView2;
        imageView2.setId(View.generateViewId());
        this.pointerView.setClickable(false);
        this.pointerView.setImageResource(R.drawable.knob_pointer);
        this.pointerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(this.pointerView);
        this.pointerView.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        ConstraintSet constraints2 = new ConstraintSet();
        constraints2.clone(this);
        // The pointer is inset 0.14 of size; for size 320, 32 × 1.4 = 44.8, truncated to 44 px,
        // which places it further in than the base's 20 px.
        constraints2.connect(this.pointerView.getId(), 3, 0, 3, (int) ((f * 0.1f) * 1.4f));
        constraints2.connect(this.pointerView.getId(), 1, 0, 1, (int) ((f * 0.1f) * 1.4f));
        constraints2.connect(this.pointerView.getId(), 4, 0, 4, (int) ((f * 0.1f) * 1.4f));
        constraints2.connect(this.pointerView.getId(), 2, 0, 2, (int) ((f * 0.1f) * 1.4f));
        constraints2.applyTo(this);
        ForwardTouchListener onTouchListener = new ForwardTouchListener(5, this);
        setOnTouchListener(onTouchListener);
        // Visibility 8 is GONE, so the inherited info image is removed from the layout.
        getInfoImageView().setVisibility(8);
        setActive(true);
    }

    @Override // app.bridge.config.RangeSliderView
    public final void animateToValue(float value, boolean isDragging) {
        // These comparisons run before super.animateToValue, so getValue still holds the old
        // value. A vibration fires only when isDragging is false and the value moves to another
        // step, or, without steps, to another rounded integer: 3.4 to 3.6 vibrates because the
        // rounded value changes from 3 to 4.
        if (!isDragging) {
            if (getStepsTitles() != null) {
                if (getStepValue(getValue()) != getStepValue(value)) {
                    AppDelegate.getInstance().vibrate(6);
                }
            } else if (getValueInt() != Math.round(value)) {
                AppDelegate.getInstance().vibrate(6);
            }
        }
        super.animateToValue(value, isDragging);
        if (getStepsTitles() != null) {
            // With steps, the numeric label is blanked because the step labels stand for the
            // value.
            getValueLabel().setText("");
        }
        // Position of the value within the 270° sweep of the knob
        float mappedValue = ((value - ((Integer) getRange().getLower()).intValue()) / (((Integer) getRange().getUpper()).intValue() - ((Integer) getRange().getLower()).intValue())) * 270.0f;
        ImageView imageView = this.pointerView;
        if (imageView != null) {
            // The extra 135° puts the lower bound at 135° and the upper at 405°, which is 45°.
            // When isDragging is true the pointer animates over 450 ms; otherwise a duration of 0
            // makes it jump.
            imageView.animate().rotation(mappedValue + 135.0f).setInterpolator(new FastOutSlowInInterpolator()).setDuration(isDragging ? 450L : 0L).start();
        }
        ArcProgressView arcProgressView = this.arcView;
        if (arcProgressView != null) {
            if (!isDragging) {
                // When isDragging is false the arc value is set and redrawn at once. Otherwise a
                // ValueAnimator runs from the arc's current value to the new one over 450 ms, with
                // an update listener bound to the arc.
                arcProgressView.value = mappedValue;
                arcProgressView.invalidate();
            } else {
                ValueAnimator ofFloat = ValueAnimator.ofFloat(arcProgressView.value, mappedValue);
                ofFloat.setInterpolator(new FastOutSlowInInterpolator());
                ofFloat.addUpdateListener(new AnimationUpdateListener(4, arcProgressView));
                ofFloat.setDuration(450L);
                ofFloat.start();
            }
        }
    }

    @Override // app.bridge.config.RangeSliderView
    public void setStepsTitles(ArrayList<String> steps) {
        super.setStepsTitles(steps);
        // One title does not count as steps: null, empty and single-entry lists all fade the
        // labels out and bring the value label back.
        boolean hasSteps = steps != null && steps.size() > 1;
        // Old labels are removed from the layout only when new steps replace them; otherwise they
        // stay for the fade-out below.
        if (hasSteps && this.stepLabels != null) {
            for (int index = 0; index < this.stepLabels.size(); index++) {
                removeView((View) this.stepLabels.get(index));
            }
        }
        ArrayList labels = new ArrayList();
        ArrayList<PointF> positions = new ArrayList<>();
        // Positions are horizontal and vertical biases: bottom-left (0, 0.9) and bottom-right (1,
        // 0.9). Exactly three steps insert top-centre (0.5, 0) between them, so [Low, Mid, High]
        // puts Mid on top.
        positions.add(new PointF(0.0f, 0.9f));
        positions.add(new PointF(1.0f, 0.9f));
        if (hasSteps) {
            if (steps.size() - 2 == 1) {
                positions.add(1, new PointF(0.5f, 0.0f));
            }
            for (int index = 0; index < steps.size(); index++) {
                String text = steps.get(index);
                AutoSizeLabel label = new AutoSizeLabel(getContext(), text, -16777216, R.font.montserrat_regular, 9);
                label.setId(View.generateViewId());
                // New labels start invisible at 10% scale and grow in with the loop below.
                label.setAlpha(0.0f);
                label.setScaleX(0.1f);
                label.setScaleY(0.1f);
                labels.add(label);
                addView(label);
                label.setLayoutParams(new ConstraintLayout.LayoutParams(-2, -2));
                ConstraintSet constraints = new ConstraintSet();
                constraints.clone(this);
                // Each label is tied to all four parent edges, so the two biases alone decide
                // where it sits.
                constraints.connect(label.getId(), 3, 0, 3);
                constraints.connect(label.getId(), 1, 0, 1);
                constraints.connect(label.getId(), 4, 0, 4);
                constraints.connect(label.getId(), 2, 0, 2);
                constraints.setHorizontalBias(label.getId(), positions.get(index).x);
                constraints.setVerticalBias(label.getId(), positions.get(index).y);
                constraints.applyTo(this);
            }
        }
        // When no labels were made, stepLabels keeps the previous list so those labels can be
        // faded out.
        if (!labels.isEmpty()) {
            this.stepLabels = labels;
        }
        ArrayList arrayList = this.stepLabels;
        if (arrayList != null) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                ((AutoSizeLabel) it.next()).animate().alpha(hasSteps ? 1.0f : 0.0f).scaleX(hasSteps ? 1.0f : 0.1f).scaleY(hasSteps ? 1.0f : 0.1f).setDuration(450L).start();
            }
        }
        // The value label fades the opposite way to the step labels.
        getValueLabel().animate().alpha(hasSteps ? 0.0f : 1.0f).setDuration(450L).start();
    }

    @Override // app.bridge.config.RangeSliderView
    public final void initValueLabel() {
        super.initValueLabel();
        getValueLabel().setTextSize(20.0f);
        getValueLabel().setTextColor(-16777216);
        getValueLabel().setTypeface(Typeface.MONOSPACE);
        ConstraintSet constraints = new ConstraintSet();
        constraints.clone(this);
        // The value label is tied to the bottom edge and limited to 20% of the knob's width.
        constraints.connect(getValueLabel().getId(), 4, 0, 4);
        constraints.setVerticalBias(getValueLabel().getId(), 0.95f);
        constraints.constrainPercentWidth(getValueLabel().getId(), 0.2f);
        constraints.applyTo(this);
    }

    /**
     * The empty override means the base class's selected-state handling never runs for the knob.
     */
    @Override // app.bridge.config.RangeSliderView
    public final void updateSelectedState(boolean active, boolean force) {
    }

    // Angle of the touch point around the knob centre, measured from the start of the sweep
    public final double angleAt(float x, float y) {
        // Computes atan2 of the point relative to the centre, adds 90°, subtracts 225°, then wraps
        // the result into [0, 360). A touch straight above the centre gives -90 + 90 - 225 = -225,
        // which wraps to 135, the middle of the sweep. Straight left gives 45, and straight below
        // gives 315.
        double degrees = Math.toDegrees((Math.atan2(y - (this.size / 2.0f), x - (this.size / 2.0f)) + 1.5707963267948966d) - Math.toRadians(225.0d));
        return (degrees < 0.0d ? degrees + 360.0d : degrees) - 0.0d;
    }

    public final float valueAtAngle(double angle) {
        // The dead zone below the knob splits at 315°. An angle of 316 becomes -44 and clamps to
        // the lower bound, while 315 clamps to 270 and gives the upper bound. For range 0..100, an
        // angle of 135 gives 135 / 270 × 100 = 50.
        if (angle > 315.0f) {
            angle -= 360.0d;
        } else if (angle < -45.0f) {
            angle += 360.0d;
        }
        // Clamp to the 270° sweep and map linearly onto the range
        return (float) ((Math.min(270.0d, Math.max(0.0d, angle)) - 0.0d) / 270.0d
                * (((Integer) getRange().getUpper()).intValue() - ((Integer) getRange().getLower()).intValue())
                + ((Integer) getRange().getLower()).intValue());
    }

    /**
     * True when the given value lies within 30% of the range span of the current value; with range
     * 0..100 and a current value of 40, values 10 through 70 pass.
     */
    public final boolean isNearValue(float angle) {
        return Math.abs(angle - getValue())
                <= (((Integer) getRange().getUpper()).intValue() - ((Integer) getRange().getLower()).intValue()) * 0.3f;
    }

    public void setDelegate(KnobListener delegate) {
        this.delegate = delegate;
    }
}
