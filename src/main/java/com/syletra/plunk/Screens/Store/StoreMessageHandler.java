package com.syletra.plunk.Screens.Store;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.component.ComponentListener;
import com.syletra.plunk.reporting.ErrorReporter;

import java.lang.ref.WeakReference;

final class StoreMessageHandler extends Handler implements ComponentListener {
	WeakReference activityRef = null;

	public StoreMessageHandler(StoreActivity activity) {
		this.activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			switch(msg.what) {
				case 1:
					((StoreActivity) this.activityRef.get()).onStoreUpdate();
					break;
				default:
					Assert.assertTrue(false);
			}
		}
		catch(Throwable t) {
			ErrorReporter.reportError(t, (Context) this.activityRef.get());
		}
	}
}
