/*
 * Draws a round-capped arc of `value` degrees, starting at `startAngle`, inside a square that is
 * 80% of the view's smaller side. onLayout sizes everything once and gives the stroke paint a knob
 * bitmap tinted to the app color. onDraw rebuilds a rotated gradient, scales the stroke width from
 * `value` and draws the arc. It skips drawing when the view is inactive or `value` is 2 or less.
 * setActive switches drawing on or off and asks for a redraw.
 */
package app.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

public final class ArcProgressView extends View {
    public Matrix rotationMatrix;

    public Paint strokePaint;
    public Boolean active;
    public RectF arcBounds;

    /**
     * The first two stops are opaque white and the last two are transparent. onDraw moves only
     * index 1, so the fade from white to clear runs from that stop to the fixed 0.5001 stop.
     */
    public final float[] gradientPositions = new float[] {0.0f, 0.5f, 0.5001f, 1.0f};
    public final int[] gradientColors = new int[] {0xffffffff, 0xffffffff, 0x00ffffff, 0x00ffffff};

    /**
     * Stays 0 until the first layout, and onLayout uses 0 as its "not yet measured" marker.
     */
    public int diameter;

    public float value = 0.0f;

    public int startAngle;

    public ArcProgressView(Context context) {
        super(context);

        this.setLayerType(LAYER_TYPE_SOFTWARE, null);

        this.rotationMatrix = new Matrix();

        this.strokePaint = new Paint();
        this.active = true;
        this.arcBounds = new RectF();

        // drawArc measures angles clockwise from 3 o'clock, so 135 puts the start at the lower
        // left.
        this.startAngle = 135;
    }

    // region Overrides

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Sizing runs only on the first layout. Later layouts return here, so a size change after
        // that is not picked up.
        if (this.diameter != 0) {
            return;
        }

        // Example: a 200x300 view gives diameter 200 and an arc square of side 160, with left
        // (200-160)/2 = 20 and top (300-160)/2 = 70.
        this.diameter = Math.min(getWidth(), getHeight());

        int left_ = (int) ((getWidth() - 0.8f * this.diameter) / 2.0f);
        int top_ = (int) ((getHeight() - 0.8f * this.diameter) / 2.0f);

        this.arcBounds.set(left_, top_,
                left_ + 0.8f * this.diameter, top_ + 0.8f * this.diameter);

        // The bitmap is scaled to 87% of the diameter (174 px for 200), a bit larger than the arc
        // square, so the stroke samples the bitmap. The translation centres it: (200-174)/2 = 13
        // and (300-174)/2 = 63.
        int diameter = (int) (0.87f * this.diameter);

        this.rotationMatrix.setTranslate(
                (getWidth() - diameter) / 2.0f,
                (getHeight() - diameter) / 2.0f);

        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // SRC_IN keeps the bitmap's alpha but replaces its colour with the app colour.
        this.strokePaint.setColorFilter(new PorterDuffColorFilter(AppDelegate.getInstance().appColor, PorterDuff.Mode.SRC_IN));

        Bitmap source = BitmapFactory.decodeResource(this.getContext().getResources(),
                R.drawable.knob_base);

        BitmapShader bitmapShader = new BitmapShader(
                Bitmap.createScaledBitmap(source, diameter, diameter, true),
                Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);

        bitmapShader.setLocalMatrix(this.rotationMatrix);

        this.strokePaint.setShader(bitmapShader);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (!this.active) {
            return;
        }

        // Example: value 100 gives 0.5 - 0.1*1.7 = 0.33. Values above about 148 are clamped at
        // 0.248.
        this.gradientPositions[1] = Math.max(0.5f - this.value / 1000.0f * 1.7f, 0.248f);

        LinearGradient gradient = new LinearGradient(
                (getWidth() - this.diameter) / 2.0f, 0,
                (getWidth() - this.diameter) / 2.0f + this.diameter, this.diameter,
                this.gradientColors,
                this.gradientPositions,
                Shader.TileMode.CLAMP);

        // Rotates by 0.6 degrees per unit of value about the view centre. For example, value 100
        // gives 60 degrees.
        this.rotationMatrix.setRotate(
                this.value * 0.6f,
                getWidth() / 2.0f, getHeight() / 2.0f);

        gradient.setLocalMatrix(this.rotationMatrix);

        // Stroke width grows from 1.5% to 2.8% of the diameter with the value.
        this.strokePaint.setStrokeWidth(this.diameter * 0.015f
                + (this.diameter * 0.028f - this.diameter * 0.015f) * (this.value / 100.0f));

        // Arc
        if (this.value > 2) {
            // The sweep equals `value` in degrees. With useCenter false, only the stroke is drawn
            // and no wedge. For example, 270 runs from 135 round to 45.
            canvas.drawArc(this.arcBounds, this.startAngle, this.value, false, this.strokePaint);
        }
    }

    // endregion
    // region Properties

    public float getValue() {
        return this.value;
    }

    // endregion
    // region Methods

    public void setActive(Boolean active) {
        this.active = active;

        // Forces onDraw to run again so the new `active` flag takes effect straight away.
        this.invalidate();
    }

    // endregion
}
