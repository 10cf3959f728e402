/*
 * Shows a car's products as typed cards in the inherited swipe list and keeps that list current.
 * setCar and both broadcast receivers lead to refreshProducts. That method rebuilds the item
 * views, sets the heading to a count or a placeholder, reapplies the label constraints and
 * notifies the adapter. The receivers listen for product and car device change broadcasts only
 * while the card is attached to a window.
 */
package app.dashboard;

import android.content.Context;
import android.content.IntentFilter;
import android.view.View;

import activesound.ActiveSoundSettings;
import app.bridge.config.ProfileProduct;
import app.bridge.device.Car;
import app.cards.ActiveSoundCard;
import app.cards.CustomSoundsCard;
import app.cards.DalraDorCard;
import app.cards.PowerControlCard;
import app.cards.ProductProfileCell;
import app.customsounds.CustomSoundsProduct;
import app.dalrador.pages.DalraDorProduct;
import app.powercontrol.PowerControlFeature;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

public final class ProductsCard extends CarCardView {

   /**
    * Types 0 and 1 both trigger an animated refresh; the type only tells the two registrations
    * apart.
    */
   public final RefreshReceiver productsReceiver = new RefreshReceiver(this, 0);
   public final RefreshReceiver carReceiver = new RefreshReceiver(this, 1);

   public ProductsCard(Context context) {
      super(context);
   }

   @Override
   public void setCar(Car car, boolean animated) {
      super.setCar(car, animated);
      // super.setCar has already emptied items, and this rebuilds them for the new car.
      refreshProducts(animated);
   }

   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
      setNotifications(true);
   }

   @Override
   public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      setNotifications(false);
   }

   public void refreshProducts(boolean animated) {
      // Built fresh on each call and swapped in at the end; with no car the card ends with an
      // empty list and the label text is left unchanged.
      ArrayList<View> productItems = new ArrayList<>();
      if (getCar() != null) {
         if (!getCar().getAllProducts().isEmpty()) {
            // For example, three products give the active_products string followed by ": 3".
            String text = getResources().getString(R.string.active_products) + ": " + getCar().getAllProducts().size();
            getTextLabel().setText(text);
         } else {
            getTextLabel().setText(getResources().getString(R.string.active_products_will_be_shown_here));
         }
         for (int i = 0; i < getCar().getAllProducts().size(); i++) {
            ProfileProduct profileProduct = (ProfileProduct) getCar().getAllProducts().get(i);
            ProductProfileCell productViewCell;
            // The first matching type wins, and any other product gets the plain
            // ProductProfileCell.
            if (profileProduct instanceof ActiveSoundSettings) {
               productViewCell = new ActiveSoundCard(getContext());
            } else if (profileProduct instanceof CustomSoundsProduct) {
               productViewCell = new CustomSoundsCard(getContext());
            } else if (profileProduct instanceof PowerControlFeature) {
               productViewCell = new PowerControlCard(getContext());
            } else if (profileProduct instanceof DalraDorProduct) {
               productViewCell = new DalraDorCard(getContext());
            } else {
               productViewCell = new ProductProfileCell(getContext());
            }
            productViewCell.product = profileProduct;
            productViewCell.statusLabel.setText(profileProduct.getDisplayName());
            productViewCell.setProfile(profileProduct.activeProfile);
            // A product without settings keeps the cell's default state; otherwise the state
            // reflects whether a Bluetooth device is set.
            if (profileProduct.getSettings() != null) {
               productViewCell.updateState(profileProduct.getSettings().bluetoothDevice != null, animated);
            }
            productItems.add(productViewCell);
         }
      }
      setItems(productItems);
      // Must follow setItems, because the label layout depends on whether the new list is empty.
      updateLabelConstraints();
      getAdapter().notifyDataSetChanged();
   }

   /**
    * Called with true on attach and false on detach, so both receivers are registered only while
    * the view is in a window.
    */
   private void setNotifications(boolean isActive) {
      if (isActive) {
         AppDelegate.getInstance().getClass();
         LocalBroadcastManager.getInstance(AppDelegate.appContext).registerReceiver(productsReceiver, new IntentFilter("RFDeviceProductsChanged"));
         AppDelegate.getInstance().getClass();
         LocalBroadcastManager.getInstance(AppDelegate.appContext).registerReceiver(carReceiver, new IntentFilter("carRFDevicesChangeNotification"));
      } else {
         AppDelegate.getInstance().getClass();
         LocalBroadcastManager.getInstance(AppDelegate.appContext).unregisterReceiver(productsReceiver);
         AppDelegate.getInstance().getClass();
         LocalBroadcastManager.getInstance(AppDelegate.appContext).unregisterReceiver(carReceiver);
      }
   }
}
