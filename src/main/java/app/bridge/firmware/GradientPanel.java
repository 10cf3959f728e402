package app.bridge.firmware;

import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import activesound.DispatchRunnable;
import app.inputlayout.ViewUtils;
import app.loading.LoadingProgressLayout;
import app.loading.UiUpdateTask;
import app.util.DimensionUtils;

import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

/**
 * The update screen FirmwareUpdater shows while it downloads and pushes its items: the progress
 * circle with one title per item (loadingLayout) in front of a gradient behind the header
 * (backgroundView). The gradient is white when the screen is ready, turns to the app colour when
 * the update is done and to red when it fails (UiUpdateTask kind 2).
 */
public final class GradientPanel extends CustomFragment {
    public static final int DEFAULT_MODE = 0;
    public View backgroundView;
    public LoadingProgressLayout loadingLayout;
    public int sentPercent = -1;

    @Override
    public final void onLayoutAttached(ConstraintLayout layout) {
        this.backgroundView = new View(requireContext());
        this.backgroundView.setId(View.generateViewId());
        this.backgroundView.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-1, -1}));
        this.headerView.addView(this.backgroundView, 0);
        ViewUtils.createCenteredConstraints(this.backgroundView, 0, true);

        this.loadingLayout = new LoadingProgressLayout(requireContext());
        this.loadingLayout.setId(View.generateViewId());
        layout.addView(this.loadingLayout);
        this.loadingLayout.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        ConstraintSet constraints = new ConstraintSet();
        constraints.clone(layout);
        constraints.connect(this.loadingLayout.getId(), 3, 0, 3, AppDelegate.getInstance().pendingCounter + AppDelegate.getInstance().getActionBarHeight() + DimensionUtils.dpToPx(20));
        constraints.connect(this.loadingLayout.getId(), 4, 0, 4, DimensionUtils.dpToPx(20));
        constraints.applyTo(layout);
        // The titles are the updater's labels, one per item in update order.
        this.loadingLayout.setTitles(FirmwareUpdater.getInstance().statusLabels);
        // The circle zooms in (READY) once the screen is laid out; a tap then starts the update.
        new Handler().post(new DispatchRunnable(16, this));
    }

    /**
     * Shows the state on the circle (endAction runs when its animation ends) and moves the
     * gradient: white for READY, the app colour for DONE, red for FAILED.
     */
    public final void applyState(UpdateState state, Runnable endAction) {
        AppDelegate.getInstance().mainActivity.runOnUiThread(() -> this.loadingLayout.applyState(state, endAction));
        if (state == UpdateState.READY || state == UpdateState.DONE || state == UpdateState.FAILED) {
            float fraction = state == UpdateState.FAILED ? -1.0f : state == UpdateState.DONE ? 1.0f : 0.0f;
            AppDelegate.getInstance().mainActivity.runOnUiThread(new UiUpdateTask(this, fraction, true, 2));
        }
    }

    /** Moves the circle; each whole percent also goes to the remote-service screen as the item's info. */
    public final void setPercent(float percent) {
        this.loadingLayout.setPercent(percent);
        if ((int) (percent * 100) != this.sentPercent) {
            this.sentPercent = (int) (percent * 100);
            FirmwareUpdater.getInstance().sendInfo(DimensionUtils.formatFloat(percent * 100) + "%");
        }
    }
}
