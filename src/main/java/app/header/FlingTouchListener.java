package app.header;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

/**
 * On each touch, restarts an {@link OverScroller} from its current position by half of the
 * touch's y coordinate and redraws the view.
 */
public final class FlingTouchListener implements View.OnTouchListener {
	
	/**
	 * The scroller driven by touches.
	 */
	public final OverScroller scroller;
	/**
	 * Selects the branch in onTouch; both branches scroll the same way.
	 */
	public final int mode;
	
	/**
	 * Defines how the user's touch drives scroller offsets.
	 *
	 * @param scroller A configured {@link OverScroller} instance.
	 * @param mode     Selects which owner this listener belongs to.
	 */
	public FlingTouchListener(final OverScroller scroller, int mode) {
		this.mode = mode;
		this.scroller = scroller;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		switch (mode) {
			case 0: {
				int i = ScrollHeaderFragment.NO_OFFSET;
				// Updates the current position before stopping, so the new scroll starts where the
				// running one was.
				scroller.computeScrollOffset();
				scroller.forceFinished(true);
				// Scrolls by half the touch y over 500 ms; for example y = 300 adds 150 px.
				scroller.startScroll(0, scroller.getCurrY(), 0, (int) event.getY() / 2, 500);
				v.postInvalidateOnAnimation();
				// Returning false leaves the touch to the view's other handling.
				return false;
			}
			default: {
				int i = HeaderScrollFragment.ZERO_OFFSET;
				scroller.computeScrollOffset();
				scroller.forceFinished(true);
				scroller.startScroll(0, scroller.getCurrY(), 0, (int) event.getY() / 2, 500);
				v.postInvalidateOnAnimation();
				return false;
			}
		}
	}
}
