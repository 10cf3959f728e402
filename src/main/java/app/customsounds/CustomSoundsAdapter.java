/*
 * Adapts the shared profile list for custom sounds: each profile within the list gets a background
 * image chosen by the category of its sound, labels are drawn in white, and the active value shown
 * is the product's average speaker volume. Tapping an item makes that profile active on the
 * CustomSoundsProduct, which also sends its index to the device, and may enable the editor's car
 * play button.
 */
package app.customsounds;

import android.widget.ImageView;

import com.privobex.bridge.R;
import com.privobex.bridge.products.customSounds.CustomSoundsProfile;

import app.bridge.config.ActiveItemsPanel;
import app.bridge.config.ProfileListFragment;
import app.bridge.config.ProfileProduct;

import app.inputlayout.ViewUtils;

import app.player.ListItemView;

import androidx.core.graphics.ColorUtils;

import state.BridgeStateMapper;

public final class CustomSoundsAdapter extends ProfileListFragment {
   @Override
   public float getActiveValue() {
      return ((CustomSoundsProduct) this.profileManager).getAverageVolume();
   }

   @Override
   public void updateDetailLabel(final ActiveItemsPanel selectedProfileButton, final int i) {
      super.updateDetailLabel(selectedProfileButton, i);
      // -1 is the colour int with every bit set, opaque white; inactive labels use the same white
      // with alpha 127 of 255, about half transparent.
      selectedProfileButton.setActiveLabelColor(-1);
      selectedProfileButton.setInactiveLabelColor(ColorUtils.setAlphaComponent(-1, 127));
   }

   @Override
   public void updateItemContent(final ActiveItemsPanel view, int i, boolean b) {
      if (view != null) {
         // Indices past the end of the profile list are left untouched, so extra slots keep
         // whatever content they had.
         if (i < this.profileManager.profiles.size()) {
            super.updateItemContent(view, i, b);
            final ImageView backgroundImageView = view.getBackgroundImageView();
            // The sound name goes through getSoundCategory and BridgeStateMapper.ordinal; i is
            // reused to hold the drawable id. Ordinal 3 and any value not listed fall to the
            // default animals image.
            switch (BridgeStateMapper.ordinal(((CustomSoundsProduct) this.profileManager).getSoundCategory(((CustomSoundsProfile) this.profileManager.profiles.get(i)).getSoundName()))) {
               case 0:
                  i = R.drawable.custom_sounds_category_humans_profile_selection;
                  break;
               case 1:
                  i = R.drawable.custom_sounds_category_sirens_profile_selection;
                  break;
               case 2:
                  i = R.drawable.custom_sounds_category_horns_profile_selection;
                  break;
               case 4:
                  i = R.drawable.custom_sounds_category_nature_profile_selection;
                  break;
               case 5:
                  i = R.drawable.custom_sounds_category_bells_profile_selection;
                  break;
               case 6:
                  i = R.drawable.custom_sounds_category_scifi_profile_selection;
                  break;
               case 7:
                  i = R.drawable.custom_sounds_category_electronic_profile_selection;
                  break;
               case 8:
                  i = R.drawable.custom_sounds_category_movies_profile_selection;
                  break;
               case 9:
                  i = R.drawable.custom_sounds_category_ringtones_profile_selection;
                  break;
               case 10:
                  i = R.drawable.custom_sounds_category_games_profile_selection;
                  break;
               case 11:
                  i = R.drawable.custom_sounds_category_instruments_profile_selection;
                  break;
               case 12:
                  i = R.drawable.custom_sounds_category_vehicles_profile_selection;
                  break;
               case 13:
                  i = R.drawable.custom_sounds_category_machines_profile_selection;
                  break;
               case 14:
                  i = R.drawable.custom_sounds_category_notifications_profile_selection;
                  break;
               default:
                  i = R.drawable.custom_sounds_category_animals_profile_selection;
                  break;
            }

            backgroundImageView.setImageResource(i);
         }
      }
   }

   @Override
   public void bindItem(final int n, final ListItemView listItemView) {
      // While the panel is expanded a tap only shakes secondCard and changes no selection.
      if (this.expanded) {
         ViewUtils.shake(this.secondCard, true);
         return;
      }

      final ProfileProduct profileManager = this.profileManager;
      if (n >= profileManager.profiles.size()) {
         return;
      }

      final CustomSoundsProfile soundsProfile = (CustomSoundsProfile)profileManager.profiles.get(n);

      // Tapping the profile that is already active re-applies selection to the current
      // selectedItem before activation runs again.
      if (soundsProfile.equals(profileManager.activeProfile)) {
         this.setSelectedItem(this.selectedItem, true);
      }

      // setActiveProfile stores the outgoing profile's settings bytes and switches;
      // containsProfile is called for its side effect of writing the new profile's index to the
      // device, and its boolean result is ignored.
      profileManager.setActiveProfile(soundsProfile);
      profileManager.containsProfile(soundsProfile);

      // The car play button is enabled only when a Bluetooth device is set, the global switch is
      // on and the sound module knows this profile's sound name; otherwise its state is left as it
      // was.
      if (profileManager.getSettings().bluetoothDevice != null && profileManager.switchOn && ((CustomSoundsProduct)profileManager).soundModule.findProfile(soundsProfile.getSoundName()) != null) {
         ((CustomSoundsFragment)profileManager.createEditor()).getCarPlayButton().setEnabledAnimated(true, true);
      }
   }

   public CustomSoundsAdapter(final CustomSoundsProduct customSoundsProduct) {
      super(customSoundsProduct);
   }
}
