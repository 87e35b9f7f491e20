// Stand-in for the Android Market's billing service, API 1 (a billing service that is not rebuilt here).
// The game's old BillingService binds it only where the Market app resolves, which this build never has; a test
// may bind a Stub. The Stub answers as a store for a player who has paid for nothing: every request is accepted
// with a request id, a purchase intent leads to no purchase by itself, and no purchase state is ever sent.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {
    Bundle sendBillingRequest(Bundle request) throws RemoteException;

    class Stub extends Binder implements IMarketBillingService {
        private final Context context;
        private long nextRequestId = 1;

        public Stub(final Context context) {
            this.context = context;
        }

        public static IMarketBillingService asInterface(final IBinder binder) {
            return binder instanceof IMarketBillingService ? (IMarketBillingService) binder : null;
        }

        @Override public IBinder asBinder() {
            return this;
        }

        @Override public synchronized Bundle sendBillingRequest(final Bundle request) {
            final Bundle response = new Bundle();
            response.putInt("RESPONSE_CODE", 0);
            response.putLong("REQUEST_ID", nextRequestId++);
            if ("REQUEST_PURCHASE".equals(request.getString("BILLING_REQUEST"))) {
                response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            }
            return response;
        }
    }
}
