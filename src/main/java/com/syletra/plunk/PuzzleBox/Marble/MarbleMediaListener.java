/*
 * Gives a marble's looping roll-sound player listeners for prepared, seek-complete and video-size
 * events; each callback returns without acting.
 */
package com.syletra.plunk.PuzzleBox.Marble;

import android.media.MediaPlayer;

final class MarbleMediaListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener {

	// attributes
	final Marble marble;
	
	MarbleMediaListener(Marble marble) {
		this.marble = marble;
	}
	
	@Override
	public void onPrepared(MediaPlayer m) {
		// do nothing
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer m, int width, int height) {
		// do nothing
	}

	/**
	 * Runs after the seekTo(0) that pauseRoll uses to rewind the roll sound, so nothing waits on
	 * it.
	 */
	@Override
	public void onSeekComplete(MediaPlayer m) {
		// do nothing
	}

}
