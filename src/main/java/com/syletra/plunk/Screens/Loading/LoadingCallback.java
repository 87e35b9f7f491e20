/*
 * Closes the loading screen once initialization reports completion, replacing the default close
 * animation with a fade. The loading screen hands one instance to the globals initializer, which
 * calls onInitComplete; any failure goes to the error reporter.
 */
package com.syletra.plunk.Screens.Loading;

import com.syletra.plunk.Utilities.InitCallback;
import com.syletra.plunk.drawable.AnimationIds;
import com.syletra.plunk.reporting.ErrorReporter;

final class LoadingCallback implements InitCallback {
    final LoadingActivity activity;

    LoadingCallback(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onInitComplete() {
        try {
            activity.finish();
            activity.overridePendingTransition(AnimationIds.fade_in, AnimationIds.fade_out);
        } catch(Throwable t) {
            ErrorReporter.reportError(t, activity);
        }
    }
}
