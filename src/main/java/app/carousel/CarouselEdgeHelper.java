/*
 * Turns one orientation value into a start and an end offset. Orientation 0 gives H() of the
 * layout manager as the start and 0 as the end. Any other value gives 0 as the start and J() as
 * the end. baseOrientation goes only to the superclass.
 */
package app.carousel;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselEdgeHelper extends NetworkCallback {
    public final int orientation;
    public final CarouselLayoutManager layoutManager;

    public CarouselEdgeHelper(int baseOrientation, CarouselLayoutManager layoutManager, int orientation) {
        super(baseOrientation);
        this.orientation = orientation;
        this.layoutManager = layoutManager;
    }

    public final int getStartOffset() {
        switch (this.orientation) {
            case 0:
                return this.layoutManager.H();
            default:
                return 0;
        }
    }

    public final int getEndOffset() {
        switch (this.orientation) {
            case 0:
                return 0;
            default:
                return this.layoutManager.J();
        }
    }
}
