/*
 * Direction reported by CarouselView.updateScrollDirection; NONE means the offset did not change.
 */
package app.carousel2;

public enum ScrollDirection {
    NONE,
    RIGHT,
    LEFT
}
