/*
 * Click handler for a secondary title control. Inside a try block it reads the shared config's
 * progress tracker, so a failing config lookup is reported to ErrorReporter rather than crashing
 * the click.
 */
package com.syletra.plunk.Screens.Title;

import android.view.View;

import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.awards.ProgressBase;
import com.syletra.plunk.reporting.ErrorReporter;

final class TitleSecondaryClickListener implements View.OnClickListener {
	final TitleActivity activity;

	TitleSecondaryClickListener(TitleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			ProgressBase progressBase = Globals.getConfig().progressTracker;
			TitleActivity activity = this.activity;
		}
		catch(Throwable t) {
			ErrorReporter.reportError(t, this.activity);
		}
	}
}
