/*
 * Click handler that hands the title activity to the shared config's rateAction, whose openStore
 * call decides what opens. Throwables are reported rather than rethrown.
 */
package com.syletra.plunk.Screens.Title;

import android.view.View;

import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.reporting.ErrorReporter;

final class PromoClickListener implements View.OnClickListener {
	final TitleActivity activity;

	PromoClickListener(TitleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			Globals.getConfig().rateAction.openStore(this.activity);
		}
		catch(Throwable t) {
			ErrorReporter.reportError(t, this.activity);
		}
	}
}
