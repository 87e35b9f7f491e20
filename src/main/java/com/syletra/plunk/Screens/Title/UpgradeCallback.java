/*
 * Store listener registered by TitleLayout. When the store reports ready, it posts
 * RemoveUpgradeButtonTask so the button removal runs on the UI thread.
 */
package com.syletra.plunk.Screens.Title;

import com.syletra.plunk.Utilities.StoreListener;

final class UpgradeCallback implements StoreListener
{
    final TitleLayout parentScreen;

    UpgradeCallback(TitleLayout parentScreen)
    {
        this.parentScreen = parentScreen;
    }

	@Override
	public final void onStoreReady()
    {
		parentScreen.activity.runOnUiThread(new RemoveUpgradeButtonTask(this));
	}
}
