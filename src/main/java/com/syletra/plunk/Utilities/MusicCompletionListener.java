/*
 * Clears the owning SoundManager's current track when a music track finishes, so the next
 * playMusic call for any difficulty starts music again.
 */
package com.syletra.plunk.Utilities;

import android.media.MediaPlayer;

final class MusicCompletionListener implements MediaPlayer.OnCompletionListener {
   final SoundManager owner;

   MusicCompletionListener(SoundManager manager) {
      this.owner = manager;
   }

   @Override
   public final void onCompletion(MediaPlayer mediaPlayer) {
      this.owner.currentTrack = null;
   }
}
