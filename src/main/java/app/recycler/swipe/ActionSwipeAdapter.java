/*
 * Swipe adapter for ListItemView rows that have a drag handle and a delete icon.
 * onCreateViewHolder uses the host's view or builds a ListItemView at the host's height.
 * bindHolder sizes the row, constrains the icon and handle, wires the handle to start drags on the
 * shared ItemTouchHelper, and then lets the host fill the row. setSettled and
 * onViewAttachedToWindow keep each row's editing state in step with needsUpdate.
 */
package app.recycler.swipe;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.b0_2;
import androidx.recyclerview.widget.RecyclerView;

import app.inputlayout.ViewUtils;
import app.player.ListItemView;

import com.privobex.bridge.R;

import app.util.DimensionUtils;

import java.util.ArrayList;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ActionSwipeAdapter extends SwipeAdapter {
    /**
     * The same host as the superclass field, kept with its SwipeItemHost type so bindHolder can
     * ask isSwipeable.
     */
    public final SwipeItemHost host2;
    /**
     * Set true in setUp; animateBackground does nothing while it is false.
     */
    public boolean animateDelete;

    public ActionSwipeAdapter(RecyclerView recyclerView, SwipeItemHost host) {
        super(recyclerView, host);

        this.host2 = host;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SwipeViewHolder) holder, position);
    }

    @Override
    public final void bindHolder(SwipeViewHolder holder, int position) {
        final ListItemView item = (ListItemView) holder.itemView;

        // Set size
        final int height = this.host2.getSize().y;
        // Layout params are replaced only when the height differs, so rebinding a row that already
        // has the right size keeps its params.
        if (item.getLayoutParams().height != height) {
            item.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        // Example: a 60 dp row over the 20 dp icon width gives a ratio of 3.0, so both icons get
        // the ratio "1:3.0".
        final float ratio = (float) height / DimensionUtils.dpToPx(20);

        // Set icon to constraints
        final ConstraintSet constraints = new ConstraintSet();
        // Cloning the row's current constraints means applyTo changes only the icon and handle
        // entries set below.
        constraints.clone(item);
        constraints.constrainWidth(item.getIconImageView().getId(), DimensionUtils.dpToPx(20));
        constraints.constrainWidth(item.getAccessoryButton().getId(), DimensionUtils.dpToPx(20));
        constraints.setDimensionRatio(item.getAccessoryButton().getId(), "1:" + ratio);
        constraints.setDimensionRatio(item.getIconImageView().getId(), "1:" + ratio);

        // Set bias
        ViewUtils.applyBias(item.getAccessoryImageView(), new PointF(1, 1));
        constraints.applyTo(item);

        // Set image for default edit mode
        item.getAccessoryImageView().setImageResource(R.drawable.icon_move);

        // Set delegate for drag click
        item.getAccessoryButton().setOnTouchListener(new DragTouchListener(this, holder));

        // The item of the swipe
        final boolean bl = this.host2.isSwipeable(position);
        // Non-swipeable rows hide the delete icon with INVISIBLE rather than GONE, so the icon
        // keeps its space and rows line up.
        item.getIconImageView().setVisibility(bl ? View.VISIBLE : View.INVISIBLE);

        // Delegate selection call
        item.setDelegate(new b0_2(this, holder, 27));
        // The host gets the holder's adapter position, which reflects moves that are not yet laid
        // out, instead of the position argument.
        this.host2.bindView(holder.getAdapterPosition(), item);
    }

    @Override
    public final void setSettled(boolean flag, boolean animated) {
        // Stored so that rows attached later through onViewAttachedToWindow get the same state as
        // the rows updated here.
        this.needsUpdate = flag;
        // Only currently attached children are updated; other rows pick up the state when they are
        // attached.
        final ArrayList listItems = getChildViews();

        for (Object item : listItems) {
            ((ListItemView) item).applyEditing(null, flag, animated);
            ((ListItemView) item).applyProperty(flag ? 6 : 0, animated);
        }
    }

    @Override
    public final void setUp() {
        super.setUp();
        // Runs after the base setup, which the superclass constructor calls, so animateDelete is
        // true from construction on.
        this.animateDelete = true;
    }

    @Override
    public final SwipeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final SwipeViewHolder vh;
        // A non-null host view is used as it is, otherwise a ListItemView is built. Either way the
        // view is cast to ListItemView below, so host views must be ListItemViews.
        Object itemFromHost = this.host2.createView();

        if (itemFromHost != null) {
            vh = new SwipeViewHolder((View) itemFromHost);
        } else {
            final ListItemView view = new ListItemView(parent.getContext());
            view.setId(View.generateViewId());
            view.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.host2.getSize().y));
            vh = new SwipeViewHolder(view);
        }

        final ListItemView item = (ListItemView) vh.itemView;
        item.getIconImageView().setImageResource(R.drawable.icon_delete);
        return vh;
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        final SwipeViewHolder sh = (SwipeViewHolder) holder;
        final ListItemView item = (ListItemView) sh.itemView;
        // Uses the same property values as setSettled, 6 while needsUpdate is set and 0 otherwise,
        // without animation because the row is just appearing.
        item.applyProperty(needsUpdate ? 6 : 0, false);
    }

    public static void animateBackground(ActionSwipeAdapter accessor, ListItemView view) {
        // Fades the row background from its current color to white over 300 ms. The background
        // must be a ColorDrawable or the cast throws.
        if (accessor.animateDelete) {
            final int color = ((ColorDrawable) view.getBackground()).getColor();
            final ObjectAnimator animator = ObjectAnimator.ofArgb(((ColorDrawable) view.getBackground()), "Color", color, Color.WHITE);

            animator.setDuration(300);
            animator.start();
        }
    }
}
