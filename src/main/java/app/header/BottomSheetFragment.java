package app.header;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import java.util.ArrayList;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;

import app.player.AutoSizeLabel;
import app.player.LoaderButton;
import app.player.LoadingOverlayView;

import androidx.core.graphics.ColorUtils;
import com.airbnb.lottie.model.KeyPath;
import app.util.DimensionUtils;
import callbacks.DelayedTask;
import androidx.constraintlayout.widget.ConstraintSet;
import app.inputlayout.ViewUtils;

/**
 * A {@link SheetFragment}-based fragment that displays a bottom sheet with an optional
 * title, body text, loading animation, and close button.
 *
 * <p>Features:
 * <ul>
 *   <li>A top region for a loading/animation icon</li>
 *   <li>A title + subtitle area beneath, with optional close button</li>
 *   <li>Ability to set the content view for deeper UI</li>
 *   <li>Access to a {@link SheetListener} for positive/dismiss events</li>
 *   <li>Customizable height as a percentage of the screen</li>
 * </ul>
 * </p>
 */
public class BottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * The default state for this BottomSheet.
     */
    public static final int DEFAULT_STATE = 0;

    /**
     * The request code passed to the {@link SheetListener}.
     */
    public int requestCode;
    /**
     * Optional. Null means neither a dismiss nor a message button tap is reported.
     */
    public SheetListener listener;
    public LoaderButton headerView;
    public ConstraintLayout rootLayout;
    public ConstraintLayout headerContainer;
    public View contentView;
    public LoadingOverlayView dimView;
    public AutoSizeLabel subtitleView;
    public AutoSizeLabel titleView;
    public ConstraintLayout contentContainer;
    public LottieAnimationView loadingView;
    public LottieAnimationView closeAnimation;
    /**
     * Raw animation for the top region. 0, together with an existing loadingView that has no
     * animation, skips the header setup.
     */
    public int animationRes;
    /**
     * The last value passed to setCloseButtonVisible. It is kept even when no context was attached
     * yet.
     */
    public boolean closeButtonVisible;
    /**
     * A non-null message makes setupLayout add the message button below the subtitle.
     */
    public String message, subtitle, title;
    /**
     * Set by SheetShowListener when the dialog shows; null before that.
     */
    public BottomSheetBehavior behavior;

    /**
     * Constructor that prepares the animation, title, content and subtitle views up front.
     */
    public BottomSheetFragment() {
        // Views built here exist before the fragment is attached, so requireContext would throw.
        // This falls back to the application context when no current context is set.
        Context context = AppDelegate.getInstance().mainActivity;
        if (context == null) {
            context = AppDelegate.appContext;
        }
        loadingView = new LottieAnimationView(context);
        // title and subtitle are still null in this constructor, so both labels start without
        // text.
        titleView = new AutoSizeLabel(context, title, AppDelegate.getInstance().appColor, R.font.montserrat_regular, 18);
        contentContainer = new ConstraintLayout(context);
        subtitleView = new AutoSizeLabel(context, subtitle, Color.BLACK, R.font.montserrat_light, 15);
    }

    /**
     * Constructor that sets a custom animation resource, title text, and subtitle text for the loading area.
     *
     * @param title        The title text to display in the top area.
     * @param animationRes The raw resource ID for the loading animation.
     * @param subtitle     The text (subtitle) to display below the title.
     */
    public BottomSheetFragment(String title, int animationRes, String subtitle) {
        // This and the next constructor leave loadingView, titleView, contentContainer and
        // subtitleView null. setupAnimation and setupTexts create them later with the fragment's
        // context.
        this.animationRes = animationRes;
        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     * Constructor that sets a custom title, subtitle text, and message for the loading area.
     *
     * @param title        The title text to display in the top area.
     * @param subtitle     The text (subtitle) to display below the title.
     * @param message      The message to display above the button.
     */
    public BottomSheetFragment(String title, String subtitle, String message) {
        // A nonzero resource id here means setupAnimation always builds the header animation.
        this.animationRes = R.raw.info;
        this.title = title;
        this.subtitle = subtitle;
        this.message = message;
    }

    /**
     * Creates the root view of the BottomSheet and configures it (rounded corners, etc.).
     *
     * @param inflater  The LayoutInflater used to inflate views (though this method uses code-based UI).
     * @param container The parent view (nullable).
     * @return A newly created {@link View} that holds the sheet’s UI.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The UI is built in code; inflater and container are not used.
        rootLayout = new ConstraintLayout(requireContext());
        rootLayout.setId(View.generateViewId());
        rootLayout.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
        rootLayout.setClickable(true); // Consume clicks inside the sheet
        rootLayout.setFocusable(true);
        final GradientDrawable buttonBackground = new GradientDrawable();
        int cornerRadius = DimensionUtils.dpToPx(28);
        buttonBackground.setCornerRadius(cornerRadius);
        rootLayout.setBackground(buttonBackground);
        // The outline comes from the rounded background, so clipToOutline cuts children at the 28
        // dp corners.
        rootLayout.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        rootLayout.setClipToOutline(true);
        return rootLayout;
    }

    @Override
    public final Dialog onCreateDialog(final Bundle bundle) {
        // The superclass must return a SheetDialog; SheetShowListener casts the dialog the same
        // way.
        final BottomSheetDialog dialog = ((BottomSheetDialog) super.onCreateDialog(bundle));
        dialog.setOnShowListener(new SheetShowListener(this));
        final Window window = dialog.getWindow();
        if (window != null) {
            // Color 0 is fully transparent.
            window.setNavigationBarColor(0);
        }
        return dialog;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Needs rootLayout from onCreateView. The parent of view must carry a BottomSheetBehavior,
        // or BottomSheetBehavior.from throws.
        setupLayout(); // Build the sheet's UI

        /*
         * Attach a callback to the sheet's behavior unless it is already registered
         */
        BottomSheetBehavior bottomSheet = BottomSheetBehavior.from((View) view.getParent());
        SheetStateCallback stateListener = new SheetStateCallback(this, bottomSheet);

        // A new callback object is made on each call, so contains only skips it when an equal one
        // is already listed.
        bottomSheet.addBottomSheetCallback(stateListener);
    }

    /**
     * Returns the root layout of this sheet.
     *
     * @return The root view of this Fragment/BottomSheet.
     */
    @Override
    public final View getView() {
        // Returns rootLayout directly, which is null before onCreateView runs.
        return rootLayout;
    }

    /**
     * Reports a tap on the message button to the listener, if any.
     */
    public void onPositiveClick() {
        if (listener != null) {
            listener.onSheetShown(this, requestCode);
        }
    }

    /**
     * Places the button 20 dp below the subtitle and 40 dp above the sheet bottom. Any top and
     * bottom links it had are cleared first. Needs subtitleView with its id, so it runs after
     * setupTexts.
     */
    public final void setupMessage() {
        headerView = new LoaderButton(getContext(), message, AppDelegate.getInstance().appColor, Color.WHITE, rootLayout, 0.5F);

        final ConstraintSet buttonContstraints = new ConstraintSet();
        buttonContstraints.clone(rootLayout);
        buttonContstraints.clear(headerView.getId(), 3);
        buttonContstraints.clear(headerView.getId(), 4);
        buttonContstraints.connect(headerView.getId(), 3, subtitleView.getId(), 4, DimensionUtils.dpToPx(20));
        buttonContstraints.connect(headerView.getId(), 4, 0, 4, DimensionUtils.dpToPx(40));
        buttonContstraints.applyTo(rootLayout);
        headerView.setOnClickListener(new SheetClickListener(this, 0));
    }

    /**
     * Builds the basic layout structure of the bottom sheet, including:
     * <ul>
     *   <li>A top region for loading/animation.</li>
     *   <li>A dim overlay.</li>
     *   <li>Title texts via {@link #setupTexts()}.</li>
     *   <li>The close button and, if a message is set, the message button.</li>
     * </ul>
     */
    public void setupLayout() {
        // The 56 dp height is replaced in setupAnimation by 13% of the available height whenever
        // the animation is set up.
        headerContainer = new ConstraintLayout(requireContext());
        headerContainer.setId(View.generateViewId());
        headerContainer.setLayoutParams(new ConstraintLayout.LayoutParams(-1, DimensionUtils.dpToPx(56)));
        rootLayout.addView(headerContainer);
        setupAnimation(true);
        dimView = new LoadingOverlayView(requireContext());
        // Alpha 204 of 255 gives white at about 80% opacity.
        dimView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.WHITE, 204));
        dimView.setId(View.generateViewId());
        rootLayout.addView(dimView);

        ViewUtils.createCenteredConstraints(dimView, 0, true);

        // Z 10 lifts the overlay above views added after it at the default Z, so it covers them
        // when visible.
        dimView.setZ(10F);
        setupTexts();
        setCloseButtonVisible(closeButtonVisible);
        // The message button hangs from subtitleView, so it must be added after setupTexts.
        if (message != null) {
            setupMessage();
        }
        setCloseButtonVisible(true);
    }

    /**
     * Constructs or reattaches the title, content container and subtitle below the top animation view.
     */
    public void setupTexts() {
        // Views from the no-argument constructor are reused. Each call gives them a fresh id and
        // adds them again, so they must not already have a parent, or addView throws.
        if (titleView == null) {
            titleView = new AutoSizeLabel(requireContext(), title, AppDelegate.getInstance().appColor, R.font.montserrat_regular, 18);
        }
        titleView.setId(View.generateViewId());
        titleView.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -2));
        rootLayout.addView(titleView);
        final ConstraintSet titleConstraints = new ConstraintSet();
        titleConstraints.clone(rootLayout);
        titleConstraints.connect(titleView.getId(), 3, headerContainer.getId(), 4);
        titleConstraints.applyTo(rootLayout);

        if (contentContainer == null) {
            contentContainer = new ConstraintLayout(requireContext());
        }
        contentContainer.setId(View.generateViewId());
        contentContainer.setBackgroundColor(Color.TRANSPARENT);
        // Size 0 x 0 lets the constraints decide it: width between the 20 dp side margins, height
        // from setHeight.
        contentContainer.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        rootLayout.addView(contentContainer);
        final ConstraintSet bodyConstraints = new ConstraintSet();
        bodyConstraints.clone(rootLayout);
        bodyConstraints.connect(contentContainer.getId(), 3, titleView.getId(), 4);
        bodyConstraints.connect(contentContainer.getId(), 1, 0, 1, DimensionUtils.dpToPx(20));
        bodyConstraints.connect(contentContainer.getId(), 2, 0, 2, DimensionUtils.dpToPx(20));
        bodyConstraints.constrainHeight(contentContainer.getId(), 0);
        bodyConstraints.applyTo(rootLayout);

        if (subtitleView == null) {
            subtitleView = new AutoSizeLabel(requireContext(), subtitle, Color.BLACK, R.font.montserrat_light, 15);
        }
        subtitleView.setId(View.generateViewId());
        subtitleView.setSingleLine(false);
        subtitleView.setLayoutParams(new ConstraintLayout.LayoutParams(0, -2));
        rootLayout.addView(subtitleView);

        final ConstraintSet textConstraints = new ConstraintSet();
        textConstraints.clone(rootLayout);
        textConstraints.connect(subtitleView.getId(), 3, contentContainer.getId(), 4, DimensionUtils.dpToPx(20));
        textConstraints.connect(subtitleView.getId(), 1, 0, 1, DimensionUtils.dpToPx(20));
        textConstraints.connect(subtitleView.getId(), 2, 0, 2, DimensionUtils.dpToPx(20));
        // The 80 dp bottom gap is where setupMessage puts its button, 20 dp below the subtitle and
        // 40 dp above the bottom.
        textConstraints.connect(subtitleView.getId(), 4, 0, 4, DimensionUtils.dpToPx(80));
        textConstraints.applyTo(rootLayout);
    }

    /**
     * Sets a custom content view (e.g., a RecyclerView, form, etc.) beneath the title.
     * Removes any previously set content if applicable.
     *
     * @param view The new view to add to the sheet UI.
     */
    public final void setContentView(View view) {
        // Only the previous content is detached. The new view must have no parent and must already
        // carry layout params, since its height is read below.
        if (contentView != null && contentView.getParent() != null) {
            final ViewGroup previousParent = (ViewGroup) contentView.getParent();
            previousParent.removeView(contentView);
        }
        this.contentView = view;
        this.contentView.setId(View.generateViewId());
        contentContainer.addView(view);

        final ConstraintSet exceptionConstraints = new ConstraintSet();
        exceptionConstraints.clone(rootLayout);
        // A 20 dp gap separates the content from the title.
        exceptionConstraints.setMargin(contentContainer.getId(), 3, DimensionUtils.dpToPx(20));
        exceptionConstraints.constrainHeight(contentContainer.getId(), contentView.getLayoutParams().height);
        exceptionConstraints.applyTo(rootLayout);
        ViewUtils.createCenteredConstraints(contentView, 0, true);
    }

    /**
     * Configures or updates the animation shown in the top region of the BottomSheet.
     * Nothing happens if the animation view exists without an animation and no animation resource is set.
     *
     * @param restart If true, starts the animation. If false, only sets the animation
     *                without playing it.
     */
    public void setupAnimation(boolean restart) {
        // Skipped only when loadingView exists, has no animation and animationRes is 0.
        if (loadingView == null || loadingView.getAnimation() != null || animationRes != 0) {
            final ViewGroup.LayoutParams topParams = headerContainer.getLayoutParams();
            final Point totalArea = AppDelegate.getInstance().getAvailableSize(false);
            // 13% of the available height; for example 2000 px gives 260 px, replacing the 56 dp
            // default.
            topParams.height = (int) (0.13f * totalArea.y);
            headerContainer.setLayoutParams(topParams);
            if (loadingView == null) {
                loadingView = new LottieAnimationView(getContext());
            }
            headerContainer.setLayoutParams(topParams);
            loadingView.setBackgroundColor(Color.TRANSPARENT);
            loadingView.setAnimation(animationRes);
            loadingView.setId(View.generateViewId());
            loadingView.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
            // loadingView must not already have a parent, or addView throws, so a second call on
            // the same view fails here.
            headerContainer.addView(loadingView);
            final ConstraintSet animationConstraints = new ConstraintSet();
            animationConstraints.clone(headerContainer);
            animationConstraints.connect(loadingView.getId(), 3, 0, 3, DimensionUtils.dpToPx(20));
            animationConstraints.applyTo(headerContainer);

            if (restart) {
                loadingView.playAnimation();
            }
        }
    }

    /**
     * Toggles the visibility of an internal "close" button, adding or removing it from the layout as needed.
     *
     * @param visible If true, adds a close button to the top-left region. If false, removes it if present.
     */
    public final void setCloseButtonVisible(boolean visible) {
        closeButtonVisible = visible;
        // Without a context only the flag is stored; setupLayout builds the button later from that
        // flag.
        if (getContext() == null) {
            return;
        }
        if (visible) {
            closeAnimation = new LottieAnimationView(getContext());
            closeAnimation.setId(View.generateViewId());
            closeAnimation.setAnimation(R.raw.navigation_garage_add_close);
            closeAnimation.setClickable(true);
            // The icon starts at 80% progress instead of its first frame.
            closeAnimation.setProgress(0.8f);
            closeAnimation.setScaleType(ImageView.ScaleType.CENTER_CROP);
            closeAnimation.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
            rootLayout.addView(closeAnimation);

            ConstraintSet closeButtonConstraints = new ConstraintSet();
            closeButtonConstraints.clone(rootLayout);
            closeButtonConstraints.connect(closeAnimation.getId(), 3, 0, 3, DimensionUtils.dpToPx(8));
            closeButtonConstraints.connect(closeAnimation.getId(), 1, 0, 1, DimensionUtils.dpToPx(8));
            // 42 dp high with a 1:1 ratio gives a 42 dp square, 8 dp from the top-left corner.
            closeButtonConstraints.constrainHeight(closeAnimation.getId(), DimensionUtils.dpToPx(42));
            closeButtonConstraints.setDimensionRatio(closeAnimation.getId(), "1:1");
            closeButtonConstraints.applyTo(rootLayout);

            /*
             * Setup animation and onClickListeners
             */
            closeAnimation.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new DelayedTask(12));
            // Action 1 dismisses the sheet through SheetClickListener.
            closeAnimation.setOnClickListener(new SheetClickListener(this, 1));
        } else if (closeAnimation != null) {
            rootLayout.removeView(closeAnimation);
        }
    }

    /**
     * Sets the BottomSheet’s height as a percentage of the device’s screen.
     *
     * @param percent The proportion of the screen height to expand the sheet to (0.0–1.0).
     */
    public final void setHeightPercent(final float percent) {
        Point screenSize = AppDelegate.getInstance().getAvailableSize(false);
        // Example: 0.6 with 2000 px available gives 1200 px. Width stays match_parent (-1). Needs
        // rootLayout from onCreateView.
        final int heightPixels = (int) (percent * screenSize.y);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, heightPixels);
        rootLayout.setLayoutParams(layoutParams);
    }

    /**
     * Invoked when this BottomSheet is dismissed (swiped down, canceled, etc.).
     *
     * @param dialog The dialog being dismissed.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The listener is told only after the superclass has handled the dismiss.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onSheetDismissed(this, requestCode);
        }
    }
}
