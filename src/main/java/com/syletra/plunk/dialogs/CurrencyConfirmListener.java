/*
 * Positive-button handler for NeedMoreCurrencyDialog: on click it looks up the store component
 * from the global config and then dismisses the dialog it belongs to.
 */
package com.syletra.plunk.dialogs;

import android.content.DialogInterface;

import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.component.BaseComponent;

final class CurrencyConfirmListener implements android.content.DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
        BaseComponent store = Globals.getConfig().storeComponent;
		dialog.dismiss();
	}
}
