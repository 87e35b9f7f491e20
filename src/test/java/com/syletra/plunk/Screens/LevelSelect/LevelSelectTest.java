/*
 * Robolectric tests of the level select screen, reached as a player reaches it: the game starts,
 * the pack select screen opens, and a pack button's click yields the intent that builds
 * LevelSelectActivity. Buttons and texts are found by walking the content view with
 * TestGame.views, and the puzzle a click starts is read from the next started intent. The tests
 * cover an open level, spending a key on a padlocked level, a level that needs the upgrade, and
 * having no keys.
 */
package com.syletra.plunk.Screens.LevelSelect;

import static com.syletra.plunk.Screens.PackSelect.PackSelectTest.answer;
import static com.syletra.plunk.TestGame.click;
import static com.syletra.plunk.TestGame.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.syletra.plunk.Screens.PackSelect.PackButton;
import com.syletra.plunk.Screens.PackSelect.PackSelectActivity;
import com.syletra.plunk.Screens.PackSelect.PackSelectTest;
import com.syletra.plunk.Screens.Puzzle.PuzzleActivity;
import com.syletra.plunk.Screens.Store.StoreActivity;
import com.syletra.plunk.Utilities.Globals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {
    /** Starts the game and opens the pack at this position from the pack select screen. */
    private static ActivityController<LevelSelectActivity> openPack(final int position) {
        // position indexes the pack buttons in view order; the intent from the click carries the
        // pack id that onResume reads.
        final PackSelectActivity packs = PackSelectTest.openPackSelect();
        views(packs.findViewById(android.R.id.content), PackButton.class).get(position).performClick();
        return Robolectric.buildActivity(LevelSelectActivity.class, shadowOf(packs).getNextStartedActivity()).setup();
    }

    private static List<LevelSelectButton> levels(final Activity screen) {
        return views(screen.findViewById(android.R.id.content), LevelSelectButton.class);
    }

    private static String keysShown(final Activity screen) {
        final List<TextView> texts = views(screen.findViewById(android.R.id.content), TextView.class);
        // Relies on the key count being the last TextView in the screen's view tree.
        return texts.get(texts.size() - 1).getText().toString();
    }

    /** The level the screen started PuzzleActivity with, or null if it started nothing. */
    private static Integer startedLevel(final Activity screen) {
        // Each call takes the next started intent off the queue, so a later call sees only intents
        // started after the earlier one.
        final Intent next = shadowOf(screen).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        assertEquals(PuzzleActivity.class.getName(), next.getComponent().getClassName());
        return next.getIntExtra("com.syletra.plunk.PuzzleActivity.EXTRA_LEVEL_TO_LOAD", -1);
    }

    @Test
    public void anUnlockedLevelStartsItsPuzzle() {
        final LevelSelectActivity screen = openPack(0).get();
        // The pack at position 0 has four levels in the test data, the first being level 1555.
        assertEquals(4, levels(screen).size());

        levels(screen).get(0).performClick();
        assertEquals(Integer.valueOf(1555), startedLevel(screen));
    }

    @Test
    public void aPadlockedLevelCostsOneKeyAndALevelThatNeedsTheUpgradeNone() {
        final ActivityController<LevelSelectActivity> controller = openPack(2);
        final LevelSelectActivity screen = controller.get();
        // The test data starts the player with two keys.
        assertEquals("2", keysShown(screen));

        levels(screen).get(2).performClick();
        // The third button starts level 1565 at once, with no unlock dialog and no key spent,
        // though StoreTest shows that level is unavailable before the upgrade.
        assertEquals(Integer.valueOf(1565), startedLevel(screen));
        assertNull(shadowOf(screen).getDialogById(11));

        levels(screen).get(0).performClick();
        // The first button is padlocked, so its click starts nothing and opens dialog 11.
        assertNull(startedLevel(screen));
        answer(shadowOf(screen).getDialogById(11), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, Globals.getGameState().getNumKeys());
        // Only the clicked level is unlocked; 1564 stays padlocked.
        assertTrue(Globals.getLevel(1563).isUnlocked());
        assertFalse(Globals.getLevel(1564).isUnlocked());
        assertEquals(Integer.valueOf(1563), startedLevel(screen));

        // Pausing and resuming rebuilds the view, so the shown count drops from 2 to 1; clicking
        // the now unlocked level again starts it without spending a key.
        controller.pause().resume();
        assertEquals("1", keysShown(screen));
        levels(screen).get(0).performClick();
        assertEquals(Integer.valueOf(1563), startedLevel(screen));
        assertEquals(1, Globals.getGameState().getNumKeys());
    }

    @Test
    public void withoutKeysTheStoreIsOfferedAndNothingIsUnlocked() {
        final LevelSelectActivity screen = openPack(0).get();
        // Set after the screen is built, so the click chooses dialog 2 rather than 11.
        Globals.getGameState().setNumKeys(0);

        levels(screen).get(1).performClick();
        answer(shadowOf(screen).getDialogById(2), DialogInterface.BUTTON_POSITIVE);
        // Confirming dialog 2 leads to dialog 7, the store-not-available dialog, because this test
        // installs no store.
        assertTrue(shadowOf(screen).getDialogById(7).isShowing());
        assertNull(shadowOf(screen).getDialogById(11));
        assertFalse(Globals.getLevel(1556).isUnlocked());
        assertNull(startedLevel(screen));

        // The key count's own listener opens the store screen directly.
        click(screen.findViewById(android.R.id.content), "KeyClickListener");
        assertEquals(StoreActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
