/*
 * Robolectric tests that start the game through TestGame and check five things: the title screen,
 * its options menu, its two link buttons, the route through the loading screen when Globals is not
 * yet loaded, and the replacement of a level database with another version. Each test begins from
 * TestGame.reset, either directly or through TestGame.start, so Globals state left by an earlier
 * test does not carry over. Clicks go through TestGame.click, which finds a view by the simple
 * class name of its click listener and then idles the main looper.
 */
package com.syletra.plunk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;

import com.syletra.plunk.Screens.Loading.LoadingActivity;
import com.syletra.plunk.Screens.Title.TitleActivity;
import com.syletra.plunk.Screens.Title.TitleLayout;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.database.LevelDatabase;
import com.syletra.plunk.drawable.StringIds;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashLeadsToTheTitleScreenWithTheGameLoaded() {
        final TitleActivity title = TestGame.start().get();

        assertTrue(Globals.isInitialized());
        assertEquals(6, Globals.getPackCount());
        assertEquals("First Roll", Globals.getLevel(1555).getName());
        assertTrue(title.findViewById(android.R.id.content) != null);
        assertTrue(((android.view.ViewGroup) title.findViewById(android.R.id.content)).getChildAt(0) instanceof TitleLayout);
        // The dialog is expected to be showing after start; in this build GooglePlayServicesUtil
        // reports SERVICE_MISSING.
        assertTrue("Google Play services' error dialog", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void titleMenuTurnsMusicAndSoundOffAndOn() {
        final TitleActivity title = TestGame.start().get();
        final RoboMenu menu = new RoboMenu(title);
        title.onCreateOptionsMenu(menu);
        // Item visibility is set here from the current settings: with music on, "Music on" is
        // hidden.
        title.onPrepareOptionsMenu(menu);
        assertFalse(menu.findMenuItem("Music on").isVisible());

        menu.findMenuItem("Music off").click();
        menu.findMenuItem("Sound off").click();
        // Visibility only changes when onPrepareOptionsMenu runs again, so it is called before the
        // swapped items are checked.
        title.onPrepareOptionsMenu(menu);
        assertFalse(Globals.isMusicEnabled());
        assertFalse(Globals.isSoundEffectsEnabled());
        assertTrue(menu.findMenuItem("Music on").isVisible());
        assertFalse(menu.findMenuItem("Sound off").isVisible());

        // No second prepare is needed here, because only the Globals flag is checked.
        menu.findMenuItem("Music on").click();
        assertTrue(Globals.isMusicEnabled());
    }

    @Test
    public void titleLinksOpenTheStorePageWhichUnlocksTheLevelsForRatingAndTheDevelopersPage() {
        final TitleActivity title = TestGame.start().get();
        final View content = title.findViewById(android.R.id.content);
        // With activity checking on, starting an intent that no activity resolves fails, so the
        // first click gets the toast and level 1561 stays locked.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        TestGame.click(content, "PromoClickListener");
        assertEquals("Unable to open Google Play.", ShadowToast.getTextOfLatestToast());
        assertFalse(Globals.getLevel(1561).isAvailable());

        final Intent storePage = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.syletra.plunk"));
        final ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "com.android.vending";
        market.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        // A resolver for this exact market view intent lets the second click start it, and that
        // click is what makes level 1561 available.
        shadowOf(title.getPackageManager()).addResolveInfoForIntent(storePage, market);
        TestGame.click(content, "PromoClickListener");
        assertEquals(storePage.getData(), shadowOf(title).getNextStartedActivity().getData());
        assertTrue(Globals.getLevel(1561).isAvailable());

        // Activity checking is turned off so that the webpage intent starts without a resolver
        // being registered for it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        TestGame.click(content, "DeveloperWebpageClickListener");
        final Intent webpage = shadowOf(title).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, webpage.getAction());
        assertEquals(title.getString(StringIds.SCREEN_TITLE_URL_DEVELOPER_WEBPAGE), webpage.getDataString());
    }

    @Test
    public void titleBeforeTheGameIsLoadedWaitsOnTheLoadingScreen() {
        TestGame.reset();
        // After reset, Globals is not initialized, so the title activity starts the loading
        // activity instead of showing its layout.
        final ActivityController<TitleActivity> title = Robolectric.buildActivity(TitleActivity.class).setup();
        final Intent loadingIntent = shadowOf(title.get()).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loadingIntent.getComponent().getClassName());

        final LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, loadingIntent).setup().get();
        // Back is ignored while loading, so the activity is not finishing.
        loading.onBackPressed();
        assertFalse(loading.isFinishing());

        TestGame.awaitGlobals();
        // With Globals loaded, idling the main looper runs what makes the loading activity finish.
        shadowOf(getMainLooper()).idle();
        assertTrue(loading.isFinishing());

        // Pausing and resuming brings up TitleLayout now that the game is loaded.
        title.pause().resume();
        assertTrue(((android.view.ViewGroup) title.get().findViewById(android.R.id.content)).getChildAt(0) instanceof TitleLayout);
    }

    @Test
    public void levelDatabaseOfAnotherVersionIsReplacedFromTheGame() {
        TestGame.reset();
        // reset cleared the context, and it is read on the next line.
        Globals.setContext(RuntimeEnvironment.getApplication());
        final File file = Globals.getContext().getDatabasePath("marble_puzzle.db");
        // The databases directory may not exist yet, and openOrCreateDatabase needs it to create
        // the file.
        file.getParentFile().mkdirs();
        final SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Version 199 differs from the 200 the test reads afterwards, so LevelDatabase must
        // replace the file before six pack ids can come back.
        old.setVersion(199);
        old.close();

        assertEquals(6, new LevelDatabase().getPackIds().length);

        final SQLiteDatabase replaced = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(200, replaced.getVersion());
        replaced.close();
    }
}
