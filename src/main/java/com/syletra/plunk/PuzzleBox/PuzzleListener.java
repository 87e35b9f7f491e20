/*
 * Receives level-loaded, solved and reset events from a PuzzleBoxGame.
 */
package com.syletra.plunk.PuzzleBox;

public interface PuzzleListener {
	void onSolved();

	void onReset();

	void onLoaded();
}
