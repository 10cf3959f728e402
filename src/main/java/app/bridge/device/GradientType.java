/*
 * Chooses where ProductCard.setTransitionType attaches its white gradient overlay.
 */
package app.bridge.device;

public enum GradientType {
    HEADER_GRADIENT,
    BODY_GRADIENT,
    BOTTOM_HALF,
}
