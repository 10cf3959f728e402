/*
 * Extends the bottom sheet with a scroll view that fills the space below the sheet's content
 * container, and moves the description text into it so long text can scroll. setupLayout builds
 * the scroll view and its content before the base setup runs. setupTexts reparents the subtitle
 * into scrollContent, and onViewCreated sets the sheet's height fraction.
 */
package app.header;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.OverScroller;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.constraintlayout.widget.ConstraintSet;
import app.util.DimensionUtils;

public class ScrollHeaderFragment extends BottomSheetFragment
{
    public static final int NO_OFFSET = 0;

    public ScrollView scrollView;
    public ConstraintLayout scrollContent;

    @Override
    public final void setupLayout()
    {
        scrollView = new ScrollView(getContext());
        // Both views are built before super.setupLayout() so they exist before any base-class step
        // runs; setupTexts below adds to scrollContent.
        scrollContent = new ConstraintLayout(requireContext());

        super.setupLayout();

        scrollView.setId(View.generateViewId());
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setBackgroundColor(Color.TRANSPARENT);
        // A 0 by 0 size with all four sides connected makes the scroll view fill the space between
        // its constraints.
        scrollView.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        rootLayout.addView(scrollView);

        ConstraintSet scrollViewSet = new ConstraintSet();
        scrollViewSet.clone(rootLayout);

        // Top sits 20 dp below the content container's bottom (3 to 4). Left, right and bottom are
        // 20 dp inside the parent.
        scrollViewSet.connect(scrollView.getId(), 3, contentContainer.getId(), 4, DimensionUtils.dpToPx(20));
        scrollViewSet.connect(scrollView.getId(), 1, 0, 1, DimensionUtils.dpToPx(20));
        scrollViewSet.connect(scrollView.getId(), 2, 0, 2, DimensionUtils.dpToPx(20));
        scrollViewSet.connect(scrollView.getId(), 4, 0, 4, DimensionUtils.dpToPx(20));
        scrollViewSet.applyTo(rootLayout);

        scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        OverScroller scroller = new OverScroller(getContext());

        scrollView.setOnTouchListener(new FlingTouchListener(scroller, 0));

        scrollContent.setId(View.generateViewId());
        scrollView.addView(scrollContent);
        // FrameLayout params are used because ScrollView lays out its single child as a
        // FrameLayout does.
        scrollContent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public final void setupTexts()
    {
        super.setupTexts();

        // move the description label into the scroll content
        subtitleView.setLayoutParams(new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        // Removed from the root first, because a view can have only one parent.
        rootLayout.removeView(subtitleView);
        scrollContent.addView(subtitleView);

        ConstraintSet descriptionSet = new ConstraintSet();
        descriptionSet.clone(scrollContent);
        descriptionSet.connect(subtitleView.getId(), 3, 0, 3);
        descriptionSet.connect(subtitleView.getId(), 1, 0, 1);
        descriptionSet.connect(subtitleView.getId(), 2, 0, 2);
        descriptionSet.applyTo(scrollContent);

        subtitleView.applyAutoSize(14.0f, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);

        // Asks the base sheet for a height fraction of 0.60.
        setHeightPercent(0.60f);
    }
}
