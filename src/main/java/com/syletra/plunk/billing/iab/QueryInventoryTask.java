/*
 * Background task that fetches owned in-app purchases from the bound billing service and sends
 * each record and its signature through the helper's processPurchaseData, so verification,
 * consumption and granting follow the same path as a fresh purchase. It passes a null continuation
 * token, asking for results from the start, and does nothing if the service is not bound yet.
 */
package com.syletra.plunk.billing.iab;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.syletra.plunk.Utilities.Globals;

import java.util.ArrayList;

final class QueryInventoryTask extends AsyncTask<Object, Object, Void>
{
	final IabHelper billing;
	
	QueryInventoryTask(IabHelper billing)
	{
		this.billing = billing;
	}
	
    @Override protected final Void doInBackground(Object... params)
    {
    	if (this.billing.billingService != null)
    	{
    		Bundle purchases;

    		try
    		{
    			purchases = this.billing.billingService.getPurchases(3, Globals.getContext().getPackageName(), "inapp", null);
    		}
    		catch (RemoteException e)
    		{
    			Log.e("billing", "Encountered a RemoteException when attempting to get purchases.");
    			return null;
    		}

    		int response = purchases.getInt("RESPONSE_CODE");
    		
    		if (response == 0)
    		{
    			// Get the internal IDs
    			ArrayList<String> ownedSkus = purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");  
    			// Get the detailed information
    			ArrayList<String> purchaseDataList = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");  
    			// Get the signatures
    			ArrayList<String> signatureList = purchases.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");  

    			// The three lists are matched by index; the loop is bounded by the SKU list, and
    			// the data and signature lists are read at the same index.
    			for (int i = 0; i < ownedSkus.size(); ++i)
    			{
    				String purchaseData = purchaseDataList.get(i);
    				String signature = signatureList.get(i);

    				// Runs on the worker thread, so any grantProduct call reached from here
    				// happens off the UI thread.
    				this.billing.processPurchaseData(purchaseData, signature);
    			}
    		}
    		else
    		{
    			Log.e("billing", "Query inventory response code not ok: " + response);
    		}
    	}
    	
    	return null;
    }
}
