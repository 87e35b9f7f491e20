/*
 * Dialog button handler that dismisses the dialog, marks the puzzle activity as rating or
 * upgrading, and starts a purchase of the full game through the billing manager.
 */
package com.syletra.plunk.Screens.Puzzle;

import android.content.DialogInterface;

import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.Product;
import com.syletra.plunk.reporting.ErrorReporter;

final class UpgradeToFullClickListener implements DialogInterface.OnClickListener {
	final PuzzleActivity activity;
	
	UpgradeToFullClickListener(PuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override public final void onClick(DialogInterface dialog, int which) {
		try {
			dialog.dismiss();
			activity.state = PuzzleState.RATING_OR_UPGRADING_GAME;
			Globals.getBillingManager().requestPurchase(Product.UpgradeToFull, activity);
		} catch (Throwable e) {
			ErrorReporter.reportError(e, activity);
		}
	}
}
