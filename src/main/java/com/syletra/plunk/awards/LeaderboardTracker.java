/*
 * Concrete leaderboard updater using the LeaderboardBase behavior unchanged.
 */
package com.syletra.plunk.awards;

public final class LeaderboardTracker extends LeaderboardBase {
}
