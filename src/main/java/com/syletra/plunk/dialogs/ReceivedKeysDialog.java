/*
 * Creates and refreshes the alert that reports keys received. Both methods read the current key
 * total from the global game state and format it into the same message resource. The create method
 * always uses the plural title, while the update method picks singular or plural from the count
 * just received and rewrites an existing dialog in place.
 */
package com.syletra.plunk.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.drawable.StringIds;

public final class ReceivedKeysDialog {
	public static Dialog createReceivedKeysDialog(Context ctx) {
		int numKeys = Globals.getGameState().getNumKeys();

		String message = String.format(Globals.getContext().getResources().getString(StringIds.DIALOG_RECEIVED_NEW_KEYS_MESSAGE), numKeys);

		String title = Globals.getContext().getResources().getString(StringIds.DIALOG_RECEIVED_NEW_KEYS_TITLE_PLURAL);

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(StringIds.OKAY, new OkayDismissListener());
		builder.setCancelable(true);
		return builder.create();
	}

	/**
	 * dialog must be the AlertDialog from createReceivedKeysDialog, or the cast throws
	 * ClassCastException. The message shows the total held, not receivedKeys: receivedKeys 1 with
	 * 5 keys held gives the singular title and a message formatted with 5.
	 */
	public static void updateReceivedKeysDialog(Dialog dialog, int receivedKeys) {
		int numKeys = Globals.getGameState().getNumKeys();
		String message = String.format(Globals.getContext().getResources().getString(StringIds.DIALOG_RECEIVED_NEW_KEYS_MESSAGE), numKeys);
		String title = (receivedKeys == 1) ? Globals.getContext().getResources().getString(StringIds.DIALOG_RECEIVED_NEW_KEYS_TITLE_SINGULAR) : Globals.getContext()
				.getResources().getString(StringIds.DIALOG_RECEIVED_NEW_KEYS_TITLE_PLURAL);
		AlertDialog alertDialog = (AlertDialog) dialog;
		alertDialog.setMessage(message);
		alertDialog.setTitle(title);
	}
}
