/*
 * Builds a car card on top of ActionItemView. Each card has a rounded white logo badge over the
 * bottom edge of the top image, a blurred edit overlay with a Lottie animation over that image,
 * and an extra regular-weight label near the bottom. The constructor builds the overlay and badge,
 * while initLabels creates customTextLabel. setLabelsAlpha maps a 0 to 1 progress to the scale and
 * alpha of the images, badge and labels. updateEditMode fades the overlay in or out, and
 * copyStateTo copies the visible state into another card.
 */
package app.transition;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.core.graphics.ColorUtils;

import app.sheet.ActionItemView;
import app.sheet.PanelCallback;

import com.privobex.bridge.R;

import com.airbnb.lottie.LottieAnimationView;

import app.bridge.device.FadeInRunnable;

import androidx.constraintlayout.widget.ConstraintSet;

import app.player.AutoSizeLabel;

import blur.BlurOverlayView;

import androidx.core.content.res.ResourcesCompat;

import app.inputlayout.ViewUtils;

public final class GarageCarView extends ActionItemView {

    /**
     * Created in initLabels rather than in the constructor body; copyStateTo and setLabelsAlpha
     * read it and need it to exist.
     */
    public AutoSizeLabel customTextLabel;
    public ImageView logoImageView;
    /**
     * Square badge inside the background view. Its GradientDrawable background gets its corner
     * radius in setLabelsAlpha and onLayout, and clipToOutline makes the logo inside follow that
     * shape.
     */
    public ConstraintLayout logoHolder;
    /**
     * Stays null until the constructor body creates it, which is why updateEditMode checks it.
     */
    public ConstraintLayout editOverlay;
    public LottieAnimationView editAnimation;

    public GarageCarView(Context context, PanelCallback panelCallback) {
        super(context, panelCallback, true);

        // Not clickable, so it does not take touches meant for the card below it.
        editOverlay = new ConstraintLayout(getContext());
        editOverlay.setId(View.generateViewId());
        editOverlay.setClickable(false);
        getBackgroundView().addView(editOverlay);
        // Centered on the top image so the overlay lines up with it and is scaled together with it
        // in setLabelsAlpha.
        ViewUtils.createCenteredConstraints(editOverlay,
                getBackgroundView().getTopImageView().getId(), true);

        BlurOverlayView blurView = new BlurOverlayView(getContext());
        blurView.setBlurRadius(1f);
        blurView.setId(View.generateViewId());
        editOverlay.addView(blurView);
        // The blur is attached to the background view that holds the overlay, while its
        // constraints use 0, the parent id, so it is centered in the overlay.
        blurView.attachTo((ViewGroup) editOverlay.getParent());
        ViewUtils.createCenteredConstraints(blurView, 0, true);



        editAnimation = new LottieAnimationView(getContext());
        editAnimation.setId(View.generateViewId());
        editAnimation.setAnimation(R.raw.item_edit);
        editOverlay.addView(editAnimation);
        // Zero sizes mean match constraints; with width and height also set to 0 below, the 40%
        // width and the 1:1 ratio decide the size, e.g. a 250 px wide overlay gives a 100 px
        // square animation.
        editAnimation.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        ConstraintSet animSet = new ConstraintSet();
        animSet.clone(editOverlay);
        animSet.constrainPercentWidth(editAnimation.getId(), 0.4f);
        animSet.setDimensionRatio(editAnimation.getId(), "1:1");
        animSet.constrainWidth(editAnimation.getId(), 0);
        animSet.constrainHeight(editAnimation.getId(), 0);
        animSet.applyTo(editOverlay);

        // logo holder constraints (3 = top, 4 = bottom)
        logoHolder = new ConstraintLayout(getContext());
        logoHolder.setId(View.generateViewId());
        logoHolder.setClipToOutline(true);
        logoHolder.setBackgroundColor(0xFFFFFFFF);
        getBackgroundView().addView(logoHolder);
        logoHolder.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        ConstraintSet containerLogoSet = new ConstraintSet();
        containerLogoSet.clone(getBackgroundView());
        // Top and bottom both go to the bottom edge of the top image, so the badge is centered on
        // that edge, half over the image and half below it.
        containerLogoSet.connect(logoHolder.getId(), 3,
                getBackgroundView().getTopImageView().getId(), 4);
        containerLogoSet.connect(logoHolder.getId(), 4,
                getBackgroundView().getTopImageView().getId(), 4);
        containerLogoSet.constrainWidth(logoHolder.getId(), 0);
        containerLogoSet.setHorizontalBias(logoHolder.getId(), 0.16f);
        containerLogoSet.setDimensionRatio(logoHolder.getId(), "1:1");
        containerLogoSet.applyTo(getBackgroundView());

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        // A 1 px gray border at alpha 102 of 255, about 40% opacity. This drawable replaces the
        // flat white color set above and is the one cast back to GradientDrawable in
        // setLabelsAlpha and onLayout.
        gradientDrawable.setStroke(1, ColorUtils.setAlphaComponent(Color.GRAY, 102));
        logoHolder.setBackground(gradientDrawable);

        // logo image view constraints
        logoImageView = new ImageView(getContext());
        logoImageView.setId(View.generateViewId());
        logoImageView.setBackgroundColor(0xFFFFFFFF);
        logoImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        logoHolder.addView(logoImageView);

        logoImageView.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        ConstraintSet logoSet1 = new ConstraintSet();
        logoSet1.clone(logoHolder);
        logoSet1.constrainWidth(logoImageView.getId(), 0);
        logoSet1.constrainHeight(logoImageView.getId(), 0);
        // 90% of the holder's width and square, leaving a thin white ring of the holder around the
        // logo.
        logoSet1.constrainPercentWidth(logoImageView.getId(), 0.9f);
        logoSet1.setDimensionRatio(logoImageView.getId(), "1:1");
        logoSet1.applyTo(logoHolder);


        setEditing(false);
    }

    @Override
    public final void copyStateTo(ActionItemView to) {
        super.copyStateTo(to);
        GarageCarView view = (GarageCarView) to;
        view.customTextLabel.setText(customTextLabel.getText());
        view.customTextLabel.setTypeface(customTextLabel.getTypeface());

        view.customTextLabel.setScaleX(customTextLabel.getScaleX());
        view.customTextLabel.setScaleY(customTextLabel.getScaleY());
        view.customTextLabel.setAlpha(customTextLabel.getAlpha());

        view.logoHolder.setAlpha(logoHolder.getAlpha());
        view.logoHolder.setScaleX(logoHolder.getScaleX());
        view.logoHolder.setScaleY(logoHolder.getScaleY());
        view.logoImageView.setImageDrawable(logoImageView.getDrawable());
    }

    @Override
    public final void initBackgroundView(float radius) {
        super.initBackgroundView(0);
        getBackgroundView().createConstraints(0.75f, true);
        getBackgroundView().getBottomImageView().setBackgroundColor(0xFFFFFFFF);
    }

    public AutoSizeLabel getCustomTextLabel() {
        return customTextLabel;
    }

    public ConstraintLayout getLogoHolder() {
        return logoHolder;
    }

    public ImageView getLogoImageView() {
        return logoImageView;
    }

    @Override
    public final void initLabels(float s_rule_height, float s_rule_description) {
        super.initLabels(1.85F,1.95F);

        getTextLabel().setTypeface(ResourcesCompat.getFont(getContext(), R.font.montserrat_ultra_light));

        customTextLabel = new AutoSizeLabel(getContext(), "",0xFF000000, R.font.montserrat_regular, 15);
        customTextLabel.setId(View.generateViewId());
        getContentView().addView(customTextLabel);
        customTextLabel.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Sides: 1 = left, 2 = right, 3 = top, 4 = bottom; 0 is the parent
        ConstraintSet set = new ConstraintSet();
        set.clone(getContentView());
        set.connect(customTextLabel.getId(), 3, 0, 3);
        set.connect(customTextLabel.getId(), 4, 0, 4);
        set.connect(customTextLabel.getId(), 2, 0, 2);
        set.connect(customTextLabel.getId(), 1, 0, 1);
        // Both side connections center it horizontally, and bias 0.87 places it 87% of the way
        // down the free vertical space.
        set.setVerticalBias(customTextLabel.getId(), 0.87f);
        set.applyTo(getContentView());
    }

    @Override
    public final void updateEditMode(boolean isEditing, boolean animate) {
        super.updateEditMode(isEditing, animate);
        // A call made before the constructor body has built the overlay stops here, after the base
        // handling.
        if (editOverlay == null) return;
        editAnimation.cancelAnimation();
        if (isEditing) {
            editAnimation.setMinAndMaxProgress(0, 0.5f);
            editAnimation.playAnimation();
        }
        editOverlay.animate().alpha(isEditing ? 1f : 0f)
                .setDuration(animate ? 300 : 0).start();
    }

    @Override
    public final void setLabelsAlpha(float progress) {
        super.setLabelsAlpha(progress);

        // scale the shown image (or the text label) against the progress
        if (getBackgroundView().getTopImageView().getDrawable() != null) {
            getBackgroundView().getTopImageView().setScaleX(2f - progress);
            getBackgroundView().getTopImageView().setScaleY(2f - progress);
            editOverlay.setScaleX(2f - progress);
            editOverlay.setScaleY(2f - progress);
        } else {
            if (getBackgroundView().getBottomImageView().getDrawable() != null) {
                getBackgroundView().getBottomImageView().setScaleX(2f - progress);
                getBackgroundView().getBottomImageView().setScaleY(2f - progress);
            } else {
                getTextLabel().setScaleX(0.8f + 0.2f * progress);
                getTextLabel().setScaleY(0.8f + 0.2f * progress);
            }
        }

        logoHolder.setAlpha(progress);
        ((GradientDrawable) logoHolder.getBackground()).setCornerRadius(logoHolder.getWidth()/0.2f);
        customTextLabel.setAlpha(progress);
        // The value is 0.87 at progress 1, the same number as the label's vertical bias in
        // initLabels, and about 1.05 at progress 0. Posting runs it on a later pass of the main
        // thread.
        customTextLabel.post(new FadeInRunnable(this, 0.87f + 0.17999995f * (1f - progress), 1));

    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        ((GradientDrawable) logoHolder.getBackground()).setCornerRadius(logoHolder.getWidth()/0.2f);
    }
}
