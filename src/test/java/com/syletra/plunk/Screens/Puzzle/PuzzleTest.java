package com.syletra.plunk.Screens.Puzzle;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.syletra.plunk.PuzzleBox.Marble.Marble;
import com.syletra.plunk.TestGame;
import com.syletra.plunk.Screens.Title.TitleActivity;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.UiHelper;
import com.syletra.plunk.awards.Achievement;
import com.syletra.plunk.board.hole.Divot;
import com.syletra.plunk.drawable.SoundIds;
import com.syletra.plunk.drawable.StringIds;
import com.syletra.plunk.drawable.ViewIds;
import com.syletra.plunk.level.Level;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {
    /**
     * Kept so close can tear down the surface and lifecycle after each test.
     */
    private ActivityController<PuzzleActivity> puzzle;

    @Test
    public void tiltingTheMarbleIntoItsGoalWinsAndShowsTheResults() {
        final PuzzleActivity activity = play(1555);
        assertEquals("First Roll", text(activity, ViewIds.puzzle_tap_to_start_level_name));
        // The next level stays locked until this one is won.
        assertFalse(Globals.getLevel(1556).isUnlocked());

        tapToStart(activity);
        // In level 1555 this tilt rolls the marble into its goal.
        tilt(-5, 5);
        await(() -> activity.state == PuzzleState.RESULTS);

        final long time = activity.puzzleBox.getDuration();
        final View results = activity.findViewById(ViewIds.puzzle_results_view);
        assertEquals(View.VISIBLE, ((ResultsViewLayout) results).getResultsView().getVisibility());
        assertTrue(texts(results).contains(UiHelper.formatDuration(time, 100000L, false)));
        assertTrue(texts(results).contains("First Roll"));
        // A time of 5000 ms or less earns three stars, as the awards test below shows.
        assertTrue(time > 0 && time <= 5000);
        assertEquals(3, Globals.getLevel(1555).getStars());
        assertEquals(time, Globals.getLevel(1555).getBestTime());
        assertTrue(Globals.getLevel(1556).isUnlocked());
        assertTrue(played("marble_wall_tock_"));

        // The next level loads in the same activity.
        TestGame.click(results, "NextLevelClickListener");
        await(() -> activity.state == PuzzleState.TAP_TO_START && activity.puzzleBox.getLevel().getId() == 1556);
        assertEquals("Mind the Hole", text(activity, ViewIds.puzzle_tap_to_start_level_name));
    }

    @Test
    public void aMarbleInAHoleLosesTheLevelWhichThenReplays() {
        final PuzzleActivity activity = play(1556);
        tapToStart(activity);
        // In level 1556 this tilt rolls the marble into a hole.
        tilt(-3, 0);
        await(() -> activity.state == PuzzleState.LOSING);
        // -1 means no best time has been recorded.
        assertEquals(-1, Globals.getLevel(1556).getBestTime());
        assertTrue(played("marble_thunk_"));

        // A lost level returns to tap-to-start after a second of looper time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PuzzleState.TAP_TO_START, activity.state);
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.puzzle_tap_to_start_view).getVisibility());

        // The last reading holds until the next event, so the phone is levelled before starting
        // again.
        tilt(0, 0);
        tapToStart(activity);
        tilt(0, 5);
        await(() -> activity.state == PuzzleState.RESULTS);
        assertEquals(3, Globals.getLevel(1556).getStars());
    }

    @Test
    public void skippingALevelSpendsAKeyToUnlockTheNextOne() {
        final PuzzleActivity activity = play(1555);
        final int keys = Globals.getGameState().getNumKeys();
        // Each round starts the level and then backs out of it.
        for (int i = 0; i < 3; i++) {
            tapToStart(activity);
            activity.onBackPressed();
        }
        // After those three abandoned starts, tapping to start offers to skip the level for a key.
        TestGame.click(activity.findViewById(ViewIds.puzzle_tap_to_start_view), "TapToStartClickListener");
        shadowOf(getMainLooper()).idle();

        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming spends one key, unlocks 1556 and loads it.
        await(() -> activity.state == PuzzleState.TAP_TO_START && activity.puzzleBox.getLevel().getId() == 1556);
        assertEquals(keys - 1, Globals.getGameState().getNumKeys());
        assertTrue(Globals.getLevel(1556).isUnlocked());
    }

    @Test
    public void winningTheCellBlockLevelAndTheShortcutLevelAtGoldRecordsTheirAchievements() {
        // Level 22504 is won by tilting in three stages, each switched at a given play time.
        final PuzzleActivity activity = play(22504);
        tapToStart(activity);
        tilt(-5, 0);
        await(() -> activity.puzzleBox.getDuration() >= 1500);
        tilt(0, 5);
        await(() -> activity.puzzleBox.getDuration() >= 3500);
        tilt(0.5f, 0);
        await(() -> activity.state == PuzzleState.RESULTS);
        assertTrue(Globals.getGameState().hasAchievement(Achievement.COMPLETED_CELL_BLOCK_ONE));
        // This win must not record the shortcut achievement.
        assertFalse(Globals.getGameState().hasAchievement(Achievement.TOOK_SHORTCUT));

        tilt(0, 0);
        // The next level is loaded in the same activity, without going back to the title.
        activity.loadLevel(428);
        await(() -> activity.state == PuzzleState.TAP_TO_START && activity.puzzleBox.getLevel().getId() == 428);
        tapToStart(activity);
        tilt(0, 5);
        await(() -> activity.puzzleBox.getDuration() >= 1500);
        tilt(-1, 0);
        await(() -> activity.state == PuzzleState.RESULTS);
        assertEquals(3, Globals.getLevel(428).getStars());
        assertTrue(Globals.getGameState().hasAchievement(Achievement.TOOK_SHORTCUT));
    }

    @Test
    public void aLevelThatNeedsTheUpgradeAsksForItAndDoesNotStart() {
        // open, not play, is used because this level never reaches tap-to-start; no box is built.
        final PuzzleActivity activity = open(1565);
        final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(StringIds.DIALOG_UPGRADE_TO_CONTINUE_TITLE), shadowOf(dialog).getTitle().toString());
        assertNull(activity.puzzleBox);
        assertEquals(PuzzleState.UNINITIALIZED, activity.state);

        // Declining the upgrade plays level 1555 instead.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> activity.state == PuzzleState.TAP_TO_START);
        assertEquals(1555, activity.puzzleBox.getLevel().getId());
    }

    @Test
    public void awardsFollowTheLevelsTimesAndOnlyABetterTimeIsKept() {
        TestGame.start();
        final Level level = Globals.getLevel(1555);
        // A lost attempt records neither stars nor a time.
        level.recordResult(false, 1000, 60, 0);
        assertEquals(0, level.getStars());
        assertEquals(-1, level.getBestTime());

        // 10001 ms earns one star, 10000 earns two and 5000 earns three. recordResult returns true
        // only for a strictly better time, and a worse one keeps 5000 as the best.
        assertTrue(level.recordResult(true, 10001, 60, 0));
        assertEquals(1, level.getStars());
        assertTrue(level.recordResult(true, 10000, 60, 0));
        assertEquals(2, level.getStars());
        assertFalse(level.recordResult(true, 10000, 60, 0));
        assertTrue(level.recordResult(true, 5000, 60, 0));
        assertEquals(3, level.getStars());
        assertFalse(level.recordResult(true, 12000, 60, 0));
        assertEquals(3, level.getStars());
        assertEquals(5000, level.getBestTime());
    }

    @Test
    public void aPuzzleOpenedWithoutALevelOrWithAnUnknownOnePlaysTheFirstLevel() {
        TestGame.start();
        final Intent withoutLevel = new Intent(Globals.getContext(), PuzzleActivity.class);
        // 99999 is an id no level has.
        final Intent unknownLevel = new Intent(withoutLevel).putExtra("com.syletra.plunk.PuzzleActivity.EXTRA_LEVEL_TO_LOAD", 99999);
        for (Intent intent : new Intent[] { withoutLevel, unknownLevel }) {
            // The previous loop's activity is torn down first.
            close();
            puzzle = Robolectric.buildActivity(PuzzleActivity.class, intent).setup();
            await(() -> puzzle.get().state == PuzzleState.TAP_TO_START);
            assertEquals(1555, puzzle.get().puzzleBox.getLevel().getId());
        }
    }

    @Test
    public void aLevelSentToTheTapToStartScreenIsLoadedWhenItResumes() {
        final PuzzleActivity activity = play(1555);
        // A level sent while paused is loaded only when the activity resumes.
        puzzle.pause().newIntent(new Intent(activity, PuzzleActivity.class).putExtra("com.syletra.plunk.PuzzleActivity.EXTRA_LEVEL_TO_LOAD", 1556)).resume();
        await(() -> activity.state == PuzzleState.TAP_TO_START && activity.puzzleBox.getLevel().getId() == 1556);
    }

    @Test
    public void aGoalPullsAMarbleNearItsCentreHarderThanOneGrazingItsRim() {
        TestGame.start();
        final Marble marble = new Marble(Globals.getPhysicsWorld(), 100, 100, Globals.getLevel(1555).getTileSet().getTheme());
        final Divot goal = new Divot(Globals.getPhysicsWorld(), 100, 100);
        // The phone lies flat, so any pull on the marble comes from the goal alone.
        final Vector3 flat = new Vector3(0, 0, 9.8f);
        // The marble is 5 units from the goal's centre here, and 16 units further on.
        marble.posX = 105;
        goal.applyForce(marble, flat);
        final float nearCentre = ((Vector2) ReflectionHelpers.getField(goal, "force")).len();
        marble.posX = 116;
        goal.applyForce(marble, flat);
        assertTrue(nearCentre > ((Vector2) ReflectionHelpers.getField(goal, "force")).len());
        // The marble is removed from the shared physics world so later tests do not see it.
        marble.release();
    }

    @After
    public void close() {
        if (puzzle != null) {
            final ShadowSurfaceView.FakeSurfaceHolder holder = surface(puzzle.get());
            // The callbacks are copied in case one unregisters itself during the loop.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                // The surface is destroyed before the lifecycle winds down, as Android does when
                // the screen goes.
                callback.surfaceDestroyed(holder);
            }
            puzzle.pause().stop().destroy();
        }
    }

    /** Starts the game, makes the level the last one played and presses the title's play button. */
    private PuzzleActivity open(final int levelId) {
        final TitleActivity title = TestGame.start().get();
        // The title's play button opens the last level started.
        Globals.getGameState().setLastLevelStarted(levelId);
        for (View view : title.findViewById(android.R.id.content).getTouchables()) {
            // The button is found by its listener's class name.
            if (view.hasOnClickListeners() && shadowOf(view).getOnClickListener().getClass().getSimpleName().equals("PuzzleClickListener")) {
                view.performClick();
            }
        }
        final Intent intent = shadowOf(title).getNextStartedActivity();
        puzzle = Robolectric.buildActivity(PuzzleActivity.class, intent).setup();
        return puzzle.get();
    }

    /** Opens the level and waits for its tap-to-start screen; the box's surface is created as Android does when it shows. */
    private PuzzleActivity play(final int levelId) {
        final PuzzleActivity activity = open(levelId);
        await(() -> activity.state == PuzzleState.TAP_TO_START);
        final ShadowSurfaceView.FakeSurfaceHolder holder = surface(activity);
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            // Robolectric never creates the surface itself, so the box's callbacks are told here
            // as Android would.
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    private static ShadowSurfaceView.FakeSurfaceHolder surface(final PuzzleActivity activity) {
        return ((ShadowSurfaceView) Shadow.extract(activity.findViewById(ViewIds.puzzle_puzzle_box))).getFakeSurfaceHolder();
    }

    private static void tapToStart(final PuzzleActivity activity) {
        activity.findViewById(ViewIds.puzzle_tap_to_start_view).performClick();
        shadowOf(getMainLooper()).idle();
        // Every tap must put the screen into play.
        assertEquals(PuzzleState.PLAYING_LEVEL, activity.state);
    }

    /** Holds the phone tilted: the accelerometer reads (x, y) across the screen, in m/s². */
    private static void tilt(final float x, final float y) {
        final SensorManager sensors = (SensorManager) Globals.getContext().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { x, y, 9.8f }).build());
    }

    /** Lets the physics run in real time, handing its messages to the screen, until the condition holds. */
    private static void await(final BooleanSupplier condition) {
        // The physics runs in real time, so the screen is polled for up to 30 seconds.
        final long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Delivers the messages the physics posted to the main looper.
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test.
                throw new AssertionError(e);
            }
        }
    }

    /** Whether the game's sound pool played one of the sounds whose names start so. */
    private static boolean played(final String sound) {
        final ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(Globals.getSoundManager(), "soundPool"));
        // Any SoundIds field whose name starts with the prefix counts.
        for (Field field : SoundIds.class.getFields()) {
            if (field.getName().startsWith(sound) && sounds.wasResourcePlayed((Integer) ReflectionHelpers.getStaticField(field))) {
                return true;
            }
        }
        return false;
    }

    private static String text(final PuzzleActivity activity, final int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> texts(final View view) {
        final List<String> result = new ArrayList<>();
        for (TextView text : TestGame.views(view, TextView.class)) {
            result.add(text.getText().toString());
        }
        return result;
    }
}
