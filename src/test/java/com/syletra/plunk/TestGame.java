package com.syletra.plunk;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;

import com.syletra.plunk.Screens.Splash.SplashActivity;
import com.syletra.plunk.Screens.Title.TitleActivity;
import com.syletra.plunk.Utilities.Globals;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the game as a player does, under Robolectric. */
public final class TestGame {
    private TestGame() {}

    /** Forgets what Globals holds from an earlier test, so that each test starts the game anew; the game is signed as on a device. */
    public static void reset() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.syletra.plunk").signatures =
                new Signature[] { new Signature(new byte[] { 1 }) };
        try {
            for (Field field : Globals.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == boolean.class ? (Object) field.getName().endsWith("Enabled") : null);
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until Globals has initialized in the background. */
    public static void awaitGlobals() {
        final long deadline = System.currentTimeMillis() + 60000;
        while (!Globals.isInitialized()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Globals did not initialize");
            }
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Launches the splash screen and follows the game to the title screen it opens after five seconds. */
    public static ActivityController<TitleActivity> start() {
        reset();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        awaitGlobals();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        final Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(TitleActivity.class, next).setup();
    }
}
