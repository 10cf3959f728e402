/*
 * Runs one step of the delete-confirmation layout change on an ActionItemView. Mode 0 rebuilds
 * ConstraintSets on holderView and confirmationView according to owner.editing and open. It then
 * hands scale values for the confirm and cancel buttons to ViewUtils, and passes a mode-1 runnable
 * with the same open flag to a 300 ms fade transition. Any other mode detaches confirmationView
 * from its parent, but only when open is false.
 */
package app.sheet;

import android.view.ViewGroup;

import app.util.DimensionUtils;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.inputlayout.ViewUtils;

public final class SheetTransitionRunnable implements Runnable {

    public final int mode;
    public final ActionItemView owner;
    public final boolean open;

    public SheetTransitionRunnable(ActionItemView owner, boolean open, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.open = open;
    }

    @Override
    public void run() {

        switch (mode) {
            case 0:
                ConstraintSet builder;
                boolean isAnimateIn;
                isAnimateIn = open;
                // When not editing, open is ignored for the layout, which always gets the
                // collapsed form: the confirm view is anchored left and bottom rather than right.
                if(!owner.editing){
                    final ConstraintSet csb = new ConstraintSet();
                    csb.clone(owner.holderView);
                    csb.clear(owner.confirmationView.getId(), 2);
                    // ConstraintSet sides are 1 left, 2 right, 3 top and 4 bottom, and 0 is the
                    // parent. This pins confirmationView's right edge to the parent's left edge,
                    // so its 80 dp width sits just past the left side.
                    csb.connect(owner.confirmationView.getId(), 2, 0, 1);
                    csb.constrainWidth(owner.confirmationView.getId(), DimensionUtils.dpToPx(80));
                    csb.applyTo(owner.holderView);

                    // Fresh 0x0 params carry no constraints, so the clone below starts from a
                    // clean state, and a width of 0 means match-constraint.
                    owner.confirmDeleteView.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));

                    builder = new ConstraintSet();
                    builder.clone(owner.confirmationView);
                    // The top margin equals deleteButton's top offset, so the confirm view lines
                    // up with the delete button.
                    builder.connect(owner.confirmDeleteView.getId(), 3, 0, 3, owner.deleteButton.getTop());
                    builder.connect(owner.confirmDeleteView.getId(), 1, 0, 1);
                    builder.connect(owner.confirmDeleteView.getId(), 4, 0, 4);
                    builder.setVerticalBias(owner.confirmDeleteView.getId(), 0.5f);
                    // Width is one share of the action row; for example, 4 children give 0.25 of
                    // the container width.
                    builder.constrainPercentWidth(owner.confirmDeleteView.getId(), 1f / owner.actionsContainer.getChildCount());
                    builder.applyTo(owner.confirmationView);

                }else {
                    builder = new ConstraintSet();
                    if (isAnimateIn) {
                        builder.clone(owner.holderView);
                        builder.clear(owner.confirmationView.getId(), 2);
                        // Only the right constraint was cleared, so a width of 0 stretches the
                        // view from its kept left constraint to the parent's right edge.
                        builder.connect(owner.confirmationView.getId(), 2, 0, 2);
                        builder.constrainWidth(owner.confirmationView.getId(), 0);
                        builder.applyTo(owner.holderView);

                        builder = new ConstraintSet();
                        builder.clone(owner.confirmationView);
                        builder.setMargin(owner.confirmDeleteView.getId(), 3, 0);
                        builder.connect(owner.confirmDeleteView.getId(), 4, 0, 4);
                        builder.constrainPercentWidth(owner.confirmDeleteView.getId(), 1f);
                        builder.applyTo(owner.confirmationView);
                        // Plays the button animation from 15% of its progress to the end.
                        owner.confirmDeleteButton.setMinAndMaxProgress(0.15f, 1);
                        owner.confirmDeleteButton.playAnimation();

                    } else {

                        builder.clone(owner.holderView);
                        builder.clear(owner.confirmationView.getId(), 2);
                        builder.connect(owner.confirmationView.getId(), 2, 0, 1);
                        builder.constrainWidth(owner.confirmationView.getId(), DimensionUtils.dpToPx(80));
                        builder.applyTo(owner.holderView);

                        owner.confirmDeleteView.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));

                        builder = new ConstraintSet();
                        builder.clone(owner.confirmationView);
                        builder.connect(owner.confirmDeleteView.getId(), 3, 0, 3, owner.deleteButton.getTop());
                        // Only with a single action is the bottom also anchored, so the 0.5 bias
                        // centers it vertically.
                        if (owner.actionsContainer.getChildCount() == 1) {
                            builder.connect(owner.confirmDeleteView.getId(), 4, 0, 4);
                        }
                        builder.connect(owner.confirmDeleteView.getId(), 2, 0, 2);
                        builder.setVerticalBias(owner.confirmDeleteView.getId(), 0.5f);
                        builder.constrainPercentWidth(owner.confirmDeleteView.getId(), 1f / owner.actionsContainer.getChildCount());
                        builder.applyTo(owner.confirmationView);
                    }
                }
                // Opening scales to half the holder width relative to the panel; for example, a
                // 600 px holder and a 200 px panel give 600/2/200 = 1.5. Closing returns to 1.
                float confirmScaleAmount = isAnimateIn ? owner.holderView.getWidth() / 2f / (float) owner.actionsPanel.getWidth() : 1f;
                ViewUtils.showAndRunOnUi(owner.confirmDeleteButton.getScaleX(), confirmScaleAmount, 300, owner.confirmDeleteButton, null);
                // Both calls start from confirmDeleteButton's current scale, so cancelButton
                // shares its starting value.
                ViewUtils.showAndRunOnUi(owner.confirmDeleteButton.getScaleX(), confirmScaleAmount, 300,owner.cancelButton,null);
                // The fade target is holderView when not editing and confirmationView when
                // editing.
                ViewUtils.beginFadeTransition(!owner.editing ? owner.holderView : owner.confirmationView, 300,new SheetTransitionRunnable(owner, isAnimateIn, 1));
                break;
            default:
                if(!open){
                    // Null checks let this step run after the view is already detached or was
                    // never created.
                    if(owner.confirmationView != null && owner.confirmationView.getParent() != null) {
                        ((ViewGroup) owner.confirmationView.getParent()).removeView(owner.confirmationView);
                    }
                }
                break;
        }
    }


}
