/*
 * Runs at the end of a LoadingProgressLayout view animation. Kind 0 follows the circle's zoom-in:
 * it restores the spin arc's full alpha, then runs endAction. Any other kind follows the main
 * label's fade-out: it swaps the label text to the loading string and fades it back in over 150
 * ms, passing endAction to that fade.
 */
package app.loading;

import com.privobex.bridge.R;

public final class LoadingFadeTask implements Runnable {
    public final int kind;
    public final LoadingProgressLayout view;
    public final Runnable endAction;

    @Override
    public final void run() {
        final int n = kind;
        final LoadingProgressLayout loadingProgressLayout = view;
        final Runnable result = this.endAction;
        switch (n) {
            case 0: {
                loadingProgressLayout.spinArc.setAlpha(1.0f);
                if (result != null) {
                    result.run();
                }
                return;
            }
            default: {
                loadingProgressLayout.mainLabel.setText(loadingProgressLayout.getResources().getString(R.string.Loading));
                loadingProgressLayout.mainLabel.animate().alpha(1.0f).setDuration(150L).withEndAction(result);
                return;
            }
        }
    }

    public LoadingFadeTask(final LoadingProgressLayout view, final Runnable endAction, final int kind) {
        this.kind = kind;
        this.view = view;
        this.endAction = endAction;
    }
}
