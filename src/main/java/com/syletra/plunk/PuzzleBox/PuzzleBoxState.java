/*
 * Holds a snapshot of each marble's position and at-rest flag, indexed by marble, with X_INDEX and
 * Y_INDEX selecting the coordinate. setFrom fills it from live marbles. copyFrom takes another
 * snapshot's values and clears that snapshot's valid flag, so the flag passes from one holder to
 * the next.
 */
package com.syletra.plunk.PuzzleBox;

import com.syletra.plunk.PuzzleBox.Marble.Marble;

public class PuzzleBoxState {

	public static final int X_INDEX = 0;
	public static final int Y_INDEX = 1;
	
	public final float[][] marble_locations;
	public final boolean[] marble_dropped_state;
	
	public boolean valid = false;

	public PuzzleBoxState(int num_marbles)
	{
		marble_locations = new float[num_marbles][2];
		marble_dropped_state = new boolean[num_marbles];
	}
	
	public void setFrom(Marble[] marbles)
	{
		// The loop count comes from this state's size, so the marbles array must hold at least
		// that many entries.
		for (int i_marble = 0; i_marble < marble_locations.length; ++i_marble)
		{
			final Marble marble = marbles[i_marble];
			
			marble_locations[i_marble][X_INDEX] = marble.posX;
			marble_locations[i_marble][Y_INDEX] = marble.posY;
			// The rendered "dropped" flag is the marble's at-rest result.
			marble_dropped_state[i_marble] = marble.isAtRest();
		}

		valid = true;
	}

	public void copyFrom(PuzzleBoxState other_puzzle_box_state)
	{
		for (int i_marble = 0; i_marble < marble_locations.length; ++i_marble)
		{			
			marble_locations[i_marble][X_INDEX] = other_puzzle_box_state.marble_locations[i_marble][X_INDEX];
			marble_locations[i_marble][Y_INDEX] = other_puzzle_box_state.marble_locations[i_marble][Y_INDEX];
			marble_dropped_state[i_marble] = other_puzzle_box_state.marble_dropped_state[i_marble];
		}
		
		other_puzzle_box_state.valid = false;
		valid = true;
	}
}
