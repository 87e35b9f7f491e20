/*
 * Phases of the puzzle screen, from loading a level through play to its outcome.
 */
package com.syletra.plunk.Screens.Puzzle;

enum PuzzleState {
	UNINITIALIZED,
	LOADING_LEVEL,
	TAP_TO_START,
	PLAYING_LEVEL,
	RESULTS,
	LOSING,
	WINNING,
	RATING_OR_UPGRADING_GAME,
};
