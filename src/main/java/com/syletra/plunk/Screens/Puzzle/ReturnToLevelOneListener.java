/*
 * Dialog button handler that closes the dialog, reloads the first level in the puzzle activity and
 * shows a long toast explaining the return.
 */
package com.syletra.plunk.Screens.Puzzle;

import android.content.DialogInterface;
import android.widget.Toast;

import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.Settings;
import com.syletra.plunk.reporting.ErrorReporter;
import com.syletra.plunk.drawable.StringIds;

final class ReturnToLevelOneListener implements DialogInterface.OnClickListener {
	final PuzzleActivity activity;
	
	ReturnToLevelOneListener(PuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override public final void onClick(DialogInterface dialog, int which) {
		try {
			dialog.cancel();
			
			activity.loadLevel(Settings.FIRST_LEVEL_ID);
			
			// The title and message strings are joined as "title - message" so one toast carries
			// both.
			Toast toast = Toast.makeText(activity, String.format("%s - %s", Globals.getContext().getResources().getString(StringIds.DIALOG_RETURNING_TO_LEVEL_ONE_TITLE), Globals.getContext().getResources().getString(StringIds.DIALOG_RETURNING_TO_LEVEL_ONE_MESSAGE)), Toast.LENGTH_LONG);
			toast.show();
		} catch (Throwable e) {
			ErrorReporter.reportError(e, activity);
		}
	}
}
