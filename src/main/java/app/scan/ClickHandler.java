package app.scan;

import android.view.View;

import app.player.CameraPreviewLayout;

/**
 * {@link View.OnClickListener} for the buttons of {@link LicenseScanFragment}.
 *
 * Index 0     - calls {@link LicenseScanFragment#disconnectDevice()}.
 * Index 1     - calls {@code openHelp(null)}.
 * Other index - toggles the view state of the scan view.
 */
public final class ClickHandler implements View.OnClickListener {

  public final LicenseScanFragment host;

  /** Button index: 0=disconnect, 1=help, other=scan view toggle. */
  public final int action;

  /**
   * Creates a click listener for the requested action.
   *
   * @param host   the {@link LicenseScanFragment} that owns the buttons.
   * @param action index: 0=disconnect, 1=help, other=scan view toggle.
   */
  public ClickHandler(LicenseScanFragment host, int action) {
    this.action = action;
    this.host = host;
  }

  @Override
  public void onClick(View view) {
    int action = this.action;
    LicenseScanFragment host = this.host;
    switch (action) {

      case 0: // disconnect the device.
        host.disconnectDevice();
        break;

      case 1: // show the help with no extra data.
        host.openHelp(null);
        break;

      // Reached for every action other than 0 and 1. The state is negated, so two clicks restore
      // it.
      default: // toggle the scan view.
        CameraPreviewLayout scanView = host.scanView;
        scanView.setViewState(!scanView.getViewState());
        break;
    }
  }
}
