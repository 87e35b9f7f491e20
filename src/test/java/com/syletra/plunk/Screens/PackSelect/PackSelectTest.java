/*
 * Robolectric tests of the pack select screen, reached from the title screen through its pack
 * select button. openPackSelect and answer are shared with LevelSelectTest for reaching this
 * screen and pressing dialog buttons. The tests check that six packs fit one pager page, that a
 * seventh pack inserted into the level database adds a page and the arrows move between pages, and
 * that a pack needing the upgrade opens dialog 12 instead of its levels.
 */
package com.syletra.plunk.Screens.PackSelect;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import static com.syletra.plunk.TestGame.click;
import static com.syletra.plunk.TestGame.views;

import com.syletra.plunk.TestGame;
import com.syletra.plunk.Screens.LevelSelect.LevelSelectActivity;
import com.syletra.plunk.Screens.Store.StoreActivity;
import com.syletra.plunk.Screens.Title.TitleActivity;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.database.LevelDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackSelectTest {
    /** Starts the game and clicks the title's pack select button. */
    public static PackSelectActivity openPackSelect() {
        // TestGame.start builds the title activity; the intent its click started is then used to
        // build and set up PackSelectActivity.
        final TitleActivity title = TestGame.start().get();
        click(title.findViewById(android.R.id.content), "PackSelectClickListener");
        return Robolectric.buildActivity(PackSelectActivity.class, shadowOf(title).getNextStartedActivity()).setup().get();
    }

    public static void answer(final Dialog dialog, final int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void theSixPacksShareOnePageAndAPackOpensItsLevels() {
        final PackSelectActivity packs = openPackSelect();
        // Six packs fit one page, so the adapter reports one page.
        assertEquals(1, packs.pagerAdapter.getCount());
        final List<PackButton> buttons = views(packs.viewPager, PackButton.class);
        assertEquals(6, buttons.size());

        buttons.get(1).performClick();
        final Intent next = shadowOf(packs).getNextStartedActivity();
        assertEquals(LevelSelectActivity.class.getName(), next.getComponent().getClassName());
        // The second button carries pack id 1 under the extra LevelSelectActivity reads.
        assertEquals(1, next.getIntExtra("PUZZLE_PACK_SELECTED_EXTRA_STRING", -1));
    }

    @Test
    public void theArrowsPageThroughMoreThanSixPacks() {
        // The game is reset and the level database created before any activity starts, so a
        // seventh pack and one level in it can be inserted with plain SQL; the column values are
        // the test's own.
        TestGame.reset();
        Globals.setContext(RuntimeEnvironment.getApplication());
        new LevelDatabase().close();
        final SQLiteDatabase levels = SQLiteDatabase.openDatabase(
                Globals.getContext().getDatabasePath("marble_puzzle.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        levels.execSQL("INSERT INTO packs VALUES (6, 0)");
        levels.execSQL("INSERT INTO level VALUES (1576, 6, 1, 'Seventh', 314, 446, 0, 10000, 5000, 1)");
        levels.close();

        final PackSelectActivity packs = openPackSelect();
        // Seven packs need a second page, and all seven buttons are found across the pager.
        assertEquals(2, packs.pagerAdapter.getCount());
        assertEquals(7, views(packs.viewPager, PackButton.class).size());

        click(packs.viewPager, "NextPageListener");
        assertEquals(1, packs.viewPager.getCurrentItem());
        click(packs.viewPager, "PreviousPageListener");
        assertEquals(0, packs.viewPager.getCurrentItem());
    }

    @Test
    public void aPackThatNeedsTheUpgradeOffersTheStore() {
        final PackSelectActivity packs = openPackSelect();
        // The fourth button is the pack that needs the upgrade.
        final PackButton kingwood = views(packs.viewPager, PackButton.class).get(3);

        kingwood.performClick();
        final Dialog upgrade = shadowOf(packs).getDialogById(12);
        assertTrue(upgrade.isShowing());
        // Declining closes dialog 12 and starts nothing; the second click shows the same dialog
        // object again.
        answer(upgrade, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(upgrade.isShowing());
        assertNull(shadowOf(packs).getNextStartedActivity());

        kingwood.performClick();
        answer(upgrade, DialogInterface.BUTTON_POSITIVE);
        final Intent store = shadowOf(packs).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        // Accepting opens the store with the upgrade extra set, but the upgrade itself is not
        // granted.
        assertTrue(store.getBooleanExtra("com.syletra.plunk.StoreActivity.EXTRA_UPGRADE", false));
        assertFalse(Globals.getGameState().isUpgraded());
    }
}
