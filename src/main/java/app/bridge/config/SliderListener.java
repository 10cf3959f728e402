/*
 * Callback with a single method that receives the selected RangeSliderView.
 */
package app.bridge.config;

public interface SliderListener {
    void onSliderSelected(RangeSliderView rangeSliderView);
}
