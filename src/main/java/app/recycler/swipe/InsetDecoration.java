/*
 * Item decoration that gives every row the same fixed insets.
 */
package app.recycler.swipe;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class InsetDecoration extends RecyclerView.ItemDecoration {
    public final Rect insets;

    public InsetDecoration(Rect insets) {
        this.insets = insets;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Copies the held Rect into outRect, so later changes to insets apply to rows measured
        // afterwards.
        outRect.set(this.insets);
    }
}
