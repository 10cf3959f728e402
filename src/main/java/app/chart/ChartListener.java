package app.chart;

/**
 * Owner of a LineChartView whose points can be dragged.
 */
public interface ChartListener {

    boolean isChartHidden();

    void onChartValueChanged(float value);
}
