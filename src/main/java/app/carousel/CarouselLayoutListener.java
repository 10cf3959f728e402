/*
 * Watches a view's layout changes and posts an l_2 runnable, built from 7 and the carousel layout
 * manager, onto that view's message queue. The post happens only when at least one of the four
 * bounds differs from its old value, so a layout pass that leaves the view where it was posts
 * nothing. Both values of mode lead to the same behaviour.
 */
package app.carousel;

import android.view.View;

import androidx.activity.l_2;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselLayoutListener implements View.OnLayoutChangeListener {
    public final int mode;
    public final CarouselLayoutManager layoutManager;

    public CarouselLayoutListener(CarouselLayoutManager layoutManager, int mode){
        this.mode = mode;
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        int mode = this.mode;
        CarouselLayoutManager layoutManager = this.layoutManager;

        // Both modes post a layout manager update once the bounds have actually changed
        switch (mode) {
            case 0:
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    view.post(new l_2(7, layoutManager));
                }
                break;
            default:
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    view.post(new l_2(7, layoutManager));
                }
                break;
        }
    }
}
