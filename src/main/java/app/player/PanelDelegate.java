package app.player;

/**
 * Owner of an ExpandablePanel. ViewStateTransition reaches the ProfileListFragment behind it to
 * collapse and refresh the list when the panel opens or closes.
 */
public interface PanelDelegate {
}
