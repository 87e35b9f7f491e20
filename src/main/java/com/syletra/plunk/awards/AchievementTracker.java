package com.syletra.plunk.awards;

/**
 * Awards achievements in response to game events.
 */
public final class AchievementTracker extends AchievementBase {
}
