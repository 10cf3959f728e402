/*
 * States of the loading overlay; after their hide animation ends, DONE_HIDE and FAIL_HIDE are
 * reset to INIT.
 */
package app.player;

public enum IndicatorState {
    INIT,
    WAIT,
    DONE,
    DONE_HIDE,
    FAIL,
    FAIL_HIDE
}
