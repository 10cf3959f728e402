package app.bridge.device;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import app.animation.AnimatorCallbackListener;
import app.bridge.firmware.UpdateState;
import app.command.SceneListFragment;
import app.header.GradientHeaderFragment;
import app.loading.LoadingProgressLayout;
import app.player.AutoSizeLabel;
import carlist.CarListFragment;

/**
 * Two UI steps posted to run later, one per constructor: kind 0 flips the centre card of the
 * Home garage into its page (or back), kind 1 shows one item title of the update screen in its
 * state.
 */
public final class StateUpdateRunnable implements Runnable, ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object owner;
    public final boolean flag;
    public final int index;
    public final Object first;
    public final Object second;
    /**
     * Kind 0: where the card sits in the root layout, read when the flip starts.
     */
    public int cardLeft, cardTop, cardWidth, cardHeight;

    public StateUpdateRunnable(GarageFragment garage, boolean flip, int index, ProductCard current, ProductCard incoming) {
        this.kind = 0;
        this.owner = garage;
        this.flag = flip;
        this.index = index;
        this.first = current;
        this.second = incoming;
    }

    public StateUpdateRunnable(LoadingProgressLayout layout, UpdateState state, int index, boolean animated, StateUpdateTask completion) {
        this.kind = 1;
        this.owner = layout;
        this.flag = animated;
        this.index = index;
        this.first = state;
        this.second = completion;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // The copy of the card grows over 500 ms from the card's place to the whole
                // root layout, then the card's page opens above it without a transition. Back
                // from the page, the copy left in the root layout shrinks onto the card again and
                // UiTask removes it.
                GarageFragment garage = (GarageFragment) this.owner;
                ProductCard current = (ProductCard) this.first;
                ProductCard incoming = (ProductCard) this.second;
                int[] cardLocation = new int[2];
                int[] rootLocation = new int[2];
                current.getLocationOnScreen(cardLocation);
                garage.rootLayout.getLocationOnScreen(rootLocation);
                this.cardLeft = cardLocation[0] - rootLocation[0];
                this.cardTop = cardLocation[1] - rootLocation[1];
                this.cardWidth = current.getWidth();
                this.cardHeight = current.getHeight();
                GradientHeaderFragment page = null;
                if (this.flag) {
                    // Scenes card (tag 100), car-info card (tag 200), else the product's page.
                    if (current.getTagInt() == 100) {
                        page = new SceneListFragment(garage.garage);
                    } else if (current.getTagInt() == 200) {
                        page = new CarListFragment(garage.garage);
                    } else {
                        page = (GradientHeaderFragment) current.getProduct().createController();
                    }
                    page.config = current;
                    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(this.cardWidth, this.cardHeight);
                    params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    params.topMargin = this.cardTop;
                    params.leftMargin = this.cardLeft;
                    garage.rootLayout.addView(incoming, params);
                }
                current.animate().scaleX(1.0f).scaleY(1.0f).setDuration(500L).start();
                ValueAnimator animator = ValueAnimator.ofFloat(this.flag ? 0.0f : 1.0f, this.flag ? 1.0f : 0.0f);
                animator.addUpdateListener(this);
                animator.addListener(new AnimatorCallbackListener(incoming, 3, new UiTask(garage, current, this.flag, incoming, page, 0)));
                animator.setDuration(500L);
                animator.start();
                return;
            }
            default: {
                // One row per update item: added on first use, hidden at INIT, faint while
                // waiting, in the app colour while running, green when done and red on failure.
                LoadingProgressLayout layout = (LoadingProgressLayout) this.owner;
                UpdateState state = (UpdateState) this.first;
                if (layout.titles == null || this.index >= layout.titles.size()) {
                    return;
                }
                AutoSizeLabel row;
                if (this.index < layout.titleList.getChildCount()) {
                    row = (AutoSizeLabel) layout.titleList.getChildAt(this.index);
                } else {
                    row = new AutoSizeLabel(layout.getContext(), layout.titles.get(this.index), layout.titleColor, R.font.montserrat_light, 16);
                    row.setId(View.generateViewId());
                    row.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    row.setAlpha(0.0f);
                    layout.titleList.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                float alpha = 1.0f;
                int color = layout.titleColor;
                if (state == UpdateState.INIT) {
                    alpha = 0.0f;
                } else if (state == UpdateState.RUNNING) {
                    color = AppDelegate.getInstance().appColor;
                } else if (state == UpdateState.DONE) {
                    color = layout.getResources().getColor(R.color.customGreen, AppDelegate.getInstance().getTheme());
                } else if (state == UpdateState.FAILED) {
                    color = Color.RED;
                } else {
                    alpha = 0.5f;
                }
                row.setTextColor(color);
                row.animate().alpha(alpha).setDuration(this.flag ? 300L : 0L).withEndAction((Runnable) this.second).start();
                return;
            }
        }
    }

    /**
     * Kind 0: places the card copy between the card's frame (0) and the whole root layout (1).
     */
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        GarageFragment garage = (GarageFragment) this.owner;
        ProductCard incoming = (ProductCard) this.second;
        float fraction = (float) animation.getAnimatedValue();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) incoming.getLayoutParams();
        params.width = (int) (this.cardWidth + (garage.rootLayout.getWidth() - this.cardWidth) * fraction);
        params.height = (int) (this.cardHeight + (garage.rootLayout.getHeight() - this.cardHeight) * fraction);
        params.leftMargin = (int) (this.cardLeft * (1.0f - fraction));
        params.topMargin = (int) (this.cardTop * (1.0f - fraction));
        incoming.setLayoutParams(params);
    }
}
