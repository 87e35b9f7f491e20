/*
 * Click handler that builds a share message for the level just played. It ranks the solve time
 * against the level's gold and silver times, then formats the duration, level name and award name
 * into a localized string.
 */
package com.syletra.plunk.Screens.Puzzle;

import android.view.View;

import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.awards.ProgressBase;
import com.syletra.plunk.level.Level;
import com.syletra.plunk.reporting.ErrorReporter;
import com.syletra.plunk.drawable.StringIds;

import java.util.Locale;

final class LevelShareClickListener implements View.OnClickListener {

	final PuzzleActivity activity;

	LevelShareClickListener(PuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		try {
			String award = "";
			long levelSolveTime = activity.puzzleBox.getDuration();
			Level level = activity.puzzleBox.getLevel();
			// A time at or under the gold time earns gold, at or under the silver time earns
			// silver, and anything slower earns bronze; a tie goes to the better award.
			if (levelSolveTime <= level.getGoldTime()) {
				award = Globals.getContext().getResources().getString(StringIds.AWARD_NAME_GOLD);
			} else if (levelSolveTime <= level.getSilverTime()) {
				award = Globals.getContext().getResources().getString(StringIds.AWARD_NAME_SILVER);
			} else {
				award = Globals.getContext().getResources().getString(StringIds.AWARD_NAME_BRONZE);
			}
			// Build a message saying what happened.
			String message;
			// The same format string gets its arguments in a different order when the device
			// language is Chinese. The duration is shown in seconds with one decimal: 12345 ms
			// gives 12 and 345 / 100 = 3, so "12.3".
			if( Locale.getDefault().getLanguage().compareTo( "zh" ) == 0 ){
				//chinese mobile devices
				message = String.format( Globals.getContext().getResources().getString(StringIds.HEYZAP_POST_LEVEL_CHECKIN),
						(activity.puzzleBox.getDuration() / 1000) + 
            			"." + (activity.puzzleBox.getDuration() % 1000) / 100,
            			level.getName(), 
						award );
			} else {
				//other mobile devices
				message = String.format( Globals.getContext().getResources().getString(StringIds.HEYZAP_POST_LEVEL_CHECKIN), 
						level.getName(), 
						(activity.puzzleBox.getDuration() / 1000) + 
            			"." + (activity.puzzleBox.getDuration() % 1000) / 100,
            			award );
			}
			ProgressBase progress = Globals.getConfig().progressTracker;
		} catch (Throwable e) {
			ErrorReporter.reportError(e, activity);
		}
	}
}
