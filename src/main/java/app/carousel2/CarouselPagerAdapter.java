/*
 * Feeds ready-made views into a RecyclerView such as the ViewPager2 page list. Each holder is an
 * empty full-size ConstraintLayout, and binding moves the view at that position into it.
 * CarouselView fills the views list and sends the matching notify calls, so the item count is
 * simply the list's size.
 */
package app.carousel2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;


import java.util.ArrayList;

public final class CarouselPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<View> views;

    public CarouselPagerAdapter() {
        super();
        views = new ArrayList<>();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewGroup layout = ((LayoutViewHolder) holder).layout;

        // A view can have only one parent, so the holder is emptied and the view is detached from
        // whichever holder showed it before; otherwise addView would throw IllegalStateException.
        if (layout != null)
            layout.removeAllViews();
        if (views.get(position).getParent() != null)
            ((ViewGroup) views.get(position).getParent()).removeView(views.get(position));

        layout.addView(views.get(position));
    }


    @Override
    public final int getItemCount() {
        return views.size();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // MATCH_PARENT in both directions makes every page fill the pager.
        ConstraintLayout layout = new ConstraintLayout(parent.getContext());
        layout.setLayoutParams(
                new LinearLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT));
        return new LayoutViewHolder(layout);
    }
}
