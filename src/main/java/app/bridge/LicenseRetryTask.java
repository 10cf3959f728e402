/*
 * Steps through one license retry as a chain of tasks, each kind creating the next: 0 shows the
 * wait state, 1 moves onto the UI thread, 2 waits two seconds, and 3 acts on the shared retryCount
 * in BridgeData.
 */
package app.bridge;

import android.os.Handler;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import app.player.IndicatorState;

/**
 * Retries reading the bridge license: shows a wait state, waits, then retries or gives up.
 */
public final class LicenseRetryTask implements Runnable {
    public final int kind;

    public final BridgeData info;
    public final BridgeDevice session;

    public LicenseRetryTask(BridgeData info, BridgeDevice session, int kind) {
        this.kind = kind;
        this.info = info;
        this.session = session;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // The kind 1 task is handed to the progress dialog along with the wait state.
                AppDelegate.getInstance().progressDialog.applyStateWithText(IndicatorState.WAIT, BridgeData.getResources().getString(R.string.please_wait), true, new LicenseRetryTask(info, session, 1));
                break;
            case 1:
                AppDelegate.getInstance().mainActivity.runOnUiThread(new LicenseRetryTask(info, session, 2));
                break;
            case 2:
                new Handler().postDelayed(new LicenseRetryTask(info, session, 3), 2000);
                break;
            default:
                // The count decides the action: 1 and 3 re-send the INIT read, 2 wakes the bridge
                // from sleep mode instead, and 4 or more sets state 1 and shows the failure
                // message.
                info.retryCount++;
                if (info.retryCount == 2) {
                    session.setSleepMode(false);
                } else if (info.retryCount < 4) session.sendPacket(FeatureId.INIT, PacketCommand.READ, null);
                else {
                    session.setState(1);
                    AppDelegate.getInstance().progressDialog.applyStateWithText(IndicatorState.FAIL, BridgeData.getResources().getString(R.string.there_was_a_problem_with_your_bridge_license_pleas), true, null);
                }
                break;
        }
    }
}
