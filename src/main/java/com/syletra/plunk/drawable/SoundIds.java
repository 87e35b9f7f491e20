/*
 * Constant ids for marble sounds, button clicks, music per difficulty, applause and one font,
 * grouped by name rather than by value. The 49 values are distinct and fill one gap-free
 * consecutive range. Within each numbered family the suffix rises with the id, so the first member
 * plus an offset reaches the others.
 */
package com.syletra.plunk.drawable;

/**
 * Raw resource ids (sounds, music and font).
 */
public final class SoundIds {

	/**
	 * Tick n equals marble_marble_tick_1 + n - 1 for n from 1 to 7; for n = 4 that is 2131034123 +
	 * 3 = 2131034126.
	 */
	public static final int marble_marble_tick_1 = 2131034123;
	public static final int marble_marble_tick_2 = 2131034124;
	public static final int marble_marble_tick_3 = 2131034125;
	public static final int marble_marble_tick_4 = 2131034126;
	public static final int marble_marble_tick_5 = 2131034127;
	public static final int marble_marble_tick_6 = 2131034128;
	public static final int marble_marble_tick_7 = 2131034129;
	/**
	 * Music ids rise in alphabetical order (brutal, easy, hard, medium), not by difficulty, so an
	 * offset from the easy id would not step through the difficulty levels.
	 */
	public static final int in_game_music_brutal = 2131034119;
	public static final int in_game_music_easy = 2131034120;
	public static final int in_game_music_hard = 2131034121;
	public static final int in_game_music_medium = 2131034122;
	public static final int marble_rolling_01 = 2131034130;
	public static final int marble_rolling_02 = 2131034131;
	public static final int marble_rolling_03 = 2131034132;
	public static final int marble_rolling_04 = 2131034133;
	public static final int marble_rolling_05 = 2131034134;
	public static final int marble_rolling_06 = 2131034135;
	public static final int button_click_01 = 2131034114;
	public static final int button_click_02 = 2131034115;
	public static final int button_click_03 = 2131034116;
	public static final int button_click_04 = 2131034117;
	public static final int button_click_05 = 2131034118;
	public static final int averia_bold = 2131034113;
	public static final int applause = 2131034112;
	/**
	 * The sixteen wall tock ids are consecutive, from 2131034145 to 2131034160, and carry the
	 * highest values in the class.
	 */
	public static final int marble_wall_tock_01 = 2131034145;
	public static final int marble_wall_tock_02 = 2131034146;
	public static final int marble_wall_tock_03 = 2131034147;
	public static final int marble_wall_tock_04 = 2131034148;
	public static final int marble_wall_tock_05 = 2131034149;
	public static final int marble_wall_tock_06 = 2131034150;
	public static final int marble_wall_tock_07 = 2131034151;
	public static final int marble_wall_tock_08 = 2131034152;
	public static final int marble_wall_tock_09 = 2131034153;
	public static final int marble_wall_tock_10 = 2131034154;
	public static final int marble_wall_tock_11 = 2131034155;
	public static final int marble_wall_tock_12 = 2131034156;
	public static final int marble_wall_tock_13 = 2131034157;
	public static final int marble_wall_tock_14 = 2131034158;
	public static final int marble_wall_tock_15 = 2131034159;
	public static final int marble_wall_tock_16 = 2131034160;
	/**
	 * The thunk ids fill the gap between the rolling and wall tock families and end one below
	 * marble_wall_tock_01.
	 */
	public static final int marble_thunk_01 = 2131034136;
	public static final int marble_thunk_02 = 2131034137;
	public static final int marble_thunk_03 = 2131034138;
	public static final int marble_thunk_04 = 2131034139;
	public static final int marble_thunk_05 = 2131034140;
	public static final int marble_thunk_06 = 2131034141;
	public static final int marble_thunk_07 = 2131034142;
	public static final int marble_thunk_08 = 2131034143;
	public static final int marble_thunk_09 = 2131034144;
}
