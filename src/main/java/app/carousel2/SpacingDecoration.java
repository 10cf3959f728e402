/*
 * Adds the same horizontal inset to both sides of every RecyclerView item and leaves top and
 * bottom untouched; CarouselView uses it to open gaps for partly visible neighbours.
 */
package app.carousel2;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
    }
}
