/*
 * Base panel that moves between a small switch-button square and a full-size page, with a save bar
 * of Close, Discard and Save labels above the navigation bar. The constructor sizes
 * backgroundLayout to the available screen size. buildLayout then creates the switch frame, the
 * save bar and its buttons. changeViewState drives the size through animateOpen or animateClose
 * and passes each one a ViewStateTransition. Subclasses must supply onSwitchAnimationStart and may
 * override onOpened, onClosed and isSwitchable.
 */
package app.player;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import androidx.appcompat.widget.m2_2;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.animation.AnimatorCallbackListener;
import androidx.transition.TransitionManager;
import app.inputlayout.ForwardTouchListener;
import app.inputlayout.ViewUtils;
import androidx.constraintlayout.widget.ConstraintSet;
import app.animation.VisibilityAnimatorListener;
import app.ui.layout.DeferredLayoutTask;
import app.util.DimensionUtils;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

public abstract class ExpandablePanel extends ConstraintLayout {

    /**
     * Static, so it is shared by every panel and recomputed by each constructor from the
     * navigation bar height.
     */
    public static float defaultVerticalBias = 0.8F;

    public View dimView;
    public ValueAnimator animator;
    public ImageView logoView;
    public ConstraintLayout saveBar;
    public ConstraintLayout buttonBar;
    public ConstraintLayout switchFrame;
    public AutoSizeLabel closeButton;
    public AutoSizeLabel saveButton;
    public AutoSizeLabel discardButton;

    public PanelDelegate delegate;
    public boolean saveButtonState;
    public float cornerRadius;

    public ConstraintLayout.LayoutParams switchButtonFrameOpen;
    public ConstraintLayout.LayoutParams switchButtonFrameClosed;
    public boolean hideSwitchButton;

    public boolean touchEnabled;

    /**
     * Vertical bias of the closed switch frame; it is set in buildLayout and is 0 before that.
     */
    public float baseScale = 0F;

    public abstract void onSwitchAnimationStart();

    public boolean isSwitchable() {
        return true;
    }

    public final ConstraintLayout.LayoutParams rootLayout;
    public ViewState viewState;

    public final ConstraintLayout backgroundLayout;

    public ExpandablePanel(Context context) {
        super(context);

        setClickable(true);
        setFocusable(true);
        setAlpha(0F);

        setOutlineProvider(ViewOutlineProvider.BACKGROUND);

        setClipToOutline(true);

        Point size = AppDelegate.getInstance().getAvailableSize(false);

        int navigationHeight = AppDelegate.getInstance().getNavigationBarHeight();
        // E.g. a 126 px navigation bar over a 2100 px high area gives 0.06, so the bias becomes
        // 0.8 - 0.06 / 3.5, about 0.783.
        float factorH = (float) navigationHeight / size.y;

        // moves the panel up by a share of the navigation bar height
        defaultVerticalBias = 0.8F - (factorH / 3.5F);

        backgroundLayout = new ConstraintLayout(getContext());
        backgroundLayout.setId(generateViewId());
        addView(backgroundLayout);

        // The background layout takes the full available size; the four parent constraints centre
        // it horizontally, and the bias places it vertically.
        rootLayout = new ConstraintLayout.LayoutParams(size.x, size.y);
        rootLayout.topToTop = 0;
        rootLayout.startToStart = 0;
        rootLayout.bottomToBottom = 0;
        rootLayout.endToEnd = 0;
        rootLayout.verticalBias = defaultVerticalBias;
        backgroundLayout.setLayoutParams(rootLayout);

        hideSwitchButton = false;

        // Must run after rootLayout is set, because buildLayout reads its height. Since it runs
        // inside this constructor, a subclass override runs before that subclass's own fields are
        // initialised.
        buildLayout();
    }

    public void buildLayout() {

        viewState = ViewState.ViewStateOpen;

        applyBackground();

        // The open switch button is a square 17% of the root height; e.g. a root height of 2000
        // gives 340 px.
        int w = (int) (rootLayout.height * 0.17F);

        switchButtonFrameOpen = new ConstraintLayout.LayoutParams(0, 0);
        switchButtonFrameOpen.topToTop = 0;
        switchButtonFrameOpen.leftToLeft = 0;
        switchButtonFrameOpen.bottomToBottom = 0;
        switchButtonFrameOpen.rightToRight = 0;

        switchButtonFrameOpen.verticalBias = defaultVerticalBias;
        switchButtonFrameOpen.width = w;
        switchButtonFrameOpen.height = w;

        int defaultWidth = 80;
        float maxWidth = AppDelegate.getInstance().getTabBarHeight() * 1.25F;
        // The closed button is 80 dp, capped at 1.25 tab bar heights; e.g. 210 px for 80 dp and a
        // 150 px tab bar give min(210, 187.5), cast to 187.
        int cw = (int) Math.min(DimensionUtils.dpToPx(defaultWidth), maxWidth);

        switchButtonFrameClosed = new ConstraintLayout.LayoutParams(0, 0);
        switchButtonFrameClosed.topToTop = 0;
        switchButtonFrameClosed.leftToLeft = 0;
        switchButtonFrameClosed.bottomToBottom = 0;
        switchButtonFrameClosed.rightToRight = 0;

        float factor = 0.15F;
        int tabBarHeight = AppDelegate.getInstance().getTabBarHeight();
        int bottomMargin = AppDelegate.getInstance().getNavigationBarHeight();

        // Leaves room below the closed button for 15% of the tab bar plus the navigation bar. E.g.
        // a 150 px tab bar, a 126 px navigation bar and a root height of 2000 give 148.5 / 2000,
        // about 0.074, so baseScale is about 0.926.
        float offset = ((float) tabBarHeight * factor + bottomMargin) / rootLayout.height;
        baseScale = 1F - offset;
        switchButtonFrameClosed.verticalBias = baseScale;
        switchButtonFrameClosed.width = cw;
        switchButtonFrameClosed.height = cw;

        switchFrame = new ConstraintLayout(getContext());
        switchFrame.setLayoutParams(switchButtonFrameOpen);
        addView(switchFrame);

        logoView = new ImageView(getContext());
        logoView.setId(generateViewId());
        logoView.setImageResource(R.drawable.logo_switch_disable);
        ConstraintLayout.LayoutParams logoImageViewLayout = new ConstraintLayout.LayoutParams(-1, -1);
        logoView.setLayoutParams(logoImageViewLayout);

        switchFrame.addView(logoView);
        switchFrame.setOnTouchListener(new ForwardTouchListener(7, this));

        saveBar = new ConstraintLayout(getContext());
        saveBar.setId(generateViewId());
        saveBar.setBackgroundColor(Color.TRANSPARENT);

        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
        saveBar.setLayoutParams(layoutParams);
        backgroundLayout.addView(saveBar);

        ConstraintSet saveBarConstraint = new ConstraintSet();
        saveBarConstraint.clone(backgroundLayout);
        // Side 1 is LEFT, 2 is RIGHT and 4 is BOTTOM. The bar spans the width, sits on the bottom
        // lifted by the navigation bar height, and is one tab bar high.
        saveBarConstraint.connect(saveBar.getId(), 1, 0, 1);
        saveBarConstraint.connect(saveBar.getId(), 4, 0, 4, AppDelegate.getInstance().getNavigationBarHeight());
        saveBarConstraint.connect(saveBar.getId(), 2, 0, 2);
        saveBarConstraint.constrainHeight(saveBar.getId(), AppDelegate.getInstance().getTabBarHeight());
        saveBarConstraint.applyTo(backgroundLayout);

        buttonBar = new ConstraintLayout(getContext());
        buttonBar.setId(generateViewId());
        saveBar.addView(buttonBar);
        ViewUtils.createCenteredConstraints(buttonBar, 0, true);

        View separator = new View(getContext());
        separator.setId(View.generateViewId());
        separator.setBackgroundColor(Color.DKGRAY);
        // Alpha 178 of 255 is about 70% opacity and is applied to the background drawable, not to
        // the view.
        separator.getBackground().setAlpha(178);
        separator.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        buttonBar.addView(separator);

        ConstraintSet separatorConstraints = new ConstraintSet();
        separatorConstraints.clone(buttonBar);
        // Width 0 with left and right constraints stretches the separator across the top of the
        // bar, and the height below fixes it at 1 dp.
        separatorConstraints.connect(separator.getId(), 3, 0, 3);
        separatorConstraints.connect(separator.getId(), 1, 0, 1);
        separatorConstraints.connect(separator.getId(), 2, 0, 2);
        separatorConstraints.constrainHeight(separator.getId(), DimensionUtils.dpToPx(1));
        separatorConstraints.applyTo(buttonBar);

        closeButton = new AutoSizeLabel(getContext(),
                                        getResources().getString(R.string.Close).toUpperCase(),
                                        Color.BLACK,
                                        R.font.montserrat_ultra_light, 24);
        closeButton.setId(generateViewId());
        closeButton.setSingleLine();
        // The three labels share one click listener class, told apart by index: 0 for Close, 1 for
        // Discard and 2 for Save.
        closeButton.setOnClickListener(new ToolbarClickListener(this, 0));
        // Close fills the whole bar, while Discard and Save each take half of it.
        // setSaveButtonVisible switches between the two sets, so they never show at once.
        closeButton.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
        buttonBar.addView(closeButton);

        discardButton = new AutoSizeLabel(getContext(),
                                          getResources().getString(R.string.Discard).toUpperCase(),
                                          Color.RED, R.font.montserrat_ultra_light, 24);
        discardButton.setId(generateViewId());
        discardButton.setOnClickListener(new ToolbarClickListener(this, 1));
        discardButton.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        buttonBar.addView(discardButton);

        ConstraintSet discardButtonConstraints = new ConstraintSet();
        discardButtonConstraints.clone(buttonBar);
        discardButtonConstraints.connect(discardButton.getId(), 3, 0, 3);
        discardButtonConstraints.connect(discardButton.getId(), 1, 0, 1);
        discardButtonConstraints.connect(discardButton.getId(), 4, 0, 4);
        // Discard is pinned to the top, left and bottom and takes the left half of the bar.
        discardButtonConstraints.constrainPercentWidth(discardButton.getId(), 0.5F);
        discardButtonConstraints.applyTo(buttonBar);

        dimView = new View(getContext());
        dimView.setId(generateViewId());
        dimView.setBackgroundColor(Color.DKGRAY);
        dimView.getBackground().setAlpha(178);
        dimView.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        buttonBar.addView(dimView);

        // Makes dimView a 1 dp wide vertical line, 80% of the bar's height, centred between
        // Discard and Save.
        ConstraintSet dimConstraints = new ConstraintSet();
        dimConstraints.clone(buttonBar);
        dimConstraints.connect(dimView.getId(), 3, 0, 3);
        dimConstraints.connect(dimView.getId(), 4, 0, 4);
        dimConstraints.connect(dimView.getId(), ConstraintSet.START, 0, ConstraintSet.START);
        dimConstraints.connect(dimView.getId(), ConstraintSet.END, 0, ConstraintSet.END);
        dimConstraints.constrainWidth(dimView.getId(), DimensionUtils.dpToPx(1));
        dimConstraints.constrainPercentHeight(dimView.getId(), 0.8F);
        dimConstraints.applyTo(buttonBar);

        saveButton = new AutoSizeLabel(getContext(),
                                       getResources().getString(R.string.Save).toUpperCase(),
                                       Color.BLACK, R.font.montserrat_ultra_light, 24);
        saveButton.setId(generateViewId());
        saveButton.setOnClickListener(new ToolbarClickListener(this, 2));
        saveButton.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        buttonBar.addView(saveButton);

        ConstraintSet saveButtonConstraints = new ConstraintSet();
        saveButtonConstraints.clone(buttonBar);
        saveButtonConstraints.connect(saveButton.getId(), 3, 0, 3);
        saveButtonConstraints.connect(saveButton.getId(), 4, 0, 4);
        saveButtonConstraints.connect(saveButton.getId(), 2, 0, 2);
        // Save mirrors Discard on the right half.
        saveButtonConstraints.constrainPercentWidth(saveButton.getId(), 0.5F);
        saveButtonConstraints.applyTo(buttonBar);

        // Starting at true keeps the equality check in setSaveButtonVisible from skipping the call
        // below. That call hides Save, Discard and the divider and shows Close.
        saveButtonState = true;
        setSaveButtonState(false);

        enableTouch();

        // The switch frame starts fully transparent.
        switchFrame.setAlpha(0F);
        switchFrame.getViewTreeObserver().addOnGlobalLayoutListener(new DeferredLayoutTask(5, this));
    }

    /**
     * Instance initialisers run before the constructor body, so this listener already exists when
     * buildLayout calls enableTouch from the constructor.
     */
    public final m2_2 touchListener = new m2_2(2, this);

    public void enableTouch() {
        touchEnabled = true;
        backgroundLayout.setOnTouchListener(touchListener);
    }

    public void dismissSaveButtons() {
        setSaveButtonVisible(false, true);
    }

    public void applyBackground() {
        setBackgroundColor(Color.WHITE);
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{Color.WHITE, 0xFFC2C2C2});
        background.setCornerRadius(0F);
        backgroundLayout.setBackground(background);

        background = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{Color.WHITE, Color.WHITE});
        background.setCornerRadius(0F);
        setBackground(background);
    }

    /**
     * Sizes the panel for progress sz, from the open switch-button square at 0 to the full root
     * size at 1; e.g. a root width of 1080, a button of 340 and sz 0.5 give a width of 710. It
     * then animates a ValueAnimator towards sz, and ExpandAnimUpdater applies each frame to
     * animParams.
     */
    public final void animateOpen(float sz, boolean animated, ViewStateTransition runnable) {
        ConstraintLayout.LayoutParams animParams = new ConstraintLayout.LayoutParams(0, 0);
        animParams.leftToLeft = 0;
        animParams.topToTop = 0;
        animParams.rightToRight = 0;
        animParams.bottomToBottom = 0;
        animParams.verticalBias = defaultVerticalBias;

        int w = switchButtonFrameOpen.width;
        float diff = rootLayout.width - w;
        animParams.width = (int) (w + diff * sz);

        int h = switchButtonFrameOpen.height;
        diff = rootLayout.height - h;
        animParams.height =  (int) (h + diff * sz);

        setLayoutParams(animParams);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(switchButtonFrameOpen.width, switchButtonFrameOpen.height);
        params.topToTop = 0;
        params.leftToLeft = 0;
        params.bottomToBottom = 0;
        params.rightToRight = 0;
        params.verticalBias = defaultVerticalBias;
        // Resets the switch frame to the open square, centred with the same bias as the panel.
        switchFrame.setLayoutParams(params);

        if(animated)
            ViewUtils.beginFadeTransition(this, 300, null);

        // A running animator is cancelled first. Its last animated value becomes the new start, so
        // a reversed animation continues from where it stopped; with no earlier animator it starts
        // at 0.
        if(animator != null && animator.isRunning())
            animator.cancel();

        animator = ValueAnimator.ofFloat(animator != null ? (float) animator.getAnimatedValue() : 0F, sz);
        // When not animated the duration is 0, but the same update and end listeners are still
        // attached.
        animator.setDuration(animated ? 300 : 0);
        animator.addUpdateListener(new ExpandAnimUpdater(this, animParams, 0));
        animator.addListener(new AnimatorCallbackListener(this, 3, runnable));
        animator.start();
    }

    /**
     * Sizes the panel for progress sz, from the closed button at 0 to the open button at 1. The
     * bias moves from baseScale to defaultVerticalBias; e.g. 0.926 and 0.783 at sz 0.5 give
     * 0.8545. No ValueAnimator is used: the fade transition's end runs the callback, and without
     * animation the callback runs at once.
     */
    public final void animateClose(float sz, boolean animated, ViewStateTransition runnable) {
        ConstraintLayout.LayoutParams animParams = new ConstraintLayout.LayoutParams(0, 0);
        animParams.topToTop = 0;
        animParams.leftToLeft = 0;
        animParams.bottomToBottom = 0;
        animParams.rightToRight = 0;
        animParams.verticalBias = baseScale - (baseScale - defaultVerticalBias) * sz;

        int w = switchButtonFrameClosed.width;
        float diff = switchButtonFrameOpen.width - w;
        animParams.width  = (int) (w + diff * sz);

        int h = switchButtonFrameClosed.height;
        diff = switchButtonFrameOpen.height - h;
        animParams.height = (int) (h + diff * sz);

        setLayoutParams(animParams);
        // The switch frame gets plain params with no constraints, matching the panel's new size.
        switchFrame.setLayoutParams(new ConstraintLayout.LayoutParams(animParams.width, animParams.height));

        if(animated)
            ViewUtils.beginFadeTransition(this, 250, runnable);
        else if(runnable != null)
            runnable.run();
    }

    public ConstraintLayout.LayoutParams getSwitchButtonFrameOpen() {
        return switchButtonFrameOpen;
    }

    public void onOpened() {
    }

    public void onClosed() {
    }

    public void setDelegate(PanelDelegate callback) {
        delegate = callback;
    }

    public ConstraintLayout.LayoutParams getRootViewLayout() {
        return rootLayout;
    }

    /**
     * Animated, unlike setViewState.
     */
    public void close() {
        changeViewState(ViewState.ViewStateClose, true);
    }

    public void setSaveButtonState(boolean visible) {
        setSaveButtonVisible(visible, false);
    }

    /**
     * Returns early when the state is unchanged. Without animation, visibility 4 is INVISIBLE and
     * 0 is VISIBLE, which swaps Close against Save, Discard and the divider. With animation, the
     * bar's bottom margin goes from its current value to minus the tab bar height, which puts the
     * bar's top at the background layout's bottom edge. VisibilityAnimatorListener is given the
     * target state.
     */
    public final void setSaveButtonVisible(boolean visible, boolean animated) {
        if(saveButtonState == visible)
            return;

        saveButtonState = visible;

        if(!animated) {
            closeButton.setVisibility(visible ? 4 : 0);
            saveButton.setVisibility(visible ? 0 : 4);
            discardButton.setVisibility(visible ? 0 : 4);
            dimView.setVisibility(visible ? 0 : 4);
            return;
        }

        // Assumes the save bar's layout params are ConstraintLayout.LayoutParams.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) saveBar.getLayoutParams();

        ValueAnimator animator = ValueAnimator.ofInt(params.bottomMargin,
                                                     -AppDelegate.getInstance().getTabBarHeight());
        animator.setDuration(300);
        animator.addUpdateListener(new ExpandAnimUpdater(this, params, 1));
        animator.addListener(new VisibilityAnimatorListener(this, visible, params, 1));
        animator.start();
    }

    public void setViewState(ViewState state) {
        changeViewState(state, false);
    }

    /**
     * Does nothing if the state is already the one requested. Running transitions on the panel and
     * on the switch frame are ended first, so new layouts start from settled bounds. The open
     * state calls onOpened and animateClose at 1, and the close state calls onClosed and
     * animateOpen at 0; both put the panel at the open switch-button size.
     */
    public final void changeViewState(ViewState viewStateOpen, boolean animated) {
        if(viewStateOpen == viewState)
            return;

        TransitionManager.endTransitions(this);
        TransitionManager.endTransitions(switchFrame);

        if(viewStateOpen == ViewState.ViewStateOpen) {
            onOpened();
            animateClose(1F, animated, new ViewStateTransition(this, animated, null, 0));
        } else if (viewStateOpen == ViewState.ViewStateClose) {
            onClosed();
            animateOpen(0F, animated, new ViewStateTransition(this, animated, null, 1));
        }

        // Updated at once, before any animation ends, and also for states that start no animation.
        viewState = viewStateOpen;
    }

    public boolean getSaveButtonState() {
        return saveButtonState;
    }

    public void setHideSwitchButtonOnActivation(boolean hide) {
        hideSwitchButton = hide;
    }

    public boolean isSwitchButtonHidden() {
        return hideSwitchButton;
    }

    /**
     * Same animated hide as dismissSaveButtons.
     */
    public void hideSaveButtonsAnimated() {
        setSaveButtonVisible(false, true);
    }
}
