/*
 * Forwards banner ad events to the rest of the app. A successful load is passed to the owning
 * AdMobBannerAd, and a failed load is only logged with its error code. Opening the ad, or leaving
 * the app through it, is reported as a named status event.
 */
package com.syletra.plunk.Advertisements.banner;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.syletra.plunk.reporting.StatusReporter;

public final class AdMobListener extends AdListener {

	final AdMobBannerAd owner;

	public AdMobListener(final AdMobBannerAd owner) {
		this.owner = owner;
	}

	@Override
	public final void onAdClosed() {
	}

	@Override
	public final void onAdFailedToLoad(final int errorCode) {
		Log.i("advertisements", "AMMBListener.onFailedToReceiveAd(): "
				+ errorCode);
	}

	@Override
	public final void onAdLeftApplication() {
		StatusReporter.reportStatus("ad_leave_application");
	}

	@Override
	public final void onAdLoaded() {
		Log.i("advertisements", "AMMB.onReceiveAd()");

		owner.notifyAdLoaded();
	}

	@Override
	public final void onAdOpened() {
		StatusReporter.reportStatus("ad_present_screen");
	}
}
