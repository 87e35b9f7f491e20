/*
 * Holds fixed string constants naming app subsystems and, after the activity heading, each screen
 * activity, so every user of a name gets the same value.
 */
package com.syletra.plunk.Utilities;

public class Tags {
	public static final String SOUND = "sound";
	public static final String GLOBALS_INITIALIZATION = "globals_initialization";
	public static final String BILLING = "billing";
	public static final String REPORTING = "reporting";
	public static final String ADVERTISEMENTS = "advertisements";
	public static final String ERROR_REPORTER = "error_reporter";
	public static final String RESULT_SUBMITTER = "result_submitter";
	public static final String DATABASE = "database";
	public static final String SCALED_LAYOUT = "scaled_layout";

	//Activities
	public static final String ACTIVITY_TITLE = "title_activity";
	public static final String ACTIVITY_SPLASH = "splash_activity";
	public static final String ACTIVITY_LEVEL_SELECT = "level_select_activity";
	public static final String ACTIVITY_PACK_SELECT = "pack_select_activity";
	public static final String ACTIVITY_BUY_KEYS = "buy_keys_activity";
	public static final String ACTIVITY_PUZZLE = "puzzle_activity";
	
	/**
	 * Sits outside the activity group; its value follows the subsystem naming, without the
	 * _activity suffix.
	 */
	public static final String PUZZLE_BOX_RENDERER = "puzzle_box_renderer";
}
