// Stand-in for the Google Mobile Ads SDK's banner view (an ad service that is not rebuilt here):
// an empty view; there is no ad network, so every request fails with "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(final Context context) {
        super(context);
    }

    public void setAdUnitId(final String adUnitId) {}

    public void setAdSize(final AdSize adSize) {}

    public void setAdListener(final AdListener listener) { this.listener = listener; }

    public void loadAd(final AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
