/*
 * Draws a chart series as a Path, either as a stroke or, when fill is set, as an area closed along
 * the bottom of the view. The line is revealed or hidden by a DashPathEffect whose dash and gap
 * both equal the path length, shifted by a phase from 0 (fully drawn) to 1 (hidden), and
 * animatePhase drives that phase from 1 to 0. updatePath turns Point lists into the path, either
 * at once or through one ValueAnimator per changed y value, each feeding a PathPointAnimator.
 * pathLength must be remeasured whenever path changes.
 */
package com.privobex.bridge.libraries.graphView;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Keep;

import app.chart.LineChartView;
import app.chart.PathPointAnimator;
import app.chart.StrokeFadeListener;

import com.privobex.bridge.app.AppDelegate;

import app.util.DimensionUtils;

import java.util.ArrayList;

public class GraphPath extends View {
    
    /**
     * Cached length of path used by setPhase; animatePhase and setPath remeasure it.
     */
    public float pathLength;
    public final boolean fill;
    /**
     * Raw list whose elements are cast to android.graphics.Point wherever they are read.
     */
    public ArrayList points;    
    public ArrayList previousPoints;
    public Paint paint;
    public Path path;
    
    /**
     * A fill view starts with a transparent FILL_AND_STROKE paint, so it draws nothing until a
     * caller colors it through getPaint.
     */
    public GraphPath(Context context, boolean isFill) {
        
        super(context);

        this.fill = isFill;

        points = new ArrayList();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DimensionUtils.dpToPx(3));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(AppDelegate.getInstance().appColor);
        // Butt caps end the stroke exactly where the dash ends, so a partly revealed line has no
        // overhang.
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setPathEffect(null);        
        this.paint = paint;

        if (isFill) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(Color.TRANSPARENT);
        }

    }
    
    /**
     * Remeasures the current path, shows it fully with phase 0, then animates it from hidden to
     * drawn over duration ms; with duration 0 and a callback, the callback runs synchronously
     * before the zero-length animator starts.
     */
    public final void animatePhase(int duration, Runnable callback) {

        pathLength = new PathMeasure(path, false).getLength();
        setPhase(0.0f);
        if (duration == 0 && callback != null) {
            callback.run();
        }
        // ObjectAnimator finds setPhase by reflection from the property name "phase".
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "phase", new float[] { 1.0F, 0.0F });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(duration);
        animator.addListener(new StrokeFadeListener(this, callback, duration));
        animator.start();

    }
    
    /**
     * Starts at the bottom-left corner and joins the points in list order; null or empty input
     * gives an empty Path.
     */
    public final Path buildPath(ArrayList pointList) {

        Path path = new Path();
        if ((pointList != null) && (!pointList.isEmpty())) {
            path.moveTo(0.0F, getHeight());

            for (int i = 0; ; i++) {
                if (i >= pointList.size()) {
                    break;
                }
                // y is raised to at least half the stroke width so the top of the stroke is not
                // clipped: with a 6 px stroke, every point keeps y ≥ 3.
                path.lineTo(((Point)pointList.get(i)).x, Math.max(paint.getStrokeWidth() / 2.0F, ((Point)pointList.get(i)).y));
            }
            // The fill runs down to the bottom-right corner and back to the bottom-left, enclosing
            // the area under the line.
            if (this.fill) {
                path.lineTo(getWidth(), getHeight());
                path.lineTo(0.0F, getHeight());
            }
        }
        return path;

    }
    
    /**
     * Null newPoints just shows the current path again. The first non-null call needs points to be
     * non-empty, or it returns without drawing; it then copies points into previousPoints and
     * stores newPoints.
     */
    public final void updatePath(ArrayList newPoints, int duration){

        if (newPoints == null) {

            this.animatePhase(0, null);

        }
        else {

            if (previousPoints == null) {

                if (this.points == null || this.points.isEmpty()) {
                    return;
                }

                this.previousPoints = new ArrayList(this.points);
                this.points = newPoints;

            }

            if (duration == 0) {

                path = buildPath(newPoints);
                previousPoints = new ArrayList(newPoints);
                animatePhase(0, null);

            }
            else {

                // Starts from the old shape and animates each changed y separately; newPoints
                // needs at least as many entries as previousPoints, and x values are not compared.
                path = buildPath(this.previousPoints);
                for (int i = 0; i < previousPoints.size(); i++) {

                    if (((Point)previousPoints.get(i)).y != ((Point)newPoints.get(i)).y) {

                        ValueAnimator animator = ValueAnimator.ofInt(((Point)previousPoints.get(i)).y, ((Point)newPoints.get(i)).y);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.setDuration(duration);
                        animator.addUpdateListener(new PathPointAnimator(this, i));
                        animator.start();

                    }
                }
            }
        }

    }
    
    public Paint getPaint() {
        return paint;
    }

    public Path getPath() {
        return path;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        
        super.onDraw(canvas);
        if (path != null) {
            canvas.drawPath(path, paint);
        }

    }

    public void setPath(Path path) {

        // Close the fill area below the bottom edge of the view
        if (fill) {
            // Going one stroke width past the edges pushes the bottom and right outline of the
            // area outside the view.
            path.lineTo(getWidth() + LineChartView.defaultStrokeWidth, getHeight() + LineChartView.defaultStrokeWidth);
            path.lineTo(0.0f, getHeight() + LineChartView.defaultStrokeWidth);
        }
        this.path = path;
        pathLength = new PathMeasure(path, false).getLength();
        // Phase 1 puts the whole path in the dash gap, so a path set here stays hidden until
        // animatePhase reveals it.
        setPhase(1.0f);

    }

    // A single dash as long as the path; the phase offset hides part of the stroke
    @Keep
    public void setPhase(float phase) {
        // With length 500, phase 1 offsets the pattern by 500, so drawing starts in the gap and
        // nothing shows; phase 0.5 leaves the first 250 px drawn; phase 0 draws all 500. The max
        // keeps the offset from going negative.
        paint.setPathEffect(new DashPathEffect(new float[] { pathLength, pathLength }, Math.max(phase * pathLength, 0.0f)));
        invalidate();
    }

}
