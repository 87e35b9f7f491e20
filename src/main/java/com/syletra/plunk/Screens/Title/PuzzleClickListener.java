/*
 * Click handler that delegates to TitleActivity.startPuzzle, which resumes the last level started;
 * any throwable is reported with the activity.
 */
package com.syletra.plunk.Screens.Title;

import android.view.View;

import com.syletra.plunk.reporting.ErrorReporter;

final class PuzzleClickListener implements View.OnClickListener {
	final TitleActivity activity;

	PuzzleClickListener(TitleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			activity.startPuzzle();
		}
		catch(Throwable t) {
			ErrorReporter.reportError(t, this.activity);
		}
	}
}
