/*
 * Two named states, ViewStateClose and ViewStateOpen, with no data attached.
 */
package app.player;

public enum ViewState {
    ViewStateClose,
    ViewStateOpen
}
