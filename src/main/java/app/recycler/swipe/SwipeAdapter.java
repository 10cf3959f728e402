package app.recycler.swipe;

import android.content.res.Resources;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.writer.ProtoWriter;

import b1.k0_2;
import b1.l1_2;
import b1.u0_2;
import b1.u_2;
import b1.v_2;
import b1.w_2;
import b1.x_2;

import com.privobex.bridge.R;

import java.util.ArrayList;

/**
 * Connects a SwipeHost to a RecyclerView and attaches a touch helper. All of this setup runs from
 * the constructor through setUp.
 */
public class SwipeAdapter extends k0_2 {
    public final SwipeHost host;
    public final RecyclerView recyclerView;
    public final u0_2 layoutManager;
    public InsetDecoration insetDecoration;
    public x_2 touchHelper;
    public boolean needsUpdate;

    public SwipeAdapter(RecyclerView recyclerView, SwipeHost host) {
        this.recyclerView = recyclerView;
        this.host = host;
        this.layoutManager = new LinearLayoutManager(1);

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
        // Declares that the RecyclerView's own size does not depend on adapter content.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(this);
        // Starts unsettled. In ActionSwipeAdapter this call also resets every visible row.
        setSettled(false, false);

        // Now, attach touch handler
        final x_2 helper = new x_2(new SwipeTouchCallback(new ProtoWriter(28, this)));
        this.touchHelper = helper;
        final RecyclerView previous = helper.q;
        // Attaching again to the same RecyclerView does nothing.
        if (previous != recyclerView) {
            final u_2 itemTouchListener = helper.z;
            if (previous != null) {
                // Detach the helper from the recycler view it was attached to
                previous.W(helper);
                final RecyclerView attached = helper.q;
                attached.u.remove(itemTouchListener);
                if (attached.v == itemTouchListener) {
                    attached.v = null;
                }
                final ArrayList childListeners = helper.q.G;
                if (childListeners != null) {
                    childListeners.remove(helper);
                }
                final ArrayList recoverAnimations = helper.p;
                for (int index = recoverAnimations.size() - 1; index >= 0; index--) {
                    final l1_2 holder = ((v_2) recoverAnimations.get(0)).e;
                    helper.m.clearView(holder);
                }
                recoverAnimations.clear();
                helper.v = null;
                helper.w = -1;
                final VelocityTracker velocityTracker = helper.s;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    helper.s = null;
                }
                final w_2 gestureListener = helper.y;
                if (gestureListener != null) {
                    gestureListener.a = false;
                    helper.y = null;
                }
                if (helper.x != null) {
                    helper.x = null;
                }
            }
            // From here on, the helper's resources and context come from the new RecyclerView.
            helper.q = recyclerView;
            final Resources resources = recyclerView.getResources();
            helper.f = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_velocity);
            helper.g = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_max_velocity);
            ViewConfiguration.get(helper.q.getContext()).getScaledTouchSlop();
            helper.q.g(helper);
            helper.q.u.add(itemTouchListener);
            final RecyclerView target = helper.q;
            // The child listener list may not exist yet, so it is created on demand.
            if (target.G == null) {
                target.G = new ArrayList<>();
            }
            target.G.add(helper);
            helper.y = new w_2(helper);
            helper.x = new ProtoWriter(helper.q.getContext(), helper.y, 0);
        }
    }

    @Override
    public SwipeViewHolder e(RecyclerView parent) {
        final Object view = this.host.createView();
        return new SwipeViewHolder((View) view);
    }

    @Override
    public void d(l1_2 holder, int position) {
        // Holders only come from e, so this cast holds.
        bindHolder((SwipeViewHolder) holder, position);
    }

    public void bindHolder(SwipeViewHolder holder, int position) {
        this.host.bindView(holder.c(), holder.a);
    }

    @Override
    public final int a() {
        // The count is read from the host on every call and never cached.
        return this.host.getItemCount();
    }

    public void setSettled(boolean flag, boolean animated) {
        // The base adapter ignores both arguments and always clears needsUpdate.
        this.needsUpdate = false;
    }

    public final ArrayList getChildViews() {
        final ArrayList list = new ArrayList();

        // Only children currently attached are returned, in child order, so recycled holders are
        // left out.
        for(int index = 0; index < recyclerView.getChildCount(); index++) {
            list.add(recyclerView.I(recyclerView.getChildAt(index)).a);
        }

        return list;
    }

    public final ArrayList getChildHolders() {
        final ArrayList list = new ArrayList();

        for(int index = 0; index < recyclerView.getChildCount(); index++) {
            list.add((SwipeViewHolder) recyclerView.I(recyclerView.getChildAt(index)));
        }

        return list;
    }
}
