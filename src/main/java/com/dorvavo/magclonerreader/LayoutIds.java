/*
 * Holds int identifiers for layouts, one public static final field per layout, for code that
 * passes a value such as LayoutIds.tr_main where a layout ID is expected. 31 of the 50 fields
 * carry their value in the declaration and are compile-time constants. The other 19 are blank
 * finals that the static block assigns once, when the class is first initialized. Nothing is
 * computed or changed afterwards.
 */
package com.dorvavo.magclonerreader;

public final class LayoutIds {
	static {
		// The block assigns blank finals that are declared below it. Java accepts this forward
		// assignment by simple name, but reading one of them here before its declaration would not
		// compile. Each blank final needs exactly one assignment in this block: dropping a line or
		// repeating one stops compilation.
		tr_main = 2130903152;
		tr_root = 2130903153;
		tr_contents = 2130903150;
		tr_contents_row = 2130903151;
		tr_settings_dialog = 2130903154;
		activity_custom_edition_download = 2130903065;
		activity_reader_custom = 2130903067;
		activity_reader_print = 2130903068;
		bookmarks_row2 = 2130903071;
		contents_row = 2130903072;
		custom_reader_thumbnail_image = 2130903073;
		reader_audio = 2130903138;
		reader_audio_row = 2130903139;
		reader_gallery_image = 2130903141;
		search_issue = 2130903142;
		search_issue_page = 2130903143;
		search_title = 2130903144;
		search_title_page = 2130903145;
		video_player = 2130903155;
	}
	/**
	 * A field with an initializer is a constant expression, so the compiler copies its number into
	 * the code that uses it. That code keeps the old number until it is recompiled.
	 */
	public static final int abc_action_bar_title_item = 2130903040;
	public static final int abc_action_bar_up_container = 2130903041;
	public static final int abc_action_bar_view_list_nav_layout = 2130903042;
	public static final int abc_action_menu_item_layout = 2130903043;
	public static final int abc_action_menu_layout = 2130903044;
	public static final int abc_action_mode_bar = 2130903045;
	public static final int abc_action_mode_close_item_material = 2130903046;
	public static final int abc_activity_chooser_view = 2130903047;
	public static final int abc_activity_chooser_view_list_item = 2130903048;
	public static final int abc_alert_dialog_material = 2130903049;
	public static final int abc_dialog_title_material = 2130903050;
	public static final int abc_expanded_menu_layout = 2130903051;
	public static final int abc_list_menu_item_checkbox = 2130903052;
	public static final int abc_list_menu_item_icon = 2130903053;
	public static final int abc_list_menu_item_layout = 2130903054;
	public static final int abc_list_menu_item_radio = 2130903055;
	public static final int abc_popup_menu_item_layout = 2130903056;
	public static final int abc_screen_content_include = 2130903057;
	public static final int abc_screen_simple = 2130903058;
	public static final int abc_screen_simple_overlay_action_mode = 2130903059;
	public static final int abc_screen_toolbar = 2130903060;
	public static final int abc_search_dropdown_item_icons_2line = 2130903061;
	public static final int abc_search_view = 2130903062;
	public static final int abc_select_dialog_material = 2130903063;
	public static final int abc_simple_dropdown_hint = 2130903064;
	/**
	 * Blank finals such as this one are not constant expressions, so they cannot be switch case
	 * labels. The first read of one triggers class initialization, which runs the static block
	 * before the value is returned.
	 */
	public static final int activity_custom_edition_download;
	public static final int activity_reader_custom;
	public static final int activity_reader_print;
	public static final int activity_reader_share = 2130903069;
	public static final int bookmarks_row2;
	public static final int contents_row;
	public static final int custom_reader_thumbnail_image;
	public static final int reader_audio;
	public static final int reader_audio_row;
	public static final int reader_bookmarks_row = 2130903140;
	public static final int reader_gallery_image;
	public static final int search_issue;
	public static final int search_issue_page;
	public static final int search_title;
	public static final int search_title_page;
	public static final int select_dialog_item_material = 2130903146;
	public static final int select_dialog_multichoice_material = 2130903147;
	public static final int select_dialog_singlechoice_material = 2130903148;
	public static final int support_simple_spinner_dropdown_item = 2130903149;
	public static final int tr_contents;
	public static final int tr_contents_row;
	public static final int tr_main;
	public static final int tr_root;
	public static final int tr_settings_dialog;
	public static final int video_player;
}
