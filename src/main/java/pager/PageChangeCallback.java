package pager;

import androidx.viewpager2.widget.ViewPager2;

import app.carousel2.CarouselView;

/**
 * Feeds a CarouselView's pager events back into the carousel: the scroll position, direction,
 * title and parallax while the pages move, the arrows and the delegate once the pager settles.
 */
public final class PageChangeCallback extends ViewPager2.OnPageChangeCallback {

    public final CarouselView carousel;

    public PageChangeCallback(CarouselView carousel) {
        this.carousel = carousel;
    }

    /**
     * Reported for every scroll step, including the last one at offset 0. The title follows the
     * page that is nearer to the centre.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        carousel.scrollPage = position;
        carousel.scrollPercent = positionOffset;
        carousel.contentOffset = position + positionOffset;
        carousel.updateScrollDirection();
        if (carousel.parallaxEnabled) {
            carousel.applyParallax(position, positionOffset);
        }
        carousel.updateTitle(Math.round(position + positionOffset), positionOffset);
        if (carousel.delegate != null) {
            carousel.delegate.onCarouselScrolled(carousel);
        }
    }

    /**
     * Once the pager comes to rest, the arrows match the new page and the delegate learns which
     * page is centred.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state != ViewPager2.SCROLL_STATE_IDLE) {
            return;
        }
        carousel.updateArrows(true);
        if (carousel.delegate != null) {
            carousel.delegate.onCarouselAttached(carousel);
        }
    }
}
