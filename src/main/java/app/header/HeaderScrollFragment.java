/*
 * Provides a page whose large header image collapses while a list scrolls up beneath it. The page
 * is a fixed image container stacked over a ScrollView whose content begins with a transparent
 * spacer as tall as the header. onScrollChanged turns the scroll offset into a progress value from
 * 1 (expanded) to 0 (collapsed). That value drives the title's position and scale, the white bar's
 * opacity and the header container's height or offset. maxHeaderHeight and minHeaderHeight are
 * shared with subclasses, which may change them through setHeaderHeight and markHasItems.
 */
package app.header;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

import java.util.List;

import androidx.constraintlayout.widget.ConstraintSet;
import app.inputlayout.ViewUtils;
import app.player.AutoSizeLabel;
import app.player.ItemDelegate;
import app.player.ListItemView;
import app.util.DimensionUtils;

public class HeaderScrollFragment extends CustomFragment
{
    public static final int ZERO_OFFSET = 0;
    public ConstraintLayout outerLayout;
    public ScrollView scrollView;
    public ConstraintLayout contentLayout2;
    public ConstraintLayout headerSpacer;
    public ConstraintLayout topSpacer;
    public ConstraintLayout imageContainer;
    public ImageView headerImage;
    public LinearLayout listContainer;

    /**
     * Once set, scrolling past the header slides the image container up instead of shrinking it.
     */
    public boolean hasItems;
    /**
     * Header height range. max starts at getHeaderHeight(). min stays 0 until markHasItems raises
     * it.
     */
    public float maxHeaderHeight, minHeaderHeight;

    @Override
    public void onLayoutAttached(ConstraintLayout bodyLayout)
    {
        // Resource id 0 clears the base header's top image, since this page draws its own header
        // image.
        headerView.getTopImageView().setImageResource(ZERO_OFFSET);

        outerLayout = new ConstraintLayout(requireContext());
        outerLayout.setId(View.generateViewId());
        bodyLayout.addView(outerLayout);

        ViewUtils.createCenteredConstraints(outerLayout, 0, true);

        scrollView = new ScrollView(getContext());
        scrollView.setId(View.generateViewId());
        scrollView.setHorizontalScrollBarEnabled(false);
        outerLayout.addView(scrollView);

        ViewUtils.createCenteredConstraints(scrollView, 0, true);

        scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        OverScroller scroller = new OverScroller(getContext());

        // A separate OverScroller is handed to the touch listener so flings on this page use their
        // own scroller state.
        scrollView.setOnTouchListener(new FlingTouchListener(scroller, 1));

        contentLayout2 = new ConstraintLayout(requireContext());
        contentLayout2.setId(View.generateViewId());
        scrollView.addView(contentLayout2);
        ViewUtils.createCenteredConstraints(scrollView, 0, true);

        scrollView.setOnScrollChangeListener(this::onScrollChanged);

        // Must be 0 before markHasItems runs, because that method treats 0 as "not yet set".
        minHeaderHeight = ZERO_OFFSET;
        maxHeaderHeight = getHeaderHeight();

        topSpacer = new ConstraintLayout(requireContext());
        topSpacer.setId(View.generateViewId());
        topSpacer.setBackgroundColor(Color.TRANSPARENT);
        contentLayout2.addView(topSpacer);
        // Transparent spacer as tall as the header, so the first list row starts just below the
        // header image.
        topSpacer.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, (int) maxHeaderHeight));

        imageContainer = new ConstraintLayout(requireContext());
        imageContainer.setId(View.generateViewId());
        imageContainer.setClipToPadding(true);
        imageContainer.setBackgroundColor(Color.WHITE);
        imageContainer.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, (int) maxHeaderHeight));
        // Added to the outer layout after the scroll view, so it draws above the scrolling content
        // and stays pinned while content moves.
        outerLayout.addView(imageContainer);

        // CONSTRAINTS
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(outerLayout);

        // Pinned to the parent's top (3), left (1) and right (2) sides; its height comes from the
        // layout params and is changed while scrolling.
        constraintSet.connect(imageContainer.getId(), 3, 0, 3);
        constraintSet.connect(imageContainer.getId(), 1, 0, 1);
        constraintSet.connect(imageContainer.getId(), 2, 0, 2);

        constraintSet.applyTo(outerLayout);

        headerImage = new ImageView(getContext());
        headerImage.setId(View.generateViewId());
        headerImage.setImageResource(R.drawable.my_garage_header);
        headerImage.setAdjustViewBounds(true);
        headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageContainer.addView(headerImage);

        ViewUtils.createCenteredConstraints(headerImage, 0, true);

        // Header spacer
        headerSpacer = new ConstraintLayout(requireContext());
        headerSpacer.setId(View.generateViewId());
        headerSpacer.setBackgroundColor(Color.WHITE);
        // Starts invisible and fades in as the header collapses, forming an opaque bar behind the
        // collapsed title.
        headerSpacer.setAlpha(0);
        headerSpacer.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, AppDelegate.getInstance().pendingCounter + AppDelegate.getInstance().getActionBarHeight()));
        rootLayout.addView(headerSpacer);

        // The content layout and title are brought to the front so they stay visible above the
        // header image.
        bodyLayout.bringChildToFront(contentLayout);
        bodyLayout.bringChildToFront(titleView);

        // Starts with the title in its fully expanded position and at full scale.
        applyProgress(1);
    }

    public void buildListContainer()
    {
        listContainer = new LinearLayout(getContext());
        listContainer.setId(View.generateViewId());
        listContainer.setOrientation(LinearLayout.VERTICAL);
        contentLayout2.addView(listContainer);
        // Width 0 with both sides connected means the container fills the width less 20 dp
        // margins. Its top is tied to the spacer's bottom.
        listContainer.setLayoutParams(new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT));

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(contentLayout2);

        constraintSet.connect(listContainer.getId(), 1, 0, 1, DimensionUtils.dpToPx(20));
        constraintSet.connect(listContainer.getId(), 2, 0, 2, DimensionUtils.dpToPx(20));

        constraintSet.connect(listContainer.getId(), 3, topSpacer.getId(), 4);
        constraintSet.applyTo(contentLayout2);
    }

    public void onScrollChanged(View view, int l, int t, int oldL, int oldT)
    {
        // Adjust vertical offset based on scroll position
        // This creates the effect of the title moving with the scroll
        float scrollPercent = (float) (topSpacer.getHeight() - headerSpacer.getHeight() - scrollView.getScrollY()) / (topSpacer.getHeight() - headerSpacer.getHeight());
        float p = Math.min(1, Math.max(0, scrollPercent));

        applyProgress(p);

        if (headerSpacer.getHeight() > minHeaderHeight || (!titleView.getText().toString().isEmpty() && hasItems))
        {
            // The bar's opacity is the inverse of progress: fully white when collapsed, hidden
            // when expanded.
            headerSpacer.setAlpha(1f - Math.min(1, p));
        }

        // With items, once t passes max minus min, the container keeps its height and its top
        // margin becomes negative, so it slides up with the content. For example, max 700, min 700
        // and t 50 give a margin of -50.
        if (hasItems && t > (maxHeaderHeight - minHeaderHeight))
        {
            int parallaxScroll = (int) ((maxHeaderHeight - minHeaderHeight) + (- t));
            ViewUtils.constrainStartTo(imageContainer, 3, Math.min(0, parallaxScroll));
        }
        else
        {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
            // Otherwise the container shrinks by the scroll offset but not below min. For example,
            // max 700, min 0 and t 300 give 400 px.
            layoutParams.height = Math.max((int) minHeaderHeight, (int) maxHeaderHeight - t);
            imageContainer.setLayoutParams(layoutParams);
        }
    }

    public final void applyProgress(float p)
    {
        float collapseRatio = getCollapseRatio();
        // The title bias blends linearly between getCollapseRatio() at p=1 and a bias that centres
        // the title in the action bar area at p=0. That area's height is offset by pendingCounter
        // and divided by the available height to become a fraction.
        ViewUtils.applyBiasAxis(titleView, true, p * collapseRatio + (1 - p) * (((AppDelegate.getInstance().getActionBarHeight() / 2f - titleView.getHeight() / 2f + AppDelegate.getInstance().pendingCounter) / AppDelegate.getInstance().getAvailableSize(true).y)));
        // Scale goes from 0.5 when collapsed to 1 when expanded; p=0.5 gives 0.75.
        float scale = 0.5f + 0.5f * p;
        titleView.setScaleX(scale);
        titleView.setScaleY(scale);
    }

    /**
     * Appends a section to the list container, creating the container on first use. The section
     * has an optional uppercase title and a white rounded card of rows. The card is returned so
     * callers can add rows or adjust it later. An empty list still produces an empty card.
     */
    public final LinearLayout addSection(List<ListItemView> folderItems, ItemDelegate delegate, String title)
    {
        if (listContainer == null)
        {
            buildListContainer();
        }

        LinearLayout sectionView = new LinearLayout(getContext());
        sectionView.setId(View.generateViewId());
        sectionView.setClipToOutline(true);
        sectionView.setOrientation(LinearLayout.VERTICAL);

        if (title != null)
        {
            AutoSizeLabel sectionTitle = new AutoSizeLabel(requireContext(), title.toUpperCase(), Color.GRAY, R.font.montserrat_light, 15);
            sectionTitle.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            sectionTitle.setId(View.generateViewId());
            sectionTitle.setGravity(Gravity.CENTER_VERTICAL);
            sectionView.addView(sectionTitle);
            sectionView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        LinearLayout contentView = new LinearLayout(getContext());
        contentView.setId(View.generateViewId());
        contentView.setClipToOutline(true);
        contentView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The gap under the title is added only when a title exists; a 20 dp gap always separates
        // sections.
        containerLayoutParams.setMargins(0, title != null ? DimensionUtils.dpToPx(8) : 0, 0, DimensionUtils.dpToPx(20));
        contentView.setLayoutParams(containerLayoutParams);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.WHITE);
        shape.setCornerRadius(DimensionUtils.dpToPx(10));
        contentView.setBackground(shape);

        for (int i = 0; i < folderItems.size(); i++)
        {
            ListItemView fullItemView = folderItems.get(i);
            // Each row is 44 dp tall. Its separator is inset 20 dp from the left (side 1), and it
            // gets the shared delegate.
            fullItemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(44), 1));
            ViewUtils.constrainStartTo(fullItemView.getSeparator(), 1, DimensionUtils.dpToPx(20));
            fullItemView.setDelegate(delegate);

            if (i + 1 == folderItems.size())
            {
                // The last row's separator is hidden so no line shows at the card's bottom edge.
                fullItemView.getSeparator().setAlpha(0);
            }

            contentView.addView(fullItemView);
        }

        sectionView.addView(contentView);
        listContainer.addView(sectionView);

        return contentView;
    }

    public float getHeaderHeight()
    {
        // Default header height is 35% of the available height, for example 700 px out of 2000 px.
        return AppDelegate.getInstance().getAvailableSize(true).y * 0.35f;
    }

    public float getCollapseRatio()
    {
        // Default title bias when fully expanded.
        return 0.21000001f;
    }

    public final void setHeaderHeight(float y)
    {
        // Updates the maximum and resizes both the header container and the spacer, so the list
        // still starts just below the header. Both are floored at minHeaderHeight. Reassigning the
        // same params triggers a new layout pass.
        maxHeaderHeight = y;
        ((ConstraintLayout.LayoutParams) imageContainer.getLayoutParams()).height = Math.max((int) minHeaderHeight, (int) y);
        imageContainer.setLayoutParams(imageContainer.getLayoutParams());
        ((ConstraintLayout.LayoutParams) topSpacer.getLayoutParams()).height = Math.max((int) minHeaderHeight, (int) y);
        topSpacer.setLayoutParams(topSpacer.getLayoutParams());
    }

    public final void markHasItems()
    {
        hasItems = true;

        // Only the first call sets the minimum, using the current getHeaderHeight(), so later
        // calls keep the original value.
        if (minHeaderHeight == ZERO_OFFSET)
        {
            minHeaderHeight = getHeaderHeight();
        }
    }
}
