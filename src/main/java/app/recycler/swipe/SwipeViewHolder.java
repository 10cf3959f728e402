package app.recycler.swipe;

import android.view.View;

import b1.l1_2;

/**
 * Holder type that both swipe adapters create, and the type every bound holder is cast to.
 */
public final class SwipeViewHolder extends l1_2 {
    public SwipeViewHolder(View view) {
        super(view);
    }
}
