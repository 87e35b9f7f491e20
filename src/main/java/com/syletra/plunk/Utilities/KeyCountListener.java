/*
 * Callback for the key total, invoked by BillingManager.notifyKeys with the new count.
 */
package com.syletra.plunk.Utilities;

public interface KeyCountListener
{
	void onKeysChanged(int key_count);
}
