/*
 * Purchasable store items; BillingManager.grantProduct credits each of them.
 */
package com.syletra.plunk.Utilities;

public enum Product
{
	UpgradeToFull,
	OneKey,
	TenKeys,
	ThirtyKeys,
}
