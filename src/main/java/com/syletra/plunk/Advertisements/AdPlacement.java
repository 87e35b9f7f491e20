package com.syletra.plunk.Advertisements;

/**
 * The moments of a puzzle at which a full-screen advertisement may be shown.
 */
public enum AdPlacement {
	Starting, PostLevel, Results, Exiting
}
