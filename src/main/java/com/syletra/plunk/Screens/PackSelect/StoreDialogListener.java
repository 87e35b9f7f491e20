/*
 * Handles the confirm button of the upgrade dialog by opening the store and then dismissing the
 * dialog. Errors are passed to the error reporter.
 */
package com.syletra.plunk.Screens.PackSelect;

import android.content.DialogInterface;

import com.syletra.plunk.Screens.Store.StoreActivity;
import com.syletra.plunk.reporting.ErrorReporter;

final class StoreDialogListener implements DialogInterface.OnClickListener {
    final PackSelectActivity activity;

    StoreDialogListener(PackSelectActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int id) {
        try {
            StoreActivity.startStore(activity, true);
            dialog.dismiss();
        } catch (Throwable t) {
            ErrorReporter.reportError(t, activity);
        }
    }
}
