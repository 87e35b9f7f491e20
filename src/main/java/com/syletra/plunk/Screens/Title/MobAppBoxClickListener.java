/*
 * Click handler that opens a fixed web address through an ACTION_VIEW intent. The address is
 * parsed on every click, and any failure, such as having no app to handle it, is reported.
 */
package com.syletra.plunk.Screens.Title;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.syletra.plunk.reporting.ErrorReporter;

final class MobAppBoxClickListener implements View.OnClickListener {
	final TitleActivity activity;

	MobAppBoxClickListener(TitleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://list.mobappbox.com/android?language=en&tag=mobappbox"));
			this.activity.startActivity(intent);
		}
		catch(Throwable t) {
			ErrorReporter.reportError(t, this.activity);
		}
	}
}
