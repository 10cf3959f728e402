/*
 * Extends the scrolling header page with a layout that carries a product card's look into the
 * header. It adds a white gradient or rounded cap whose placement depends on the card's
 * GradientType. It also animates the header between the card's image height and the page's header
 * height. onLayoutAttached builds the views and starts the opening transition through
 * updateHeader(true, ...); resetSession runs the reverse with updateHeader(false, ...). The
 * animating flag blocks a second reverse run until onResume clears it.
 */
package app.header;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import app.anim.AnimationEndListener;
import app.bridge.device.GradientType;
import app.bridge.device.ProductCard;
import androidx.constraintlayout.widget.ConstraintSet;
import app.input.bridge.ContentCallbackHandler;
import app.inputlayout.AnimationUpdateListener;
import app.inputlayout.ViewUtils;
import app.player.AutoSizeLabel;
import app.util.DimensionUtils;

public class GradientHeaderFragment extends HeaderScrollFragment
{
    public static final int TOP_SPACING = DimensionUtils.dpToPx(30);
    /**
     * Source card whose title, image, alpha and transition type are copied into the header. Most
     * methods dereference it, so it must be set before the view is attached.
     */
    public ProductCard config;
    public AutoSizeLabel emptyLabel;
    /**
     * Set when a reverse transition starts and cleared on resume, so only one reverse transition
     * can begin per visible period.
     */
    public boolean animating;

    /**
     * Kept between calls so a new transition starts from the height the previous one reached.
     */
    public ValueAnimator heightAnimator;

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // The callback registered at the end of onLayoutAttached is dropped here so the activity
        // no longer references this destroyed view.
        AppDelegate.getInstance().mainActivity.contentCallback = null;
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        animating = false;
    }

    @Override
    public void onLayoutAttached(ConstraintLayout layout)
    {
        super.onLayoutAttached(layout);

        ConstraintLayout gradientLayout = new ConstraintLayout(requireContext());
        gradientLayout.setId(View.generateViewId());
        gradientLayout.setBackgroundColor(Color.TRANSPARENT);
        View gradientView = new View(requireContext());
        gradientView.setId(View.generateViewId());
        // Vertical fade from fully transparent white at the top to opaque white at the bottom.
        gradientView.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0x00FFFFFF, 0xFFFFFFFF}));
        gradientLayout.addView(gradientView);

        ViewUtils.createCenteredConstraints(gradientView, 0, true);

        if (config.getTransitionType() == GradientType.BODY_GRADIENT)
        {
            // For body gradients the header never shrinks below its full height, because
            // markHasItems fixes minHeaderHeight.
            markHasItems();

            // Assumes the card's background view is painted with a plain ColorDrawable; any other
            // drawable type fails this cast.
            int color = ((ColorDrawable) config.getBackgroundView().getBackground()).getColor();

            // MAKE TOP THE SAME COLOR
            headerView.getTopImageView().setBackgroundColor(color);
            // The top image area and the gradient strip use the card colour so the header reads as
            // one block.
            gradientLayout.setBackgroundColor(color);

            headerView.addView(gradientLayout);
            gradientLayout.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0));

            // CONSTRAINTS
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(headerView);

            // ConstraintSet sides are TOP=3, BOTTOM=4 and parent id 0. The strip starts
            // maxHeaderHeight below the header's top and reaches its bottom.
            constraintSet.connect(gradientLayout.getId(), 3, 0, 3, (int) maxHeaderHeight);
            constraintSet.connect(gradientLayout.getId(), 4, 0, 4);

            constraintSet.applyTo(headerView);
        }
        else
        {
            setupFooter();

            imageContainer.addView(gradientLayout);
            // Corner radius is 3% of the available height; for example, 2000 px gives a 60 px
            // radius.
            float radius = 0.03f * AppDelegate.getInstance().getAvailableSize(true).y;

            gradientLayout.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0));

            // CONSTRAINTS
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(imageContainer);

            if (config.getTransitionType() == GradientType.BOTTOM_HALF)
            {
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(Color.WHITE);
                shape.setCornerRadius(radius);
                gradientLayout.setBackground(shape);

                // The white rounded shape is twice the radius tall, with both its top and bottom
                // edges tied to the container's bottom edge. It is therefore centred on that edge,
                // and only its upper half with rounded corners falls inside the container. With a
                // 60 px radius, the shape is 120 px tall and 60 px shows.
                constraintSet.constrainHeight(gradientLayout.getId(), (int) (radius * 2));
                constraintSet.connect(gradientLayout.getId(), 3, 0, 4);
                constraintSet.connect(gradientLayout.getId(), 4, 0, 4);
            }
            else if (config.getTransitionType() == GradientType.HEADER_GRADIENT)
            {
                constraintSet.connect(gradientLayout.getId(), 4, 0, 4);
                // The strip sits on the container's bottom edge with the height the card reports
                // for its gradient.
                constraintSet.constrainHeight(gradientLayout.getId(), (int) config.getGradientViewHeight());
            }

            constraintSet.applyTo(imageContainer);
        }

        // config was already dereferenced above, so the second argument is true here and the
        // opening transition animates over 500 ms.
        updateHeader(true, config != null);

        AppDelegate.getInstance().mainActivity.contentCallback = new ContentCallbackHandler(8, this);
    }

    /**
     * When flag is true, the label is added once and later true calls leave the existing one. When
     * false, the view is removed from this layout and the field is cleared so a later true call adds
     * it again.
     */
    public final void updateEmptyLabel(ConstraintLayout constraintLayout, boolean flag)
    {
        if (flag)
        {
            if (emptyLabel == null)
            {
                emptyLabel = new AutoSizeLabel(requireContext(), getString(R.string.there_is_no_item_in_this_category_use_edit_button_), AppDelegate.getInstance().appColor, R.font.montserrat_light, 17);
                emptyLabel.setId(View.generateViewId());
                emptyLabel.setSingleLine(false);
                constraintLayout.addView(emptyLabel);
                emptyLabel.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));

                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(constraintLayout);

                constraintSet.centerHorizontally(emptyLabel.getId(), 0);
                constraintSet.centerVertically(emptyLabel.getId(), 0);
                constraintSet.setVerticalBias(emptyLabel.getId(), 0.7f);

                constraintSet.applyTo(constraintLayout);
            }
        }
        else if (emptyLabel != null)
        {
            constraintLayout.removeView(emptyLabel);
            emptyLabel = null;
        }
    }

    /**
     * allowUpdate true runs the opening transition: elements fade in and the height goes from the
     * card image height to getHeaderHeight(). false runs the reverse: elements fade out and the
     * height returns to the card height. needsUpdate picks a 500 ms or an instant duration.
     */
    public void updateHeader(boolean allowUpdate, boolean needsUpdate)
    {
        // A reverse run is ignored while one is already marked as animating; opening runs always
        // proceed.
        if (allowUpdate || !animating)
        {
            if (!allowUpdate)
            {
                animating = true;
            }

            // UPDATE TITLE AND TOP IMAGE
            titleView.setText(config.getTextLabel().getText());
            titleView.setTypeface(config.getTextLabel().getTypeface());
            // The card label's size is in pixels and is converted to sp before auto-sizing the
            // title.
            titleView.applyAutoSize(DimensionUtils.pxToSp(config.getTextLabel().getTextSize()), false);
            titleView.setTextColor(config.getTextLabel().getCurrentTextColor());
            headerView.setAlpha(config.getBackgroundView().getAlpha());
            headerImage.setImageDrawable(config.getBackgroundView().getTopImageView().getDrawable());
            headerImage.setAlpha(config.getBackgroundView().getAlpha());

            if (scrollView.getScrollY() != 0)
            {
                // An opening run on a scrolled page stops here, after the title and image are
                // copied: no fades or height animation start. A reverse run instead scrolls back
                // to the top first.
                if (allowUpdate)
                {
                    return;
                }

                scrollView.smoothScrollTo(0, 0);
            }

            // Start values are set before animating, so each element fades from 0 to 1 when
            // opening and from 1 to 0 when closing.
            firstCard.setAlpha(allowUpdate ? 0 : 1);
            subtitleView.setAlpha(allowUpdate ? 0 : 1);
            secondCard.setAlpha(allowUpdate ? 0 : 1);

            if (config.getTransitionType() != GradientType.BODY_GRADIENT)
            {
                footerLayout.setAlpha(allowUpdate ? 0 : 1);
            }

            if (emptyLabel != null)
            {
                emptyLabel.setAlpha(allowUpdate ? 0 : 1);
            }

            float availableHeight = AppDelegate.getInstance().getAvailableSize(true).y;

            // Example: a height percent of 0.5 on 2000 px of available height gives 1000 px.
            float newHeight = config.getBackgroundView().getTopImageViewHeightPercent() * availableHeight;

            if (allowUpdate)
            {
                // When opening, the header is first set to the card height, so the first animation
                // starts there. With the numbers above and the default 35% header height, it runs
                // from 1000 down to 700.
                setHeaderHeight(newHeight);
            }

            int duration = needsUpdate ? 500 : 0;

            if (firstCard != null)
            {
                firstCard.animate()
                        .alpha(allowUpdate ? 1 : 0)
                        .setDuration(duration)
                        .start();
            }

            if (subtitleView != null)
            {
                subtitleView.animate()
                        .alpha(allowUpdate ? 1 : 0)
                        .setDuration(duration)
                        .start();
            }

            if (secondCard != null)
            {
                secondCard.animate()
                        .alpha(allowUpdate ? 1 : 0)
                        .setDuration(duration)
                        .start();
            }

            if (config.getTransitionType() != GradientType.BODY_GRADIENT)
            {
                footerLayout.animate()
                        .alpha(allowUpdate ? 1 : 0)
                        .setDuration(duration)
                        .start();
            }

            if (emptyLabel != null)
            {
                emptyLabel.animate()
                        .alpha(allowUpdate ? 1 : 0)
                        .setDuration(duration)
                        .start();
            }

            // A running height animation is cancelled so two animators never drive the header at
            // once.
            if (heightAnimator != null && heightAnimator.isRunning())
            {
                heightAnimator.cancel();
            }

            // The animator is built with ofInt, so its last value is an Integer. Before the first
            // run, the current maximum header height is used instead.
            int startH = heightAnimator != null ? (int) heightAnimator.getAnimatedValue() : (int) maxHeaderHeight;
            heightAnimator = ValueAnimator.ofInt(startH, (int) (allowUpdate ? getHeaderHeight() : newHeight));
            heightAnimator.addUpdateListener(new AnimationUpdateListener(6, this));
            heightAnimator.setDuration(duration);
            heightAnimator.addListener(new AnimationEndListener(this, allowUpdate, 2));
            heightAnimator.start();
        }
    }

    @Override
    public final void onPrepare()
    {
    }

    @Override
    public final void resetSession()
    {
        updateHeader(false, config != null);
    }

    @Override
    public final int getInitialFlags()
    {
        // Returns the fixed flag value 7 to the base class.
        return 7;
    }

    @Override
    public final float getHeaderHeight()
    {
        if (config.getTransitionType() == GradientType.BODY_GRADIENT)
        {
            // Body gradient headers are as tall as the display is wide, which gives a square
            // header.
            return AppDelegate.getInstance().getDisplaySize().x;
        }

        return super.getHeaderHeight();
    }

    @Override
    public final float getCollapseRatio()
    {
        // title position depends on the transition type
        switch (config.getTransitionType().ordinal())
        {
            case 0:
                return 0.2975f;

            case 1:
                return 0.392f;

            case 2:
                return 0.2695f;

            default:
                return 0.35f;
        }
    }
}
