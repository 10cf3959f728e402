/*
 * Runs one of many small deferred UI or device actions, picked by the integer kind, on a target
 * object x whose type that kind fixes. Callers build it with a kind and a target and then post it
 * or run it later. run() casts x to the type that kind expects, so a mismatched pair throws
 * ClassCastException. Kinds 6 and 18 receive a BroadcastReceiverAdapter and act on its owner. Kind
 * 0 is the showroom pedal loop, which ShowroomView.sendPedalState re-posts every 100 ms. Any kind
 * other than 0 to 20 falls to the default branch, which handles a ScanFragment.
 */
package activesound;

import android.os.Handler;

import app.writer.BroadcastReceiverAdapter;

import app.recycler.swipe.SwipeAdapter;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import app.bridge.BridgeDevice;
import app.bridge.FeatureId;
import app.bridge.PacketCommand;
import app.bridge.config.ProfileListFragment;
import app.bridge.config.ProfileEditor;
import app.bridge.config.RangeSliderView;
import app.bridge.device.StateUpdateTask;
import app.bridge.firmware.DfuListener;
import app.bridge.firmware.GradientPanel;
import app.bridge.firmware.UpdateState;
import app.carousel2.CarouselView;
import app.command.NewSceneStep;
import app.command.SceneListFragment;
import app.customsounds.CustomSoundCard;
import app.customsounds.CustomSoundsFragment;
import app.inputlayout.ViewUtils;
import app.dalrador.pages.PedalCurvePage;
import app.dalrador.pages.PedalPairingPage;
import app.player.IndicatorState;
import app.powercontrol.PowerControlDialog;
import app.powercontrol.PowerControlFeature;
import app.scan.CarInputFragment;
import app.scan.LicenseActivationFragment;
import app.scan.ProductSelectionFragment;
import app.scan.ScanFragment;
import app.scan.ScanViewState;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class DispatchRunnable implements Runnable
{
    /**
     * Selects the branch in run(); 0 to 20 each have their own case, and every other value is
     * treated as the scan-readiness check on a ScanFragment.
     */
    public final int kind;
    /**
     * Target of the action; its runtime type must match what the chosen kind casts it to.
     */
    public final Object x;

    public DispatchRunnable(int kind, Object x) {
        this.kind = kind;
        this.x = x;
    }

    @Override
    public void run()
    {
        switch (this.kind) {
            // Re-sends the pedal bytes; sendPedalState posts a new kind 0 instance after each
            // send, so this case forms the repeating send loop while the showroom runs.
            case 0: {
                ((ShowroomView) this.x).sendPedalState();
                break;
            }
            // Ends the version label at full opacity and zero horizontal offset, animated over 400
            // ms from whatever values it had.
            case 1: {
                ((SoundSettingsFragment) x).versionLabel.animate().alpha(1).translationX(0).setDuration(400).start();
                break;
            }
            case 2:
            {
                SoundModuleFragment fragment = (SoundModuleFragment) this.x;
                // Cards are enabled only when the session's sound module has a non-zero id; an id
                // of 0 disables them.
                fragment.setCardsEnabled(fragment.deviceSession.getSoundModule().soundModuleId != 0);
                break;
            }
            case 3: {
                CarouselView scrollView = (CarouselView)this.x;
                int i = CustomSoundsFragment.DEFAULT_VALUE;
                // Both carousel arrows switch to their white animation together.
                scrollView.getLeftArrow().setWhiteAnimation(true);
                scrollView.getRightArrow().setWhiteAnimation(true);
                break;
            }
            case 4: {
                CustomSoundCard view = (CustomSoundCard)this.x;

                int i = CustomSoundsFragment.DEFAULT_VALUE;
                // Scales the card image back to its natural size over 300 ms.
                view.getImageView().animate().scaleX(1).scaleY(1).setDuration(300).start();
                break;
            }
            case 5:
            {
                PedalCurvePage fragment = (PedalCurvePage)this.x;
                // Requests a new layout before relabelling the chart. Both axes get five ticks
                // from 20 to 100 in steps of 20, and the curve takes the app-wide colour.
                fragment.chartView.requestLayout();
                fragment.chartView.getxAxisNameLabel().setText(fragment.getResources().getString(R.string.real_pedal_percent));
                fragment.chartView.setXAxisTitles(Arrays.asList("20", "40", "60", "80", "100"));

                fragment.chartView.getyAxisNameLabel().setText(fragment.getResources().getString(R.string.modified_pedal_percent));
                fragment.chartView.setYAxisTitles(Arrays.asList("20", "40", "60", "80", "100"));

                AppDelegate instance = AppDelegate.getInstance();
                fragment.chartView.setCurveColor(instance.appColor);
                break;
            }
            case 6: {
                BroadcastReceiverAdapter receiver= (BroadcastReceiverAdapter)this.x;
                // The adapter only carries the page; its owner field must be the PedalCurvePage
                // whose curve visibility is updated.
                PedalCurvePage fragment = (PedalCurvePage)receiver.owner;
                int i = PedalCurvePage.DEFAULT_MODE;
                fragment.updateCurveVisibility(false, true);
                break;
            }
            case 7: {
                PedalPairingPage fragment = (PedalPairingPage)this.x;
                // Places the product image at bias 0.35 and the remote image at 0.65, then
                // animates the root layout with a 500 ms fade transition.
                ViewUtils.applyBiasAxis(fragment.productImage, false, 0.35f);
                ViewUtils.applyBiasAxis(fragment.remoteImage, false, 0.65f);
                ViewUtils.beginFadeTransition(fragment.rootLayout, 500, null);
                break;
            }
            case 8: {
                PowerControlFeature feature = (PowerControlFeature)this.x;
                // Clears every pending callback of the old handler before replacing it, so nothing
                // queued on it runs after the swap.
                if (feature.timerHandler != null) {
                    feature.timerHandler.removeCallbacksAndMessages(null);
                }
                feature.timerHandler = new Handler();
                break;
            }
            case 9: {
                PowerControlDialog dialog = (PowerControlDialog)this.x;

                int i = PowerControlDialog.DEFAULT_STATE;
                BottomSheetBehavior behavior = dialog.behavior;
                // The behaviour may not exist yet; when it does, the sheet is locked by making it
                // neither hideable nor draggable.
                if(behavior != null) {
                    behavior.setHideable(false);
                    dialog.behavior.setDraggable(false);
                }
                break;
            }
            case 10: {
                ProfileListFragment fragment = (ProfileListFragment) this.x;
                // Scrolls the list so the currently selected profile is in view.
                fragment.scrollToItem(fragment.selectedItem);
                break;
            }
            case 11: {
                RangeSliderView sliderView = (RangeSliderView) this.x;
                // Returns the slider's value label to scale 1 over 500 ms.
                sliderView.valueLabel.animate().scaleX(1).scaleY(1).setDuration(500).start();
                break;
            }
            case 12: {
                ProfileEditor editor = (ProfileEditor)this.x;
                editor.titleEditText.animate().scaleX(1).scaleY(1).setDuration(400).start();
                break;
            }
            case 13: {
                NewSceneStep fragment = (NewSceneStep) this.x;


                int i = NewSceneStep.DEFAULT_MODE;
                String string = fragment.getString(R.string.there_is_no_product_for_this_car_please_add_a_prod);
                // Shows the failure state with the no-product message on the step's status
                // indicator.
                fragment.statusIndicator.applyStateWithText(IndicatorState.FAIL, string, false,null);
                break;
            }
            case 14: {
                SceneListFragment listFragment = (SceneListFragment)this.x;

                // Treats the newest scene as the last one. For example, with 5 scenes the adapter
                // is told item 4 was inserted, and a change range is sent that starts at 4 and
                // whose length is the full item count.
                int index = listFragment.sceneManager.scenes.size() - 1;
                SwipeAdapter listAdapter = listFragment.sceneGrid;
                listAdapter.notifyItemInserted(index);
                listAdapter.notifyItemRangeChanged(index, listFragment.sceneGrid.getItemCount());
                break;
            }
            case 15: {
                DfuListener listener = (DfuListener)this.x;
                // Tells the firmware updater to finish its current item.
                listener.updater.finishItem();
                break;
            }
            case 16: {
                GradientPanel view = (GradientPanel)this.x;
                int i = GradientPanel.DEFAULT_MODE;
                // Puts the panel into the ready state with no completion.
                view.applyState(UpdateState.READY, null);
                break;
            }
            case 17: {
                LicenseActivationFragment fragment = (LicenseActivationFragment)this.x;

                // Bit 1 of stateFlags2 marks a failed request. The scan title then shows the
                // error, the view switches to scan-failed, and no packet is sent.
                if ((fragment.stateFlags2 & 1) != 0) {
                    String error = fragment.getString(R.string.there_was_a_problem_with_your_request_please_try_a);
                    fragment.scanTitle.setText(error);
                    fragment.setScanState(ScanViewState.ScanViewStateScanFailed, true,null);
                    return;
                }

                if (fragment.licenseInput.getText() != null) {
                    // Packet: 1, identifier, product type, license number, uuid
                    BridgeDevice device = (BridgeDevice) fragment.scanResult;
                    // Buffer size is the identifier character count plus the license character
                    // count plus the uuid length, plus 2 for the leading byte 1 and the product
                    // byte. For example, a 6-character identifier, an 8-character license and a
                    // 16-byte uuid give 32.
                    int length = device.identifier.length() + fragment.licenseInput.getText().length() + device.uuid.length + 2;
                    ByteBuffer buffer = ByteBuffer.allocate(length);
                    buffer.put((byte) 1);
                    byte[] bytes = device.identifier.getBytes(StandardCharsets.UTF_8);
                    buffer.put(bytes);
                    buffer.put((byte) fragment.product.getItemNumber());
                    String licenseNumber = fragment.licenseInput.getText().toString();
                    byte[] bytes2 = licenseNumber.getBytes(StandardCharsets.UTF_8);
                    buffer.put(bytes2);
                    buffer.put(device.uuid);
                    // array() returns the whole backing array, so the packet is the full allocated
                    // length.
                    byte[] data = buffer.array();
                    device.sendPacket(FeatureId.BRIDGE, PacketCommand.INSERT, data);
                }

                break;
            }
            case 18: {
                BroadcastReceiverAdapter receiver= (BroadcastReceiverAdapter)this.x;
                LicenseActivationFragment fragment = (LicenseActivationFragment)receiver.owner;

                // Nothing happens when the license field has no text object; otherwise scanning
                // restarts in mode 2 for the fragment's product with the typed license.
                if (fragment.licenseInput.getText() != null) {
                    String text = fragment.licenseInput.getText().toString();
                    fragment.startScanning(2, fragment.product, null, text, null);
                }

                break;
            }
            case 19: {
                CarInputFragment fragment = (CarInputFragment)this.x;

                int i = CarInputFragment.DEFAULT_MODE;
                fragment.selectItem(3,false);
                break;
            }
            case 20: {
                ProductSelectionFragment fragment = (ProductSelectionFragment)this.x;
                fragment.contactLabel.animate().scaleX(1).scaleY(1).setDuration(400).start();
                break;
            }
            default: {
                ScanFragment fragment = (ScanFragment)this.x;

                // The post-increment makes the first run (attempts 0) only re-check readiness and
                // return. From the second run on, the device's license status decides the outcome.
                if (fragment.attempts++ < 1) {
                    fragment.checkScanReady();
                    return;
                }

                BridgeDevice device = (BridgeDevice) fragment.scanResult;
                ScanViewState state;
                StateUpdateTask completion;
                // Status 0 means ready and passes a StateUpdateTask of kind 7 as completion. Any
                // other status shows the activation-failed text with error code 1006 and passes no
                // completion.
                if (device.licenseStatus == 0) {
                    state = ScanViewState.ScanViewStateReady;
                    completion = new StateUpdateTask(7);
                } else {
                    state = ScanViewState.ScanViewStateScanFailed;
                    String error = fragment.getString(R.string.license_activation_failed) + "\n\nError Code: 1006";
                    fragment.scanTitle.setText(error);
                    completion = null;
                }

                fragment.setScanState(state, true, completion);
                break;
            }
        }
    }
}
