/*
 * Closes the loading screen if it is still open a minute after it starts. The loading screen
 * creates one handler and calls scheduleTimeout once; the delayed message with code 0 comes back
 * through handleMessage, which finishes the activity.
 */
package com.syletra.plunk.Screens.Loading;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.reporting.ErrorReporter;

final class TimeoutHandler extends Handler {
    final LoadingActivity activity;

    TimeoutHandler(LoadingActivity activity) {
        this.activity = activity;
    }

    public final void scheduleTimeout() {
        // The delay is in milliseconds, so 60000 gives 60 seconds. The message code 0 must match
        // the only case handleMessage accepts.
        sendEmptyMessageDelayed(0, 60000);
    }

    public final void handleMessage(Message msg) {
        try {
            switch(msg.what) {
                case 0:
                    Log.w("loading_activity", "Loading screen timeout occurred.");
                    activity.finish();
                    break;
                default:
                    // Any message code other than 0 fails the assertion instead of being silently
                    // ignored.
                    Assert.assertTrue(false);
                    break;
            }
        } catch (Throwable t) {
            ErrorReporter.reportError(t, activity);
        }
    }
}
