/*
 * Callbacks that report panel events for an ActionItemView and answer its state queries;
 * canDismiss returns false unless overridden.
 */
package app.sheet;

public interface PanelCallback {

    void onPanelExpanded(ActionItemView v);

    void onPanelDragged(ActionItemView v);
    void onPanelAnchored(ActionItemView v);

    void onPanelCollapsed(ActionItemView v);

    void onPanelStateChanged(ActionItemView v,boolean expand);

    default boolean canDismiss(ActionItemView v) {
        return false;
    }

    void onPanelDismissed();

    void onPanelOpened(ActionItemView v);

    int getPanelState(ActionItemView v);
}
