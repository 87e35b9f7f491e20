/*
 * Positive-button handler for NeedMoreKeysDialog. It asks the billing manager whether the store is
 * available for the stored Activity, starts StoreActivity if it is, and otherwise shows the
 * Activity's managed dialog with id 7.
 */
package com.syletra.plunk.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import com.syletra.plunk.Screens.Store.StoreActivity;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.component.BaseComponent;

final class StoreNavigationListener implements android.content.DialogInterface.OnClickListener {

	private Activity activity;
	
	public StoreNavigationListener(Activity ctx) {
		this.activity = ctx;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (!Globals.getBillingManager().isStoreAvailable(activity)) {
            BaseComponent store = Globals.getConfig().storeComponent;

            activity.showDialog(7);
            
        } else {
            StoreActivity.startStore(activity, false);
        }
        // Dismissal runs on both branches, after the next screen or dialog has been requested.
        dialog.dismiss();
	}
}
