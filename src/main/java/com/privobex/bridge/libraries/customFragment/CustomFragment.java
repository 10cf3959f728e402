/*
 * Base screen that builds its whole view tree in code: a white root ConstraintLayout, a header
 * image pair, a large title label, and a bar holding two round tappable cards with Lottie icons, a
 * tinted logo and a subtitle. onCreateView is final, so subclasses shape the screen through the
 * hooks it calls in order: setupHeader, getInitialFlags and onLayoutAttached. The mask from
 * getInitialFlags is read once into stateFlags to decide which cards and the logo start visible.
 * Expansion state lives in expanded and is changed through setExpanded, which hands the visual
 * change to ExpandAction.
 */
package com.privobex.bridge.libraries.customFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import actions.ExpandAction;

import callbacks.DelayedTask;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import app.header.FragmentClickListener;
import app.header.ImagePairLayout;

import app.inputlayout.ViewUtils;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.LottieAnimationView;

import app.ui.layout.DeferredLayoutTask;

import androidx.constraintlayout.widget.ConstraintSet;

import app.bluetooth.TransitionType;

import app.util.DimensionUtils;

import app.player.AutoSizeLabel;
import app.player.TouchOverlayLayout;

public class CustomFragment extends Fragment {

    /**
     * Bar pinned to the top of the root with a height equal to the action bar height; it holds
     * both cards, the logo and the subtitle.
     */
    public ConstraintLayout contentLayout;
    /**
     * Created only by setupFooter, so it stays null unless that method runs.
     */
    public ConstraintLayout footerLayout;
    public AutoSizeLabel titleView;
    public AutoSizeLabel subtitleView;
    /**
     * Left round button of the bar; its clicks go to FragmentClickListener with index 0, while the
     * second card uses index 1.
     */
    public TouchOverlayLayout firstCard;
    public TouchOverlayLayout secondCard;
    public ImageView logoView;

    // Bits of the value returned by getInitialFlags()
    private final static int FLAG_CARD_1_BACKGROUND = 0x1;
    private final static int FLAG_CARD_2_BACKGROUND = 0x2;
    private final static int FLAG_CARD_1_BUTTON = 0x4;
    private final static int FLAG_LOGO = 0x8;
    private final static int FLAG_CENTER_CARD = 0x10;
    public final static int DEFAULT_STATE = 0x0;

    /**
     * Copy of getInitialFlags() taken in onCreateView; the visibility checks there read this
     * field.
     */
    public int stateFlags;
    /**
     * Read in onCreateView to pick the first card's animation, so it must be set before the view
     * is created: LEFT_RIGHT gives arrow_back, and any other value, including null, gives
     * navigation_garage_add_close.
     */
    public TransitionType layoutDirection;
    public ImagePairLayout headerView;
    public LottieAnimationView firstAnimation;
    public LottieAnimationView secondAnimation;
    public ConstraintLayout rootLayout;
    /**
     * Last state passed to setExpanded; toggleExpanded flips it.
     */
    public boolean expanded;

    @Keep
    public CustomFragment() {
    }

    public void resetSession() {
        AppDelegate.getInstance().popFragment(null, null);
    }

    /**
     * Called by TabBar when the active tab is tapped again while this screen is current: the tab
     * goes back to its root screen.
     */
    public void onTabReselected() {
        AppDelegate.getInstance().popToRootFragment();
    }

    /**
     * Back key on this screen while it is the root of its tab, where there is nothing to pop: the
     * app closes. The Home screen (GarageFragment) opens the set-up intro instead.
     */
    public void onBackPressed() {
        requireActivity().finish();
    }

    /**
     * Overridable header step, called by onCreateView right after rootLayout exists and before any
     * other child is added; an override that skips it leaves headerView null, and setupFooter
     * depends on it.
     */
    public void setupHeader() {

        this.rootLayout.setBackgroundColor(Color.WHITE);

        headerView = new ImagePairLayout(getContext());
        headerView.setId(View.generateViewId());

        rootLayout.addView(headerView);

        ViewUtils.createCenteredConstraints(headerView, rootLayout.getId(), true);

        headerView.getTopImageView().setImageResource(R.drawable.logo_header);

    }

    /**
     * Requires setupHeader to have run, because the footer is added inside headerView and centered
     * on the header's bottom image view.
     */
    public final void setupFooter() {

        footerLayout = new ConstraintLayout(requireContext());
        footerLayout.setId(View.generateViewId());

        headerView.addView(footerLayout);

        ViewUtils.createCenteredConstraints(footerLayout, headerView.getBottomImageView().getId(), true);

        // Vertical gradient from white at the top to light gray at the bottom, with square
        // corners.
        GradientDrawable footerBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.LTGRAY});
        footerBackground.setCornerRadius(0);
        footerLayout.setBackground(footerBackground);

        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.background_bottom);
        imageView.setId(View.generateViewId());
        imageView.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        footerLayout.addView(imageView);
        // ConstraintSet side codes here and in onCreateView: 1 is left, 2 right, 3 top, 4 bottom,
        // and 0 as a target is the parent. The image's 0 x 0 size lets these constraints size it:
        // full width pinned to the bottom, with height half the width from the 2:1 ratio.
        ConstraintSet constraintset = new ConstraintSet();
        constraintset.connect(imageView.getId(), 1, 0, 1);
        constraintset.connect(imageView.getId(), 4, 0, 4);
        constraintset.connect(imageView.getId(), 2, 0, 2);
        constraintset.setDimensionRatio(imageView.getId(), "2:1");
        constraintset.applyTo(footerLayout);

    }

    /**
     * Records the new state at once so toggleExpanded sees it, even though the view change happens
     * only when ExpandAction runs.
     */
    public void setExpanded(boolean state, boolean animated) {

        this.expanded = state;
        if (animated) {
            // Haptic feedback is given only for animated changes.
            AppDelegate.getInstance().vibrate(6);
        }

        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, normally the main thread; the 1 ms delay moves the work to a
        // later message loop pass.
        new android.os.Handler().postDelayed(new ExpandAction(this, state, animated, 1), 1);

    }

    /**
     * Called by onCreateView after every view is built and the initial flags are applied, just
     * before the global layout listener is added; overrides can add their own views to the root
     * here.
     */
    public void onLayoutAttached(ConstraintLayout rl2) {
    }

    public void onSetupViews() {
    }

    /**
     * Default mask 0x11 is FLAG_CENTER_CARD plus FLAG_CARD_1_BACKGROUND, so only the first card
     * shows and its rounded background is cleared; the second card and logo stay transparent.
     * Subclasses override this to pick other bits.
     */
    public int getInitialFlags() {
        return FLAG_CENTER_CARD | FLAG_CARD_1_BACKGROUND;
    }

    public void onPrepare() {
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

        rootLayout = new ConstraintLayout(requireContext());
        rootLayout.setId(View.generateViewId());
        // The -1, -1 params make the root match its parent in both directions.
        rootLayout.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
        // A clickable root consumes touches that no child handles, so they do not fall through to
        // views behind it.
        rootLayout.setClickable(true);
        rootLayout.setFocusable(true);

        setupHeader();

        // The size argument is 4% of the available height in dp: an 800 dp height gives 32.
        AutoSizeLabel textView = new AutoSizeLabel(requireContext(), "", AppDelegate.getInstance().appColor, R.font.montserrat_regular, DimensionUtils.pxToDp(AppDelegate.getInstance().getAvailableSize(false).y) * 0.04f);
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setId(View.generateViewId());
        textView.setLayoutParams(new ConstraintLayout.LayoutParams(-2, -2));
        rootLayout.addView(textView);
        ConstraintSet constraintset = new ConstraintSet();
        // Cloning first keeps the header's existing constraints in the set that is applied back to
        // the root.
        constraintset.clone(rootLayout);
        constraintset.connect(textView.getId(), 3, 0, 3);
        constraintset.connect(textView.getId(), 1, 0, 1, DimensionUtils.dpToPx(8));
        constraintset.connect(textView.getId(), 4, 0, 4);
        constraintset.connect(textView.getId(), 2, 0, 2, DimensionUtils.dpToPx(8));
        Point displaySize = AppDelegate.getInstance().getDisplaySize();
        // Bias is the aspect ratio divided by 2.2, so narrower screens put the title higher: 1080
        // x 2340 gives 0.46 / 2.2 ≈ 0.21, about a fifth of the way down.
        constraintset.setVerticalBias(textView.getId(), ((float) displaySize.x / (float) displaySize.y) / 2.2f);
        constraintset.applyTo(rootLayout);
        this.titleView = textView;
        ConstraintLayout constraintLayout = new ConstraintLayout(requireContext());
        constraintLayout.setId(View.generateViewId());
        constraintLayout.setBackgroundColor(Color.TRANSPARENT);
        // 0 x 0 params mean match-constraint, so the width spans the parent's left and right edges
        // and the height comes from constrainHeight below.
        constraintLayout.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        rootLayout.addView(constraintLayout);
        constraintset = new ConstraintSet();
        constraintset.clone(rootLayout);
        // pendingCounter from AppDelegate serves as the bar's top margin in pixels.
        constraintset.connect(constraintLayout.getId(), 3, 0, 3, AppDelegate.getInstance().pendingCounter);
        constraintset.connect(constraintLayout.getId(), 1, 0, 1);
        constraintset.connect(constraintLayout.getId(), 2, 0, 2);
        float actionBarHeight = AppDelegate.getInstance().getActionBarHeight();
        constraintset.constrainHeight(constraintLayout.getId(), (int) actionBarHeight);
        constraintset.applyTo(rootLayout);
        this.contentLayout = constraintLayout;
        TouchOverlayLayout frameLayout = new TouchOverlayLayout(requireContext());
        frameLayout.setId(View.generateViewId());
        frameLayout.setBackgroundColor(Color.TRANSPARENT);
        frameLayout.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        constraintLayout.addView(frameLayout);
        constraintset = new ConstraintSet();
        constraintset.clone(constraintLayout);
        constraintset.connect(frameLayout.getId(), 1, 0, 1, DimensionUtils.dpToPx(8));
        constraintset.centerVertically(frameLayout.getId(), 0);
        // Card height is 80% of the bar, and the 1:1 ratio makes it square, anchored 8 dp from the
        // left edge.
        constraintset.constrainPercentHeight(frameLayout.getId(), 0.8f);
        constraintset.setDimensionRatio(frameLayout.getId(), "1:1");
        constraintset.applyTo(constraintLayout);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(AppDelegate.getInstance().appColor);
        // Radius is half the bar height, which is more than half the card's side (a 56 px bar
        // gives a 44.8 px card and a 28 px radius); GradientDrawable clamps it, so the card draws
        // as a circle.
        gradientDrawable.setCornerRadius(actionBarHeight / 2.0f);
        frameLayout.setBackground(gradientDrawable);
        frameLayout.setOnClickListener(new FragmentClickListener(this, 0));
        this.firstCard = frameLayout;
        LottieAnimationView lottieAnimationView = new LottieAnimationView(getContext());
        lottieAnimationView.setId(View.generateViewId());
        lottieAnimationView.setAnimation(layoutDirection == TransitionType.LEFT_RIGHT ? R.raw.arrow_back : R.raw.navigation_garage_add_close);
        lottieAnimationView.setClickable(false);
        lottieAnimationView.setSpeed(2.0f);
        // The animation starts shown at 80% of its progress rather than at its first frame.
        lottieAnimationView.setProgress(0.8f);
        lottieAnimationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frameLayout.addView(lottieAnimationView);
        ViewUtils.createCenteredConstraints(lottieAnimationView, 0, true);
        this.firstAnimation = lottieAnimationView;
        // The "**" key path matches every layer, so the color filter from DelayedTask(9) applies
        // to the whole animation.
        lottieAnimationView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new DelayedTask(9));
        frameLayout = new TouchOverlayLayout(requireContext());
        frameLayout.setId(View.generateViewId());
        frameLayout.setBackgroundColor(Color.TRANSPARENT);
        frameLayout.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        constraintLayout.addView(frameLayout);
        constraintset = new ConstraintSet();
        constraintset.clone(constraintLayout);
        // Mirror of the first card, anchored 8 dp from the right edge.
        constraintset.connect(frameLayout.getId(), 2, 0, 2, DimensionUtils.dpToPx(8));
        constraintset.centerVertically(frameLayout.getId(), 0);
        constraintset.constrainPercentHeight(frameLayout.getId(), 0.8f);
        constraintset.setDimensionRatio(frameLayout.getId(), "1:1");
        constraintset.applyTo(constraintLayout);
        gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(AppDelegate.getInstance().appColor);
        gradientDrawable.setCornerRadius(actionBarHeight / 2.0f);
        frameLayout.setBackground(gradientDrawable);
        frameLayout.setOnClickListener(new FragmentClickListener(this, 1));
        this.secondCard = frameLayout;
        lottieAnimationView = new LottieAnimationView(getContext());
        lottieAnimationView.setId(View.generateViewId());
        lottieAnimationView.setAnimation(R.raw.navigation_edit_cancel);
        lottieAnimationView.setClickable(false);
        lottieAnimationView.setSpeed(1.0f);
        lottieAnimationView.setProgress(0.8f);
        lottieAnimationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frameLayout.addView(lottieAnimationView);
        ViewUtils.createCenteredConstraints(lottieAnimationView, 0, true);
        this.secondAnimation = lottieAnimationView;
        lottieAnimationView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new DelayedTask(10));
        ImageView imageView = new ImageView(getContext());
        imageView.setId(View.generateViewId());
        imageView.setBackgroundColor(Color.TRANSPARENT);
        imageView.setColorFilter(Color.WHITE);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(R.drawable.profile_selection_header_logo);
        constraintLayout.addView(imageView);
        ViewUtils.applyBias(imageView, new PointF(0.6f, 0.6f));
        this.logoView = imageView;
        AutoSizeLabel textView2 = new AutoSizeLabel(requireContext(), "", Color.BLACK, R.font.montserrat_regular, 18);
        textView2.setId(View.generateViewId());
        // Same object as the bar, so the subtitle, like the logo, goes into the bar.
        constraintLayout = this.contentLayout;
        constraintLayout.addView(textView2);
        ViewUtils.applyBias(textView2, new PointF(0.6f, 0.6f));
        this.subtitleView = textView2;
        // All three start invisible; the flag checks below turn on only those the mask asks for.
        this.firstCard.setAlpha(0.0f);
        this.secondCard.setAlpha(0.0f);
        this.logoView.setAlpha(0.0f);
        this.stateFlags = getInitialFlags();
        if (AppDelegate.hasFlag(this.stateFlags, FLAG_CENTER_CARD)) {
            // setBackgroundColor replaces the rounded gradient with a plain transparent color, so
            // the first card keeps only its animation, which gets a further color filter callback.
            this.firstCard.setBackgroundColor(Color.TRANSPARENT);
            this.firstAnimation.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new DelayedTask(11));
        }
        // Either the background bit or the button bit makes the first card visible.
        if (AppDelegate.hasFlag(this.stateFlags, FLAG_CARD_1_BACKGROUND) || AppDelegate.hasFlag(this.stateFlags, FLAG_CARD_1_BUTTON)) {
            this.firstCard.setAlpha(1.0f);
        }
        if (AppDelegate.hasFlag(this.stateFlags, FLAG_CARD_2_BACKGROUND)) {
            this.secondCard.setAlpha(1.0f);
        }
        if (AppDelegate.hasFlag(this.stateFlags, FLAG_LOGO)) {
            this.logoView.setAlpha(1.0f);
        }
        this.onLayoutAttached(this.rootLayout);
        // Registered last, so DeferredLayoutTask(6, this) works on the finished tree once the root
        // goes through layout.
        this.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new DeferredLayoutTask(6, this));
        return this.rootLayout;
    }

    public void toggleExpanded() {

        // Always animated, so each toggle also vibrates.
        this.setExpanded(!this.expanded, true);

    }
}
