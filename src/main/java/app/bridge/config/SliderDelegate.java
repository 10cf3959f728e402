package app.bridge.config;

/**
 * Owner of a SliderActiveItemsPanel's level slider. ForwardTouchListener reaches the ActiveSoundRow
 * behind it to send the level and announce the end of a drag.
 */
public interface SliderDelegate {
}
