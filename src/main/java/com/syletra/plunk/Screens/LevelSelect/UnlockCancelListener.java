/*
 * Level-select dialog button handler that cancels the dialog whichever button id it receives,
 * reporting any failure instead of throwing it.
 */
package com.syletra.plunk.Screens.LevelSelect;

import android.content.DialogInterface;

import com.syletra.plunk.reporting.ErrorReporter;

final class UnlockCancelListener implements DialogInterface.OnClickListener {
    final LevelSelectActivity activity;

    UnlockCancelListener(LevelSelectActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int id) {
        try {
            // Cancelling rather than dismissing also runs the dialog's cancel listener, if one is
            // set.
            dialog.cancel();
        } catch (Throwable t) {
            ErrorReporter.reportError(t, activity);
        }
    }
}
