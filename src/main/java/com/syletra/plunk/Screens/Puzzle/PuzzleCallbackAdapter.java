/*
 * Resume listener that, once enabled, asks the puzzle activity to play its level music, passing
 * true.
 */
package com.syletra.plunk.Screens.Puzzle;

import com.syletra.plunk.Utilities.ResumeListener;

final class PuzzleCallbackAdapter implements ResumeListener {
	final PuzzleActivity activity;
	
	PuzzleCallbackAdapter(PuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onEnabled() {
		activity.playLevelMusic(true);
	}
}
