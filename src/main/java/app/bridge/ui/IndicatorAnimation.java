/*
 * Runnable that switches the check-update button's accessory animation and fades the reset button
 * in over delay milliseconds. Mode 0 only crossfades, hiding the accessory view. Mode 1 plays a
 * short fixed frame range of the done animation. Any other mode plays part of the download
 * indicator.
 */
package app.bridge.ui;

import com.privobex.bridge.R;

public final class IndicatorAnimation implements Runnable {

    public final int delay;
    public final VersionInfoFragment owner;
    public final int mode;

    public IndicatorAnimation(VersionInfoFragment owner, int delay, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.delay = delay;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                owner.resetButton.animate().alpha(1f).setDuration(delay).start();
                owner.checkUpdateButton.getAccessoryView().animate().alpha(0f).setDuration(delay).start();
                break;
            }
            case 1: {
                // The running animation is cancelled before a new source is loaded, and scale,
                // repeat count and alpha are set again every time because the same accessory view
                // is shared by all modes.
                owner.checkUpdateButton.getAccessoryView().cancelAnimation();
                owner.checkUpdateButton.getAccessoryView().setAnimation(R.raw.wait_done);
                owner.checkUpdateButton.getAccessoryView().setSpeed(1f);
                owner.checkUpdateButton.getAccessoryView().setScaleX(1.1f);
                owner.checkUpdateButton.getAccessoryView().setScaleY(1.1f);
                owner.checkUpdateButton.getAccessoryView().setRepeatCount(0);
                owner.checkUpdateButton.getAccessoryView().setAlpha(1f);
                // Only frames 50 to 58 are played, and only once, since the repeat count is 0.
                owner.checkUpdateButton.getAccessoryView().setMinFrame(50);
                owner.checkUpdateButton.getAccessoryView().setMaxFrame(58);
                owner.checkUpdateButton.getAccessoryView().playAnimation();
                owner.resetButton.animate().alpha(1f).setDuration(delay).start();
                break;
            }
            default: {
                owner.checkUpdateButton.getAccessoryView().cancelAnimation();
                owner.checkUpdateButton.getAccessoryView().setAnimation(R.raw.download_indicator);
                owner.checkUpdateButton.getAccessoryView().setSpeed(1.5f);
                owner.checkUpdateButton.getAccessoryView().setScaleX(1.1f);
                owner.checkUpdateButton.getAccessoryView().setScaleY(1.1f);
                owner.checkUpdateButton.getAccessoryView().setRepeatCount(0);
                owner.checkUpdateButton.getAccessoryView().setAlpha(1f);
                // Playback is limited to the 0.5 to 0.8 part of the animation's progress, played
                // once at 1.5 times speed.
                owner.checkUpdateButton.getAccessoryView().setMinAndMaxProgress(0.5f, 0.8f);
                owner.checkUpdateButton.getAccessoryView().playAnimation();
                owner.resetButton.animate().alpha(1f).setDuration(delay).start();
                break;
            }
        }
    }
}
