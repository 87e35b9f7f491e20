/*
 * Receives three billing broadcasts and forwards each to BillingService by starting it. The
 * forwarded intent reuses the same action string and copies the needed extras under the same
 * names. Purchase-state changes carry the signed data and signature, notifications carry a
 * notification id, and response codes carry a request id and response code. Any other action is
 * only logged.
 */
package com.syletra.plunk.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BillingReceiver extends BroadcastReceiver {
    /**
     * Stored as request_id when the incoming intent has none.
     */
    private static final long INVALID_ID = -1;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.android.vending.billing.PURCHASE_STATE_CHANGED")) {
            handlePurchaseStateChanged(context, intent);
        } else if (action.equals("com.android.vending.billing.IN_APP_NOTIFY")) {
            handleNotify(context,intent);
        } else if (action.equals("com.android.vending.billing.RESPONSE_CODE")) {
            handleResponseCode(context, intent);
        } else {
            Log.e("billing", "Unexpected BillingReceiver action: '" + action + "'");
        }
    }
    
    private void handlePurchaseStateChanged(Context context, Intent intent) {
        // Extras are passed on as read; a missing string extra comes back as null and is forwarded
        // as null.
        String signed_data = intent.getStringExtra("inapp_signed_data");
        String signature = intent.getStringExtra("inapp_signature");
        Intent purchase_state_changed_intent = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED");
        // setClass sends the intent straight to BillingService, while the action string is kept
        // from the broadcast.
        purchase_state_changed_intent.setClass(context, BillingService.class);
        purchase_state_changed_intent.putExtra("inapp_signed_data", signed_data);
        purchase_state_changed_intent.putExtra("inapp_signature", signature);
        context.startService(purchase_state_changed_intent);
    }
    
    private void handleNotify(Context context, Intent intent) {
        String notification_id = intent.getStringExtra("notification_id");
        Intent get_purchase_information_intent = new Intent("com.android.vending.billing.IN_APP_NOTIFY");
        get_purchase_information_intent.setClass(context, BillingService.class);
        get_purchase_information_intent.putExtra("notification_id", notification_id);
        context.startService(get_purchase_information_intent);
    }
    
    private void handleResponseCode(Context context, Intent intent) {
        // Missing extras fall back to INVALID_ID and 6, so the forwarded intent always holds both
        // keys.
        long request_id = intent.getLongExtra("request_id", INVALID_ID);
        int response_code =
        intent.getIntExtra("response_code", 6);
        Intent response_code_intent = new Intent("com.android.vending.billing.RESPONSE_CODE");
        response_code_intent.setClass(context, BillingService.class);
        response_code_intent.putExtra("request_id", request_id);
        response_code_intent.putExtra("response_code", response_code);
        context.startService(response_code_intent);
    }
}
