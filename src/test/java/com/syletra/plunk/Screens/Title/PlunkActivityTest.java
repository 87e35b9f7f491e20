package com.syletra.plunk.Screens.Title;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syletra.plunk.Screens.Puzzle.PuzzleActivity;
import com.syletra.plunk.Screens.Splash.SplashActivity;
import com.syletra.plunk.Screens.Store.StoreActivity;
import com.syletra.plunk.TestGame;
import com.syletra.plunk.Utilities.Globals;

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
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Plunk", chooser.getStringExtra(Intent.EXTRA_TITLE));
        final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Plunk", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I'm playing Plunk"));
    }

    @Test
    public void upgradeOpensTheStoreOnTheUpgrade() {
        TestGame.reset();
        TestGame.installPlayStore();
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestGame.awaitGlobals();
        shadowOf(getMainLooper()).idle();
        final PlunkActivity plunk = open();

        TestGame.click(plunk.findViewById(android.R.id.content), "UpgradeButtonClickedListener");

        final Intent storeScreen = shadowOf(plunk).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), storeScreen.getComponent().getClassName());
        assertTrue(storeScreen.getBooleanExtra("com.syletra.plunk.StoreActivity.EXTRA_UPGRADE", false));
    }

    private static PlunkActivity open() {
        return Robolectric.buildActivity(PlunkActivity.class, new Intent(RuntimeEnvironment.getApplication(), PlunkActivity.class)).setup().get();
    }
}
