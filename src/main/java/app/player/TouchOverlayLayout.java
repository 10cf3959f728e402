/*
 * A layout holding one transparent ConstraintLayout that fills it; touches on that inner layout go
 * to a ForwardTouchListener built with this outer layout.
 */
package app.player;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.inputlayout.ForwardTouchListener;
import app.inputlayout.ViewUtils;

public final class TouchOverlayLayout extends ConstraintLayout {
    public static final int DEFAULT_VALUE = 0;
    public ConstraintLayout innerLayout;

    public TouchOverlayLayout(Context context) {
        super(context);
        ForwardTouchListener onTouchListener = new ForwardTouchListener(2, this);
        ConstraintLayout constraintLayout = new ConstraintLayout(getContext());
        this.innerLayout = constraintLayout;
        constraintLayout.setBackgroundColor(0);
        this.innerLayout.setId(View.generateViewId());
        addView(this.innerLayout);
        ViewUtils.createCenteredConstraints(this.innerLayout, 0, true);
        // The listener is attached only to the inner layout, not to this layout.
        this.innerLayout.setOnTouchListener(onTouchListener);
    }
}
