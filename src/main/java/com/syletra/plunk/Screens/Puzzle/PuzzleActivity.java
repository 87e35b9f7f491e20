/*
 * Runs the puzzle screen as a state machine over PuzzleState. On its first real pass, onResume
 * builds the views and loads the level named by the launch intent; loadLevel swaps in a new
 * PuzzleBoxGame behind a loading overlay, and onLevelLoaded moves on to the tap-to-start overlay.
 * startPlaying starts the physics, and onLevelWon or onMarbleLost record the attempt, then lead
 * either to the results overlay or back to tap-to-start. The state field, pendingLevel and the
 * shared puzzleBox decide what each lifecycle callback does, and onLevelLoaded, hideResults and
 * endPlayingLevel assert the state left by the step before. Dialogs are built by numeric id in
 * onCreateDialog, and ads are rationed through exitAdShown and the load and tap-to-start counters.
 */
package com.syletra.plunk.Screens.Puzzle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syletra.plunk.Advertisements.AdPlacement;
import com.syletra.plunk.Advertisements.AdSlider;
import com.syletra.plunk.PuzzleBox.PuzzleBoxGame;
import com.syletra.plunk.PuzzleBox.PuzzleBoxSurfaceView;
import com.syletra.plunk.Screens.PackSelect.PackSelectActivity;
import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.Utilities.BitmapLoader;
import com.syletra.plunk.Utilities.Difficulty;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.ImageAsset;
import com.syletra.plunk.Utilities.Settings;
import com.syletra.plunk.Utilities.SoundManager;
import com.syletra.plunk.dialogs.FreeKeyAwardedDialog;
import com.syletra.plunk.dialogs.NeedMoreKeysDialog;
import com.syletra.plunk.dialogs.RatingThanksDialog;
import com.syletra.plunk.dialogs.StoreNotAvailableDialog;
import com.syletra.plunk.dialogs.UnlockLevelDialog;
import com.syletra.plunk.level.Level;
import com.syletra.plunk.menu.MusicSoundMenu;
import com.syletra.plunk.reporting.ErrorReporter;
import com.syletra.plunk.reporting.StatusReporter;
import com.syletra.plunk.drawable.DrawableIds;
import com.syletra.plunk.drawable.LayoutIds;
import com.syletra.plunk.drawable.StringIds;
import com.syletra.plunk.drawable.ViewIds;
import com.syletra.plunk.theme.TileSet;

public class PuzzleActivity extends Activity {
    /**
     * Passed to Vibrator.vibrate with repeat -1, so it waits 50 ms, vibrates for 40 ms and plays
     * once.
     */
    private static final long[] vibrationPattern = {50, 40};

    private AdSlider adSlider = null;
    private FrameLayout darkeningScreen = null;
    /**
     * Length of the tilt vector read when play starts; it is stored with every recorded result,
     * won or lost.
     */
    private float launchSpeed = 0;
    /**
     * Counts the levels finished loading in this activity; from the second load on, onLevelLoaded
     * shows a post-level ad.
     */
    private int levelLoadCount = 0;
    /**
     * When true, onNextLevelRequested loads the next level without checking whether it is unlocked
     * or asking for a key.
     */
    private boolean noKeyPrompt = false;
    /**
     * Id of a level still waiting to be loaded, or -1 for none. It is set from the intent or when
     * a locked level is requested, and cleared once loadLevel creates a game.
     */
    private int pendingLevel = -1;
    /**
     * Counts tap-to-start showings since the last level load; showTapToStart uses it to decide
     * when to refresh or stop the ad slider.
     */
    private int tapToStartCount = 0;
    private MusicSoundMenu menuHelper = null;
    /**
     * Star count of the current level read before a win is recorded; onLevelWon compares it with
     * the count after recording, and the results view shows it.
     */
    private int lastScore = 0;
    /**
     * Package-visible, and replaced on each successful loadLevel; the old game is released first.
     */
    PuzzleBoxGame puzzleBox = null;
    private PuzzleHandler screenEffects = null;
    private PuzzleResultsView resultsView = null;
    /**
     * Current phase of the screen; the lifecycle callbacks and event handlers branch on it.
     */
    PuzzleState state = PuzzleState.UNINITIALIZED;
    private TapToStartView tapToStartView = null;
    /**
     * Set when an ad is shown and cleared at the end of each later onResume, so onPause shows the
     * exit ad only if no other ad appeared since then.
     */
    private boolean exitAdShown = false;

    /**
     * Shows the loading overlay first, then either replaces puzzleBox with a new game for levelId
     * and sets LOADING_LEVEL, which onLevelLoaded expects, or keeps the id in pendingLevel and
     * prompts the player. If Globals.getLevel returns null for the id, the level at
     * Settings.FIRST_LEVEL_ID is used instead.
     */
    void loadLevel(int levelId) {
        // Regardless of the level to load, let's show the loading screen immediately.
        showLoadingScreen();

        // If the player should be prompted about rating the game and hasn't been yet, do it now.
        if (Globals.getGameState().isRatingAccepted() && !Globals.getGameState().isRatingAwarded()) {
            // A free key and the thanks dialog (id 9) are given only when config.enabled is false.
            // The awarded flag is set either way, so this block is skipped on later loads.
            if (!Globals.getConfig().enabled) {
                showDialog(9);
                Globals.getGameState().setNumKeys(Globals.getGameState().getNumKeys() + 1);
            }
            Globals.getGameState().setRatingAwarded(true);
            StatusReporter.reportStatus("rated_game");
            Globals.getConfig().achievementTracker.checkRated(this);
        }

        Level levelToLoad = Globals.getLevel(levelId);
        if (levelToLoad == null) {
            Log.w("puzzle_activity", "Failed to find level #" + levelId);
            levelToLoad = Globals.getLevel(Settings.FIRST_LEVEL_ID);
            levelId = levelToLoad.getId();
        }
        if (levelToLoad.isAvailable()) {
            // OK, the level's loaded.  Let's put it into the puzzle box now.
            if (levelId == -1) {
                throw new RuntimeException("Attempting to load null level.");
            }
            // The old game is paused and then released before the new one is created on the same
            // surface view and layout.
            if (puzzleBox != null) {
                puzzleBox.pause();
            }
            PuzzleBoxSurfaceView boxView = (PuzzleBoxSurfaceView) findViewById(ViewIds.puzzle_puzzle_box);
            Assert.assertTrue(boxView != null);
            RelativeLayout screenLayout = (RelativeLayout) findViewById(ViewIds.puzzle_screen_layout);
            Assert.assertTrue(screenLayout != null);
            if(puzzleBox != null) {
                puzzleBox.release();
                puzzleBox = null;
            }
            puzzleBox = new PuzzleBoxGame(levelId, boxView, screenLayout, screenEffects);
            // onLevelLoaded asserts this state, and onWindowFocusChanged re-shows the loading
            // overlay while it holds.
            state = PuzzleState.LOADING_LEVEL;
            pendingLevel = -1;
        } else {
            // If the level isn't ready, then we're probably here because the player needs a key
            // to play it.  But there may be other reasons.
            pendingLevel = levelId;
            // pendingLevel keeps the locked id, so onResume reloads it later from RESULTS,
            // TAP_TO_START or RATING_OR_UPGRADING_GAME. Availability codes 0, 2 and 3 open dialog
            // 13, the upgrade prompt; any other code only logs a warning.
            switch(levelToLoad.getAvailability()) {
                case 0:
                case 2:
                case 3:
                    showDialog(13);
                    break;
                default:
                    Log.w("puzzle_activity", "Unexpected level availability.");
                    break;
            }
        }
    }

    /**
     * Only records the requested id, defaulting to -1 when the extra is absent; loading happens
     * later in onResume.
     */
    private void loadLevelFromIntent(Intent intent) {
        pendingLevel = intent.getIntExtra("com.syletra.plunk.PuzzleActivity.EXTRA_LEVEL_TO_LOAD", -1);
    }

    /**
     * Maps difficulty codes 0 to 3 onto EASY through BRUTAL and plays that music, passing fading
     * through. Any other code, or a missing game, plays nothing.
     */
    void playLevelMusic(boolean fading) {
        if (puzzleBox != null) {
            // A readout of the puzzle's difficulty.
            Difficulty currentDifficulty = null;
            switch (puzzleBox.getLevel().getDifficulty()) {
                case (0):
                    currentDifficulty = Difficulty.EASY;
                    break;
                case (1):
                    currentDifficulty = Difficulty.MEDIUM;
                    break;
                case (2):
                    currentDifficulty = Difficulty.HARD;
                    break;
                case (3):
                    currentDifficulty = Difficulty.BRUTAL;
                    break;
                default:
                    break;
            }
            if (currentDifficulty != null) {
                Globals.getSoundManager().playMusic(currentDifficulty, fading);
            }
        }
    }

    /**
     * Asserts that a game, its level and a next level all exist before returning the next level's
     * id.
     */
    private int getNextLevelId() {
        Assert.assertTrue(puzzleBox != null);
        Level level = puzzleBox.getLevel();
        Assert.assertTrue(level != null);
        Level nextLevel = level.getNextLevel();
        Assert.assertTrue(nextLevel != null);
        return nextLevel.getId();
    }

    /**
     * Each overlay that is shown or hidden over the game is also handed to
     * puzzleBox.makeTransparent, as here.
     */
    private void showDarkening() {
        if (darkeningScreen != null) {
            darkeningScreen.setVisibility(View.VISIBLE);
            if (puzzleBox != null) {
                puzzleBox.makeTransparent(darkeningScreen);
            }
        }
    }

    private void hideDarkening() {
        if (darkeningScreen != null) {
            darkeningScreen.setVisibility(View.INVISIBLE);
        }
    }

    private void stopAdSlider() {
        if (adSlider != null) {
            adSlider.stop();
        }
    }

    private void showLoadingScreen() {
        showDarkening();
        TextView loadingMessage = (TextView) findViewById(ViewIds.puzzle_loading_message);
        loadingMessage.setVisibility(View.VISIBLE);
        if (puzzleBox != null) {
            puzzleBox.makeTransparent(loadingMessage);
        }
        ImageView marbleView = (ImageView) findViewById(ViewIds.loading_spinning_marble);
        marbleView.setBackgroundResource(DrawableIds.loading_spinning_marble);
        AnimationDrawable marbleAnimation = (AnimationDrawable) marbleView.getBackground();
        // Stopping first makes start begin again from the first frame even when the animation is
        // already running.
        marbleAnimation.stop();
        marbleAnimation.start();
        marbleView.setVisibility(View.VISIBLE);
        if (puzzleBox != null) {
            puzzleBox.makeTransparent(marbleView);
        }
    }

    /**
     * Does nothing without a game. Otherwise it stops and resets the physics so the marble starts
     * over, shows the overlay with the level name, records the level as last started and sets
     * TAP_TO_START. After a load the ad slider is refreshed on showings 0 to 2; on showing 3 it is
     * stopped and the overlay button becomes visible; later showings leave both alone.
     */
    private void showTapToStart() {
        if (puzzleBox != null) {
            playLevelMusic(false);
            puzzleBox.stopPhysics();
            puzzleBox.resetPhysics();
            if (tapToStartView != null && puzzleBox != null) {
                Level level = puzzleBox.getLevel();
                String levelName = level == null ? "" : level.getName();
                tapToStartView.showWithLevelName(levelName);
            }
            // Refresh the ad slider for the first few showings, then stop it.
            if (tapToStartCount < 3) {
                if (adSlider != null) {
                    adSlider.refresh();
                }
            } else if (tapToStartCount == 3) {
                stopAdSlider();
                if (tapToStartView != null) {
                    tapToStartView.setButtonVisibility(View.VISIBLE);
                }
            }
            tapToStartCount = tapToStartCount + 1;
            puzzleBox.makeTransparent(tapToStartView);
            Globals.getGameState().setLastLevelStarted(puzzleBox.getLevel().getId());
            // Requests a collection while the physics is stopped and the game is idle.
            System.gc();
            state = PuzzleState.TAP_TO_START;
        }
    }

    /**
     * Acts only in TAP_TO_START, and in that state it requires puzzleBox to be non-null.
     */
    private void resumeTapToStart() {
        if (state == PuzzleState.TAP_TO_START) {
            if (tapToStartView != null) {
                tapToStartView.hide();
            }
            puzzleBox.makeTransparent(tapToStartView);
        }
    }

    /**
     * Sets the ad slider to mode -1 and asserts that play was in progress; the caller then sets
     * the next state.
     */
    private void endPlayingLevel() {
        if (adSlider != null) {
            adSlider.setMode(-1);
        }
        Assert.assertTrue(state == PuzzleState.PLAYING_LEVEL);
    }

    private void checkWinning() {
        Assert.assertTrue(state == PuzzleState.WINNING);
    }

    /**
     * Shows the previous star count, the level and its duration, and shows ad slot 9 plus a
     * Results ad only when a slider exists. The leaderboard and achievement calls need puzzleBox
     * to be non-null. The method ends in RESULTS.
     */
    private void showResults() {
        if (resultsView != null && puzzleBox != null) {
            Level level = puzzleBox.getLevel();
            long millis = puzzleBox.getDuration();
            resultsView.showResult(level, millis, lastScore);
            puzzleBox.makeTransparent(resultsView);
        }
        if (adSlider != null) {
            adSlider.showSlot(9);
            Globals.getConfig().adManager.show(AdPlacement.Results, this);
        }
        showDarkening();
        Globals.getConfig().leaderboards.updateLeaderboards(this, puzzleBox.getLevel());
        Globals.getConfig().achievementTracker.checkLevelCompletion(this, puzzleBox);
        state = PuzzleState.RESULTS;
    }

    /**
     * Undoes showResults and asserts RESULTS but leaves the state unchanged, so the caller's next
     * step (loadLevel or showTapToStart) sets it.
     */
    private void hideResults() {
        Assert.assertTrue(state == PuzzleState.RESULTS);
        stopAdSlider();
        hideDarkening();
        if (resultsView != null) {
            resultsView.hide();
        }
        if (puzzleBox != null) {
            puzzleBox.makeTransparent(resultsView);
        }
    }

    /**
     * Runs once a new game is ready. It shows the puzzle view and its shadows, restarts the ad
     * slider, removes the loading overlay, may show a post-level ad, and then hands off to
     * showTapToStart.
     */
    protected final void onLevelLoaded() {
        Assert.assertTrue(state == PuzzleState.LOADING_LEVEL);

        PuzzleBoxSurfaceView boxView = (PuzzleBoxSurfaceView) findViewById(ViewIds.puzzle_puzzle_box);
        if (boxView != null) {
            boxView.requestLayout();
        }

        boxView = (PuzzleBoxSurfaceView) findViewById(ViewIds.puzzle_puzzle_box);
        Assert.assertTrue(boxView != null);
        FrameLayout shadowBottom = (FrameLayout) findViewById(ViewIds.puzzle_puzzle_box_shadow_bottom);
        Assert.assertTrue(shadowBottom != null);
        FrameLayout shadowRight = (FrameLayout) findViewById(ViewIds.puzzle_puzzle_box_shadow_right);
        Assert.assertTrue(shadowRight != null);
        // When the view is already visible, as after an earlier load, the game must be resumed
        // explicitly; otherwise making the view visible is the only step taken.
        if (boxView.getVisibility() == View.VISIBLE) {
            if (puzzleBox != null) {
                puzzleBox.resume();
            }
        } else {
            boxView.setVisibility(View.VISIBLE);
        }
        shadowBottom.setVisibility(View.VISIBLE);
        shadowRight.setVisibility(View.VISIBLE);

        // Re-start the ad process.
        if (adSlider != null) {
            adSlider.start();
        }

        // Get the loading screen out of the way now.
        tapToStartCount = 0;
        // Because the count is reset, showTapToStart below refreshes the slider again and keeps
        // the button hidden until showing 3.
        if (tapToStartView != null) {
            tapToStartView.setButtonVisibility(View.INVISIBLE);
        }
        hideDarkening();
        TextView loadingMessage = (TextView) findViewById(ViewIds.puzzle_loading_message);
        loadingMessage.setVisibility(View.INVISIBLE);
        if (puzzleBox != null) {
            puzzleBox.makeTransparent(loadingMessage);
        }
        ImageView marbleView = (ImageView) findViewById(ViewIds.loading_spinning_marble);
        marbleView.setBackgroundResource(DrawableIds.loading_spinning_marble);
        AnimationDrawable marbleAnimation = (AnimationDrawable) marbleView.getBackground();
        marbleAnimation.stop();
        marbleView.setVisibility(View.INVISIBLE);
        if (puzzleBox != null) {
            puzzleBox.makeTransparent(marbleView);
        }

        // Show an advertisement if this is the second or later level to be loaded.
        if (levelLoadCount > 0) {
            // Marking the ad as shown keeps onPause from showing an exit ad right after this one.
            exitAdShown = true;
            Globals.getConfig().adManager.show(AdPlacement.PostLevel, this);
        }
        
        // Show the tap-to-start screen.
        showTapToStart();
        // Incremented after the check, so the first load sees 0 and gets no post-level ad.
        levelLoadCount = levelLoadCount + 1;
    }

    /**
     * The launch speed is the length of the tilt vector: for example, tilts of 3 and 4 give sqrt(9
     * + 16) = 5. The ad slider mode comes from the game's height offset. The method then starts
     * the physics and sets PLAYING_LEVEL.
     */
    protected final void startPlaying() {
        resumeTapToStart();
        // Note the launch speed when the level starts.
        float xTilt = Globals.getTiltSensor().getTiltX();
        float yTilt = Globals.getTiltSensor().getTiltY();
        launchSpeed = (float) Math.sqrt(xTilt * xTilt + yTilt * yTilt);
        if (puzzleBox != null) {
            int currentMode = puzzleBox.getHeightOffset();
            if (adSlider != null) {
                adSlider.setMode(currentMode);
            }
        }
        // Requires a game here even though the mode step above checks for null.
        puzzleBox.startPhysics();
        state = PuzzleState.PLAYING_LEVEL;
    }

    /**
     * Loads the next level directly if it is unlocked or noKeyPrompt is set. Otherwise it shows
     * dialog 11, the key-spending unlock dialog, when any keys remain, or dialog 2,
     * NeedMoreKeysDialog, when none do. It requires the current level to have a next level.
     */
    protected final void onNextLevelRequested() {
        int keys = Globals.getGameState().getNumKeys();
        if (puzzleBox.getLevel().getNextLevel().isUnlocked() || noKeyPrompt) {
            loadNextLevel();
        } else if (keys > 0) {
            // Offer to spend a key on the next level.
            showDialog(11);
        } else {
            // No keys left.
            showDialog(2);
        }
    }

    /**
     * Acts only in PLAYING_LEVEL, so a second win report for the same attempt is ignored.
     */
    protected final void onLevelWon() {
        if (state == PuzzleState.PLAYING_LEVEL) {
            endPlayingLevel();
            // Read before recordResult so the star count after recording can be compared with it
            // below.
            lastScore = puzzleBox.getLevel().getStars();
            long millis = puzzleBox.getDuration();
            float frameRate = puzzleBox.getFrameRate();
            puzzleBox.getLevel().recordResult(true, millis, frameRate, launchSpeed);
            if (Globals.isInitialized() && Globals.isSoundEffectsEnabled()) {
                // Let 'em know they've won.
                Globals.getSoundManager().playApplause(0.2f);
            }
            // Unlock the next level.
            Assert.assertTrue(puzzleBox != null);
            Level currentLevel = puzzleBox.getLevel();
            Assert.assertTrue(currentLevel != null);
            Level nextLevel = currentLevel.getNextLevel();
            if (nextLevel != null) {
                // The following level is unlocked by any win, whatever the star count.
                nextLevel.setUnlocked(true);
            }
            // If they've earned a free key, grant it!
            currentLevel = puzzleBox.getLevel();
            int score = currentLevel.getStars();
            TileSet tileSet = currentLevel.getTileSet();
            // A key is granted only when the star count rose and the tile set is all solved. For
            // example, 1 star before and 3 after with every level solved shows dialog 0 and adds
            // one key.
            if (score > lastScore && tileSet.isAllSolved()) {
                showDialog(0);
                int currentKeys = Globals.getGameState().getNumKeys();
                Globals.getGameState().setNumKeys(currentKeys + 1);
                StatusReporter.reportStatus("awarded_free_key");
            }
            // WINNING is set and asserted at once, and showResults then moves the state on to
            // RESULTS.
            state = PuzzleState.WINNING;
            checkWinning();
            // Show score.
            showResults();
        }
    }
    
    /**
     * Vibrates on every call, even outside play. Only in PLAYING_LEVEL does it record a failed
     * attempt, schedule a delayed action on screenEffects and move to LOSING, the state that
     * onLossFinished requires.
     */
    protected final void onMarbleLost() {
        Vibrator vibratorService = (Vibrator) getSystemService("vibrator");
        vibratorService.vibrate(vibrationPattern, -1);
        if (state == PuzzleState.PLAYING_LEVEL) {
            endPlayingLevel();
            if (screenEffects != null) {
                screenEffects.scheduleDelayedAction();
            }
            if (puzzleBox != null) {
                long millis = puzzleBox.getDuration();
                float frameRate = puzzleBox.getFrameRate();
                puzzleBox.getLevel().recordResult(false, millis, frameRate, launchSpeed);
            }
            // They get the chance to relaunch.
            state = PuzzleState.LOSING;
        }
    }

    /**
     * Acts only in LOSING; it resets the physics and shows tap-to-start again, so the same level
     * can be retried.
     */
    protected final void onLossFinished() {
        if (state == PuzzleState.LOSING) {
            Assert.assertTrue(state == PuzzleState.LOSING);
            if (puzzleBox != null) {
                puzzleBox.resetPhysics();
            }
            showTapToStart();
        }
    }

    /**
     * Fails the assert in any state other than WINNING.
     */
    protected final void showWinResults() {
        checkWinning();
        showResults();
    }

    /**
     * Reads the next id before hideResults, which asserts RESULTS, then lets loadLevel replace the
     * game.
     */
    protected final void playNextLevel() {
        int nextLevelId = getNextLevelId();
        hideResults();
        loadLevel(nextLevelId);
    }

    /**
     * Hides tap-to-start only if that overlay is the current state, does nothing to the results
     * overlay, and then loads the next level.
     */
    protected final void loadNextLevel() {
        resumeTapToStart();
        int nextLevelId = getNextLevelId();
        loadLevel(nextLevelId);
    }

    /**
     * Reuses the existing game instead of reloading it, because showTapToStart resets its physics.
     */
    protected final void replayLevel() {
        hideResults();
        showTapToStart();
    }

    protected final void openPackSelect() {
        Intent intent = new Intent(this, PackSelectActivity.class);
        // With CLEAR_TOP, an existing pack-select activity in the task is brought forward and the
        // activities above it are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Back during play drops the attempt and returns to tap-to-start; in every other state it
     * leaves the screen as usual.
     */
    @Override
    public void onBackPressed() {
        if (state == PuzzleState.PLAYING_LEVEL) {
            endPlayingLevel();
            showTapToStart();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Views are not built here; onResume builds them on its first pass, while the state is still
     * UNINITIALIZED.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        try {
            state = PuzzleState.UNINITIALIZED;
        } catch (Throwable error) {
            ErrorReporter.reportError(error, this);
        }
    }

    /**
     * Builds the dialog for each numeric id passed to showDialog. An unknown id gives null, and so
     * does an exception, which is reported.
     */
    @Override
    protected Dialog onCreateDialog(int dialogId) {
        Dialog result = null;
        try {
            switch (dialogId) {
                case 11:
                    // Spend a key to unlock the next level.
                    ClaimRewardClickListener claimRewardClickListener = new ClaimRewardClickListener(this);
                    CancelDialogListener cancelDialogClickListener = new CancelDialogListener(this);
                    new OpenStoreClickListener(this);
                    result = UnlockLevelDialog.createUnlockLevelDialog(this, claimRewardClickListener,
                            cancelDialogClickListener);
                    break;
                case 2:
                    result = NeedMoreKeysDialog.create(this);
                    break;
                case 9:
                    result = RatingThanksDialog.create(this);
                    break;
                case 0:
                    result = FreeKeyAwardedDialog.create(this);
                    break;
                case 7:
                    result = StoreNotAvailableDialog.create(this);
                    break;
                case 13:
                    // Bring up a prompt to buy the full version of the game, so that the player can
                    // continue the game.
                    UpgradeToFullClickListener upgradeToFullClickListener =
                            new UpgradeToFullClickListener(this);
                    ReturnToLevelOneListener returnToLevelOne =
                            new ReturnToLevelOneListener(this);
                    // Yes goes to the upgrade listener and No to the return-to-level-one listener;
                    // since the dialog is cancelable, Back dismisses it without either.
                    AlertDialog.Builder upgradeDialogBuilder = new AlertDialog.Builder(this);
                    upgradeDialogBuilder.setMessage(StringIds.DIALOG_UPGRADE_TO_CONTINUE_MESSAGE);
                    upgradeDialogBuilder.setTitle(StringIds.DIALOG_UPGRADE_TO_CONTINUE_TITLE);
                    upgradeDialogBuilder.setPositiveButton(StringIds.YES, upgradeToFullClickListener);
                    upgradeDialogBuilder.setNegativeButton(StringIds.NO, returnToLevelOne);
                    upgradeDialogBuilder.setCancelable(true);
                    result = upgradeDialogBuilder.create();
                    break;
                default:
                    break;
            }
        } catch (Throwable error) {
            ErrorReporter.reportError(error, this);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // onPrepareOptionsMenu relies on this helper, and the framework calls this method before
        // that one.
        menuHelper = new MusicSoundMenu(menu, this);
        return true;
    }

    /**
     * Releases the game and destroys the attached ad slider; errors are reported instead of
     * thrown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (puzzleBox != null) {
                puzzleBox.release();
                puzzleBox = null;
            }
            if (adSlider != null) {
                adSlider.destroy();
            }
        } catch (Throwable error) {
            ErrorReporter.reportError(error, this);
        }
    }

    /**
     * Only records the level; onResume loads it when the state is RESULTS, TAP_TO_START or
     * RATING_OR_UPGRADING_GAME.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        loadLevelFromIntent(intent);
    }

    /**
     * An attempt in progress is dropped to tap-to-start, so returning never resumes mid-play.
     * Audio is paused, the resume listener set in onResume is cleared, and the exit ad is shown
     * unless another ad was shown since the last resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (state == PuzzleState.PLAYING_LEVEL) {
                endPlayingLevel();
                showTapToStart();
            }
            // The slider is looked up by view id rather than taken from the field, so it is paused
            // even when onResume never attached it.
            AdSlider adSlider = (AdSlider) findViewById(ViewIds.puzzle_ad_slider);
            if (adSlider != null) {
                adSlider.pause();
            } else {
                Log.w("puzzle_activity", "Trying to stop an ad that doesn't exist.");
            }
            SoundManager soundManager = Globals.getSoundManager();
            if (soundManager != null) {
                soundManager.pauseAll();
            }
            Globals.setResumeListener(null);

            // Show the exit ad unless an ad was already shown.
            if (!exitAdShown) {
                exitAdShown = true;
                Globals.getConfig().adManager.show(AdPlacement.Exiting, this);
            }
        } catch (Throwable error) {
            ErrorReporter.reportError(error, this);
        }
    }

    /**
     * Refreshes the key-unlock dialog each time it is shown, because showDialog reuses the
     * instance that onCreateDialog built once.
     */
    @Override
    protected void onPrepareDialog(int dialogId, Dialog dialog) {
        switch (dialogId) {
            case 11:
                try {
                    UnlockLevelDialog.updateUnlockLevelDialog(dialog);
                } catch (Throwable error) {
                    ErrorReporter.reportError(error, this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menuHelper.updateItemVisibility(menu);
        return true;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Only results with this request code go to the billing manager; all others are ignored.
        if (requestCode == 8823) {
            Globals.getBillingManager().onActivityResult(resultCode, data);
        }
    }

    /**
     * If Globals isn't initialized, this starts initialization and returns without building
     * anything. The first real pass builds the views, wires the listeners, reads the intent and
     * loads the level, but sets neither the resume listener nor the music. Later passes reload a
     * pending level or re-show tap-to-start depending on the state, then install the resume
     * listener, fade the level music in and clear exitAdShown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (!Globals.isInitialized()) {
                Globals.initialize(this, null, true);
                return;
            }
            if (state == PuzzleState.UNINITIALIZED) {
                // Load the activity from scratch.
                Assert.assertTrue(state == PuzzleState.UNINITIALIZED);
                this.screenEffects = new PuzzleHandler(this);
                setContentView(LayoutIds.puzzle_screen);
                Bitmap background = BitmapLoader.getBitmap(ImageAsset.background_wood_texture);
                ImageView backgroundView = (ImageView) findViewById(ViewIds.puzzle_background);
                backgroundView.setImageBitmap(background);
                tapToStartView = (TapToStartView) findViewById(ViewIds.puzzle_tap_to_start_view);
                Assert.assertTrue(tapToStartView != null);
                // The same PuzzleHandler receives events from both the tap-to-start and the
                // results views.
                tapToStartView.setListener(this.screenEffects);
                ResultsViewLayout resultsViewLayout = (ResultsViewLayout) findViewById(ViewIds.puzzle_results_view);
                Assert.assertTrue(resultsViewLayout != null);
                resultsView = resultsViewLayout.getResultsView();
                if (resultsView != null) {
                    LevelShareClickListener levelShareListener = new LevelShareClickListener(this);
                    resultsView.setOverlayClickListener(levelShareListener);
                    resultsView.setListener(screenEffects);

                }
                Assert.assertTrue(Globals.isInitialized());
                boolean introComplete = Globals.getGameState().isIntroComplete();
                // The ad slider is attached only when config.enabled is true or the intro isn't
                // complete; otherwise adSlider stays null and every ad-slider step is skipped.
                if (Globals.getConfig().enabled || !introComplete) {
                    adSlider = (AdSlider) findViewById(ViewIds.puzzle_ad_slider);
                    if (adSlider == null) {
                        Log.w("puzzle_activity", "Can't find the puzzle_ad_slider view.");
                    } else {
                        adSlider.attach(this);
                    }
                }
                // Must come before loadLevel below; without the extra, pendingLevel is -1.
                loadLevelFromIntent(getIntent());
                darkeningScreen = (FrameLayout) findViewById(ViewIds.puzzle_darkening_screen);
                Assert.assertTrue(darkeningScreen != null);
                if (Globals.isInitialized()) {
                    TextView loadingMessage = (TextView) findViewById(ViewIds.puzzle_loading_message);
                    loadingMessage.setTypeface(Globals.getFontLoader().typeface);
                }
                loadLevel(pendingLevel);
                // On this first pass the start ad leaves exitAdShown true, so the next onPause
                // shows no exit ad.
                if (!exitAdShown) {
                    exitAdShown = true;
                    Globals.getConfig().adManager.show(AdPlacement.Starting, this);
                }
            } else {
                if (this.state == PuzzleState.RESULTS) {
                    if (pendingLevel != -1) {
                        hideResults();
                        loadLevel(pendingLevel);
                    }
                } else if (this.state == PuzzleState.TAP_TO_START) {
                    if (pendingLevel != -1) {
                        // The pending id comes from onNewIntent or from an earlier attempt on a
                        // locked level.
                        loadLevel(pendingLevel);
                    } else {
                        // With nothing pending, the overlay is hidden and shown again, which
                        // reruns showTapToStart's physics reset and advances its counter.
                        resumeTapToStart();
                        showTapToStart();
                    }
                } else if (this.state == PuzzleState.RATING_OR_UPGRADING_GAME) {
                    loadLevel(pendingLevel);
                }

                // Regardless of the current state, start playing the music for the level.
                Globals.setResumeListener(new PuzzleCallbackAdapter(this));
                playLevelMusic(true);
                // Cleared so that the next onPause may show the exit ad unless another ad appears
                // first.
                exitAdShown = false;
            }
        } catch (Throwable error) {
            ErrorReporter.reportError(error, this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the overlay is hidden; the state stays TAP_TO_START, so onResume shows it again.
        if (tapToStartView != null) {
            tapToStartView.hide();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            // While a level is loading, any focus change re-shows the loading overlay and restarts
            // its animation.
            if (this.state == PuzzleState.LOADING_LEVEL) {
                showLoadingScreen();
            }
        } catch (Throwable error) {
            ErrorReporter.reportError(error, this);
        }
    }
}
