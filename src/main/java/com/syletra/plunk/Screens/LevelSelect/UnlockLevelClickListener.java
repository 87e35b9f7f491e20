/*
 * Handles the confirming button of the unlock dialog: it takes one key from the game state, marks
 * the level held in the activity's levelToUnlock as unlocked, reports and announces the unlock,
 * tells the achievement tracker, and then starts that level's puzzle.
 */
package com.syletra.plunk.Screens.LevelSelect;

import android.content.DialogInterface;

import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.UiHelper;
import com.syletra.plunk.level.Level;
import com.syletra.plunk.reporting.ErrorReporter;
import com.syletra.plunk.reporting.StatusReporter;

// The level select's counterpart of Puzzle's ClaimRewardClickListener: spends a key on the padlocked level.
final class UnlockLevelClickListener implements DialogInterface.OnClickListener {
    final LevelSelectActivity activity;

    UnlockLevelClickListener(LevelSelectActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        try {
            Level level = activity.levelToUnlock;
            // Both asserts hold what LevelClickListener set up: a stored level and, since dialog
            // 11 is chosen only while keys remain, at least one key.
            Assert.assertTrue(level != null);

            int keys = Globals.getGameState().getNumKeys();
            Assert.assertTrue(keys > 0);
            Globals.getGameState().setNumKeys(keys - 1);
            dialog.cancel();
            level.setUnlocked(true);
            StatusReporter.reportLevelUnlocked(level.getId());

            UiHelper.showLevelUnlockedToast(activity);

            Globals.getConfig().achievementTracker.onKeyUsed(activity);
            // Started last, so the unlock is recorded before the puzzle screen opens.
            activity.startPuzzle(level);
        } catch (Throwable t) {
            ErrorReporter.reportError(t, activity);
        }
    }
}
