package app.recycler.swipe;

import android.graphics.Rect;
import android.view.View;

import b1.r0_2;

public final class InsetDecoration extends r0_2 {
    public final Rect insets;

    public InsetDecoration(Rect insets) {
        this.insets = insets;
    }

    @Override
    public final void f(Rect outRect, View view) {
        // Every item gets the same insets, and the shared Rect's values are copied into outRect.
        outRect.set(this.insets);
    }
}
