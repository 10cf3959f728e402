/*
 * Draws debug keylines over a RecyclerView laid out by a CarouselLayoutManager, with one straight
 * line for each entry in keylines. Each line sits at its keyline's locOffset. Its span across the
 * other axis comes from the CarouselEdgeHelper held in the layout manager's q. The list starts
 * empty, so nothing is drawn until it is replaced.
 */
package app.carousel;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.graphics.ColorUtils;

import b1.r0_2;
import b1.u0_2;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.privobex.bridge.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CarouselDebugDecoration extends r0_2 {

    /**
     * Shared by every line. h sets its width from a dimension resource before drawing, so the
     * stroke width of 5 set in the constructor is never used for a drawn line.
     */
    public final Paint linePaint = new Paint();

    /**
     * A raw list, read as Keyline objects in h. It starts unmodifiable, so callers must assign a
     * new list, because adding to this one throws UnsupportedOperationException.
     */
    public List keylines = Collections.unmodifiableList(new ArrayList());

    public CarouselDebugDecoration() {
        linePaint.setStrokeWidth(5F);
        linePaint.setColor(0xffff00ff);
    }

    // Draws one debug line per keyline along the carousel's edges
    @Override
    public final void h(Canvas canvas, RecyclerView recyclerView) {
        Paint paint = this.linePaint;
        paint.setStrokeWidth(recyclerView.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width));
        for (Keyline keyline : (List<Keyline>) this.keylines) {
            // A mask of 0 gives pure magenta, 1 gives pure blue, and 0.5 gives an even mix of the
            // two.
            paint.setColor(ColorUtils.blendARGB(0xffff00ff, 0xff0000ff, keyline.mask));
            boolean isHorizontal = ((CarouselLayoutManager) recyclerView.getLayoutManager()).L0();
            float startY = 0;
            float startX, stopX, stopY;
            // Horizontal layouts draw a vertical line at the keyline's offset. Otherwise the line
            // is horizontal at that offset.
            if (isHorizontal) {
                // With orientation 0, the helper's end offset is 0 and the line runs down to o.
                // With any other orientation it starts at J() and stops at o minus G().
                startY = ((CarouselLayoutManager) recyclerView.getLayoutManager()).q.getEndOffset();
                CarouselEdgeHelper helper = ((CarouselLayoutManager) recyclerView.getLayoutManager()).q;
                int orientation = helper.orientation;
                u0_2 orientationHelper = helper.layoutManager;
                int end;
                switch (orientation) {
                    case 0:
                        end = orientationHelper.o;
                        break;
                    default:
                        end = orientationHelper.o - orientationHelper.G();
                        break;
                }
                stopY = end;
                startX = keyline.locOffset;
                stopX = keyline.locOffset;
            }
            else {
                // With orientation 0, the line starts at H() and stops at n minus I(). With any
                // other orientation it starts at 0 and stops at n.
                startX = ((CarouselLayoutManager) recyclerView.getLayoutManager()).q.getStartOffset();
                CarouselEdgeHelper helper = ((CarouselLayoutManager) recyclerView.getLayoutManager()).q;
                int orientation = helper.orientation;
                u0_2 orientationHelper = helper.layoutManager;
                int end;
                switch (orientation) {
                    case 0:
                        end = orientationHelper.n - orientationHelper.I();
                        break;
                    default:
                        end = orientationHelper.n;
                        break;
                }
                stopX = end;
                startY = keyline.locOffset;
                stopY = keyline.locOffset;
            }
            canvas.drawLine(startX, startY, stopX, stopY, paint);
        }
    }
}
