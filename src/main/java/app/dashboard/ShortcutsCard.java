/*
 * Presents a shortcuts card that opens a full-screen fragment when one of its two sections reports
 * a panel state change. A change on shortcutsSection opens the version info screen and a change on
 * newsSection opens a media page for news. The other panel callbacks do nothing.
 */
package app.dashboard;

import android.content.Context;

import androidx.activity.l_2;

import app.bluetooth.TransitionType;
import app.player.MediaFragment;
import app.sheet.ActionItemView;
import app.sheet.PanelCallback;
import app.shortcuts.ShortcutItemView;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

import app.bridge.ui.VersionInfoFragment;

public final class ShortcutsCard extends CarCardView implements PanelCallback {

   public static final int DEFAULT_POSITION = 0;

   public ShortcutItemView shortcutsSection;
   public ShortcutItemView newsSection;

   public ShortcutsCard(Context context) {
      super(context);
   }

   @Override
   public void initViews() {
      super.initViews();
      getTextLabel().setText(getResources().getString(R.string.Shortcuts));
      // Disables the collection container.
      getCollectionView().setEnabled(false);
      // The Runnable runs after the list's current layout pass.
      getAdapter().recyclerView.post(new l_2(15, this));
   }

   @Override
   public void onPanelExpanded(ActionItemView itemView) {

   }

   @Override
   public int getPanelState(ActionItemView itemView) {
      return 0;
   }

   @Override
   public void onPanelOpened(ActionItemView itemView) {

   }

   @Override
   public void onPanelCollapsed(ActionItemView itemView) {

   }

   @Override
   public void onPanelDragged(ActionItemView itemView) {

   }

   @Override
   public void onPanelAnchored(ActionItemView itemView) {

   }

   @Override
   public void onPanelDismissed() {

   }

   @Override
   public void onPanelStateChanged(ActionItemView panel, boolean b) {
      CustomFragment newFragment = null;
      // While a section field is null its branch cannot match, and a panel that matches neither
      // section opens nothing.
      if (panel.equals(shortcutsSection)) {
         newFragment = new VersionInfoFragment();
      } else if (panel.equals(newsSection)) {
         newFragment = new MediaFragment("https://www.sound-vendor.example/app_language/news");
      }
      if (newFragment != null) {
         // Opens the chosen fragment with an up-down transition.
         AppDelegate.getInstance().runWithTransition(newFragment, TransitionType.UP_DOWN, null);
      }
   }
}
