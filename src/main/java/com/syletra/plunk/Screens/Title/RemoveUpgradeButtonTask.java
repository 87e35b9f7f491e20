/*
 * Runs on the UI thread when the store reports ready. It removes the title screen's upgrade
 * button, shows dialog 9, and clears the field so later calls, layout and measuring all skip the
 * button.
 */
package com.syletra.plunk.Screens.Title;

final class RemoveUpgradeButtonTask implements Runnable
{
    final UpgradeCallback parentCallback;

    RemoveUpgradeButtonTask(UpgradeCallback parentCallback)
    {
        this.parentCallback = parentCallback;
    }

	@Override
	public final void run()
    {
		if (null != parentCallback.parentScreen.upgradeButton)
		{
			parentCallback.parentScreen.removeView(parentCallback.parentScreen.upgradeButton);
			parentCallback.parentScreen.activity.showDialog(9);
			parentCallback.parentScreen.upgradeButton = null;
		}
	}
}
