/*
 * Concrete ad setup that builds the standard trackers, an AdMob banner, an in-app billing helper
 * and an ad display bound to the given activity, and overrides checkServices to test for Google
 * Play Services.
 */
package com.syletra.plunk.ads;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.syletra.plunk.Advertisements.ActivityAdDisplay;
import com.syletra.plunk.Advertisements.banner.AdMobBannerAd;
import com.syletra.plunk.awards.AchievementTracker;
import com.syletra.plunk.awards.LeaderboardTracker;
import com.syletra.plunk.awards.ProgressTracker;
import com.syletra.plunk.b.StoreRater;
import com.syletra.plunk.billing.iab.IabHelper;
import com.syletra.plunk.component.DefaultComponent;

public final class GooglePlayAdvertisements extends AdvertisementBase {
    public GooglePlayAdvertisements(final Activity activity) {
        // Arguments follow the base constructor's order; enabled is true and debug is false.
        super(new AchievementTracker(),
              new StoreRater(),
              new AdMobBannerAd(),
              new ProgressTracker(),
              "YOUR_APP_ID",
              new IabHelper(),
              new ActivityAdDisplay(activity),
              new LeaderboardTracker(),
              true,
              false,
              new DefaultComponent());
    }

    @Override public final void checkServices(final Activity activity) {
        final int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (errorCode == ConnectionResult.SUCCESS) {
            Log.i("advertisements", "Google Play Services available");
        } else {
            // getErrorDialog returns null when no user-resolvable dialog exists for the code, so a
            // dialog is shown only when one is available; 0 is the request code.
            final Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, activity, 0);
            if (dialog != null) {
                dialog.show();
            }
            Log.i("advertisements", "Google Play Services unavailable");
        }
    }

}
