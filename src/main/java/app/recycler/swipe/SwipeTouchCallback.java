package app.recycler.swipe;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.writer.ProtoWriter;

import b1.l1_2;

import com.privobex.bridge.R;

import h0.i0_2;

import app.meldelio.c_2;

/**
 * Drag and swipe callback. The wrapped ProtoWriter's delegate must be a SwipeAdapter, because
 * clearView casts it to one.
 */
public final class SwipeTouchCallback {
    public static final c_2 timeInterpolator = new c_2(1);
    public static final c_2 distanceInterpolator = new c_2(2);

    public final ProtoWriter callback;
    public int maxScrollPerFrame = -1;
    public boolean needsScroll;
    public int fromPosition;
    public int toPosition;

    public SwipeTouchCallback(ProtoWriter callback) {
        this.callback = callback;
    }

    // Packs drag flags into the third byte, swipe flags into the second and both into the first
    public static int makeFlag(int dragFlags, int swipeFlags) {
        // Example: makeFlag(3, 12) gives 0x30000 | 0xC00 | 0x0F = 0x30C0F. Flags wider than 8 bits
        // would spill into the next byte.
        return dragFlags << 16 | (swipeFlags << 8 | (swipeFlags | dragFlags));
    }

    public final void clearView(l1_2 viewHolder) {
        View itemView = viewHolder.a;

        Object origElevation = itemView.getTag(R.id.item_touch_helper_previous_elevation);
        if (origElevation instanceof Float) {
            i0_2.s(itemView, (Float) origElevation);
        }
        // The tag is cleared so the next drag records a fresh value, since onChildDraw only acts
        // while the tag is null.
        itemView.setTag(R.id.item_touch_helper_previous_elevation, null);

        itemView.setTranslationX(0f);
        itemView.setTranslationY(0f);
        viewHolder.a.setAlpha(1.0f);
        viewHolder.c();

        ProtoWriter callback = this.callback;
        if (needsScroll) {
            // The host scroll runs only once both positions are set. Otherwise needsScroll stays
            // true for a later clearView.
            if (fromPosition != -1 && toPosition != -1) {
                ((SwipeAdapter) callback.delegate).host.scrollTo(fromPosition, toPosition);
                needsScroll = false;
            }
        }
    }

    public static void onChildDraw(RecyclerView recyclerView, l1_2 viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        final View itemView = viewHolder.a;
        // Action state 1 is swiping
        if (actionState == 1) {
            // Alpha falls linearly with horizontal offset. A dX of half the width gives 0.5, and a
            // full width gives 0.
            itemView.setAlpha(1.0f - Math.abs(dX) / viewHolder.a.getWidth());
            itemView.setTranslationX(dX);
        } else {
            if (isCurrentlyActive && itemView.getTag(R.id.item_touch_helper_previous_elevation) == null) {
                // Raise the dragged view above its siblings so it draws last,
                // remembering its original elevation in a tag
                float originalElevation = i0_2.i(itemView);

                // Starts at 0, so the dragged view ends at 1 or more even when every sibling sits
                // lower.
                float maxDifferentZPosition = 0f;
                final int childCount = recyclerView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    // ignore dragged item
                    final View child = recyclerView.getChildAt(i);
                    if (child != itemView) {
                        final float otherElevation = i0_2.i(child);
                        if (otherElevation > maxDifferentZPosition) {
                            maxDifferentZPosition = otherElevation;
                        }
                    }
                }

                i0_2.s(itemView, maxDifferentZPosition + 1);
                itemView.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
            }

            itemView.setTranslationX(dX);
            itemView.setTranslationY(dY);
        }
    }

    public final int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize,
                                             int viewSizeOutOfBounds, long msSinceStartScroll) {
        // A value of -1 means not read yet. The dimension is then loaded once and cached in
        // maxScrollPerFrame.
        int maxFrameScrollMagnitude = maxScrollPerFrame;
        if (maxFrameScrollMagnitude == -1) {
            maxFrameScrollMagnitude = recyclerView.getResources().getDimensionPixelSize(
                    R.dimen.item_touch_helper_max_drag_scroll_per_frame);
            this.maxScrollPerFrame = maxFrameScrollMagnitude;
        }

        final int outOfBoundsMagnitude = Math.abs(viewSizeOutOfBounds);
        final int sign = (int) Math.signum(viewSizeOutOfBounds);
        // Capped at 1, so the per-frame scroll never exceeds maxScrollPerFrame. Example: 50 px out
        // of a 200 px view gives 0.25.
        final float outOfBoundsRatio = Math.min(1f, 1f * outOfBoundsMagnitude / viewSize);
        final int cappedScroll = (int) (sign * maxFrameScrollMagnitude *
                distanceInterpolator.getInterpolation(outOfBoundsRatio));

        final float timeRatio;
        // Scroll speed ramps up over the first 2000 ms. For example, 500 ms gives 0.25, and
        // anything past 2000 ms stays at 1.
        if (msSinceStartScroll > 2000L) {
            timeRatio = 1f;
        } else {
            timeRatio = msSinceStartScroll / 2000.0F;
        }
        final int value = (int) (cappedScroll * timeInterpolator.getInterpolation(timeRatio));
        // Never returns 0, so a drag out of bounds keeps moving at least one pixel per frame in
        // its direction.
        if (value == 0) {
            return viewSizeOutOfBounds > 0 ? 1 : -1;
        }
        return value;
    }
}
