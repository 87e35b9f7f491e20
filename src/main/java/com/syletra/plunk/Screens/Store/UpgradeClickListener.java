/*
 * Click handler for the upgrade button. It calls startUpgrade on the activity and reports any
 * throwable instead of letting it escape the click.
 */
package com.syletra.plunk.Screens.Store;

import android.view.View;

import com.syletra.plunk.reporting.ErrorReporter;

final class UpgradeClickListener implements View.OnClickListener {
	final StoreActivity activity;

	UpgradeClickListener(StoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			activity.startUpgrade();
		}
		catch(Throwable t) {
			ErrorReporter.reportError(t, this.activity);
		}
	}
}
