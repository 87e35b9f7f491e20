/*
 * Spends one key to unlock the level after the current one. It asserts that the puzzle box,
 * current level and next level exist and that a key is available, then lowers the key count,
 * unlocks and reports the next level, shows a toast, tells the achievement tracker and loads that
 * level; any failure goes to ErrorReporter.
 */
package com.syletra.plunk.Screens.Puzzle;

import android.content.DialogInterface;

import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.UiHelper;
import com.syletra.plunk.level.Level;
import com.syletra.plunk.reporting.ErrorReporter;
import com.syletra.plunk.reporting.StatusReporter;

final class ClaimRewardClickListener implements DialogInterface.OnClickListener {
	final PuzzleActivity activity;
	
	ClaimRewardClickListener(PuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override public final void onClick(DialogInterface dialog, int which) {
		try {
			Assert.assertTrue(activity.puzzleBox != null);
			Level currentLevel = activity.puzzleBox.getLevel();
			Assert.assertTrue(currentLevel != null);
			Level nextLevel = currentLevel.getNextLevel();
			Assert.assertTrue(nextLevel != null);
			
			int keys = Globals.getGameState().getNumKeys();
			// With zero keys this assertion fails before the key count changes or anything is
			// unlocked.
			Assert.assertTrue(keys > 0);
			Globals.getGameState().setNumKeys(keys - 1);
			dialog.cancel();
			nextLevel.setUnlocked(true);
			StatusReporter.reportLevelUnlocked(nextLevel.getId());
			
			UiHelper.showLevelUnlockedToast(activity);
			
			Globals.getConfig().achievementTracker.onKeyUsed(activity);
			activity.loadNextLevel();
		} catch (Throwable e) {
			ErrorReporter.reportError(e, activity);
		}
	}
}
