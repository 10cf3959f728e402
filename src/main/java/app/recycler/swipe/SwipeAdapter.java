/*
 * Adapter that connects a RecyclerView to a SwipeHost. Both constructors store the view, host and
 * layout manager and then call setUp. setUp installs the layout manager and this adapter and
 * attaches an ItemTouchHelper driven by SwipeTouchCallback. Item count, view creation and binding
 * all come from the host, and getChildViews and getChildHolders list only the currently attached
 * children.
 */
package app.recycler.swipe;

import android.content.res.Resources;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.privobex.bridge.R;

import java.util.ArrayList;

public class SwipeAdapter extends RecyclerView.Adapter {
    public final SwipeHost host;
    public final RecyclerView recyclerView;
    /**
     * A LinearLayoutManager from either constructor; SwipeTouchCallback reads its type and
     * orientation to choose drag directions.
     */
    public final RecyclerView.LayoutManager layoutManager;
    public InsetDecoration insetDecoration;
    public ItemTouchHelper touchHelper;
    /**
     * The base setSettled resets this to false; ActionSwipeAdapter sets it from its flag.
     */
    public boolean needsUpdate;

    public SwipeAdapter(RecyclerView recyclerView, SwipeHost host) {
        this.recyclerView = recyclerView;
        this.host = host;
        this.layoutManager = new LinearLayoutManager(recyclerView.getContext());

        // setUp runs inside the constructor, so subclass overrides run before the subclass
        // constructor body and field assignments.
        setUp();
    }

    public SwipeAdapter(RecyclerView recyclerView, LinearLayoutManager layoutManager, SwipeHost host) {
        this.recyclerView = recyclerView;
        this.host = host;
        this.layoutManager = layoutManager;

        setUp();
    }

    public void setUp() {
        recyclerView.setId(View.generateViewId());
        recyclerView.setLayoutManager(this.layoutManager);
        // Tells RecyclerView that adapter changes do not change the list's own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(this);
        // Called before touchHelper is assigned, so setSettled overrides must not use it.
        setSettled(false, false);

        // Now, attach touch handler
        final ItemTouchHelper helper = new ItemTouchHelper(new SwipeTouchCallback(this));
        this.touchHelper = helper;
        helper.attachToRecyclerView(recyclerView);
    }

    @Override
    public SwipeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Object view = this.host.createView();
        // createView must return a non-null View, because ViewHolder rejects a null itemView.
        return new SwipeViewHolder((View) view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SwipeViewHolder) holder, position);
    }

    public void bindHolder(SwipeViewHolder holder, int position) {
        // Passes the holder's adapter position rather than the bound position.
        this.host.bindView(holder.getAdapterPosition(), holder.itemView);
    }

    @Override
    public final int getItemCount() {
        return this.host.getItemCount();
    }

    public void setSettled(boolean flag, boolean animated) {
        // The base version ignores both arguments and only clears needsUpdate.
        this.needsUpdate = false;
    }

    public final ArrayList getChildViews() {
        final ArrayList list = new ArrayList();

        for(int index = 0; index < recyclerView.getChildCount(); index++) {
            list.add(recyclerView.getChildViewHolder(recyclerView.getChildAt(index)).itemView);
        }

        return list;
    }

    public final ArrayList getChildHolders() {
        final ArrayList list = new ArrayList();

        for(int index = 0; index < recyclerView.getChildCount(); index++) {
            list.add((SwipeViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(index)));
        }

        return list;
    }
}
