package com.syletra.plunk.level;

import android.util.Log;

import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.Settings;
import com.syletra.plunk.database.PlayerDatabase;
import com.syletra.plunk.theme.TileSet;
import com.syletra.plunk.reporting.ReportRequest;

/**
 * Represents a level within the game.
 * <p/>
 * Contains both phyiscal descriptions of the level and information about the last game.
 */
public final class Level {
	// The unique (per puzzle) integer to identify this level
	private final int levelId;

	// The name of this game
	private final String name;

	// The width of the board
	private final int width;

	// The height of the board
	private final int height;

	// The difficulty of this level
	private final int difficulty;
	
	// Next level
	private Level next = null;

	// Silver time
	private final long silverTime;
	
	// Gold time
	private final long goldTime;
	
	// Tiled visual data of the puzzle
	private final TileSet tileSet;

	private final int availability;

	public Level(
			/* The puzzle board */
			TileSet tileSet,

			/* The ID of this puzzle */
			int puzzleId,
			/* The name of this puzzle */
			String puzzleName,
			/* The width of the board */
			int puzzleWidth,
			/* The height of the board */
			int puzzleHeight,
			/* The difficulty of this puzzle */
			int puzzleDifficulty,
			/* The time required to obtain the silver award */
			int silverTimeSeconds,
			/* The time required to obtain the gold award */
			int goldTimeSeconds,
            /* The availability for this level */
            int availability) {
		this.levelId = puzzleId;
		this.name = puzzleName;
		this.width = puzzleWidth;
		this.height = puzzleHeight;
		this.difficulty = puzzleDifficulty;
		this.silverTime = silverTimeSeconds;
		this.goldTime = goldTimeSeconds;
		this.tileSet = tileSet;
		this.availability = availability;
	}

	public final int getId() {
		return this.levelId;
	}

	public final void setNext(Level next) {
		this.next = next;
	}

	/**
	 * Marks this level as unlocked.
	 * 
	 * @param unlocked
	 *            ignored
	 */
	public final void setUnlocked(boolean unlocked) {
		Globals.getGameState().setUnlocked(levelId, true);
	}

    /**
     * Records the result of the game
     * @return True if a new award was granted, false otherwise
     */
    public final boolean recordResult(boolean success, long gameTime, float framerate, float motionScore) {
        boolean newaward = false;

		// Record the award if the game was won
		if (success) {
            int award = 0;
            if (success) {
                // Inclusive thresholds, e.g. gold 30 and silver 60: a time of 30 gives 3 stars, 45
                // gives 2 and 61 gives 1.
                if (gameTime <= this.goldTime)
                    award = 3;
                else if (gameTime <= this.silverTime)
                    award = 2;
                else
                    award = 1;
            }

            // Determine if this is a better award
            int bestAward = this.getStars();
            // newaward is set only when this award beats the stored one. A stored value outside
            // 1..3 counts as no award.
            switch (award) {
                case 1:
                    switch (bestAward) {
                        case 1: case 2: case 3: break;
                        default: newaward = true;
                    }
                    break;
                case 2:
                    switch (bestAward) {
                        case 2: case 3: break;
                        default: newaward = true;
                    }
                    break;
                case 3:
                    switch (bestAward) {
                        case 3: break;
                        default: newaward = true;
                    }
                    break;
            }

            // If this game's time is better than the last, record that instead
            long bestTime = this.getBestTime();
            // -1 means no time has been recorded yet. The award is saved only with a strictly
            // faster time, so a tie keeps the stored award.
            if (bestTime == -1 || gameTime < bestTime) {
                Globals.getGameState().setBestTime(levelId, gameTime);
                Globals.getGameState().setAward(levelId, award);
            }
		}

        // Report the gathered data
        ReportRequest rr = new ReportRequest("http://results.game.example:9701/", "result");
        // Sent for both wins and losses, after any best-time update.
        rr.addDbSeed();

        rr.addParam("level", levelId);
        rr.addParam("success", success);

        rr.addParam("duration", gameTime);

        rr.addParam("framerate", framerate);
        rr.addParam("initial_acceleration", motionScore);

        rr.send();

        return newaward;
    }

	public final String getName() {
		return this.name;
	}

	public final int getWidth() {
		return this.width;
	}
	
	public final int getHeight() {
		return this.height;
	}

	public final int getDifficulty() {
		return this.difficulty;
	}

	public final long getSilverTime() {
		return this.silverTime;
	}

	public final long getGoldTime() {
		return this.goldTime;
	}
	
	public final int getAvailability() {
		return this.availability;
	}

	public final long getBestTime() {
		return Globals.getGameState().getBestTime(levelId);
	}

	/**
	 * Returns the number of stars to be displayed next to the level icon.
	 * 
	 * @return the number of stars from 0..3
	 */
	public final int getStars() {
		return Globals.getGameState().getAward(levelId);
	}

	/**
	 * Returns true if the level is unlocked
	 */
	public final boolean isUnlocked() {
		return Globals.getGameState().isUnlocked(levelId);
	}

	public final TileSet getTileSet() {
		return this.tileSet;
	}
	
	public final LevelElement [] getLevelElements()
	{
		// Read from the level database on every call; callers that loop should keep the array.
		return Globals.getLevelDatabase().loadLevelElements(this.levelId);
	}

	/**
	 * Returns the linked level, or level 1555 if none was set
	 */
	public final Level getNextLevel() {
		return (next == null) ? Globals.getLevel(Settings.FIRST_LEVEL_ID) : next;
	}

	/**
	 * Returns TRUE if the level can be opened.
	 * 
	 * @return TRUE if the level can be unlocked
	 */
	public final boolean isAvailable() {
		PlayerDatabase db = Globals.getGameState();
		// An upgraded player overrides every availability code.
		if (db.isUpgraded())
			return true;
		// Codes: 0 never, 1 always, 2 once rating is accepted, 3 once shared. Unknown codes are
		// logged and treated as closed.
		switch (availability) {
		case 0:
			return false;
		case 1:
			return true;
		case 2:
			return db.isRatingAccepted();
		case 3:
			return db.isShared();
		default:
			Log.e("database", "Unknown level availability: " + availability);
			return false;
		}
	}

	public final boolean isLocked() {
		return !isAvailable();
	}

	public final boolean hasStars() {
		// Only 1..3 count; 0 or any other stored value shows no stars.
		switch (getStars()) {
		case 1:
		case 2:
		case 3:
			return true;
		}
		return false;
	}

	public final int countMarbles() {
		int count = 0;
		// Counts start locations, so each call loads the elements again.
		for (LevelElement e : getLevelElements())
			if (e.getType() == LevelElement.TYPE_ID_MARBLE_START_LOCATION)
				count++;
		return count;
	}

}
