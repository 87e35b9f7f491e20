/*
 * Sets the Globals context on the UI thread, then runs Globals.initializeAll in the background
 * unless initialization is already done. Back on the UI thread it dismisses any progress dialog
 * and queries billing support. It then runs the callback through Globals and marks Globals
 * initialized.
 */
package com.syletra.plunk.Utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.syletra.plunk.reporting.ErrorReporter;

class GlobalsInitializationTask extends AsyncTask<Void, Void, Void>
{
	final Activity _activity;
	
	InitCallback _callback;
	ProgressDialog _progress_dialog;
	
	public GlobalsInitializationTask(Activity activity, InitCallback callback) {
		super();
		_activity = activity;
		_callback = callback;
	}
	
	/**
	 * Synchronized so a caller can swap the callback from another thread before onPostExecute runs
	 * it.
	 */
	public synchronized void setCallback(InitCallback callback)
	{
		_callback = callback;
	}
	
	@Override
	protected void onPreExecute()
    {
		// Runs on the UI thread before doInBackground, so the context is set before initialization
		// starts.
		Globals.setContext(_activity.getApplicationContext());
    }
	
	@Override
	protected Void doInBackground(Void... params)
	{
		try {
			if(!Globals.isInitialized()) {
				Globals.initializeAll(_activity);
			}
		}
		catch(Throwable throwable) {
	        // Errors are reported, not rethrown, so onPostExecute still runs and marks
	        // initialization done even after a failure.
	        ErrorReporter.reportError(throwable, _activity);
	    }
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		if(_progress_dialog != null) {
			_progress_dialog.dismiss();
		}
		
		// Check that the billing service is available.
		Globals.getBilling().isBillingSupported();
		
		// Notify the callback that we've been initialized.
		Globals.runCallback(_callback);
		// Cleared so the callback runs once and is not held afterwards.
		_callback = null;
		
		Globals.markInitialized();
	}
}
