/*
 * Builds a button-less alert saying the store is unavailable, with the store name from the
 * configured rate action formatted into the title and the platform name string into the message.
 */
package com.syletra.plunk.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.drawable.StringIds;

public final class StoreNotAvailableDialog {
	public static Dialog create(Context ctx) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
	    builder.setTitle(String.format(Globals.getContext().getResources().getString(StringIds.DIALOG_STORE_NOT_AVAILABLE_TITLE), Globals.getConfig().rateAction.getStoreName()));
	    builder.setMessage(String.format(Globals.getContext().getResources().getString(StringIds.DIALOG_STORE_NOT_AVAILABLE_MESSAGE), Globals.getContext().getResources().getString(StringIds.ANDROID)));
	    builder.setCancelable(true);
	    AlertDialog d =  builder.create();
	    // With no buttons, back and outside taps are the only ways to close it, so both are
	    // enabled; the outside-tap flag can only be set on the built dialog.
	    d.setCanceledOnTouchOutside(true);
		return d;
	}
}
