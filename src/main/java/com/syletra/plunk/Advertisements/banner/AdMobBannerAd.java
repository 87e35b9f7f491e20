/*
 * Wraps a Mobile Ads banner view as an AdProvider. init builds the view and attaches an
 * AdMobListener that hands successful loads back through notifyAdLoaded; loadAd then requests an
 * ad, getView gives the view to the layout, and destroy frees it. init must run before loadAd, and
 * isReady only tells whether the view exists, not whether an ad has loaded.
 */
package com.syletra.plunk.Advertisements.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syletra.plunk.Advertisements.AdProvider;

@SuppressLint("ViewConstructor")
public final class AdMobBannerAd extends AdProvider {

	private static String adUnitId = "YOUR_AD_UNIT_ID";
	
	private AdView bannerView = null;

	@Override
	public final void destroy() {
		if (bannerView != null) {
			bannerView.destroy();
			// Clearing the field makes a second destroy do nothing and makes isReady return false.
			bannerView = null;
		}
	}

	@Override
	public final void init(final Activity activity) {
		// Create an ad.
		bannerView = new AdView(activity);
		bannerView.setAdUnitId(adUnitId);
		bannerView.setAdSize(AdSize.BANNER);
		bannerView.setAdListener(new AdMobListener(this));
	}
	
	@Override
	public final boolean isReady(){
		return bannerView != null;
	}
	

	@Override
	public final void loadAd() {
		final AdRequest adRequest = new AdRequest.Builder().build();

		Log.i("advertisements", "AMMB.loadNewAd()");

		bannerView.loadAd(adRequest);
	}

	@Override
	public final ViewGroup getView() {
		return this.bannerView;
	}
}
