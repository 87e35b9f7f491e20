/*
 * Robolectric tests of the store screen and of purchases granted while it or the title screen is
 * showing. Most tests call TestGame.installPlayStore, start the game, click the title button
 * carrying a named listener, and build StoreActivity from the intent that click started. A
 * purchase is completed by calling the billing manager's grantProduct and idling the main looper,
 * after which keys, levels, buttons and dialogs are checked. The last test installs no store and
 * checks the store-not-available dialog.
 */
package com.syletra.plunk.Screens.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syletra.plunk.TestGame;
import com.syletra.plunk.Screens.Title.TitleActivity;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /** Starts the game, clicks the title's button that has the named listener, and opens the store it starts. */
    private static StoreActivity openStoreFromTitle(final String titleListener) {
        // TestGame.find locates the view by its click listener's class name; the started intent is
        // checked to target StoreActivity before it is built.
        final TitleActivity title = TestGame.start().get();
        TestGame.find(title.findViewById(android.R.id.content), titleListener).performClick();
        final Intent intent = shadowOf(title).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
    }

    private static String keysShown(final Activity store) {
        // Searches only the direct children of the content's first child and returns the first
        // text starting with "You have", or null when none does.
        final ViewGroup view = (ViewGroup) ((ViewGroup) store.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof TextView && ((TextView) view.getChildAt(i)).getText().toString().startsWith("You have")) {
                return ((TextView) view.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void storeFromTheTitleShowsTheKeysAndTheProducts() {
        TestGame.installPlayStore();
        final StoreActivity store = openStoreFromTitle("StoreClickListener");

        assertEquals("You have " + Globals.getGameState().getNumKeys() + " keys", keysShown(store));
        // The listener name is also the assertion message, so a failure names the product that is
        // not visible.
        for (String product : new String[] { "OneKeyPurchaseListener", "TenKeysPurchaseListener", "ThirtyKeysPurchaseListener", "UpgradeClickListener" }) {
            assertEquals(product, View.VISIBLE, TestGame.find(store.findViewById(android.R.id.content), product).getVisibility());
        }
    }

    @Test
    public void tenKeysAreGrantedOnlyWhenThePurchaseSucceeds() {
        TestGame.installPlayStore();
        final StoreActivity store = openStoreFromTitle("StoreClickListener");
        final int keys = Globals.getGameState().getNumKeys();

        TestGame.find(store.findViewById(android.R.id.content), "TenKeysPurchaseListener").performClick();
        shadowOf(getMainLooper()).idle();
        // A click only launches the purchase through an intent sender with REQUEST_CODE_GPLAY; the
        // key count stays unchanged until a grant arrives.
        assertEquals(StoreActivity.REQUEST_CODE_GPLAY, shadowOf(store).getLastIntentSenderRequest().requestCode);
        assertEquals(keys, Globals.getGameState().getNumKeys());

        // After the grant and an idle, the count rises by 10, the label is rebuilt and a dialog
        // states the new total; a start of 2 keys gives 12.
        Globals.getBillingManager().grantProduct(Product.TenKeys);
        shadowOf(getMainLooper()).idle();
        assertEquals(keys + 10, Globals.getGameState().getNumKeys());
        assertEquals("You have " + (keys + 10) + " keys", keysShown(store));
        final AlertDialog received = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(received.isShowing());
        assertEquals("You received new keys", shadowOf(received).getTitle().toString());
        assertEquals("You now have " + (keys + 10) + " keys.", shadowOf(received).getMessage().toString());
    }

    @Test
    public void cancelledOrUnverifiedPurchaseAddsNothing() {
        TestGame.installPlayStore();
        final StoreActivity store = openStoreFromTitle("StoreClickListener");
        final int keys = Globals.getGameState().getNumKeys();
        // Kept so the test can show that neither result below opens a new dialog.
        final AlertDialog shownBefore = ShadowAlertDialog.getLatestAlertDialog();
        TestGame.find(store.findViewById(android.R.id.content), "TenKeysPurchaseListener").performClick();

        // First a cancelled result with response code 1, then an OK result whose data names
        // ten_keys but whose signature the test expects to fail verification; neither may add
        // keys.
        store.onActivityResult(StoreActivity.REQUEST_CODE_GPLAY, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        store.onActivityResult(StoreActivity.REQUEST_CODE_GPLAY, Activity.RESULT_OK, new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"ten_keys\",\"purchaseToken\":\"token\"}")
                .putExtra("INAPP_DATA_SIGNATURE", android.util.Base64.encodeToString(new byte[256], android.util.Base64.NO_WRAP)));
        shadowOf(getMainLooper()).idle();

        assertEquals(keys, Globals.getGameState().getNumKeys());
        assertSame(shownBefore, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void upgradeBoughtFromTheTitleUnlocksUpgradeOnlyLevelsAndHidesTheUpgrade() {
        TestGame.installPlayStore();
        final StoreActivity store = openStoreFromTitle("UpgradeStoreClickListener");
        // The title's upgrade button makes the store start the upgrade purchase as soon as it
        // opens.
        assertEquals(StoreActivity.REQUEST_CODE_GPLAY, shadowOf(store).getLastIntentSenderRequest().requestCode);
        assertFalse(Globals.getGameState().isUpgraded());
        // Level 1565 stays unavailable until the upgrade is granted.
        assertFalse(Globals.getLevel(1565).isAvailable());

        Globals.getBillingManager().grantProduct(Product.UpgradeToFull);
        shadowOf(getMainLooper()).idle();

        assertTrue(Globals.getLevel(1565).isAvailable());
        // After the grant the store's upgrade button is made invisible, while level 1565 becomes
        // available.
        assertEquals(View.INVISIBLE, TestGame.find(store.findViewById(android.R.id.content), "UpgradeClickListener").getVisibility());
    }

    @Test
    public void upgradeGrantedWithTheTitleOpenRemovesItsUpgradeButtonAndThanksForUpgrading() {
        TestGame.installPlayStore();
        final TitleActivity title = TestGame.start().get();
        // The button is held so that its removal from the title's layout can be checked after the
        // grant.
        final View upgrade = TestGame.find(title.findViewById(android.R.id.content), "UpgradeStoreClickListener");

        Globals.getBillingManager().grantProduct(Product.UpgradeToFull);
        shadowOf(getMainLooper()).idle();

        // A null parent shows the button was taken out of the layout.
        assertNull(upgrade.getParent());
        final AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(thanks.isShowing());
        assertEquals("Thank you for upgrading", shadowOf(thanks).getTitle().toString());
    }

    @Test
    public void withoutTheStoreAProductClickShowsTheStoreIsNotAvailable() {
        // No store is installed here, so a product click starts no intent sender and shows the
        // not-available dialog instead.
        final StoreActivity store = openStoreFromTitle("StoreClickListener");

        TestGame.find(store.findViewById(android.R.id.content), "TenKeysPurchaseListener").performClick();

        assertNull(shadowOf(store).getLastIntentSenderRequest());
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Google Play is not available", shadowOf(dialog).getTitle().toString());
    }
}
