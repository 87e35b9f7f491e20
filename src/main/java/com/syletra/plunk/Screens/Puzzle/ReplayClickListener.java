package com.syletra.plunk.Screens.Puzzle;

import android.util.Log;
import android.view.View;

final class ReplayClickListener implements View.OnClickListener {
    final PuzzleResultsView resultsView;

    ReplayClickListener(PuzzleResultsView puzzleResultsView) {
        this.resultsView = puzzleResultsView;
    }

    @Override
    public final void onClick(View v) {
        // A missing listener only logs a warning; clicks are ignored until setListener supplies
        // one.
        if (this.resultsView.listener == null) {
            Log.w("puzzle_activity", "Replay level button clicked, but nobody is listening.");
        } else {
            this.resultsView.listener.onReplay();
        }
    }
}
