/*
 * Dialog button handler that closes the dialog and then opens the store screen from the puzzle
 * activity, passing false to StoreActivity.startStore; errors are reported, not thrown.
 */
package com.syletra.plunk.Screens.Puzzle;

import android.content.DialogInterface;

import com.syletra.plunk.Screens.Store.StoreActivity;
import com.syletra.plunk.reporting.ErrorReporter;

final class OpenStoreClickListener implements DialogInterface.OnClickListener {
	final PuzzleActivity activity;

	OpenStoreClickListener(PuzzleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			dialog.cancel();
			StoreActivity.startStore(activity, false);
		} catch (Throwable e) {
			ErrorReporter.reportError(e, activity);
		}
	}
}
