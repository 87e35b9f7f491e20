package com.syletra.plunk.Billing;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.syletra.plunk.TestGame;
import com.syletra.plunk.Utilities.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingReceiverTest {
    @Test
    public void marketPurchaseBroadcastReachesTheBillingServiceWhichGrantsNothingUnverified() {
        TestGame.start();
        final Application app = RuntimeEnvironment.getApplication();
        final int keys = Globals.getGameState().getNumKeys();
        final String signedData = "{\"nonce\":1,\"orders\":[{\"purchaseState\":0,\"productId\":\"ten_keys\",\"notificationId\":\"n\"}]}";

        app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                .putExtra("inapp_signed_data", signedData)
                .putExtra("inapp_signature", android.util.Base64.encodeToString(new byte[256], android.util.Base64.NO_WRAP)));
        shadowOf(getMainLooper()).idle();

        final Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BillingService.class.getName(), started.getComponent().getClassName());
        assertEquals(signedData, started.getStringExtra("inapp_signed_data"));
        Robolectric.buildService(BillingService.class, started).create().startCommand(0, 1);
        assertEquals(keys, Globals.getGameState().getNumKeys());
    }
}
