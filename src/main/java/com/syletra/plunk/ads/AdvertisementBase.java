/*
 * Holds the fixed set of collaborators an ad setup needs: achievement, progress and leaderboard
 * trackers, rating action, ad provider and display, billing, store component and app id. They are
 * passed once to the constructor and exposed as final fields, so a subclass picks the concrete
 * objects by what it hands to super. checkServices is a no-op hook that subclasses override to
 * check platform services.
 */
package com.syletra.plunk.ads;

import android.app.Activity;

import com.syletra.plunk.Advertisements.AdDisplay;
import com.syletra.plunk.Advertisements.AdProvider;
import com.syletra.plunk.awards.AchievementBase;
import com.syletra.plunk.awards.LeaderboardBase;
import com.syletra.plunk.awards.ProgressBase;
import com.syletra.plunk.b.RateAction;
import com.syletra.plunk.billing.BillingProvider;
import com.syletra.plunk.component.BaseComponent;

public class AdvertisementBase {
    /**
     * Returns false unconditionally; no instance state is read.
     */
    public static boolean isAdFree() {
        return false;
    }

   private AdsListener listener;

    public final AchievementBase achievementTracker;
    public final RateAction rateAction;
    public final AdProvider adProvider;
    public final ProgressBase progressTracker;
    public final String appId;
    public final BillingProvider billingProvider;
    public final AdDisplay adManager;
    public final LeaderboardBase leaderboards;
    public final boolean enabled;
    public final boolean fullVersion;
    public final BaseComponent storeComponent;

    public AdvertisementBase(final AchievementBase achievementTracker,
                             final RateAction rateAction,
                             final AdProvider adProvider,
                             final ProgressBase progressTracker,
                             final String appId,
                             final BillingProvider billingProvider,
                             final AdDisplay adDisplay,
                             final LeaderboardBase leaderboards,
                             final boolean enabled,
                             final boolean debug,
                             final BaseComponent storeComponent) {
        // Every collaborator except appId must be non-null; these checks run only when Java
        // assertions are enabled.
        assert achievementTracker != null;
        assert rateAction != null;
        assert adProvider != null;
        assert progressTracker != null;
        assert storeComponent != null;
        assert billingProvider != null;
        assert adDisplay != null;
        assert leaderboards != null;

        this.listener = null;

        this.achievementTracker = achievementTracker;
        this.rateAction = rateAction;
        this.adProvider = adProvider;
        this.progressTracker = progressTracker;
        this.appId = appId;
        this.billingProvider = billingProvider;
        this.adManager = adDisplay;
        this.leaderboards = leaderboards;
        this.enabled = enabled;
        this.fullVersion = false;
        this.storeComponent = storeComponent;
    }

    public final void setListener(final AdsListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing by default, so a subclass that needs no service check can leave it unchanged.
     */
    public void checkServices(final Activity activity) {}
}
