package androidx.appcompat.widget;

import android.view.MotionEvent;
import android.view.View;

import app.player.ExpandablePanel;
import app.player.ViewState;

/**
 * The app's touch listeners, one per kind: 2 drags an ExpandablePanel open (up from its closed
 * switch button, whose moves the button forwards here) or closed (down on its open background).
 */
public final class m2_2 implements View.OnTouchListener {
    public final int kind;
    public final Object target;
    /** Raw y where the current drag started; NaN between drags. */
    public float startY = Float.NaN;

    public m2_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            case 2: {
                ExpandablePanel panel = (ExpandablePanel) target;
                if (!panel.touchEnabled) {
                    return false;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE: {
                        // Forwarded moves come without their down, so the first one starts the drag.
                        if (Float.isNaN(startY)) {
                            startY = event.getRawY();
                            return true;
                        }
                        // A drag longer than the closed button's height changes the state.
                        float distance = event.getRawY() - startY;
                        int threshold = panel.switchButtonFrameClosed.height;
                        if (panel.viewState == ViewState.ViewStateClose && distance < -threshold) {
                            startY = Float.NaN;
                            panel.changeViewState(ViewState.ViewStateOpen, true);
                        } else if (panel.viewState == ViewState.ViewStateOpen && distance > threshold) {
                            startY = Float.NaN;
                            panel.close();
                        }
                        return true;
                    }
                    default:
                        startY = Float.NaN;
                        return true;
                }
            }
        }
        return false;
    }
}
