/*
 * Click handler that starts PackSelectActivity from the title screen with no extras. The title
 * screen stays on the back stack, and any error goes to ErrorReporter.
 */
package com.syletra.plunk.Screens.Title;

import android.content.Intent;
import android.view.View;

import com.syletra.plunk.Screens.PackSelect.PackSelectActivity;
import com.syletra.plunk.reporting.ErrorReporter;

final class PackSelectClickListener implements View.OnClickListener {
	final TitleActivity activity;

	PackSelectClickListener(TitleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			Intent intent = new Intent(this.activity, PackSelectActivity.class);
			this.activity.startActivity(intent);
		}
		catch(Throwable t) {
			ErrorReporter.reportError(t, this.activity);
		}
	}
}
