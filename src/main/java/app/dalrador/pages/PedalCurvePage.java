/*
 * Edits one pedal profile's step level with a rotary knob and previews it as a curve on a rounded,
 * nearly opaque white panel. The constructor places a LineChartView between the title holder and
 * the settings scroller, hides it and makes the page the knob's delegate. Dragging fades the chart
 * in and clears the shared handler, and every value change fades it out again. When the step
 * setting (tag 0) is active and the product is on, each change writes the knob value into byte 17
 * of the editing profile and sends SET_STEP. A drag that ends on a new value stores that byte and
 * redraws the curve before the base class finishes the drag.
 */
package app.dalrador.pages;

import android.content.IntentFilter;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.Range;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.app.MainActivity;
import com.privobex.bridge.products.dalraDor.DalraDorProfile;

import activesound.DispatchRunnable;
import app.bridge.config.ProfileEditor;
import app.bridge.config.ProfileProduct;
import app.bridge.config.RangeSliderView;
import app.carousel2.CarouselView;
import app.chart.LineChartView;
import app.inputlayout.ViewUtils;
import app.player.RotaryKnobView;
import app.writer.BroadcastReceiverAdapter;
import app.util.DimensionUtils;

import java.util.ArrayList;
import java.util.Objects;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.graphics.ColorUtils;
import androidx.constraintlayout.widget.ConstraintSet;

public final class PedalCurvePage extends ProfileEditor {
    public static final int DEFAULT_MODE;
    public LineChartView chartView;
    /**
     * Shared with onDragStarted, which clears all its callbacks and messages; the constructor's
     * delayed task uses a separate Handler and is not affected.
     */
    public final Handler handler = new Handler();
    /**
     * Active-profile update listener; setNotifications adds it to and removes it from the app-wide
     * LocalBroadcastManager.
     */
    public final BroadcastReceiverAdapter productReceiver = new BroadcastReceiverAdapter(10, this);

    static {
        DEFAULT_MODE = 0;
    }

    public PedalCurvePage(MainActivity activity, ProfileProduct product) {
        super(activity, product);
        this.chartView = new LineChartView(getContext());
        this.chartView.setId(View.generateViewId());
        this.chartView.setClickable(false);
        this.chartView.setEnabled(false);
        ConstraintLayout layout = this.backgroundLayout;
        layout.addView(this.chartView);
        // Zero width and height let the constraints below set the size.
        this.chartView.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        ConstraintSet builder = new ConstraintSet();
        builder.clone(layout);
        // ConstraintSet sides: 3 is TOP, 4 is BOTTOM. The chart's top lines up with the title
        // holder's top. Its bottom sits 8 dp above the settings scroller's top, and it is centred
        // at 95% of the parent's width.
        builder.connect(this.chartView.getId(), 3, getProfileTitleHolder().getId(), 3);
        builder.centerHorizontally(this.chartView.getId(), 0);
        builder.connect(this.chartView.getId(), 4, getSettingsScrollView().getId(), 3, DimensionUtils.dp(8));
        builder.constrainPercentWidth(this.chartView.getId(), 0.95f);
        builder.applyTo(layout);
        GradientDrawable gradient = new GradientDrawable();
        // Corner radius is an eighth of 15% of the root layout height; e.g. a 1600 px height gives
        // 240 / 8 = 30 px.
        gradient.setCornerRadius((getRootViewLayout().height * 0.15f) / 8.0f);
        // White (-1) with alpha 229 of 255, about 90% opaque.
        gradient.setColor(ColorUtils.setAlphaComponent(-1, 229));
        this.chartView.setBackground(gradient);
        // Runs the dispatch task 600 ms after construction on its own Handler, so onDragStarted
        // clearing the shared handler never cancels it.
        new Handler().postDelayed(new DispatchRunnable(5, this), 600L);
        // Starts invisible with no animation, before the knob delegate is set.
        updateCurveVisibility(false, false);
        getKnob().setDelegate(this);
    }

    @Override
    public DalraDorProduct getProduct() {
        // Narrows the base product to DalraDorProduct; the cast throws if another product type is
        // attached.
        return (DalraDorProduct) super.getProduct();
    }

    @Override
    public void setNotifications(boolean enable) {
        super.setNotifications(enable);
        BroadcastReceiverAdapter receiver = this.productReceiver;
        if (enable) {
            LocalBroadcastManager.getInstance(AppDelegate.appContext).registerReceiver(receiver, new IntentFilter("productActiveProfileUpdateNotification"));
        } else {
            LocalBroadcastManager.getInstance(AppDelegate.appContext).unregisterReceiver(receiver);
        }
    }

    @Override
    public final boolean isInteractive() {
        // Refuses interaction only when the product is switched off while its RF settings hold a
        // Bluetooth device, and shakes the switch frame as feedback. With no device bound, editing
        // is allowed even when off.
        if (!getProduct().switchOn && ((PedalRfDevice) getProduct().settings).bluetoothDevice != null) {
            ViewUtils.shake(this.switchFrame, true);
            return false;
        }
        return true;
    }

    @Override
    public final void buildSettingsPage() {
        // Builds once: a scroller that already holds one view is left as it is, so repeated calls
        // add no second slider.
        if (getSettingsScrollView().getViews().size() == 1) {
            return;
        }
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.Settings));
        ArrayList<RangeSliderView> sliders = new ArrayList<>();
        // The single Step slider takes DalraDorProfile's level range and shows a plus sign on its
        // value label.
        RangeSliderView slider = new RangeSliderView(
                getContext(),
                getResources().getString(R.string.Step),
                0,
                null
        );
        slider.setRange(DalraDorProfile.getLevelRange());
        slider.getValueLabel().setShouldShowPlusSymbol(true);
        sliders.add(slider);
        ArrayList<View> views = new ArrayList<>();
        views.add(buildSettingsLayout(sliders));
        getSettingsScrollView().setViews(views);
        getSettingsScrollView().setViewsTitles(titles);
    }

    @Override
    public final void buildStepsPage() {
        // Same one-time guard as the settings page.
        if (getStepsScrollView().getViews().size() == 1) {
            return;
        }
        // Scrolling is off because the page holds only one image, which bindProfile cross-fades to
        // the profile's icon.
        getStepsScrollView().setScrolling(false);
        ArrayList<View> views = new ArrayList<>();
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        views.add(imageView);
        getStepsScrollView().setViews(views);
    }

    @Override
    public final void onCarouselAttached(CarouselView carousel) {
        super.onCarouselAttached(carousel);
        // 8 is View.GONE, so the info button takes no space.
        carousel.getInfoButton().setVisibility(8);
    }

    @Override
    public final void onDragStarted() {
        updateCurveVisibility(true, true);
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onValueChanged(RotaryKnobView knob, float value) {
        super.onValueChanged(knob, value);
        // Fades the curve out on every change, before the checks below, so it hides even when
        // nothing is sent.
        updateCurveVisibility(false, true);
        // Live sending happens only for the step setting (tag 0) while the product is on.
        // Otherwise only the base class reacts to the change.
        if (getActiveSetting() == null || !getProduct().switchOn
                || ((Integer) getActiveSetting().getTag()).intValue() != 0) {
            return;
        }
        ((DalraDorProfile) getEditingProfile()).setByte(17, knob.getValueInt());
        getProduct().sendCommand(RfCommand.SET_STEP, (DalraDorProfile) getEditingProfile());
    }

    @Override
    public final void onDragFinished(RotaryKnobView knob, float value) {
        if (getActiveSetting() == null) {
            return;
        }
        int valueInt = knob.getValueInt();
        int activeValue = getActiveSetting().getValueInt();
        // If the knob stops on the value the active setting already holds, nothing is stored and
        // super.onDragFinished is skipped as well.
        if (valueInt == activeValue) {
            return;
        }
        int activeTag = ((Integer) getActiveSetting().getTag()).intValue();
        // For the step setting, the byte is stored before redrawing so that buildCurvePath sees
        // the new level. The base call comes after.
        if (activeTag == 0) {
            ((DalraDorProfile) getEditingProfile()).setByte(17, knob.getValueInt());
            updateCurveVisibility(true, true);
        }
        super.onDragFinished(knob, value);
    }

    public final void updateCurveVisibility(boolean visible, boolean animate) {
        // Alpha goes to 1 or 0; a zero duration applies the change at once.
        float to = visible ? 1.0f : 0.0f;
        long dur = animate ? 300L : 0L;
        this.chartView.animate()
                .alpha(to)
                .setDuration(dur)
                .start();
        if (visible) {
            // Curve geometry comes from the curves holder's layout size, with the width widened by
            // LineChartView.defaultStrokeWidth for both paths.
            ViewGroup.MarginLayoutParams cp = (ConstraintLayout.LayoutParams) this.chartView.getCurvesHolder().getLayoutParams();
            // The reference diagonal is built only once, from bottom-left to top-right. E.g. a
            // 300×200 holder with stroke width 4 gives a line from (0,200) to (304,0).
            if (this.chartView.getDefaultShape().getPath() == null) {
                // Straight diagonal used as the reference curve
                Path path = new Path();
                path.moveTo(0.0f, cp.height);
                float dx = cp.width + LineChartView.defaultStrokeWidth;
                path.lineTo(dx, 0.0f);
                this.chartView.getDefaultShape().setPath(path);
            }
            // The profile builds its own path at the same size, and the chart moves from its
            // current path to it, animated or not.
            this.chartView.animateToPath(((DalraDorProfile) getEditingProfile())
                    .buildCurvePath(cp.width + LineChartView.defaultStrokeWidth, cp.height), animate);
            return;
        }
        // Hiding also resets the chart after starting the fade.
        this.chartView.reset();
    }

    @Override
    public final Object getSettingValue(RangeSliderView slider) {
        // The slider argument is ignored; the editing profile's level is returned for any slider.
        return ((DalraDorProfile) getEditingProfile()).getLevel();
    }

    @Override
    public final void bindProfile(boolean animate) {
        super.bindProfile(animate);
        // An empty steps list falls through to the range update, but a first view that is not an
        // ImageView ends the method there.
        if (!getStepsScrollView().getViews().isEmpty()) {
            if (!(getStepsScrollView().getViewAt(0) instanceof ImageView)) {
                return;
            }
            ImageView img = (ImageView) getStepsScrollView().getViewAt(0);
            ViewUtils.crossFadeDrawable(img, ((DalraDorProfile) getEditingProfile()).loadIcon(), animate ? 500 : 0);
        }
        // Mode 7 uses a fixed 20–80 display range with no plus sign; every other mode uses the
        // level range with one.
        boolean isToggleMode = ((DalraDorProfile) getEditingProfile()).getMode() == 7;
        Range range = isToggleMode ? new Range(20, 80) : DalraDorProfile.getLevelRange();
        boolean show = !isToggleMode;
        // Only upper bounds are compared: if the step setting already shows this upper bound, the
        // labels, range and selection stay as they are.
        if (Objects.equals(range.getUpper(), findSettingByTag(0).getDisplayRange().getUpper())) {
            return;
        }
        getActiveSetting().getValueLabel().setShouldShowPlusSymbol(show);
        getKnob().getValueLabel().setShouldShowPlusSymbol(show);
        // After the range switch, the step setting is re-selected, and both it and the knob
        // animate to the knob's current integer so they show the same number.
        findSettingByTag(0).setDisplayRange(range);
        setActiveSetting(findSettingByTag(0));
        getActiveSetting().animateToValue(getKnob().getValueInt(), animate);
        getKnob().animateToValue(getKnob().getValueInt(), animate);
    }
}
