/*
 * Formats a duration in milliseconds as whole seconds, adding one truncated tenth below a
 * threshold and an optional "s" suffix.
 */
package com.syletra.plunk.Utilities;

public class Misc
{
	private static final long DEFAULT_MIN_TIME_NO_DECIMAL = 100000;
	
	public static String millisToString(long milliseconds)
	{
		// The default threshold of 100000 ms shows tenths only for times under 100 seconds.
		return millisToString(milliseconds, DEFAULT_MIN_TIME_NO_DECIMAL, true);
	}
	
	public static String millisToString(long milliseconds, long min_time_no_decimal, boolean add_suffix)
	{
		String time_string = Long.toString(milliseconds / 1000);
		
		// For 12345 ms this gives "12.3s", while 150000 ms gives "150s"; the tenth digit is
		// truncated, not rounded.
		if(milliseconds < min_time_no_decimal) {
			time_string += ".";
			time_string += Long.toString((milliseconds % 1000) / 100);
		}
		
		if(add_suffix) {
			time_string += "s";
		}
		
		return time_string;
	}
}
