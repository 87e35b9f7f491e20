package com.syletra.plunk.Advertisements;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syletra.plunk.Utilities.Globals;

/**
 * The banner strip of the puzzle screen. It hosts the banner of the config's AdProvider and shows it
 * only once the provider has loaded an ad, and never while a level is being played.
 */
public class AdSlider extends FrameLayout {
	private AdProvider provider = null;
	private int mode = -1;

	public AdSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void attach(Activity activity) {
		provider = Globals.getConfig().adProvider;
		provider.init(activity);
		ViewGroup bannerView = provider.getView();
		if (bannerView != null) {
			addView(bannerView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
		}
		// Hidden until a later refresh finds a loaded ad. INVISIBLE rather than GONE keeps the
		// strip's space, so the screen does not jump when an ad appears.
		setVisibility(View.INVISIBLE);
	}

	public final void start() {
		refresh();
	}

	public final void refresh() {
		// provider is null before attach and after destroy. A new ad is requested only when the
		// provider reports it is ready.
		if (provider != null && provider.isReady()) {
			provider.loadAd();
		}
		updateVisibility();
	}

	public final void stop() {
		setVisibility(View.INVISIBLE);
	}

	public final void pause() {
		// Pausing hides the strip like stop does; start or refresh shows it again once an ad is
		// loaded.
		stop();
	}

	public final void destroy() {
		removeAllViews();
		if (provider != null) {
			provider.destroy();
			provider = null;
		}
	}

	// The space the ad may use while a level is played, or -1 when no level is being played.
	public final void setMode(int mode) {
		this.mode = mode;
		updateVisibility();
	}

	public final void showSlot(int slot) {
		Log.i("advertisements", "Ad slot " + slot);
		updateVisibility();
	}

	private void updateVisibility() {
		// The ad shows only with a loaded ad and mode -1, so it never covers a level in play.
		boolean show = provider != null && provider.isLoaded() && mode == -1;
		setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}
}
