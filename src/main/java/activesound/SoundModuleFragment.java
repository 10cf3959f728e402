/*
 * Shows a bottom sheet reporting whether a sound module is attached to the bridge device and lets
 * the user restart speaker detection. setupLayout builds the module image, the restart and
 * wrong-detection buttons and an empty horizontal row for speaker cards, starts listening for
 * connection-state broadcasts, then calls updateStatus, which redraws from soundModuleId, where 0
 * means no module. Tapping a card opens SpeakerSelectFragment for the matching speaker with this
 * sheet as listener, and its closing comes back through onSheetDismissed. The receiver registered
 * in setupLayout is unregistered in onDestroyView, so the two must stay paired.
 */
package activesound;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.o;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.bridge.BridgeDevice;
import app.bridge.FeatureId;
import app.bridge.PacketCommand;
import app.diagnosis.ListItemPopulator;
import app.header.BottomSheetFragment;
import app.header.SheetListener;
import app.player.LoaderButton;
import app.sheet.ActionItemView;
import app.sheet.PanelCallback;
import app.view.ViewAction;
import app.writer.BroadcastReceiverAdapter;
import app.inputlayout.ViewUtils;
import app.util.DimensionUtils;
import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

public final class SoundModuleFragment extends BottomSheetFragment implements PanelCallback, SheetListener {
    /**
     * Module id that setupLayout treats as disconnected; updateStatus compares against the literal
     * 0, the same value.
     */
    public static final int DEFAULT_MODE = 0;

    public int stateFlag;
    public final BridgeDevice deviceSession;
    public LinearLayout soundListLayout;
    public LoaderButton wrongDetectedButton;
    public LoaderButton restartButton;

    /**
     * One instance serves both registration and unregistration through setConnectionListening, as
     * LocalBroadcastManager removes a receiver by the same object.
     */
    public final BroadcastReceiverAdapter connectionReceiver = new BroadcastReceiverAdapter(8, this);

    public SoundModuleFragment(BridgeDevice deviceSession) {
        this.deviceSession =deviceSession;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver registered in setupLayout, so no broadcast reaches the fragment
        // after its views are gone.
        this.setConnectionListening(false);
    }

    @Override
    public final void setupLayout() {
        super.setupLayout();
        this.subtitleView.setFont(R.font.montserrat_regular);
        TextView subtitle = this.subtitleView;
        BridgeDevice session=this.deviceSession;
        String statusText;
        // Initial subtitle text; updateStatus at the end of setup rewrites it by the same rule and
        // also sets its color.
        statusText = getString(DEFAULT_MODE == session.getSoundModule().soundModuleId ? R.string.sound_module_is_disconnected_make_sure_your_device : R.string.new_sound_module_is_detected);
        subtitle.setText(statusText);
        ImageView moduleImage = new ImageView(requireContext());
        moduleImage.setId(View.generateViewId());
        moduleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        moduleImage.setImageResource(R.drawable.sound_module);
        // Image height is 15% of the available height, e.g. 2000 px available gives 300 px.
        float screenHeight = AppDelegate.getInstance().getAvailableSize(true).y;
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(-1, (int)(screenHeight * 0.15F));
        moduleImage.setLayoutParams(imageParams);
        this.setContentView(moduleImage);
        Context context = this.getContext();
        String text = getString(R.string.Restart) + " " + getString(R.string.restart_speakers_detection);
        int color = AppDelegate.getInstance().appColor;
        float sizeFactor = 0.8F;
        this.restartButton = new LoaderButton(context, text, color, -1, this.rootLayout, sizeFactor);
        // INVISIBLE keeps the accessory's space in the layout, unlike the GONE used for the
        // wrong-detection button below.
        this.restartButton.getAccessoryView().setVisibility(View.INVISIBLE);
        this.restartButton.setOnClickListener(new SettingsClickListener(this, 0));
        context = this.requireContext();
        text = getString(R.string.wrong_detected);
        color = AppDelegate.getInstance().appColor;
        this.wrongDetectedButton = new LoaderButton(0, color, context, text);
        this.wrongDetectedButton.setId(View.generateViewId());
        this.wrongDetectedButton.getAccessoryView().setVisibility(View.GONE);
        this.wrongDetectedButton.setOnClickListener(new SettingsClickListener(this, 1));
        this.rootLayout.addView(this.wrongDetectedButton);
        this.wrongDetectedButton.setLayoutParams(new ConstraintLayout.LayoutParams(-2, -2));
        // Side codes follow ConstraintSet: 3 is top, 4 bottom, 1 left, 2 right, and 0 is the
        // parent; here the wrong-detection button's top sits 16 dp under the restart button's
        // bottom.
        ConstraintSet constraints = new ConstraintSet();
        constraints.clone(this.rootLayout);
        constraints.connect(this.wrongDetectedButton.getId(), 3, this.restartButton.getId(), 4, DimensionUtils.dpToPx(16));
        constraints.centerHorizontally(this.wrongDetectedButton.getId(), 0);
        constraints.applyTo(this.rootLayout);
        // Hides the wrong-detection button at once, with no animation, so it starts invisible.
        this.animateWrongButton(false, false);
        context = this.requireContext();
        this.soundListLayout = new LinearLayout(context);
        this.soundListLayout.setId(View.generateViewId());
        this.soundListLayout.setBackgroundColor(0);
        this.soundListLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.rootLayout.addView(this.soundListLayout);
        // Zero sizes mean match-constraint, so the row's width and height come from the
        // constraints set next.
        this.soundListLayout.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        constraints = new ConstraintSet();
        constraints.clone(this.rootLayout);
        constraints.connect(this.soundListLayout.getId(), 3, this.subtitleView.getId(), 4, DimensionUtils.dpToPx(20));
        constraints.connect(this.soundListLayout.getId(), 1, 0, 1, DimensionUtils.dpToPx(20));
        constraints.connect(this.soundListLayout.getId(), 2, 0, 2, DimensionUtils.dpToPx(20));
        // Row height is 10% of the available height, e.g. 200 px when 2000 px are available, and
        // its sides sit 20 dp in from the parent.
        constraints.constrainHeight(this.soundListLayout.getId(), (int)(AppDelegate.getInstance().getAvailableSize(true).y * 0.1F));
        // Removes any bottom anchor on the subtitle, so only its top placement and the row hung
        // beneath it decide where it sits.
        constraints.clear(this.subtitleView.getId(), 4);
        constraints.applyTo(this.rootLayout);
        // Listening starts only after every view updateStatus touches exists, then the first
        // status is drawn without animation.
        this.setConnectionListening(true);
        this.updateStatus(false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sheet height is given as a fraction, here 61%.
        this.setHeightPercent(0.61F);
    }

    @Override
    public final int getPanelState(ActionItemView item) {
        return 4;
    }

    @Override
    public final void onPanelAnchored(ActionItemView item) {
        // The card's position in the row is the index into the module's speaker list, so the row
        // must list speakers in that order; a view not in the row is ignored.
        int index = this.soundListLayout.indexOfChild(item);
        if (index == -1) return;
        BridgeDevice session=this.deviceSession;
        SpeakerConfig speaker = (SpeakerConfig) session.getSoundModule().speakers.get(index);
        // Passing this as SheetListener routes the speaker sheet's closing back to
        // onSheetDismissed here.
        SpeakerSelectFragment.openSpeakerSettings(speaker, session.bridgeProduct, (String)null, this);
    }

    @Override
    public final void onPanelCollapsed(ActionItemView item) {
    }

    @Override
    public final void onPanelDismissed() {
    }

    @Override
    public final void onPanelDragged(ActionItemView item) {
    }

    @Override
    public final void onPanelExpanded(ActionItemView item) {
    }

    @Override
    public final void onPanelOpened(ActionItemView item) {
    }

    /**
     * A selected card opens its speaker settings; any other state change takes every card out of
     * edit mode.
     */
    @Override
    public final void onPanelStateChanged(ActionItemView item, boolean selected) {
        if (selected) {
            this.onPanelAnchored(item);
        } else {
            this.setCardsEnabled(false);
        }
    }

    @Override
    public final void onPositiveClick() {
        // A restart already waiting for the device is not resent, so repeated taps send one CHECK.
        if (this.restartButton.getWaiting()) return;
        LoaderButton button = this.restartButton;
        button.setWaiting(true, getString(R.string.please_wait), true, null);
        // Fades the wrong-detection button out over 300 ms while detection runs.
        this.animateWrongButton(false, true);
        FeatureId feature = FeatureId.ACTIVE_SOUND_SOUND_MODULE;
        PacketCommand command = PacketCommand.CHECK;
        this.deviceSession.sendPacket(feature, command, null);
    }

    @Override
    public final void onSheetDismissed(BottomSheetFragment sheet, int requestCode) {
        // Cards leave edit mode at once; the follow-up task carrying the closed sheet and request
        // code runs 200 ms later on the looper of the thread that built the Handler.
        this.setCardsEnabled(false);
        (new Handler()).postDelayed(new o(this, sheet, requestCode, 8), 200L);
    }

    @Override
    public final void onSheetShown(BottomSheetFragment sheet, int requestCode) {
    }

    /**
     * Every child of the row must be an ActionItemView; any other child would fail the cast.
     */
    public final void setCardsEnabled(boolean enabled) {
        for(int i = 0; i < this.soundListLayout.getChildCount(); ++i) {
            ActionItemView card = (ActionItemView)this.soundListLayout.getChildAt(i);
            card.updateEditMode(enabled, true);
        }

    }

    /**
     * Scale goes to 1.1 whether showing or hiding; only alpha follows visible, and a non-animated
     * call applies its end state with zero duration.
     */
    public final void animateWrongButton(boolean visible, boolean animated) {
        float scale = 1.1F;
        ViewPropertyAnimator animator = this.wrongDetectedButton.animate();
        float alpha;
        if (visible) {
            alpha = 1.0F;
        } else {
            alpha = 0.0F;
        }

        animator = animator.alpha(alpha);
        animator = animator.scaleX(scale);
        animator = animator.scaleY(scale);
        long durationMs;
        if (animated) {
            durationMs = 300L;
        } else {
            durationMs = 0L;
        }

        animator = animator.setDuration(durationMs);
        ViewAction endAction = new ViewAction(this, animated, 10);
        // The end action receives the animated flag and still runs after a zero-length animation.
        animator.withEndAction(endAction).start();
    }

    /**
     * Uses the application context from AppDelegate, not the fragment's, and filters only the
     * "RFDeviceConnectionStateChanged" action.
     */
    public final void setConnectionListening(boolean enabled) {
        BroadcastReceiverAdapter receiver = this.connectionReceiver;
        LocalBroadcastManager manager;
        if (enabled) {
            manager = LocalBroadcastManager.getInstance(AppDelegate.appContext);
            manager.registerReceiver(receiver, new IntentFilter("RFDeviceConnectionStateChanged"));
        } else {
            manager = LocalBroadcastManager.getInstance(AppDelegate.appContext);
            manager.unregisterReceiver(receiver);
        }

    }

    /**
     * Must run after setupLayout, since it reads the restart button, subtitle and sound row
     * created there.
     */
    public final void updateStatus(boolean animated) {
        int duration;
        if (animated) {
            duration = 400;
        } else {
            duration = 0;
        }

        LoaderCallback callback = new LoaderCallback(2, this);
        // Ends any waiting state left by onPositiveClick and restores the restart label;
        // LoaderCallback is passed whether or not the change is animated.
        this.restartButton.setWaiting(false, getString(R.string.restart_speakers_detection), animated, callback);
        boolean disconnected;
        if (0 == this.deviceSession.getSoundModule().soundModuleId) {
            disconnected = true;
        } else {
            disconnected = false;
        }

        String statusText = getString(disconnected ? R.string.sound_module_is_disconnected_make_sure_your_device : R.string.new_sound_module_is_detected);
        int color;
        // -65536 is opaque red (0xFFFF0000) for a missing module and -16777216 opaque black
        // (0xFF000000) otherwise; the color is animated from the subtitle's current one through
        // ArgbEvaluator.
        if (disconnected) {
            color = -65536;
        } else {
            color = -16777216;
        }

        ViewUtils.fadeOutView(this.subtitleView, statusText, duration);
        TextView subtitle = this.subtitleView;
        int[] colors = new int[]{subtitle.getCurrentTextColor(), color};
        ObjectAnimator colorAnimator = ObjectAnimator.ofInt(subtitle, "textColor", colors);
        long durationMs = duration;
        colorAnimator.setDuration(durationMs);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.start();
        ViewPropertyAnimator listAnimator = this.soundListLayout.animate();
        // The row fades out over half the duration, e.g. 200 ms of 400, or 0 when not animated,
        // and ListItemPopulator runs when that fade ends, given the disconnected flag and the full
        // duration.
        int halfDuration = duration / 2;
        listAnimator = listAnimator.setDuration((long)halfDuration).alpha(0.0F);
        ListItemPopulator populator = new ListItemPopulator(this, disconnected, duration, 1);
        listAnimator.withEndAction(populator).start();
        ViewPropertyAnimator restartAnimator = this.restartButton.animate();
        float alpha;
        // The restart button fades in only while a module is present.
        if (!disconnected) {
            alpha = 1.0F;
        } else {
            alpha = 0.0F;
        }

        restartAnimator = restartAnimator.alpha(alpha);
        restartAnimator.setDuration(durationMs).start();
        LoaderButton wrongButton = this.wrongDetectedButton;
        // 0 is VISIBLE and 8 is GONE, so without a module the wrong-detection button takes no
        // layout space; this change is immediate, not animated.
        int visibility = 0;
        if (disconnected) {
            visibility = 8;
        }

        wrongButton.setVisibility(visibility);
    }
}
