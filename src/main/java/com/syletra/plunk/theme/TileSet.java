/*
 * Groups the levels for a list of level ids under one theme and loads them all from the database
 * during construction. It answers aggregate questions over those levels: whether every level has
 * three stars, whether every level has two or three stars, whether every level reports locked, and
 * the total of their best times.
 */
package com.syletra.plunk.theme;

import com.syletra.plunk.database.LevelDatabase;
import com.syletra.plunk.level.Level;

public final class TileSet
{
	private final int index;
	private final int[] levelIds;
	private final Theme theme;
	
	private Level[] tiles = null;
	
	public TileSet(LevelDatabase levels, int index, int[] levelIds, Theme theme)
	{
		this.index = index;
		this.levelIds = levelIds;
		this.theme = theme;
		
		loadTiles(levels);
	}
	
	private void loadTiles(LevelDatabase levels)
	{
		tiles = new Level[levelIds.length];
		for (int i = 0; i < levelIds.length; i++)
		{
			int levelId = levelIds[i];
			// Each level is loaded with this set passed in, in the same order as levelIds, so
			// tiles[i] matches levelIds[i].
			tiles[i] = levels.loadLevel(levelId, this);
		}
	}
	
	public int getIndex()
	{
		return index;
	}
	
	public Theme getTheme()
	{
		return theme;
	}
	
	public Level[] getTiles()
	{
		return tiles;
	}
	
	public boolean isAllSolved()
	{
		boolean isAllSolved = true;
		// Stops at the first level without three stars; an empty set counts as all solved.
		for (int i = 0; i < tiles.length && isAllSolved; i++)
		{
			isAllSolved = (tiles[i].getStars() == 3);
		}
		return isAllSolved;
	}
	
	public boolean isAllSolvedOrPartial()
	{
		boolean isAllSolved = true;
		for (int i = 0; i < tiles.length && isAllSolved; i++)
		{
			Level level = tiles[i];
			// A level with 2 or 3 stars passes; 0 or 1 stops the loop and gives false.
			isAllSolved = (level.getStars() == 2 || level.getStars() == 3);
		}
		return isAllSolved;
	}
	
	public boolean isAllFlagged()
	{
		boolean isAllFlagged = true;
		for (int i = 0; i < tiles.length && isAllFlagged; i++)
		{
			isAllFlagged = tiles[i].isLocked();
		}
		return isAllFlagged;
	}
	
	/**
	 * Adds the best times of all levels; for times 10, 20 and -1 the result is -1, not 29. An
	 * empty set gives 0.
	 */
	public long getTotalDuration()
	{
		long totalDuration = 0;
		for (int i = 0; i < tiles.length; i++)
		{
			long levelDuration = tiles[i].getBestTime();
			// A level without a time makes the whole total -1
			if (levelDuration == -1)
			{
				totalDuration = -1;
				break;
			}
			totalDuration += levelDuration;
		}
		return totalDuration;
	}
}
