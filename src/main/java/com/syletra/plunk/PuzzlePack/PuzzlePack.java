/*
 * Holds one puzzle pack, made of an id, its ordered level ids, a style and the level
 * specifications loaded for those ids. The constructor stores its arguments and then loads each
 * level through the levels database, passing the pack itself to the loader. The specifications
 * array is therefore full before the constructor returns, with index i holding the level for the
 * i-th id. allAwardsAreGold reads that array.
 */
package com.syletra.plunk.PuzzlePack;

import com.syletra.plunk.Database.LevelsDatabase;
import com.syletra.plunk.LevelSpecification.LevelSpecification;

public class PuzzlePack
{
	/*********************************************************************
	 * Private Member Variables
	 *********************************************************************/
	private final int _id;
	private final int[] _level_ids;
	/**
	 * Stays null only until the constructor's load step replaces it with an array of the same
	 * length as _level_ids.
	 */
	private LevelSpecification[] _level_specifications = null;
	private final PuzzlePackStyle _style;

	
	/*********************************************************************
	 * Accessor Methods
	 *********************************************************************/
	public int getID() { return _id; }
	public PuzzlePackStyle getStyle() { return _style; }
	/**
	 * Returns the array given to the constructor, not a copy, so changes made through it alter
	 * this pack's ids.
	 */
	public int[] getLevelIds() { return _level_ids; }
	public LevelSpecification[] getLevelSpecifications() { return _level_specifications; }
	/**
	 * True for a pack with zero levels, since the loop never runs; otherwise it returns false at
	 * the first level whose award id is not 3.
	 */
	public boolean allAwardsAreGold() {
		for (int i_level = 0; i_level < _level_specifications.length; ++ i_level) {
			LevelSpecification level_specification = _level_specifications[i_level];
			// Award id 3 is the gold award
			if (level_specification.getAwardId() != 3) {
				return false;
			}
		}
		return true;
	}
	
	
	/*********************************************************************
	 * Constructor
	 *********************************************************************/
	public PuzzlePack(LevelsDatabase levels_database, int id, int[] level_ids, PuzzlePackStyle style)
	{
		_id = id;
		_level_ids = level_ids;
		_style = style;
		// Runs last, so the id, level ids and style are already set on the pack that the database
		// receives as its second argument.
		loadLevelSpecifications(levels_database);
	}
	
	
	/*********************************************************************
	 * Private Functions
	 *********************************************************************/
	private void loadLevelSpecifications(LevelsDatabase levels_database)
	{
		// A zero-length id array gives an empty specifications array, not null.
		_level_specifications = new LevelSpecification[_level_ids.length];
		for (int i_level = 0; i_level < _level_ids.length; ++ i_level) {
			int level_id = _level_ids[i_level];
			_level_specifications[i_level] = levels_database.loadLevel(level_id, this);
		}	
	}
	
} /* end class PuzzlePack */
