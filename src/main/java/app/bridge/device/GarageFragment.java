/*
 * Shows the active car's products as a carousel of cards under a header image, followed by two
 * extra cards tagged 100 (scenes) and 200 (car info), and keeps the car's active product in step
 * with the centered card. onLayoutAttached builds the header gradient and the carousel layout,
 * then registers six local broadcast receivers. The carousel later calls onCarouselReady, which
 * fills it through buildProductViews. The products list and the carousel's views share indices, so
 * a position below products.size() maps a card to its product, while the two tagged cards sit past
 * the end. animateGarageFade and animateTiles hide or reveal the content together, and
 * onDestroyView unregisters the receivers.
 */
package app.bridge.device;

import android.animation.ValueAnimator;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;

import androidx.activity.r_2;
import androidx.appcompat.widget.CarListManager;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.bridge.config.ProfileProduct;
import app.bridge.config.SmartControlState;
import app.carousel2.CarouselListener;
import app.carousel2.CarouselView;
import app.dialog.InfoDialog;
import app.inputlayout.AnimationUpdateListener;
import app.inputlayout.ViewUtils;
import app.dalrador.pages.RfDevice;
import app.player.TintingImageView;
import app.scan.CarFlowController;
import app.sheet.ActionItemView;
import app.sheet.PanelCallback;
import app.ui.status.StatusFragment;
import app.util.DimensionUtils;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

import java.util.ArrayList;
import java.util.List;

import androidx.constraintlayout.widget.ConstraintSet;

import z.l_2;

public class GarageFragment extends CustomFragment implements CarouselListener, PanelCallback {
    public CarouselView productCarousel;
    /**
     * Car shown by this screen, read from CarListManager and replaced by GarageReceiver; when it
     * is null, buildProductViews opens car selection instead of building cards.
     */
    public Car garage;
    /**
     * Reloaded from garage.getAllProducts() on each rebuild; entry i belongs to carousel view i,
     * and positions at or past its size are the tagged cards.
     */
    public List products;
    public View gradientView;
    /**
     * Kept so that a new fade can cancel a running one and continue from its current animated
     * value instead of jumping.
     */
    public ValueAnimator animator;
    /**
     * Each receiver gets its own action number, which selects its branch in
     * GarageReceiver.onReceive; setReceiversRegistered pairs each one with one broadcast action.
     */
    public final GarageReceiver garageReceiver = new GarageReceiver(this, 0);
    public final GarageReceiver productsReceiver = new GarageReceiver(this, 1);
    public final GarageReceiver carInfoReceiver = new GarageReceiver(this, 2);
    public final GarageReceiver activeProductReceiver = new GarageReceiver(this, 3);
    public final GarageReceiver profilesReceiver = new GarageReceiver(this, 4);
    public final GarageReceiver showGarageReceiver = new GarageReceiver(this, 5);

    @Override
    public int getInitialFlags() {
        return 46;
    }

    @Override
    public void onInfoClicked(CarouselView carousel, View v) {
    }

    @Override
    public void onCenterClicked() {
    }

    @Override
    public void onLayoutAttached(ConstraintLayout rootLayout) {
        // May be null when no car is active; later steps check for that.
        garage = CarListManager.getInstance().activeCar;
        products = new ArrayList<ProfileProduct>();
        setupFooter();
        headerView.bringChildToFront(headerView.getBottomImageView());
        gradientView = new View(getContext());
        gradientView.setId(View.generateViewId());
        headerView.addView(gradientView);

        // Height is 20% of the available width, e.g. 1080 px wide gives 216 px.
        gradientView.setLayoutParams(new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                (int) ((float) AppDelegate.getInstance().getAvailableSize(true).x * 0.2f)
        ));
        // 0xffffff has a zero alpha byte, so the gradient runs from transparent white at the top
        // to opaque white at the bottom.
        gradientView.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffffff, Color.WHITE}));
        ConstraintSet headerForegroundConstraints = new ConstraintSet();
        headerForegroundConstraints.clone(headerView);
        // Side 4 is BOTTOM, so the gradient's bottom edge is pinned to the top image's bottom edge
        // and it fades over the lower part of that image.
        headerForegroundConstraints.connect(gradientView.getId(), 4, headerView.getTopImageView().getId(), 4);
        headerForegroundConstraints.applyTo(headerView);
        TintingImageView topImageView = headerView.getTopImageView();
        DrawableChangeHandler endAction = new DrawableChangeHandler(0, this);
        ArrayList tintTargets = topImageView.drawableListeners;
        // The handler is added only when the list does not already hold an equal one, so attaching
        // the layout again does not register it twice.
        if (!tintTargets.contains(endAction)) {
            tintTargets.add(endAction);
        }
        if (garage != null) {
            headerView.getTopImageView().setImageDrawable(garage.image);
        }

        productCarousel = new CarouselView(getContext(), this);
        productCarousel.setId(View.generateViewId());
        productCarousel.setViewsElevation(ActionItemView.shadowElevation);
        this.rootLayout.addView(productCarousel);
        // Width -1 is MATCH_PARENT, and height 0 lets the percent-height constraint below set the
        // real height.
        productCarousel.setLayoutParams(new ConstraintLayout.LayoutParams(-1, 0));
        ConstraintSet carouselConstraints = new ConstraintSet();
        carouselConstraints.clone(this.rootLayout);
        // Pins the carousel's bottom to the parent's bottom (id 0) with a margin of 6% of the
        // display height, e.g. 120 px on a 2000 px display.
        carouselConstraints.connect(productCarousel.getId(),
                4,
                0,
                4,
                (int) ((float) AppDelegate.getDisplaySize().y * 0.06f));
        carouselConstraints.constrainPercentHeight(productCarousel.getId(), 0.5f);
        carouselConstraints.applyTo(this.rootLayout);
        // Registered last, because the receivers use productCarousel and headerView, which exist
        // only from this point.
        setReceiversRegistered(true);
    }

    @Override
    public void onPanelOpened(ActionItemView surronding) {
        // Only product cards can be removed; the tagged cards have indices at or past
        // products.size() and are ignored.
        int index = productCarousel.getViews().indexOf(surronding);
        if (index != -1 && index < products.size()) {
            ProfileProduct product = (ProfileProduct) products.get(index);
            // A product whose smart control is active is kept, and an error status is shown
            // instead of removing its card.
            if (product.smartControlState == SmartControlState.ACTIVE) {
                StatusFragment.showErrorType(14);
                return;
            }
            ((ProductCard) surronding).setProduct(null);
            productCarousel.removeViewAnimated(index, new r_2(this, 7, product));
            // After the removal starts, the card after the removed one (index + 1), if present,
            // gets full label alpha.
            if (productCarousel.getViews().size() > ++index) {
                ((ProductCard) productCarousel.getViews().get(index)).setLabelsAlpha(1);
            }
        }
    }

    //Initial new tile build process
    public void buildProductViews() {
        // Without a car there is nothing to list, so the user is sent to car selection.
        if (garage == null) {
            CarFlowController.getInstance().openCarSelection(null, false);
            return;
        }

        // Clearing the carousel first keeps a rebuild from adding cards next to the old ones.
        productCarousel.setViews(new ArrayList());
        List views = new ArrayList();
        // One card per product, then the scenes and car info cards; e.g. 3 products give 5 cards,
        // with the tagged cards at indices 3 and 4.
        products = garage.getAllProducts();
        for (int i = 0; i < products.size(); i++) {
            views.add(new ProductCard(getContext(), this, true));
        }

        ProductCard scenesCard = new ProductCard(getContext(), this, true);
        scenesCard.setTagInt(100);
        views.add(scenesCard);

        ProductCard garageCard = new ProductCard(getContext(), this, true);
        garageCard.setTagInt(200);
        views.add(garageCard);

        for (int i = 0; i < views.size(); i++) {
            productCarousel.insertView((View) views.get(i), i, true);
        }

        for (int i = 0; i < productCarousel.getViews().size(); i++) {
            ProductCard card = (ProductCard) productCarousel.getViews().get(i);
            if (garage != null) {
                if (card.getTagInt() == 100) {
                    card.setTransitionType(GradientType.BODY_GRADIENT);
                    card.getTextLabel().setText(getString(R.string.Scenes).toUpperCase());
                    card.getBackgroundView().getTopImageView().setImageResource(R.drawable.scene_selection_item);
                } else if (card.getTagInt() == 200) {
                    card.setTransitionType(GradientType.BOTTOM_HALF);
                    card.getTextLabel().setText(getString(R.string.car_info).toUpperCase());
                    card.getBackgroundView().getTopImageView().setImageResource(R.drawable.car_info_selection_item);
                } else if (i < products.size()) {
                    card.setProduct((ProfileProduct) products.get(i));
                }

                // New cards take the fragment's current editing mode, so a rebuild while expanded
                // stays consistent.
                card.setEditing(expanded);
                updateDetailText(card, i); //set detail text
            }
            // All labels start hidden; only the card at view 0 gets its label back at the end, and
            // scrolling cross-fades the rest.
            card.setLabelsAlpha(0);
        }

        final ProfileProduct activeProduct = garage.activeProduct;
        int activeIndex = 0;
        if (activeProduct != null) {
            // When there is no active product the index stays 0; an active product that is not in
            // the list gives -1 and is skipped below.
            activeIndex = products.indexOf(activeProduct);
        }
        if (activeIndex != -1 && activeIndex < productCarousel.getViews().size()) {
            final int index = activeIndex;
            // Posted through a Handler with a 1 ms delay, so it runs on a later turn of the
            // message loop, after the cards inserted above.
            new Handler().postDelayed(new l_2(index, 2, this), 1);
        }

        //reveal the center view label
        if (productCarousel.getViewAt(0) instanceof ActionItemView) {
            ((ProductCard) productCarousel.getViewAt(0)).setLabelsAlpha(1);
        }
    }

    @Override
    public void onPanelAnchored(ActionItemView surronding) {
    }

    @Override
    public void onPanelDragged(ActionItemView surronding) {
    }

    @Override
    public void onPanelDismissed() {
    }

    @Override
    public void onPanelCollapsed(ActionItemView surronding) {
    }

    @Override
    public void onPanelStateChanged(ActionItemView surronding, boolean blocked) {
        // A blocked change only shakes secondCard. Otherwise, a product with item number -1 shows
        // a coming-soon dialog, and any other card flips.
        if (blocked) {
            ViewUtils.shake(secondCard, true);
        } else {
            ProductCard productCard = (ProductCard) surronding;
            if (productCard.getProduct() != null &&
                    productCard.getProduct().getItemNumber() == -1) {
                InfoDialog.show(surronding.getTextLabel().getText().toString(), getString(R.string.coming_soon));
            } else {
                animateProductFlip(true);
            }
        }
    }

    /**
     * With flip true, the centered card is disabled, shrunk to 90% over 100 ms and cloned into a
     * new card, and the follow-up runnable runs after 100 ms, once the shrink is done. With flip
     * false, the card to hide again is the last child of rootLayout, and the runnable runs at
     * once.
     */
    public void animateProductFlip(final boolean flip) {
        final ProductCard current = (ProductCard) productCarousel.getViewAt(0);
        final int index = productCarousel.getViews().indexOf(current);
        current.setAnimationDisabled(flip);
        current.setEnabled(!flip);
        current.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start();
        if (!flip) {
            updateDetailText(current, index);
        }

        ProductCard incoming;
        if (flip) {
            incoming = new ProductCard(getContext(), null, true);
            current.copyStateTo(incoming);
        } else {
            // The cast expects the last root child to be the card added by an earlier flip;
            // onResume calls this only after checking that the child is an ActionItemView.
            incoming = (ProductCard) rootLayout.getChildAt(rootLayout.getChildCount() - 1);
        }
        updateDetailText(incoming, index);
        incoming.setAnimationDisabled(true);
        incoming.setBackgroundColor(Color.WHITE);
        incoming.setId(View.generateViewId());
        incoming.setEnabled(false);

        final ProductCard outgoing = incoming;
        int delay = 0;
        if (flip) {
            delay = 100;
        }
        new Handler().postDelayed(new StateUpdateRunnable(this, flip, index, current, outgoing), (long) delay);
    }

    @Override
    public void onPanelExpanded(ActionItemView surronding) {
        InfoDialog.show((String) surronding.getTextLabel().getText(), getString(R.string.this_item_is_not_editable));
    }

    @Override
    public void onBackPressed() {
        // Returns to car selection with the current car passed in, rather than leaving the
        // fragment directly.
        CarFlowController.getInstance().openCarSelection(garage, false);
    }

    @Override
    public void resetSession() {
        animateGarageFade(true, true);
    }

    @Override
    public void onCarouselReady(CarouselView carousel) {
        // Scaling and scroll animation are set before the cards are built, so the first layout
        // already uses them.
        carousel.applyScaleFactor(new PointF(1.0f, 1.2f), 0.5f);
        carousel.setScrollAnimation(true);
        buildProductViews();
    }

    @Override
    public void onCarouselAttached(CarouselView carousel) {
        // The centered page becomes the active product only when it is a product card, and the car
        // is saved only when that product actually changes, so settling on the same card or on a
        // tagged card writes nothing.
        int activePage = carousel.getCenterIndex();
        if (activePage != -1 && activePage < products.size()) {
            ProfileProduct newActiveProduct = (ProfileProduct) products.get(activePage);

            if (garage.activeProduct == null || !garage.activeProduct.equals(newActiveProduct)) {

                garage.setActiveProduct(newActiveProduct);
                //save state
                garage.save();
            }
        }
    }

    @Override
    public void onCarouselScrolled(CarouselView carousel) {
        // Guards against a scroll page past the last view.
        if (carousel.getViews().size() <= carousel.getScrollPage()) {
            return;
        }
        // Cross-fades labels between the page and the next one; e.g. at 30% scrolled, the page's
        // labels get alpha 0.7 and the next card's get 0.3.
        float labelAlpha = 1f - carousel.getScrollPercent();
        ((ProductCard) carousel.getViews().get(carousel.getScrollPage()))
                .setLabelsAlpha(labelAlpha);
        if (carousel.getViews().size() > carousel.getScrollPage() + 1) {
            ((ProductCard) carousel.getViews().get(carousel.getScrollPage() + 1))
                    .setLabelsAlpha(1f - labelAlpha);
        }
    }

    /**
     * alphafy true hides the content and gradient, false shows them again; animate selects 500 ms
     * or an instant change.
     */
    public void animateGarageFade(boolean alphafy, boolean animate) {
        int duration = 0;
        if (animate) {
            duration = 500;
        }
        if (alphafy) {
            long millis = duration;
            contentLayout.animate().alpha(0).setDuration(millis).start();
            animateTiles(false, animate);
            gradientView.animate().alpha(0).setDuration(millis).withEndAction(new StateUpdateTask(0)).start();
        } else {
            long millis = duration;
            // When showing, the gradient starts after 500/3 = 166 ms and the content after 250 ms,
            // so they appear one after the other.
            gradientView.animate().alpha(1).setDuration(millis).setStartDelay(duration / 3).start();
            contentLayout.animate().alpha(1).setDuration(millis).setStartDelay(duration / 2).start();
            animateTiles(true, animate);
        }

        // The old animator is cancelled before its value is read, so the new animation starts
        // where the old one stopped.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        ValueAnimator valueAnimator = this.animator;

        float value;
        if (valueAnimator != null) {
            value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        } else {
            // With no earlier animator, the start value is the root's width/height ratio, e.g.
            // 1080/1920 = 0.5625.
            value = (float) rootLayout.getWidth() / (float) rootLayout.getHeight();
        }
        float finalAnimationValue;
        // Hiding animates toward 1, and showing animates back to the width/height ratio.
        if (!alphafy) {
            finalAnimationValue = (float) rootLayout.getWidth() / (float) rootLayout.getHeight();
        } else {
            finalAnimationValue = 1;
        }
        this.animator = ValueAnimator.ofFloat(value, finalAnimationValue);
        this.animator.addUpdateListener(new AnimationUpdateListener(1, this));
        this.animator.setDuration((long) duration);
        this.animator.start();
    }

    public void animateTiles(boolean uncover, boolean animate) {
        float yValue;
        if (uncover) {
            yValue = 0;
        } else {
            // Covering moves the card at view 0, which this class treats as the centered card,
            // down by DimensionUtils.toPixels(20) while every card fades to alpha 0; uncovering
            // reverses both.
            yValue = DimensionUtils.toPixels(20);
        }
        int time = 0;
        if (animate) {
            time = 500;
        }
        long millis = (long) time;
        productCarousel.getViewAt(0).animate().translationY(yValue).setDuration(millis).start();
        for (View child : productCarousel.getViews()) {
            float alphafy;
            if (uncover) {
                alphafy = 1;
            } else {
                alphafy = 0;
            }
            child.animate().alpha(alphafy).setDuration(millis).start();
        }
    }

    /**
     * The text is chosen by card tag first and then by index. The index must be the card's
     * carousel position so that a product card reads its own product, e.g. a card at index 1 whose
     * product has 4 profiles shows the profile label with ": 4".
     */
    public void updateDetailText(ProductCard card, int index) {
        String detailLabel = getString(R.string.tap_for_product_description);
        if (card.getTagInt() == 100) {
            detailLabel = getString(R.string.total_scenes) + ": " + garage.scenes.size();
        } else if (card.getTagInt() == 200) {
            detailLabel = getString(R.string.total_items) + ": " + garage.infoItems.size();
        } else if (index < products.size()) {
            detailLabel = getString(R.string.number_of_profiles) + ": " + ((ProfileProduct) products.get(index)).profiles.size();
        }

        card.getDetailTextLabel().setText(detailLabel);
    }

    @Override
    public int getPanelState(ActionItemView surronding) {
        int index = productCarousel.getViews().indexOf(surronding);
        // Tagged cards and views not found return 0; plain products return 32 and RfDevice
        // products return 2.
        if (index == -1 || index >= products.size()) {
            return 0;
        }
        if (!((ProfileProduct) products.get(index) instanceof RfDevice)) {
            return 32;
        }
        return 2;
    }

    @Override
    public boolean canDismiss(ActionItemView panel) {
        // The card at view 0 can never be dismissed; only cards away from it can.
        return !panel.equals(productCarousel.getViewAt(0));
    }

    @Override
    public void setExpanded(boolean expand, boolean ignoreReveal) {
        super.setExpanded(expand, ignoreReveal);
        // Every carousel view is cast to ActionItemView, so the carousel must hold only such
        // views.
        for (View view : productCarousel.getViews()) {
            ((ActionItemView) view).updateEditMode(expand, ignoreReveal);
        }
    }

    /**
     * The action strings must match the ones GarageReceiver and other senders broadcast.
     * Registering here must be balanced by the call with false in onDestroyView.
     */
    public void setReceiversRegistered(boolean register) {
        if (register) {
            LocalBroadcastManager.getInstance(AppDelegate.appContext).registerReceiver(garageReceiver, new IntentFilter("garageActiveCarChanged"));
            LocalBroadcastManager.getInstance(AppDelegate.appContext).registerReceiver(productsReceiver, new IntentFilter("RFDeviceProductsChanged"));
            LocalBroadcastManager.getInstance(AppDelegate.appContext).registerReceiver(carInfoReceiver, new IntentFilter("carInfoChanged"));
            LocalBroadcastManager.getInstance(AppDelegate.appContext).registerReceiver(activeProductReceiver, new IntentFilter("carActiveProductNotification"));
            LocalBroadcastManager.getInstance(AppDelegate.appContext).registerReceiver(profilesReceiver, new IntentFilter("productProfilesChangeNotification"));
            LocalBroadcastManager.getInstance(AppDelegate.appContext).registerReceiver(showGarageReceiver, new IntentFilter("showGarage"));
            return;
        }
        LocalBroadcastManager.getInstance(AppDelegate.appContext).unregisterReceiver(garageReceiver);
        LocalBroadcastManager.getInstance(AppDelegate.appContext).unregisterReceiver(productsReceiver);
        LocalBroadcastManager.getInstance(AppDelegate.appContext).unregisterReceiver(carInfoReceiver);
        LocalBroadcastManager.getInstance(AppDelegate.appContext).unregisterReceiver(activeProductReceiver);
        LocalBroadcastManager.getInstance(AppDelegate.appContext).unregisterReceiver(profilesReceiver);
        LocalBroadcastManager.getInstance(AppDelegate.appContext).unregisterReceiver(showGarageReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setReceiversRegistered(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only acts when this fragment is visible and is the app's current fragment.
        if (isVisible() && AppDelegate.getInstance().getCurrentFragment().equals(this)) {
            boolean isProduct;
            // A card left as the last root child means a flipped card overlay is on screen, so it
            // is flipped back.
            if (rootLayout.getChildAt(rootLayout.getChildCount() - 1) instanceof ActionItemView) {
                isProduct = true;
            } else {
                isProduct = false;
            }
            if (isProduct) {
                animateProductFlip(false);
            } else if (gradientView.getAlpha() == 0f) {
                animateGarageFade(false, true);
            }
        }
    }
}
