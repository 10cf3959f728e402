package app.cache;

import app.writer.ItemAction;

import java.util.ArrayList;

/**
 * Receives item clicks and item-change notifications from a list.
 */
public interface ItemCallback {

   public void onItemClick(ItemAction action, Object itemData);

   public void onItemsChanged(ItemViewHolder item1, int i2, ArrayList item2, ItemViewHolder item3);

}
