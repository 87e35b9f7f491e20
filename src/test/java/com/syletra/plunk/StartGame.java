/*
 * Drives the game from its splash activity to its title activity under Robolectric and prints each
 * screen's view tree to standard output. start first clears earlier Globals state through
 * TestGame.reset and builds the splash. It then waits for Globals to finish loading in the
 * background, and only after that reads the pack count, level 1555's name and the key count. The
 * title activity is built from the intent the splash started, and show and print walk each view
 * tree depth-first, one line per view.
 */
package com.syletra.plunk;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syletra.plunk.Screens.Splash.SplashActivity;
import com.syletra.plunk.Screens.Title.TitleActivity;
import com.syletra.plunk.Utilities.Globals;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: launches the game under Robolectric and prints what each screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() {
        TestGame.reset();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show("Splash screen", splash);

        TestGame.awaitGlobals();
        System.out.println("Game loaded: " + Globals.getPackCount() + " packs, first level \"" + Globals.getLevel(1555).getName()
                + "\", " + Globals.getGameState().getNumKeys() + " keys");

        // Moves the main looper's clock five seconds ahead and runs what the splash posted for
        // that span, so that the intent it started can be taken on the next line.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        final TitleActivity title = Robolectric.buildActivity(TitleActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        show("Title screen", title);
    }

    private static void show(final String screen, final Activity activity) {
        System.out.println("== " + screen + " (" + activity.getClass().getSimpleName() + ")");
        print(activity.findViewById(android.R.id.content), "  ");
    }

    private static void print(final View view, final String indent) {
        final StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // Views with no id skip this, since the entry-name lookup needs a real resource id.
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.hasOnClickListeners()) {
            line.append(" -> ").append(shadowOf(view).getOnClickListener().getClass().getSimpleName());
        }
        if (view.getVisibility() != View.VISIBLE) {
            // Anything not VISIBLE and not GONE is INVISIBLE.
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            // Children print in index order, each two spaces deeper than its parent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
