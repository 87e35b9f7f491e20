/*
 * Level-select click handler that opens the store for the activity it was built with, reporting
 * any failure instead of throwing it.
 */
package com.syletra.plunk.Screens.LevelSelect;

import android.view.View;

import com.syletra.plunk.Screens.Store.StoreActivity;
import com.syletra.plunk.reporting.ErrorReporter;

final class KeyClickListener implements View.OnClickListener {
    final LevelSelectActivity activity;

    KeyClickListener(LevelSelectActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // Every Throwable, errors included, goes to ErrorReporter with the activity, so a failed
        // store launch does not escape the click callback.
        try {
            StoreActivity.startStore(activity, false);
        } catch (Throwable t) {
            ErrorReporter.reportError(t, activity);
        }
    }
}
