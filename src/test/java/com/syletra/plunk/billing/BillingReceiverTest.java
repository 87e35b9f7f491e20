/*
 * Tests the Market billing flow, in which a notice broadcast and then a purchase-state broadcast
 * each pass through the game's receiver to a started BillingService. installMarket must run before
 * TestGame.start so the game binds the recording service, and the list it returns collects every
 * request Bundle the game sends. Requests made during start are cleared. The notice must then
 * produce a GET_PURCHASE_INFORMATION request whose nonce the game's billing recognises, and a
 * purchase signed with a signature the test builds itself must leave the key count unchanged.
 */
package com.syletra.plunk.billing;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.syletra.plunk.TestGame;
import com.syletra.plunk.Utilities.Globals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingReceiverTest {
    @Test
    public void marketNoticeAsksForThePurchaseWithAKnownNonceAndAnUnverifiedPurchaseGrantsNothing() {
        final List<Bundle> market = TestGame.installMarket();
        TestGame.start();
        final int keys = Globals.getGameState().getNumKeys();
        market.clear();

        deliver(new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", "n"));

        assertEquals("GET_PURCHASE_INFORMATION", market.get(0).getString("BILLING_REQUEST"));
        assertArrayEquals(new String[] { "n" }, market.get(0).getStringArray("NOTIFY_IDS"));
        final long nonce = market.get(0).getLong("NONCE");
        assertTrue(Globals.getBilling().isNonceKnown(nonce));

        deliver(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                .putExtra("inapp_signed_data", "{\"nonce\":" + nonce + ",\"orders\":[{\"purchaseState\":0,\"productId\":\"ten_keys\",\"notificationId\":\"n\"}]}")
                .putExtra("inapp_signature", android.util.Base64.encodeToString(new byte[256], android.util.Base64.NO_WRAP)));

        assertEquals(keys, Globals.getGameState().getNumKeys());
    }

    /** Broadcasts the Market's intent to the game's BillingReceiver and runs the BillingService intent it starts. */
    private static void deliver(final Intent marketIntent) {
        final Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(marketIntent);
        // The broadcast reaches the receiver only when the main looper runs.
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // Started-service intents are queued, so earlier ones, and any with no component, are
        // taken off one by one until one names BillingService.
        while (!BillingService.class.getName().equals(started.getComponent() == null ? null : started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(marketIntent.getAction(), started.getAction());
        // Robolectric does not run started services by itself, so the service is built here and
        // given the intent with start id 1.
        Robolectric.buildService(BillingService.class, started).create().startCommand(0, 1);
    }
}
