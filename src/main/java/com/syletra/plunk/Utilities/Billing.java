/*
 * Wraps a BillingService that is bound to the market in the constructor, keeps the set of purchase
 * nonces it has handed out, and relays key-count and upgrade events to one registered listener
 * each. Callers create a nonce before a request and later check or remove it as responses arrive.
 * The item IDs name the products callers pass to requestPurchase.
 */
package com.syletra.plunk.Utilities;

import android.app.Activity;
import android.content.Context;

import com.syletra.plunk.billing.BillingService;

import java.security.SecureRandom;
import java.util.HashSet;

public class Billing {
	private final SecureRandom _random;
	/**
	 * Holds every nonce issued by generateNonce until removeNonce drops it; isNonceKnown reads
	 * this set.
	 */
	private final HashSet<Long> _known_nonces;
	
	public BillingService billing_service = new BillingService();
	
	public static final int NUM_KEYS_ON_UPGRADE = 5;
	
	public static final String ITEM_ID_ONE_KEY = "one_key";
	public static final String ITEM_ID_TEN_KEYS = "ten_keys";
	public static final String ITEM_ID_THIRTY_KEYS = "thirty_keys";
	public static final String ITEM_ID_UPGRADE_TO_FULL = "upgrade_to_full";
	/**
	 * These four IDs are Android in-app billing's reserved test products, which return fixed
	 * responses instead of charging.
	 */
	public static final String ITEM_ID_TEST_PURCHASED = "android.test.purchased";
    public static final String ITEM_ID_TEST_CANCELED = "android.test.canceled";
    public static final String ITEM_ID_TEST_REFUNDED = "android.test.refunded";
    public static final String ITEM_ID_TEST_UNAVAILABLE = "android.test.item_unavailable";
	
	public interface OnKeyCountChangeListener {
		public void onKeyCountChange();
	}
	
	public interface OnUpgradedToFullListener {
		public void onUpgradedToFull();
	}
	
	private OnKeyCountChangeListener _key_count_change_listener = null;
	private OnUpgradedToFullListener _upgraded_to_full_listener = null;
	
	public Billing(Context context) {
		// Binding happens before the nonce state exists, so the service is connected as soon as
		// the object is built.
		billing_service.setContextAndBindToMarket(context);
		_random = new SecureRandom();
		_known_nonces = new HashSet<Long>();
	}
	
	public boolean isBillingSupported() {
		return billing_service.isBillingSupported();
	}
	
	public void requestPurchase(String product_id, Activity activity) {
		billing_service.requestPurchase(product_id, activity);
	}
	
	public long generateNonce() {
		long nonce = 0;
		Assert.assertTrue(_random != null);
		// Redraws until the value is nonzero, so zero is never issued as a nonce.
		while(nonce == 0) {
			nonce = _random.nextLong();
		}
		_known_nonces.add(nonce);
		return nonce;
	}
	
	public void removeNonce(long nonce) {
		_known_nonces.remove(nonce);
	}
	
	public boolean isNonceKnown(long nonce) {
		return _known_nonces.contains(nonce);
	}
	
	/**
	 * Only one listener is kept; a later call replaces the earlier one, and passing null turns
	 * notification off.
	 */
	public void setKeyCountChangeListener(OnKeyCountChangeListener key_count_change_listener) {
		_key_count_change_listener = key_count_change_listener;
	}
	
	/**
	 * Does nothing when no listener is set.
	 */
	public void onKeyCountChange() {
		if(_key_count_change_listener != null) {
			_key_count_change_listener.onKeyCountChange();
		}
	}
	
	public void setUpgradedToFullListener(OnUpgradedToFullListener upgraded_to_full_listener) {
		_upgraded_to_full_listener = upgraded_to_full_listener;
	}
	
	public void onUpgradedToFull() {
		if(_upgraded_to_full_listener != null) {
			_upgraded_to_full_listener.onUpgradedToFull();
		}
	}
}
