/*
 * Transition styles whose ordinals select the fragment push animation.
 */
package app.bluetooth;

public enum TransitionType {
    NONE,
    UP_DOWN,
    LEFT_RIGHT
}
