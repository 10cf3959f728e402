/*
 * Click handler that forwards an item's icon tap (action 0) or accessory tap (any other action) to
 * its delegate, along with the item's editing flag.
 */
package app.player;

import android.view.View;

final public class ItemClickListener implements View.OnClickListener {
    public final int action;
    public final ListItemView item;

    @Override
    final public void onClick(View v) {
        int a = action;
        ListItemView item = this.item;
        if (a != 0) {
            ItemDelegate itemDelegate = item.delegate;
            if (itemDelegate != null) {
                itemDelegate.onItemAction(item, item.editing);
            }
            return;
        }
        // For action 0 the delegate can return true from interceptAction to stop onItemAction.
        // With a null delegate the click does nothing.
        if (item.delegate != null && !item.delegate.interceptAction(item, item.editing)) {
            item.delegate.onItemAction(item, item.editing);
        }
    }


    public ItemClickListener(int action, ListItemView item) {
        super();
        this.action = action;
        this.item = item;
    }
}
