/*
 * Provides static entry points, one per game event, that each build a fresh Report aimed at their
 * own server and report name, add the level and event values, and send it asynchronously. Only
 * submitResult also attaches the database seed, and none of them call the Report helpers for
 * device, memory, display or version data.
 */
package com.syletra.plunk.Reporting;

public class ResultReporter {
	
	// ----------------
	//    Constants
	// ----------------
	
	// Reporting
	private static final String URL_RESULT_SERVER = "http://result.reports.example:9701/";
	private static final String RESULT_REPORT_NAME = "result";
	
	private static final String URL_FUN_RATING_SERVER = "http://fun.reports.example:9701/";
	private static final String FUN_REPORT_NAME = "fun";
	
	private static final String URL_DIFFICULTY_RATING_SERVER = "http://difficulty.reports.example:9701/";
	private static final String DIFFICULTY_REPORT_NAME = "difficulty";
	
	// Data fields
	private static final String FIELD_NAME_LEVEL = "level";
	/**
	 * These are the form keys for the event values; they are posted after the report and session
	 * pairs that Report adds.
	 */
	private static final String FIELD_NAME_SUCCESS = "success";
	private static final String FIELD_NAME_DURATION = "duration";
	private static final String FIELD_NAME_FRAMERATE = "framerate";
	private static final String FIELD_NAME_FUN_RATING = "fun_rating";
	private static final String FIELD_NAME_DIFFICULTY_RATING = "difficulty_rating";
	
	// -----------------------
	//     Reporting methods
	// -----------------------
	
	public static void submitResult(int level_id, boolean success, long attempt_duration, float framerate) {
		// The posted order is report, session, db_seed (only if Globals is initialized), level,
		// success, duration and framerate. For example, a failed attempt posts success=false.
		Report report = new Report(URL_RESULT_SERVER, RESULT_REPORT_NAME);
		
		report.addDBSeed();
		report.addData(FIELD_NAME_LEVEL, level_id);
		report.addData(FIELD_NAME_SUCCESS, success);
		report.addData(FIELD_NAME_DURATION, attempt_duration);
		report.addData(FIELD_NAME_FRAMERATE, framerate);
		
		report.sendToServer();
	}
	
	/**
	 * The posted body holds report=fun, session, level and fun_rating, with both ints as decimal
	 * text.
	 */
	public static void submitFunRating(int level_id, int fun_rating) {
		Report report = new Report(URL_FUN_RATING_SERVER, FUN_REPORT_NAME);
		
		report.addData(FIELD_NAME_LEVEL, level_id);
		report.addData(FIELD_NAME_FUN_RATING, fun_rating);
		
		report.sendToServer();
	}
	
	public static void submitDifficultyRating(int level_id, int difficulty_rating) {
		// Same as the fun rating but sent to the difficulty server, with the rating posted under
		// difficulty_rating.
		Report report = new Report(URL_DIFFICULTY_RATING_SERVER, DIFFICULTY_REPORT_NAME);
		
		report.addData(FIELD_NAME_LEVEL, level_id);
		report.addData(FIELD_NAME_DIFFICULTY_RATING, difficulty_rating);
		
		report.sendToServer();
	}
}
