/*
 * Hosts a ViewPager2 carousel of caller-supplied views with optional titles, title images, side
 * arrows and partly visible neighbour pages. Pages live in two parallel lists, views and
 * adapter.views, which insertView fills at the same indices. scrollPage and scrollPercent hold the
 * current page and swipe progress that the title and arrow helpers read. The constructor does not
 * create the pager, adapter, arrows or title views, so they must be assigned first; insertView and
 * updateArrows return early without them, while setViews and the title setters dereference them.
 */
package app.carousel2;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.app.AppDelegate;

import app.ui.layout.DeferredLayoutTask;

import app.util.DimensionUtils;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;

import androidx.constraintlayout.widget.ConstraintSet;

import app.player.AutoSizeLabel;

import transform.PartialPageTransformer;

public class CarouselView extends ConstraintLayout {

    public static final int DEFAULT_PAGE = 0;
    public ViewPager2 pager;
    public ArrayList<View> views;
    public ArrayList<String> viewsTitles;
    public ArrayList<Integer> viewsTitlesImages;
    public CarouselPagerAdapter adapter;
    public CarouselListener delegate;
    public ImageView infoButton;
    public int scrollPage, viewsElevation;
    public AutoSizeLabel titleLabel;
    public ImageView titleImage;
    public ConstraintLayout topBar, titleContainer;
    public View titleGradientView;
    /**
     * pageSize scales the parallax shift; contentOffset and previousOffset feed
     * updateScrollDirection.
     */
    public float pageSize, scrollPercent, contentOffset, previousOffset;
    public boolean scrollAnimation, parallaxEnabled, autoScrollEnabled = true;
    public ScrollDirection scrollDirection;
    public ArrowView leftArrow, rightArrow;

    public CarouselView(Context context, CarouselListener delegate) {
        super(context);

        this.delegate = delegate;
        previousOffset = 0;
        parallaxEnabled = false;
        views = new ArrayList<>();
        viewsTitles = new ArrayList<>();
        viewsTitlesImages = new ArrayList<>();

        getViewTreeObserver()
                .addOnGlobalLayoutListener(new DeferredLayoutTask(8, this));

    }

    /**
     * Returns -1 when there are no pages, because getViewAt then returns this view, which is not
     * in views.
     */
    public final int getCenterIndex() {
        return views.indexOf(getViewAt(0));
    }

    // Returns the page at the given offset from the current one, the first page when out of
    // range, or this view when there are no pages.
    public final View getViewAt(int offset) {
        if (scrollPage + offset < adapter.getItemCount()) {
            return adapter.views.get(scrollPage + offset);
        }
        if (adapter.views.isEmpty()) {
            return this;
        }
        return adapter.views.get(0);
    }

    public final void insertView(View view, int index, boolean select) {
        if (adapter == null) {
            return;
        }
        // -1 is MATCH_PARENT for both sizes. With an elevation of 8 the margins are 8 at the top,
        // left and right and 16 at the bottom.
        ViewGroup.MarginLayoutParams params = new ConstraintLayout.LayoutParams(-1, -1);
        int elevation = viewsElevation;
        params.bottomMargin = elevation * 2;
        params.topMargin = elevation;
        params.leftMargin = elevation;
        params.rightMargin = elevation;
        view.setLayoutParams(params);
        // Inserting into both lists at the same index keeps them the same length, which
        // removeViewAnimated relies on when it checks the adapter count but fades a view taken
        // from views.
        views.add(index, view);
        adapter.views.add(index, view);
        adapter.notifyItemInserted(index);
        // The listener is attached only when a delegate exists at insertion time; a delegate set
        // later through setDelegate does not reach pages that are already inserted.
        if (delegate != null) {
            view.setOnClickListener(new CarouselClickListener(this, 3));
        }
        if (select) {
            // The one-argument setCurrentItem scrolls smoothly.
            pager.setCurrentItem(index);
        }
    }

    public final void onArrowClicked(View view) {
        // Arrows obey the same lock as swiping, which setScrolling sets.
        if (!pager.isUserInputEnabled()) {
            return;
        }
        int target;
        // Any view other than leftArrow counts as a forward step.
        if (view.equals(leftArrow)) {
            if (pager.getCurrentItem() <= 0) {
                return;
            }
            target = pager.getCurrentItem() - 1;
        } else {
            if (pager.getCurrentItem() >= adapter.views.size()) {
                return;
            }
            target = pager.getCurrentItem() + 1;
        }
        pager.setCurrentItem(target, true);
    }

    public final void scrollToView(int index, boolean smooth) {
        // index refers to views; the loop finds the same object in adapter.views and moves there
        // only when the pager is not already on it. An out-of-range index or a missing adapter
        // does nothing.
        if (index >= 0 && index < views.size() && adapter != null) {
            for (int i = 0; i < adapter.views.size(); i++) {
                if (adapter.views.get(i).equals(views.get(index))) {
                    if (pager.getCurrentItem() != i) {
                        pager.setCurrentItem(i, smooth);
                    }
                    return;
                }
            }
        }
    }

    public final void applyParallax(int position, float offset) {
        // Shifts the page by half of its swipe offset times pageSize: pageSize 400 and offset 0.25
        // give 50 px. Nothing moves while pageSize is still 0 or when offset is exactly 1.
        if (pageSize != 0.0F && offset != 1.0F) {
            adapter.views.get(position).setTranslationX(offset * pageSize * 0.5F);
        }
    }

    public final void updateTitle(int position, float offset) {
        if (!viewsTitles.isEmpty()) {
            // Fade and shrink the title towards the middle of a page change.
            float scale = Math.abs(offset - 0.5F) * 2.0F;
            // Offset 0 or 1 gives 1, 0.25 gives 0.5, and 0.5 gives 0, so the title vanishes
            // halfway through a swipe.
            titleContainer.setAlpha(scale);
            titleContainer.setScaleX(scale);
            titleContainer.setScaleY(scale);
            if (adapter.views.size() > position) {
                // Titles and images are indexed by position in views, so the pager position is
                // mapped through the page object; a page missing from views leaves the title as it
                // is.
                int index = views.indexOf(adapter.views.get(position));
                if (index == -1) {
                    return;
                }
                // Text and image are set only when they differ from what is shown, so repeated
                // calls during a swipe don't reload the resource.
                if (index < viewsTitles.size() && !titleLabel.getText().equals(viewsTitles.get(index))) {
                    titleLabel.setText(viewsTitles.get(index));
                }
                if (index < viewsTitlesImages.size() && !titleImage.getTag().equals(viewsTitlesImages.get(index))) {
                    titleImage.setTag(viewsTitlesImages.get(index));
                    titleImage.setImageResource(viewsTitlesImages.get(index));
                }
            }
        }
    }

    public void setPartialVisibility(int partialWidth) {
        // Widths under 12dp are ignored. Otherwise the transformer gets twice the width minus
        // 12dp: if 12dp is 36 px, a width of 100 gives 164.
        if (partialWidth < DimensionUtils.dpToPx(12)) {
            return;
        }
        // An offscreen limit of 1 keeps the neighbouring pages laid out so their edges can show.
        pager.setOffscreenPageLimit(1);
        int offset = partialWidth - DimensionUtils.dpToPx(12) + partialWidth;
        pager.setPageTransformer(new PartialPageTransformer(offset, this));
        // The decoration puts partialWidth on both sides of every page.
        SpacingDecoration decoration = new SpacingDecoration(partialWidth);
        pager.addItemDecoration(decoration);
    }

    public void setViews(ArrayList<View> list) {
        // Both lists are replaced rather than cleared, so a list obtained earlier from getViews no
        // longer reflects the carousel. The adapter must already be set.
        views = new ArrayList<>();
        adapter.views = new ArrayList<>();
        adapter.notifyDataSetChanged();
        for (int i = 0; i < list.size(); i++) {
            // select is false, so rebuilding the pages does not move the pager; updateArrows then
            // matches the arrows to the new page count.
            insertView(list.get(i), i, false);
        }
        updateArrows(false);
    }

    public final void removeViewAnimated(int index, Runnable runnable) {
        // The index is checked against the adapter count, but the faded view is taken from views.
        // After the 500 ms fade, the end action receives this carousel, the index and the caller's
        // runnable.
        if (pager.getAdapter() != null && index >= 0 && index < adapter.getItemCount()) {
            views.get(index).animate().alpha(0.0F).setDuration(500L)
                    .withEndAction(new androidx.activity.o(this, index, runnable, 4)).start();
        }
    }

    public CarouselPagerAdapter getAdapter() {
        return adapter;
    }

    public float getContentOffSet() {
        return contentOffset;
    }

    public ImageView getInfoButton() {
        return infoButton;
    }

    public ArrowView getLeftArrow() {
        return leftArrow;
    }

    public float getPageSize() {
        return pageSize;
    }

    public ViewPager2 getPager() {
        return pager;
    }

    public ArrowView getRightArrow() {
        return rightArrow;
    }

    public ScrollDirection getScrollDirection() {
        return scrollDirection;
    }

    public int getScrollPage() {
        return scrollPage;
    }

    public float getScrollPercent() {
        return scrollPercent;
    }

    public AutoSizeLabel getTitleLabel() {
        return titleLabel;
    }

    public ConstraintLayout getTopBar() {
        return topBar;
    }

    public ArrayList<View> getViews() {
        return views;
    }

    public ArrayList<String> getViewsTitles() {
        return viewsTitles;
    }

    public ArrayList<Integer> getViewsTitlesImages() {
        return viewsTitlesImages;
    }

    /**
     * A right arrow needs at least two pages and a page after the current one; a left arrow needs
     * at least two pages and one before. With 3 pages, scrollPage 0 enables only the right arrow
     * and scrollPage 2 only the left. A single page disables both, and false disables both
     * regardless.
     */
    public final void setArrowsEnabled(boolean enabled, boolean animate) {
        if (enabled) {
            rightArrow.animateEnabled(scrollPage != views.size() - 1 && views.size() >= 2, animate);
            leftArrow.animateEnabled(scrollPage != 0 && views.size() >= 2, animate);
            return;
        }
        leftArrow.animateEnabled(false, animate);
        rightArrow.animateEnabled(false, animate);
    }

    public final void applyScaleFactor(PointF scale, float heightFactor) {
        // The partial width is half of the screen width not taken by a page, where the page share
        // is height times the x/y scale ratio over screen width, capped at 0.8. On a 1080 x 2000
        // screen with pendingCounter 0, heightFactor 0.5 and scale (1, 1), height is 1000, the
        // ratio 1000/1080 ≈ 0.93 is capped to 0.8, and the partial width is 0.2 × 540 = 108 px.
        Point screenSize = AppDelegate.getDisplaySize();
        float height = (screenSize.y - AppDelegate.getInstance().pendingCounter) * heightFactor;
        setPartialVisibility((int) ((1.0F - Math.min(0.8F, scale.x / scale.y * height / screenSize.x)) * screenSize.x / 2.0F));
    }

    public final void updateArrows(boolean animate) {
        // Returns early until the arrows exist; the rules otherwise match setArrowsEnabled with
        // enabled true.
        if (leftArrow == null) {
            return;
        }
        rightArrow.animateEnabled(scrollPage != views.size() - 1 && views.size() >= 2, animate);
        leftArrow.animateEnabled(scrollPage != 0 && views.size() >= 2, animate);
    }

    public void updateScrollDirection() {
        float previous = previousOffset;
        float current = contentOffset;
        // A falling content offset reads as RIGHT and a rising one as LEFT; equal values give
        // NONE. Storing the current value afterwards makes each call compare against the previous
        // call.
        scrollDirection = previous > current ? ScrollDirection.RIGHT
                : previous < current ? ScrollDirection.LEFT : ScrollDirection.NONE;
        previousOffset = current;
    }

    public void setDelegate(CarouselListener delegate) {
        this.delegate = delegate;
    }

    public void setParallaxEnabled(boolean enabled) {
        parallaxEnabled = enabled;
    }

    public void setScrollAnimation(boolean enabled) {
        scrollAnimation = enabled;
    }

    /**
     * Also gates arrow clicks, because onArrowClicked checks the same flag.
     */
    public void setScrolling(boolean enabled) {
        pager.setUserInputEnabled(enabled);
    }

    public void setTitleLabelGradientBackground(boolean enabled) {
        // Only true builds the gradient; false leaves any earlier gradient in place.
        if (!enabled) {
            return;
        }
        titleGradientView = new View(getContext());
        titleGradientView.setId(View.generateViewId());
        titleGradientView.setBackgroundColor(-65536);
        // Index 0 makes the gradient the container's first child, so it draws behind the label.
        // Width 0 with start and end connections lets the constraints decide its width.
        titleContainer.addView(titleGradientView, 0);
        titleGradientView.setLayoutParams(new ConstraintLayout.LayoutParams(0, -1));
        // Stretch the gradient between the left and right edges of the title label.
        ConstraintSet constraints = new ConstraintSet();
        constraints.clone(titleContainer);
        constraints.connect(titleGradientView.getId(), 1, titleLabel.getId(), 1);
        constraints.connect(titleGradientView.getId(), 2, titleLabel.getId(), 2);
        constraints.applyTo(titleContainer);
        // The 16dp side padding widens the label, and with it the gradient, past the text on both
        // sides.
        titleLabel.setPadding(DimensionUtils.dpToPx(16), 0, DimensionUtils.dpToPx(16), 0);
        titleGradientView.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{16777215, -1, -1, -1, -1, -1, 16777215}));
    }

    public void setViewsElevation(int elevation) {
        viewsElevation = elevation;
    }

    public void setViewsTitles(ArrayList<String> list) {
        viewsTitles = list;
        // INVISIBLE rather than GONE keeps the label's space when the list is empty. The list is
        // stored as given, so later changes made by the caller show up on the next updateTitle.
        titleLabel.setVisibility(!list.isEmpty() ? VISIBLE : INVISIBLE);
        updateTitle(scrollPage, scrollPercent);
    }

    public void setViewsTitlesImages(ArrayList<Integer> list) {
        viewsTitlesImages = list;
        titleImage.setVisibility(!list.isEmpty() ? VISIBLE : INVISIBLE);
        updateTitle(scrollPage, scrollPercent);
    }
}
