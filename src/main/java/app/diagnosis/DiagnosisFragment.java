/*
 * Builds a diagnosis screen with four status rows (device, server, data transfer, internet), a
 * looping car animation and a progress view, and runs a websocket session whose phase is kept in
 * connectionState. onLayoutAttached creates the views, looks up the active car's BridgeDevice
 * through initService, turns every row green and registers the broadcast receivers and the
 * default-network callback. Those receivers and the socket listener are built with this fragment,
 * and state changes go through setConnectionState, which opens or closes the socket, recolours the
 * server row, schedules DeviceSetupTask steps and broadcasts the change. resetSession tears the
 * screen down. The progress view asks formatPercent for its label, and formatPercent also sends
 * progress over the socket through sendMessage.
 */
package app.diagnosis;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import okhttp3.Request;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.bridge.BridgeDevice;
import app.bridge.device.Car;
import app.bridge.firmware.UpdateState;
import app.chart.DeferredActionRunnable;
import app.loading.LoadingProgressLayout;
import app.loading.ProgressDelegate;
import app.player.ListItemView;
import app.ui.Downloader;
import kotlin.text.StringsKt;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

import app.util.DimensionUtils;

import okhttp3.OkHttpClient;
import okhttp3.WebSocket;


import androidx.localbroadcastmanager.content.LocalBroadcastManager;



import com.airbnb.lottie.LottieAnimationView;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams;

import listener.ScreenHolder;



import java.net.ProtocolException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Implements ProgressDelegate so that downloadView, whose delegate is set to this fragment in
 * onLayoutAttached, calls onProgressStart, onProgressEnd and formatPercent here.
 */
public class DiagnosisFragment extends CustomFragment implements ProgressDelegate {
    public static final int INITIAL_STATE = 0;

    // values of connectionState
    private static final int DISCONNECTED_STATE = 1, CONNECTING_STATE = 2, CONNECTED_STATE = 3, DELAYED_STATE = 4;

    public Car serviceHolder;
    public BridgeDevice service;
    public WebSocket socket;
    /**
     * initService allocates this buffer at bufferCapacity times 1000 bytes, so the starting
     * capacity of 10 gives 10,000 bytes, and it resets position and count to 0; if no BridgeDevice
     * is found, these fields keep their previous values.
     */
    public ByteBuffer buffer;
    public int bufferCapacity, bufferPosition, bufferCount;
    /**
     * Raw list with no element type.
     */
    public ArrayList pendingItems;

    public LottieAnimationView carAnimation;
    public LinearLayout statusContainer;
    public LoadingProgressLayout downloadView;
    public ListItemView deviceStatus, serverStatus, dataTransferStatus, internetStatus;

    /**
     * Holds one of the state constants above. onLayoutAttached stores CONNECTED_STATE directly, so
     * that first value opens no socket and sends no broadcast.
     */
    public int connectionState;

    /**
     * Set only while resetSession runs, so that a nested call to resetSession returns at once.
     */
    private boolean resetInProgress;

    /**
     * handler carries the data-transfer follow-up posted by setStatusColor, and delayedHandler
     * carries the retry for DELAYED_STATE; initService clears both whenever it finds a
     * BridgeDevice.
     */
    public Handler handler, delayedHandler;

    public final ScreenHolder socketListener = new ScreenHolder(this);
    /**
     * Each receiver is given this fragment and its own integer, and registerReceivers pairs each
     * one with a single broadcast action.
     */
    public final SoundModuleReceiver deviceStateReceiver = new SoundModuleReceiver(this, 2);
    public final SoundModuleReceiver remoteDataReceiver = new SoundModuleReceiver(this, 3);
    public final NetworkStateCallback networkCallback = new NetworkStateCallback(this, 1);
    public final SoundModuleReceiver autoDetectionReceiver = new SoundModuleReceiver(this,4);
    public final SoundModuleReceiver licenseReceiver = new SoundModuleReceiver(this,5);
    public final SoundModuleReceiver productSwitchReceiver = new SoundModuleReceiver(this,6);
    public final SoundModuleReceiver productActiveReceiver = new SoundModuleReceiver(this,7);
    public final SoundModuleReceiver productProfilesReceiver = new SoundModuleReceiver(this,8);
    public final SoundModuleReceiver updateInfoReceiver = new SoundModuleReceiver(this,0);
    public final SoundModuleReceiver diagnosisInfoReceiver = new SoundModuleReceiver(this,1);
    /**
     * displayMode and downloadStage pick the label that formatPercent returns. progressPercent
     * keeps the last whole percent that was sent, so a socket message goes out only when that
     * number changes.
     */
    public int displayMode, downloadStage, pendingCount, progressPercent;

    @Override
    public final void onLayoutAttached(ConstraintLayout layout) {
        // The handlers must exist before the setStatusColor calls below, because marking the
        // data-transfer row OK posts a task on handler.
        handler = new Handler();
        delayedHandler = new Handler();

        // With mode 1 and stage 1, formatPercent takes neither special mode and falls through to
        // the plain whole-percent label.
        displayMode = 1;
        downloadStage = 1;

        headerView.getTopImageView().setImageResource(com.privobex.bridge.R.drawable.diagnosis_header);

        // Gives the header image a width-to-height ratio of 100:60.
        ConstraintSet constraintSetBuilder = new ConstraintSet();
        constraintSetBuilder.clone(headerView);
        constraintSetBuilder.setDimensionRatio(headerView.getTopImageView().getId(), "100:60");
        constraintSetBuilder.applyTo(headerView);

        // Called before any view is built. If the active car has no BridgeDevice, service stays
        // null, which later stops setConnectionState from stopping the remote service or resetting
        // the session on disconnect.
        this.initService();

        this.statusContainer = new LinearLayout(this.requireContext());
        this.statusContainer.setId(View.generateViewId());
        this.statusContainer.setOrientation(LinearLayout.VERTICAL);
        this.rootLayout.addView(this.statusContainer);
        // A size of 0 by 0 means match constraints, so the real size comes from the constraint set
        // below.
        this.statusContainer.setLayoutParams(new LayoutParams(0, 0));

        // ConstraintSet side codes are 1 left, 2 right, 3 top and 4 bottom, and 0 is the parent.
        // The container is pinned to all four parent sides with 20dp side margins, a vertical bias
        // of 0.9 pushes it toward the bottom, and its height is 20% of the parent.
        ConstraintSet set = new ConstraintSet();
        set.clone(rootLayout);
        set.connect(statusContainer.getId(), 3, 0, 3);
        set.connect(statusContainer.getId(), 1, 0, 1, DimensionUtils.dpToPx(20));
        set.connect(statusContainer.getId(), 4, 0, 4);
        set.connect(statusContainer.getId(), 2, 0, 2, DimensionUtils.dpToPx(20));
        set.setVerticalBias(statusContainer.getId(), 0.9f);
        set.constrainPercentHeight(statusContainer.getId(), 0.2f);
        set.applyTo(rootLayout);

        this.deviceStatus = new ListItemView(com.privobex.bridge.R.drawable.bridge_device, this.requireContext(), this.getString(com.privobex.bridge.R.string.Device));
        this.deviceStatus.getTextLabel().setFont(com.privobex.bridge.R.font.montserrat_regular);
        // Each row gets weight 1, so the four rows split the container's height into equal
        // quarters.
        this.deviceStatus.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        this.statusContainer.addView(this.deviceStatus);

        this.serverStatus = new ListItemView(com.privobex.bridge.R.drawable.logo_switch_disable, this.requireContext(), this.getString(com.privobex.bridge.R.string.Server));
        this.serverStatus.getTextLabel().setFont(com.privobex.bridge.R.font.montserrat_regular);
        this.serverStatus.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        this.statusContainer.addView(this.serverStatus);

        this.dataTransferStatus = new ListItemView(com.privobex.bridge.R.drawable.dashboard_update, this.requireContext(), this.getString(com.privobex.bridge.R.string.data_transfer));
        this.dataTransferStatus.getTextLabel().setFont(com.privobex.bridge.R.font.montserrat_regular);
        this.dataTransferStatus.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        this.statusContainer.addView(this.dataTransferStatus);

        this.internetStatus = new ListItemView(com.privobex.bridge.R.drawable.icon_internet, this.requireContext(), this.getString(com.privobex.bridge.R.string.Internet));
        this.internetStatus.getTextLabel().setFont(com.privobex.bridge.R.font.montserrat_regular);
        this.internetStatus.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        this.statusContainer.addView(this.internetStatus);
        // Hides the separator under the last row.
        this.internetStatus.getSeparator().setAlpha(0.f);

        this.carAnimation = new LottieAnimationView(this.getContext());
        this.carAnimation.setId(View.generateViewId());
        this.carAnimation.setAnimation(com.privobex.bridge.R.raw.diagnosis_car);
        this.carAnimation.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Infinite repeats in REVERSE mode play forwards and then backwards over and over, at 0.8
        // times normal speed.
        this.carAnimation.setRepeatCount(ValueAnimator.INFINITE);
        this.carAnimation.setRepeatMode(ValueAnimator.REVERSE);
        this.carAnimation.setSpeed(0.8f);
        this.rootLayout.addView(this.carAnimation);
        this.carAnimation.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        ConstraintSet constraints = new ConstraintSet();
        constraints.clone(rootLayout);
        // The top offset is pendingCounter plus the action bar height, which places the animation
        // below the bar. A 1:1 ratio with match-parent width makes it square, with its height
        // equal to the screen width.
        constraints.connect(this.carAnimation.getId(), 3, 0, 3, AppDelegate.getInstance().pendingCounter + AppDelegate.getInstance().getActionBarHeight());
        constraints.setDimensionRatio(this.carAnimation.getId(), "1:1");
        constraints.applyTo(rootLayout);

        // start the animation
        this.carAnimation.resumeAnimation();

        this.downloadView = new LoadingProgressLayout(this.requireContext());
        this.downloadView.setId(View.generateViewId());
        this.rootLayout.addView(this.downloadView);
        this.downloadView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        constraints = new ConstraintSet();
        constraints.clone(rootLayout);
        // Starts 20dp below the top of the animation and ends at the top of the status container,
        // so the progress view fills the space between them.
        constraints.connect(this.downloadView.getId(), 3, 0, 3, AppDelegate.getInstance().pendingCounter + AppDelegate.getInstance().getActionBarHeight() + DimensionUtils.dpToPx(20));
        constraints.connect(this.downloadView.getId(), 4, this.statusContainer.getId(), 3);
        constraints.applyTo(rootLayout);

        this.downloadView.setDelegate(this);
        // Stored directly instead of through setConnectionState, so no socket action or broadcast
        // runs here.
        this.connectionState = CONNECTED_STATE;

        // All rows start green. Because dataTransferStatus is passed as OK, this also schedules
        // DeviceSetupTask with code 3 for 2 seconds later.
        setStatusColor(deviceStatus, true, false);
        setStatusColor(serverStatus, true, false);
        setStatusColor(dataTransferStatus, true, false);
        setStatusColor(internetStatus, true, false);

        // Receivers are registered only after every row exists. resetSession calls the matching
        // unregister.
        registerReceivers(true);
    }

    /**
     * Reads the active car from the shared car list and looks for its BridgeDevice. With none it
     * returns early and leaves the buffer fields untouched. Otherwise it resets the buffer and
     * cancels all tasks pending on both handlers, which also cancels any pending data-transfer
     * follow-up or delayed retry.
     */
    public final void initService() {
        this.serviceHolder = androidx.appcompat.widget.CarListManager.getInstance().activeCar;
        this.service = (BridgeDevice) this.serviceHolder.findDeviceByClass(BridgeDevice.class);
        if (this.service == null) return;

        final int initialBufferCapacity = 10;
        this.bufferCapacity = initialBufferCapacity;
        this.buffer = ByteBuffer.allocate(this.bufferCapacity * 1000);
        this.bufferPosition = 0;
        this.bufferCount = 0;

        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.delayedHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Green comes from the theme's customGreen and red is used otherwise. The early return on a
     * matching text colour happens after the data-transfer scheduling, so an OK call for that row
     * restarts its timer even when the row is already green. The colour change is posted to the
     * main activity's UI thread, animated or not as asked.
     */
    public final void setStatusColor(ListItemView item, boolean statusOK, boolean animated) {
        if (item == null) return;
        int statusColor;

        if (item.equals(this.dataTransferStatus) && statusOK) {
            // Clearing every task on handler before posting keeps only one follow-up pending. For
            // example, OK calls at 0 s and 1.5 s make the task run once, at 3.5 s.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new DeviceSetupTask(this, 3), 2000);
        }

        if (statusOK) {
            statusColor = this.getResources().getColor(com.privobex.bridge.R.color.customGreen, AppDelegate.getInstance().getTheme());
        } else {
            statusColor = Color.RED;
        }

        if (item.getTextLabel().getCurrentTextColor() == statusColor) return;

        AppDelegate.getInstance().mainActivity.runOnUiThread(new DeferredActionRunnable(this, animated, item, statusColor));
    }

    /**
     * Returns at once when the state is unchanged. The new state is stored before any side effect,
     * so the nested setConnectionState(DISCONNECTED_STATE) from resetSession sees no change and
     * returns. Every real change ends with a local "socketConnectionStateChanged" broadcast.
     */
    public final void setConnectionState(int newState) {
        if (newState == this.connectionState) return;
        this.connectionState = newState;

        if (newState == 0) {
            throw new NullPointerException();
        }

        switch (newState) {
            case DISCONNECTED_STATE:
            case DELAYED_STATE:
                // Close code 1000 is the websocket normal-closure code. initService then drops any
                // pending handler tasks before the server row turns red with animation.
                this.socket.close(1000, null);
                this.initService();
                this.setStatusColor(serverStatus, false, true);

                // For DELAYED_STATE, a single retry task with code 1 is posted after 1 second, but
                // only while this screen is current; initService has just emptied delayedHandler,
                // so no older retry is still waiting. For DISCONNECTED_STATE with a device
                // present, the remote service is stopped and the session is reset if this screen
                // is current.
                if (newState == DELAYED_STATE) {
                    if (AppDelegate.getInstance().getCurrentFragment() instanceof DiagnosisFragment) {
                        this.delayedHandler.postDelayed(new DeviceSetupTask(this, 1), 1000);
                    }
                } else if (this.service != null) {
                    this.service.setRemoteServiceRunning(false);
                    if (AppDelegate.getInstance().getCurrentFragment() instanceof DiagnosisFragment) {
                        this.resetSession();
                    }
                }
                break;
            case CONNECTING_STATE: {
                OkHttpClient client = new OkHttpClient();
                String url = "wss://bridge-server.example:3000";
                if (StringsKt.startsWith("wss://bridge-server.example:3000", "ws:", true)) {
                    url = "http:".concat("://bridge-server.example:3000");
                } else if (StringsKt.startsWith("wss://bridge-server.example:3000", "wss:", true)) {
                    url = "https:".concat("//bridge-server.example:3000");
                }

                // The Origin header is the scheme of the parsed address, then "://", then its
                // host. Downloader.socketUrl gives the address used for the request itself.
                Uri uri = Uri.parse(url);
                String origin = uri.getScheme() + "://" + uri.getHost();
                Request.Builder originBuilder = new Request.Builder().url(Downloader.socketUrl(url));
                originBuilder.header("Origin", origin);
                Request request = originBuilder.build();

                // newWebSocket returns at once. The connection's progress arrives later through
                // socketListener, and the socket is kept for sendMessage and for closing.
                WebSocket webSocket = client.newWebSocket(request, this.socketListener);
                this.socket = webSocket;
                break;
            }
            case CONNECTED_STATE:
                // Posted on a new Handler that neither field refers to, so initService's clearing
                // cannot cancel this code-2 task. The server row turns green only if this screen
                // is still current.
                new Handler().postDelayed(new DeviceSetupTask(this, 2), 1000);
                if (!(AppDelegate.getInstance().getCurrentFragment() instanceof DiagnosisFragment)) break;
                this.setStatusColor(serverStatus, true, true);
                break;
        }
        AppDelegate.getInstance().getClass();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(AppDelegate.appContext);
        lbm.sendBroadcast(new Intent("socketConnectionStateChanged"));
    }

    /**
     * true registers the default-network callback and nine local receivers, each with its own
     * action; false unregisters the same objects. ConnectivityManager rejects registering one
     * callback twice and unregistering one that is not registered, so calls must alternate,
     * starting with true.
     */
    public final void registerReceivers(boolean shouldRegister) {
        ConnectivityManager cm = (ConnectivityManager) this.requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        SoundModuleReceiver diagnosisInfo = this.diagnosisInfoReceiver;
        SoundModuleReceiver updateInfo = this.updateInfoReceiver;
        SoundModuleReceiver productProfilesReceiver = this.productProfilesReceiver;
        SoundModuleReceiver productActiveReceiver = this.productActiveReceiver;
        SoundModuleReceiver productSwitchReceiver = this.productSwitchReceiver;
        SoundModuleReceiver licenseReceiver = this.licenseReceiver;
        SoundModuleReceiver autoDetectionReceiver = this.autoDetectionReceiver;
        SoundModuleReceiver remoteDataReceiver = this.remoteDataReceiver;
        SoundModuleReceiver deviceStateReceiver = this.deviceStateReceiver;
        NetworkStateCallback networkCallback = this.networkCallback;

        if (shouldRegister) {
            cm.registerDefaultNetworkCallback(networkCallback);

            AppDelegate.getInstance().getClass();
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(AppDelegate.appContext);
            lbm.registerReceiver(deviceStateReceiver, new IntentFilter("RFDeviceConnectionStateChanged"));

            AppDelegate.getInstance().getClass();
            lbm = LocalBroadcastManager.getInstance(AppDelegate.appContext);
            lbm.registerReceiver(remoteDataReceiver, new IntentFilter("remote service data received"));

            AppDelegate.getInstance().getClass();
            lbm = LocalBroadcastManager.getInstance(AppDelegate.appContext);
            lbm.registerReceiver(autoDetectionReceiver, new IntentFilter("auto detection notification"));

            AppDelegate.getInstance().getClass();
            lbm = LocalBroadcastManager.getInstance(AppDelegate.appContext);
            lbm.registerReceiver(licenseReceiver, new IntentFilter("bridge license notification"));

            AppDelegate.getInstance().getClass();
            lbm = LocalBroadcastManager.getInstance(AppDelegate.appContext);
            lbm.registerReceiver(productSwitchReceiver, new IntentFilter("productSwitchStateChangeNotification"));

            AppDelegate.getInstance().getClass();
            lbm = LocalBroadcastManager.getInstance(AppDelegate.appContext);
            lbm.registerReceiver(productActiveReceiver, new IntentFilter("productActiveProfileChangeNotification"));

            AppDelegate.getInstance().getClass();
            lbm = LocalBroadcastManager.getInstance(AppDelegate.appContext);
            lbm.registerReceiver(productProfilesReceiver, new IntentFilter("productProfilesChangeNotification"));

            AppDelegate.getInstance().getClass();
            lbm = LocalBroadcastManager.getInstance(AppDelegate.appContext);
            lbm.registerReceiver(updateInfo, new IntentFilter("Update info updated"));

            AppDelegate.getInstance().getClass();
            lbm = LocalBroadcastManager.getInstance(AppDelegate.appContext);
            lbm.registerReceiver(diagnosisInfo, new IntentFilter("diagnosis info received"));

        } else {
            cm.unregisterNetworkCallback(networkCallback);

            AppDelegate.getInstance().getClass();
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(AppDelegate.appContext);
            lbm.unregisterReceiver(deviceStateReceiver);

            AppDelegate.getInstance().getClass();
            lbm = LocalBroadcastManager.getInstance(AppDelegate.appContext);
            lbm.unregisterReceiver(remoteDataReceiver);

            AppDelegate.getInstance().getClass();
            lbm = LocalBroadcastManager.getInstance(AppDelegate.appContext);
            lbm.unregisterReceiver(autoDetectionReceiver);

            AppDelegate.getInstance().getClass();
            lbm = LocalBroadcastManager.getInstance(AppDelegate.appContext);
            lbm.unregisterReceiver(licenseReceiver);

            AppDelegate.getInstance().getClass();
            lbm = LocalBroadcastManager.getInstance(AppDelegate.appContext);
            lbm.unregisterReceiver(productSwitchReceiver);

            AppDelegate.getInstance().getClass();
            lbm = LocalBroadcastManager.getInstance(AppDelegate.appContext);
            lbm.unregisterReceiver(productActiveReceiver);

            AppDelegate.getInstance().getClass();
            lbm = LocalBroadcastManager.getInstance(AppDelegate.appContext);
            lbm.unregisterReceiver(productProfilesReceiver);

            AppDelegate.getInstance().getClass();
            lbm = LocalBroadcastManager.getInstance(AppDelegate.appContext);
            lbm.unregisterReceiver(updateInfo);

            AppDelegate.getInstance().getClass();
            lbm = LocalBroadcastManager.getInstance(AppDelegate.appContext);
            lbm.unregisterReceiver(diagnosisInfo);
        }
    }

    @Override
    public final void resetSession() {
        // When setConnectionState calls resetSession again, that nested call returns at once, so
        // the receivers are removed and the screen is popped only once. The socket is closed
        // before the receivers are removed and the screen is popped.
        if (this.resetInProgress) return;
        this.resetInProgress = true;
        try {
            this.setConnectionState(DISCONNECTED_STATE);
            this.registerReceivers(false);
            AppDelegate.getInstance().popToRootFragment();
        } finally {
            // Clearing the flag in finally lets a later reset run even if disconnecting,
            // unregistering or popping throws.
            this.resetInProgress = false;
        }
    }

    /**
     * A null message is dropped. Newlines become "<br>" and the text gets the "function_receive="
     * prefix, so "Step\n1" is sent as "function_receive=Step<br>1". The socket must already be
     * open, which only the CONNECTING_STATE branch does.
     */
    public final void sendMessage(String message) {
        if (message == null) return;
        String outgoing = "function_receive=".concat(message.replace("\n", "<br>"));
        this.socket.send(outgoing);
    }

    @Override
    public final void onProgressStart() {
        // When progress starts, the download view is put into the DOWNLOADED state with a code-0
        // DeviceSetupTask attached.
        this.downloadView.applyState(UpdateState.DOWNLOADED, new DeviceSetupTask(this, 0));
    }

    @Override
    public final void onProgressEnd() {}

    /**
     * percentage is a fraction scaled by 100 and cut to a whole number, so 0.456 gives 45. A
     * change in that number sends the subtitle text, a space, the formatted value and "%" over the
     * socket before the label is chosen.
     */
    @Override
    public final String formatPercent(float percentage) {
        final float finalPercentage = percentage * 100.f;
        final int currentPercent = (int) finalPercentage;

        if (currentPercent != progressPercent) {
            progressPercent = currentPercent;
            this.sendMessage(subtitleView.getText().toString().concat(" ".concat(DimensionUtils.formatFloat(finalPercentage)).concat("%")));
        }

        if (displayMode == 5) {
            // The percent is grouped into quarters. Release is shown for quarters 1 and 3 (25–49
            // and 75–99), and Push for 0–24, 50–74 and exactly 100, where the quarter is 4.
            int i3 = currentPercent / 25;
            return this.getString(i3 % 2 != 0 && i3 <= 3 ? com.privobex.bridge.R.string.Release : com.privobex.bridge.R.string.Push).toUpperCase();
        } else if (displayMode == 6) {
            if (downloadStage == 4) {
                int finalValue;

                // Maps progress to a speed. With settings.unit true, 0.5 gives 10 mph; otherwise
                // it gives 15 km/h. Mode 6 at any other stage falls through to the stage checks
                // below.
                if (AppDelegate.getInstance().settings.unit) {
                    finalValue = (int) (percentage * 20.f);
                    return finalValue + " mph";
                } else {
                    finalValue = (int) (percentage * 30.f);
                    return finalValue + " km/h";
                }
            }
        }

        int currentStage = downloadStage;

        // Stages 2, 3 and 5 show an upper-case Wait label. Stage 6 counts down, so 0.25 shows
        // "75%". Every other stage shows the whole percent.
        if (currentStage != 2 && currentStage != 3 && currentStage != 5) {
            if (currentStage == 6) {
                int finalPercent = (int) ((1.f - percentage) * 100.f);
                return finalPercent + "%";

            } else {
                downloadView.getClass();
                return currentPercent + "%";
            }
        }
        return this.getString(com.privobex.bridge.R.string.Wait).toUpperCase();
    }
}
