/*
 * Dialog button handler that only cancels the dialog it belongs to, passing any failure to
 * ErrorReporter against the puzzle activity instead of letting it escape.
 */
package com.syletra.plunk.Screens.Puzzle;

import android.content.DialogInterface;

import com.syletra.plunk.reporting.ErrorReporter;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final PuzzleActivity activity;
	
	CancelDialogListener(PuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override public final void onClick(DialogInterface dialog, int which) {
		try {
			dialog.cancel();
		} catch (Throwable e) {
			ErrorReporter.reportError(e, activity);
		}
	}
}
