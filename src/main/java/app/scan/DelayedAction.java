package app.scan;

/**
 * Delayed actions for {@link LicenseScanFragment}.
 *
 * Index 0     - calls {@code checkScanReady()}.
 * Other index - sets the scan view state to {@code false}.
 */
public final class DelayedAction implements Runnable {

  public final LicenseScanFragment host;

  public final int action;

  public DelayedAction(LicenseScanFragment host, int action) {
    this.action = action;
    this.host = host;
  }

  @Override
  public void run() {
    int action = this.action;
    LicenseScanFragment host = this.host;
    switch (action) {

      case 0:
        host.checkScanReady();
        break;

      default:
        // Unlike the ClickHandler toggle, this always sets false, whatever the current state.
        host.scanView.setViewState(false);
        break;
    }
  }
}
