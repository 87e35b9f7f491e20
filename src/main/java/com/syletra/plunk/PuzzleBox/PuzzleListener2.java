package com.syletra.plunk.PuzzleBox;

/**
 * Events triggered from the PuzzleBoxWorld
 */
public interface PuzzleListener2
{
	/**
	 * Announces when the game is considered solved.
	 */	
	public void onSolved();

	/**
	 * Marble is captured by hole.
	 */
	public void onMarbleCollected();
}
