package transform;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.carousel2.CarouselView;

/**
 * Pulls each page towards the centre by offset pixels per page of distance, so the edges of the
 * neighbouring pages show beside the current one. With the carousel's scroll animation on, pages
 * also shrink as they move away from the centre.
 */
public final class PartialPageTransformer implements ViewPager2.PageTransformer {

    public final int offset;
    public final CarouselView carousel;

    public PartialPageTransformer(int offset, CarouselView carousel) {
        this.offset = offset;
        this.carousel = carousel;
    }

    /**
     * position is 0 for the centred page, -1 and 1 for its neighbours. A neighbour at 1 moves
     * left by offset, e.g. 68 px.
     */
    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(-offset * position);
        if (carousel.scrollAnimation) {
            // 90% at one page away, and no smaller further out.
            float scale = 1.0F - 0.1F * Math.min(1.0F, Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
