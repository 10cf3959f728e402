/*
 * Callbacks that a CarouselView owner implements; onInfoClicked and onCenterClicked are called
 * from CarouselClickListener. The defaults give no top bar, an unscaled (1, 1) factor, a title
 * offset of (0.1, 0.4) and a parallax offset of (0, 0.08).
 */
package app.carousel2;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

public interface CarouselListener {

    void onInfoClicked(CarouselView carousel, View centerView);
    void onCarouselAttached(CarouselView carousel);
    void onCarouselReady(CarouselView carousel);
    void onCarouselScrolled(CarouselView carousel);
    void onCenterClicked();

    default ViewGroup getTopBarView(CarouselView carousel){
        return null;
    }

    default PointF getScaleFactor(CarouselView carousel){
        return new PointF(1,1);
    }

    default PointF getTitleOffset(CarouselView carousel){
        return new PointF(0.1f, 0.4f);
    }

    default PointF getParallaxOffset(CarouselView carousel){
        return new PointF(0, 0.08f);
    }

}
