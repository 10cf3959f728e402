/*
 * Broadcast receiver tied to a LicenseScanFragment. It hands each received intent to one of two
 * fragment handlers, chosen by the action index fixed at construction.
 */
package app.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards broadcast intents to {@link LicenseScanFragment}.
 *
 * Index 0     - calls {@code handleScanResult(intent)}.
 * Other index - calls {@code handleNewIntent(intent)}.
 */
public final class ScanEventReceiver extends BroadcastReceiver {

  public final LicenseScanFragment host;

  public final int action;

  public ScanEventReceiver(LicenseScanFragment host, int action) {
    super();
    this.action = action;
    this.host = host;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    int action = this.action;
    LicenseScanFragment host = this.host;
    // Any action other than 0, negatives included, goes to handleNewIntent.
    switch (action) {

      case 0:
        host.handleScanResult(intent);
        break;

      default:
        host.handleNewIntent(intent);
        break;
    }
  }
}
