/*
 * Handler registered as the store component's listener. Message 1 makes the activity refresh its
 * store view through onStoreUpdate, and any other code fails an assertion.
 */
package com.syletra.plunk.Screens.Store;

import android.os.Handler;
import android.os.Message;

import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.component.ComponentListener;
import com.syletra.plunk.reporting.ErrorReporter;

import java.lang.ref.WeakReference;

final class StoreMessageHandler extends Handler implements ComponentListener {
	WeakReference<StoreActivity> activityRef = null;

	public StoreMessageHandler(StoreActivity activity) {
		// Held weakly so queued messages do not keep the activity alive. Once the activity is
		// collected, get() returns null and the resulting exception is reported with a null
		// activity.
		this.activityRef = new WeakReference<StoreActivity>(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			switch(msg.what) {
				case 1:
					this.activityRef.get().onStoreUpdate();
					break;
				default:
					Assert.assertTrue(false);
			}
		}
		catch(Throwable t) {
			ErrorReporter.reportError(t, this.activityRef.get());
		}
	}
}
