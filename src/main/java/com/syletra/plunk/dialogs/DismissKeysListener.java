/*
 * Negative-button handler for NeedMoreKeysDialog; clicking it only dismisses the dialog.
 */
package com.syletra.plunk.dialogs;

import android.content.DialogInterface;

final class DismissKeysListener implements android.content.DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}
}
