/*
 * Runs a four-page wizard that builds one scene entry for the active car. The pages pick a
 * product, an action, a trigger button and a required value, and each page fills a field of the
 * shared draft ButtonData. loadOptions fills each page's list, and bindOption labels its rows
 * through ButtonData's naming helpers. onOptionSelected writes the chosen value into the draft
 * before passing control to the base class. checkDuplicate rejects a draft that matches a stored
 * scene, and onConfirm appends the draft to the car's scene list, persists it and pops back to the
 * listener.
 */
package app.command;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.CarListManager;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import activesound.DispatchRunnable;

import app.bridge.config.ProfileProduct;
import app.bridge.config.SmartControlState;
import app.bridge.device.Car;
import app.header.MainPageFragment;
import app.player.IndicatorState;
import app.player.ListItemView;
import app.scan.CarFlowController;

import java.util.ArrayList;

public final class NewSceneStep extends MainPageFragment {
   public static final int DEFAULT_MODE = 0;
   /**
    * Products of the active car, fetched when the layout attaches; page 0 lists their display
    * names, and a selection indexes back into this list by the same position.
    */
   public ArrayList scenes;
   public final SceneListener listener;
   public Car sceneManager;
   /**
    * Set while page 1 shows the nested list opened by option 204; the next pick on that page
    * clears it and is stored as the action type.
    */
   public boolean productPickerOpen;
   /**
    * Same role as productPickerOpen, for the nested list opened by option 206.
    */
   public boolean functionPickerOpen;
   /**
    * Scene under construction; its name holds the chosen product's serial number, which later
    * pages use to look the product up again.
    */
   public ButtonData draft;

   @Override
   public final void showSaveButton() {
      super.showSaveButton();
      // View.INVISIBLE hides the status label but keeps its space in the layout.
      this.statusLabel.setVisibility(4);
      String text = this.getString(R.string.save_and_continue);
      this.actionButton.getTextLabel().setText(text);
   }

   @Override
   public final void loadOptions(int page) {
      ArrayList list = new ArrayList();
      // Looked up on every page, but the result is only used on pages 1 and 2.
      ProfileProduct product = this.sceneManager.findProduct(this.draft.name);
      if (page == 0) {
         if (this.scenes.isEmpty()) {
            // products are not loaded yet, try again shortly
            new Handler().postDelayed(new DispatchRunnable(13, this), 100L);
            return;
         }

         for (ProfileProduct item : (ArrayList<ProfileProduct>) this.scenes) {
            list.add(item.getDisplayName());
         }
      } else if (page == 1) {
         // Clearing both flags means a return to the function page always starts from the
         // top-level action list, not a nested one.
         this.functionPickerOpen = false;
         this.productPickerOpen = false;
         list.addAll(product.getSupportedActions());
      } else if (page == 2) {
         // The buttons offered depend on both the chosen action type and the chosen product.
         list = new ArrayList(this.sceneManager.getAvailableButtons(this.draft.type, product));
      } else if (page == 3) {
         // The values on the last page depend on the trigger chosen on page 2.
         list.addAll(this.sceneManager.getValueRange(this.draft.subType));
      }

      this.setOptions(list, true);
   }

   @Override
   public final void onOptionSelected(int position, ListItemView itemView) {
      Object option = this.options.get(position);
      // Product rows are strings and map to 0; page 0 reads the product from scenes by position
      // instead.
      int value = option instanceof String ? 0 : (Integer) option;
      switch (this.optionMode) {
         case 0:
            ProfileProduct p = (ProfileProduct)this.scenes.get(position);
            SmartControlState state = p.smartControlState;
            // A product whose smart control is neither unsupported nor active goes to
            // CarFlowController.openSmartControl, leaves the draft unchanged and skips
            // super.onOptionSelected.
            if (state != SmartControlState.NOT_SUPPORTED && state != SmartControlState.ACTIVE) {
               CarFlowController.getInstance().openSmartControl(this.sceneManager, p);
               return;
            }

            this.draft.name = p.serialNumber;
            break;
         case 1:
            ArrayList list = new ArrayList();
            // When a nested list is showing, this pick comes from it: the flag is cleared, the
            // list stays empty and the nested value itself becomes draft.type.
            if (this.productPickerOpen) {
               this.productPickerOpen = false;
            } else if (this.functionPickerOpen) {
               this.functionPickerOpen = false;
            } else if (value == 204) {
               // 204 and 206 first show a nested list of values
               this.productPickerOpen = true;

               // Offers one index per profile of the chosen product; for example, three profiles
               // give 0, 1 and 2.
               for(int i = 0; i < this.sceneManager.findProduct(this.draft.name).profiles.size(); ++i) {
                  list.add(Integer.valueOf(i));
               }
            } else if (value == 206) {
               this.functionPickerOpen = true;

               // Offers eleven values in steps of ten: i = 0 gives 100 and i = 10 gives 200.
               for(int i = 0; i < 11; ++i) {
                  list.add(Integer.valueOf(i * 10 + 100));
               }
            }

            // A non-empty list means a nested list was just opened, so the page is redrawn with it
            // and the pick is not passed to super yet.
            if (!list.isEmpty()) {
               this.setOptions(list, true);
               return;
            }

            this.draft.type = value;
            break;
         case 2:
            this.draft.subType = value;
            break;
         case 3:
            this.draft.value = value;
      }

      super.onOptionSelected(position, itemView);
   }

   @Override
   public final void bindView(int position, View view) {
      this.bindOption(position, (ListItemView)view);
   }

   @Override
   public final void bindOption(int position, ListItemView itemView) {
      Object option = this.options.get(position);
      // String rows map to 0, as in onOptionSelected.
      int numericValue = option instanceof String ? 0 : (Integer) option;
      // Page 0 rows are already display names, so they are shown as they are.
      if (this.optionMode == 0) {
         CharSequence name = (CharSequence)this.options.get(position);
         itemView.getTextLabel().setText(name);
      } else {
         TextView textLabel = null;

         switch (this.optionMode) {
            case 1:
               textLabel = itemView.getTextLabel();
               ProfileProduct draftProd = this.sceneManager.findProduct(this.draft.name);
               // Values from the nested lists of 204 and 206 are also labelled through
               // getActionName with the draft's product.
               String actionTitle = ButtonData.getActionName(numericValue, draftProd);
               textLabel.setText(actionTitle);
               break;
            case 2:
               textLabel = itemView.getTextLabel();
               String buttonTitle = ButtonData.getButtonName(numericValue, this.sceneManager);
               textLabel.setText(buttonTitle);
               break;
            case 3:
               textLabel = itemView.getTextLabel();
               String conditionText = ButtonData.getConditionText(numericValue, this.draft.subType);
               textLabel.setText(conditionText);
         }
      }
   }

   @Override
   public final int getStepCount() {
      // Pages are numbered 0 to 3, as in loadOptions and getStepTitle.
      return 4;
   }

   @Override
   public final String getStepTitle(int page) {
      if (page == 0) {
         return this.getString(R.string.Product);
      }
      if (page == 1) {
         return this.getString(R.string.Function);
      } else if (page == 2) {
         return this.getString(R.string.Trigger);
      } else {
         // Any page outside 0 to 3 gets an empty title.
         return page == 3 ? this.getString(R.string.Requirement) : "";
      }
   }

   @Override
   public final void checkDuplicate() {
      Car car = this.sceneManager;
      ButtonData draft = this.draft;
      boolean isDup = false;
      // A linear scan with isSameAs; the first match is enough to block the draft.
      for(Object button : car.scenes) {
         if (((ButtonData)button).isSameAs(draft)) {
            isDup = true;
            break;
         }
      }

      if (isDup) {
         // On a duplicate the base check is skipped, so only the failure message shows.
         this.statusIndicator.applyStateWithText(IndicatorState.FAIL, this.getString(R.string.created_scene_already_exists), true, null);
      } else {
         super.checkDuplicate();
      }
   }

   @Override
   public final void onConfirm() {
      // Set before the branch, so the flag is set even when the save below is abandoned.
      this.confirmed = true;
      SceneListener listener = this.listener;
      if (listener != null) {
         ButtonData newButton = this.draft;
         // The listener is cast to the scene list fragment; any other SceneListener implementation
         // would fail this cast.
         SceneListFragment fragment = (SceneListFragment)listener;
         String prodSN = newButton.name;
         Car scenes = fragment.sceneManager;
         ProfileProduct prod = scenes.findProduct(prodSN);

         // A product that exists but is not ready stops the save and the pop; a product that is
         // not found (null) does not block saving.
         if (prod != null && !prod.isReady()) {
            return;
         }

         // The car's list is copied, extended and set back, then persisted with both save calls.
         ArrayList newList = new ArrayList(scenes.scenes);
         newList.add(newButton);
         scenes.setScenes(newList);
         scenes.save();
         scenes.saveScenes();
         // Leaves edit mode on the list before this step is popped.
         fragment.setExpanded(false, true);
         AppDelegate.getInstance().popFragment(null, new DispatchRunnable(14, fragment));
      } else {
         // Without a listener, the base confirm behaviour runs instead.
         super.onConfirm();
      }
   }

   public NewSceneStep(SceneListener listener) {
      this.listener = listener;
   }

   @Override
   public final void onLayoutAttached(ConstraintLayout parent) {
      // The active car is read again on each attach, and the draft and both picker flags are
      // reset, so the wizard starts empty.
      Car car = CarListManager.getInstance().activeCar;
      this.sceneManager = car;
      this.draft = new ButtonData();
      this.productPickerOpen = false;
      this.functionPickerOpen = false;
      this.scenes = car.getAllProducts();
      super.onLayoutAttached(parent);
   }

   @Override
   public final void onSetupDone() {
   }
}
