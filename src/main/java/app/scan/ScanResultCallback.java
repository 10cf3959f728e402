package app.scan;

import java.util.ArrayList;

import activesound.FragmentTask;
import app.bridge.config.Product;
import app.bridge.firmware.ResponseListener;
import app.player.IndicatorState;

/**
 * Receives the result of a validation started by {@link ScanStep}.
 *
 * On {@link ResponseListener#onResponse}, resets the indicator and hands the result to a
 * {@link FragmentTask}.
 */
public final class ScanResultCallback implements ResponseListener {

  public final LicenseScanFragment host;

  /**
   * Index passed on to the {@link FragmentTask}.
   */
  public final int requestCode;

  /**
   * Product being processed.
   */
  public final Product config;

  /**
   * Callback passed on to the {@link FragmentTask}.
   */
  public final Runnable onDone;

  /**
   * Creates a callback for a validation result.
   *
   * @param host   the owning {@link LicenseScanFragment}.
   * @param index  index passed on to the task.
   * @param config the product being processed.
   * @param onDone callback passed on to the task.
   */
  public ScanResultCallback(LicenseScanFragment host, int index, Product config, Runnable onDone) {
    this.host = host;
    // This is the index given to ScanStep, stored under another name.
    this.requestCode = index;
    this.config = config;
    this.onDone = onDone;
  }

  @Override
  public void onResponse(String message, ArrayList accessIds, ArrayList accessTypes) {
    LicenseScanFragment host = this.host;
    Product config = this.config;
    int requestCode = this.requestCode;
    Runnable onDone = this.onDone;
    // The result is not examined here. It goes unchanged into the FragmentTask, which
    // showIndicator receives after being set to INIT with empty text.
    host.footerView.applyStateWithText(IndicatorState.INIT, "", true, new FragmentTask(requestCode, config, host, onDone, message, accessIds, accessTypes));
  }
}
