/*
 * Holds the full-size ConstraintLayout that CarouselPagerAdapter creates, so binding can reach it
 * through a typed field instead of casting itemView.
 */
package app.carousel2;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class LayoutViewHolder extends RecyclerView.ViewHolder {

    public final ConstraintLayout layout;

    public LayoutViewHolder(@NonNull ConstraintLayout view) {
        super(view);
        layout = view;
    }
}
