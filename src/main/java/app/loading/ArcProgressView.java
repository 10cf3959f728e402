/*
 * Draws one arc inside a square sized from the view's width, running from startAngle to endAngle.
 * Either angle can be animated: a ValueAnimator feeds an ArcUpdateListener, which writes each
 * value back into the public field and redraws. animateArc moves the end angle to a point picked
 * by a fraction between startAngle and maxAngle. animateStartAngle moves only the start, so the
 * visible sweep grows or shrinks as the two angles meet. Both methods treat a duration of 0 as an
 * immediate jump followed by a redraw.
 */
package app.loading;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.activity.m_2;

import app.animation.AnimatorCallbackListener;

public final class ArcProgressView extends View {
    /**
     * setPaint stores the given Paint as is, while the constructor stores a copy, so later edits
     * to a caller's Paint reach this view only through setPaint.
     */
    public Paint arcPaint;
    public final RectF arcBounds;
    public TimeInterpolator interpolator;
    /**
     * The fraction of the width that is added to the stroke width to inset the bounds; a negative
     * value pushes the arc outside the view.
     */
    public final float strokeInset;
    public float startAngle = 0.0f;
    public float maxAngle;
    public float endAngle;

    public final void animateArc(final int duration, final float fraction) {
        final float n = this.startAngle;
        final float n2 = m_2.e(this.maxAngle, n, fraction, n);
        if (duration == 0) {
            this.endAngle = n2;
            this.invalidate();
        } else {
            this.clearAnimation();
            // The animation starts from the current endAngle, so a new call during a running
            // animation continues from wherever the arc is drawn instead of jumping.
            final ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[] { this.endAngle, n2 });
            ofFloat.setInterpolator(this.interpolator);
            ofFloat.addUpdateListener((ValueAnimator.AnimatorUpdateListener) new ArcUpdateListener(this, 0));
            ofFloat.setDuration((long)duration);
            ofFloat.start();
        }
    }
    
    public ArcProgressView(final Context context, final Paint paint, final float strokeInset) {
        super(context);
        this.maxAngle = 360.0f;
        this.endAngle = 0.0f;
        this.arcPaint = new Paint(paint);
        this.arcBounds = new RectF();
        this.strokeInset = strokeInset;
        // Angles follow Canvas.drawArc, where 0 points right and angles grow clockwise, so 270
        // starts at the top and 630 is one full turn past it.
        this.startAngle = 270.0f;
        this.maxAngle = 630.0f;
        this.endAngle = m_2.e(630.0f, 270.0f, 0.0f, 270.0f);
        this.interpolator = (TimeInterpolator)new LinearInterpolator();
    }
    
    public final void animateStartAngle(final float startAngle, final int duration, final ResetArcTask resetArcTask) {
        if (duration == 0) {
            this.startAngle = startAngle;
            this.invalidate();
            // With no animation the task runs synchronously, before this method returns.
            if (resetArcTask != null) {
                resetArcTask.run();
            }
        } else {
            final float startAngle2 = this.startAngle;
            this.clearAnimation();
            final ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[] { startAngle2, startAngle });
            ofFloat.setInterpolator(this.interpolator);
            ofFloat.addUpdateListener((ValueAnimator.AnimatorUpdateListener) new ArcUpdateListener(this, 1));
            // The task is handed to AnimatorCallbackListener here instead of being run directly.
            ofFloat.addListener(new AnimatorCallbackListener(this, 5, resetArcTask));
            ofFloat.setDuration((long)duration);
            ofFloat.start();
        }
    }
    
    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Bounds are computed only while bottom is still 0, so they are set on the first draw and
        // reused after that; the width is used for both axes so the arc stays circular. Example:
        // width 400, stroke 2, strokeInset 0 gives 2..398, while strokeInset -0.035 gives
        // -12..412, outside the view.
        if (this.arcBounds.bottom == 0.0f) {
            final float n = this.getWidth() * this.strokeInset;
            final float n2 = this.arcPaint.getStrokeWidth() + n;
            this.arcBounds.set(n2, n2, this.getWidth() - n2, this.getWidth() - n2);
        }
        final float startAngle = this.startAngle;
        // The sweep is endAngle minus startAngle, so it shrinks toward 0 as an animated start
        // angle approaches the end angle.
        canvas.drawArc(this.arcBounds, startAngle, this.endAngle - startAngle, false, this.arcPaint);
    }
    
    public final void setInterpolator(final TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }
    
    public final void setPaint(final Paint arcPaint) {
        this.arcPaint = arcPaint;
        this.invalidate();
    }
}
