/*
 * Routes taps from carousel parts to a CarouselView by action code. Code 0 reports the info button
 * with the centre page, codes 1 and 2 both go to onArrowClicked, and any other code reports a
 * centre click.
 */
package app.carousel2;

import android.view.View;

public final class CarouselClickListener implements View.OnClickListener {

    public final CarouselView carousel;
    public final int action;

    public CarouselClickListener(CarouselView carousel, int action){
        this.action = action;
        this.carousel = carousel;
    }

    @Override
    public void onClick(View v) {
        switch (action){
            case 0 -> {
                if (carousel.delegate != null)
                    carousel.delegate.onInfoClicked(carousel, carousel.getViewAt(0));
                return;
            }
            case 1 -> {
                carousel.onArrowClicked(v);
                return;
            }
            case 2 -> {
                carousel.onArrowClicked(v);
                return;
            }
            default -> {
                // Code 3, which insertView sets on every page, lands here; only a tap on the page
                // at scrollPage is reported, so taps on partly visible neighbours are ignored.
                if (carousel.delegate != null && v.equals(carousel.getViewAt(0)))
                    carousel.delegate.onCenterClicked();
                return;
            }
        }
    }
}
