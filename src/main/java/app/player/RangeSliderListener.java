package app.player;

/**
 * Owner of a RangeSliderView. ForwardTouchListener reaches the SliderActiveItemsPanel behind it
 * while the thumb is dragged.
 */
public interface RangeSliderListener {
}
