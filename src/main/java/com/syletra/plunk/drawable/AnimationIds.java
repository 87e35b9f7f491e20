/*
 * Two constant animation ids with adjacent values, fade_in one below fade_out.
 */
package com.syletra.plunk.drawable;

/**
 * Animation resource ids.
 */
public final class AnimationIds {

	public static final int fade_in = 2130968576;
	public static final int fade_out = 2130968577;
}
