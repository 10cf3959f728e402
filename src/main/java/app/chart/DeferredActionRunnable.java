/*
 * Runs one of three deferred steps, chosen by mode, against an untyped target: revealing a
 * LineChartView's filled curve, sliding a diagnosis list item's text into place, or leaving a
 * finished scan screen. The fields are reused per mode, so delay is a duration in mode 0, a text
 * color in mode 1 and an int passed on to the next step by default. Likewise callback is a
 * Runnable in some modes and a ListItemView in mode 1. Both constructors must agree with run on
 * these meanings, and the second one always builds mode 1.
 */
package app.chart;

import android.view.View;

import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.graphView.GraphPath;

import app.util.DimensionUtils;

import app.diagnosis.ListItemPopulator;
import app.diagnosis.DiagnosisFragment;

import app.bluetooth.DelayedRunnable;

import app.player.ListItemView;

import app.scan.AbstractScanFragment;
import app.scan.AnimationStepRunnable;
import app.scan.FadeRunnable;
import app.scan.ScanViewState;

import java.util.ArrayList;

/**
 * Runnable that performs one of several deferred view actions, chosen by mode
 */
public final class DeferredActionRunnable implements Runnable
{
    /**
     * In mode 1 this chooses an animated 400 ms move over an immediate one; by default it allows
     * the fade-out of the radar layout.
     */
    public final boolean         flag;
    public final int             delay;
    public final Object callback;
    public final Object  target;
    public final int    mode;

    public DeferredActionRunnable(Object target, boolean flag, int delay, Runnable callback, int mode)
    {
        this.mode = mode;
        this.target   = target;
        this.flag     = flag;
        this.delay    = delay;
        this.callback = callback;
    }

    /**
     * Stores the text color in delay and the list item in callback, which is what mode 1 of run
     * casts them back to.
     */
    public DeferredActionRunnable(DiagnosisFragment diagnosisFragment, boolean hasProfiles, ListItemView listItemView, int textColor)
    {
        this.mode = 1;
        this.target   = diagnosisFragment;
        this.flag     = hasProfiles;
        this.callback = listItemView;
        this.delay    = textColor;
    }

    @Override
    public final void run()
    {
        switch (mode) {
            case 0: {
                LineChartView chartView = (LineChartView) this.target;
                // Wraps the caller's callback so that it runs when the path's phase animation
                // ends.
                DelayedRunnable endAction = new DelayedRunnable (3, (Runnable)this.callback);
                if (chartView.animating) {
                    boolean animating = true;
                    chartView.setPointsVisible (animating, this.flag);
                    chartView.curveFilled.animate().alpha (1).setDuration (delay).start();
                    GraphPath graphPath = chartView.curveFilled;
                    ArrayList points = chartView.points;
                    // When the chart has points, the fill path is rebuilt from them before the
                    // phase animation, so it traces the current data rather than an older path.
                    if (points != null) {
                        graphPath.points = points;
                        graphPath.path = graphPath.buildPath(points);
                    }
                    graphPath.animatePhase (delay, endAction);
                }
            } break;
            case 1: {
                DiagnosisFragment diagnosisFragment = (DiagnosisFragment)this.target;
                ListItemView listItemView = (ListItemView) this.callback;
                int duration = 0;
                // With flag set, duration is 400 ms: the text slides to 20 dp from the left in 200
                // ms, then the populator gets the full 400 ms; without the flag both are 0 and the
                // move is instant.
                if (this.flag) {
                    final int DIAG_LIST_ANIM_TIME = 400;
                    duration = DIAG_LIST_ANIM_TIME;
                }
                listItemView.getTextLabel().setTextColor(this.delay);
                listItemView.getTextLabel().clearAnimation();
                listItemView.getTextLabel()
                            .animate()
                            .x(DimensionUtils.dpToPx(20))
                            .setDuration (this.flag ? duration / 2 : 0L)
                            .withEndAction (new ListItemPopulator(listItemView, this.flag, duration, 0))
                            .start();
                if (listItemView.equals(diagnosisFragment.dataTransferStatus)) {
                    AppDelegate.logDebug ("Sent IDs: " + diagnosisFragment.bufferCount);
                }
            } break;
            default:
                final AbstractScanFragment fragment = (AbstractScanFragment)this.target;
                // Nothing happens unless the scan has reached its done state.
                if (fragment.scanState == ScanViewState.ScanViewStateScanDone) {
                    final View viewToFade = fragment.radarScanLayout;
                    int fadeOut = 0;
                    // A fade is needed only if the radar layout is still visible and the flag asks
                    // for animation; otherwise the next step runs at once.
                    if (viewToFade.getAlpha() != 0.0f && this.flag) {
                        boolean animate = true;
                        fadeOut = (animate ? 1 : 0);
                    }
                    // This is the app.scan AnimationStepRunnable, not this package's class of the
                    // same name, so its arguments follow that class.
                    final Runnable action =
                            new AnimationStepRunnable(fragment, this.delay,(Runnable)this.callback, 2);
                    if (fadeOut == 0) {
                        action.run();
                    }
                    else {
                        // The next step waits behind a 200 ms fade to alpha 0, handed to a
                        // FadeRunnable as the fade's end action.
                        viewToFade.animate().alpha(0.0f).setDuration(200L).withEndAction(
                                new FadeRunnable(viewToFade, 50, 200, action, 0));
                    }
                }
        }
    }
}
