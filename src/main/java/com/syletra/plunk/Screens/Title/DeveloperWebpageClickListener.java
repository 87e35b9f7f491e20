/*
 * Click handler that opens a web page only while the shared config's enabled flag is set; the
 * address comes from a string resource read through the global context.
 */
package com.syletra.plunk.Screens.Title;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.reporting.ErrorReporter;
import com.syletra.plunk.drawable.StringIds;

final class DeveloperWebpageClickListener implements View.OnClickListener {
	final TitleActivity activity;

	DeveloperWebpageClickListener(TitleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		try {
			if(Globals.getConfig().enabled) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(Globals.getContext().getResources().getString(StringIds.SCREEN_TITLE_URL_DEVELOPER_WEBPAGE)));
				// If no installed app handles the view intent, startActivity throws and the error
				// is reported.
				this.activity.startActivity(intent);
			}
		}
		catch(Throwable t) {
			ErrorReporter.reportError(t, this.activity);
		}
	}
}
