/*
 * Refreshes the grid after the edit screen saves, posted with a delay by ButtonClickListener. Kind
 * 0 redraws the single cell at position. Any other kind reports an insertion at position and
 * rebinds every cell from there to the end.
 */
package carlist;

import app.recycler.swipe.SwipeAdapter;

public final class DelayedCarTask implements Runnable {
    public final int kind;
    public final CarListFragment owner;
    public final int position;

    @Override
    public final void run() {
        int kind = this.kind;
        int position = this.position;
        CarListFragment owner = this.owner;
        switch (kind) {
            case 0:
                owner.gridController.notifyItemRangeChanged(position, 1);
                return;
            default:
                SwipeAdapter swipeAdapter = owner.gridController;
                SwipeAdapter adapter = swipeAdapter;
                adapter.notifyItemInserted(position);
                adapter.notifyItemRangeChanged(position, swipeAdapter.getItemCount());
                return;
        }
    }

    public DelayedCarTask(CarListFragment carListFragment, int index, int kind) {
        this.kind = kind;
        this.owner = carListFragment;
        this.position = index;
    }
}
