/*
 * Throws a RuntimeException on a false condition, independent of Java's assert setting.
 */
package com.syletra.plunk.Utilities;

public final class Assert
{
	public static void assertTrue(boolean condition)
    {
		if (!condition)
		{
			throw new RuntimeException("Assertion failed.");			
		}
	}
}
