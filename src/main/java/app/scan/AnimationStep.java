package app.scan;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;

import app.bluetooth.DelayedRunnable;
import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import androidx.core.content.res.ResourcesCompat;

/**
 * Chains the reveal animation steps of {@link LicenseScanFragment}.
 *
 * Each step starts the next one from its end action: 1 -> 2 -> 3 -> 4 -> 0. Step 0 finally
 * hands {@code next} to a {@link DelayedRunnable}. Every step only runs while the scan view
 * is in the ready state.
 */
public final class AnimationStep implements Runnable {

    public final LicenseScanFragment host;

    /** Animation duration in milliseconds. */
    public final int duration;

    /** Callback handed on when step 0 has finished. */
    public final Runnable next;

    /** Step index. 0=help label shrink, 1=progress and layout, 2=input fade, 3=scan title, other=help label grow. */
    public final int step;

    /**
     * Constructs a step.
     *
     * @param host     the owning {@link LicenseScanFragment}.
     * @param duration animation duration in milliseconds.
     * @param next     callback handed on after step 0.
     * @param step     step to run.
     */
    public AnimationStep(LicenseScanFragment host, int duration, Runnable next, int step) {
        this.step = step;
        this.host = host;
        this.duration = duration;
        this.next = next;
    }

    @Override
    public void run() {
        LicenseScanFragment host = this.host;
        int duration = this.duration;
        Runnable next = this.next;

        int step = this.step;
        // A step creates the next one only inside its Ready check. Once scanState leaves Ready,
        // the chain stops at that step and next is never handed on.
        switch (step) {
            case 0:
                // Step 0: scale the help label back to its normal size.
                if (host.scanState == ScanViewState.ScanViewStateReady) {
                    host.helpLabel.animate()
                            .setDuration(duration)
                            .scaleX(1.f).scaleY(1.f)
                            .withEndAction(new DelayedRunnable(6, next))
                            .start();
                }
                break;

            case 1:
                // Step 1: animate the progress and the layout params, then advance to step 2.
                if (host.scanState == ScanViewState.ScanViewStateReady) {
                    AppDelegate.getInstance().vibrate(6);
                    host.animateProgress(duration, 0.5F);
                    // Step 2 is passed to animateLayoutParams rather than run here.
                    host.animateLayoutParams(0.2F, 1.f, duration,
                            new AnimationStep(host, duration, next, 2));
                }
                break;

            case 2:
                // Step 2: fade in the input hint and licence input, fade out the scan view and fade in the camera button.
                if (host.scanState == ScanViewState.ScanViewStateReady && host.isVisible()) {
                    AppDelegate.getInstance().vibrate(6);
                    host.inputHintLabel.animate().alpha(1.f).setDuration(duration).start();
                    host.licenseInput.animate().alpha(1.f).setDuration(duration).start();
                    host.licenseInput.setEnabled(true);
                    // Animate the input background from its current colour to the input background colour.
                    GradientDrawable bg = (GradientDrawable) host.licenseInput.getBackground();
                    int color = bg.getColor().getDefaultColor();
                    GradientDrawable target = (GradientDrawable) host.licenseInput.getBackground();
                    int[] colorInts = new int[2];
                    colorInts[0] = color;
                    // Get the final colour and start the object animator.
                    Resources colorRes = host.getResources();
                    Resources.Theme theme = AppDelegate.getInstance().getTheme();
                    colorInts[1] = ResourcesCompat.getColor(colorRes, R.color.inputBackground, theme);
                    // "Color" resolves by reflection to GradientDrawable.setColor(int). ofArgb
                    // interpolates each channel rather than the packed int.
                    ObjectAnimator colorAnim = ObjectAnimator.ofArgb(
                            target,
                            "Color",
                            colorInts
                    );
                    colorAnim.setDuration(duration);
                    colorAnim.start();

                    // The scan view fade has no end action; the chain continues from the camera
                    // button's fade.
                    host.scanView.animate()
                            .alpha(0.f)
                            .setDuration(duration)
                            .start();

                    host.cameraButton.animate()
                            .alpha(1.f)
                            .setDuration(duration)
                            .withEndAction(new AnimationStep(host, duration, next, 3))
                            .start();
                }
                break;
            case 3:
                // Step 3: fade and scale in the scan title.
                if (host.scanState == ScanViewState.ScanViewStateReady) {
                    // The 3x pop-in is applied only while the title is hidden. A visible title
                    // just returns to scale 1.
                    if (host.scanTitle.getAlpha() == 0) {
                        host.scanTitle.setScaleX(3);
                        host.scanTitle.setScaleY(3);
                    }
                    // No duration is set here, so the animator's default applies instead of
                    // duration.
                    host.scanTitle.animate()
                            .alpha(1.f)
                            .scaleX(1.f).scaleY(1.f)
                            .withEndAction(new AnimationStep(host, duration, next, 4))
                            .start();
                }
                break;

            default:
                // Step 4: show the help label slightly enlarged, then step 0 scales it back.
                if (host.scanState == ScanViewState.ScanViewStateReady) {
                    AppDelegate.getInstance().vibrate(6);
                    host.helpLabel.animate()
                            .setDuration(duration)
                            .scaleX(1.1f).scaleY(1.1f)
                            .alpha(1.f)
                            .withEndAction(new AnimationStep(host, duration, next, 0))
                            .start();
                }
                break;
        }
    }
}
