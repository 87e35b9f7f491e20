package com.syletra.plunk.Advertisements;

import android.app.Activity;

/**
 * Shows full-screen advertisements at the placements of a puzzle.
 */
public abstract class AdDisplay {
	public abstract void show(AdPlacement placement, Activity activity);
}
