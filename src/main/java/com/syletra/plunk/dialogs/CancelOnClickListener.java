/*
 * Click listener that cancels the Dialog it was built with whenever the clicked view is tapped.
 */
package com.syletra.plunk.dialogs;

import android.app.Dialog;
import android.view.View;

final class CancelOnClickListener implements View.OnClickListener {
	private Dialog dialog;
	public CancelOnClickListener(Dialog d) {
		this.dialog = d;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
	}

}
