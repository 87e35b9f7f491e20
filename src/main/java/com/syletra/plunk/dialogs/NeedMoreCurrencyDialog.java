/*
 * Builds a yes/no alert telling the player they need more virtual currency; Yes goes to
 * CurrencyConfirmListener, No to DismissCurrencyListener, and the back key can also cancel it.
 */
package com.syletra.plunk.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.syletra.plunk.drawable.StringIds;

public final class NeedMoreCurrencyDialog {
	public static Dialog create(Activity ctx) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setMessage(StringIds.DIALOG_NEED_MORE_VIRTUAL_CURRENCY_MESSAGE);
		builder.setTitle(StringIds.DIALOG_NEED_MORE_VIRTUAL_CURRENCY_TITLE);
		builder.setPositiveButton(StringIds.YES, new CurrencyConfirmListener());
		builder.setNegativeButton(StringIds.NO, new DismissCurrencyListener());
		builder.setCancelable(true);
		return builder.create();
	}
}
