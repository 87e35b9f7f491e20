package com.syletra.plunk.Advertisements;

import android.app.Activity;
import android.util.Log;

/**
 * Full-screen advertisements for the game's activities. This build has no interstitial ad network:
 * a placement is only logged.
 */
public final class ActivityAdDisplay extends AdDisplay {
	public ActivityAdDisplay(final Activity activity) {
	}

	@Override
	public final void show(final AdPlacement placement, final Activity activity) {
		Log.i("advertisements", "No interstitial for " + placement + " in " + activity.getLocalClassName());
	}
}
