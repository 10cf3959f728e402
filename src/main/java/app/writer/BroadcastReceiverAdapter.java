package app.writer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import activesound.DispatchRunnable;
import activesound.ShowroomView;
import activesound.SoundModuleDevice;
import activesound.SoundModuleFragment;
import activesound.SoundSettingsPage;
import app.bridge.BridgeDevice;
import app.bridge.PacketCommand;
import app.bridge.config.ActiveItemsPanel;
import app.bridge.config.ProfileProduct;
import app.bridge.device.Car;
import app.bridge.firmware.FirmwareUpdater;
import app.bridge.ui.RestartDevicesFragment;
import app.bridge.ui.SettingsMenuFragment;
import app.bridge.ui.VersionInfoFragment;
import app.command.ButtonData;
import app.command.SceneCardView;
import app.dalrador.pages.DalraDorLockFragment;
import app.dashboard.DashboardFragment;
import app.dashboard.ScenesCard;
import app.player.IndicatorState;
import app.player.ListItemView;
import app.powercontrol.WarmUpSettingsPage;
import app.scan.LicenseActivationFragment;
import app.scan.ScanViewState;
import app.scan.SmartControlFragment;
import app.sheet.PanelCallback;
import app.transition.GarageFragment;

/**
 * The app's local-broadcast receivers, merged into one class: kind picks the screen it serves and
 * what a broadcast does there. The payload is read from the "object" extra.
 */
public final class BroadcastReceiverAdapter extends BroadcastReceiver {
    public final int kind;
    public final Object owner;

    public BroadcastReceiverAdapter(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object owner = this.owner;
        switch (this.kind) {
            case 1:
                // "garageActiveCarChanged": the dashboard follows the new active car (may be null).
                ((DashboardFragment) owner).updateCar((Car) intent.getParcelableExtra("object"), true);
                return;
            case 2: {
                // "sceneExecuted": the run scene goes first in the recent-scenes list; an earlier
                // card of the same scene is dropped. Scenes of another car are ignored.
                ScenesCard card = (ScenesCard) owner;
                ButtonData scene = (ButtonData) intent.getParcelableExtra("object");
                Car car = card.getCar();
                if (scene == null || car == null) {
                    return;
                }
                ProfileProduct product = car.findProduct(scene.name);
                if (product == null) {
                    return;
                }
                ArrayList<View> items = card.getItems();
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (scene.isSameAs((ButtonData) items.get(i).getTag())) {
                        items.remove(i);
                    }
                }
                // Built like a card of the scenes list, but with no callback and no touch actions.
                SceneCardView sceneView = new SceneCardView(card.getContext(), (PanelCallback) null);
                sceneView.setId(View.generateViewId());
                sceneView.setTag(scene);
                sceneView.setAnimationDisabled(true);
                sceneView.getBackgroundView().setBackgroundColor(product.getColor());
                sceneView.getIconImageView().setImageDrawable(ResourcesCompat.getDrawable(card.getResources(), product.getIconResId(), AppDelegate.getInstance().getTheme()));
                sceneView.getTextLabel().setText(ButtonData.getActionName(scene.type, product));
                sceneView.getDetailTextLabel().setText(ButtonData.getButtonName(scene.subType, car));
                sceneView.getBottomLabel().setText(ButtonData.getConditionText(scene.value, scene.subType));
                items.add(0, sceneView);
                card.updateLabelConstraints();
                card.getAdapter().notifyDataSetChanged();
                return;
            }
            case 3: {
                // "showGarage": My Garage leaves editing and shows the car list as it is now.
                GarageFragment garage = (GarageFragment) owner;
                garage.setExpanded(false, false);
                garage.populateCarViews();
                return;
            }
            case 4: {
                // Device connection, device info or car info changed: every row shows its value
                // again. The colours of a finished check stay.
                VersionInfoFragment fragment = (VersionInfoFragment) owner;
                for (ListItemView item : fragment.infoRows) {
                    item.getStatusLabel().setText(fragment.getItemValue(item));
                }
                return;
            }
            case 5: {
                // Active car or its products changed: the menu is built again, products first.
                SettingsMenuFragment fragment = (SettingsMenuFragment) owner;
                fragment.contentLayout2.removeView(fragment.listContainer);
                fragment.buildListContainer();
                return;
            }
            case 6: {
                // A restart is answered by a connection-state broadcast: the sound module's for a
                // command that waits for a reply, the bridge's own for a bridge restart. It ends
                // the 10 s failure timeout.
                RestartDevicesFragment fragment = (RestartDevicesFragment) owner;
                Object device = intent.getParcelableExtra("object");
                if (fragment.waitingForReply ? !(device instanceof SoundModuleDevice) : !(device instanceof BridgeDevice)) {
                    return;
                }
                fragment.handler.removeCallbacksAndMessages(null);
                fragment.waitingForReply = false;
                fragment.dimView.applyStateWithText(IndicatorState.DONE_HIDE, "", true, null);
                return;
            }
            case 7: {
                // "showroom data received": speed (u16), RPM (u16), gear (u8) and whether the car's
                // own pedals drive the showroom (u8), little-endian like every bridge frame.
                ShowroomView showroom = (ShowroomView) owner;
                byte[] data = intent.getByteArrayExtra("object");
                if (data == null || data.length < 6) {
                    return;
                }
                ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                showroom.speed = buffer.getShort() & 0xFFFF;
                showroom.rpm = buffer.getShort() & 0xFFFF;
                showroom.gear = buffer.get() & 0xFF;
                boolean carControl = buffer.get() != 0;
                if (carControl != showroom.carControlOn) {
                    showroom.setCarControl(carControl);
                }
                if (showroom.delegate != null) {
                    ((SoundSettingsPage) showroom.delegate).onShowroomValuesChanged(showroom);
                }
                return;
            }
            case 8:
                // The sound module reported its connection state (or its speakers after a new
                // detection): the sheet shows it.
                if (intent.getParcelableExtra("object") instanceof SoundModuleDevice) {
                    ((SoundModuleFragment) owner).updateStatus(true);
                }
                return;
            case 9: {
                // "pedal Control features status did update": the lock buttons follow the pedal.
                DalraDorLockFragment fragment = (DalraDorLockFragment) owner;
                if (fragment.product != null && fragment.product.equals(intent.getParcelableExtra("object"))) {
                    fragment.updateLockButton(true);
                }
                return;
            }
            case 10:
                // "productActiveProfileUpdateNotification": the pedal curve is drawn again.
                AppDelegate.getInstance().mainActivity.runOnUiThread(new DispatchRunnable(6, this));
                return;
            case 11: {
                // "powerControlTimerUpdated" (seconds left): the countdown on the selected profile
                // ticks, appears with a new timer and fades out at 0; the status row follows.
                WarmUpSettingsPage page = (WarmUpSettingsPage) owner;
                int seconds = intent.getIntExtra("object", 0);
                ActiveItemsPanel panel = page.selectedItem;
                if (seconds <= 0) {
                    page.updateProfileOverlay(false, panel, true);
                } else if (panel != null && panel.getProfileCustomView() == null) {
                    page.updateProfileOverlay(true, panel, true);
                } else if (panel != null) {
                    ((TextView) panel.getProfileCustomView().findViewWithTag(100)).setText(WarmUpSettingsPage.formatTime(seconds));
                }
                page.updateStatusLabel(true);
                return;
            }
            case 12: {
                // The updated bridge is back (it restarts after a DFU): bridge_BLE after its
                // bootloader, which finishItem does not schedule, goes on. Other items have their
                // retries.
                FirmwareUpdater updater = (FirmwareUpdater) owner;
                BridgeDevice device = updater.device;
                if (updater.running && updater.stage == 0 && device != null && device.equals(intent.getParcelableExtra("object")) && device.bluetoothDevice != null
                        && updater.updateItems.get(updater.itemIndex).equals("bridge_BLE")) {
                    updater.runStep(null);
                }
                return;
            }
            case 13: {
                // "bridge license notification" of the scanned bridge: ACK goes on to the server
                // validation, N_ACK fails the activation.
                LicenseActivationFragment fragment = (LicenseActivationFragment) owner;
                if (!fragment.scanResult.equals(intent.getParcelableExtra("object"))) {
                    return;
                }
                if (intent.getIntExtra("opcode", -1) == PacketCommand.ACK.ordinal()) {
                    AppDelegate.getInstance().mainActivity.runOnUiThread(new DispatchRunnable(18, this));
                } else {
                    fragment.scanTitle.setText(fragment.getString(R.string.license_activation_failed));
                    fragment.setScanState(ScanViewState.ScanViewStateScanFailed, true, null);
                }
                return;
            }
            default: {
                // "RFDeviceInfoChanged" of the car's bridge: the buttons show the product's smart
                // control state.
                SmartControlFragment fragment = (SmartControlFragment) owner;
                if (fragment.bridgeService != null && fragment.bridgeState != null && fragment.bridgeService.equals(intent.getParcelableExtra("object"))) {
                    fragment.updateBridgeState(fragment.bridgeState.smartControlState, true);
                }
                return;
            }
        }
    }
}
