/*
 * Builds a single-button alert thanking the player for upgrading; OK dismisses it through
 * UpgradeThanksDismissListener, and the back key also cancels it.
 */
package com.syletra.plunk.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.syletra.plunk.drawable.StringIds;

public final class UpgradeThanksDialog {
	public static Dialog create(Context ctx) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
	    builder.setTitle(StringIds.DIALOG_THANK_YOU_FOR_UPGRADING_TITLE);
	    builder.setMessage(StringIds.DIALOG_THANK_YOU_FOR_UPGRADING_MESSAGE);
	    builder.setPositiveButton(StringIds.OKAY, new UpgradeThanksDismissListener());
	    builder.setCancelable(true);
		return builder.create();
	}
}
