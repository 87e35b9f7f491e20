/*
 * Click handler that opens the store screen with the upgrade flag false, so the store just shows
 * its items; errors are reported.
 */
package com.syletra.plunk.Screens.Title;

import android.view.View;

import com.syletra.plunk.Screens.Store.StoreActivity;
import com.syletra.plunk.reporting.ErrorReporter;

final class StoreClickListener implements View.OnClickListener {
	final TitleActivity activity;

	StoreClickListener(TitleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			StoreActivity.startStore(this.activity, false);
		}
		catch(Throwable t) {
			ErrorReporter.reportError(t, this.activity);
		}
	}
}
