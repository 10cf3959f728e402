/*
 * A clickable overlay with a blurred backdrop, a centred Lottie animation and a status label, all
 * driven by an IndicatorState. applyStateWithText stores the state and fades in the new label
 * text. Only when the state differs from the last one applied does it restart the animation with
 * that state's asset, speed and repeat count. It then fades the whole overlay to transparent for
 * INIT and to opaque for any other state. Taps reach the delegate only in DONE or FAIL. The
 * constructor builds the blur, animation and label in that order and ends by applying INIT without
 * animation.
 */
package app.player;

import android.content.Context;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import app.inputlayout.ViewUtils;
import app.ui.layout.DeferredLayoutTask;
import blur.BlurOverlayView;
import com.airbnb.lottie.LottieAnimationView;
import androidx.constraintlayout.widget.ConstraintSet;

public class LoadingOverlayView extends ConstraintLayout {
    // region Properties

    public boolean disableAnimation;

    /**
     * `activityState` is the current state. `previousState` is the last state for which the
     * animation was reset. It starts null, so the first applyStateWithText call always resets the
     * animation.
     */
    public IndicatorState activityState;
    public IndicatorState previousState;

    public PageDelegate delegate;

    /**
     * Image view playing the state animation.
     */
    public LottieAnimationView animationView;
    /**
     * Blur view.
     */
    public BlurOverlayView blurView;
    /**
     * Text label used for status indication.
     */
    public AutoSizeLabel titleLabel;

    // endregion
    // region Constructors

    public LoadingOverlayView(Context context) {
        super(context);

        // Being clickable makes the overlay take taps instead of passing them to views beneath it.
        // Clipping to the background outline makes the children follow the background's shape.
        this.setClickable(true);
        this.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        this.setClipToOutline(true);

        this.disableAnimation = false;

        activityState = IndicatorState.INIT;

        /* Create content blur view. */

        this.blurView = new BlurOverlayView(this.getContext());
        this.blurView.setId(View.generateViewId());
        // -1 is MATCH_PARENT, so the blur fills the overlay.
        this.blurView.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));

        this.blurView.setBlurRadius(2.0f);

        // Index 0 draws the blur beneath every child added later.
        this.addView(this.blurView, 0);

        /* Setup OnGlobalLayout callback handler. */

        this.getViewTreeObserver().addOnGlobalLayoutListener(new DeferredLayoutTask(4, this));

        /* Create animation view. */

        this.animationView = new LottieAnimationView(getContext());

        this.animationView.setId(View.generateViewId());
        // Hidden until a non-INIT state sets alpha to 1.
        this.animationView.setAlpha(0.0f);

        this.animationView.setAnimation(R.raw.loader);

        // A size of 0 means MATCH_CONSTRAINT, so the ConstraintSet below decides the size.
        this.animationView.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));

        this.addView(this.animationView);

        ConstraintSet constraintSetBuilder = new ConstraintSet();

        // clone copies the constraints the children already have, so applyTo does not wipe the
        // blur's layout.
        constraintSetBuilder.clone(this);
        constraintSetBuilder.centerVertically(
                this.animationView.getId(),
                0);

        constraintSetBuilder.centerHorizontally(
                this.animationView.getId(),
                0);

        // Width is 30% of the overlay, and the 1:1 ratio makes the height equal to it.
        constraintSetBuilder.constrainPercentWidth(
                this.animationView.getId(),
                0.3f);

        constraintSetBuilder.setDimensionRatio(
                this.animationView.getId(),"1:1");

        constraintSetBuilder.applyTo(this);

        /* Create title label. */

        this.titleLabel = new AutoSizeLabel(this.getContext(),
                "",  AppDelegate.getInstance().appColor, R.font.montserrat_regular, 18);
        this.titleLabel.setId(View.generateViewId());
        this.titleLabel.setSingleLine(false);

        // A height of 0 lets the label stretch between its top and bottom connections.
        this.titleLabel.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));

        this.addView(this.titleLabel);

        constraintSetBuilder = new ConstraintSet();

        constraintSetBuilder.clone(this);
        constraintSetBuilder.centerHorizontally(
                this.titleLabel.getId(),
                0);

        constraintSetBuilder.constrainPercentWidth(
                this.titleLabel.getId(),
                0.8f);

        // In ConstraintSet, side 3 is TOP, side 4 is BOTTOM and id 0 is the parent.
        // `disableAnimation` is still false here, so the label always hangs below the animation
        // view. A later setDisableAnimation changes only the animation's visibility.
        if (this.disableAnimation) {
            constraintSetBuilder.connect(
                    this.titleLabel.getId(),
                    3,
                    0,
                    3);
        } else {
            constraintSetBuilder.connect(
                    this.titleLabel.getId(),
                    3,
                    this.animationView.getId(),
                    4);
        }

        constraintSetBuilder.connect(
                this.titleLabel.getId(),
                4,
                0,
                4);

        constraintSetBuilder.applyTo(this);

        // Taps in INIT, WAIT or the *_HIDE states are ignored.
        this.setOnClickListener((v) -> {
            switch (this.getActivityState()) {
                case DONE:
                case FAIL:
                    if (this.delegate != null) {
                        this.delegate.indicatorTapped();
                    }
                    break;
                default:
                    break;
            }
        });

        // previousState is null, so the INIT branch runs: the drawable is cleared and the overlay
        // fades to alpha 0 over 1 ms and stops being clickable.
        this.setActivityState(activityState);
    }

    // endregion
    // region Internal methods

    public final void applyStateWithText(IndicatorState state, String text, boolean animated, Runnable onCompletion) {
        // The state is stored before any animation starts, so getActivityState and the click
        // listener see it at once.
        this.activityState = state; // Update indicator state.

        // The label text changes over 250 ms when animated, otherwise at once.
        ViewUtils.fadeOutWithTextColor(this.titleLabel, text, animated ? 250 : 0,
                new androidx.activity.l_2(19, this), null);

        // Visibility is reapplied on every call, even when the state is unchanged.
        this.animationView.setVisibility(this.disableAnimation ?
                View.INVISIBLE : View.VISIBLE);

        // Reset animation view.
        if (state != this.previousState) {
            this.previousState = state;

            this.animationView.cancelAnimation();

            // Restores the full progress range, because the DONE states narrow it to 0.2–1.0.
            this.animationView.setMinAndMaxProgress(0.0f, 1.0f);

            // The listener is attached only in the DONE and FAIL branches.
            AnimationEndListener listener = new AnimationEndListener(this, state, animated);

            switch (state) {
                case INIT: {
                    this.animationView.setImageDrawable(null);
                    this.animationView.setAlpha(0.0f);
                    this.animationView.pauseAnimation();
                    break;
                }
                case WAIT: {
                    this.animationView.setAnimation(R.raw.loader);
                    this.animationView.setSpeed(1.5f);
                    // -1 loops forever, until cancelAnimation on the next state change.
                    this.animationView.setRepeatCount(-1);
                    this.animationView.setAlpha(1.0f);

                    this.animationView.playAnimation();
                    break;
                }
                case DONE_HIDE:
                case DONE: {
                    this.animationView.setAnimation(R.raw.task_done);
                    this.animationView.setRepeatCount(0);
                    this.animationView.setSpeed(1.5f);
                    this.animationView.setAlpha(1.0f);
                    // Playback starts from 20% of the done animation.
                    this.animationView.setMinAndMaxProgress(0.2f, 1.00f);

                    this.animationView.playAnimation();

                    this.animationView
                                    .addAnimatorListener(listener);
                    break;
                }
                case FAIL:
                case FAIL_HIDE: {
                    this.animationView.setAnimation(R.raw.task_failure);
                    this.animationView.setRepeatCount(0);
                    this.animationView.setSpeed(1.0f);
                    this.animationView.setAlpha(1.0f);

                    this.animationView.playAnimation();

                    this.animationView
                                    .addAnimatorListener(listener);
                    break;
                }
            }
        }

        // Only INIT lets taps pass through to views underneath.
        this.setClickable(state != IndicatorState.INIT);

        // The overlay fades over 500 ms when animated and 1 ms otherwise. onCompletion, which may
        // be null, runs when the fade ends.
        this.animate()
                .alpha(state == IndicatorState.INIT ? 0.0f : 1.0f)
                .setDuration(animated ? 500 : 1)
                .withEndAction(onCompletion)
                .start();
    }

    public final void applyState(IndicatorState state, boolean animated, Runnable onCompletion) {
        this.applyStateWithText(state, "", animated, onCompletion);
    }

    // endregion
    // region Properties

    public IndicatorState getActivityState() {
        return this.activityState;
    }

    public LottieAnimationView getAnimationView() {
        return this.animationView;
    }

    public BlurOverlayView getBlurView() {
        return this.blurView;
    }

    public void setDelegate(PageDelegate delegate) {
        this.delegate = delegate;
    }

    public AutoSizeLabel getTitleLabel() {
        return titleLabel;
    }

    public void setActivityState(IndicatorState state) {
        // Applies the state at once with empty text and no completion callback.
        this.applyState(state, false, null);
    }

    public void setDisableAnimation(boolean disableAnimation) {
        // Takes effect only on the next applyStateWithText call.
        this.disableAnimation = disableAnimation;
    }

    // endregion
}
