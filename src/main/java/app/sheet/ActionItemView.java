/*
 * Builds a rounded list item for a sheet: a clipped panel holding a 40dp column of Lottie action
 * buttons on its left and a content area with a two-image background and two labels.
 * updateEditMode asks the PanelCallback for a flag value, fills the column with the matching
 * buttons, moves the column in or out by rewiring constraints, and starts the button animations
 * and an optional wiggle. onActionClicked maps a tapped button either to a delegate call or, for
 * delete, to a confirmation overlay with a cancel half and a confirm half. initViews must run
 * before anything else, since the setters and updateEditMode read the views it creates. The item's
 * background must stay a GradientDrawable because setShadow and setBackgroundColor cast it.
 */
package app.sheet;

import androidx.core.graphics.ColorUtils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import app.util.DimensionUtils;

import java.util.ArrayList;
import java.util.Objects;

import com.airbnb.lottie.LottieAnimationView;


import app.player.AutoSizeLabel;

import app.header.ImagePairLayout;

import app.inputlayout.ForwardTouchListener;
import app.inputlayout.ViewUtils;

public class ActionItemView extends ConstraintLayout {
    public int mode;
    public LinearLayout actionsContainer;
    public ConstraintLayout contentView, actionsPanel, holderView, confirmationView, confirmDeleteView;
    public LottieAnimationView
            deleteButton,
            activateButton,
            editButton,
            infoButton,
            moveButton,
            cancelButton,
            confirmDeleteButton;
    /**
     * editing mirrors the last updateEditMode call; active decides the background image's opacity
     * in setActiveState; animationDisabled is read only by finishDrag to skip the scale reset.
     */
    public boolean editing, animationDisabled, active;
    public AutoSizeLabel textLabel, detailTextLabel;
    /**
     * Stored label positions; the ConstraintSet vertical bias is half of these, so 1.55 gives
     * 0.775 and a value of 2 would put a label on the bottom edge.
     */
    public float textLabelCenterY, detailTextLabelCenterY;
    public ImagePairLayout backgroundView;
    /**
     * Last value from delegate.getPanelState, or 0 without a delegate; updateEditMode tests it
     * through AppDelegate.hasFlag.
     */
    public int actionFlags;
    /**
     * Computed once when the class loads; setShadow uses it as the elevation, 4dp in pixels.
     */
    public static final int shadowElevation = DimensionUtils.dpToPx(4);

    public boolean shadowEnabled;
    public PanelCallback delegate;
    /**
     * Copied by copyStateTo; updateEditMode delays the wiggle by 22 ms per unit of it, so
     * neighboring items start out of phase.
     */
    public int tag;

    /**
     * The delegate is assigned only after initViews, so the setEditing(false) inside initViews
     * sees no delegate and leaves actionFlags at 0. A false shadow needs no call, because
     * initBackground has already applied setShadow(false).
     */
    public ActionItemView(Context context, PanelCallback delegate, boolean shadow) {
        super(context);
        initViews();

        this.delegate = delegate;

        if(shadow)
            setShadow(true);
    }

    /**
     * Builds the same view tree with no delegate and no shadow; setDelegate can supply the
     * callback later, and the next updateEditMode will read its flags.
     */
    public ActionItemView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Hides the delete confirmation of the given item; nothing changes if that item never built
     * one.
     */
    public static void hideRemoveConfirmation(ActionItemView view) {
        view.setRemoveConfirmationState(false);
    }

    /**
     * With show true, discards any earlier overlay and builds a fresh one over the action column.
     * For either value it then makes the overlay take or release taps and posts a
     * SheetTransitionRunnable carrying the flag.
     */
    private void setRemoveConfirmationState(boolean show) {
        if(show) {
            if(confirmationView != null) {
                // Detaching the old overlay keeps repeated delete taps from stacking overlays
                // inside actionsPanel.
                if(confirmationView.getParent() != null)
                    ((ViewGroup)confirmationView.getParent()).removeView(confirmationView);
            }

            confirmationView = new ConstraintLayout(getContext());
            confirmationView.setId(View.generateViewId());
            confirmationView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            confirmationView.setClipToOutline(true);
            actionsPanel.addView(confirmationView);

            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            confirmationView.setLayoutParams(params);

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(actionsPanel);
            // Both horizontal sides attach to the panel's left edge, so ConstraintLayout centers
            // the fixed 80dp overlay on that edge, 40dp on each side, the same width as the action
            // column.
            constraintSet.connect(confirmationView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            constraintSet.connect(confirmationView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            constraintSet.constrainWidth(confirmationView.getId(), DimensionUtils.dpToPx(80));
            constraintSet.applyTo(actionsPanel);


            // Left half of the overlay (percent width 0.5, so 40dp of 80dp) that holds the cancel
            // button.
            ConstraintLayout confirmationCancelTouchBlocker = new ConstraintLayout(getContext());
            confirmationCancelTouchBlocker.setId(View.generateViewId());
            confirmationCancelTouchBlocker.setBackgroundColor(Color.GRAY);
            confirmationCancelTouchBlocker.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            confirmationCancelTouchBlocker.setClipToOutline(true);
            params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            confirmationCancelTouchBlocker.setLayoutParams(params);
            confirmationView.addView(confirmationCancelTouchBlocker);

            constraintSet = new ConstraintSet();
            constraintSet.clone(confirmationView);
            constraintSet.connect(confirmationCancelTouchBlocker.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            constraintSet.constrainPercentWidth(confirmationCancelTouchBlocker.getId(), 0.5f);
            constraintSet.applyTo(confirmationView);


            cancelButton = new LottieAnimationView(getContext());
            cancelButton.setId(View.generateViewId());
            cancelButton.setAnimation(R.raw.navigation_close_add);
            cancelButton.setProgress(0.5f);
            cancelButton.setClickable(true);
            cancelButton.setBackgroundColor(Color.TRANSPARENT);
            cancelButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            confirmationCancelTouchBlocker.addView(cancelButton);
            ViewUtils.applyConstraintBias(cancelButton, 0, new PointF(DimensionUtils.dpToPx(40), 0.0f), "1:1");
            // Each ClickDispatchListener gets this item and a number: 0 here, 1 for the confirm
            // button, and 2 to 6 for delete, info, edit, activate and move.
            cancelButton.setOnClickListener(new ClickDispatchListener(this, 0));


            confirmDeleteView = new ConstraintLayout(getContext());
            confirmDeleteView.setId(View.generateViewId());
            confirmDeleteView.setBackgroundColor(Color.RED);
            confirmDeleteView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            confirmDeleteView.setClipToOutline(true);
            confirmationView.addView(confirmDeleteView);
            params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
            confirmDeleteView.setLayoutParams(params);

            constraintSet = new ConstraintSet();
            constraintSet.clone(confirmationView);
            // The top margin is the delete button's current top inside its column, and the height
            // is one button's share of the column, so the red half lines up with the delete row;
            // with 4 buttons the share is 1/4, 25%. getTop only reflects the row once the column
            // has been laid out.
            constraintSet.connect(confirmDeleteView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, deleteButton.getTop());
            // With a single button that row is the whole column, so the bottom is pinned as well
            // and the share is 1/1.
            if(actionsContainer.getChildCount() == 1)
                constraintSet.connect(confirmDeleteView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            constraintSet.connect(confirmDeleteView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            constraintSet.constrainPercentWidth(confirmDeleteView.getId(), 0.5f);
            constraintSet.constrainPercentHeight(confirmDeleteView.getId(), 1f / (float) actionsContainer.getChildCount());
            constraintSet.applyTo(confirmationView);

            confirmDeleteButton = new LottieAnimationView(getContext());
            confirmDeleteButton.setAnimation(R.raw.item_delete);
            confirmDeleteButton.setId(View.generateViewId());
            confirmDeleteButton.setClickable(true);
            confirmDeleteButton.setBackgroundColor(Color.TRANSPARENT);
            confirmDeleteButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            confirmDeleteView.addView(confirmDeleteButton);
            ViewUtils.applyConstraintBias(confirmDeleteButton, 0, new PointF(DimensionUtils.dpToPx(40), 0.0f), "1:1");

            // This method attaches no delete action itself; the confirming tap goes out through
            // ClickDispatchListener with number 1.
            confirmDeleteButton.setOnClickListener(new ClickDispatchListener(this, 1));
        }

        // Reached for both values; when hiding before any overlay exists there is nothing to
        // update. Handler() binds to the calling thread's looper, and the 1 ms delay runs the
        // runnable after this call returns, once the new views are attached.
        if(confirmationView != null) {
            confirmationView.setClickable(show);
            new Handler().postDelayed(new SheetTransitionRunnable(this, show, 0), 1);
        }
    }

    /**
     * Builds the view tree in a fixed order: the rounded background first, because setShadow casts
     * it; contentView before initBackgroundView and initLabels, which add into it; and the buttons
     * before setEditing(false), which reads them. Both constructors call it before doing anything
     * else.
     */
    public void initViews() {
        initBackground();
        animationDisabled = false;
        active = true;

        actionsPanel = new ConstraintLayout(getContext());
        actionsPanel.setId(View.generateViewId());
        actionsPanel.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        actionsPanel.setClipToOutline(true);

        GradientDrawable panelDrawable = new GradientDrawable();
        panelDrawable.setColor(Color.TRANSPARENT);
        // Alpha 76 of 255 makes the 1px gray outline about 30% opaque; the 5dp corner radius
        // matches the item background.
        panelDrawable.setStroke(1, ColorUtils.setAlphaComponent(Color.GRAY, 76));
        panelDrawable.setCornerRadius(DimensionUtils.dpToPx(5));
        actionsPanel.setBackground(panelDrawable);

        addView(actionsPanel);
        ViewUtils.createCenteredConstraints(actionsPanel, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, true);

        ConstraintSet constraintSet;
        ConstraintLayout.LayoutParams params;

        {
            // actions holder
            holderView = new ConstraintLayout(getContext());
            holderView.setId(View.generateViewId());
            holderView.setBackgroundColor(Color.TRANSPARENT);
            holderView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            holderView.setClipToOutline(true);
            holderView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT));
            actionsPanel.addView(holderView);

            constraintSet = new ConstraintSet();
            constraintSet.clone(actionsPanel);
            // The holder is 40dp wide and starts with its right edge on the panel's left edge,
            // outside the clipped panel; updateEditMode moves it in by rewiring these horizontal
            // constraints.
            constraintSet.connect(holderView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(holderView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            constraintSet.constrainWidth(holderView.getId(), DimensionUtils.dpToPx(40));
            constraintSet.connect(holderView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            constraintSet.applyTo(actionsPanel);

            // actions container
            actionsContainer = new LinearLayout(getContext());
            actionsContainer.setId(View.generateViewId());
            // Vertical container; updateEditMode gives each button weight 1 so they split its
            // height equally.
            actionsContainer.setOrientation(LinearLayout.VERTICAL);
            actionsContainer.setBackgroundColor(Color.TRANSPARENT);
            holderView.addView(actionsContainer);

            ViewUtils.createCenteredConstraints(actionsContainer, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, true);

            // content container
            contentView = new ConstraintLayout(getContext());
            contentView.setId(View.generateViewId());
            contentView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            contentView.setClipToOutline(true);
            params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
            contentView.setLayoutParams(params);
            actionsPanel.addView(contentView);
            constraintSet = new ConstraintSet();
            constraintSet.clone(actionsPanel);
            constraintSet.connect(contentView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            // The content's left edge follows the holder's right edge, so when the holder moves in
            // the content is pushed 40dp right instead of being covered.
            constraintSet.connect(contentView.getId(), ConstraintSet.LEFT, holderView.getId(), ConstraintSet.RIGHT);
            constraintSet.connect(contentView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            constraintSet.connect(contentView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            constraintSet.applyTo(actionsPanel);
        }

        // Adds the image background at index 0 of contentView, below the labels that initLabels
        // adds next.
        initBackgroundView(0f);

        // Buttons are created here but only placed into actionsContainer by updateEditMode; delete
        // plays at double speed.
        deleteButton = new LottieAnimationView(getContext());
        deleteButton.setAnimation(R.raw.item_delete);
        deleteButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        deleteButton.setBackgroundColor(0xFFFF0000);
        deleteButton.setSpeed(2);
        deleteButton.setOnClickListener(new ClickDispatchListener(this, 2));

        infoButton = new LottieAnimationView(getContext());
        infoButton.setAnimation(R.raw.info);
        infoButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        infoButton.setScaleX(1.2f);
        infoButton.setScaleY(1.2f);
        infoButton.setBackgroundColor(Color.WHITE);
        infoButton.setOnClickListener(new ClickDispatchListener(this, 3));

        editButton = new LottieAnimationView(getContext());
        editButton.setAnimation(R.raw.car_change);
        editButton.setScaleX(1.3f);
        editButton.setScaleY(1.3f);
        editButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        editButton.setBackgroundColor(AppDelegate.getInstance().appColor);
        editButton.setOnClickListener(new ClickDispatchListener(this, 4));

        activateButton = new LottieAnimationView(getContext());
        activateButton.setAnimation(R.raw.item_activation);
        activateButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A positive speed is what setActiveState treats as the active direction, which matches
        // active = true set above.
        activateButton.setBackgroundColor(getResources().getColor(R.color.inputBackground, getContext().getTheme()));
        activateButton.setSpeed(1.3f);
        activateButton.setOnClickListener(new ClickDispatchListener(this, 5));

        moveButton = new LottieAnimationView(getContext());
        moveButton.setAnimation(R.raw.item_move);
        moveButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        moveButton.setBackgroundColor(getResources().getColor(R.color.orange, getContext().getTheme()));
        moveButton.setSpeed(1.5f);
        moveButton.setOnClickListener(new ClickDispatchListener(this, 6));

        // Runs with no delegate yet, so actionFlags becomes 0, no button is added and the holder
        // stays outside the panel.
        setEditing(false);

        // Biases 1.55 / 2 = 0.775 and 1.8 / 2 = 0.9 place the title in the lower part of the
        // content with the detail line below it.
        initLabels(1.55f, 1.8f);

        contentView.setOnTouchListener(new ForwardTouchListener(9, this));
    }

    /**
     * Re-reads the delegate's flags on every call, builds the ordered button list from them,
     * refills the column only when enabling, repositions the holder, and then either stops the
     * wiggle, confirmation and looping icons or restarts them. With animate true,
     * ViewUtils.beginFadeTransition is called on the panel after the new constraints are applied.
     */
    public void updateEditMode(boolean enabled, boolean animate) {
        this.editing = enabled;
        actionFlags = (delegate != null) ? delegate.getPanelState(this) : 0;

        // the delegate's flag bits decide which action buttons are shown
        ArrayList<LottieAnimationView> animatedIcons = new ArrayList<>();
        // List order is move, edit, delete, activate, info, and the vertical container stacks them
        // top to bottom in that order; for example flags reporting only edit and delete give two
        // rows, each half the height.
        if(AppDelegate.hasFlag(actionFlags, 8))
            animatedIcons.add(moveButton);
        if(AppDelegate.hasFlag(actionFlags, 4))
            animatedIcons.add(editButton);
        if(AppDelegate.hasFlag(actionFlags, 2))
            animatedIcons.add(deleteButton);
        if(AppDelegate.hasFlag(actionFlags, 1))
            animatedIcons.add(activateButton);
        if(AppDelegate.hasFlag(actionFlags, 32))
            animatedIcons.add(infoButton);

        if(enabled) {
            // The column is cleared and refilled on each enable so it matches the current flags;
            // when disabling it keeps its old children while the holder moves out.
            actionsContainer.removeAllViews();
            for (LottieAnimationView btn : animatedIcons) {
                btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                actionsContainer.addView(btn);
            }
        }

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(actionsPanel);
        constraintSet.clear(holderView.getId(), ConstraintSet.LEFT);
        constraintSet.clear(holderView.getId(), ConstraintSet.RIGHT);
        // The column is shown only in edit mode with a nonzero value that is not exactly 16, the
        // wiggle flag alone, which would leave an empty column. Otherwise its right edge is tied
        // to the panel's left edge with a 1px margin, keeping it clipped outside.
        if ((enabled && actionFlags != 0) && actionFlags != 16) {
            constraintSet.connect(holderView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        } else {
            constraintSet.connect(holderView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 1);
        }
        constraintSet.applyTo(actionsPanel);

        if (animate) {
            ViewUtils.beginFadeTransition(actionsPanel, 300, null);
        }

        if(!enabled) {
            // Leaving edit mode also closes any open delete confirmation.
            setRemoveConfirmationState(false);

            // end() jumps the animator to its end value, so rotation is set back to 0 afterwards;
            // the animator object stays in the field.
            if(rotationAnimator != null) {
                rotationAnimator.end();
                this.setRotation(0);
            }

            setOnTouchListener(null);

            // Clearing the repeat count keeps looping icons, such as the edit icon, from repeating
            // again.
            for(LottieAnimationView action : animatedIcons)
                action.setRepeatCount(0);
        }

        if(enabled) {
            // flag 16 makes the item wiggle while editing
            if (AppDelegate.hasFlag(actionFlags, 16)) {
                if (rotationAnimator != null)
                    rotationAnimator.end();
                // Swings between -1.5 and 1.5 degrees, reversing every 200 ms without end; the
                // start delay is tag * 22 ms, so the item with tag 3 starts 66 ms after tag 0.
                rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", -1.5f, 1.5f);
                rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                rotationAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                rotationAnimator.setDuration((long) 200);
                rotationAnimator.setStartDelay(getTagInt()*22);
                rotationAnimator.start();
            }

            for(LottieAnimationView action : animatedIcons) {
                // Each icon is reset first because min and max progress from the previous run stay
                // on the view; without the reset, a segment set below would carry over to the next
                // start.
                action.cancelAnimation();

                action.setProgress(0);
                action.setMinAndMaxProgress(0, 1);
                action.setRepeatCount(0);

                // Delete skips its first 15%; edit loops its whole animation while the button has
                // no view tag and plays only its first half once a tag is set; activate plays 20%
                // to 55%; move and info play fully once.
                if (action.equals(deleteButton))
                    action.setMinAndMaxProgress(0.15f, 1);
                else if (action.equals(editButton)) {
                    if(editButton.getTag() == null)
                        action.setRepeatCount(ObjectAnimator.INFINITE);
                    else
                        action.setMinAndMaxProgress(0.00f, 0.50f);
                }
                else if (action.equals(activateButton)) {
                    action.setMinAndMaxProgress(0.20f, 0.55f);
                }

                action.playAnimation();
            }
        }
    }

    /**
     * Installs a transparent GradientDrawable with 5dp corners. The closing setShadow call fills
     * it white and sets elevation from shadowEnabled, which is still false during construction.
     */
    public final void initBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.TRANSPARENT);
        background.setCornerRadius(DimensionUtils.dpToPx(5));
        setBackground(background);

        setShadow(shadowEnabled);
    }

    /**
     * The bias passed is 1 - 2 * transparentBias on both axes, so 0 gives (1, 1) and 0.25 gives
     * (0.5, 0.5). The container and both of its image views clip to their own background outline.
     */
    public void initBackgroundView(float transparentBias) {
        backgroundView = new ImagePairLayout(getContext());
        backgroundView.setId(View.generateViewId());
        backgroundView.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        contentView.addView(backgroundView, 0);
        ViewUtils.applyBias(backgroundView, new PointF(1.0f - (transparentBias * 2), 1.0f - (transparentBias * 2)));
        backgroundView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        backgroundView.setClipToOutline(true);

        backgroundView.getTopImageView().setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        backgroundView.getTopImageView().setClipToOutline(true);

        backgroundView.getBottomImageView().setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        backgroundView.getBottomImageView().setClipToOutline(true);

        backgroundView.createConstraints(0.65f, true);
    }

    /**
     * Stores both center values and creates the labels, each constrained to all four sides of
     * contentView with 8dp side margins, so they center horizontally and take vertical bias value
     * / 2; a value of 1 centers a label and 2 puts it at the bottom.
     */
    public void initLabels(float textCenterY, float detailTextCenterY) {
        textLabelCenterY = textCenterY;
        detailTextLabelCenterY = detailTextCenterY;

        textLabel = new AutoSizeLabel(getContext(), "", Color.BLACK, R.font.montserrat_regular, 15);
        textLabel.setId(View.generateViewId());
        textLabel.setEnabled(false);
        textLabel.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        contentView.addView(textLabel);

        detailTextLabel = new AutoSizeLabel(getContext(), "", Color.BLACK, R.font.montserrat_ultra_light, 13);
        detailTextLabel.setId(View.generateViewId());
        detailTextLabel.setEnabled(false);
        detailTextLabel.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        contentView.addView(detailTextLabel);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(contentView);
        constraintSet.connect(textLabel.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(textLabel.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, DimensionUtils.dpToPx(8));
        constraintSet.connect(textLabel.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.connect(textLabel.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, DimensionUtils.dpToPx(8));
        constraintSet.setVerticalBias(textLabel.getId(), textCenterY / 2);

        constraintSet.connect(detailTextLabel.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(detailTextLabel.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, DimensionUtils.dpToPx(8));
        constraintSet.connect(detailTextLabel.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.connect(detailTextLabel.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, DimensionUtils.dpToPx(8));
        constraintSet.setVerticalBias(detailTextLabel.getId(), detailTextCenterY / 2);

        constraintSet.applyTo(contentView);
    }

    /**
     * Plays the 30% to 55% segment of the activate icon in the direction of the new state:
     * positive speed plays forward for active, negative plays backward for inactive, and the speed
     * is only flipped when its sign disagrees. The image background then fades to full or half
     * opacity over 700 ms, or at once when anim is false.
     */
    public final void setActiveState(boolean state, boolean anim) {
        active = state;

        activateButton.cancelAnimation();
        activateButton.setMinAndMaxProgress(0.3f, 0.55f);
        if(!state && activateButton.getSpeed() > 0 || state && activateButton.getSpeed() < 0)
            activateButton.reverseAnimationSpeed();
        activateButton.playAnimation();

        this.backgroundView.animate().alpha(active ? 1 : 0.5f).setDuration(anim ? 700 : 0).start();
    }

    public ImagePairLayout getBackgroundView() {
        return backgroundView;
    }

    public ConstraintLayout getContentView() {
        return contentView;
    }

    /**
     * The delegate calls and the scale reset use the item passed in, while the animationDisabled
     * check reads this item's field. When the delegate refuses dismissal, it is told the item's
     * state with its current editing value; then the item scales back to 1 over 200 ms.
     */
    public void finishDrag(ActionItemView view) {
        if(delegate != null) {
            if(!delegate.canDismiss(view))
                delegate.onPanelStateChanged(view, view.editing);
        }

        if(animationDisabled)
            return;

        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
    }

    /**
     * Maps the tapped view to an action by identity: delete opens the confirmation overlay
     * locally, activate toggles the state with animation before notifying the delegate, and edit,
     * info and move only forward to the delegate when one is set; any other view is logged.
     */
    public final void onActionClicked(View panelView) {
        if(panelView.equals(deleteButton)) {
            setRemoveConfirmationState(true);
        }
        else if(panelView.equals(editButton)) {
            if(delegate != null)
                delegate.onPanelAnchored(this);
        }
        else if(panelView.equals(infoButton)) {
            if(delegate != null)
                delegate.onPanelExpanded(this);
        }
        else if(panelView.equals(moveButton)) {
            if(delegate != null)
                delegate.onPanelDismissed();
        }
        else if(panelView.equals(activateButton)) {
            setActiveState(!active, true);
            if(delegate != null)
                delegate.onPanelCollapsed(this);
        }
        else
            AppDelegate.logDebug("unknown");
    }

    public AutoSizeLabel getDetailTextLabel() {
        return detailTextLabel;
    }

    public AutoSizeLabel getTextLabel() {
        return textLabel;
    }

    public int getTagInt() {
        return tag;
    }

    public float getDetailTextLabelCenterY() {
        return detailTextLabelCenterY;
    }

    /**
     * Stores the value and re-applies bias value / 2 to the detail label by cloning contentView's
     * current constraints, so the other constraints stay as they are.
     */
    public void setDetailTextLabelCenterY(float detailTextLabelCenterY) {
        this.detailTextLabelCenterY = detailTextLabelCenterY;

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(contentView);
        constraintSet.setVerticalBias(detailTextLabel.getId(), detailTextLabelCenterY / 2);
        constraintSet.applyTo(contentView);
    }

    public float getTextLabelCenterY() {
        return textLabelCenterY;
    }

    /**
     * Same as the detail setter, for the title label: bias is value / 2 on a clone of
     * contentView's constraints.
     */
    public void setTextLabelCenterY(float textLabelCenterY) {
        this.textLabelCenterY = textLabelCenterY;

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(contentView);
        constraintSet.setVerticalBias(textLabel.getId(), textLabelCenterY / 2);
        constraintSet.applyTo(contentView);
    }

    public LottieAnimationView getEditButtonAnimation() {
        return editButton;
    }

    /**
     * Returns actionsPanel, the clipped panel that holds both the action column and the content.
     */
    public ConstraintLayout getHolderView() {
        return actionsPanel;
    }

    public void setActive(boolean value) {
        setActiveState(value, false);
    }

    public void setAnimationDisabled(boolean disable) {
        animationDisabled = disable;
    }

    /**
     * Recolors the existing rounded GradientDrawable instead of replacing it with a ColorDrawable,
     * keeping the 5dp corners; any other background type makes the cast throw ClassCastException.
     */
    @Override
    public void setBackgroundColor(int color) {
        GradientDrawable background = (GradientDrawable) getBackground();
        background.setColor(color);
    }

    public void setDelegate(PanelCallback delegate) {
        this.delegate = delegate;
    }

    /**
     * Plain setter form of updateEditMode, without the fade transition.
     */
    public void setEditing(boolean value) {
        updateEditMode(value, false);
    }

    public void setLabelsAlpha(float value) {
        textLabel.setAlpha(value);
        detailTextLabel.setAlpha(value);
    }

    /**
     * Fills the background white, sets black shadow colors where the platform supports them (API
     * 28 and up), and sets elevation to 4dp or 0; the shadow follows the background outline, so it
     * shows the 5dp corners.
     */
    public void setShadow(boolean shadow) {
        this.shadowEnabled = shadow;

        GradientDrawable background = (GradientDrawable) getBackground();
        background.setColor(Color.WHITE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            setOutlineAmbientShadowColor(Color.BLACK);
            setOutlineSpotShadowColor(Color.BLACK);
        }

        setElevation(shadow ? shadowElevation : 0);
    }

    public void setTagInt(int tag) {
        this.tag = tag;
    }

    /**
     * Wiggle animator created in updateEditMode; a later enable ends it before replacing it.
     */
    public ObjectAnimator rotationAnimator;

    public boolean highlighted;

    /**
     * Copies visible state onto another item: tag, scale, layout params, label text, font, size,
     * scale and alpha, background drawables and flags. The target is given the same background
     * drawable object, then a color read from either a ColorDrawable or the GradientDrawable's
     * color list; requireNonNull throws when the gradient has no color list.
     */
    public void copyStateTo(ActionItemView actionItemView) {
        actionItemView.setTagInt(tag);
        actionItemView.setScaleX(getScaleX());
        actionItemView.setScaleY(getScaleY());
        actionItemView.setLayoutParams(getLayoutParams());
        actionItemView.getTextLabel().setText(getTextLabel().getText());
        actionItemView.getTextLabel().setTypeface(getTextLabel().getTypeface());
        actionItemView.getTextLabel().setTextSize(getTextLabel().getTextSize());
        actionItemView.getTextLabel().setScaleX(getTextLabel().getScaleX());
        actionItemView.getTextLabel().setScaleY(getTextLabel().getScaleY());
        actionItemView.getTextLabel().setAlpha(getTextLabel().getAlpha());
        actionItemView.getDetailTextLabel().setText(getDetailTextLabel().getText());
        actionItemView.getDetailTextLabel().setTypeface(getDetailTextLabel().getTypeface());
        actionItemView.getDetailTextLabel().setTextSize(getDetailTextLabel().getTextSize());
        actionItemView.getDetailTextLabel().setScaleX(getDetailTextLabel().getScaleX());
        actionItemView.getDetailTextLabel().setScaleY(getDetailTextLabel().getScaleY());
        actionItemView.getDetailTextLabel().setAlpha(getDetailTextLabel().getAlpha());
        actionItemView.setBackground(getBackground());

        int color = -1;
        if(getBackground() instanceof ColorDrawable) {
            color = ((ColorDrawable) getBackground()).getColor();
            actionItemView.setBackgroundColor(color);
        }
        else if(getBackground() instanceof GradientDrawable) {
            color = Objects.requireNonNull(((GradientDrawable) getBackground()).getColor()).getDefaultColor();
            actionItemView.setBackgroundColor(color);
        }

        // Only a ColorDrawable background on the image container is copied; the two image views
        // get their background and image drawables copied directly.
        if(getBackgroundView().getBackground() instanceof ColorDrawable)
            actionItemView.getBackgroundView().setBackgroundColor(((ColorDrawable) getBackgroundView().getBackground()).getColor());
        actionItemView.backgroundView.getTopImageView().setBackground(backgroundView.getTopImageView().getBackground());
        actionItemView.backgroundView.getTopImageView().setImageDrawable(backgroundView.getTopImageView().getDrawable());
        actionItemView.backgroundView.getBottomImageView().setBackground(backgroundView.getBottomImageView().getBackground());
        actionItemView.backgroundView.getBottomImageView().setImageDrawable(backgroundView.getBottomImageView().getDrawable());

        // The flags are assigned directly, so no animation or delegate call runs for them; the
        // shadow goes through setShadow so the elevation and white fill are applied.
        actionItemView.animationDisabled = animationDisabled;
        actionItemView.active = active;
        actionItemView.editing = editing;
        actionItemView.setShadow(shadowEnabled);
    }
}
