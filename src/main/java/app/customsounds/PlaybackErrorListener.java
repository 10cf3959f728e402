/*
 * Stops the fragment's playback when a MediaPlayer reports an error.
 */
package app.customsounds;

import android.media.MediaPlayer;

public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {

   public final CustomSoundsFragment fragment;

   public PlaybackErrorListener(final CustomSoundsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
      this.fragment.stopPlayback();
      // false marks the error as unhandled, so MediaPlayer also calls its completion listener.
      return false;
   }
}
