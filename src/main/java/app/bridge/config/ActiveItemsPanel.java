/*
 * Builds a list cell from two stacked rounded layers and drives its look from one activation
 * value. init lays down the background layer and calls buildLayout for the front layer: a
 * separator strip and a settings button holding a percentage label and a Lottie icon. It then adds
 * the text labels and applies the inactive state. applyActivation is where state changes: it
 * stores activationState, clears pending delayed tasks and runs animators for the icon, an
 * indicator value, the separator, the label colours and the percentage. The setters change
 * colours, attach a custom view, move the value label or lay a white fade over the background.
 */
package app.bridge.config;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import java.util.ArrayList;

import com.airbnb.lottie.LottieAnimationView;
import app.back.animation.ScaleEndListener;
import androidx.constraintlayout.widget.ConstraintSet;
import app.header.ImagePairLayout;
import app.inputlayout.ForwardTouchListener;
import app.inputlayout.ViewUtils;
import app.loading.UiUpdateTask;
import app.player.AutoSizeLabel;
import app.player.ListItemView;
import app.player.RangeSliderView;
import app.powercontrol.ProfileViewTask;
import app.util.DimensionUtils;

public class ActiveItemsPanel extends ListItemView {

    /**
     * Pixel width of the strip left of the labels; the separator animation also runs between 0 and
     * this value, and labelsHolder is attached to the strip's right edge.
     */
    public static final int LABEL_MARGIN = DimensionUtils.dpToPx(12);
    /**
     * Fixed pixel width given to the background image inside backgroundView.
     */
    public static final int IMAGE_MAX_WIDTH = DimensionUtils.dpToPx(120);

    public ImagePairLayout backgroundView;
    public ConstraintLayout activeItemsHolder, labelsHolder;

    public ImageView backgroundImageView;
    public AutoSizeLabel textLabel2, detailTextLabel, valueLabel;

    public ConstraintLayout settingsButton, separatorContainer;
    public View separator2;

    public ConstraintLayout profileCustomView;

    public CellActionListener delegate;
    public LottieAnimationView settingsButtonAnimationView;

    /**
     * Carries the two-second delayed ProfileViewTask posts; applyActivation clears everything
     * queued on it before scheduling again.
     */
    public Handler activateIndicatorHandler;
    /**
     * Kept between calls so the next applyActivation can start each animator from the current
     * animated value instead of jumping.
     */
    public ValueAnimator indicatorAnimator, separatorAnimator;
    /**
     * Counts the percentage in valueLabel; the previous one is cancelled before a new one is
     * created.
     */
    private ValueAnimator valueLabelAnimator;

    public float parallaxFactor;

    /**
     * Last value passed to applyActivation; it starts at 0, so the first setActivationOption(0)
     * from init sees no change and leaves the Lottie icon alone.
     */
    public int activationState;
    public boolean gradientBackground;
    public ConstraintLayout gradientView;

    /**
     * Colours chosen in applyActivation: inactive for activation 0, active for any other value.
     */
    public int inactiveLabelColor, activeLabelColor;

    public ActiveItemsPanel(Context context) {
        super(context);
    }

    //override

    @Override
    public final void init(String text, int imageId, int labelRes) {
        super.init(text, imageId, labelRes);

        activeLabelColor = Color.BLACK;
        inactiveLabelColor = Color.GRAY;

        // Handler bound to the Looper of the thread that runs init; every delayed post and its
        // removal goes through it.
        activateIndicatorHandler = new Handler();
        setTouchAnimationDisabled(true);

        //background
        backgroundView = new ImagePairLayout(getContext());
        backgroundView.setId(View.generateViewId());

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DimensionUtils.dpToPx(5));
        backgroundView.setBackground(gradientDrawable);
        backgroundView.setClipToOutline(true);

        // Index 0 puts the background beneath activeItemsHolder, which buildLayout adds later with
        // the same insets, so both layers cover the same area.
        getContentView().addView(backgroundView, 0);
        backgroundView.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));

        ConstraintSet constraintSet = new ConstraintSet();
        // ConstraintSet sides here are 1 left, 2 right, 3 top, 4 bottom, with 0 as the parent: 4dp
        // in from top and bottom and 8dp from the sides.
        constraintSet.connect(backgroundView.getId(), 3, 0, 3, DimensionUtils.dpToPx(4));
        constraintSet.connect(backgroundView.getId(), 1, 0, 1, DimensionUtils.dpToPx(8));
        constraintSet.connect(backgroundView.getId(), 4, 0, 4, DimensionUtils.dpToPx(4));
        constraintSet.connect(backgroundView.getId(), 2, 0, 2, DimensionUtils.dpToPx(8));
        constraintSet.applyTo(getContentView());

        backgroundImageView = new ImageView(getContext());
        backgroundImageView.setId(View.generateViewId());
        backgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundView.addView(backgroundImageView);

        // -1 is MATCH_PARENT and 0 MATCH_CONSTRAINT; the height comes from the top and bottom
        // constraints below, and the width is then fixed to IMAGE_MAX_WIDTH.
        backgroundImageView.setLayoutParams(new ConstraintLayout.LayoutParams(-1, 0));

        ConstraintSet constraintSet2 = new ConstraintSet();
        constraintSet2.clone(backgroundView);
        constraintSet2.connect(backgroundImageView.getId(), 3, 0, 3);
        constraintSet2.connect(backgroundImageView.getId(), 4, 0, 4);
        constraintSet2.constrainWidth(backgroundImageView.getId(), IMAGE_MAX_WIDTH);
        constraintSet2.applyTo(backgroundView);

        //items
        buildLayout();

        //labels
        labelsHolder = new ConstraintLayout(getContext());
        labelsHolder.setId(View.generateViewId());
        labelsHolder.setBackgroundColor(Color.TRANSPARENT);
        labelsHolder.setEnabled(false);
        // activeItemsHolder exists only once buildLayout has run, so the labels must be added
        // after that call.
        activeItemsHolder.addView(labelsHolder);
        labelsHolder.setClipToOutline(true);

        ViewUtils.createCenteredConstraints(labelsHolder, activeItemsHolder.getId(), true);

        textLabel2 = new AutoSizeLabel(getContext(), "", inactiveLabelColor, R.font.montserrat_light, 24);
        textLabel2.setId(View.generateViewId());
        labelsHolder.addView(textLabel2);

        // -2 is WRAP_CONTENT, so each label sizes to its text.
        textLabel2.setLayoutParams(new ConstraintLayout.LayoutParams(-2, -2));

        ConstraintSet constraintSetPadding = new ConstraintSet();
        constraintSetPadding.clone(activeItemsHolder);
        // Starts the labels at the right edge of the separator strip; separatorContainer is also
        // created by buildLayout, which is why this block has to follow it.
        constraintSetPadding.connect(labelsHolder.getId(), 1, separatorContainer.getId(), 2);
        constraintSetPadding.applyTo(activeItemsHolder);

        detailTextLabel = new AutoSizeLabel(getContext(), "", inactiveLabelColor, R.font.montserrat_ultra_light, 22);
        detailTextLabel.setId(View.generateViewId());
        labelsHolder.addView(detailTextLabel);

        detailTextLabel.setLayoutParams(new ConstraintLayout.LayoutParams(-2, -2));

        ConstraintSet constraintSet9 = new ConstraintSet();
        constraintSet9.clone(labelsHolder);
        constraintSet9.centerVertically(textLabel2.getId(), 0);
        constraintSet9.connect(textLabel2.getId(), 1, 0, 1, DimensionUtils.dpToPx(8));
        constraintSet9.centerVertically(textLabel2.getId(), 0);
        constraintSet9.connect(detailTextLabel.getId(), 3, 0, 3);
        constraintSet9.connect(detailTextLabel.getId(), 4, 0, 4);
        // A bias of 0.8 places the detail line four fifths of the way down, below the vertically
        // centred title.
        constraintSet9.setVerticalBias(detailTextLabel.getId(), 0.8f);
        constraintSet9.connect(detailTextLabel.getId(), 1, 0, 1, DimensionUtils.dpToPx(8));
        constraintSet9.applyTo(labelsHolder);

        resetLabels();

        // Goes through applyActivation with animation off, so every animator lands on its end
        // value at once. This needs the labels, value label and Lottie view created above, and in
        // SliderActiveItemsPanel also the slider from its buildLayout.
        setActivationOption(0);
        setParallaxFactor(1.2f);

        // setActiveItemsColor can be overridden and paints settingsButton, so it must run after
        // buildLayout.
        setActiveItemsColor(AppDelegate.getInstance().appColor);

    }

    /**
     * Queues ProfileViewTask kind 3 for two seconds later, asks the delegate to highlight this
     * cell and scales the settings icon back to full size over 300 ms. A non-null delegate must be
     * a ProfileListFragment, or the cast throws ClassCastException.
     */
    public final void playShowAnimation() {
        activateIndicatorHandler.postDelayed(new ProfileViewTask(this, 3), 2000);
        if (delegate != null) ((ProfileListFragment) delegate).highlightItem(this, true);
        settingsButtonAnimationView.animate()
                .scaleX(1)
                .scaleY(1)
                .setDuration(300)
                .start();
    }

    public final void setActivationOptionAnimated() {
        // Animated switch to activation 2 with a value target of 0.
        applyActivation(2, 0, true);
    }

    /**
     * Builds the front layer inside the content view. Any earlier holder is removed first, so a
     * second call replaces the layer instead of stacking another. Subclasses override this to add
     * children after calling super.
     */
    public void buildLayout() {

        if (activeItemsHolder != null) {
            getContentView().removeView(activeItemsHolder);
        }

        activeItemsHolder = new ConstraintLayout(getContext());
        activeItemsHolder.setId(View.generateViewId());
        activeItemsHolder.setClipToOutline(true);

        GradientDrawable gradientDrawable3 = new GradientDrawable();
        gradientDrawable3.setCornerRadius(DimensionUtils.dpToPx(5));
        activeItemsHolder.setBackground(gradientDrawable3);

        getContentView().addView(activeItemsHolder);
        activeItemsHolder.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));

        ConstraintSet constraintSet5 = new ConstraintSet();
        constraintSet5.clone(getContentView());
        constraintSet5.connect(activeItemsHolder.getId(), 3, 0, 3, DimensionUtils.dpToPx(4));
        constraintSet5.connect(activeItemsHolder.getId(), 1, 0, 1, DimensionUtils.dpToPx(8));
        constraintSet5.connect(activeItemsHolder.getId(), 4, 0, 4, DimensionUtils.dpToPx(4));
        constraintSet5.connect(activeItemsHolder.getId(), 2, 0, 2, DimensionUtils.dpToPx(8));
        constraintSet5.applyTo(getContentView());

        //separator
        separatorContainer = new ConstraintLayout(getContext());
        separatorContainer.setId(View.generateViewId());
        separatorContainer.setBackgroundColor(Color.TRANSPARENT);
        activeItemsHolder.addView(separatorContainer);

        // Height -1 fills the holder; the width of 0 is replaced by the fixed LABEL_MARGIN set
        // below.
        separatorContainer.setLayoutParams(new ConstraintLayout.LayoutParams(0, -1));

        ConstraintSet constraintSet3 = new ConstraintSet();
        constraintSet3.clone(activeItemsHolder);
        constraintSet3.constrainWidth(separatorContainer.getId(), LABEL_MARGIN);
        constraintSet3.connect(separatorContainer.getId(), 1, activeItemsHolder.getId(), 1);
        constraintSet3.applyTo(activeItemsHolder);

        separator2 = new View(getContext());
        separator2.setId(View.generateViewId());
        separator2.setBackgroundColor(Color.WHITE);
        separatorContainer.addView(separator2);

        separator2.setLayoutParams(new ConstraintLayout.LayoutParams(DimensionUtils.dpToPx(4), 0));

        ConstraintSet constraintSet4 = new ConstraintSet();
        constraintSet4.clone(separatorContainer);
        constraintSet4.connect(separator2.getId(), 3, 0, 3);
        constraintSet4.connect(separator2.getId(), 4, 0, 4);
        // The bar is 4dp wide and 85% of the strip's height, centred vertically and flush with the
        // strip's right edge.
        constraintSet4.constrainPercentHeight(separator2.getId(), 0.85f);
        constraintSet4.connect(separator2.getId(), 2, separatorContainer.getId(), 2);
        constraintSet4.applyTo(separatorContainer);

        GradientDrawable gradientDrawable4 = new GradientDrawable();
        gradientDrawable4.setColor(Color.WHITE);
        gradientDrawable4.setCornerRadius(DimensionUtils.dpToPx(2));
        separator2.setBackground(gradientDrawable4);

        //settingsButton

        settingsButton = new ConstraintLayout(getContext());
        settingsButton.setId(View.generateViewId());

        activeItemsHolder.addView(settingsButton);
        settingsButton.setLayoutParams(new ConstraintLayout.LayoutParams(0, -1));

        ConstraintSet constraintSet6 = new ConstraintSet();
        constraintSet6.clone(activeItemsHolder);
        constraintSet6.connect(settingsButton.getId(), 2, 0, 2);
        // Width is a fifth of the display width, e.g. 216 px on a 1080 px wide screen, whatever
        // the cell's own width.
        constraintSet6.constrainWidth(settingsButton.getId(), (int) (AppDelegate.getDisplaySize().x * 0.2f));
        constraintSet6.applyTo(activeItemsHolder);

        settingsButton.setOnTouchListener(new ForwardTouchListener(13, this));

        valueLabel = new AutoSizeLabel(getContext(), "", Color.WHITE, R.font.montserrat_ultra_light, 22);
        valueLabel.setId(View.generateViewId());
        // Monospace replaces the font passed above and gives every digit the same width while the
        // percentage changes.
        valueLabel.setTypeface(Typeface.MONOSPACE);
        settingsButton.addView(valueLabel);

        // Seed text that applyActivation parses; the label must stay in the form of a number plus
        // '%', or Integer.parseInt there fails.
        valueLabel.setText("0%");
        valueLabel.setLayoutParams(new ConstraintLayout.LayoutParams(-1, 0));

        ConstraintSet constraintSet7 = new ConstraintSet();
        constraintSet7.clone(settingsButton);
        constraintSet7.connect(valueLabel.getId(), 3, settingsButton.getId(), 3);
        // The value label takes the top 30% of the button, and the Lottie view below fills the
        // rest down to the bottom.
        constraintSet7.constrainPercentHeight(valueLabel.getId(), 0.3f);
        constraintSet7.applyTo(settingsButton);

        settingsButtonAnimationView = new LottieAnimationView(getContext());
        settingsButtonAnimationView.setId(View.generateViewId());
        settingsButton.addView(settingsButtonAnimationView);
        settingsButtonAnimationView.setBackgroundColor(Color.TRANSPARENT);

        settingsButtonAnimationView.setAnimation(R.raw.settings_volume);
        // Positive speed plays forward; applyActivation flips its sign to choose the direction.
        settingsButtonAnimationView.setSpeed(2.5f);
        settingsButtonAnimationView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        settingsButtonAnimationView.setLayoutParams(new ConstraintLayout.LayoutParams(-1, 0));

        ConstraintSet constraintSet8 = new ConstraintSet();
        constraintSet8.clone(settingsButton);
        constraintSet8.connect(settingsButtonAnimationView.getId(), 3, valueLabel.getId(), 4);
        constraintSet8.connect(settingsButtonAnimationView.getId(), 4, settingsButton.getId(), 4);
        constraintSet8.applyTo(settingsButton);
    }

    //get

    public Handler getActivateIndicatorHandler() {
        return activateIndicatorHandler;
    }

    public ConstraintLayout getActiveItemsHolder() {
        return activeItemsHolder;
    }

    public ImageView getBackgroundImageView() {
        return backgroundImageView;
    }

    public ImagePairLayout getBackgroundView() {
        return backgroundView;
    }

    public AutoSizeLabel getDetailTextLabel() {
        return detailTextLabel;
    }

    public boolean getGradientBackground() {
        return gradientBackground;
    }

    public float getParallaxFactor() {
        return parallaxFactor;
    }

    public ConstraintLayout getProfileCustomView() {
        return profileCustomView;
    }

    public ConstraintLayout getSettingsButton() {
        return settingsButton;
    }

    public LottieAnimationView getSettingsButtonAnimationView() {
        return settingsButtonAnimationView;
    }

    /**
     * Returns textLabel2, so base-class code that asks for the text label gets this cell's title.
     */
    @Override
    public AutoSizeLabel getTextLabel() {
        return textLabel2;
    }

    public AutoSizeLabel getValueLabel() {
        return valueLabel;
    }

    /**
     * Moves the cell to a new activation value. The animators run 400 ms when animated is true;
     * otherwise they get 0 ms and land on their end values at once. Each animator starts from the
     * value currently on screen, so a call made during a transition continues from where things
     * are. When AppDelegate.hasFlag(activation, 1) is false, the indicator heads to 1, the
     * percentage to 0 and the icon plays back to frame 0.
     */
    public void applyActivation(int activation, int valueTo, boolean animated) {

        int old = activationState;
        activationState = activation;

        // Drops any ProfileViewTask still waiting from playShowAnimation or an earlier call, so a
        // stale task cannot fire after the state has changed.
        activateIndicatorHandler.removeCallbacksAndMessages(null);

        int duration = animated ? 400 : 0;

        boolean differs = false;

        if (activation != old) {
            // Limits the Lottie icon to the first 28% of its animation; progress 0 and 0.28 are
            // the two end frames used below.
            settingsButtonAnimationView.setMinAndMaxProgress(0, 0.28f);
            differs = true;
        }

        if (differs) {

            // backFrames is true when flag 1 is absent; the icon then has to run towards progress
            // 0 instead of 0.28.
            boolean backFrames = !AppDelegate.hasFlag(activation, 1);

            // Reverses only when the sign of the speed disagrees with the wanted direction, so
            // repeated calls do not flip it back and forth.
            if (
                    (
                            backFrames && settingsButtonAnimationView.getSpeed() > 0
                    ) || (
                            !backFrames && settingsButtonAnimationView.getSpeed() < 0
                    )
            ) {
                settingsButtonAnimationView.reverseAnimationSpeed();
            }

            settingsButtonAnimationView.cancelAnimation();
            if (animated) {
                settingsButtonAnimationView.playAnimation();
            } else {
                // Without animation the icon jumps straight to its end frame.
                settingsButtonAnimationView.setProgress(backFrames ? 0 : 0.28f);
            }
        }

        if (indicatorAnimator != null && indicatorAnimator.isRunning()) {
            indicatorAnimator.cancel();
        }

        // The old animator is read after cancel, which leaves its value where it stopped; on the
        // first call there is none and the start is 0.
        ValueAnimator animator = indicatorAnimator;

        indicatorAnimator = ValueAnimator.ofFloat(
                animator != null ? (float) animator.getAnimatedValue() : 0,
                AppDelegate.hasFlag(activation, 1) ? 0 : 1
        );

        if (AppDelegate.hasFlag(activation, 1)) {
            // With flag 1 set, ProfileViewTask kind 1 runs two seconds later unless another
            // applyActivation clears the handler first.
            activateIndicatorHandler.postDelayed(new ProfileViewTask(this, 1), 2000);
        }

        indicatorAnimator.addUpdateListener(
                new PanelAnimationListener(this, 0)
        );

        indicatorAnimator.setDuration(duration);
        indicatorAnimator.start();

        //separator

        if (separatorAnimator != null && separatorAnimator.isRunning()) {
            separatorAnimator.cancel();
        }

        animator = separatorAnimator;

        // Target is 0 when flag 2 is set, otherwise LABEL_MARGIN in pixels.
        separatorAnimator = ValueAnimator.ofFloat(
                animator != null ? (float) animator.getAnimatedValue() : 0,
                AppDelegate.hasFlag(activation, 2) ? 0 : LABEL_MARGIN
        );

        separatorAnimator.addUpdateListener(
                new PanelAnimationListener(this, 1)
        );

        separatorAnimator.setDuration(duration);

        // ScaleEndListener receives the activation and the animated flag for the end of the
        // separator animation.
        separatorAnimator.addListener(
                new ScaleEndListener(this, activation, animated)
        );

        separatorAnimator.start();

        // Any non-zero activation counts as active for label colour.
        int color = activation == 0 ? inactiveLabelColor : activeLabelColor;

        ObjectAnimator animator22 = ObjectAnimator.ofInt(
                getTextLabel(),
                "textColor",
                getTextLabel().getCurrentTextColor(),
                color
        );

        animator22.setDuration(duration);
        // ArgbEvaluator blends each colour channel separately; plain integer interpolation would
        // pass through unrelated colours.
        animator22.setEvaluator(new ArgbEvaluator());
        // Auto-cancel stops an earlier textColor animator on the same label, so rapid calls do not
        // compete.
        animator22.setAutoCancel(true);
        animator22.start();

        ObjectAnimator detailTextAnimator = ObjectAnimator.ofInt(
                getDetailTextLabel(),
                "textColor",
                getDetailTextLabel().getCurrentTextColor(),
                color
        );

        detailTextAnimator.setDuration(duration);
        detailTextAnimator.setEvaluator(new ArgbEvaluator());
        detailTextAnimator.setAutoCancel(true);
        detailTextAnimator.start();

        //value

        int valueToInt = !AppDelegate.hasFlag(activation, 1) ? 0 : valueTo;

        // The percentage target is valueTo only when flag 1 is set, and 0 otherwise; the count
        // starts from the number now shown, e.g. from '40%' down to 0.
        if (valueLabelAnimator != null) valueLabelAnimator.cancel();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(Integer.parseInt(valueLabel.getText().toString().replace("%", "")), valueToInt);
        valueLabelAnimator = valueAnimator;
        valueAnimator.addUpdateListener(new PanelAnimationListener(this, 2));

        valueAnimator.setDuration(animated ? duration : 0);
        valueAnimator.start();
    }

    /**
     * Fades the front layer's children out when edit is true and back in when it is false, except
     * labelsHolder, which keeps its alpha. RangeSliderView children are skipped on the way back
     * in, so their visibility stays under applyActivation. Does nothing before buildLayout has
     * created the holder; runnable is not used here.
     */
    @Override
    public final void applyEditing(androidx.activity.r_2 runnable, boolean edit, boolean animated) {

        if (activeItemsHolder == null) return;

        ArrayList<View> children = ViewUtils.getChildrenList(activeItemsHolder);

        for (View child : children) {

            if (edit || !(child instanceof RangeSliderView)) {
                if (!child.equals(labelsHolder)) {
                    child.animate().alpha(edit ? 0 : 1).setDuration(animated ? 400 : 0).start();
                }
            }
        }
    }

    /**
     * Returns the labels to the inactive look without animation: separator hidden, cell background
     * transparent, title opaque at normal scale and both labels in inactiveLabelColor.
     */
    public final void resetLabels() {

        getSeparator().setVisibility(View.INVISIBLE);
        setBackgroundColor(Color.TRANSPARENT);

        getTextLabel().setAlpha(1);
        getTextLabel().setTextColor(inactiveLabelColor);
        getDetailTextLabel().setTextColor(inactiveLabelColor);

        getTextLabel().setScaleX(1);
        getTextLabel().setScaleY(1);
    }

    //set

    public void setActivationOption(int activationOption) {
        // Applies a state without animation and with a value target of 0.
        applyActivation(activationOption, 0, false);
    }

    public void setActiveItemsColor(int color) {
        settingsButton.setBackgroundColor(color);
    }

    public void setActiveLabelColor(int color) {
        // Unlike setInactiveLabelColor, this only stores the colour; it takes effect on the next
        // applyActivation.
        activeLabelColor = color;
    }

    public void setDelegate(CellActionListener delegate) {
        this.delegate = delegate;
    }

    /**
     * true builds a white-to-transparent fade over the left 40% of backgroundView, on top of the
     * image; false detaches the current fade view if there is one.
     */
    public void setGradientBackground(boolean gradientBackground) {

        this.gradientBackground = gradientBackground;

        if (!gradientBackground) {
            if (gradientView != null) {
                ((ViewGroup) gradientView.getParent()).removeView(gradientView);
            }
        } else {
            gradientView = new ConstraintLayout(getContext());
            gradientView.setId(View.generateViewId());
            backgroundView.addView(gradientView);

            gradientView.setLayoutParams(new ConstraintLayout.LayoutParams(0, -1));

            ConstraintSet csb = new ConstraintSet();
            csb.clone(backgroundView);
            csb.connect(gradientView.getId(), 1, 0, 1);
            csb.constrainPercentWidth(gradientView.getId(), 0.4f);
            csb.applyTo(backgroundView);

            gradientView.setBackground(new GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            new int[] {Color.WHITE, 0xCCFFFFFF, 0x99FFFFFF, 0x00FFFFFF}
                    )
            );
        }
    }

    public void setInactiveLabelColor(int inactiveLabelColor) {
        this.inactiveLabelColor = inactiveLabelColor;
        // Re-applies the current state without animation so the labels take the new colour at
        // once; this also clears handler tasks and restarts the other animators.
        setActivationOption(activationState);
    }

    public void setParallaxFactor(float parallaxFactor) {
        this.parallaxFactor = parallaxFactor;
        // The UiUpdateTask is posted on the image view to run 10 ms later, not run at once.
        backgroundImageView.postDelayed(new UiUpdateTask(this, parallaxFactor, false, 1), 10);
    }

    /**
     * Replaces the optional square view at the right of the front layer; passing null only removes
     * the old one.
     */
    public void setProfileCustomView(ConstraintLayout customView) {

        if (profileCustomView != null) {
            activeItemsHolder.removeView(profileCustomView);
        }

        profileCustomView = customView;

        if (profileCustomView == null) return;

        profileCustomView.setId(View.generateViewId());
        profileCustomView.setBackgroundColor(Color.TRANSPARENT);
        // Inserted just after labelsHolder in child order, so it draws over the labels.
        activeItemsHolder.addView(profileCustomView, activeItemsHolder.indexOfChild(labelsHolder) + 1);

        profileCustomView.setLayoutParams(new ConstraintLayout.LayoutParams(0, -1));

        ConstraintSet csb = new ConstraintSet();
        csb.clone(activeItemsHolder);
        csb.connect(profileCustomView.getId(), 2, activeItemsHolder.getId(), 2);
        // Full height plus a 1:1 ratio makes the width equal to the holder's height.
        csb.setDimensionRatio(profileCustomView.getId(), "1:1");
        csb.applyTo(activeItemsHolder);
    }

    /**
     * true pins the value label's top to the button's top; false pins its bottom to the button's
     * top, lifting it just above the button. The Lottie view hangs from the label's bottom, so it
     * moves with the label.
     */
    public void setValueLabelState(boolean top) {

        ConstraintSet csb = new ConstraintSet();
        csb.clone(settingsButton);
        // Both vertical anchors are cleared first, so the old one cannot remain next to the new
        // one.
        csb.clear(valueLabel.getId(), 3);

        csb.clear(valueLabel.getId(), 4);

        csb.connect(valueLabel.getId(), top ? 3 : 4, settingsButton.getId(), 3);

        csb.applyTo(settingsButton);
    }
}
