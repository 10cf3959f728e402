package app.recycler.swipe;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.privobex.bridge.R;

import androidx.core.view.ViewCompat;

import android.view.animation.Interpolator;

/**
 * Drag callback of a SwipeAdapter: rows are dragged to reorder them, and when the drag ends the
 * host is told where the row went.
 */
public final class SwipeTouchCallback extends ItemTouchHelper.Callback {
    public static final Interpolator timeInterpolator = t -> t * t * t * t * t;
    public static final Interpolator distanceInterpolator = t -> (t - 1) * (t - 1) * (t - 1) * (t - 1) * (t - 1) + 1;

    public final SwipeAdapter callback;
    public int maxScrollPerFrame = -1;
    public boolean needsScroll;
    public int fromPosition;
    public int toPosition;

    public SwipeTouchCallback(SwipeAdapter callback) {
        this.callback = callback;
    }

    // Packs drag flags into the third byte, swipe flags into the second and both into the first
    public static int makeFlag(int dragFlags, int swipeFlags) {
        // Example: makeFlag(3, 12) gives 0x30000 | 0xC00 | 0x0F = 0x30C0F. Flags wider than 8 bits
        // would spill into the next byte.
        return dragFlags << 16 | (swipeFlags << 8 | (swipeFlags | dragFlags));
    }

    /**
     * Rows are only dragged, never swiped away here: the row views handle their own delete swipe.
     * Grids drag in all four directions, lists along their orientation.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        if (!(callback.layoutManager instanceof GridLayoutManager)) {
            boolean horizontal = ((LinearLayoutManager) callback.layoutManager).getOrientation() == RecyclerView.HORIZONTAL;
            dragFlags = horizontal ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeFlag(dragFlags, 0);
    }

    /**
     * Drags start from a row's handle or the card's own long press (ItemTouchHelper.startDrag).
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    /**
     * Moves the row on screen and remembers where the drag started and where it is now; clearView
     * passes both to the host once the drag ends.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (!needsScroll) {
            fromPosition = viewHolder.getAdapterPosition();
        }
        toPosition = target.getAdapterPosition();
        needsScroll = true;
        callback.notifyItemMoved(viewHolder.getAdapterPosition(), toPosition);
        return true;
    }

    /**
     * Never called: getMovementFlags gives no swipe directions.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        View itemView = viewHolder.itemView;

        Object origElevation = itemView.getTag(R.id.item_touch_helper_previous_elevation);
        if (origElevation instanceof Float) {
            ViewCompat.setElevation(itemView, (Float) origElevation);
        }
        // The tag is cleared so the next drag records a fresh value, since onChildDraw only acts
        // while the tag is null.
        itemView.setTag(R.id.item_touch_helper_previous_elevation, null);

        itemView.setTranslationX(0f);
        itemView.setTranslationY(0f);
        viewHolder.itemView.setAlpha(1.0f);

        SwipeAdapter callback = this.callback;
        if (needsScroll) {
            // The host scroll runs only once both positions are set. Otherwise needsScroll stays
            // true for a later clearView.
            if (fromPosition != -1 && toPosition != -1) {
                callback.host.scrollTo(fromPosition, toPosition);
                needsScroll = false;
            }
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        final View itemView = viewHolder.itemView;
        // Action state 1 is swiping
        if (actionState == 1) {
            // Alpha falls linearly with horizontal offset. A dX of half the width gives 0.5, and a
            // full width gives 0.
            itemView.setAlpha(1.0f - Math.abs(dX) / viewHolder.itemView.getWidth());
            itemView.setTranslationX(dX);
        } else {
            if (isCurrentlyActive && itemView.getTag(R.id.item_touch_helper_previous_elevation) == null) {
                // Raise the dragged view above its siblings so it draws last,
                // remembering its original elevation in a tag
                float originalElevation = ViewCompat.getElevation(itemView);

                // Starts at 0, so the dragged view ends at 1 or more even when every sibling sits
                // lower.
                float maxDifferentZPosition = 0f;
                final int childCount = recyclerView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    // ignore dragged item
                    final View child = recyclerView.getChildAt(i);
                    if (child != itemView) {
                        final float otherElevation = ViewCompat.getElevation(child);
                        if (otherElevation > maxDifferentZPosition) {
                            maxDifferentZPosition = otherElevation;
                        }
                    }
                }

                ViewCompat.setElevation(itemView, maxDifferentZPosition + 1);
                itemView.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
            }

            itemView.setTranslationX(dX);
            itemView.setTranslationY(dY);
        }
    }

    @Override
    public final int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize,
                                             int viewSizeOutOfBounds, int totalSize, long msSinceStartScroll) {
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
