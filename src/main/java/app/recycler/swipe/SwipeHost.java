/*
 * Supplies the rows for SwipeAdapter: it creates and binds views, counts items, gives the row size
 * and receives each finished drag as start and end positions.
 */
package app.recycler.swipe;

import android.graphics.Point;
import android.view.View;

public interface SwipeHost {
    Object createView();

    void bindView(int adapterPosition, View view);

    int getItemCount();

    Point getSize();

    void scrollTo(int index, int draggingTo);
}
