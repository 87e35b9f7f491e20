/*
 * Chooses leaderboard scores after a level and hands them to submitScore, which here only writes a
 * debug log line. The gold-award count is submitted once it reaches 10. When a level is given, its
 * pack's total duration goes to that pack's best-time-sum board.
 */
package com.syletra.plunk.awards;

import android.content.Context;
import android.util.Log;

import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.theme.TileSet;
import com.syletra.plunk.level.Level;

public abstract class LeaderboardBase {

    private static void submitScore(LeaderboardId leaderboard, long value) {
        Log.d("leaderboards", "Update leaderboard " + leaderboard + " with value " + value);
    }

    public final void updateLeaderboards(final Context context, Level level) {
        int count = Globals.getGameState().countGoldAwards();
        // Below 10 gold awards nothing is submitted for this board.
        if (count >= 10) {
            submitScore(LeaderboardId.NUM_GOLD_AWARDS, count);
        }

        if (level != null) {
            LeaderboardId leaderboard = null;
            long duration = -1;
            TileSet pack = level.getTileSet();
            // A level with no pack maps to INVALID and is skipped by the check below.
            if (pack == null) {
                leaderboard = LeaderboardId.INVALID;
                duration = -1;
            } else {
                // Pack index 0 to 11 maps to PACK_01 to PACK_12; index 3, for instance, selects
                // PACK_04_BEST_TIME_SUM. Any other index falls to INVALID.
                switch (pack.getIndex()) {
                    case 0:
                        leaderboard = LeaderboardId.PACK_01_BEST_TIME_SUM;
                        break;
                    case 1:
                        leaderboard = LeaderboardId.PACK_02_BEST_TIME_SUM;
                        break;
                    case 2:
                        leaderboard = LeaderboardId.PACK_03_BEST_TIME_SUM;
                        break;
                    case 3:
                        leaderboard = LeaderboardId.PACK_04_BEST_TIME_SUM;
                        break;
                    case 4:
                        leaderboard = LeaderboardId.PACK_05_BEST_TIME_SUM;
                        break;
                    case 5:
                        leaderboard = LeaderboardId.PACK_06_BEST_TIME_SUM;
                        break;
                    case 6:
                        leaderboard = LeaderboardId.PACK_07_BEST_TIME_SUM;
                        break;
                    case 7:
                        leaderboard = LeaderboardId.PACK_08_BEST_TIME_SUM;
                        break;
                    case 8:
                        leaderboard = LeaderboardId.PACK_09_BEST_TIME_SUM;
                        break;
                    case 9:
                        leaderboard = LeaderboardId.PACK_10_BEST_TIME_SUM;
                        break;
                    case 10:
                        leaderboard = LeaderboardId.PACK_11_BEST_TIME_SUM;
                        break;
                    case 11:
                        leaderboard = LeaderboardId.PACK_12_BEST_TIME_SUM;
                        break;
                    default:
                        leaderboard = LeaderboardId.INVALID;
                        break;
                }
                duration = pack.getTotalDuration();
            }

            // Submits only for a known board and a total other than -1; a null level skips this
            // whole section.
            if (duration != -1 && leaderboard != LeaderboardId.INVALID) {
                submitScore(leaderboard, duration);
            }
        }
    }

}
