/*
 * Describes one level: its id, name, size, difficulty and silver and gold time limits are fixed at
 * construction. Player progress for the level (best time, award, unlock flag) is not stored here;
 * it is read and written through the global player records database, keyed by the level id.
 * recordResult grades a finished attempt against the time limits and compares that grade with the
 * stored award. It saves a new best time and award only when the time improves, and submits every
 * result to the reporter. getNextLevel resolves the following level, falling back to a global
 * lookup.
 */
package com.syletra.plunk.LevelSpecification;

import com.syletra.plunk.PuzzlePack.PuzzlePack;
import com.syletra.plunk.Reporting.ResultReporter;
import com.syletra.plunk.Utilities.Globals;

public class LevelSpecification {
	// Note: this simply holds specification data for different levels.  Most specification members are final and set only in the constructor.
	public static final int DIFFICULTY_EASY = 0;
	public static final int DIFFICULTY_MEDIUM = 1;
	public static final int DIFFICULTY_HARD = 2;
	public static final int DIFFICULTY_BRUTAL = 3;

	public static final int AWARD_TYPE_NONE = 0;
	public static final int AWARD_TYPE_BRONZE = 1;
	public static final int AWARD_TYPE_SILVER = 2;
	public static final int AWARD_TYPE_GOLD = 3;
	public static final int AWARD_TYPE_RANDOM = 4;

	/**
	 * Sentinel best time meaning nothing has been recorded yet; timeBeatsBestTime treats it as
	 * beaten by any attempt.
	 */
	public static final long NO_TIME = -1;
	public static final int NO_LEVEL_ID = -1;

	private final int _id;
	private final String _name;
	private final int _width;
	private final int _height;
	private final int _difficulty;
	private final long _silver_time;
	private final long _gold_time;
	private final PuzzlePack _puzzle_pack;

	// Explicitly set next level; when unset, getNextLevel falls back to level 1555
	private LevelSpecification _next_level = null;

	/**
	 * The silver and gold limits arrive as int and are widened to long; attempts at or under them
	 * earn that award in determineAwardAchieved.
	 */
	public LevelSpecification(PuzzlePack puzzle_pack, int id, String name, int width, int height, int difficulty, int silver_time, int gold_time) {
		_id = id;
		_name = name;
		_width = width;
		_height = height;
		_difficulty = difficulty;
		_silver_time = silver_time;
		_gold_time = gold_time;
		_puzzle_pack = puzzle_pack;
	}

	public int getId() {
		return _id;
	}

	public String getName() {
		return _name;
	}

	public int getWidth() {
		return _width;
	}

	public int getHeight() {
		return _height;
	}

	public int getDifficulty() {
		return _difficulty;
	}

	public long getSilverTime() {
		return _silver_time;
	}

	public long getGoldTime() {
		return _gold_time;
	}

	/**
	 * Progress is not cached: each getter and setter goes to the global database under _id, so two
	 * objects with the same id share one set of records.
	 */
	public long getBestTime() {
		return Globals.getPlayerRecordsDatabase().getBestTime(_id);
	}

	public void setBestTime(long best_time) {
		Globals.getPlayerRecordsDatabase().setBestTime(_id, best_time);
	}

	public int getAwardId() {
		return Globals.getPlayerRecordsDatabase().getAward(_id);
	}

	public void setAwardId(int award_id) {
		Globals.getPlayerRecordsDatabase().setAward(_id, award_id);
	}

	public boolean getUnlocked() {
		return Globals.getPlayerRecordsDatabase().getUnlocked(_id);
	}

	public void setUnlocked(boolean unlocked) {
		Globals.getPlayerRecordsDatabase().setUnlocked(_id, unlocked);
	}
    
    public PuzzlePack getPuzzlePack() {		
		return _puzzle_pack;
	}

	public LevelElementSpecification[] getLevelElements() {
		LevelElementSpecification[] level_elements = Globals.getLevelsDatabase().loadLevelElements(_id);
		return level_elements;
	}

	/**
	 * Returns true only for a successful attempt whose grade ranks strictly above the award stored
	 * before this call, because the comparison runs before anything is stored; e.g. a stored
	 * BRONZE and a SILVER grade give true.
	 */
	public boolean recordResult(boolean success, long attempt_duration, float framerate) {	
		// return true to indicate that a new award has been achieved
		boolean new_award_achieved;

		// First, determine the award and store it if the attempt beats the best time
		if (success) {
			int award_achieved = determineAwardAchieved(success, attempt_duration);
			new_award_achieved = awardIsSuperior(award_achieved, getAwardId());

			// The award is stored together with the best time, so an equal or slower run leaves
			// both untouched.
			if (timeBeatsBestTime(attempt_duration)) {
				setBestTime(attempt_duration);
				setAwardId(award_achieved);
			}
		} else {
			new_award_achieved = false;
		}

		// Then, report the result
		ResultReporter.submitResult(_id, success, attempt_duration, framerate);

		return new_award_achieved;		
	}

	public void setNextLevel(LevelSpecification next_level) {
		_next_level = next_level;
	}

	public LevelSpecification getNextLevel() {
		return _next_level == null ? Globals.findLevelSpecificationFromLevelId(1555) :
				_next_level;
	}

	private boolean timeBeatsBestTime(long attempt_time) {
		long best_time = getBestTime();

		// Strictly less, so matching the stored best time does not count as beating it.
		return (best_time == NO_TIME || attempt_time < best_time);
	}

	/**
	 * Gold is tested first and both limits are inclusive; with gold 10000 and silver 20000, 10000
	 * gives GOLD, 20000 gives SILVER and 20001 gives BRONZE.
	 */
	private int determineAwardAchieved(boolean success, long attempt_duration) {
		int award_achieved;

		if (success) {
			if (attempt_duration <= _gold_time) {
				award_achieved = AWARD_TYPE_GOLD;
			} else if (attempt_duration <= _silver_time) {
				award_achieved = AWARD_TYPE_SILVER;
			} else {
				award_achieved = AWARD_TYPE_BRONZE;
			}
		} else {
			award_achieved = AWARD_TYPE_NONE;
		}

		return award_achieved;		
	}

	/**
	 * True only when award_a ranks strictly above award_b in the order NONE < BRONZE < SILVER <
	 * GOLD; an award_b outside those four, such as AWARD_TYPE_RANDOM, is beaten by any medal, and
	 * an award_a outside them is never superior.
	 */
	private boolean awardIsSuperior(int award_a, int award_b) {
		boolean award_a_is_superior;

		switch (award_a) {
		case AWARD_TYPE_NONE:
			award_a_is_superior = false;
			break;
		case AWARD_TYPE_BRONZE:
			switch (award_b) {
			case AWARD_TYPE_NONE:
				award_a_is_superior = true;
				break;
			case AWARD_TYPE_BRONZE:
			case AWARD_TYPE_SILVER:
			case AWARD_TYPE_GOLD:
				award_a_is_superior = false;
				break;
			default:
				award_a_is_superior = true;
			}
			break;
		case AWARD_TYPE_SILVER:
			switch (award_b) {
			case AWARD_TYPE_NONE:
			case AWARD_TYPE_BRONZE:
				award_a_is_superior = true;
				break;
			case AWARD_TYPE_SILVER:
			case AWARD_TYPE_GOLD:
				award_a_is_superior = false;
				break;
			default:
				award_a_is_superior = true;
			}
			break;
		case AWARD_TYPE_GOLD:
			switch (award_b) {
			case AWARD_TYPE_GOLD:
				award_a_is_superior = false;
				break;
			default:
				award_a_is_superior = true;
			}
			break;
		default:
			award_a_is_superior = false;
		}

		return award_a_is_superior;
	}
}
