/*
 * Robolectric tests of PlunkActivity's buttons, each reached by the class name of its click
 * listener through TestGame.click: play starts the puzzle of the last level started, share opens a
 * chooser over a plain-text send intent, and upgrade sends a purchase request to the installed
 * market without upgrading the game. Each test starts the game first so Globals is initialized,
 * then builds the activity with open.
 */
package com.syletra.plunk.Screens.Title;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syletra.plunk.Screens.Puzzle.PuzzleActivity;
import com.syletra.plunk.TestGame;
import com.syletra.plunk.Utilities.Globals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlunkActivityTest {
    @Test
    public void playStartsTheLastLevelStarted() {
        TestGame.start();
        // Set after the game starts and before the activity is built, so the play button starts
        // level 1556.
        Globals.getGameState().setLastLevelStarted(1556);
        final PlunkActivity plunk = open();

        TestGame.click(plunk.findViewById(android.R.id.content), "PlayButtonClickedListener");

        final Intent puzzle = shadowOf(plunk).getNextStartedActivity();
        assertEquals(PuzzleActivity.class.getName(), puzzle.getComponent().getClassName());
        assertEquals(1556, puzzle.getIntExtra("com.syletra.plunk.PuzzleActivity.EXTRA_LEVEL_TO_LOAD", -1));
    }

    @Test
    public void shareOffersTheGameThroughTheChooser() {
        TestGame.start();
        final PlunkActivity plunk = open();

        TestGame.click(plunk.findViewById(android.R.id.content), "ShareButtonClickedListener");

        final Intent chooser = shadowOf(plunk).getNextStartedActivity();
        // The send intent is wrapped in a chooser, so its fields are read from the chooser's
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Plunk", chooser.getStringExtra(Intent.EXTRA_TITLE));
        final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Plunk", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I'm playing Plunk"));
    }

    @Test
    public void upgradeAsksTheMarketForTheUpgradeAndGrantsNothing() {
        // installMarket returns the request bundles the market receives; the list is cleared once
        // the activity opens, so only the click's requests are checked.
        final List<Bundle> market = TestGame.installMarket();
        TestGame.start();
        final PlunkActivity plunk = open();
        market.clear();

        TestGame.click(plunk.findViewById(android.R.id.content), "UpgradeButtonClickedListener");

        assertEquals("REQUEST_PURCHASE", market.get(0).getString("BILLING_REQUEST"));
        assertEquals("upgrade_to_full", market.get(0).getString("ITEM_ID"));
        // The click starts a purchase intent, yet the click alone leaves the game state not
        // upgraded.
        assertNotNull(shadowOf(plunk).getLastIntentSenderRequest());
        assertFalse(Globals.getGameState().isUpgraded());
    }

    @Test
    public void withoutTheMarketThereIsNoUpgradeButton() {
        TestGame.start();
        final PlunkActivity plunk = open();

        // Every view of the content tree is checked, since without a market no view may carry the
        // upgrade listener.
        for (View view : TestGame.views(plunk.findViewById(android.R.id.content), View.class)) {
            assertFalse(shadowOf(view).getOnClickListener() instanceof PlunkActivity.UpgradeButtonClickedListener);
        }
    }

    private static PlunkActivity open() {
        // Built with an explicit intent to PlunkActivity and taken through setup, which runs the
        // lifecycle up to resume.
        return Robolectric.buildActivity(PlunkActivity.class, new Intent(RuntimeEnvironment.getApplication(), PlunkActivity.class)).setup().get();
    }
}
