/*
 * Runnable that does one of two unrelated jobs, chosen by kind, which depends on the constructor
 * used. The fields target, argument and position hold different types for each kind. Kind 0,
 * posted by DashboardFragment.bindView, puts the card at an index into its holder and sizes the
 * RecyclerView item. Kind 1 handles a car input response on a CarInputFragment, either showing an
 * error or turning JSON into options.
 */
package app.dashboard;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.CarListManager;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.bridge.device.Car;
import app.bridge.config.ProfileProduct;
import app.player.IndicatorState;
import app.scan.CarInputFragment;
import app.util.DimensionUtils;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class DashboardTask implements Runnable {
   // 0: lay out a dashboard card, 1: handle a car input response
   public final int kind;
   /**
    * Kind 0: holder layout, card size and index; kind 1: error string, response bytes and mode.
    */
   public final Object target;
   public final Object argument;
   public final int position;
   public final CustomFragment fragment;

   /**
    * A null error means success; the data bytes must then hold a JSON array.
    */
   public DashboardTask(CarInputFragment fragment, String error, byte[] data, int position) {
      this.kind = 1;
      this.fragment = fragment;
      this.target = error;
      this.argument = data;
      this.position = position;
   }

   public DashboardTask(DashboardFragment fragment, ConstraintLayout cardContainer, int index, Point size) {
      this.kind = 0;
      this.fragment = fragment;
      this.target = cardContainer;
      this.position = index;
      this.argument = size;
   }

   @Override
   public final void run() {

      switch (this.kind) {
         case 1:

            CarInputFragment carInput = (CarInputFragment) this.fragment;
            String error = (String) this.target;
            byte[] data = (byte[]) this.argument;
            int mode = this.position;

            int defaultMode = CarInputFragment.DEFAULT_MODE;
            IndicatorState fail = IndicatorState.FAIL;
            // The error text is shown under a translated "Error" line.
            if (error != null) {
               carInput.statusIndicator.applyStateWithText(fail, carInput.getString(R.string.Error) + "\n" + error, true, null);
            } else {
               try {
                  // Bytes are decoded with the platform's default charset, and even the car branch
                  // needs them to parse as a JSON array; failures land in the catch below.
                  JSONArray array = new JSONArray(new String(data));
                  ArrayList items;
                  // Modes below 3 parse the array into a list; mode 3 and above build a Car from
                  // the bytes.
                  if (mode < 3) {
                     items = DimensionUtils.parseList(array);
                  } else {
                     carInput.carProfile = new Car(data);
                     // A null make is taken as a failed car parse and reported as an error.
                     if (carInput.carProfile.make == null) {
                        carInput.statusIndicator.applyStateWithText(fail,
                              carInput.getString(R.string.there_was_a_problem_with_your_request_please_try_a),
                              true, null);
                        return;
                     }

                     // For a car that is not custom, the indicator is reset and the form shown,
                     // with no options set.
                     if (!carInput.isCustomCar) {
                        carInput.statusIndicator.applyStateWithText(IndicatorState.INIT, null, true, null);
                        carInput.setFormVisible(true);
                        return;
                     }

                     // For a custom car, the options are the display names of all known products.
                     items = new ArrayList<>();
                     for (ProfileProduct product : CarListManager.getInstance().products) {
                        items.add(product.getDisplayName());
                     }
                  }
                  carInput.setOptions(items, false);
               } catch (JSONException e) {
                  AppDelegate.logDebug(e);
                  carInput.statusIndicator.applyStateWithText(fail,
                        carInput.getString(R.string.there_was_a_problem_with_your_request_please_try_a),
                        true, null);
               }
            }

            return;
         default:
            DashboardFragment dashboard = (DashboardFragment) this.fragment;
            ConstraintLayout cardContainer = (ConstraintLayout) this.target;
            int index = this.position;
            Point size = (Point) this.argument;
            RecyclerView recyclerView = dashboard.listAdapter.recyclerView;
            int holder = 0;
            RecyclerView.ViewHolder viewHolder = null;
            // Null when the holder is no longer part of the RecyclerView by the time this runs;
            // then nothing is done.
            View itemView = recyclerView.findContainingItemView(cardContainer);
            if (itemView != null) {
               viewHolder = recyclerView.getChildViewHolder(itemView);
            }
            if (viewHolder != null) {

               CarCardView carCard = (CarCardView) dashboard.items.get(index);

               carCard.setId(View.generateViewId());
               carCard.setDelegate(dashboard);
               carCard.setEditing(dashboard.expanded);
               carCard.setCar(dashboard.car, false);
               cardContainer.addView(carCard);

               // Only a ScenesCard gets side margins, a quarter of the spacing: 60 px spacing
               // gives 15 px on each side.
               if (carCard instanceof ScenesCard) {
                  holder = DashboardFragment.ITEM_SPACING / 4;
               }

               ViewGroup.MarginLayoutParams params = new ConstraintLayout.LayoutParams(-1, -1);

               // Half the spacing above and below, so neighbouring cards are a full spacing apart.
               params.topMargin = DashboardFragment.ITEM_SPACING / 2;
               params.leftMargin = holder;
               params.bottomMargin = DashboardFragment.ITEM_SPACING / 2;
               params.rightMargin = holder;

               carCard.setLayoutParams(params);

               // A ProductsCard is always forced to LARGE.
               if (carCard instanceof ProductsCard) {
                  LayoutSize large = LayoutSize.LARGE;
                  carCard.setLayoutType(large);
               }

               // With size 1000x400 and spacing 60: SMALL gives 470x400, LARGE gives 1000x800, and
               // MEDIUM keeps 1000x400.
               Point cardSize = new Point(size);
               if (carCard.getLayoutType() == LayoutSize.SMALL) {
                  cardSize = new Point(size.x / 2 - DashboardFragment.ITEM_SPACING / 2, size.y);
               } else if (carCard.getLayoutType() == LayoutSize.LARGE) {
                  cardSize = new Point(size.x, size.y * 2);
               }

               // Resizes the item view itself, replacing the size createView gave it.
               ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
               layoutParams.width = cardSize.x;
               layoutParams.height = cardSize.y;
               viewHolder.itemView.setLayoutParams(layoutParams);
            }
            return;
      }

   }
}
