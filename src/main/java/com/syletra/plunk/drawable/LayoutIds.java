/*
 * Constant layout ids, each a compile-time int that Java copies into any class reading it, so
 * changing a value means recompiling those users. The 22 values are all distinct and together fill
 * one consecutive run with no gaps.
 */
package com.syletra.plunk.drawable;

/**
 * Layout resource ids.
 */
public final class LayoutIds {

	/**
	 * Listed first but numbered after the com_facebook_ entries: its value falls between
	 * com_facebook_usersettingsfragment and loading_indicator, so source order is not value order.
	 */
	public static final int free_key_awarded_dialog = 2130903055;
	public static final int com_facebook_friendpickerfragment = 2130903040;
	public static final int com_facebook_login_activity_layout = 2130903041;
	public static final int com_facebook_picker_activity_circle_row = 2130903042;
	public static final int com_facebook_picker_checkbox = 2130903043;
	public static final int com_facebook_picker_image = 2130903044;
	public static final int com_facebook_picker_list_row = 2130903045;
	public static final int com_facebook_picker_list_section_header = 2130903046;
	public static final int com_facebook_picker_search_box = 2130903047;
	public static final int com_facebook_picker_title_bar = 2130903048;
	public static final int com_facebook_picker_title_bar_stub = 2130903049;
	public static final int com_facebook_placepickerfragment = 2130903050;
	public static final int com_facebook_placepickerfragment_list_row = 2130903051;
	public static final int com_facebook_search_bar_layout = 2130903052;
	public static final int com_facebook_tooltip_bubble = 2130903053;
	public static final int com_facebook_usersettingsfragment = 2130903054;
	public static final int loading_indicator = 2130903056;
	public static final int loading_screen = 2130903057;
	public static final int pack_select_screen = 2130903058;
	public static final int puzzle_screen = 2130903059;
	public static final int splash_screen = 2130903060;
	public static final int tap_to_start_view = 2130903061;
}
