/*
 * Launches a short-lived activity that closes itself as soon as it is created, while a static
 * field remembers the most recent instance. startAdMobActivity builds an explicit intent from the
 * caller's application context. Each step routes any Throwable to ErrorReporter instead of letting
 * it propagate.
 */
package com.syletra.plunk.Advertisements;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.syletra.plunk.reporting.ErrorReporter;

public final class AdMobActivity extends Activity {
    /**
     * Holds the last constructed instance, null until one is built; startAdMobActivity passes it
     * to the error reporter.
     */
    public static AdMobActivity ad_mob_activity = null;
    
    public AdMobActivity() {
        try {
            if (null != ad_mob_activity) {
                Log.w("advertisements", "Creating a duplicate AdMobActivity.");
            }
            
            ad_mob_activity = this;
        } catch (Throwable t) {
            ErrorReporter.reportError(t, this);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            finish();
        } catch (Throwable t) {
            ErrorReporter.reportError(t, this);
        }
    }
    
    public static final synchronized void startAdMobActivity(Activity creationActivity) {
        try {
            Intent i = new Intent();
            i.setComponent(new ComponentName(creationActivity.getApplicationContext(), AdMobActivity.class));
            creationActivity.startActivity(i);
        } catch (Throwable t) {
            ErrorReporter.reportError(t, ad_mob_activity);
        }
    }
}
