/*
 * Runs deferred work for a PedalScanFragment, with the action code fixed at construction. Code 0
 * hands the fragment's product to the shared CarFlowController, which either resets or advances to
 * the next screen. Codes 1 and 2 animate the overlay, and any other code animates it with false
 * and rechecks scan readiness.
 */
package app.scan;

// Runs one of several deferred actions on the fragment, chosen by the action code
public final class ScanStateRunnable implements Runnable {
   public final int action;
   public final PedalScanFragment target;

   public ScanStateRunnable(PedalScanFragment target, int action) {
      this.action = action;
      this.target = target;
   }

   @Override
   public final void run() {
      int action = this.action;
      PedalScanFragment target = this.target;
      switch(action) {
         case 0:
            CarFlowController controller = CarFlowController.getInstance();
            controller.selectedCar = target.product;
            if (controller.selectedCar == null) {
               controller.reset(false);
               return;
            }

            controller.showNextScreen();
            return;
         case 1:
            target.animateOverlay(true);
            return;
         case 2:
            // Unlike case 1, the overlay is animated only if the fragment is still in the Ready
            // state when this runs.
            if (target.scanState == ScanViewState.ScanViewStateReady) {
               target.animateOverlay(true);
            }

            return;
         default:
            target.animateOverlay(false);
            target.checkScanReady();
      }
   }
}
