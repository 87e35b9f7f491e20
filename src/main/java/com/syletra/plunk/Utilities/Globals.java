/*
 * Holds the app's shared objects as static fields and hands them out through synchronized getters,
 * most of which build their object on first use through a private ensure method.
 * Globals.initialize either runs the callback at once, opens the loading screen, or starts a
 * GlobalsInitTask; that task's background step calls initializeAll to build everything eagerly,
 * and its completion calls markInitialized. The context must be set through setContext before
 * anything that reads it is built, such as billing, fonts and the tilt sensor. Level packs are
 * loaded once into an ordered map and a level index, then chained into one loop of levels.
 */
package com.syletra.plunk.Utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.SensorManager;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.WindowManager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.facebook.AppEventsLogger;
import com.syletra.plunk.PuzzleBox.ImpactSoundListener;
import com.syletra.plunk.Screens.Loading.LoadingActivity;
import com.syletra.plunk.a.TiltSensor;
import com.syletra.plunk.database.LevelDatabase;
import com.syletra.plunk.database.PlayerDatabase;
import com.syletra.plunk.drawable.AnimationIds;
import com.syletra.plunk.level.Level;
import com.syletra.plunk.theme.Theme;
import com.syletra.plunk.theme.TileSet;
import com.syletra.plunk.theme.packs.CamatilloTheme;
import com.syletra.plunk.theme.packs.KingwoodTheme;
import com.syletra.plunk.theme.packs.MahoganyTheme;
import com.syletra.plunk.theme.packs.PineTheme;
import com.syletra.plunk.theme.packs.RosewoodTheme;
import com.syletra.plunk.theme.packs.WalnutTheme;
import com.syletra.plunk.ads.AdvertisementBase;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Random;

public class Globals {
    private static TiltSensor tiltSensor = null;
    private static Context context = null;
    private static BillingManager billingManager = null;
    private static Billing billing = null;
    private static AppEventsLogger facebookLogger = null;
    private static FontLoader fontLoader = null;
    private static boolean initialized = false;
    /**
     * Maps each level id to its Level for every level of every loaded pack; ensurePacks fills it
     * alongside packsById.
     */
    private static SparseArray levelsById = null;
    private static LevelDatabase levelDatabase = null;
    private static ResumeListener resumeListener = null;
    private static boolean musicEnabled = true;
    private static PlayerDatabase gameState = null;
    /**
     * Maps each pack id to its TileSet in load order; that insertion order decides the order in
     * which linkLevels chains the levels.
     */
    private static LinkedHashMap packsById = null;
    private static Random random = null;
    private static AdvertisementBase config = null;
    private static boolean soundEffectsEnabled = true;
    private static SoundManager soundManager = null;
    private static byte[] scratch = null;
    private static World physicsWorld = null;



    /**
     * The task running the first initialization; null before it starts and again after
     * markInitialized.
     */
    private static GlobalsInitTask initTask = null;

    /**
     * Returns null for an id under which no pack was loaded, because the map lookup finds nothing.
     */
    public static synchronized TileSet getPack(int packId) {
        ensurePacks();
        return (TileSet)packsById.get(packId);
    }

    /**
     * Builds every global eagerly and is called from GlobalsInitTask's background step. It reads
     * the context field for billing, so setContext must run first. GdxNativesLoader.load must come
     * before ensurePhysics because the Box2D World is native code.
     */
    protected static void initializeAll(Activity activity) {
        if (scratch != null) {
            Log.e("globals_initialization", "Waste not, want not.");
        }

        // Log the hash of each signing certificate
        try {
            // A missing package or digest algorithm is ignored, so hash logging never stops the
            // rest of initialization.
            PackageInfo info = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {
                // Each certificate gets a fresh digest, and its SHA hash is logged in Base64 under
                // the KeyHash tag.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        }
        catch (PackageManager.NameNotFoundException e) {
        }
        catch (NoSuchAlgorithmException e) {
        }

        // Uses the app id from the config, so setConfig must already have been called.
        facebookLogger = AppEventsLogger.newLogger(activity, getConfig().appId);
        if (facebookLogger != null) {
            facebookLogger.logEvent("fb_mobile_activate_app");
        }

        AdvertisementBase config = getConfig();
        if (config != null && config.storeComponent == null) {

        }

        billingManager = new BillingManager(getConfig().billingProvider, context);
        billing = new Billing(context);

        GdxNativesLoader.load();

        // These are the same ensure methods the getters use, so later getter calls find these
        // objects already built.
        ensureRandom();
        ensureSoundManager();
        ensureFontLoader();
        ensureLevelDatabase();
        ensureGameState();
        ensurePacks();
        ensureTiltSensor();
        ensurePhysics();
    }

    /**
     * Takes one of four paths. If already initialized, it runs the callback now. If
     * showLoadingScreen is set, it opens LoadingActivity with a fade and neither keeps nor runs
     * the callback. If a task is running, it only hands that task the new callback. Otherwise it
     * starts a new task. Because this method and markInitialized share the class lock, a call
     * never sees the task cleared while the flag is still false.
     */
    public static synchronized void initialize(Activity activityContext,
                                               InitCallback callback,
                                               boolean showLoadingScreen) {
        Log.d("globals_initialization", "-> Globals.initialize()");

        if (initialized) {
            runCallback(callback);
        }
        else if (showLoadingScreen) {
            Intent intent = new Intent(activityContext, LoadingActivity.class);
            activityContext.startActivity(intent);

            activityContext.overridePendingTransition(AnimationIds.fade_in, AnimationIds.fade_out);
        }
        else if (initTask != null) {
            initTask.setCallback(callback);
        }
        else {
            // The task keeps the activity and the callback; markInitialized clears this field once
            // the task finishes.
            initTask = new GlobalsInitTask(activityContext, callback);
            initTask.execute();
        }
    }

    public static synchronized void setContext(Context newContext) {
        context = newContext;
    }

    protected static void runCallback(InitCallback callback) {
        if (callback != null) {
            callback.onInitComplete();
        }
    }

    public static void setResumeListener(ResumeListener listener) {
        resumeListener = listener;
    }

    public static synchronized void setConfig(AdvertisementBase newConfig) {
        // Meant to be set once; the assert only fires when Java assertions are enabled.
        assert config == null;
        config = newConfig;
    }

    /**
     * The resume listener is notified only when the value changes from disabled to enabled;
     * repeating the same value or disabling notifies nobody.
     */
    public static void setMusicEnabled(boolean inValue) {
        if (musicEnabled != inValue) {
            musicEnabled = inValue;

            if (musicEnabled && resumeListener != null) {
                resumeListener.onEnabled();
            }
        }
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Serves levels from the index that ensurePacks builds. An id missing from the index is loaded
     * from the level database, with the first pack in load order as its tile set. That level is
     * not added to the index, so every call for that id loads a new one.
     */
    public static synchronized Level getLevel(int levelId) {
        ensurePacks();

        Level toRet = (Level) levelsById.get(levelId);
        if (toRet == null) {
            toRet = getLevelDatabase().loadLevel(levelId,
                    (TileSet) packsById.values().iterator().next());
        }

        return toRet;


    }

    public static synchronized AdvertisementBase getConfig() {
        // With assertions off, this returns null when no config was set.
        assert config != null;
        return config;
    }

    public static void setSoundEffectsEnabled(boolean inValue) {
        if (soundEffectsEnabled != inValue) {
            soundEffectsEnabled = inValue;
        }
    }

    public static synchronized int getPackCount() {
        ensurePacks();
        return packsById.size();
    }

    public static synchronized Context getContext() {
        return context;
    }

    public static synchronized AppEventsLogger getFacebookLogger() {
        return facebookLogger;
    }

    public static synchronized Random getRandom() {
        ensureRandom();
        return random;
    }

    public static synchronized SoundManager getSoundManager() {
        ensureSoundManager();
        return soundManager;
    }

    public static synchronized FontLoader getFontLoader() {
        ensureFontLoader();
        return fontLoader;
    }

    public static synchronized LevelDatabase getLevelDatabase() {
        ensureLevelDatabase();
        return levelDatabase;
    }

    public static synchronized PlayerDatabase getGameState() {
        ensureGameState();
        return gameState;
    }

    public static synchronized TiltSensor getTiltSensor() {
        ensureTiltSensor();
        return tiltSensor;
    }

    public static synchronized BillingManager getBillingManager() {
        assert billingManager != null;
        return billingManager;
    }

    public static synchronized Billing getBilling() {
        return billing;
    }

    public static synchronized World getPhysicsWorld() {
        ensurePhysics();
        return physicsWorld;
    }

    public static boolean isMusicEnabled() {
        return musicEnabled;
    }

    public static boolean isSoundEffectsEnabled() {
        return soundEffectsEnabled;
    }

    /**
     * Clears the task before setting the flag, so later initialize calls take the
     * immediate-callback path and leave the finished task alone.
     */
    protected static synchronized void markInitialized() {
        initTask = null;
        initialized = true;
    }

    private static void ensureRandom() {
        if (random == null) {
            random = new Random();
        }
    }

    private static void ensureSoundManager() {
        if (soundManager == null) {
            soundManager = new SoundManager();
        }
    }

    private static void ensureFontLoader() {
        if (fontLoader == null) {
            // The result is discarded; this line throws if setContext has not run yet.
            Globals.getContext().getResources();
            fontLoader = new FontLoader();
        }
    }

    private static void ensureLevelDatabase() {
        if (levelDatabase == null) {
            levelDatabase = new LevelDatabase();
        }
    }

    private static void ensureGameState() {
        if (gameState == null) {
            gameState = new PlayerDatabase();
        }
    }

    /**
     * Loads every pack id reported by the level database and records each pack and each of its
     * levels, then links all levels into one loop.
     */
    private static void ensurePacks() {
        if (packsById != null) {
            return;
        }

        // Both maps are assigned before loading starts, so a call that re-enters ensurePacks
        // during loading returns early and sees them only partly filled.
        packsById = new LinkedHashMap();
        levelsById = new SparseArray();

        // Every loadPack call receives this same array of six themes.
        Theme[] themes = { new PineTheme(), new CamatilloTheme(), new RosewoodTheme(), new KingwoodTheme(), new MahoganyTheme(), new WalnutTheme() };
        int[] packIds = getLevelDatabase().getPackIds();

        for (int i = 0; i < packIds.length; ++i) {
            int packId = packIds[i];
            // Pack ids must be 0, 1, 2 and so on in order, matching their position in the returned
            // array.
            Assert.assertTrue(packId == i);

            TileSet levelPack = getLevelDatabase().loadPack(packId, themes);

            packsById.put(packId, levelPack);

            Level[] levels = levelPack.getTiles();
            for (int j = 0; j < levels.length; ++j) {
                Level level = levels[j];

                int levelId = level.getId();
                // If a later level has the same id, it overwrites the earlier entry in the index.
                levelsById.put(levelId, level);
            }
        }

        linkLevels();
    }

    /**
     * Needs the context to be set; passes the sensor service and the default display to the
     * sensor.
     */
    private static void ensureTiltSensor() {
        if (tiltSensor == null) {
            SensorManager sensorService =
                    (SensorManager)Globals.getContext().getSystemService(Context.SENSOR_SERVICE);

            WindowManager windowService =
                    (WindowManager)Globals.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowService.getDefaultDisplay();

            tiltSensor = new TiltSensor(sensorService, display);
        }
    }

    private static void ensurePhysics() {
        if (physicsWorld == null) {
            // Zero gravity, and sleeping is turned off, so Box2D keeps every body awake.
            Vector2 gravity = new Vector2(0, 0);
            boolean sleepBodies = false;

            physicsWorld = new World(gravity, sleepBodies);
            // Contact events from all bodies in this one shared world go to a single
            // ImpactSoundListener.
            physicsWorld.setContactListener(new ImpactSoundListener());
        }
    }

    // Chains all levels in pack order; the last one wraps back to the first
    private static void linkLevels() {
        // firstPack is the first pack in map order. prev carries the last level across pack
        // boundaries, so the last level of one pack links to the first level of the next.
        TileSet firstPack = null;
        Level prev = null;

        for(TileSet pack : (Collection<TileSet>)packsById.values()) {
            firstPack = (firstPack == null) ? pack : firstPack;
            Level[] nextLevels = pack.getTiles();

            for (int i = 0; i < nextLevels.length; ++i) {
                Level curr = nextLevels[i];
                if (prev != null) {
                    prev.setNext(curr);
                }

                prev = curr;
            }
        }

        // Needs at least one level in total. For example, packs A(a1, a2) and B(b1) give the chain
        // a1, a2, b1, and b1 wraps back to a1.
        prev.setNext(firstPack.getTiles()[0]);
    }
}
