/*
 * Sends named status events to the status server, each as a ReportRequest carrying the event type
 * and the database seed. Level unlocks, purchase requests and completed purchases are also logged
 * as app events through the global Facebook logger.
 */
package com.syletra.plunk.reporting;

import android.os.Bundle;

import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.Product;

/**
 * Provides static methods to transmit status to the server.
 */
public final class StatusReporter {
    /**
     * Static, so the launch is reported at most once while this class stays loaded.
     */
    private static boolean launched = false;

    public static void reportLaunch() {
        if (!launched) {
            final ReportRequest report = new ReportRequest("http://status.gamestats.example:9701/",
                                                           "launched");
            report.addDbSeed();
            report.addMemoryInfo(Globals.getContext());
            report.addBuildInfo();
            report.addWindowSize(Globals.getContext());
            report.addPackageInfo(Globals.getContext());
            report.send();
            // Set after send, so later calls return without building a report.
            launched = true;
        }
    }

    public static void reportLevelUnlocked(final int levelId) {
        // Logged with value 1.0 for each unlocked level.
        Globals.getFacebookLogger().logEvent("fb_mobile_spent_credits", 1.0D);
        final ReportRequest report = new ReportRequest("http://status.gamestats.example:9701/",
                                                       "level_unlocked");
        report.addParam("level_id", levelId);
        report.addParam("num_keys", Globals.getGameState().getNumKeys());
        report.addDbSeed();
        report.send();
    }

    public static void reportLevelLoad(final int levelId, final long level_load_duration) {
        final ReportRequest report = new ReportRequest("http://status.gamestats.example:9701/",
                                                       "level_load");
        report.addParam("level_id", levelId);
        report.addParam("level_load_duration", level_load_duration);
        report.addDbSeed();
        report.send();
    }

    public static void reportPurchase(final Product product) {
        Bundle params = new Bundle();
        // The app event uses product.name(), while the server report uses product.toString().
        params.putString("fb_content_type", product.name());
        Globals.getFacebookLogger().logEvent("fb_mobile_add_to_cart", params);
        final ReportRequest report = new ReportRequest("http://status.gamestats.example:9701/",
                                                       "purchase_request");
        report.addParam("product", product.toString());
        report.addDbSeed();
        report.send();
    }

    public static void reportStatus(final String status) {
        // status must be non-null; only these four purchase statuses also fire the purchase app
        // event, and every status becomes the report type.
        if (status.equals("purchased_1_key") || status.equals("purchased_10_keys") ||
            status.equals("purchased_30_keys") || status.equals("upgraded_to_full")) {
            Bundle params = new Bundle();
            params.putString("fb_content_type", status);
            Globals.getFacebookLogger().logEvent("fb_mobile_purchase", params);
        }

        final ReportRequest report = new ReportRequest("http://status.gamestats.example:9701/",
                                                       status);
        report.addDbSeed();
        report.send();
    }
}
