/*
 * Runs an in-app billing client as an Android service. It binds to the market's billing service,
 * sends it requests built by makeRequestBundle, and routes incoming intents by action in onStart.
 * A purchase-state change goes through these steps: the signature is checked with an RSA key
 * assembled from constant parts, the data is parsed as JSON, and the nonce is looked up in the
 * shared billing object from Globals. Each order is then handled, granting keys or the full
 * upgrade in the player database, and the collected notification IDs are confirmed. The binder
 * proxy lives in a static field set by onServiceConnected; isBillingSupported and requestPurchase
 * do nothing while it is null.
 */
package com.syletra.plunk.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;
import com.syletra.plunk.billing.iab.Base64;
import com.syletra.plunk.billing.iab.Base64DecoderException;
import com.syletra.plunk.database.PlayerDatabase;
import com.syletra.plunk.reporting.StatusReporter;
import com.syletra.plunk.Utilities.Globals;

import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingService extends Service implements ServiceConnection 
{
    /**
     * Attaches the given context as the base context first, because bindService and the
     * getPackageName call in makeRequestBundle both go through it. The bind is asynchronous, so
     * market_billing_service stays null until onServiceConnected runs.
     */
    public void setContextAndBindToMarket(Context context)
    {
		attachBaseContext(context);
		bindToMarketBillingService();
    }

    @Override 
    public void onStart(Intent intent, int start_id) 
    {
        String action = intent.getAction();
        // Each action goes to exactly one handler. Three are the local constants declared at the
        // foot of the class, and three are market broadcast strings; any other action is only
        // logged.
        if (action.equals(ACTION_CONFIRM_NOTIFICATION)) 
        {
        	handleConfirmNotification(intent, start_id);
        } 
        else if (action.equals("com.android.vending.billing.IN_APP_NOTIFY")) 
        {
        	handleGetPurchaseInformation(intent, start_id);
        } 
        else if (action.equals(ACTION_RESTORE_TRANSACTIONS)) 
        {
        	handleRestoreTransactions(intent, start_id);
        } 
        else if (action.equals("com.android.vending.billing.RESPONSE_CODE")) 
        {
        	handleResponseCode(intent, start_id);
        } 
        else if (action.equals("com.android.vending.billing.PURCHASE_STATE_CHANGED")) 
        {
        	handlePurchaseStateChanged(intent, start_id);
        } 
        else 
        {
        	Log.e("billing", "BillingService recieved an intent with an unexpected action: " + action);
        }
    }
        
    @Override
    public IBinder onBind(Intent intent) 
    {
        // Returning null means no client can bind to this service; it acts only on intents
        // delivered to onStart.
        return null;
    }
    
    public void onServiceConnected(ComponentName name, IBinder service) 
    {
    	// Wraps the raw binder in the AIDL proxy. The field is static, so every instance of this
    	// class uses the same connection.
    	market_billing_service = IMarketBillingService.Stub.asInterface(service);
    }

    public void onServiceDisconnected(ComponentName name) 
    {
    	// Once cleared, isBillingSupported reports false and requestPurchase does nothing until
    	// the service connects again.
    	market_billing_service = null;
    }
    
    /**
     * Sends CHECK_BILLING_SUPPORTED synchronously and returns true only when the reply's
     * RESPONSE_CODE is 0. A reply of 3 gives false; being unbound or a RemoteException also gives
     * false. Bundle.getInt returns 0 for a missing key, so a reply without RESPONSE_CODE counts as
     * supported.
     */
    public boolean isBillingSupported() 
    {
        boolean billing_supported = false;
        if (market_billing_service != null) 
        {
            Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
            try 
            {
                Bundle response = market_billing_service.sendBillingRequest(request);
                int response_code = response.getInt("RESPONSE_CODE");
                if (response_code == 0) 
                {
                    billing_supported = true;
                } 
                else 
                { 
                    billing_supported = false;
                } 
            } 
            catch (RemoteException e) 
            {
            	Log.e("billing", "market_billing_service.sendBillingRequest threw a RemoteException.");
                e.printStackTrace();
            }
        }
        return billing_supported;
    }
    
    /**
     * Asks for a PURCHASE_INTENT for item_id and starts the buy page from the given activity. The
     * outcome is not returned here; onStart handles the later RESPONSE_CODE and
     * PURCHASE_STATE_CHANGED actions.
     */
    public void requestPurchase(String item_id, Activity activity) 
    {
        if (market_billing_service != null) 
        {
            Bundle request = makeRequestBundle("REQUEST_PURCHASE");
            request.putString("ITEM_ID", item_id);
            try 
            {
                Bundle response = market_billing_service.sendBillingRequest(request);
                PendingIntent pending_intent = (PendingIntent) response.getParcelable("PURCHASE_INTENT");
                if (pending_intent == null)
                {
                    Log.e("billing", "Failed to request a purchase.");
                } 
                else
                {
                    launchBuyPageActivity(pending_intent, activity);
                }
            } 
            catch (RemoteException e) 
            {
            	Log.e("billing", "market_billing_service.sendBillingRequest threw a RemoteException.");
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Every request carries these three keys. API_VERSION is fixed at 1, and PACKAGE_NAME comes
     * from the attached base context, so this relies on setContextAndBindToMarket having run.
     */
    private Bundle makeRequestBundle(String method)
    {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", getPackageName());
        return request;
    }
    
    private void bindToMarketBillingService() 
    {
        try 
        {
            // Setting the package limits the bind to the market app, and BIND_AUTO_CREATE starts
            // its service if needed. A false result or a SecurityException is only logged, which
            // leaves market_billing_service null.
            boolean bind_result = bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"), this, Context.BIND_AUTO_CREATE);
            if (!bind_result) 
            {
            	Log.e("billing", "Could not bind the BillingService to the MarketBillingService.");
            }
        } 
        catch (SecurityException e) 
        {
        	Log.e("billing", "Security exception while binding the BillingService to the MarketBillingService: " + e);
        }
    }
    
    private void launchBuyPageActivity(PendingIntent pending_intent, Activity buy_keys_activity) 
    {
        // Looks up startIntentSender by reflection on the activity's runtime class. If it is
        // found, the buy page starts through it; otherwise the pending intent is sent directly.
        Method start_intent_sender = attemptToGetStartIntentSender(buy_keys_activity);
        if (start_intent_sender == null)
        {
            launchBuyPageActivityWithoutStartIntentSender(pending_intent, buy_keys_activity);
        }
        else
        {
            launchBuyPageActivityWithStartIntentSender(pending_intent, buy_keys_activity, start_intent_sender);
        }
    }
    
    private Method attemptToGetStartIntentSender(Activity activity)
    {
        Method start_intent_sender = null;
    	try
        {
        	// getMethod finds only public methods, inherited ones included, whose parameter types
        	// match START_INTENT_SENDER_SIG exactly.
        	start_intent_sender = activity.getClass().getMethod("startIntentSender", START_INTENT_SENDER_SIG);
        }
        catch (SecurityException e)
        {
            // Start intent sender isn't accessible, use the old fashioned way.
        	start_intent_sender = null;
        }
        catch (NoSuchMethodException e)
        {
            // Start intent sender isn't accessible, use the old fashioned way.
        	start_intent_sender = null;
        }
        return start_intent_sender;
    }
    
    private void launchBuyPageActivityWithStartIntentSender(PendingIntent pending_intent, Activity activity, Method start_intent_sender)
    {
        // Arguments follow START_INTENT_SENDER_SIG order: intent sender, fill-in intent,
        // flagsMask, flagsValues and extraFlags, the last three all zero. The ints are boxed
        // because Method.invoke takes an Object array and unboxes them for the int parameters.
        Object[] start_intent_sender_arguments = new Object[5];
        try
        {
            start_intent_sender_arguments[0] = pending_intent.getIntentSender();
            start_intent_sender_arguments[1] = new Intent();
            start_intent_sender_arguments[2] = Integer.valueOf(0);
            start_intent_sender_arguments[3] = Integer.valueOf(0);
            start_intent_sender_arguments[4] = Integer.valueOf(0);
            start_intent_sender.invoke(activity, start_intent_sender_arguments);
        }
        catch (Exception e)
        {
        	// Any failure here, including access or invocation errors, is only logged; sending
        	// without startIntentSender is not tried.
        	Log.e("billing", "Failed to launch the buy page activity using the start intent sender.");
        }
    }
    
    private void launchBuyPageActivityWithoutStartIntentSender(PendingIntent pending_intent, Activity activity)
    {
        try
        {
            // Sends with the activity as context, result code 0 and an empty fill-in intent.
            pending_intent.send(activity, 0, new Intent());
        }
        catch (PendingIntent.CanceledException e)
        {
        	Log.e("billing", "Failed to launch the buy page activity NOT using the start intent sender.");
            e.printStackTrace();
        }
        
    }
    
    private void handleConfirmNotification(Intent intent, int start_id)
    {
    	// Confirms exactly one notification, taken from the intent's notification_id extra.
    	String [] notification_ids = new String [] { intent.getStringExtra("notification_id") };
    	Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
    	request.putStringArray("NOTIFY_IDS", notification_ids);
    	try
    	{
    		Bundle response = market_billing_service.sendBillingRequest(request);
    		// The reply's REQUEST_ID is read, and any nonzero value is logged as a warning. A
    		// missing key reads as 0 and logs nothing.
    		long response_request_id = response.getLong("REQUEST_ID");
    		if ( response_request_id != 0 )
    		{
    			Log.w("billing", "CONFIRM_NOTIFICATIONS request response is not OK: " + response_request_id);
    		}
    	}
    	catch (RemoteException e)
    	{
    		Log.d("billing", "Failed to send a CONFIRM_NOTIFICATIONS request. Encountered a RemoteExcepetion.");
    	}
    }
    
    private void handleGetPurchaseInformation(Intent intent, int start_id)
    {
    	String [] notification_ids = new String [] { intent.getStringExtra("notification_id") };
    	// Each GET_PURCHASE_INFORMATION request registers a fresh nonce in the shared billing
    	// object. verifyNonce later accepts signed data only if it carries a nonce that is still
    	// known there.
    	long nonce = Globals.getBilling().generateNonce();
    	Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
    	request.putLong("NONCE", nonce);
    	request.putStringArray("NOTIFY_IDS", notification_ids);
    	try
    	{
    		Bundle response = market_billing_service.sendBillingRequest(request);
    		long response_request_id = response.getLong("REQUEST_ID");
    		if ( response_request_id != 0 )
    		{
    			Log.w("billing", "GET_PURCHASE_INFORMATION request response is not OK: " + response_request_id);
    		}
    	}
    	catch (RemoteException e)
    	{
    		// Removes the nonce only when the send throws, so it is not left registered for a
    		// request that was never delivered.
    		Globals.getBilling().removeNonce(nonce);
    		Log.d("billing", "Failed to send a GET_PURCHASE_INFORMATION request. Encountered a RemoteExcepetion.");
    	}
    }
    
    private void handleRestoreTransactions(Intent intent, int start_id)
    {
    	// Registers a nonce in the same way as for purchase information; nothing from the intent
    	// itself is used.
    	long nonce = Globals.getBilling().generateNonce();
    	Bundle request = makeRequestBundle("RESTORE_TRANSACTIONS");
    	request.putLong("NONCE", nonce);
    	try
    	{
    		Bundle response = market_billing_service.sendBillingRequest(request);
    		long response_request_id = response.getLong("REQUEST_ID");
    		if ( response_request_id != 0 )
    		{
    			Log.w("billing", "RESTORE_TRANSACTIONS request response is not OK: " + response_request_id);
    		}
    	}
    	catch (RemoteException e)
    	{
    		Log.d("billing", "Failed to send a RESTORE_TRANSACTIONS request. Encountered a RemoteExcepetion.");
    	}
    }
    
    private void handleResponseCode(Intent intent, int start_id)
    {
    	// Both extras default to -1 when absent. Codes 0 to 6 are accepted without action.
    	// Anything else is logged with its request id, including a missing code, which reads as -1
    	// and falls to the default branch.
    	long request_id = intent.getLongExtra("request_id", INVALID_LONG_ID);
    	int response_code = intent.getIntExtra("response_code", INVALID_RESPONSE_CODE);
    	
		switch (response_code)
		{
		case 0: // RESULT_OK
			break;
		case 1: // RESULT_USER_CANCELED
			break;
		case 2: // RESULT_SERVICE_UNAVAILABLE
			break;
		case 3: // RESULT_BILLING_UNAVAILABLE
			break;
		case 4: // RESULT_ITEM_UNAVAILABLE
			break;
		case 5: // RESULT_DEVELOPER_ERROR
			break;
		case 6: // RESULT_ERROR
			break;
		default:
			Log.e("billing", "Unexpected response code received: " + response_code + ", request_id=" + request_id);
			break;
		}
    }
    
    private void handlePurchaseStateChanged(Intent intent, int start_id)
    {
    	String signed_data = intent.getStringExtra("inapp_signed_data");
    	String signature = intent.getStringExtra("inapp_signature");
    	// The JSON in inapp_signed_data is acted on only when inapp_signature verifies against it;
    	// otherwise it is dropped with a log entry.
    	boolean signature_verified = verifySignature(signed_data, signature);
    	if (signature_verified)
    	{
    		processPurchaseStateChangedStringData(signed_data);
    	}
    	else
    	{
    		Log.e("billing", "Signature verification failed.");
    	}
    }
    
    /**
     * Yields false on any failure: no key, no Signature object, a signature that is not valid
     * Base64, or a mismatch. Only a successful verify call returns true.
     */
    private boolean verifySignature(String signed_data, String signature_string)
    {
    	boolean verified = false;
    	PublicKey public_key = createPublicKey();
    	Signature signature = createSignature(public_key, signed_data);
    	
        if (signature == null)
        {
            Log.e("billing", "Can't verify a null signature.");
        }
        else
        {
            try
            {
                verified = signature.verify(Base64.decode(signature_string));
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
        return verified;
    }
    		
	/**
	 * Decodes the assembled Base64 text into X.509 encoded bytes and builds a key with
	 * KEY_FACTORY_ALGORITHM. Decode or key-spec errors return null, which createSignature then
	 * reports.
	 */
	private PublicKey createPublicKey()
	{
		PublicKey public_key = null;
		String encoded_public_key = createEncodedPublicKey();
		try
		{
			byte[] decoded_key = Base64.decode(encoded_public_key);
			KeyFactory key_factory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
			public_key = key_factory.generatePublic(new X509EncodedKeySpec(decoded_key));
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
		return public_key;
	}
	
	private String createEncodedPublicKey()
	{
    	// Joins the constant parts in this fixed order, which does not follow their numbering.
    	// Changing the order or any part changes the key, and data signed for the expected key
    	// would no longer verify.
    	String encoded_public_key = 
            KEY_PART_8 + KEY_PART_9 + KEY_PART_21 + KEY_PART_6 + KEY_PART_27 + KEY_PART_16 + KEY_PART_5 + KEY_PART_15
            + KEY_PART_17 + KEY_PART_24 + KEY_PART_23 + KEY_PART_22 + KEY_PART_1 + KEY_PART_14 + KEY_PART_11 + KEY_PART_4
            + KEY_PART_26 + KEY_PART_20 + KEY_PART_7 + KEY_PART_12 + KEY_PART_2 + KEY_PART_25 + KEY_PART_10 + KEY_PART_18;
    	// Decoy key built from other parts; the result is discarded.
        (KEY_PART_8 + KEY_PART_9 + KEY_PART_21 + KEY_PART_6 + KEY_PART_27 + KEY_PART_16 + KEY_PART_5 + KEY_PART_19
            + KEY_PART_17 + KEY_PART_24 + KEY_PART_23 + KEY_PART_22 + KEY_PART_1 + KEY_PART_14 + KEY_PART_11 + KEY_PART_4
            + KEY_PART_3 + KEY_PART_20 + KEY_PART_7 + KEY_PART_12 + KEY_PART_2 + KEY_PART_25 + KEY_PART_13 + KEY_PART_18)
            .replace('c', 'd').replace('d', 'e'); 
        // Only the first concatenation is returned and used.
        return encoded_public_key;
	}
	
	/**
	 * Prepares a SHA1withRSA verifier and feeds it signed_data's bytes in the platform default
	 * charset. Returns null when there is no key or setup throws, which verifySignature treats as
	 * unverified.
	 */
	private Signature createSignature(PublicKey public_key, String signed_data)
	{
		Signature signature = null;
		if (public_key == null ) 
		{
			Log.e("billing", "Can't create a signature with no public key.");
		}
		else
		{
			try 
			{
				signature = Signature.getInstance(SIGNATURE_ALGORITHM);
				signature.initVerify(public_key);
				signature.update(signed_data.getBytes());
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
		return signature;
	}
	
	private void processPurchaseStateChangedStringData(String string_data)
	{
		// Text that cannot be parsed yields null from the helper and is only logged; nothing is
		// confirmed in that case.
		JSONObject json_data = tryToConvertStringDataToJSONData(string_data);
		if (json_data == null)
		{
			Log.e("billing", "Purchase state changed data could not be processed as JSON data.");
		}
		else
		{
			processPurchaseStateChangedJSONData(json_data);
		}
	}
	
	private JSONObject tryToConvertStringDataToJSONData(String string_data)
	{
		JSONObject json_data = null;
		try 
		{
			json_data = new JSONObject(string_data);
		} 
		catch (JSONException e) 
		{
			Log.e("billing", "JSONException when converting string to JSONObject.");
			e.printStackTrace();
		}
		return json_data;
	}
	
	private void processPurchaseStateChangedJSONData(JSONObject json_data)
	{
		// Purchases are applied only when the JSON's nonce is one the shared billing object knows.
		boolean nonce_verified = verifyNonce(json_data);
		if (nonce_verified)
		{
			processVerifiedPurchases(json_data);
		}
		else
		{
			Log.e("billing", "Failed to verify nonce while processing purchase state changed JSON data.");
		}
	}
	
	private boolean verifyNonce(JSONObject json_data)
	{
		boolean nonce_verified = false;
        // optLong returns 0 when the nonce is absent or not numeric, so 0 counts as missing and
        // fails the check.
        long nonce = json_data.optLong("nonce");
        if (nonce == 0)
        {
        	Log.w("billing", "No nonce found.");
        }
        else
        {
        	nonce_verified = Globals.getBilling().isNonceKnown(nonce);
        }
        return nonce_verified;
	}
	
	private void processVerifiedPurchases(JSONObject json_data)
	{
        // optJSONArray returns null when orders is missing or not an array; then no order is
        // processed and no notification is confirmed.
        JSONArray json_transactions_array = json_data.optJSONArray("orders");
        if (json_transactions_array == null)
        {
            Log.w("billing", "Verified purchase state change, but no transactions found.");
        }
        else
        {
        	processVerifiedPurchasesArray(json_transactions_array);
        }
	}
	
	/**
	 * Collects notification IDs from every entry that parses as an object, then confirms them all
	 * in one request after the loop. Entries that are not objects are skipped and contribute no
	 * ID.
	 */
	private void processVerifiedPurchasesArray(JSONArray json_transactions_array)
	{
        ArrayList<String> notifications_list = new ArrayList<String>();
        int num_transactions = json_transactions_array.length();
        for (int i_transaction = 0; i_transaction < num_transactions; i_transaction++)
        {
            JSONObject json_transaction = tryToRetrieveTransactionAtIndex(json_transactions_array, i_transaction);
            if (json_transaction == null)
            {
                Log.w("billing", "Failed to retrieve purchase state transaction from a JSON array.");
            }
            else
            {
                processJSONTransaction(json_transaction, notifications_list);
            }
        }
        confirmNotifications(notifications_list);
	}
	
	private JSONObject tryToRetrieveTransactionAtIndex(JSONArray json_transactions_array, int i_transaction)
	{
   		JSONObject json_transaction = null;
		try 
		{
			json_transaction = json_transactions_array.getJSONObject(i_transaction);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return json_transaction;
	}
	
	private void processJSONTransaction(JSONObject json_transaction, ArrayList<String> notifications_list)
	{
		// Missing fields take defaults: -1 for the state and the time, and empty strings for text.
		// A missing productId therefore becomes an empty string, which grants no keys.
		int purchase_state_id = json_transaction.optInt("purchaseState", INVALID_INT_ID);
        String product_id = json_transaction.optString("productId", "");
        String package_name = json_transaction.optString("packageName", "");
        long purchase_time = json_transaction.optLong("purchaseTime", INVALID_TIME);
        String order_id = json_transaction.optString("orderId", "");
        String notification_id = json_transaction.optString("notificationId", "");
        String developer_payload = json_transaction.optString("developerPayload", "");
        
        // States 0, 1 and 2 go to the purchased, canceled and refunded handlers. An absent state
        // (-1) and any other value are only logged.
        switch (purchase_state_id)
        {
        case INVALID_INT_ID:
        	Log.w("billing", "No purchase state ID provided.");
        	break;
        case 0: // purchased
        	processPurchasedTransaction(
        			product_id, 
        			package_name, 
        			purchase_time, 
        			order_id, 
        			notification_id,
        			developer_payload);
        	break;
        case 1: // canceled
        	processCancelledTransaction(
        			product_id, 
        			package_name, 
        			purchase_time, 
        			order_id, 
        			notification_id,
        			developer_payload);
        	break;
        case 2: // refunded
        	processRefundedTransaction(
        			product_id, 
        			package_name, 
        			purchase_time, 
        			order_id, 
        			notification_id,
        			developer_payload);
        	break;
        default:
        	Log.w("billing", "Unexpected purchase state ID provided.");
        	break;
        }
        	
        // The ID is added whatever the state, unknown ones included, so those notifications are
        // confirmed too. A missing notificationId adds an empty string.
        notifications_list.add(notification_id);		
	}
	
	/**
	 * synchronized on this instance serialises the read-modify-write of the key count in addKeys
	 * for calls on the same object. For upgrade_to_full, the upgrade flag is set and then five
	 * keys are also added.
	 */
	private synchronized void processPurchasedTransaction(
			String product_id, 
			String package_name, 
			long purchase_time, 
			String order_id, 
			String notification_id,
			String developer_payload)
	{
		if ( product_id.equals("upgrade_to_full") )
		{
			upgradeToFull();
		}		
		addKeys(product_id);
		// The other parameters are not used.
	}
	
	private void processCancelledTransaction(
			String product_id, 
			String package_name, 
			long purchase_time, 
			String order_id, 
			String notification_id,
			String developer_payload)
	{
		Log.d("billing", "Transaction cancelled.");
		// The other parameters are not used.
	}
	
	private void processRefundedTransaction(
			String product_id, 
			String package_name, 
			long purchase_time, 
			String order_id, 
			String notification_id,
			String developer_payload)
	{
		Log.d("billing", "Transaction Refunded.");
		// The other parameters are not used.
	}
	
	/**
	 * Maps product IDs to key counts. An unknown ID is logged and gives 0, so addKeys leaves the
	 * stored count unchanged.
	 */
	private int numKeysGivenProductId(String product_id)
	{
		int num_keys = 0;
		if ( product_id.equals("upgrade_to_full") )
		{
			num_keys = 5;
		}
		else if ( product_id.equals("one_key") )
		{
			num_keys = 1;
		}
		else if ( product_id.equals("ten_keys") )
		{
			num_keys = 10;
		}	
		else if ( product_id.equals("thirty_keys") )
		{
			num_keys = 30;
		}	
		else
		{
			Log.e("billing", "Don't know how many keys to provide for product id '" + product_id + "'");
			num_keys = 0;
		}
		return num_keys;
	}
	
	private void upgradeToFull()
	{
		// Marks the game state as upgraded before reporting the status.
		Globals.getGameState().setUpgraded(true);
		StatusReporter.reportStatus("upgraded_to_full");
	}
	
	/**
	 * Reads the stored count, adds the product's amount and writes the sum back. For example, 3
	 * keys plus ten_keys stores 13. The purchase is reported afterwards.
	 */
	private void addKeys(String product_id)
	{
		int num_keys_to_add = numKeysGivenProductId(product_id);
		PlayerDatabase player_records_database = Globals.getGameState();
		int old_num_keys = player_records_database.getNumKeys();
		int new_num_keys = old_num_keys + num_keys_to_add;
		player_records_database.setNumKeys(new_num_keys);
    	reportAddedKeys(product_id);
	}
	
	private void reportAddedKeys(String product_id)
	{
		// Only the three key packs are reported here. upgrade_to_full is reported by
		// upgradeToFull, and unknown IDs report nothing.
		if ( product_id.equals("one_key") )
		{
			StatusReporter.reportStatus("purchased_1_key");
		}
		else if ( product_id.equals("ten_keys") )
		{
			StatusReporter.reportStatus("purchased_10_keys");
		}
		else if ( product_id.equals("thirty_keys") )
		{
			StatusReporter.reportStatus("purchased_30_keys");
		}
	}
	
	/**
	 * An empty list sends no request and only logs a warning. Otherwise all IDs go in one
	 * CONFIRM_NOTIFICATIONS request, and a RESPONSE_CODE other than 0 is logged.
	 */
	private void confirmNotifications(ArrayList<String> notifications_list)
	{
    	if (notifications_list.isEmpty())
    	{
        	Log.w("billing", "Confirming zero notifications!");
    	}
    	else
    	{
    		String [] notification_ids = notifications_list.toArray(new String[notifications_list.size()]);
    		Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
    		request.putStringArray("NOTIFY_IDS", notification_ids);
    		try 
    		{
    			Bundle response = market_billing_service.sendBillingRequest(request);
    			int confirmation_result =  response.getInt("RESPONSE_CODE");
    			if ( confirmation_result != 0 )
    			{
    				Log.w("billing", "Confirm notifications response was not REQUEST_RESULT_OK.");
    			}
    		} 
    		catch (RemoteException e) 
    		{
    			e.printStackTrace();
    		}    	
    	}		
	}
    		
	/**
	 * Local action strings that onStart compares against the intent's action.
	 */
	public static final String ACTION_CONFIRM_NOTIFICATION = "com.syletra.plunk.CONFIRM_NOTIFICATION";
	public static final String ACTION_GET_PURCHASE_INFORMATION = "com.syletra.plunk.GET_PURCHASE_INFORMATION";
    public static final String ACTION_RESTORE_TRANSACTIONS = "com.syletra.plunk.RESTORE_TRANSACTIONS";
        
    /**
     * Static, so a binding made through one instance serves all of them; only the connection
     * callbacks write it.
     */
    private static IMarketBillingService market_billing_service = null;
    
    /**
     * Parameter types of Activity.startIntentSender for the reflective lookup. The int.class
     * entries must match primitive parameters, not Integer.
     */
    private static final Class[] START_INTENT_SENDER_SIG = new Class[] { IntentSender.class, Intent.class, int.class, int.class, int.class };
    
	/**
	 * Base64 segments of the public key, joined by createEncodedPublicKey in the order it lists
	 * rather than by their numbers.
	 */
	private static final String KEY_PART_1 = "5ffZYaiPjroKWp";
	private static final String KEY_PART_2 = "H2FQ5StKc2djzLAJY0Q";
	private static final String KEY_PART_3 = "oMihhsg72S/dS2FUS";
	private static final String KEY_PART_4 = "3L6U+n9CkLN445";
	private static final String KEY_PART_5 = "7BLdBmh1tgmYbB";
	/**
	 * Algorithm name passed to KeyFactory.getInstance when building the key from the decoded
	 * bytes.
	 */
	private static final String KEY_FACTORY_ALGORITHM = "RSA";
	private static final String KEY_PART_6 = "h0R2Z21djE9WN7";
	private static final String KEY_PART_7 = "EXu/KpXbOnz9Rc";
	private static final String KEY_PART_8 = "MIIBIjANBgkqhk";
	private static final String KEY_PART_9 = "iG9w0BAQEFAAOCAQ";
	private static final String KEY_PART_10 = "JgrbWq1ge1E+8rdK";
	private static final String KEY_PART_11 = "sT30U0MTwl2u7r/Sa9d";
	private static final String KEY_PART_12 = "sUd38QpkYHsC4OMk";
	private static final String KEY_PART_13 = "mndIDhs2087Shw/2SaK";
	private static final String KEY_PART_14 = "0qbMtxY2jQsZ1gSC";
	private static final String KEY_PART_15 = "uw0cPxYoq7NW8ozd";
	private static final String KEY_PART_16 = "4vb5cH0gCcNjz/Xpjm4";
	private static final String KEY_PART_17 = "j0yN50yLv5+/UkFjTnJ";
	private static final String KEY_PART_18 = "icPp6J2Cyyx2wIDAQAB";
	private static final String KEY_PART_19 = "i8Ht/72SdFoqJW+";
	private static final String KEY_PART_20 = "qsIIT1Mx7uo/0XQaXlQ";
	private static final String KEY_PART_21 = "8AMIIBCgKCAQEAhgrGW";
	private static final String KEY_PART_22 = "WZVvnCAPQR2FSiqfEDq";
	private static final String KEY_PART_23 = "xQxf1u/gedt1g0+d";
	private static final String KEY_PART_24 = "BipZsaYp3lxB/l";
	private static final String KEY_PART_25 = "WyK7Q+woHg+KUa";
	private static final String KEY_PART_26 = "swvKWDD+pMJrioJF";
	private static final String KEY_PART_27 = "xXpjHcLUUMM34SCc";
	
	/**
	 * Must match the key type built with KEY_FACTORY_ALGORITHM, or initVerify rejects the key.
	 */
	private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
	
	/**
	 * -1 markers used as defaults for absent intent extras and JSON fields. INVALID_INT_ID is also
	 * a switch case in processJSONTransaction, so a purchaseState of -1 is treated as absent.
	 */
	private static final long INVALID_TIME = -1;
	private static final long INVALID_LONG_ID = -1;
	private static final int INVALID_INT_ID = -1;
	private static final int INVALID_RESPONSE_CODE = -1;
}
