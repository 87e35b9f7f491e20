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
    public static boolean isAdFree() {
        return false;
    }

   private AdsListener listener;

    public final AchievementBase achievementTracker;
    public final RateAction rateAction;
    public final AdProvider adsConfig;
    public final ProgressBase progressTracker;
    public final String appId;
    public final BillingProvider analytics;
    public final AdDisplay adManager;
    public final LeaderboardBase leaderboards;
    public final boolean enabled;
    public final boolean fullVersion;
    public final BaseComponent storeComponent;

    public AdvertisementBase(final AchievementBase achievementTracker,
                             final RateAction adStore,
                             final AdProvider adsConfig,
                             final ProgressBase progressTracker,
                             final String appId,
                             final BillingProvider analytics,
                             final AdDisplay adProvider,
                             final LeaderboardBase leaderboards,
                             final boolean enabled,
                             final boolean debug,
                             final BaseComponent settings) {
        assert achievementTracker != null;
        assert adStore != null;
        assert adsConfig != null;
        assert progressTracker != null;
        assert settings != null;
        assert analytics != null;
        assert adProvider != null;
        assert leaderboards != null;

        this.listener = null;

        this.achievementTracker = achievementTracker;
        this.rateAction = adStore;
        this.adsConfig = adsConfig;
        this.progressTracker = progressTracker;
        this.appId = appId;
        this.analytics = analytics;
        this.adManager = adProvider;
        this.leaderboards = leaderboards;
        this.enabled = enabled;
        this.fullVersion = false;
        this.storeComponent = settings;
    }

    public final void setListener(final AdsListener listener) {
        this.listener = listener;
    }

    public void checkServices(final Activity activity) {}
}
