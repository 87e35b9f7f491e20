/*
 * Ads listener that the title screen registers on each resume; it only keeps its activity.
 */
package com.syletra.plunk.Screens.Title;

import com.syletra.plunk.ads.AdsListener;

final class TitleListener implements AdsListener {
	final TitleActivity activity;

	TitleListener(TitleActivity activity) {
		this.activity = activity;
	}
}
