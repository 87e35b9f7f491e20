/*
 * Grants achievements by checking game state after game events. checkLevelCompletion is called
 * with the finished game and runs every level-related check in turn, while checkRated and
 * onKeyUsed cover the rating and key events. Every path ends in award, which writes the flag into
 * the global game state only if it is not already set, so any check can run repeatedly without
 * granting twice. Thresholds read counts from the game state and the level database through
 * Globals.
 */
package com.syletra.plunk.awards;

import android.content.Context;
import android.util.Log;

import com.syletra.plunk.PuzzleBox.PuzzleBoxGame;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.Settings;
import com.syletra.plunk.level.Level;

public abstract class AchievementBase {

    /**
     * Requires the game to be finished, and the count is an at-least test, so jumping two holes
     * satisfies both the one-hole and the two-hole checks.
     */
    private void checkJumpedHoleCount(Context context, int requirement, PuzzleBoxGame game, Achievement achievement) {
        if (game.isFinished()) {
            int jumped_holes = game.countJumpedHoles();
            if (jumped_holes >= requirement) {
                award(context, achievement);
            }
        }
    }

    /**
     * Only a level that has stars counts, and the marble count must match exactly: a 5-marble
     * level earns only the 5-marble achievement, never the 2-marble one.
     */
    private void checkMarbleCount(Context context, Level level, int requirement, Achievement achievement) {
        if (level.hasStars()) {
            int marble_count = level.countMarbles();
            if (marble_count == requirement) {
                award(context, achievement);
            }
        }
    }

    private void award(Context context, Achievement achievement) {
        // Checking first makes awarding idempotent and logs only the first grant.
        if (!Globals.getGameState().hasAchievement(achievement)) {
            Log.d("achievements", "Award achievement: " + achievement);
            Globals.getGameState().setAchievement(achievement, true);
        }
    }

    private void awardIfAtLeast(Context context, Achievement achievement, int required) {
        int completed_levels = Globals.getGameState().countCompletedLevels();
        if (completed_levels >= required) {
            award(context, achievement);
        }
    }

    private void awardIfGoldAtLeast(Context context, Achievement achievement, int required) {
        int gold_awards = Globals.getGameState().countGoldAwards();
        if (gold_awards >= required) {
            award(context, achievement);
        }
    }

    public final void checkRated(Context context) {
        if (Globals.getGameState().isRatingAccepted()) {
            award(context, Achievement.RATED_GAME);
        }
    }

    public final void checkLevelCompletion(Context context, PuzzleBoxGame pbg) {
        Level level = pbg.getLevel();
        
        awardIfAtLeast(context, Achievement.COMPLETED_12_LEVELS, 12);
        awardIfAtLeast(context, Achievement.COMPLETED_24_LEVELS, 24);
        awardIfAtLeast(context, Achievement.COMPLETED_50_LEVELS, 50);
        awardIfAtLeast(context, Achievement.COMPLETED_100_LEVELS, 100);
        // Needs as many completed levels as the database holds; with 120 levels in the database,
        // 119 completed is not enough.
        int count = Globals.getLevelDatabase().getLevelCount();
        awardIfAtLeast(context, Achievement.COMPLETED_ALL_LEVELS, count);

        checkMarbleCount(context, level, 2, Achievement.COMPLETED_2_MARBLE_LEVEL);
        checkMarbleCount(context, level, 5, Achievement.COMPLETED_5_MARBLE_LEVEL);
        if (level.hasStars() && level.getId() == 22504) {
            award(context, Achievement.COMPLETED_CELL_BLOCK_ONE);
        }

        awardIfGoldAtLeast(context, Achievement.EARNED_12_GOLD, 12);
        awardIfGoldAtLeast(context, Achievement.EARNED_24_GOLD, 24);
        awardIfGoldAtLeast(context, Achievement.EARNED_50_GOLD, 50);
        awardIfGoldAtLeast(context, Achievement.EARNED_100_GOLD, 100);
        // EARNED_ALL_GOLD can also be granted further down by walking the level chain; award
        // ignores the second grant.
        count = Globals.getLevelDatabase().getLevelCount();
        awardIfGoldAtLeast(context, Achievement.EARNED_ALL_GOLD, count);

        // Needs exactly three stars on level 428, unlike the 22504 check above, which accepts a
        // level with any stars.
        if (level.getStars() == 3 && level.getId() == 428) {
            award(context, Achievement.TOOK_SHORTCUT);
        }

        if (level.hasStars()) {
            final float ratio = pbg.getUpsideDownRatio();
            // Strictly greater: a ratio of exactly 0.9 does not earn it.
            if (ratio > 0.9f) {
                award(context, Achievement.UPSIDE_DOWN);
            }
        }

        checkJumpedHoleCount(context, 1, pbg, Achievement.JUMPED_OVER_ONE_HOLE);
        checkJumpedHoleCount(context, 2, pbg, Achievement.JUMPED_OVER_TWO_HOLES);

        // Walk the level chain from 1555; all gold if it loops back with three stars everywhere.
        boolean all_gold = false;
        // Example: a chain from the starting level through A and B back to the start, with stars
        // 3, 3, 2, stops at B for gold, but the silver walk below reaches the start again and sets
        // all_silver.
        Level current = Globals.getLevel(Settings.FIRST_LEVEL_ID);
        while (true) {
            if (current.getStars() == 3) {
                current = current.getNextLevel();
                if (current.getId() == Settings.FIRST_LEVEL_ID) {
                    all_gold = true;
                    break;
                }
            } else {
                break;
            }
        }
        if (all_gold) {
            award(context, Achievement.EARNED_ALL_GOLD);
        }

        // Walk the level chain from 1555; silver or better if it loops back with two or three stars everywhere.
        boolean all_silver = false;
        current = Globals.getLevel(Settings.FIRST_LEVEL_ID);
        while (true) {
            if (current.getStars() == 3 || current.getStars() == 2) {
                current = current.getNextLevel();
                if (current.getId() == Settings.FIRST_LEVEL_ID) {
                    all_silver = true;
                    break;
                }
            } else {
                break;
            }
        }
        if (all_silver) {
            award(context, Achievement.EARNED_ALL_SILVER_PLUS);
        }

        // All gold within this level's pack.
        if (level.getTileSet().isAllSolved()) {
            award(context, Achievement.EARNED_ALL_GOLD_ONE_PACK);
        }

        // Silver or better within this level's pack.
        if (level.getTileSet().isAllSolvedOrPartial()) {
            award(context, Achievement.EARNED_ALL_SILVER_PLUS_ONE_PACK);
        }
    }

    /**
     * Grants unconditionally; award still skips it if the player already holds it.
     */
    public final void onKeyUsed(Context context) {
        award(context, Achievement.USED_KEY_TO_UNLOCK_LEVEL);
    }

}
