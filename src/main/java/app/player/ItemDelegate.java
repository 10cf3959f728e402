/*
 * Callbacks for list items: onItemAction is required, interceptAction defaults to false, and
 * onItemSelected does nothing.
 */
package app.player;

public interface ItemDelegate {
    public abstract void onItemAction(ListItemView item, boolean edit);

    default boolean interceptAction(ListItemView item, boolean edit) {
        return false;
    }

    default void onItemSelected(ListItemView item) {

    }
}
