/*
 * Draws an animated line chart inside a ConstraintLayout: values are mapped to pixel points in the
 * curves holder and drawn as a stroked GraphPath plus a gradient-filled copy, with optional round
 * markers and tick lines with labels along both axes. Callers set the axis titles and then the
 * values; setValues and animateToPath postpone their work by 100 ms through a Handler while the
 * holder still has zero width. animateCurve then takes one of two routes: an intro, where reset
 * collapses the axes and one animator runs alongside staggered tick fades, or, once the x axis
 * line spans the holder, a plain tween of the curve and markers. The points list, the marker list,
 * the shared animator and the animating flag carry state between these calls.
 */
package app.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.Range;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.activity.l_2;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.libraries.graphView.GraphPath;

import app.ui.layout.DeferredLayoutTask;

import app.view.ViewAction;

import app.player.AutoSizeLabel;

import app.inputlayout.AnimationUpdateListener;
import app.inputlayout.ForwardTouchListener;


import app.animation.AnimatorCallbackListener;

import app.util.DimensionUtils;

import app.animation.AnimatedUpdateListener;

import java.util.ArrayList;
import java.util.List;

import com.privobex.bridge.R;
import androidx.core.graphics.ColorUtils;

public final class LineChartView extends ConstraintLayout {
    /**
     * Lower and upper bounds that toPoints maps to the bottom and top of the holder; init sets it
     * to 0..100.
     */
    public Range<Float> valueRange;
    /**
     * Last value list passed to setValues; its size decides whether the markers must be rebuilt.
     */
    public ArrayList<Float> settingValues;
    public ConstraintLayout curvesHolder;
    public ChartListener delegate;

    public GraphPath curve;
    public GraphPath defaultShape;
    public GraphPath curveFilled;

    public View xAxisLine;
    public AutoSizeLabel xAxisNameLabel;
    public View yAxisLine;
    public AutoSizeLabel yAxisNameLabel;

    public ArrayList<View> xAxisLines;
    public ArrayList<AutoSizeLabel> xAxisLabels;
    public ArrayList<View> yAxisLines;
    public ArrayList<AutoSizeLabel> yAxisLabels;

    public AutoSizeLabel zeroLabel;
    public int curveColor;
    public int axisColor;
    public int axisMargin;

    /**
     * Fraction of the holder height given to each x title slot, also used to derive axisMargin.
     */
    public float heightRatio;
    /**
     * Fraction of this view's height added to every marker's top margin, so markers shift down by
     * that share.
     */
    public float offsetRatio;
    public boolean pointsEnabled;
    public static final int defaultStrokeWidth = DimensionUtils.dpToPx(2);
    /**
     * Set once a curve animation has been started and cleared by reset; the intro route only calls
     * reset when this is false.
     */
    public boolean animating = false;
    public ValueAnimator animator;

    /**
     * Pixel coordinates last handed to animateCurve, index-aligned with pointLayouts;
     * animateToPath leaves this null.
     */
    public ArrayList<Point> points;
    /**
     * One marker container per value, rebuilt by setValues whenever its size differs from the
     * value count.
     */
    public ArrayList<ConstraintLayout> pointLayouts;
    public ConstraintLayout pointsHolder;

    /**
     * Default chart: x title slots take 15% of the holder height, markers shift by 10% of the view
     * height, and markers are enabled.
     */
    public LineChartView(Context context) {
        super(context);
        init(0.15f, 0.1f, true);
    }

    /**
     * Chart with a caller-chosen title height ratio, no marker offset and no markers.
     */
    public LineChartView(Context context, float height) {
        super(context);
        init(height, 0, false);
    }

    /**
     * Builds the child views and empty lists with black axis and curve colors; the chart still
     * needs layout params and titles from elsewhere before animateCurve can compare widths.
     */
    public final void init(float height, float offsetRatio, boolean pointsEnabled) {
        this.pointsEnabled = pointsEnabled;
        this.heightRatio = height;
        this.offsetRatio = offsetRatio;
        axisColor = curveColor = Color.BLACK;
        // Values outside 0..100 map above or below the holder unless the caller replaces this
        // range.
        valueRange = new Range<>(0f, 100f);

        curvesHolder = new ConstraintLayout(getContext());

        curve = new GraphPath(getContext(), false);
        defaultShape = new GraphPath(getContext(), false);
        curveFilled = new GraphPath(getContext(), true);

        xAxisLine = new View(getContext());
        xAxisNameLabel = new AutoSizeLabel(getContext(), "", axisColor, R.font.montserrat_light, 15);
        yAxisLine = new View(getContext());
        yAxisNameLabel = new AutoSizeLabel(getContext(), "", axisColor, R.font.montserrat_light, 15);

        zeroLabel = new AutoSizeLabel(getContext());

        xAxisLines = new ArrayList<>();
        yAxisLines = new ArrayList<>();
        xAxisLabels = new ArrayList<>();
        yAxisLabels = new ArrayList<>();
        pointLayouts = new ArrayList<>();
        settingValues = new ArrayList<>();

        // Registers a global layout listener; what DeferredLayoutTask does on each layout pass is
        // decided in that class.
        getViewTreeObserver().addOnGlobalLayoutListener(new DeferredLayoutTask(10, this));
    }

    /**
     * Puts the chart back into its collapsed start state so the intro can grow everything from
     * nothing.
     */
    public final void reset() {
        animating = false;
        // Only acts once the x axis line has layout params, since every step below casts and edits
        // existing params.
        if (xAxisLine != null && xAxisLine.getLayoutParams() != null) {
            if (animator != null) {
                animator.cancel();
            }

            xAxisNameLabel.clearAnimation();
            yAxisNameLabel.clearAnimation();

            // The curve and fill lose their paths and previous points, so the next updatePath
            // starts fresh instead of tweening from an old shape.
            curve.getPaint().setStrokeWidth(DimensionUtils.dpToPx(3));
            curve.path = new Path();
            curve.previousPoints = null;
            curve.invalidate();
            defaultShape.getPaint().setStrokeWidth(DimensionUtils.dpToPx(1));
            defaultShape.setPhase(1);
            curveFilled.setAlpha(0);
            curveFilled.path = new Path();
            curveFilled.previousPoints = null;
            curveFilled.invalidate();
            xAxisNameLabel.setAlpha(0);
            yAxisNameLabel.setAlpha(0);

            // Both main axis lines shrink to 1 px along their length; the intro route checks the x
            // line width to tell when the axes are fully drawn.
            ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) xAxisLine.getLayoutParams();
            params1.width = 1;
            xAxisLine.setLayoutParams(params1);

            ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) yAxisLine.getLayoutParams();
            params2.height = 1;
            yAxisLine.setLayoutParams(params2);

            // Tick lines shrink to 1 px and become invisible, ready for the staggered fades in
            // animateCurve.
            for (View view : xAxisLines) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                params.width = 1;
                view.setLayoutParams(params);
                view.setAlpha(0);
            }
            for (View view : yAxisLines) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                params.height = 1;
                view.setLayoutParams(params);
                view.setAlpha(0);
            }

            // Labels are scaled to 1% rather than zero, keeping them in the hierarchy but
            // effectively invisible.
            for (AutoSizeLabel view : xAxisLabels) {
                view.setScaleX(0.01f);
                view.setScaleY(0.01f);
            }
            for (AutoSizeLabel view : yAxisLabels) {
                view.setScaleX(0.01f);
                view.setScaleY(0.01f);
            }


            setPointsVisible(false, false);
        }
    }

    // Maps each value into the curves holder: evenly spaced on x, scaled to the value range on y.
    public final ArrayList<Point> toPoints(List<Float> values) {
        ArrayList<Point> coordinates = new ArrayList<>();

        for (int i = 0; i < values.size(); i++) {
            int x = (int) ((float) (i + 1) / values.size() * curvesHolder.getWidth());
            // Example: holder 400 x 200, four values, range 0..100; the value 25 at index 0 gives
            // x = 1/4 * 400 = 100 and y = 200 * (1 - 0.25) = 150, and the last point lands on the
            // right edge at x = 400.
            int y = (int) (curvesHolder.getHeight() * (1 - ((values.get(i) - valueRange.getLower()) / (valueRange.getUpper() - valueRange.getLower()))));

            coordinates.add(new Point(x, y));
        }

        return coordinates;
    }

    /**
     * Shows or hides every marker; showing also places each marker that has a matching point,
     * while hiding only resets alpha and scale.
     */
    public final void setPointsVisible(boolean visible, boolean animated) {
        if (visible) {
            for (int i = 0; i < pointLayouts.size(); i++) {
                ConstraintLayout layout = pointLayouts.get(i);
                // Without animation the marker is made fully visible at once, which also keeps the
                // fade-in below from starting.
                if (!animated) {
                    layout.setAlpha(1);
                    layout.setScaleX(1);
                    layout.setScaleY(1);
                    if (i < points.size()) {
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layout.getLayoutParams();
                        params.topMargin = (int) (points.get(i).y - (params.height / 2f));
                        layout.setLayoutParams(params);
                    }
                }

                if (i < points.size()) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layout.getLayoutParams();
                    // Centers the marker on the point and shifts it by offsetRatio of the view
                    // height; e.g. y 150, view height 500, ratio 0.1, marker height 40 gives 150 +
                    // 50 - 20 = 180.
                    params.topMargin = (int) (points.get(i).y + getHeight() * offsetRatio - params.height / 2f);
                    layout.setLayoutParams(params);
                    // The fade-in and growth to 1.4x over 233 ms only starts for markers not
                    // already opaque, so repeated calls do not restart it.
                    if (layout.getAlpha() != 1) {
                        layout.animate().alpha(1).scaleX(1.4f).scaleY(1.4f).setDuration(233).withEndAction(new l_2(24, layout));
                    }
                }
            }
        } else {
            // Hiding tolerates a null marker list and simply does nothing.
            if (pointLayouts == null) return;

            for (int i = 0; i < pointLayouts.size(); i++) {
                ConstraintLayout layout = pointLayouts.get(i);
                layout.setAlpha(0);
                // A near-zero scale is used together with zero alpha to hide the marker.
                layout.setScaleX(0.0001f);
                layout.setScaleY(0.0001f);
            }
        }
    }

    /**
     * Stores the points, then either tweens an already drawn chart or runs the intro; when neither
     * condition holds, only the points are stored.
     */
    public final void animateCurve(ArrayList<Point> values, Path path, boolean animated) {
        points = values;

        // Axes already fully drawn: only move the curve and the markers.
        if (animator != null && !animator.isRunning() && xAxisLine.getLayoutParams().width == curvesHolder.getLayoutParams().width) {

            // A new path, if given, replaces the shape on both the stroked curve and the fill so
            // they stay identical.
            if (path != null) {
                curve.setPath(path);
                curveFilled.setPath(path);
            }

            animating = true;
            // A zero duration makes the curve and marker updates jump straight to the new
            // positions.
            int duration = animated ? 500 : 0;

            curve.updatePath(points, duration);
            curveFilled.updatePath(points, duration);


            if (pointsEnabled && points != null) {
                for (int i = 0; i < points.size(); i++) {
                    // Assumes pointLayouts holds at least as many markers as there are points;
                    // setValues rebuilds the markers to the value count before calling here.
                    ConstraintLayout layout = pointLayouts.get(i);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layout.getLayoutParams();

                    // Each marker slides from its current top margin to the same centered, offset
                    // position setPointsVisible computes.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(params.topMargin, (int) (points.get(i).y + getHeight() * offsetRatio - (params.height / 2f)));
                    valueAnimator.setDuration(duration);
                    valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    valueAnimator.addUpdateListener(new AnimatedUpdateListener(params, 3, layout));

                    valueAnimator.start();

                }
            }
        } else if (xAxisLine.getLayoutParams().width < curvesHolder.getLayoutParams().width) {

            // The intro route runs while the x axis line is still narrower than the holder; reset
            // is skipped while a previous animation is marked as running so it is not cut back to
            // the start.
            if (!animating) reset();

            if (path != null) {
                curve.setPath(path);
                curveFilled.setPath(path);
            }

            animating = true;
            // Markers stay hidden during the intro; making them visible again is left to the code
            // outside this method.
            setPointsVisible(false, animated);

            ViewAction action = new ViewAction(this, animated, 8);

            int duration=(animated)?500:0;

            if (animator != null && animator.isRunning()) {
                if (!animating) animator.cancel();
                else return;
            }

            // One 0-to-1 animator drives the intro; its update listener and end listener receive
            // this view, and the end listener also receives the prepared ViewAction.
            animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener(new AnimationUpdateListener(9, this));
            animator.addListener(new AnimatorCallbackListener(this, 4, action));
            animator.setDuration(duration);
            animator.start();

            // Ticks fade in one after another: with 500 ms and five lines each fade lasts 100 ms
            // and starts at 100, 200, ..., 500 ms; integer division applies, and an empty list
            // skips the loop so nothing divides by zero.
            for (int i = 0; i < xAxisLines.size(); i++) {
                xAxisLines.get(i).animate().alpha(1).setDuration(duration / xAxisLines.size()).setStartDelay((long) (duration / xAxisLines.size() * (i + 1))).withEndAction(new AnimationStepRunnable(this, i, duration, 0)).start();

            }

            for (int i = 0; i < yAxisLines.size(); i++) {
                // Same stagger for the y ticks; the last argument of AnimationStepRunnable is 1
                // here and 0 for the x ticks.
                yAxisLines.get(i).animate().alpha(1).setDuration(duration / yAxisLines.size()).setStartDelay((long) (duration / yAxisLines.size() * (i + 1))).withEndAction(new AnimationStepRunnable(this, i, duration, 1)).start();

            }
        }
    }

    public GraphPath getCurveFilled() {
        return curveFilled;
    }

    public ConstraintLayout getCurvesHolder() {
        return curvesHolder;
    }

    public GraphPath getDefaultShape() {
        return defaultShape;
    }

    public ArrayList<Float> getSettingValues() {
        return settingValues;
    }

    public View getxAxisLine() {
        return xAxisLine;
    }

    public AutoSizeLabel getxAxisNameLabel() {
        return xAxisNameLabel;
    }

    public View getyAxisLine() {
        return yAxisLine;
    }

    public AutoSizeLabel getyAxisNameLabel() {
        return yAxisNameLabel;
    }

    /**
     * Stores the color for views created later and recolors every existing axis line, tick and
     * label.
     */
    public void setAxisColor(int color) {
        axisColor = color;
        xAxisLine.setBackgroundColor(color);
        xAxisNameLabel.setTextColor(color);
        yAxisLine.setBackgroundColor(color);
        yAxisNameLabel.setTextColor(color);
        zeroLabel.setTextColor(color);

        for (View view : xAxisLines) {
            view.setBackgroundColor(color);
        }
        for (View view : yAxisLines) {
            view.setBackgroundColor(color);
        }
        for (AutoSizeLabel view : xAxisLabels) {
            view.setTextColor(color);
        }
        for (AutoSizeLabel view : yAxisLabels) {
            view.setTextColor(color);
        }
    }

    /**
     * Colors the stroke and the fill, then replaces the fill paint's shader with a gradient bitmap
     * the size of the holder.
     */
    public void setCurveColor(int color) {
        curveColor = color;
        curve.paint.setColor(color);
        curveFilled.paint.setColor(color);

        // Fill under the curve fades from white to the curve color.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{
                Color.WHITE,
                Color.WHITE,
                ColorUtils.setAlphaComponent(color, 25),
                ColorUtils.setAlphaComponent(color, 51),
                ColorUtils.setAlphaComponent(color, 76),
                ColorUtils.setAlphaComponent(color, 102),
                ColorUtils.setAlphaComponent(color, 127),
                ColorUtils.setAlphaComponent(color, 153),
                ColorUtils.setAlphaComponent(color, 178),
                ColorUtils.setAlphaComponent(color, 229)
        });

        // Uses the holder's layout param sizes, which must be positive pixel values because
        // Bitmap.createBitmap rejects zero or negative sizes.
        int width = curvesHolder.getLayoutParams().width;
        int height = curvesHolder.getLayoutParams().height;
        gradientDrawable.setBounds(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        gradientDrawable.draw(canvas);

        // CLAMP repeats the bitmap's edge pixels for any part of the fill outside the bitmap.
        Shader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        curveFilled.paint.setShader(shader);
    }

    public void setDelegate(ChartListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Like setValues, but hands animateCurve a ready path and no points.
     */
    public final void animateToPath(Path path, boolean animated) {
        // A zero width means the holder has not been laid out yet, so the request is handed to a
        // runnable posted 100 ms later.
        if (curvesHolder.getWidth() == 0) {
            new Handler().postDelayed(new ViewActionRunnable(this, path, animated, 0), 100);
            return;
        }

        animateCurve(null, path, animated);
    }

    /**
     * Stores the values, rebuilds markers if needed, then maps the values to points and animates
     * the curve to them.
     */
    public final void setValues(ArrayList<Float> values, boolean animated) {
        settingValues = values;

        // Same 100 ms postponement as animateToPath while the holder has no width; settingValues
        // is already updated at this point.
        if (curvesHolder.getWidth() == 0) {
            new Handler().postDelayed(new ViewActionRunnable(this, values, animated, 1), 100);
            return;
        }

        if (pointsEnabled) {
            // Rebuild the markers when their count no longer matches the values.
            if (pointLayouts == null || pointLayouts.size() != settingValues.size()) {


                // Old markers are detached from their parents before the list is replaced.
                if (pointLayouts != null) {
                    for (ConstraintLayout view : pointLayouts) {
                        ViewGroup parent = (ViewGroup) view.getParent();
                        if (parent != null) parent.removeView(view);
                    }
                }

                pointLayouts = new ArrayList<>();

                for (int i = 0; i < settingValues.size(); i++) {
                    ConstraintLayout layout = new ConstraintLayout(getContext());

                    layout.setBackgroundColor(Color.TRANSPARENT);
                    layout.setId(View.generateViewId());
                    pointLayouts.add(layout);
                    pointsHolder.addView(layout);

                    // Each marker is a transparent container 15% of the holder width by 20% of its
                    // height, with a round dot centered inside.
                    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams((int) (curvesHolder.getLayoutParams().width * 0.15f), (int) (curvesHolder.getLayoutParams().height * 0.2f));
                    params.startToStart = 0;
                    params.topToTop = 0;
                    // Markers start one holder height down, at the bottom of the plot, until
                    // animateCurve or setPointsVisible moves them.
                    params.topMargin = curvesHolder.getLayoutParams().height;
                    // Centers the marker on (i + 1) / n of the holder width, n being the x label
                    // count, which matches toPoints when n equals the value count; e.g. width 400,
                    // 4 labels, i 0: 100 - 60 / 2 = 70.
                    params.leftMargin = (int) (curvesHolder.getLayoutParams().width * ((float) (i + 1) / xAxisLabels.size())) - params.width / 2;

                    layout.setLayoutParams(params);

                    layout.setOnTouchListener(new ForwardTouchListener(8, this));
                    View view = new View(getContext());
                    view.setId(View.generateViewId());
                    layout.addView(view);

                    // Dot diameter is 5% of the holder width, and a corner radius of half that
                    // size makes it a circle.
                    int size=(int) (curvesHolder.getLayoutParams().width * 0.05);
                    ConstraintLayout.LayoutParams elementParams = new ConstraintLayout.LayoutParams(size, size);
                    elementParams.startToStart = 0;
                    elementParams.bottomToBottom = 0;
                    elementParams.topToTop = 0;
                    elementParams.endToEnd = 0;
                    view.setLayoutParams(elementParams);

                    GradientDrawable shape = new GradientDrawable();
                    shape.setColor(curveColor);
                    shape.setCornerRadius(size/2f);

                    view.setBackground(shape);
                }
            }
        }

        // Markers here are built from the layout param sizes, while toPoints uses the measured
        // holder size.
        animateCurve(toPoints(values), null, animated);
    }

    /**
     * Replaces the x ticks and labels with one slot per title, laid out under the holder.
     */
    public void setXAxisTitles(List<String> list) {
        if (xAxisLines != null) {
            for (View view : xAxisLines) {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) parent.removeView(view);
            }
        }

        if (xAxisLabels != null) {
            for (AutoSizeLabel view : xAxisLabels) {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) parent.removeView(view);
            }
        }

        // Fresh lists mean reset, setAxisColor and the intro only touch the new views.
        xAxisLines = new ArrayList<>();
        xAxisLabels = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            // Example: holder width 400 and four titles give 100 px slots.
            float fraction = curvesHolder.getLayoutParams().width / (float) list.size();

            ConstraintLayout parentLayout = new ConstraintLayout(getContext());
            parentLayout.setId(View.generateViewId());
            addView(parentLayout);

            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
            layoutParams.startToStart = curvesHolder.getId();
            // Slot i begins at fraction * (i + 1) - fraction / 2, so with 100 px slots the starts
            // are 50, 150, 250 and 350.
            layoutParams.setMarginStart((int) (fraction * (i + 1) - fraction / 2f));
            layoutParams.topToBottom = curvesHolder.getId();
            layoutParams.width = (int) fraction;
            layoutParams.height = (int) (curvesHolder.getLayoutParams().height * heightRatio);
            parentLayout.setLayoutParams(layoutParams);

            // Tick length derived from the holder width, e.g. 400 * 0.15 * 0.12 = 7 px; it is only
            // assigned here and setYAxisTitles reuses it, so x titles must be set first or y ticks
            // get a length of 0.
            axisMargin = (int) (curvesHolder.getLayoutParams().width * heightRatio * 0.12f);


            View lineView = new View(getContext());
            lineView.setId(View.generateViewId());
            lineView.setBackgroundColor(axisColor);
            parentLayout.addView(lineView);
            xAxisLines.add(lineView);

            // Each x tick is 2 dp wide and axisMargin tall, at the start of its slot.
            ConstraintLayout.LayoutParams lineParams = new ConstraintLayout.LayoutParams(DimensionUtils.dpToPx(2), axisMargin);
            lineParams.startToStart = 0;
            lineParams.bottomToBottom = 0;
            lineParams.topToTop = 0;
            lineView.setLayoutParams(lineParams);

            AutoSizeLabel label = new AutoSizeLabel(getContext());
            label.setId(View.generateViewId());
            label.setText(list.get(i));
            label.setTextColor(axisColor);
            label.setTypeface(Typeface.MONOSPACE);
            label.setTextSize(12f);
            parentLayout.addView(label);
            xAxisLabels.add(label);

            ConstraintLayout.LayoutParams labelParams = new ConstraintLayout.LayoutParams(0, -2);
            labelParams.startToStart = 0;
            labelParams.bottomToBottom = 0;
            labelParams.topToTop = 0;
            // The label's top margin equals the tick length so the text sits below the tick.
            labelParams.topMargin = axisMargin;
            label.setLayoutParams(labelParams);
        }
    }

    /**
     * Replaces the y ticks and labels with one horizontal slot per title beside the holder, plus a
     * hidden "0" label created on the first pass.
     */
    public void setYAxisTitles(List<String> list) {
        if (yAxisLines != null) {
            for (View view : yAxisLines) {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) parent.removeView(view);
            }
        }

        if (yAxisLabels != null) {
            for (AutoSizeLabel view : yAxisLabels) {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) parent.removeView(view);
            }
        }

        yAxisLines = new ArrayList<>();
        yAxisLabels = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            // Example: holder height 300 and three titles give 100 px slots.
            float fraction = curvesHolder.getLayoutParams().height / (float) list.size();

            ConstraintLayout parentLayout = new ConstraintLayout(getContext());
            parentLayout.setId(View.generateViewId());
            addView(parentLayout);

            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
            layoutParams.startToStart = getId();
            layoutParams.bottomToTop = curvesHolder.getId();
            layoutParams.endToEnd = curvesHolder.getId();
            // Each slot's bottom is tied to the holder's top and raised by fraction * (i + 1) -
            // fraction / 2, e.g. 50, 150 and 250 px, so title 0 is lowest.
            layoutParams.bottomMargin = (int) (fraction * (i + 1) - fraction / 2f);
            layoutParams.height = (int) fraction;
            parentLayout.setLayoutParams(layoutParams);

            View lineView = new View(getContext());
            lineView.setId(View.generateViewId());
            lineView.setBackgroundColor(axisColor);
            parentLayout.addView(lineView);
            yAxisLines.add(lineView);

            // Y ticks run horizontally: axisMargin long and 2 dp thick, ending at the holder side
            // of the slot.
            ConstraintLayout.LayoutParams lineParams = new ConstraintLayout.LayoutParams(axisMargin, DimensionUtils.dpToPx(2));
            lineParams.topToTop = 0;
            lineParams.endToEnd = 0;
            lineParams.bottomToBottom = 0;
            lineView.setLayoutParams(lineParams);

            AutoSizeLabel label = new AutoSizeLabel(getContext());
            label.setId(View.generateViewId());
            label.setText(list.get(i));
            label.setTextColor(axisColor);
            label.setSingleLine();
            label.setTypeface(Typeface.MONOSPACE);
            label.setTextSize(12f);
            parentLayout.addView(label, parentLayout.getChildCount());
            yAxisLabels.add(label);

            ConstraintLayout.LayoutParams labelParams = new ConstraintLayout.LayoutParams(-2, 0);
            labelParams.topToTop = 0;
            labelParams.endToEnd = 0;
            labelParams.bottomToBottom = 0;
            // An end margin of 1.5 tick lengths keeps the label text clear of the tick.
            labelParams.setMarginEnd((int) (axisMargin * 1.5f));
            label.setLayoutParams(labelParams);

            // The zero label is created only with the first title and starts fully transparent; an
            // empty list leaves the zeroLabel from init in place.
            if (i == 0) {
                zeroLabel = new AutoSizeLabel(getContext());
                zeroLabel.setId(View.generateViewId());
                zeroLabel.setBackgroundColor(Color.TRANSPARENT);
                zeroLabel.setTextColor(axisColor);
                zeroLabel.setSingleLine();
                zeroLabel.setText("0");
                zeroLabel.setTypeface(Typeface.MONOSPACE);
                zeroLabel.setTextSize(12f);
                zeroLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);

                zeroLabel.setAlpha(0);

                addView(zeroLabel);

                ConstraintLayout.LayoutParams zeroLabelParams = new ConstraintLayout.LayoutParams(0, -2);
                zeroLabelParams.startToStart = getId();
                zeroLabelParams.topToTop = getId();
                zeroLabelParams.bottomToTop = curvesHolder.getId();
                // Uses the same 1.5-tick margin as the y labels so the "0" lines up with them.
                zeroLabelParams.rightMargin = (int) (axisMargin * 1.5f);
                zeroLabel.setLayoutParams(zeroLabelParams);
            }
        }
    }
}
