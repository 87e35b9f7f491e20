package com.syletra.plunk.Utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.syletra.plunk.Reporting.ErrorReporter;

class GlobalsInitializationTask extends AsyncTask<Void, Void, Void>
{
	final Activity _activity;
	
	Globals.Callback _callback;
	ProgressDialog _progress_dialog;
	
	public GlobalsInitializationTask(Activity activity, Globals.Callback callback) {
		super();
		_activity = activity;
		_callback = callback;
	}
	
	public synchronized void setCallback(Globals.Callback callback)
	{
		_callback = callback;
	}
	
	@Override
	protected void onPreExecute()
    {
		Globals.setApplicationContext(_activity.getApplicationContext());
    }
	
	@Override
	protected Void doInBackground(Void... params)
	{
		try {
			if(!Globals.isInitialized()) {
				Globals.initializeFromThread();
			}
		}
		catch(Throwable throwable) {
	        ErrorReporter.reportThrowableToServer(throwable, _activity);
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
		Globals.notifyCallbackThatGlobalsInitializationIsComplete(_callback);
		_callback = null;
		
		Globals.initializationComplete();
	}
}
