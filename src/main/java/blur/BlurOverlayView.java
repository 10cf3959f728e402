package blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Shows a blurred copy of what lies beneath it. attachTo names the root view to copy from: before
 * each frame the root is drawn, without this view, into a bitmap at an eighth of this view's size,
 * the bitmap is box-blurred by the blur radius (in those small pixels) and drawn stretched over
 * this view.
 */
public class BlurOverlayView extends View implements ViewTreeObserver.OnPreDrawListener {

    public static final float SCALE = 0.125F;

    public ViewGroup root;
    public float blurRadius = 2.0F;
    /**
     * The blurred copy drawn by onDraw, and the one the next frame is rendered into.
     */
    public Bitmap blurred, scratch;
    /**
     * True while the root is drawn into scratch, so this view leaves itself out.
     */
    public boolean capturing;

    private final int[] rootLocation = new int[2];
    private final int[] location = new int[2];
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect bounds = new Rect();

    public BlurOverlayView(Context context) {
        super(context);
    }

    public void attachTo(ViewGroup root) {
        if (this.root != null) {
            this.root.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        this.root = root;
        if (getWindowToken() != null) {
            root.getViewTreeObserver().addOnPreDrawListener(this);
        }
    }

    public void setBlurRadius(float radius) {
        blurRadius = radius;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (root != null) {
            root.getViewTreeObserver().removeOnPreDrawListener(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (root != null) {
            root.getViewTreeObserver().addOnPreDrawListener(this);
        }
    }

    /**
     * Renders the part of the root under this view and redraws only when the blurred copy changed.
     */
    @Override
    public boolean onPreDraw() {
        if (root == null || getWidth() == 0 || getHeight() == 0 || !isShown() || isTransparent()) {
            return true;
        }
        int width = Math.max(1, (int) (getWidth() * SCALE));
        int height = Math.max(1, (int) (getHeight() * SCALE));
        if (scratch == null || scratch.getWidth() != width || scratch.getHeight() != height) {
            scratch = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        scratch.eraseColor(0);
        Canvas canvas = new Canvas(scratch);
        root.getLocationInWindow(rootLocation);
        getLocationInWindow(location);
        canvas.scale((float) width / getWidth(), (float) height / getHeight());
        canvas.translate(rootLocation[0] - location[0], rootLocation[1] - location[1]);
        capturing = true;
        root.draw(canvas);
        capturing = false;
        boxBlur(scratch, Math.round(blurRadius));

        if (blurred == null || !blurred.sameAs(scratch)) {
            Bitmap previous = blurred;
            blurred = scratch;
            scratch = previous;
            invalidate();
        }
        return true;
    }

    /** True while this view or a parent has alpha 0: nothing of the blur would be seen. */
    private boolean isTransparent() {
        for (View view = this; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.getAlpha() == 0f) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        if (capturing) {
            return;
        }
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurred != null) {
            bounds.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(blurred, null, bounds, paint);
        }
    }

    /**
     * Averages each pixel with its neighbours up to radius away, first along rows and then along
     * columns. Radius 0 leaves the bitmap as it is.
     */
    public static void boxBlur(Bitmap bitmap, int radius) {
        if (radius < 1) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] pass = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        blurLine(pixels, pass, width, height, 1, width, radius);
        blurLine(pass, pixels, height, width, width, 1, radius);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Blurs lines of length pixels each; step moves along a line, lineStep from one line to the
     * next.
     */
    private static void blurLine(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int color = in[start + k * step];
                    a += color >>> 24;
                    r += (color >> 16) & 0xFF;
                    g += (color >> 8) & 0xFF;
                    b += color & 0xFF;
                    count++;
                }
                out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
