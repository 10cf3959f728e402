/*
 * Reacts to local broadcasts about one scene, carried as a ButtonData under the "object" extra, by
 * animating that scene's card in the list fragment. It finds the first scene in the car's list
 * that isSameAs the broadcast one and uses that position as the card index in the grid. An
 * executed event flashes an enlarged, fading copy of the card over the list, and any other event
 * type shakes the card. An intent is ignored if it lacks the extra, names a product the car does
 * not know or matches no stored scene.
 */
package app.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.activity.r_2;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import app.bridge.config.ProfileProduct;
import app.bridge.device.Car;
import app.inputlayout.ViewUtils;
import app.sheet.PanelCallback;

import androidx.constraintlayout.widget.ConstraintSet;

public final class SceneEventReceiver extends BroadcastReceiver {
   /**
    * 0 selects the executed animation; any other value selects the shake.
    */
   public final int eventType;
   public final SceneListFragment listFragment;

   @Override
   public final void onReceive(Context context, Intent intent) {
      int eventType = this.eventType;
      SceneListFragment listFragment = this.listFragment;

      // 0: scene executed, otherwise: scene ignored
      switch (eventType) {
         case 0: {
            ButtonData button = (ButtonData)intent.getParcelableExtra("object");
            if (button == null) {
               return;
            }

            ProfileProduct product = listFragment.sceneManager.findProduct(button.name);
            if (product == null) {
               return;
            }

            int index = 0;

            while(true) {
               Car car = listFragment.sceneManager;
               // Running past the end of the list means no stored scene matches, so nothing is
               // animated.
               if (index >= car.scenes.size()) {
                  return;
               }

               if (button.isSameAs((ButtonData)car.scenes.get(index))) {
                  // The grid can hold fewer child views than there are scenes, so the index is
                  // checked before use.
                  if (index < listFragment.sceneGrid.getChildViews().size()) {
                     SceneCardView card = (SceneCardView)listFragment.sceneGrid.getChildViews().get(index);
                     // The real card shrinks to 90% here and is animated back to full size over
                     // 300 ms below.
                     card.setScaleX(0.9F);
                     card.setScaleY(0.9F);
                     Context hostContext = listFragment.requireContext();
                     // The copy has no callback, animation off and is disabled, so it serves only
                     // as an overlay; its title is tinted green.
                     SceneCardView listItem = new SceneCardView(hostContext, (PanelCallback)null);
                     listItem.setId(View.generateViewId());
                     card.copyStateTo(listItem);
                     listItem.setAnimationDisabled(true);
                     listItem.setEnabled(false);
                     TextView textLabel = listItem.getTextLabel();
                     Resources resources = listFragment.getResources();
                     Resources.Theme theme = AppDelegate.getInstance().getTheme();
                     textLabel.setTextColor(resources.getColor(R.color.customGreen, theme));
                     int[] location = new int[2];
                     card.getLocationOnScreen(location);
                     ConstraintLayout rootLayout = listFragment.rootLayout;
                     rootLayout.addView(listItem);
                     // The copy takes the card's unscaled width and height.
                     ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(card.getWidth(), card.getHeight());
                     listItem.setLayoutParams(params);
                     ConstraintSet constraintSetBuilder = new ConstraintSet();
                     constraintSetBuilder.clone(listFragment.rootLayout);
                     // place the copy over the card, offset by half of its grown size
                     int heightOffset = (int)(card.getHeight() * 0.100000024F);
                     int id = listItem.getId();
                     constraintSetBuilder.connect(id, 3, 0, 3, location[1] - heightOffset / 2);
                     int widthOffset = (int)(card.getWidth() * 0.100000024F);
                     int id1 = listItem.getId();
                     constraintSetBuilder.connect(id1, 1, 0, 1, location[0] - widthOffset / 2);
                     constraintSetBuilder.applyTo(listFragment.rootLayout);
                     // Over 700 ms the copy fades out while growing to five times its size; the
                     // end action receives the fragment and the copy.
                     listItem.animate().alpha(0.0F).scaleX(5.0F).scaleY(5.0F).setDuration(700L).withEndAction(new r_2(listFragment, 20, listItem)).start();
                     card.animate().scaleX(1.0F).scaleY(1.0F).setDuration(300L).start();
                  }

                  return;
               }

               ++index;
            }
         }
         default: {
            ButtonData button = (ButtonData)intent.getParcelableExtra("object");
            if (button == null) {
               return;
            }

            ProfileProduct product = listFragment.sceneManager.findProduct(button.name);
            if (product == null) {
               return;
            }

            int index = 0;

            while(true) {
               Car car = listFragment.sceneManager;
               if (index >= car.scenes.size()) {
                  return;
               }

               if (button.isSameAs((ButtonData)car.scenes.get(index))) {
                  if (index < listFragment.sceneGrid.getChildViews().size()) {
                     // Other event types only shake the matching card.
                     ViewUtils.shake((View)listFragment.sceneGrid.getChildViews().get(index), true);
                  }

                  return;
               }

               ++index;
            }
         }
      }
   }

   public SceneEventReceiver(SceneListFragment listFragment, int eventType) {
      this.eventType = eventType;
      this.listFragment = listFragment;
   }
}
