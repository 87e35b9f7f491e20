// Stand-in for Google Play's In-app Billing v3 service (a billing service that is not rebuilt here).
// The game binds it only where the Play Store app resolves, which this build never has; a test may bind a Stub.
// The Stub answers as a store for a player who has paid for nothing: billing is supported, nothing is owned,
// a buy intent leads to no purchase by itself, and consuming fails with ITEM_NOT_OWNED.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    class Stub extends Binder implements IInAppBillingService {
        private static final int BILLING_RESPONSE_RESULT_OK = 0;
        private static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

        private final Context context;

        public Stub(final Context context) {
            this.context = context;
        }

        public static IInAppBillingService asInterface(final IBinder binder) {
            return binder instanceof IInAppBillingService ? (IInAppBillingService) binder : null;
        }

        @Override public IBinder asBinder() {
            return this;
        }

        @Override public int isBillingSupported(final int apiVersion, final String packageName, final String type) {
            return BILLING_RESPONSE_RESULT_OK;
        }

        @Override public Bundle getBuyIntent(final int apiVersion, final String packageName, final String sku, final String type, final String developerPayload) {
            final Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        @Override public Bundle getPurchases(final int apiVersion, final String packageName, final String type, final String continuationToken) {
            final Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return bundle;
        }

        @Override public int consumePurchase(final int apiVersion, final String packageName, final String purchaseToken) {
            return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
        }
    }
}
