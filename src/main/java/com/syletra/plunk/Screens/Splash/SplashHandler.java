/*
 * Handler that carries the splash screen's one delayed step. Message 1, posted by
 * scheduleNavigation, opens TitleActivity, finishes the splash and applies a fade transition.
 */
package com.syletra.plunk.Screens.Splash;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.syletra.plunk.Screens.Title.TitleActivity;
import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.reporting.ErrorReporter;
import com.syletra.plunk.drawable.AnimationIds;

final class SplashHandler extends Handler {
	final SplashActivity activity;

	public SplashHandler(SplashActivity activity) {
		// The no-argument Handler constructor binds to the calling thread's looper; it is built in
		// SplashActivity.onCreate, so its messages run on the UI thread.
		super();
		this.activity = activity;
	}

	// Moves on to the title screen after five seconds
	protected final void scheduleNavigation() {
		this.sendEmptyMessageDelayed(1, 5000);
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			switch(msg.what) {
				case 1:
					activity.startActivity(new Intent(activity, TitleActivity.class));
					activity.finish();
					// Called after startActivity and finish so that the fade replaces the default
					// transition.
					activity.overridePendingTransition(AnimationIds.fade_in, AnimationIds.fade_out);
					break;
				default:
					// Any message code other than 1 is treated as a failed assertion.
					Assert.assertTrue(false);
					break;
			}
		}
		catch(Throwable t) {
			ErrorReporter.reportError(t, this.activity);
		}
	}
}
