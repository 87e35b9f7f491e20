/*
 * Receives preparation, seek-completion and video-size callbacks from the SoundManager's applause
 * and music players; every callback body is empty, so these events trigger no action.
 */
package com.syletra.plunk.Utilities;

import android.media.MediaPlayer;

final class MediaPlayerListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {
   final SoundManager owner;

   MediaPlayerListener(SoundManager manager) {
      this.owner = manager;
   }

   @Override
   public final void onPrepared(MediaPlayer player) {
   }

   @Override
   public final void onSeekComplete(MediaPlayer player) {
   }

   @Override
   public final void onVideoSizeChanged(MediaPlayer player, int width, int height) {
   }
}
