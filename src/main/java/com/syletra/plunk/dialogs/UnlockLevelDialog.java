/*
 * Builds and refreshes a yes/no alert asking whether to unlock a level, with both button listeners
 * supplied by the caller. Creation leaves the real message to updateUnlockLevelDialog. That method
 * reads the current key total and picks the singular text or the formatted plural text, so it
 * should run before each show.
 */
package com.syletra.plunk.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.drawable.StringIds;

public final class UnlockLevelDialog {
	public static Dialog createUnlockLevelDialog(Context ctx, DialogInterface.OnClickListener confirm, DialogInterface.OnClickListener cancel) {
		Context appContext = Globals.getContext();
		// Without an application context there are no resources for the title, and the method
		// returns null, which callers must handle.
		Resources resources = (appContext != null) ? appContext.getResources() : null;
		if (resources != null) {
			String title = resources.getString(StringIds.DIALOG_UNLOCK_LEVEL_TITLE);

			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setTitle(title);
			// A message is set at creation so the alert has a message view that
			// updateUnlockLevelDialog can fill in later.
			builder.setMessage("");
			builder.setPositiveButton(StringIds.YES, confirm);
			builder.setNegativeButton(StringIds.NO, cancel);
			builder.setCancelable(true);
			return builder.create();
		} else {
			return null;
		}
	}

	public static void updateUnlockLevelDialog(Dialog dialog) {
		int numKeys = Globals.getGameState().getNumKeys();
		// With 1 key the singular text is used unformatted; 0 or 3 keys give the plural text
		// formatted with that number.
		String message = (numKeys == 1) ? Globals.getContext().getResources().getString(StringIds.DIALOG_UNLOCK_LEVEL_MESSAGE_SINGULAR) : String.format(Globals
				.getContext().getResources().getString(StringIds.DIALOG_UNLOCK_LEVEL_MESSAGE_PLURAL), numKeys);
		// The cast throws unless dialog came from createUnlockLevelDialog.
		AlertDialog alertDialog = (AlertDialog) dialog;
		alertDialog.setMessage(message);
	}
}
