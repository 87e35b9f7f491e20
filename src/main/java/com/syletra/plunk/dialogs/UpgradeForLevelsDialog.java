/*
 * Builds a yes/no alert offering an upgrade for more levels; it takes both button listeners from
 * the caller, so the caller decides what Yes and No do.
 */
package com.syletra.plunk.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.syletra.plunk.drawable.StringIds;

public final class UpgradeForLevelsDialog {
	public static Dialog create(Context ctx, android.content.DialogInterface.OnClickListener confirmListener, android.content.DialogInterface.OnClickListener dismissListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setMessage(StringIds.DIALOG_UPGRADE_FOR_MORE_LEVELS_MESSAGE);
		builder.setTitle(StringIds.DIALOG_UPGRADE_FOR_MORE_LEVELS_TITLE);
		builder.setPositiveButton(StringIds.YES, confirmListener);
		builder.setNegativeButton(StringIds.NO, dismissListener);
		builder.setCancelable(true);
		return builder.create();
	}
}
