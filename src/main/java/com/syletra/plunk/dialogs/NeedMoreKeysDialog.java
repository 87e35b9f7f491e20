/*
 * Builds a yes/no alert saying more keys are needed; Yes hands the Activity to
 * StoreNavigationListener, which opens the store or another dialog, and No only dismisses.
 */
package com.syletra.plunk.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.syletra.plunk.drawable.StringIds;

public final class NeedMoreKeysDialog {
	public static Dialog create(Activity ctx) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setMessage(StringIds.DIALOG_NEED_MORE_KEYS_MESSAGE);
		builder.setTitle(StringIds.DIALOG_NEED_MORE_KEYS_TITLE);
		// An Activity rather than a plain Context is needed because the listener calls showDialog
		// and starts the store from it.
		builder.setPositiveButton(StringIds.YES, new StoreNavigationListener(ctx));
		builder.setNegativeButton(StringIds.NO, new DismissKeysListener());
		builder.setCancelable(true);
		return builder.create();
	}
}
