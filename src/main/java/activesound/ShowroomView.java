/*
 * Hosts the showroom controls: a start/stop button, accelerator and brake PedalViews and a label,
 * laid out with ConstraintSets. setRunning switches the mode, resets values, and registers or
 * unregisters dataReceiver for "showroom data received" broadcasts. While running, sendPedalState
 * sends both pedal percents to the BridgeDevice and schedules itself again after 100 ms through a
 * kind 0 DispatchRunnable on the shared handler. The loop stops once running is false or a
 * firmware update is active. setBridge must come before setRunning(true) and sendPedalState, since
 * both use the bridge without a null check.
 */
package activesound;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.bridge.BridgeDevice;
import app.bridge.FeatureId;
import app.bridge.PacketCommand;
import app.bridge.config.ProfileProduct;
import app.bridge.firmware.FirmwareUpdater;
import app.inputlayout.ViewUtils;
import app.input.bridge.ContentCallbackHandler;
import app.player.AutoSizeLabel;
import app.writer.BroadcastReceiverAdapter;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.content.res.ResourcesCompat;
import androidx.constraintlayout.widget.ConstraintSet;

public final class ShowroomView extends ConstraintLayout
{
    /**
     * Receiver whose handling lives in BroadcastReceiverAdapter kind 7; it is registered only
     * while running.
     */
    public final BroadcastReceiverAdapter dataReceiver;

    public boolean running;
    public ImageView startButton;
    public PedalView acceleratorPedal;
    public PedalView brakePedal;

    /**
     * Single Handler for the pedal send loop; it is created by the first reset, and reset,
     * setRunning and each send clear its pending posts.
     */
    public Handler handler;

    public boolean carControlOn;
    public AutoSizeLabel carLabel;
    /**
     * Speed, rpm and gear are set to 0 by reset and read through the getters.
     */
    public int speed;
    public int rpm;
    public int gear;
    public BridgeDevice bridge;

    public ShowroomView(Context context)
    {
        super(context);

        final ShowroomView receiver = this;
        dataReceiver = new BroadcastReceiverAdapter(7, receiver);

        // One listener serves both pedals.
        PedalDelegate pedalListener = new ContentCallbackHandler(9, receiver);
        startButton = new ImageView(getContext());
        startButton.setId(View.generateViewId());
        startButton.setImageResource(R.drawable.show_room_start);
        addView(startButton);
        startButton.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT));
        startButton.setOnClickListener(new com.google.android.material.datepicker.m_2(11, receiver));

        acceleratorPedal = new PedalView(getContext());
        acceleratorPedal.setId(View.generateViewId());
        addView(acceleratorPedal);
        acceleratorPedal.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT));
        acceleratorPedal.setDelegate(pedalListener);

        brakePedal = new PedalView(getContext());
        brakePedal.getImageView().setImageResource(R.drawable.show_room_brake);
        brakePedal.setId(View.generateViewId());
        addView(brakePedal);
        brakePedal.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT));
        brakePedal.setDelegate(pedalListener);

        ConstraintSet constraintSet1 = new ConstraintSet();
        constraintSet1.clone(this);
        // Start button width is 17% of the available height, so 1000 px gives 170; the 1:1 ratio
        // makes it square.
        int startButtonSize = (int)(AppDelegate.getInstance().getAvailableSize(false).y * 0.17f);
        constraintSet1.centerHorizontally(startButton.getId(), ConstraintLayout.LayoutParams.PARENT_ID);
        constraintSet1.centerVertically(startButton.getId(), ConstraintLayout.LayoutParams.PARENT_ID);
        constraintSet1.constrainWidth(startButton.getId(), startButtonSize);
        constraintSet1.setDimensionRatio(startButton.getId(), "1:1");

        constraintSet1.connect(acceleratorPedal.getId(), ConstraintLayout.LayoutParams.LEFT, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.LEFT);
        constraintSet1.connect(acceleratorPedal.getId(), ConstraintLayout.LayoutParams.RIGHT, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.RIGHT);
        // Bias 0.9 puts the accelerator near the right edge, and 0.1 puts the brake near the left.
        // Each pedal takes 70% of the height and 15% of the width.
        constraintSet1.setHorizontalBias(acceleratorPedal.getId(), .9f);
        constraintSet1.centerVertically(acceleratorPedal.getId(), ConstraintLayout.LayoutParams.PARENT_ID);
        constraintSet1.constrainPercentHeight(acceleratorPedal.getId(), .7f);
        constraintSet1.constrainPercentWidth(acceleratorPedal.getId(), .15f);

        constraintSet1.connect(brakePedal.getId(), ConstraintLayout.LayoutParams.LEFT, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.LEFT);
        constraintSet1.connect(brakePedal.getId(), ConstraintLayout.LayoutParams.RIGHT, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.RIGHT);
        constraintSet1.setHorizontalBias(brakePedal.getId(), .1f);
        constraintSet1.centerVertically(brakePedal.getId(), ConstraintLayout.LayoutParams.PARENT_ID);
        constraintSet1.constrainPercentHeight(brakePedal.getId(), .7f);
        constraintSet1.constrainPercentWidth(brakePedal.getId(), .15f);
        constraintSet1.applyTo(this);


        carLabel = new AutoSizeLabel(getContext(),
                getResources().getString(R.string.car_pedals),
                getResources().getColor(R.color.customGreen, AppDelegate.getInstance().getTheme()),
                R.font.montserrat_regular, 16);
        carLabel.setId(View.generateViewId());
        addView(carLabel);
        carLabel.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        ConstraintSet constraintSet2 = new ConstraintSet();
        constraintSet2.clone(this);
        constraintSet2.centerHorizontally(carLabel.getId(), ConstraintLayout.LayoutParams.PARENT_ID);
        // The label sits 8 dp below the start button.
        constraintSet2.connect(carLabel.getId(), ConstraintLayout.LayoutParams.TOP, startButton.getId(), ConstraintLayout.LayoutParams.BOTTOM,
                app.util.DimensionUtils.dpToPx(8));
        constraintSet2.applyTo(this);

        // Reset must run last, because it reaches the pedals and label through setCarControl and
        // creates the handler the send loop needs.
        reset();
    }

    private void setNotifications(boolean showroomOn)
    {
        BroadcastReceiverAdapter dataReceiver = this.dataReceiver;
        if (showroomOn)
        {
            // Registration and unregistration use the same app-wide LocalBroadcastManager, so the
            // same receiver instance is added and removed.
            AppDelegate.getInstance();
            LocalBroadcastManager.getInstance(AppDelegate.appContext).registerReceiver(dataReceiver, new IntentFilter("showroom data received"));
        }
        else
        {
            AppDelegate.getInstance();
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(AppDelegate.appContext);
            manager.unregisterReceiver(dataReceiver);
        }
    }

    public final void sendPedalState()
    {
        if (!this.running)
        { return; }
        FirmwareUpdater instance = FirmwareUpdater.getInstance();
        // No pedal data is sent while the firmware updater is running. The method then returns
        // without re-posting, so the loop stops until sendPedalState is called again.
        if (instance.running) { return; }

        byte[] data = new byte[2];
        // Each pedal percent is cast to a single byte: byte 0 is the accelerator and byte 1 is the
        // brake.
        data[0] = (byte)this.acceleratorPedal.getPercent();
        data[1] = (byte)this.brakePedal.getPercent();
        this.bridge.sendPacket(FeatureId.SHOWROOM, PacketCommand.WRITE, data);

        Handler handler = this.handler;
        int k = 0;
        // Clearing pending posts first keeps at most one scheduled send, so repeated calls do not
        // multiply the loop.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new DispatchRunnable(k, this), 100);
    }

    public void setRunning(boolean running)
    {
        this.running = running;
        final ShowroomView receiver = this;
        receiver.handler.removeCallbacksAndMessages(null);

        // Starting the showroom switches the bridge product on if it is off; stopping leaves the
        // switch unchanged.
        if (receiver.running && !receiver.bridge.bridgeProduct.switchOn)
        {
            ProfileProduct d = receiver.bridge.bridgeProduct;
            d.setSwitchState(true);
        }

        // In both directions, reset clears speed, rpm, gear and car control and drops pending
        // sends.
        receiver.reset();
        receiver.setNotifications(receiver.running);

        Resources resources = receiver.getResources();
        int drawableId = R.drawable.show_room_start;
        // Running shows the stop icon and stopped shows the start icon, cross-faded over 400 ms.
        if (receiver.running) { drawableId = R.drawable.show_room_stop; }

        final Resources.Theme theme = AppDelegate.getInstance().getTheme();
        Drawable drawable = ResourcesCompat.getDrawable(resources, drawableId, theme);
        ViewUtils.crossFadeDrawable(receiver.startButton, drawable, 400);
    }

    public final void reset()
    {
        this.speed = 0;
        this.rpm = 0;
        this.gear = 0;
        this.setCarControl(false);

        if (handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        } else {
            this.handler = new Handler();
        }

        // The delegate is cast to SoundSettingsPage before being notified; during construction it
        // is still null, so no notice is sent.
        if (this.delegate != null) {
            ((SoundSettingsPage)this.delegate).onShowroomValuesChanged(this);
        }
    }

    public final void applyCarControl(boolean carControlOn) {
        this.carControlOn = carControlOn;

        // Car control on fades the label in, then dims both pedals to half opacity and disables
        // them. Car control off hides the label, re-enables the pedals and animates both to 0.
        int alpha = carControlOn ? 1: 0;
        if (!carControlOn) {
            this.acceleratorPedal.setPercent(0);
            this.brakePedal.setPercent(0);
        }
        this.carLabel.animate().alpha(alpha).setDuration(300).start();
        this.acceleratorPedal.setEnabled(!carControlOn);
        this.acceleratorPedal.animate().alpha(carControlOn ? 0.5f: 1).setDuration(300).start();

        this.brakePedal.setEnabled(!carControlOn);
        this.brakePedal.animate().alpha(carControlOn ? 0.5f: 1).setDuration(300).start();
    }

    public int getGear() {
        return this.gear;
    }

    public int getRPM() {
        return this.rpm;
    }

    public int getSpeed() {
        return this.speed;
    }

    public void setBridge(BridgeDevice bridge) {
        this.bridge = bridge;
    }

    public ShowroomDelegate delegate;
    public void setDelegate(ShowroomDelegate delegate)
    {
        this.delegate = delegate;
    }

    public void setCarControl(boolean carControl) {
        this.applyCarControl(carControl);
    }
}
