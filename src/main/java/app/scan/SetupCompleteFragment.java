/*
 * Shows the final setup screen: a close button with its accessory hidden and, above it, a loading
 * overlay that switches to its done state with a success message when the fragment starts.
 */
package app.scan;

import android.graphics.Color;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.player.IndicatorState;
import app.player.LoaderButton;
import app.player.LoadingOverlayView;
import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;
import androidx.constraintlayout.widget.ConstraintSet;
import app.util.DimensionUtils;

public class SetupCompleteFragment extends CustomFragment {

    public LoadingOverlayView activityView;
    public LoaderButton closeButton;

    @Override
    public int getInitialFlags() {
        return 0;
    }

    @Override
    public void onLayoutAttached(ConstraintLayout constraintLayout) {
        closeButton = new LoaderButton(requireContext(), getString(R.string.Close), AppDelegate.getInstance().appColor, Color.WHITE, rootLayout, 0.92f);
        // INVISIBLE hides the accessory but keeps its space in the button.
        closeButton.getAccessoryView().setVisibility(View.INVISIBLE);
        closeButton.setOnClickListener(new com.google.android.material.datepicker.m_2(22, this));

        activityView = new LoadingOverlayView(requireContext());
        activityView.setBackgroundColor(Color.TRANSPARENT);
        activityView.setId(View.generateViewId());
        rootLayout.addView(activityView);
        activityView.setLayoutParams(new ConstraintLayout.LayoutParams(-1, 0));

        // sides: 3 top, 4 bottom; 0 is the parent
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        // The overlay spans the full width and runs from the top of the root to 20 dp above the
        // close button.
        constraintSet.connect(activityView.getId(), 3, 0, 3);
        constraintSet.connect(activityView.getId(), 4, closeButton.getId(), 3, DimensionUtils.dpToPx(20));
        constraintSet.applyTo(rootLayout);

        constraintSet = new ConstraintSet();
        constraintSet.clone(activityView);
        // The overlay's own animation view is sized to 70% of the overlay's width.
        constraintSet.constrainPercentWidth(activityView.getAnimationView().getId(), .7f);
        constraintSet.applyTo(activityView);
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs again each time the fragment becomes visible, so this check keeps an
        // overlay that is already done from replaying the transition and text.
        if (activityView.getActivityState() == IndicatorState.DONE) return;

        activityView.applyStateWithText(IndicatorState.DONE, getString(R.string.setup_completed_successfully), true, null);
    }
}
