// Stand-in for the Facebook SDK's AppEventsLogger (an outside analytics service that is not rebuilt here):
// it keeps the calls the game makes and logs each event locally; nothing is sent anywhere.
package com.facebook;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private final String applicationId;

    private AppEventsLogger(final String applicationId) {
        this.applicationId = applicationId;
    }

    public static AppEventsLogger newLogger(final Context context, final String applicationId) {
        return new AppEventsLogger(applicationId);
    }

    public void logEvent(final String eventName) {
        Log.d("facebook", applicationId + ": " + eventName);
    }

    public void logEvent(final String eventName, final double valueToSum) {
        Log.d("facebook", applicationId + ": " + eventName + " " + valueToSum);
    }

    public void logEvent(final String eventName, final Bundle parameters) {
        Log.d("facebook", applicationId + ": " + eventName + " " + parameters);
    }
}
