/*
 * A bottom sheet that shows and changes the pedal's lock state and its auto-unlock option.
 * onViewCreated builds the two LoaderButtons and wires them, and the header, to LockClickListener.
 * It then draws the current state once without animation and registers statusReceiver for the
 * features-status broadcast that DalraDorProduct sends after each e1 report. updateLockButton
 * derives the labels, the lock animation and the auto-unlock colour from product.isLocked() and
 * product.autoUnlock. sendLockCommand sends the toggle over RF and to any linked device.
 */
package app.dalrador.pages;

import android.animation.ObjectAnimator;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import app.anim.AnimationEndListener;
import app.bridge.FeatureId;
import app.bridge.PacketCommand;
import app.header.BottomSheetFragment;
import app.player.LoaderButton;
import app.view.ViewAction;
import app.inputlayout.ViewUtils;
import app.writer.BroadcastReceiverAdapter;

import java.util.Objects;
import androidx.constraintlayout.widget.ConstraintSet;

public final class DalraDorLockFragment extends BottomSheetFragment {

    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
    }

    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so it only listens while the
     * view exists.
     */
    public final BroadcastReceiverAdapter statusReceiver = new BroadcastReceiverAdapter(9, this);
    public final DalraDorProduct product;
    /**
     * Both are null until onViewCreated runs, so updateLockButton must not be called before the
     * view is created.
     */
    public LoaderButton lockButton, autoUnlockButton;

    public DalraDorLockFragment(DalraDorProduct product, PedalLockPage page) {
        // Title and subtitle start empty and are filled in by onViewCreated; the page passed in
        // becomes the sheet's listener.
        super("", R.raw.lock_black, "");
        this.product = product;
        listener = page;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated so the receiver does not outlive the view.
        registerStatusReceiver(false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHeightPercent(0.6F);
        lockButton = new LoaderButton(requireContext(), "", AppDelegate.getInstance().appColor, -1, rootLayout, 0.76f);
        lockButton.getAccessoryView().setVisibility(View.GONE);
        // The two buttons pass the same two colour arguments in swapped order; index 0 sends the
        // lock command and index 1 toggles auto-unlock.
        lockButton.setOnClickListener(new LockClickListener(this, 0));
        autoUnlockButton = new LoaderButton(requireContext(), "", -1, AppDelegate.getInstance().appColor, rootLayout, 0.9f);
        autoUnlockButton.getAccessoryView().setVisibility(View.GONE);
        autoUnlockButton.setOnClickListener(new LockClickListener(this, 1));

        // Passing false draws the initial state with zero durations before any broadcast is
        // received.
        updateLockButton(false);
        registerStatusReceiver(true);
        titleView.setText(getResources().getString(R.string.lock_mode));
        subtitleView.setText(getResources().getString(R.string.enhance_your_vehicles_security_with_pedal_control_));
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        // ConstraintSet side 4 is BOTTOM, so the subtitle keeps only its other constraints.
        constraintSet.clear(subtitleView.getId(), 4);
        constraintSet.applyTo(rootLayout);
    }

    @Override
    public final void setupAnimation(boolean backButton) {
        // The caller's backButton value is ignored and false is always passed on.
        super.setupAnimation(false);
        loadingView.setSpeed(3f);
        // Index 2 reaches LockClickListener's default branch, so tapping the header also sends the
        // lock command.
        headerContainer.setOnClickListener(new LockClickListener(this, 2));
        loadingView.setAlpha(0f);
        loadingView.animate().alpha(1f).setDuration(1000).start();
    }

    public final void updateLockButton(boolean animate) {
        // All fades run for 300 ms when animating, and for 0 ms on the initial draw; a null
        // product counts as unlocked.
        var duration = animate ? 300 : 0;
        var product = this.product;
        var isLocked = product != null && product.isLocked();
        var title = getString(isLocked ? R.string.deactivate_lock_mode : R.string.activate_lock_mode);
        // The label is only faded when its text would actually change, so repeated refreshes do
        // not flicker it.
        if (!lockButton.getTextLabel().getText().toString().equals(title)) {
            ViewUtils.fadeOutView(lockButton.getTextLabel(), title, duration);
        }
        // reverse is the progress the animation must end on: 0 when locked and 0.5 when unlocked.
        var end = isLocked ? .5f : 0f;
        var reverse = isLocked ? 0f : .5f;
        var setStart = end > reverse;
        // The animation only runs when the view is not already at that progress.
        if (loadingView.getProgress() != reverse) {
            loadingView.animate()
                    .scaleX(1.2f).scaleY(1.2f)
                    .setDuration(animate ? 200 : 0)
                    .withEndAction(new ViewAction(this, animate, 11)).start();

            if (animate) {
                if (!isLocked) AppDelegate.getInstance().vibrate(20);
                loadingView.setMinAndMaxProgress(0f, 0.5f);
                // This makes the speed negative when locking and positive when unlocking. Locking
                // from 0.5 plays backwards down to 0, and unlocking plays forward from 0 up to
                // 0.5.
                if ((loadingView.getSpeed() < 0) != setStart) {
                    loadingView.reverseAnimationSpeed();
                }
                // Clearing the old listeners first stops end callbacks from stacking up over
                // repeated toggles.
                loadingView.removeAllAnimatorListeners();

                loadingView.addAnimatorListener(new AnimationEndListener(this, isLocked, 3));

                loadingView.playAnimation();
            } else
                loadingView.setProgress(reverse);
        }
        // -3355444 when unlocked, -65536 when locked with auto-unlock, and -1 when locked without
        // it.
        var activeColor = -1;
        if (!isLocked)
            activeColor = -3355444;
        else if (product.autoUnlock)
            activeColor = -65536;
        String toggleAutoUnlock = getString(R.string.activate_auto_unlock);
        if (isLocked && product.autoUnlock)
            toggleAutoUnlock = getString(R.string.deactivate_auto_unlock);
        // The label reads "deactivate" only when locked with auto-unlock on. It takes appColor
        // only when locked with auto-unlock off.
        ViewUtils.fadeOutAndRun(isLocked && !product.autoUnlock ? AppDelegate.getInstance().appColor : -1, duration, autoUnlockButton.getTextLabel(), null, null, toggleAutoUnlock);

        // The background must be a GradientDrawable with a colour set; otherwise the cast or
        // requireNonNull throws.
        ColorStateList colorList = ((GradientDrawable) autoUnlockButton.getBackground()).getColor();
        Objects.requireNonNull(colorList);
        var defColor = colorList.getDefaultColor();
        // The "Color" property drives GradientDrawable.setColor from the current colour to
        // activeColor over twice the label duration: 600 ms animated, 0 otherwise.
        var anim = (ObjectAnimator) ObjectAnimator.ofArgb((GradientDrawable) autoUnlockButton.getBackground(), "Color", defColor, activeColor);

        anim.setDuration(duration * 2L);
        anim.start();
    }

    public final void sendLockCommand() {
        var product = this.product;
        // Nothing is sent until the product reports it is ready.
        if (!product.isReady()) return;
        var lockMode = product.lockMode;
        // Only lock modes 2, 3 and 4 get an RF TOGGLE_LOCK. The linked-device write below is sent
        // whatever the mode.
        if (lockMode == 2 || lockMode == 3 || lockMode == 4) {
            product.commandQueue.add(RfCommand.TOGGLE_LOCK);
            product.sendNextCommand();
        }
        if (product.linkedDevice != null)
            product.linkedDevice.sendPacket(FeatureId.PEDAL_CONTROL_GLOBAL, PacketCommand.WRITE, new byte[]{1, (byte) (!product.isLocked() ? 1 : 0)});
    }

    public final void registerStatusReceiver(boolean register) {
        var obs = statusReceiver;
        if (register)
            LocalBroadcastManager.getInstance(AppDelegate.appContext).registerReceiver(obs, new IntentFilter("pedal Control features status did update"));
        else
            LocalBroadcastManager.getInstance(AppDelegate.appContext).unregisterReceiver(obs);
    }
}
