/*
 * Base for billing backends; subclasses implement purchase and connect, while result handling
 * defaults to nothing and support to false.
 */
package com.syletra.plunk.billing;

import android.app.Activity;
import android.content.Intent;

import com.syletra.plunk.Utilities.Product;

public abstract class BillingProvider
{
	public void onActivityResult(int requestCode, Intent data) {}
	public abstract void purchase(Product product, Activity context);
	public boolean isBillingSupported() { return false; }
	public abstract void connect();
}
