/*
 * Forwards a tap on the results panel's level-select button to whatever PuzzleResultsListener the
 * panel holds at that moment.
 */
package com.syletra.plunk.Screens.Puzzle;

import android.util.Log;
import android.view.View;

final class LevelSelectClickListener implements View.OnClickListener {
    final PuzzleResultsView resultsView;

    LevelSelectClickListener(PuzzleResultsView puzzleResultsView) {
        this.resultsView = puzzleResultsView;
    }

    @Override
    public final void onClick(View v) {
        // The field is read on each tap; with no listener set, the tap is only logged.
        if (this.resultsView.listener == null) {
            Log.w("puzzle_activity", "Level select button clicked, but nobody is listening.");
        } else {
            this.resultsView.listener.onLevelSelect();
        }
    }
}
