package app.carousel2;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import recycler.ItemOffsetDecoration;

/**
 * Gives every page the same left and right inset. With a spacing of 40, adjacent pages are 80
 * apart.
 */
public final class SpacingDecoration extends ItemOffsetDecoration {

    public final int spacing;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view) {
        outRect.left = spacing;
        outRect.right = spacing;
    }
}
