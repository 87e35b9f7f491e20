/*
 * Constant view ids grouped by the screen or widget they name: size variants, loading, puzzle, win
 * dialog, splash, pack selection, and com_facebook_ picker, tooltip and settings views. All 57
 * values are distinct. Several names here also appear in LayoutIds with different values, so the
 * class a name is read from decides which id is used.
 */
package com.syletra.plunk.drawable;

/**
 * View resource ids.
 */
public final class ViewIds {

	/**
	 * normal stands apart in value from small and large, which are adjacent to each other and sit
	 * just before loading_background.
	 */
	public static final int normal = 2131296257;
	public static final int large = 2131296277;
	public static final int loading_background = 2131296278;
	public static final int loading_spinning_marble = 2131296279;
	/**
	 * Puzzle ids run consecutively from puzzle_ad_slider to puzzle_tap_to_start_view, eighteen
	 * values without gaps.
	 */
	public static final int puzzle_ad_slider = 2131296280;
	public static final int puzzle_background = 2131296281;
	public static final int puzzle_darkening_screen = 2131296282;
	public static final int puzzle_loading_layout = 2131296283;
	public static final int puzzle_loading_message = 2131296284;
	public static final int puzzle_puzzle_box = 2131296285;
	public static final int puzzle_puzzle_box_shadow_bottom = 2131296286;
	public static final int puzzle_puzzle_box_shadow_right = 2131296287;
	public static final int puzzle_results_view = 2131296288;
	public static final int puzzle_screen_layout = 2131296289;
	public static final int puzzle_tap_to_start_level_name = 2131296290;
	public static final int puzzle_tap_to_start_message = 2131296291;
	/**
	 * The five shadow ids a to e are consecutive, so shadow_a plus 0 to 4 reaches each of them in
	 * letter order.
	 */
	public static final int puzzle_tap_to_start_shadow_a = 2131296292;
	public static final int puzzle_tap_to_start_shadow_b = 2131296293;
	public static final int puzzle_tap_to_start_shadow_c = 2131296294;
	public static final int puzzle_tap_to_start_shadow_d = 2131296295;
	public static final int puzzle_tap_to_start_shadow_e = 2131296296;
	public static final int puzzle_tap_to_start_view = 2131296297;
	public static final int win_key_dialog = 2131296298;
	public static final int win_key_key_image = 2131296299;
	public static final int splash_developer_logo = 2131296300;
	public static final int pack_select_background = 2131296301;
	/**
	 * Button row ids 1 to 3 follow one another, and pack_select_title_row takes the next value
	 * after row 3.
	 */
	public static final int pack_select_button_row_1 = 2131296302;
	public static final int pack_select_button_row_2 = 2131296303;
	public static final int pack_select_button_row_3 = 2131296304;
	public static final int pack_select_title_row = 2131296305;
	public static final int small = 2131296276;
	/**
	 * From here the ids are listed out of value order. They cover 2131296306 to 2131296331 without
	 * gaps, including picker_subtitle, which lacks the com_facebook_ prefix.
	 */
	public static final int com_facebook_picker_list_view = 2131296306;
	public static final int picker_subtitle = 2131296321;
	/**
	 * This name also exists in LayoutIds with a different value: the LayoutIds constant names a
	 * layout, this one a view. The same holds for the checkbox, image, section header and title
	 * bar stub names.
	 */
	public static final int com_facebook_picker_title_bar = 2131296320;
	public static final int com_facebook_picker_activity_circle = 2131296307;
	public static final int com_facebook_picker_checkbox = 2131296310;
	public static final int com_facebook_picker_done_button = 2131296317;
	public static final int com_facebook_picker_divider = 2131296318;
	public static final int com_facebook_picker_title_bar_stub = 2131296319;
	public static final int com_facebook_picker_checkbox_stub = 2131296314;
	public static final int com_facebook_picker_image = 2131296311;
	public static final int com_facebook_picker_profile_pic_stub = 2131296312;
	public static final int com_facebook_picker_title = 2131296313;
	public static final int com_facebook_picker_list_section_header = 2131296315;
	public static final int com_facebook_picker_search_text = 2131296323;
	public static final int com_facebook_search_bar_view = 2131296322;
	public static final int com_facebook_picker_row_activity_circle = 2131296309;
	public static final int com_facebook_login_activity_progress_bar = 2131296308;
	public static final int com_facebook_picker_top_bar = 2131296316;
	public static final int com_facebook_button_xout = 2131296326;
	public static final int com_facebook_body_frame = 2131296324;
	public static final int com_facebook_usersettingsfragment_login_button = 2131296331;
	public static final int com_facebook_usersettingsfragment_profile_name = 2131296330;
	public static final int com_facebook_usersettingsfragment_logo_image = 2131296329;
	public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131296328;
	public static final int com_facebook_tooltip_bubble_view_text_body = 2131296327;
	/**
	 * Listed last, yet com_facebook_usersettingsfragment_login_button holds the highest value in
	 * the class; this pointer's value is the lowest of the tooltip group.
	 */
	public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131296325;
}
