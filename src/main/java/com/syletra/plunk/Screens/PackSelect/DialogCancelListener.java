/*
 * Dismisses the upgrade dialog without taking any other action when its cancel button is pressed.
 * Any failure is passed to the error reporter along with the owning pack-select screen.
 */
package com.syletra.plunk.Screens.PackSelect;

import android.content.DialogInterface;

import com.syletra.plunk.reporting.ErrorReporter;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    final PackSelectActivity activity;

    DialogCancelListener(PackSelectActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int id) {
        try {
            dialog.cancel();
        } catch (Throwable t) {
            ErrorReporter.reportError(t, activity);
        }
    }
}
