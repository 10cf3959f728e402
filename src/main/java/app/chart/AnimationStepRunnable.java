/*
 * Runs one step of a staged reveal, chosen by mode and applied to an untyped target. Modes 0 and 1
 * pop an x- or y-axis label of a LineChartView to full opacity at 1.4 scale. They then chain a new
 * instance in mode 3 or 2, which shrinks the same label back to scale 1 and fades in the axis name
 * label. Each chart step first checks the chart's animating flag, so clearing that flag stops the
 * chain at its next step. Any other mode treats the target as a SoundSettingsFragment.
 */
package app.chart;

import android.view.ViewPropertyAnimator;

import com.privobex.bridge.app.AppDelegate;

import activesound.SoundSettingsFragment;

import app.player.AutoSizeLabel;

public final class AnimationStepRunnable implements Runnable
{
    public final int    index;
    public final Object target;
    /**
     * Length of the settle phase in milliseconds; the grow phase uses half of it, so 300 gives a
     * 150 ms pop followed by a 300 ms settle.
     */
    public final int    duration;
    public final int    mode;

    public AnimationStepRunnable(Object target, int index, int duration, int mode)
    {
        this.mode = mode;
        this.target   = target;
        this.index    = index;
        this.duration = duration;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                LineChartView lineChartView = (LineChartView)this.target;
                // The index check skips labels the chart does not have, so a step for index 5 on a
                // four-label axis does nothing and starts no follow-up step.
                if (lineChartView.animating && this.index < lineChartView.xAxisLabels.size()) {
                    AutoSizeLabel label = lineChartView.xAxisLabels.get(this.index);
                    label.animate().alpha(1).scaleX(1.4f).scaleY(1.4f)
                            .setDuration(this.duration / 2)
                            .withEndAction (new AnimationStepRunnable(lineChartView, this.index, this.duration, 3))
                            .start();
                }
                break;
            case 1:
                LineChartView lineChartView2 = (LineChartView)this.target;
                if (lineChartView2.animating && this.index < lineChartView2.yAxisLabels.size()) {
                    AutoSizeLabel label = lineChartView2.yAxisLabels.get(this.index);
                    label.animate().alpha(1).scaleX(1.4f).scaleY(1.4f)
                            .setDuration(this.duration / 2)
                            .withEndAction (new AnimationStepRunnable(lineChartView2, this.index, this.duration,2))
                            .start();
                }
                break;
            // In this file mode 2 is created only as mode 1's end action, after that index check,
            // so it reads the y label list without checking again.
            case 2:
                LineChartView lineChartView3 = (LineChartView)this.target;
                if (lineChartView3.animating) {
                    AutoSizeLabel label = lineChartView3.yAxisLabels.get(this.index);
                    label.animate().scaleX(1).scaleY(1)
                            .setDuration(this.duration)
                            .start();
                    lineChartView3.yAxisNameLabel.animate().alpha(1)
                            .setDuration(this.duration)
                            .start();
                }
                break;
            case 3:
                LineChartView lineChartView4 = (LineChartView)this.target;
                if (lineChartView4.animating) {
                    AutoSizeLabel label = lineChartView4.xAxisLabels.get(this.index);
                    label.animate().scaleX(1).scaleY(1)
                            .setDuration(this.duration)
                            .start();
                    lineChartView4.xAxisNameLabel.animate().alpha(1).setDuration(this.duration).start();
                }
                break;
            default:
                // Only index 0 acts: it fades in the sounds section, fades in the profile section
                // while sliding it back to zero translation, and vibrates; other indices do
                // nothing.
                SoundSettingsFragment soundSettingsFragment2 = (SoundSettingsFragment)this.target;
                if (this.index == 0) {
                    soundSettingsFragment2.soundsSection.animate().alpha(1.0f)
                            .setDuration(this.duration)
                            .start();
                    soundSettingsFragment2.profileSection.animate()
                            .alpha(1.0f)
                            .translationY(0)
                            .setDuration(this.duration)
                            .start();
                    AppDelegate.getInstance().vibrate(6);
                }
        }
    }
}
