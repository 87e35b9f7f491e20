/*
 * Relays physics world events to the game. On a solve, physics stops before the listener hears of
 * it, and a collected marble is reported as a reset.
 */
package com.syletra.plunk.PuzzleBox;

final class PuzzleEventCallback implements PuzzleListener2 {
	
	final PuzzleBoxGame owner;
	
	PuzzleEventCallback(final PuzzleBoxGame owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onSolved() {
		owner.stopPhysics();

		if (owner.listener != null) {
			owner.listener.onSolved();
		}
	}

	@Override
	public final void onMarbleCollected() {
		if (owner.listener != null) {
			owner.listener.onReset();
		}
	}
}
