/*
 * Handles clicks on the diagnosis screen, and the constructor's kind picks one of three actions.
 * Kind 0 shows the collected diagnostic log in a bottom sheet. Kind 1 puts the fragment back into
 * the INIT state. Any other kind shakes the start button while a run is in progress, and otherwise
 * moves to the restart-devices screen.
 */
package app.bridge.ui;

import android.view.View;

import app.bluetooth.TransitionType;
import app.bridge.firmware.UpdateState;
import app.header.BottomSheetFragment;
import app.inputlayout.ViewUtils;
import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

public final class DemoClickListener implements View.OnClickListener {
    public final int kind;
    public final DiagnosisFragment fragment;

    public DemoClickListener(DiagnosisFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        DiagnosisFragment fragment = this.fragment;
        switch (kind) {
            default:
                // A restart is refused while the state is RUNNING, and the shake is the only
                // feedback the user gets.
                if (fragment.state == UpdateState.RUNNING) {
                    ViewUtils.shake(fragment.startButton, true);
                    return;
                } else {
                    AppDelegate.getInstance().runWithTransition(new RestartDevicesFragment(), TransitionType.UP_DOWN, null);
                    return;
                }
            case 0:
                BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
                // The sheet's title and subtitle views are used straight after construction, so
                // they must already exist before the sheet is shown.
                bottomSheetFragment.titleView.setText(fragment.getString(R.string.diagnostic_report));
                bottomSheetFragment.subtitleView.setText(fragment.logBuilder);
                bottomSheetFragment.subtitleView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                AppDelegate.getInstance().runWithTransition(bottomSheetFragment, TransitionType.UP_DOWN, null);
                return;
            case 1:
                fragment.setState(UpdateState.INIT);
                return;
        }
    }
}
