/*
 * Receives the three results-panel button actions, called through PuzzleResultsView's click
 * listeners.
 */
package com.syletra.plunk.Screens.Puzzle;

interface PuzzleResultsListener {
    void onNextLevel();

    void onLevelSelect();

    void onReplay();
}
