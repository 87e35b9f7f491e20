// Stand-in for the Google Mobile Ads SDK's AdSize (an ad service that is not rebuilt here).
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Has no dimensions, unlike the SDK's 320x50 banner.
     */
    public static final AdSize BANNER = new AdSize();
}
