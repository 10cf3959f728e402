/*
 * Touch listener on a row's drag handle: a finger down starts an ItemTouchHelper drag of the bound
 * holder.
 */
package app.recycler.swipe;

import android.view.MotionEvent;
import android.view.View;

public final class DragTouchListener implements View.OnTouchListener {
    public final ActionSwipeAdapter owner;
    public final SwipeViewHolder holder;

    public DragTouchListener(ActionSwipeAdapter owner, SwipeViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        SwipeAdapter adapter = this.owner;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            adapter.touchHelper.startDrag(this.holder);
            // Returns false for every action, so the touch is not consumed and the view still
            // receives the rest of the events.
            return false;
        } else {
            return false;
        }
    }
}
