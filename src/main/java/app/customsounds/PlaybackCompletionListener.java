/*
 * Stops playback in CustomSoundsFragment through stopPlayback as soon as a MediaPlayer reports it
 * reached the end of the sound.
 */
package app.customsounds;

import android.media.MediaPlayer;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

   public final CustomSoundsFragment fragment;

   public PlaybackCompletionListener(final CustomSoundsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onCompletion(final MediaPlayer mediaPlayer) {
      this.fragment.stopPlayback();
   }
}
