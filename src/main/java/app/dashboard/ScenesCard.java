/*
 * Styles the inherited card with a gradient background, black placeholder text and a left inset
 * for the list, and sizes each item from the available screen width. setCar leaves the item list
 * empty and refreshes the label and adapter. A receiver is registered for the scene-executed
 * broadcast while the card is attached.
 */
package app.dashboard;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import app.bridge.device.Car;
import app.util.DimensionUtils;
import app.writer.BroadcastReceiverAdapter;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class ScenesCard extends CarCardView {

   public static final int DEFAULT_POSITION = 0;

   public final BroadcastReceiverAdapter sceneReceiver = new BroadcastReceiverAdapter(2, this);

   public ScenesCard(Context context) {
      super(context, 0);
   }

   @Override
   public void initViews() {
      super.initViews();
      // Diagonal gradient running from top-left to bottom-right between two fixed colors.
      GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{-2960686, -1052689});
      getTextLabel().setTextColor(Color.BLACK);
      getTextLabel().setText(getResources().getString(R.string.recently_run_scenes_will_be_shown_here));
      getContentView().setBackground(gradientDrawable);
      // This cast requires the collection's layout params to be an ConstraintLayout.LayoutParams.
      ViewGroup.MarginLayoutParams constraintParams = (ConstraintLayout.LayoutParams) getCollectionView().getLayoutParams();
      constraintParams.leftMargin = DimensionUtils.dpToPx(8);
      getCollectionView().setLayoutParams(constraintParams);
   }

   @Override
   public void setCar(Car car, boolean animated) {
      super.setCar(car, animated);
      // super.setCar leaves items empty, so the label takes the empty-list constraints.
      updateLabelConstraints();
      getAdapter().notifyDataSetChanged();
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

   private void setNotifications(boolean isActive) {
      if (isActive) {
         AppDelegate.getInstance().getClass();
         // Registered only while attached; onDetachedFromWindow unregisters it.
         LocalBroadcastManager.getInstance(AppDelegate.appContext).registerReceiver(sceneReceiver, new IntentFilter("sceneExecuted"));
      } else {
         AppDelegate.getInstance().getClass();
         LocalBroadcastManager.getInstance(AppDelegate.appContext).unregisterReceiver(sceneReceiver);
      }
   }

   @Override
   public Point getSize() {
      // Width is 46% of the available width minus 60dp, and height is 60% of the width. With
      // 1080px available at density 1, (1080 - 60) * 0.46 = 469.2 truncates to 469, and 469 * 0.6
      // = 281.4 truncates to 281.
      int width = (int) ((AppDelegate.getInstance().getAvailableSize(true).x - DimensionUtils.dpToPx(60)) * 0.46f);
      int height = (int) (width * 0.6f);
      return new Point(width, height);
   }

   @Override
   public int getItemSpacing() {
      // A fixed 8dp, unlike the count-based spacing of the base card.
      return DimensionUtils.dpToPx(8);
   }
}
