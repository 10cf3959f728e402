package app.carousel2;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import recycler.CarItemHolder;

/**
 * Keeps the container typed, so binding needs no cast of the item view.
 */
public final class LayoutViewHolder extends CarItemHolder {

    public final ConstraintLayout layout;

    public LayoutViewHolder(@NonNull ConstraintLayout view) {
        super(view);
        layout = view;
    }
}
