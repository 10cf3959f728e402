package app.carousel2;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import java.util.ArrayList;

import app.ui.layout.DeferredLayoutTask;

/**
 * Carousel whose pages stand for items a TutorialListener can put on or take off a device. A tap
 * on a page the listener intercepts (its item is missing) reports onTutorialHide at once; a tap on
 * any other page fades the tutorial overlay in over the pager and reports onTutorialShow when it
 * is fully shown. While the overlay shows, a tap on it selects the centred page and paging is off;
 * setExpanded(true) takes it away again. Overlay progress goes to onScrollProgress.
 */
public class TopBarHost extends CarouselView {

    public final TutorialListener tutorialDelegate;
    /**
     * Built by setupTutorial after the first layout; null before.
     */
    public View overlay;
    /**
     * Horizontal and vertical bias of the pager inside the carousel, or null to keep it centred.
     */
    public PointF staticPosition;

    public TopBarHost(Context context, TutorialListener delegate) {
        super(context, delegate);
        this.tutorialDelegate = delegate;
        // Registered after the carousel's own layout task, so the pager and top bar exist when
        // it runs.
        getViewTreeObserver().addOnGlobalLayoutListener(new DeferredLayoutTask(9, this));
    }

    /**
     * Builds the overlay over the pager and routes page taps to the tutorial. Runs once, posted to
     * the top bar after the first layout (DeferredLayoutTask 9). The listener is told last, so it
     * can add its own controls over the finished carousel.
     */
    public void setupTutorial() {
        overlay = new View(getContext());
        overlay.setId(View.generateViewId());
        // White at 70% veils the page beneath.
        overlay.setBackgroundColor(0xB3FFFFFF);
        overlay.setAlpha(0.0F);
        overlay.setVisibility(INVISIBLE);
        overlay.setOnClickListener(new TutorialClickListener(this, 1));
        addView(overlay, new ConstraintLayout.LayoutParams(0, 0));

        ConstraintSet constraints = new ConstraintSet();
        constraints.clone(this);
        constraints.connect(overlay.getId(), ConstraintSet.TOP, pager.getId(), ConstraintSet.TOP);
        constraints.connect(overlay.getId(), ConstraintSet.LEFT, pager.getId(), ConstraintSet.LEFT);
        constraints.connect(overlay.getId(), ConstraintSet.BOTTOM, pager.getId(), ConstraintSet.BOTTOM);
        constraints.connect(overlay.getId(), ConstraintSet.RIGHT, pager.getId(), ConstraintSet.RIGHT);
        if (staticPosition != null) {
            constraints.setHorizontalBias(pager.getId(), staticPosition.x);
            constraints.setVerticalBias(pager.getId(), staticPosition.y);
        }
        constraints.applyTo(this);

        setPageTapsToTutorial();
        tutorialDelegate.onTutorialDismiss();
    }

    /**
     * Pages set before the overlay exists are routed to the tutorial by setupTutorial.
     */
    @Override
    public void setViews(ArrayList<View> list) {
        super.setViews(list);
        if (overlay != null) {
            setPageTapsToTutorial();
        }
    }

    public final void setPageTapsToTutorial() {
        for (View page : views) {
            page.setOnClickListener(new TutorialClickListener(this, 0));
        }
    }

    /**
     * An intercepted page asks for its item right away and shows no overlay.
     */
    public void showOverlay() {
        View page = getViewAt(0);
        if (tutorialDelegate.shouldInterceptClick(this, page)) {
            tutorialDelegate.onTutorialHide(this, page);
            return;
        }
        setScrolling(false);
        animateOverlay(1.0F, () -> tutorialDelegate.onTutorialShow(this, page));
    }

    /**
     * Expanded pages show without the overlay and can be paged again. Does nothing before the
     * overlay is built.
     */
    public void setExpanded(boolean expanded) {
        if (overlay == null) {
            return;
        }
        if (expanded) {
            animateOverlay(0.0F, () -> overlay.setVisibility(INVISIBLE));
            setScrolling(true);
        } else {
            showOverlay();
        }
    }

    /**
     * Fades the overlay over 300 ms, reporting its alpha as the progress. The end action is
     * skipped when another fade cancels this one.
     */
    public final void animateOverlay(float alpha, Runnable endAction) {
        overlay.setVisibility(VISIBLE);
        overlay.animate()
                .alpha(alpha)
                .setDuration(300L)
                .setUpdateListener(animation -> tutorialDelegate.onScrollProgress(overlay.getAlpha()))
                .withEndAction(endAction)
                .start();
    }

    public void setStaticPosition(PointF position) {
        staticPosition = position;
    }
}
