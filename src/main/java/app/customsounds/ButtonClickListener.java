/*
 * Routes a click to CustomSoundsFragment.onPlayButtonClicked, passing the fragment's mobile play
 * button when action is 0 and its car play button for any other action value.
 */
package app.customsounds;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {

   public final int action;
   public final CustomSoundsFragment fragment;

   public ButtonClickListener(final CustomSoundsFragment fragment, final int action) {
      this.action = action;
      this.fragment = fragment;
   }

   @Override
   public void onClick(final View view) {
      // Both buttons are read from the fragment at click time, not captured when the listener is
      // built.
      switch (this.action) {
         case 0: {
            final CustomSoundsFragment fragment = this.fragment;
            fragment.onPlayButtonClicked(fragment.mobilePlayButton);
            break;
         }
         default: {
            final CustomSoundsFragment fragment = this.fragment;
            fragment.onPlayButtonClicked(fragment.carPlayButton);
            break;
         }
      }
   }
}
