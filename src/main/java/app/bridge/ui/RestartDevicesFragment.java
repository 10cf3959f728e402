/*
 * Bottom sheet with three restart buttons. Each click passes through RestartClickListener to
 * sendCommand, which first checks that a bridge device is present and, for commands that wait for
 * a reply, that it has a sound module. It then shows the wait indicator carrying the RestartAction
 * and schedules a failure action for 10 seconds later. While the view is active, a local broadcast
 * receiver listens for RF connection changes; onPause unregisters it and drops any pending
 * timeout. soundModule is looked up once in onViewCreated, so sendCommand uses the device of the
 * car that was active at that moment.
 */
package app.bridge.ui;

import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import app.bridge.BridgeDevice;
import app.bridge.device.Car;
import app.header.BottomSheetFragment;
import app.player.LoaderButton;
import app.ui.status.StatusFragment;
import app.player.IndicatorState;
import app.writer.BroadcastReceiverAdapter;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class RestartDevicesFragment extends BottomSheetFragment {


    /**
     * Holds the 10-second failure action, so clearing it in onPause cancels a timeout that has not
     * fired yet.
     */
    public Handler handler;
    /**
     * sendCommand sets this to the waitForReply flag of the latest command, and it is reset to
     * false each time the view is created.
     */
    public boolean waitingForReply;

    public BridgeDevice soundModule;

    /**
     * A single instance lives for the fragment's whole lifetime, so unregisterReceiver always gets
     * the same object that was registered.
     */
    public final BroadcastReceiverAdapter receiver = new BroadcastReceiverAdapter(6, this);


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        waitingForReply = false;

        handler = new Handler();

        setHeightPercent(0.6f);

        // Each button's listener code picks its target: 0 is the bridge, 1 the sound module, 2 the
        // speakers.
        LoaderButton btnReset2 = new LoaderButton(requireContext(), getString(R.string.Restart) + " " + getString(R.string.Bridge), AppDelegate.getInstance().appColor, Color.WHITE, rootLayout, 0.9f);
        btnReset2.getAccessoryView().setVisibility(View.INVISIBLE);
        btnReset2.setOnClickListener(new RestartClickListener(this, 0));

        LoaderButton btnResetSound = new LoaderButton(requireContext(), getString(R.string.Restart) + " " + getString(R.string.sound_module), AppDelegate.getInstance().appColor, Color.WHITE, rootLayout, 0.7f);
        btnResetSound.getAccessoryView().setVisibility(View.INVISIBLE);
        btnResetSound.setOnClickListener(new RestartClickListener(this, 1));

        LoaderButton btnReset3 = new LoaderButton(requireContext(), getString(R.string.Restart) + " " + getString(R.string.Speakers), AppDelegate.getInstance().appColor, Color.WHITE, rootLayout, 0.5f);
        btnReset3.getAccessoryView().setVisibility(View.INVISIBLE);
        btnReset3.setOnClickListener(new RestartClickListener(this, 2));

        // release the subtitle's bottom anchor
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        constraintSet.clear(subtitleView.getId(), 4);
        constraintSet.applyTo(rootLayout);

        subtitleView.setText(getString(R.string.you_can_restart_your_devices_here));

        // This is null when the active car has no BridgeDevice, and sendCommand then shows error 4
        // rather than sending anything.
        soundModule = (BridgeDevice) androidx.appcompat.widget.CarListManager.getInstance().activeCar.findDeviceByClass(BridgeDevice.class);
        setConnectionReceiver(true);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A pause unregistered it; once the layout exists it is registered again, once.
        if (getView() != null) {
            setConnectionReceiver(false);
            setConnectionReceiver(true);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        setConnectionReceiver(false);

        // Drops the pending failure action, so the failure state cannot appear after the sheet has
        // been paused.
        handler.removeCallbacksAndMessages(null);
    }

    public final void setConnectionReceiver(boolean isRegister) {

        BroadcastReceiverAdapter receiver = this.receiver;
        // Only RFDeviceConnectionStateChanged broadcasts reach the receiver.
        if(isRegister) LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).registerReceiver(receiver,new IntentFilter("RFDeviceConnectionStateChanged"));
        else LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).unregisterReceiver(receiver);
    }

    public final void sendCommand(RestartAction performAction, boolean waitForReply) {

        // Error 4 covers both a missing bridge device and a bridge device without a Bluetooth
        // device. The bridge button does not wait for a reply, so it passes with only this check,
        // even when soundModuleId is 0.
        if (soundModule == null || soundModule.bluetoothDevice == null) {

            StatusFragment.showErrorType(4);

        } else {

            // Commands that wait for a reply also need a sound module with a nonzero id,
            // otherwise error 6 is shown.
            if (waitForReply && (soundModule.getSoundModule() == null || soundModule.getSoundModule().soundModuleId == 0))
                StatusFragment.showErrorType(6);
            else {

                this.waitingForReply = waitForReply;

                // The action travels with the wait state to dimView, and the timeout is posted
                // right after it.
                dimView.applyStateWithText(IndicatorState.WAIT, getString(R.string.please_wait), true, performAction);

                // report a failure if no reply arrives within 10 seconds
                handler.postDelayed(new RestartAction(this, 3), 1000 * 10);

            }
        }
    }
}
