/*
 * Contract for a banner ad source: subclasses set up, load, report readiness, supply the view and
 * release it, while this base class only tracks whether loading has been reported.
 */
package com.syletra.plunk.Advertisements;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * A banner advertisement source, shown by the AdSlider.
 */
public abstract class AdProvider {
	/**
	 * Written only by notifyAdLoaded and never cleared here, so isLoaded stays true even after
	 * destroy().
	 */
	private boolean loaded = false;

	public abstract void init(Activity activity);

	public abstract void loadAd();

	public abstract boolean isReady();

	public abstract ViewGroup getView();

	public abstract void destroy();

	public final void notifyAdLoaded() {
		loaded = true;
	}

	public final boolean isLoaded() {
		return loaded;
	}
}
