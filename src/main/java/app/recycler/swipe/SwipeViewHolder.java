/*
 * Plain RecyclerView holder around one row view, used by both swipe adapters.
 */
package app.recycler.swipe;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SwipeViewHolder extends RecyclerView.ViewHolder {
    public SwipeViewHolder(View view) {
        super(view);
    }
}
