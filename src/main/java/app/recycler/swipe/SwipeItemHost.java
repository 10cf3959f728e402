/*
 * Host for ActionSwipeAdapter's ListItemView rows, adding item binding, per-row swipeability and
 * drag flags.
 */
package app.recycler.swipe;

import app.player.ListItemView;

public interface SwipeItemHost extends SwipeHost {
    void bindItem(int adapterPosition, ListItemView view);

    boolean isSwipeable(int adapterPosition);

    void setDragFlags(int flags);
}
