package app.header;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

import java.util.ArrayList;

import app.player.AutoSizeLabel;
import app.player.IndicatorState;
import app.player.ItemDelegate;
import app.player.ListItemView;
import app.player.LoaderButton;
import app.player.LoadingOverlayView;
import app.recycler.swipe.SwipeAdapter;
import app.recycler.swipe.SwipeHost;
import app.util.DimensionUtils;

/**
 * Step wizard base of CarInputFragment and NewSceneStep. Each step shows a list of options; a tap
 * on one writes it into that step's label (carFields), which moves up into the row of chosen values,
 * and the next step loads. After the last step the action button is shown, and it confirms. A tap on
 * a chosen value, the back key or the header's back card returns to an earlier step.
 */
public abstract class MainPageFragment extends CustomFragment implements SwipeHost, ItemDelegate {

    /** Read by the callers' leftover static-init lines; carries no meaning. */
    public static final int DEFAULT_MODE = 0;
    /** Read by ProductTile's leftover static-init lines; carries no meaning. */
    public static final int BASE_OFFSET = 0;

    /** Index of the step shown now. */
    public int optionMode;
    /** The options listed for the current step; bindOption shows them as text. */
    public ArrayList options = new ArrayList();
    /** One AutoSizeLabel per step, holding the value chosen for it. */
    public final ArrayList carFields = new ArrayList();
    /** One ValueAnimator per step label, moving the label's vertical bias (see ItemLayoutAnimator). */
    public final ArrayList itemAnimators = new ArrayList();
    /** True while the step change animates; taps on options and the back key wait for it. */
    public boolean transitioning;
    /** Set once the wizard is confirmed, so a second tap on the action button does nothing. */
    public boolean confirmed;

    /** Holds the option list; subclasses add their own step content (a form) on top of it. */
    public ConstraintLayout contentRoot;
    public RecyclerView recyclerView;
    public SwipeAdapter adapter;
    /** Wait, done and failure states over the step content. */
    public LoadingOverlayView statusIndicator;
    /** Link under the list that runs handleSecondaryAction; its text is set by the subclass. */
    public AutoSizeLabel statusLabel;
    /** Confirm button at the bottom, hidden until showSaveButton or the subclass shows it. */
    public LoaderButton actionButton;

    public abstract int getStepCount();

    public abstract String getStepTitle(int step);

    /**
     * Fills the options of the given step, at once or later, through setOptions.
     */
    public abstract void loadOptions(int step);

    @Override
    public void onLayoutAttached(ConstraintLayout root) {
        super.onLayoutAttached(root);
        int stepCount = getStepCount();
        int labelHeight = DimensionUtils.dpToPx(28);

        // Row of chosen values between the title and the option list, one slot per step.
        ConstraintLayout labelArea = new ConstraintLayout(requireContext());
        labelArea.setId(View.generateViewId());
        labelArea.setLayoutParams(new ConstraintLayout.LayoutParams(0, labelHeight * stepCount));
        root.addView(labelArea);
        for (int index = 0; index < stepCount; index++) {
            AutoSizeLabel label = new AutoSizeLabel(requireContext(), "", AppDelegate.getInstance().appColor, R.font.montserrat_regular, 17);
            label.setId(View.generateViewId());
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, labelHeight);
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            params.verticalBias = 1f;
            label.setLayoutParams(params);
            label.setAlpha(0f);
            label.setOnClickListener(new ProductTile(this, 0));
            label.setClickable(false);
            labelArea.addView(label);
            carFields.add(label);
            itemAnimators.add(ValueAnimator.ofFloat(1f, 1f));
        }

        actionButton = new LoaderButton(requireContext(), getString(R.string.Save), AppDelegate.getInstance().appColor, Color.WHITE, root, 0.5f);
        actionButton.setOnClickListener(new ProductTile(this, 1));

        statusLabel = new AutoSizeLabel(requireContext(), "", AppDelegate.getInstance().appColor, R.font.montserrat_regular, 15);
        statusLabel.setId(View.generateViewId());
        statusLabel.setLayoutParams(new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        statusLabel.setOnClickListener(new ProductTile(this, 2));
        root.addView(statusLabel);

        contentRoot = new ConstraintLayout(requireContext());
        contentRoot.setId(View.generateViewId());
        contentRoot.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        root.addView(contentRoot);

        ConstraintSet set = new ConstraintSet();
        set.clone(root);
        set.connect(labelArea.getId(), ConstraintSet.TOP, titleView.getId(), ConstraintSet.BOTTOM, DimensionUtils.dpToPx(8));
        set.connect(labelArea.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, DimensionUtils.dpToPx(20));
        set.connect(labelArea.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, DimensionUtils.dpToPx(20));
        // The button sits above the navigation bar; contentRoot and the link fill the space above it.
        set.clear(actionButton.getId(), ConstraintSet.TOP);
        set.connect(actionButton.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppDelegate.getInstance().getNavigationBarHeight() + DimensionUtils.dpToPx(20));
        set.connect(statusLabel.getId(), ConstraintSet.BOTTOM, actionButton.getId(), ConstraintSet.TOP, DimensionUtils.dpToPx(12));
        set.connect(statusLabel.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, DimensionUtils.dpToPx(20));
        set.connect(statusLabel.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, DimensionUtils.dpToPx(20));
        set.connect(contentRoot.getId(), ConstraintSet.TOP, labelArea.getId(), ConstraintSet.BOTTOM, DimensionUtils.dpToPx(8));
        set.connect(contentRoot.getId(), ConstraintSet.BOTTOM, statusLabel.getId(), ConstraintSet.TOP, DimensionUtils.dpToPx(8));
        set.connect(contentRoot.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, DimensionUtils.dpToPx(20));
        set.connect(contentRoot.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, DimensionUtils.dpToPx(20));
        set.applyTo(root);

        recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        contentRoot.addView(recyclerView);
        adapter = new SwipeAdapter(recyclerView, this);
        fillParent(recyclerView);

        statusIndicator = new LoadingOverlayView(requireContext());
        statusIndicator.setId(View.generateViewId());
        statusIndicator.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        contentRoot.addView(statusIndicator);
        fillParent(statusIndicator);
        // Above any step content the subclass adds to contentRoot later.
        statusIndicator.setZ(10f);

        BackPressHandler backHandler = new BackPressHandler(this);
        statusIndicator.setDelegate(backHandler);
        // Cleared again in onDestroyView. Once confirmed, back (the pop that closes the wizard) is no longer a step back.
        AppDelegate.getInstance().mainActivity.contentCallback = () -> !confirmed && backHandler.handleBack();

        selectItem(0, false);
        onSetupDone();
    }

    /**
     * Constrains a child of contentRoot to all four sides of it.
     */
    public final void fillParent(View view) {
        ConstraintSet set = new ConstraintSet();
        set.clone(contentRoot);
        set.connect(view.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(view.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(view.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(view.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        set.applyTo(contentRoot);
    }

    /**
     * Hook run once the wizard is built and its first step is loading.
     */
    public void onSetupDone() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppDelegate.getInstance().mainActivity.contentCallback = null;
    }

    /**
     * Shows the given step: its title, the chosen values of the steps before it only, an empty list
     * until loadOptions fills it, and the link instead of the action button.
     */
    public void selectItem(int step, boolean animated) {
        optionMode = step;
        titleView.setText(getStepTitle(step));
        for (int index = step; index < carFields.size(); index++) {
            moveLabel(index, false, animated);
        }
        actionButton.setVisibility(View.GONE);
        statusLabel.setVisibility(View.VISIBLE);
        options = new ArrayList();
        adapter.notifyDataSetChanged();
        transitioning = animated;
        if (animated) {
            rootLayout.postDelayed(() -> transitioning = false, 300);
        }
        loadOptions(step);
    }

    /**
     * Moves a step label into its slot of the row of chosen values, or fades it out at the bottom
     * of the row. Only shown labels take taps.
     */
    public final void moveLabel(int index, boolean shown, boolean animated) {
        AutoSizeLabel label = (AutoSizeLabel) carFields.get(index);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) label.getLayoutParams();
        // Slots run from the top of the row (step 0) to its bottom (the last step).
        float slot = carFields.size() > 1 ? (float) index / (carFields.size() - 1) : 0f;
        ((ValueAnimator) itemAnimators.get(index)).cancel();
        ValueAnimator animator = ValueAnimator.ofFloat(params.verticalBias, shown ? slot : 1f);
        animator.setDuration(animated ? 300 : 0);
        itemAnimators.set(index, animator);
        animator.addUpdateListener(new ItemLayoutAnimator(this, params, index));
        animator.start();
        label.animate().alpha(shown ? 1f : 0f).setDuration(animated ? 300 : 0).start();
        label.setClickable(shown);
    }

    /**
     * Lists the given options for the current step and clears the wait indicator.
     */
    public void setOptions(ArrayList list, boolean animated) {
        options = list;
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
        statusIndicator.applyState(IndicatorState.INIT, animated, null);
    }

    /**
     * Writes the chosen option into the step's label and goes on to the next step, or, after the
     * last one, shows the action button.
     */
    public void onOptionSelected(int position, ListItemView itemView) {
        ((AutoSizeLabel) carFields.get(optionMode)).setText(itemView.getTextLabel().getText());
        moveLabel(optionMode, true, true);
        if (optionMode + 1 < getStepCount()) {
            selectItem(optionMode + 1, true);
        } else {
            showSaveButton();
        }
    }

    public void showSaveButton() {
        actionButton.setAlpha(0f);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.animate().alpha(1f).setDuration(300).start();
    }

    /**
     * The action button: runs checkDuplicate once; later taps are ignored.
     */
    public final void handlePrimaryAction() {
        if (!confirmed) {
            checkDuplicate();
        }
    }

    /**
     * Validation before confirming; the default finds nothing against it.
     */
    public void checkDuplicate() {
        onConfirm();
    }

    /**
     * Without a subclass result to hand on, confirming just closes the wizard.
     */
    public void onConfirm() {
        confirmed = true;
        AppDelegate.getInstance().popFragment(null, null);
    }

    /**
     * The link under the list; subclasses give it a meaning and a text.
     */
    public void handleSecondaryAction() {
    }

    /**
     * Back (key or header card) returns to the previous step; on the first step it closes the
     * wizard.
     */
    @Override
    public void resetSession() {
        if (optionMode > 0) {
            selectItem(optionMode - 1, true);
        } else {
            super.resetSession();
        }
    }

    @Override
    public Object createView() {
        ListItemView item = new ListItemView(requireContext());
        item.setId(View.generateViewId());
        item.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, getSize().y));
        item.setDelegate(this);
        return item;
    }

    @Override
    public void bindView(int position, View view) {
        bindOption(position, (ListItemView) view);
    }

    public void bindOption(int position, ListItemView itemView) {
        itemView.getTextLabel().setText(String.valueOf(options.get(position)));
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public Point getSize() {
        return new Point(contentRoot.getWidth(), DimensionUtils.dpToPx(50));
    }

    /**
     * Options are never dragged (no drag handle, no long-press drag), so rows never move.
     */
    @Override
    public void scrollTo(int from, int to) {
    }

    /**
     * A tap on an option row; ignored while a step change animates.
     */
    @Override
    public void onItemAction(ListItemView item, boolean edit) {
        int position = recyclerView.getChildAdapterPosition(item);
        if (!transitioning && position != RecyclerView.NO_POSITION) {
            onOptionSelected(position, item);
        }
    }
}
