/*
 * Per-marble x,y positions and flags sized once by count, plus a ready flag that the render
 * handoff sets and clears.
 */
package com.syletra.plunk.PuzzleBox;

public final class MarbleState {

	public final float[][] positions;
	public final boolean[] visible;
	public boolean ready = false;
	
	public MarbleState(int count) {
		positions = new float[count][2];
		visible = new boolean[count];
	}
}
