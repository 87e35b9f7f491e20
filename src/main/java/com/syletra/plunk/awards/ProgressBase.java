package com.syletra.plunk.awards;

/**
 * Base for progress syncing; its only member is a static no-op.
 */
public abstract class ProgressBase {

	/**
	 * Brings the player's progress up to date with the games service; this build has none.
	 */
	public static void refresh() {}
}
