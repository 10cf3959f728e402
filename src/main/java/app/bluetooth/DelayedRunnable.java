/*
 * Wraps an optional follow-up runnable behind an integer action code. Code 1 first puts the shared
 * progress dialog into its initial state and passes a code-2 wrapper as that call's completion, so
 * the wrapped runnable runs only afterwards. Every other code runs the wrapped runnable directly
 * if it is not null.
 */
package app.bluetooth;

import android.content.SharedPreferences;

import activesound.SoundSettingsPage;

import app.chart.LineChartView;
import app.loading.LoadingProgressLayout;
import app.player.IndicatorState;
import app.scan.LicenseScanFragment;

import com.privobex.bridge.app.AppDelegate;

public final class DelayedRunnable implements java.lang.Runnable {
    /**
     * Any value other than 0 to 5 takes the default branch, which behaves like the other
     * direct-run codes.
     */
    public final int action;
    public final Runnable runnable;

    public DelayedRunnable(int i, Runnable runnable) {
        this.action = i;
        this.runnable = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        Runnable runnable = this.runnable;
        switch (i) {
            case 0:
                SharedPreferences sharedPreferences = AppDelegate.sharedPreferences;
                // A null runnable is allowed and simply ends the step with nothing run.
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
            case 1:
                // The completion passed here is a fresh wrapper and never null, and the code-2
                // branch it runs checks the wrapped runnable for null itself.
                AppDelegate.getInstance().progressDialog.applyState(IndicatorState.INIT, true, new DelayedRunnable(2, runnable));
                return;
            case 2:
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
            case 3:
                int i2 = LineChartView.defaultStrokeWidth;
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
            case 4:
                int i3 = LoadingProgressLayout.DEFAULT_MODE;
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
            case 5:
                int i4 = SoundSettingsPage.INITIAL_INDEX;
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
            default:
                int i5 = LicenseScanFragment.DEFAULT_FLAGS;
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
        }
    }
}
