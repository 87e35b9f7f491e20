package com.syletra.plunk.Screens.LevelSelect;

import android.view.View;

import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.level.Level;
import com.syletra.plunk.reporting.ErrorReporter;

final class LevelClickListener implements View.OnClickListener {
    final LevelSelectActivity activity;

    LevelClickListener(LevelSelectActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        try {
            Level level = ((LevelSelectButton) v).getLevelSpecification();
            if(!level.isLocked() && !level.isUnlocked()) {
                // Padlocked: offer a key, or the store when none remain.
                activity.levelToUnlock = level;
                // 11 is the unlock dialog, whose confirm button reads levelToUnlock; 2 is
                // NeedMoreKeysDialog.
                activity.showDialog(Globals.getGameState().getNumKeys() > 0 ? 11 : 2);
            } else {
                // Levels that need the upgrade are refused by PuzzleActivity (dialog 13).
                activity.startPuzzle(level);
            }
        } catch (Throwable t) {
            // A failure in a click, such as a view that is not a LevelSelectButton, is reported
            // instead of escaping the listener.
            ErrorReporter.reportError(t, activity);
        }
    }
}
