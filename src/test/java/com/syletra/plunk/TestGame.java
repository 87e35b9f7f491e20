package com.syletra.plunk;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.IMarketBillingService;

import com.syletra.plunk.Screens.Splash.SplashActivity;
import com.syletra.plunk.Screens.Title.TitleActivity;
import com.syletra.plunk.Utilities.Globals;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the game as a player does, under Robolectric. */
public final class TestGame {
    private TestGame() {}

    /** Forgets what Globals holds from an earlier test, so that each test starts the game anew; the game is signed as on a device. */
    public static void reset() {
        // Robolectric's package info is mutable, so this single signature is what the game reads
        // as its own in every test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.syletra.plunk").signatures =
                new Signature[] { new Signature(new byte[] { 1 }) };
        try {
            // Final statics keep their values. Every other static is cleared: object fields become
            // null, a boolean whose name ends in "Enabled" becomes true, and any other boolean
            // becomes false.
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
        // This gives initialization 60 seconds, then fails instead of hanging the test run.
        final long deadline = System.currentTimeMillis() + 60000;
        while (!Globals.isInitialized()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Globals did not initialize");
            }
            // Idling runs the work that initialization posts to the main thread, and the short
            // sleep lets the background thread go on.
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
        // Awaiting first means the title opened after five seconds finds Globals ready, and does
        // not divert to the loading screen.
        awaitGlobals();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        final Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(TitleActivity.class, next).setup();
    }

    /** Makes the Play Store's billing service resolve and bind the stand-in, which answers unpaid; call before the game starts. */
    public static void installPlayStore() {
        final ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        // The intent must match the action and package the game binds with, or the lookup finds
        // nothing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), info);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name),
                new IInAppBillingService.Stub(RuntimeEnvironment.getApplication()));
    }

    /** Binds the Market's billing service to the stand-in, which answers unpaid, and returns the requests the game sends it; call before the game starts. */
    public static List<Bundle> installMarket() {
        final List<Bundle> requests = new ArrayList<Bundle>();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.MarketBillingService"),
                new IMarketBillingService.Stub(RuntimeEnvironment.getApplication()) {
                    // Each request is recorded before it is answered, in order. The list is
                    // returned live, so callers see every later request too.
                    @Override public synchronized Bundle sendBillingRequest(final Bundle request) {
                        requests.add(request);
                        return super.sendBillingRequest(request);
                    }
                });
        return requests;
    }

    /** The views of the given class under root, in layout order. */
    public static <T extends View> List<T> views(final View root, final Class<T> type) {
        // Depth-first, root before children, so "first" in find means first in this order.
        final List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The first view under root whose click listener is of the named class. */
    public static View find(final View root, final String listener) {
        for (View view : views(root, View.class)) {
            // Only the listener's simple name is compared, so same-named nested classes of
            // different outer classes match alike.
            if (view.hasOnClickListeners() && shadowOf(view).getOnClickListener().getClass().getSimpleName().equals(listener)) {
                return view;
            }
        }
        throw new AssertionError("nothing to click for " + listener);
    }

    /** Clicks the first view under root whose click listener is of the named class, and runs what the click posts. */
    public static void click(final View root, final String listener) {
        find(root, listener).performClick();
        // find alone does not idle; click also runs what the click posted.
        shadowOf(getMainLooper()).idle();
    }
}
