/*
 * Click handler for the store screen's info control. It reads the store component from the shared
 * config inside a try block, so any throwable from that lookup goes to ErrorReporter.
 */
package com.syletra.plunk.Screens.Store;

import android.view.View;

import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.component.BaseComponent;
import com.syletra.plunk.reporting.ErrorReporter;

final class StoreInfoClickListener implements View.OnClickListener {
	final StoreActivity activity;

	StoreInfoClickListener(StoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			BaseComponent storeTest = Globals.getConfig().storeComponent;
		}
		catch(Throwable t) {
			ErrorReporter.reportError(t, this.activity);
		}
	}
}
