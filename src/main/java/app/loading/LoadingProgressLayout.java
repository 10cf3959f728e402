/*
 * Builds a progress screen: a square circle container holding a start/close label, a percent
 * label, a solid progress arc and a dashed spin arc, with a title list above it and an error
 * label. applyState is the central switch. Each UpdateState sets or animates these views and hands
 * endAction to the last animation of that state. setPercent and postStateUpdate post their work to
 * the main activity's UI thread. animateProgress forces the RUNNING state before it runs a 0-to-1
 * animator. Titles are added through StateUpdateRunnable posts, one per index.
 */
package app.loading;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.animation.AnimatorCallbackListener;
import app.bluetooth.DelayedRunnable;
import app.bridge.device.StateUpdateRunnable;
import app.bridge.device.StateUpdateTask;
import app.bridge.firmware.StepRunnable;
import app.bridge.firmware.UpdateState;
import app.inputlayout.AnimationUpdateListener;
import app.inputlayout.ForwardTouchListener;
import app.inputlayout.ViewUtils;
import app.player.AutoSizeLabel;
import app.util.DimensionUtils;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.graphics.ColorUtils;

public final class LoadingProgressLayout extends ConstraintLayout {

    public ConstraintLayout circleContainer;
    public AutoSizeLabel errorLabel;
    public AutoSizeLabel mainLabel;
    public static final int DEFAULT_MODE;
    public ProgressDelegate delegate;
    public ArcProgressView progressArc;
    public AutoSizeLabel percentLabel;
    public float percent; // 0.0-1.0

    public int titleColor; // -16777216
    public LinearLayout titleList;
    public List<String> titles;
    /**
     * The state last passed to applyState; animateProgress compares against it to avoid
     * re-entering RUNNING.
     */
    public UpdateState state;
    public ArcProgressView spinArc;

    static {
        DEFAULT_MODE = 0;
    }

    public LoadingProgressLayout(final Context context) {
        super(context);
        this.titleColor = -16777216;
        this.titles = new ArrayList<>();
        // Clipping is off so that the circle scaled to 3x in INIT and CLOSE, and the spin arc
        // drawn outside its bounds, stay visible.
        this.setClipChildren(false);
        this.setClipToPadding(false);
        (this.circleContainer = new ConstraintLayout(this.getContext())).setId(generateViewId());
        this.addView(this.circleContainer);
        // Zero sizes mean match-constraint, so the ConstraintSet below decides the size.
        this.circleContainer.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        final ConstraintSet constraintSetBuilder = new ConstraintSet();
        constraintSetBuilder.clone(this);
        // Pins the top and bottom to the parent and centres horizontally; the width is 60% of the
        // parent, the height equals the width through 1:1, and a vertical bias of 0.75 pushes the
        // circle below centre.
        constraintSetBuilder.connect(this.circleContainer.getId(), 3, 0, 3);
        constraintSetBuilder.connect(this.circleContainer.getId(), 4, 0, 4);
        constraintSetBuilder.centerHorizontally(this.circleContainer.getId(), 0);
        constraintSetBuilder.constrainPercentWidth(this.circleContainer.getId(), 0.6f);
        constraintSetBuilder.setDimensionRatio(this.circleContainer.getId(), "1:1");
        constraintSetBuilder.setVerticalBias(this.circleContainer.getId(), 0.75f);
        constraintSetBuilder.applyTo(this);
        this.circleContainer.setClipChildren(false);
        this.circleContainer.setClipToPadding(false);
        // The pixel size is estimated from the available screen width, because the container has
        // not been measured yet; the corner radius and stroke widths all derive from it.
        final int n = (int)(AppDelegate.getInstance().getAvailableSize(false).x * 0.6f);
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0);
        final float n2 = n / 2.0f;
        // A corner radius of half the size turns the rectangle into a circle; the colour starts at
        // 0 and animatePress animates it later.
        gradientDrawable.setCornerRadius(n2);
        this.circleContainer.setBackground((android.graphics.drawable.Drawable)gradientDrawable);
        this.circleContainer.setOnTouchListener((View.OnTouchListener)new ForwardTouchListener(10, this));
        (this.mainLabel = new AutoSizeLabel(this.getContext(), this.getResources().getString(R.string.Start).toUpperCase(), -16777216, R.font.montserrat_ultra_light, 46)).setId(generateViewId());
        this.circleContainer.addView((View)this.mainLabel);
        AutoSizeLabel mainLabel = this.mainLabel;
        ViewUtils.createCenteredConstraints((View)mainLabel,0,true);
        (this.percentLabel = new AutoSizeLabel(this.getContext(), "0%", -16777216, R.font.montserrat_ultra_light, 46)).setTypeface(Typeface.MONOSPACE);
        this.percentLabel.setId(generateViewId());
        this.circleContainer.addView((View)this.percentLabel);
        final AutoSizeLabel percentLabel = this.percentLabel;
        ViewUtils.createCenteredConstraints((View)percentLabel,0,true);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.MITER);
        // Example: n = 600 gives a stroke of 3 px.
        paint.setStrokeWidth(n * 0.005f);
        this.progressArc = new ArcProgressView(this.getContext(), paint, 0.0f);
        this.circleContainer.addView(this.progressArc);
        final Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeJoin(Paint.Join.MITER);
        paint2.setStrokeWidth(paint.getStrokeWidth());
        // dash length: circumference of the outer arc split into 50 parts
        final float n3 = (float)(6.283185307179586 * (n * 0.032f + n2)) / 50.0f;
        paint2.setPathEffect(new DashPathEffect(new float[] { n3, n3 }, 0.0f));
        // 255 × 0.3 truncates to an alpha of 76.
        paint2.setAlpha((int)(255.0f * 0.3f));
        // The negative inset draws the dashed ring outside the container's edge, around the solid
        // progress arc.
        this.spinArc = new ArcProgressView(this.getContext(), paint2, -0.035f);
        this.circleContainer.addView(this.spinArc);
        // A fraction of 1.0 with duration 0 draws both arcs at full extent immediately.
        this.progressArc.animateArc(0, 1.0f);
        this.spinArc.animateArc(0, 1.0f);
        (this.titleList = new LinearLayout(this.getContext())).setId(generateViewId());
        this.titleList.setBackgroundColor(0);
        // Orientation 1 stacks the titles vertically.
        this.titleList.setOrientation(1);
        this.addView((View)this.titleList);
        this.titleList.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        final ConstraintSet constraintSetBuilder2 = new ConstraintSet();
        constraintSetBuilder2.clone(this);
        // Pins the title list to the parent top with 20 dp side margins; its bottom sits 20 dp
        // above the circle's top.
        constraintSetBuilder2.connect(this.titleList.getId(), 3, 0, 3);
        constraintSetBuilder2.connect(this.titleList.getId(), 1, 0, 1, DimensionUtils.dpToPx(20));
        constraintSetBuilder2.connect(this.titleList.getId(), 2, 0, 2, DimensionUtils.dpToPx(20));
        constraintSetBuilder2.connect(this.titleList.getId(), 4, this.circleContainer.getId(), 3, DimensionUtils.dpToPx(20));
        constraintSetBuilder2.applyTo(this);
        (this.errorLabel = new AutoSizeLabel(this.getContext(), "", -16777216, R.font.montserrat_regular, 16)).setId(generateViewId());
        this.errorLabel.setBackgroundColor(0);
        this.errorLabel.setSingleLine(false);
        this.errorLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        // Hidden until the FAILED state fades it in.
        this.errorLabel.setAlpha(0.0f);
        this.addView((View)this.errorLabel);
        final AutoSizeLabel errorLabel = this.errorLabel;
        ViewUtils.createCenteredConstraints((View)errorLabel, this.titleList.getId(),true);
        // Applies INIT so every view starts from its reset pose.
        this.setUpdateState(UpdateState.INIT);
    }
    
    public final void postStateUpdate(final UpdateState updateState, final int n, final boolean b, final StateUpdateTask stateUpdate) {
        AppDelegate.getInstance().mainActivity.runOnUiThread(new StateUpdateRunnable(this, updateState, n, b, stateUpdate));
    }
    
    /**
     * Each branch leaves the views in the pose that the next state's animation starts from;
     * endAction runs at the end of that state's last animation, or at once for INIT. RUNNING never
     * runs it.
     */
    public final void applyState(final UpdateState state, final Runnable endAction) {
        this.state = state;
        if (state == UpdateState.INIT) {
            this.titleList.removeAllViews();
            this.percentLabel.setAlpha(0.0f);
            // Scaled to nearly zero and made transparent, ready to grow in during DOWNLOADED.
            this.percentLabel.setScaleX(1.0E-5f);
            this.percentLabel.setScaleY(1.0E-5f);
            this.percentLabel.setText((CharSequence)"0%");
            this.mainLabel.setScaleX(1.0f);
            this.mainLabel.setScaleY(1.0f);
            this.mainLabel.setAlpha(1.0f);
            // Invisible and enlarged, so READY can zoom it down into place.
            this.circleContainer.setAlpha(0.0f);
            this.circleContainer.setScaleX(3.0f);
            this.circleContainer.setScaleY(3.0f);
            this.percent = 0.0f;
            // Start angle 0 with fraction 1 redraws the progress arc at full extent immediately.
            this.progressArc.animateStartAngle(0.0f, 0, null);
            this.progressArc.animateArc(0, 1.0f);
            // Stops any spin that is still running from an earlier RUNNING state.
            this.spinArc.clearAnimation();
            if (endAction != null) {
                endAction.run();
            }
        }
        else if (state == UpdateState.READY) {
            this.percent = 0.0f;
            this.progressArc.animateStartAngle(0.0f, 0, null);
            this.progressArc.animateArc(0, 1.0f);
            this.spinArc.clearAnimation();
            // The spin arc is hidden only when the container is still enlarged from INIT or CLOSE;
            // LoadingFadeTask kind 0 shows it again once the zoom ends.
            if (this.circleContainer.getScaleX() > 1.0f) {
                this.spinArc.setAlpha(0.0f);
            }
            this.circleContainer.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(600L).withEndAction(new LoadingFadeTask(this, endAction, 0)).start();
        }
        else if (state == UpdateState.DOWNLOADING) {
            // LoadingFadeTask kind 1 runs after the fade-out, so the text swap is not visible.
            this.mainLabel.animate().alpha(0.0f).setDuration(150L).withEndAction(new LoadingFadeTask(this, endAction,1));
        }
        else if (state == UpdateState.DOWNLOADED) {
            // Sweeps the start angle to 630 over 1 s so the arc shrinks away; ResetArcTask kind 0
            // then resets the arc.
            this.progressArc.animateStartAngle(630.0f, 1000, new ResetArcTask(this, 0));
            this.mainLabel.animate().scaleX(2.0f).scaleY(2.0f).alpha(0.0f).setDuration(1000L).start();
            this.percentLabel.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(1000L).withEndAction(endAction).start();
        }
        else if (state == UpdateState.RUNNING) {
            // Empties the progress arc immediately; later updates through setPercent or
            // UiUpdateTask refill it.
            this.progressArc.animateArc(0, 0.0f);
            // The check keeps repeated RUNNING calls from restarting the rotation.
            if (this.spinArc.getAnimation() == null) {
                // 30000 ms is the time for one full turn; animatePress changes it while the circle
                // is pressed.
                startSpin(this.spinArc, 30000, new LinearInterpolator());
            }
        }
        else if (state == UpdateState.DONE || state == UpdateState.FAILED) {
            this.spinArc.clearAnimation();
            this.mainLabel.setText((CharSequence)this.getResources().getString(R.string.Close).toUpperCase());
            // Grows from nearly zero to full size, swapping places with the percent label, which
            // grows and fades out.
            this.mainLabel.setScaleX(1.0E-6f);
            this.mainLabel.setScaleY(1.0E-6f);
            this.mainLabel.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(1000L).start();
            this.percentLabel.animate().scaleX(2.0f).scaleY(2.0f).alpha(0.0f).setDuration(1000L).withEndAction(endAction).start();
        }
        else if (state == UpdateState.CLOSE) {
            // The reverse of READY: the circle fades out while it scales up to 3x.
            this.circleContainer.animate().alpha(0.0f).scaleX(3.0f).scaleY(3.0f).setDuration(600L).withEndAction(endAction).start();
        }
        // INIT and READY post one StateUpdateTask(3) per title index, after the visual reset
        // above.
        if (state == UpdateState.INIT || state == UpdateState.READY) {
            for (int i = 0; i < this.titles.size(); ++i) {
                this.postStateUpdate(state, i, true, new StateUpdateTask(3));
            }
        }
        else if (state == UpdateState.FAILED) {
            // FAILED fades the error label in and the title list out over 500 ms, on top of the
            // DONE/FAILED animation.
            this.errorLabel.animate().alpha(1.0f).setDuration(500L).start();
            this.titleList.animate().alpha(0.0f).setDuration(500L).start();
        }
    }
    
    public final void setPercent(final float percent) {
        this.percent = percent;
        // Passes animate=false, so UiUpdateTask sets the arc without animating and lets the
        // delegate format the text.
        AppDelegate.getInstance().mainActivity.runOnUiThread(new UiUpdateTask(this, percent, false, 0));
    }
    
    public static void startSpin(final View view, final int duration, final LinearInterpolator interpolator) {
        // Type 1 is RELATIVE_TO_SELF, so the pivot is the view's own centre; a repeat count of -1
        // loops forever, and fillAfter keeps the final transformation.
        final RotateAnimation animation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
        animation.setDuration((long)duration);
        animation.setFillAfter(true);
        animation.setRepeatCount(-1);
        animation.setInterpolator(interpolator);
        view.startAnimation((Animation)animation);
    }
    
    /**
     * Entering RUNNING first resets the arc to empty and starts the spin. If percent has already
     * reached 1, the step runs at once and no animator starts.
     */
    public final void animateProgress(final int duration, final StepRunnable stepRunnable) {
        if (this.state != UpdateState.RUNNING) {
            this.setUpdateState(UpdateState.RUNNING);
        }
        if (this.percent >= 1.0f) {
            if (stepRunnable != null) {
                stepRunnable.run();
            }
        }
        else {
            final ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[] { 0.0f, 1.0f });
            ofFloat.setDuration((long)duration);
            ofFloat.setInterpolator(new LinearInterpolator());
            ofFloat.addUpdateListener((ValueAnimator.AnimatorUpdateListener)new AnimationUpdateListener(10, this));
            // The step runnable goes to AnimatorCallbackListener instead of being run here.
            ofFloat.addListener(new AnimatorCallbackListener(this, 6, stepRunnable));
            ofFloat.start();
        }
    }
    
    public final void animatePress(final boolean b) {
        // Pressing shrinks the circle to 90%, spins the dashed arc faster at 2 s per turn and
        // tints the background; releasing undoes all three.
        final float n = b ? 0.9f : 1.0f;
        int d;
        if (b) {
            d = ColorUtils.setAlphaComponent(-3355444, (int)(255.0f * 0.3f));
        }
        else {
            d = 0;
        }
        this.circleContainer.animate().scaleX(n).scaleY(n).setDuration(200L).withEndAction(new DelayedRunnable(4,null)).start();
        if (this.spinArc.getAnimation() != null) {
            final Animation animation = this.spinArc.getAnimation();
            if (animation instanceof RotateAnimation) {
                animation.setDuration((long)(b ? 2000 : 30000));
            }
        }
        final Drawable background = this.circleContainer.getBackground();
        // Requires the background to still be a GradientDrawable with a solid colour; otherwise
        // the cast fails or requireNonNull throws.
        final ColorStateList color = ((GradientDrawable)this.circleContainer.getBackground()).getColor();
        Objects.requireNonNull(color);
        // The property name "Color" makes ObjectAnimator call setColor on the drawable, animating
        // from its current colour to the target.
        final ObjectAnimator colorAnimator = ObjectAnimator.ofArgb(background, "Color", color.getDefaultColor(), d);
        colorAnimator.setDuration(200L);
        colorAnimator.start();
    }
    
    public final ProgressDelegate getDelegate() {
        return this.delegate;
    }
    
    public final AutoSizeLabel getErrorLabel() {
        return this.errorLabel;
    }

    public final void setDelegate(final ProgressDelegate delegate) {
        this.delegate = delegate;
    }
    
    public final void setTitles(final List<String> titles) {
        this.titles = titles;
        this.titleList.removeAllViews();
        for (int i = 0; i < titles.size(); ++i) {
            // Posts one INIT update per index, in list order, after clearing the old title views.
            this.postStateUpdate(UpdateState.INIT, i, false, null);
        }
    }
    
    public final void setTitlesColor(final int titleColor) {
        // Only stores the colour; no existing view is changed here.
        this.titleColor = titleColor;
    }
    
    public final void setUpdateState(final UpdateState updateState) {
        this.applyState(updateState, null);
    }
}
