/*
 * Click handler that opens the store with the upgrade flag true, so StoreActivity starts the
 * full-version purchase on its first resume after Globals is initialized.
 */
package com.syletra.plunk.Screens.Title;

import android.view.View;

import com.syletra.plunk.Screens.Store.StoreActivity;
import com.syletra.plunk.reporting.ErrorReporter;

final class UpgradeStoreClickListener implements View.OnClickListener {
	final TitleActivity activity;

	UpgradeStoreClickListener(TitleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			StoreActivity.startStore(this.activity, true);
		}
		catch(Throwable t) {
			ErrorReporter.reportError(t, this.activity);
		}
	}
}
