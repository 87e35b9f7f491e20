/*
 * Runs first-time initialization off the UI thread. onPreExecute sets the application context and
 * config, and doInBackground calls Globals.initializeAll. onPostExecute then checks store
 * availability, runs the stored callback and marks Globals initialized.
 */
package com.syletra.plunk.Utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.syletra.plunk.ads.GooglePlayAdvertisements;
import com.syletra.plunk.reporting.ErrorReporter;

final class GlobalsInitTask extends AsyncTask {
    ProgressDialog progressDialog;
    final Activity activity;
    InitCallback callback;

    public GlobalsInitTask(Activity activity, InitCallback callback)
    {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Any error goes to ErrorReporter instead of propagating, so onPostExecute still runs and
     * Globals is marked initialized even after a failure.
     */
    private Void initGlobals()
    {
        try
        {
            if (!Globals.isInitialized()) {
                Globals.initializeAll(activity);
            }
        }
        catch (Throwable e) {
            ErrorReporter.reportError(e, activity);
        }

        return null;
    }

    /**
     * A null callback is ignored so it cannot clear one stored earlier; a non-null callback
     * replaces the stored one.
     */
    public final synchronized void setCallback(InitCallback callback)
    {
        if (callback != null) {
            this.callback = callback;
        }
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        return initGlobals();
    }

    @Override
    protected final void onPostExecute(Object param)
    {
        if (progressDialog != null)
            progressDialog.dismiss();
        Globals.getBillingManager().isStoreAvailable(Globals.getContext());
        // The callback runs before markInitialized, so during the callback isInitialized still
        // returns false.
        Globals.runCallback(callback);

        callback = null;
        Globals.markInitialized();
    }

    @Override
    protected final void onPreExecute()
    {
        Globals.setContext(activity.getApplicationContext());
        if (Globals.getConfig() == null) {
            Globals.setConfig(new GooglePlayAdvertisements(activity));
        }
    }
}
