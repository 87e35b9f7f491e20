package com.syletra.plunk.Utilities;

public final class Settings {
	/** Initial number of keys player is given. */
	public static final int INITIAL_NUM_KEYS = 2;
	
	/** Width of graphics used in production of images. */
	public static final int IMAGE_LAYOUT_WIDTH = 2560;
	
	/** ID of the first level. */
	public static final int FIRST_LEVEL_ID = 1555;
}
