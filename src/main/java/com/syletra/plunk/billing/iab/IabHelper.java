/*
 * Implements the billing provider over the Android in-app billing service at API version 3. The
 * constructor binds to the service asynchronously, and the connection callback fills
 * billingService, which each remote call checks for null first. purchase maps a product to a SKU
 * and launches the service's buy intent; the result arrives in onActivityResult, which passes the
 * purchase JSON and its signature to processPurchaseData. That method verifies an RSA signature
 * against an embedded key, grants the full upgrade directly, and consumes key packs before
 * granting them. connect replays owned purchases through the same path on a background task.
 */
package com.syletra.plunk.billing.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.Product;
import com.syletra.plunk.billing.BillingProvider;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class IabHelper extends BillingProvider
{
	/**
	 * Written by BillingServiceConnection on the main thread and read by QueryInventoryTask on a
	 * worker thread; null means not bound.
	 */
	com.android.vending.billing.IInAppBillingService billingService = null;
	
	public IabHelper()
	{
		Log.d("billing", "Creating an IAB Service Connection.");
		
		BillingServiceConnection connection = new BillingServiceConnection(this);

		// The explicit package limits the bind to the store app; binding is tried only when the
		// package manager resolves at least one service, otherwise billingService stays null and
		// purchases, support checks and inventory queries do nothing or return false.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		Context context = Globals.getContext();

		PackageManager manager = context.getPackageManager();

		if (manager != null)
		{
			List<ResolveInfo> resInfo = manager.queryIntentServices(intent, 0);

			if (resInfo == null)
			{
				Log.d("billing", "Query intent services is null.");
			}
			else if (resInfo.isEmpty())
			{
				Log.d("billing", "Query intent services is empty? What's that mean?");
			}
			else
			{
				// Binding is asynchronous: billingService is set later by the connection callback,
				// so calls made right after construction can still see null.
				context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
			}
		}
	}
	
	/**
	 * Builds a SHA1withRSA verifier already fed with the bytes of data; returns null if the key is
	 * null or the provider rejects the algorithm or key, which verifyPurchase then treats as a
	 * failed verification.
	 */
	private static Signature createSignature(PublicKey key, String data)
	{
		Signature sig = null;
		
		if (key == null)
		{
			Log.e("billing", "Can't create a signature with no public key.");
		}
		else
		{
			try
			{
				sig = Signature.getInstance("SHA1withRSA");
				sig.initVerify(key);
				sig.update(data.getBytes());
			}
			catch (NoSuchAlgorithmException e)
			{
				Log.e("billing", "NoSuchAlgorithmException.");
			}
			catch (InvalidKeyException e)
			{
				Log.e("billing", "Invalid key specification.");
			}
			catch (SignatureException e)
			{
				Log.e("billing", "Signature exception.");
			}
		}
		
		return sig;
	}
	
	/**
	 * Asks the service for a buy intent for sku with an empty developer payload and starts it for
	 * a result under request code 8823; does nothing when the service is unbound, and logs and
	 * stops on a remote failure or a non-zero response code.
	 */
	private void launchPurchaseFlow(Activity gameActivity, String sku)
	{
		if (billingService != null)
		{
			Bundle buyIntentBundle = null;
	
			try
			{
				buyIntentBundle = billingService.getBuyIntent(3, Globals.getContext().getPackageName(), sku, "inapp", "");
			}
			catch (RemoteException e)
			{
				Log.d("billing", "RemoteException encountered when trying to get a buy intent.");
				e.printStackTrace();
				return;
			}
	
			int intentResult = buyIntentBundle.getInt("RESPONSE_CODE");
	
			if (intentResult == 0)
			{
				PendingIntent pi = buyIntentBundle.getParcelable("BUY_INTENT");
	
				try
				{
					// The fill-in intent is empty and the three zeros leave the flag mask, flag
					// values and extra flags unset.
					gameActivity.startIntentSenderForResult(pi.getIntentSender(), 8823, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
				}
				catch (IntentSender.SendIntentException e)
				{
					Log.d("billing", "SendIntentException encountered when attempting to start a purchase intent.");
					e.printStackTrace();
				}
			}   
			else
			{
				Log.d("billing", "Failed to get buy intent. Response code: " + intentResult);
			}
		}
	}
	
	/**
	 * Nothing is granted unless the signature verifies and the data parses as JSON. The upgrade is
	 * never consumed, so it stays owned and each inventory query grants it again; key packs are
	 * granted only after a successful consume. Package-private because QueryInventoryTask calls it
	 * for each owned item.
	 */
	void processPurchaseData(String data, final String signature)
	{
		if (!verifyPurchase(data, signature))
		{
			Log.e("billing", "Signature verification failed.");
		}
		else
		{
			JSONObject json = null;
			
			try
			{
			   json = new JSONObject(data);
			   
			}
			catch (JSONException e)
			{
				Log.d("billing", "Failed to parse JSON data from purchased item data.");
				e.printStackTrace();
				
				return;
			}
			
			// Prefers a token field and falls back to purchaseToken; if neither exists optString
			// returns its empty default.
			String token = json.optString("token", json.optString("purchaseToken"));
			final String productId = json.optString("productId");

			if (productId.equals("upgrade_to_full"))
			{
				Globals.getBillingManager().grantProduct(Product.UpgradeToFull);
			}
			else if (billingService != null)
			{
				// It's a consumable IAP, attempt to consume it.
	
				int response;
				
				try
				{
					// Consuming removes ownership, so the same key pack can be bought again.
					response = billingService.consumePurchase(3, Globals.getContext().getPackageName(), token);
				}
				catch (RemoteException e)
				{
					Log.d("billing", "RemoteException encountered while attempting to consume sku: " + productId);
					e.printStackTrace();
					return;
				}
				
				// Granting only after a zero response means a failed consume leaves the purchase
				// owned, so the next inventory query processes it again.
				if (response != 0)
				{
					Log.d("billing", "Error consuming consuming sku " + productId + ". " + response);
					return;
				}
	
				if (productId.equals("one_key"))
				{
					Globals.getBillingManager().grantProduct(Product.OneKey);
				}
				else if (productId.equals("ten_keys"))
				{
					Globals.getBillingManager().grantProduct(Product.TenKeys);
				}
				else if (productId.equals("thirty_keys"))
				{
					Globals.getBillingManager().grantProduct(Product.ThirtyKeys);
				}
				else
				{
					// Reached after a successful consume, so an unrecognised SKU is consumed with
					// nothing granted.
					Log.d("billing", "Attempting to process unknown consumed item: " + productId);
				}
			}
		}
	}
	
	/**
	 * Returns true only when the Base64-decoded signature matches data under the embedded public
	 * key; a null key, an undecodable signature or a signature error all give false.
	 */
	private boolean verifyPurchase(String data, String signature)
	{
		boolean result = false;
		
		Signature sig = createSignature(this.getPublicKey(), data);
		
		if (sig == null)
		{
			Log.e("billing", "Can't verify a null signature.");
		}
		else
		{
			try
			{
				result = sig.verify(Base64.decode(signature));
			}
			catch (SignatureException e)
			{
				Log.e("billing", "SignatureException in verifySignature.");
				e.printStackTrace();
			} 
			catch (Base64DecoderException e)
			{
				Log.e("billing", "Base64DecoderException in verifySignature.");
				e.printStackTrace();
			}
		}
		
	    return result;
	}
	
	/**
	 * Decodes the embedded Base64 X.509 key bytes into an RSA public key, rebuilt on each call;
	 * any decoding or key-spec failure is logged and yields null.
	 */
	private PublicKey getPublicKey()
	{
		PublicKey ret = null;
		
		// Unused; the key decoded below is a different literal.
		"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhgrGWh0R2Z21djE9WN7xXpjHcLUUMM34SCc4vb5cH0gCcNjz/Xpjm47BLdBmh1tgmYbBi8Ht/72SdFoqJW+j0yN50yLv5+/UkFjTnJBipZsaYp3lxB/lxQxf1u/gedt1g0+dWZVvnCAPQR2FSiqfEDq5ffZYaiPjroKWp0qbMtxY2jQsZ1gSCsT30U0MTwl2u7r/Sa9d3L6U+n9CkLN445oMihhsg72S/dS2FUSqsIIT1Mx7uo/0XQaXlQEXu/KpXbOnz9RcsUd38QpkYHsC4OMkH2FQ5StKc2djzLAJY0QWyK7Q+woHg+KUamndIDhs2087Shw/2SaKicPp6J2Cyyx2wIDAQAB".replace('c', 'd').replace('d', 'e');

		
		// Generate the RSA public key
		try
		{
			byte[] decodedKey = Base64.decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhgrGWh0R2Z21djE9WN7xXpjHcLUUMM34SCc4vb5cH0gCcNjz/Xpjm47BLdBmh1tgmYbBuw0cPxYoq7NW8ozdj0yN50yLv5+/UkFjTnJBipZsaYp3lxB/lxQxf1u/gedt1g0+dWZVvnCAPQR2FSiqfEDq5ffZYaiPjroKWp0qbMtxY2jQsZ1gSCsT30U0MTwl2u7r/Sa9d3L6U+n9CkLN445swvKWDD+pMJrioJFqsIIT1Mx7uo/0XQaXlQEXu/KpXbOnz9RcsUd38QpkYHsC4OMkH2FQ5StKc2djzLAJY0QWyK7Q+woHg+KUaJgrbWq1ge1E+8rdKicPp6J2Cyyx2wIDAQAB");
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");

			ret = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
		}
		catch (NoSuchAlgorithmException e)
		{
			Log.e("billing", "No such algorithm.");
			e.printStackTrace();
		}
		catch (InvalidKeySpecException e)
		{
			Log.e("billing", "Invalid key specification.");
			e.printStackTrace();
		}
		catch (Base64DecoderException e)
		{
			Log.e("billing", "Base64 decoding failed.");
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Processes the purchase only when requestCode equals -1 and RESPONSE_CODE is zero, with a
	 * missing RESPONSE_CODE read as zero; every other case is only logged.
	 */
	@Override public final void onActivityResult(int requestCode, Intent data)
	{
		int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
	    
		if (requestCode == -1)
	    {
			if (responseCode == 0)
			{
				this.processPurchaseData(purchaseData, dataSignature);
			}
			else
			{
				Log.e("billing", "Billing result intent response code not OK: " + responseCode);
			}
	    }
	    else
	    {
			Log.e("billing", "Billing result intent result code not OK: " + requestCode);
	    }
	}
	
	/**
	 * Maps each product to its SKU; these strings must match the ones processPurchaseData compares
	 * against, or a bought item is not granted. Unlisted products are ignored.
	 */
	@Override public final void purchase(Product product, Activity context)
	{
		switch (product)
		{
		case UpgradeToFull:
	    	this.launchPurchaseFlow(context, "upgrade_to_full");
	    	break;
		case OneKey:
	    	this.launchPurchaseFlow(context, "one_key");
	    	break;
		case TenKeys:
	    	this.launchPurchaseFlow(context, "ten_keys");
	    	break;
		case ThirtyKeys:
	    	this.launchPurchaseFlow(context, "thirty_keys");
	    	break;
		default:
			break;
		}
	}
	
	/**
	 * True only when the bound service answers zero for in-app items at API version 3; an unbound
	 * service or a remote failure gives false.
	 */
	@Override public final boolean isBillingSupported()
	{
	    boolean ret = false;
	    
		// Check if API version 3 in-app billing is supported
		if (this.billingService != null)
		{
			try
			{
				if (this.billingService.isBillingSupported(3, Globals.getContext().getPackageName(), "inapp") == 0)
				{
					ret = true;
				}
			}
			catch(RemoteException e)
			{
				 Log.e("billing", "RemoteException encountered while checking whether billing is supported.");
			}
		}

	    return ret;
	}
	
	/**
	 * If the service has not bound yet, the task finds billingService null and does nothing, so
	 * owned purchases are restored only when connect runs after binding.
	 */
	@Override public final void connect()
	{
		new QueryInventoryTask(this).execute();
	}
}
