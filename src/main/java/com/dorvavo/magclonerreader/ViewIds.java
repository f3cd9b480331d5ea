/*
 * Supplies 189 named int identifiers for other code to compare against or pass as IDs; the class
 * holds no mutable state. 107 fields carry their value in the declaration and are compile-time
 * constants. The other 82 are blank finals that the static block assigns on first use of the
 * class, in a different order from the alphabetical declarations. Every value lies between
 * 2131755008 and 2131755492, a range that holds none of the LayoutIds or MenuIds values.
 */
package com.dorvavo.magclonerreader;

public final class ViewIds {
	static {
		// The assignments here are grouped roughly by name prefix and do not follow the
		// declaration order. Adding a blank field means adding exactly one line here, because a
		// missing or second assignment stops compilation.
		tr_webView = 2131755459;
		tr_root_articles_list = 2131755460;
		tr_root_article = 2131755461;
		tr_settings_dialog_root = 2131755462;
		tr_settings_text_smallest = 2131755463;
		tr_settings_text_small = 2131755464;
		tr_settings_text_normal = 2131755465;
		tr_settings_text_larger = 2131755466;
		tr_settings_text_largest = 2131755467;
		tr_settings_dialog_theme_white = 2131755468;
		tr_settings_dialog_theme_black = 2131755469;
		tr_settings_dialog_theme_sepia = 2131755470;
		tr_settings_font_sansserif = 2131755471;
		tr_settings_font_serif = 2131755472;
		// These three values, 2131755456 to 2131755458, sit just below tr_webView's 2131755459.
		// Together they make the tr_ run up to tr_settings_font_serif cover 2131755456 to
		// 2131755472 with no gaps. tr_menu_search and tr_menu_settings are set further down, at
		// 2131755491 and 2131755492.
		tr_contents_listview = 2131755456;
		tr_contents_row_heading = 2131755457;
		tr_contents_row_text = 2131755458;
		// The contents values span 2131755167 to 2131755170, but they are assigned as Desc, Image,
		// Page, Title rather than in numeric order: Image is the smallest and Desc the largest.
		contentsDescTextView = 2131755170;
		contentsImageView = 2131755167;
		contentsPageTextView = 2131755168;
		contentsTitleTextView = 2131755169;
		// The five customDownloadDialog values fill 2131755130 to 2131755134, directly above
		// select_dialog_listview's declared 2131755129.
		customDownloadDialogButton = 2131755134;
		customDownloadDialogImage = 2131755130;
		customDownloadDialogNotesText = 2131755131;
		customDownloadDialogPagesProgress = 2131755133;
		customDownloadDialogPagesProgressText = 2131755132;
		customReaderThumbnailImageBottom = 2131755173;
		customReaderThumbnailImageTop = 2131755172;
		customReaderThumbnailsRoot = 2131755171;
		description = 2131755451;
		empty = 2131755448;
		image = 2131755091;
		linProgressVideo = 2131755474;
		// menu_goto_start through menu_help take the consecutive values 2131755482 to 2131755490.
		// Just below them sits menu_delete's declared 2131755481, while menu_search stands apart
		// at 2131755476.
		menu_audio = 2131755484;
		menu_bookmarks = 2131755489;
		menu_contents = 2131755488;
		menu_doublepage_toggle = 2131755486;
		menu_download_toggle = 2131755485;
		menu_goto_start = 2131755482;
		menu_help = 2131755490;
		// This menu_search is 2131755476, a different number from MenuIds.menu_search (2131820545)
		// and tr_menu_search (2131755491). Statically importing both ViewIds and MenuIds makes the
		// bare name ambiguous, so qualify it with its class.
		menu_search = 2131755476;
		menu_share_single = 2131755483;
		menu_textmode = 2131755487;
		// The nine pickerAudio values fill 2131755431 to 2131755439. The two Row values,
		// 2131755438 and 2131755439, are the top of that span.
		pickerAudioClose = 2131755431;
		pickerAudioList = 2131755432;
		pickerAudioNext = 2131755437;
		pickerAudioPlay = 2131755436;
		pickerAudioRewind = 2131755435;
		pickerAudioRowSubTitle = 2131755439;
		pickerAudioRowTitle = 2131755438;
		pickerAudioSeekBar = 2131755434;
		pickerAudioTrackName = 2131755433;
		// Only these four readerBookmarks values, 2131755157 to 2131755160, come from this block.
		// readerBookmarksRowImage and readerBookmarksRowText carry initializers, so they alone in
		// that family can be switch case labels.
		readerBookmarksAddButton = 2131755160;
		readerBookmarksEmpty = 2131755159;
		readerBookmarksLayout = 2131755157;
		readerBookmarksListView = 2131755158;
		readerContentsLayout = 2131755155;
		readerContentsListView = 2131755156;
		// Every value from readerRootLayout (2131755146) through readerContentsListView
		// (2131755156) is assigned in this block. viewPager, at 2131755147, is placed last in the
		// block.
		readerGalleryLinearLayout = 2131755148;
		readerProgressBar = 2131755153;
		readerRootLayout = 2131755146;
		readerSeekBar = 2131755151;
		readerTextButton = 2131755154;
		readerThumbnailsBackground = 2131755149;
		readerUnderlinePageIndicator = 2131755152;
		reader_recyclerview_thumbnails = 2131755150;
		// right_pane and sliding_pane_layout are set here, but left_pane carries its initializer.
		// A switch over these IDs can therefore use only left_pane as a case label.
		right_pane = 2131755455;
		searchInfoText = 2131755449;
		searchIssueGridView = 2131755447;
		search_issue_heading = 2131755446;
		search_page = 2131755450;
		search_title_listview = 2131755454;
		sliding_pane_layout = 2131755452;
		// The four thumbnails values are consecutive, from 2131755442 for the root up to
		// 2131755445 for the page number.
		thumbnails_framelayout_root = 2131755442;
		thumbnails_imageview_bookmark = 2131755444;
		thumbnails_imageview_page = 2131755443;
		thumbnails_textview_pagenumber = 2131755445;
		title = 2131755095;
		// These two are the highest values in the class, 2131755491 and 2131755492.
		tr_menu_search = 2131755491;
		tr_menu_settings = 2131755492;
		videoView1 = 2131755473;
		viewPager = 2131755147;
	}
	/**
	 * Each field with an initializer, like this one, is inlined into callers at compile time.
	 * Changing its number here has no effect on classes that are not recompiled.
	 */
	public static final int action_bar = 2131755115;
	public static final int action_bar_activity_content = 2131755008;
	public static final int action_bar_container = 2131755114;
	public static final int action_bar_root = 2131755110;
	public static final int action_bar_spinner = 2131755009;
	public static final int action_bar_subtitle = 2131755087;
	public static final int action_bar_title = 2131755086;
	public static final int action_context_bar = 2131755116;
	public static final int action_menu_divider = 2131755010;
	public static final int action_menu_presenter = 2131755011;
	public static final int action_mode_bar = 2131755112;
	public static final int action_mode_bar_stub = 2131755111;
	public static final int action_mode_close_button = 2131755088;
	public static final int activity_chooser_view_content = 2131755089;
	public static final int adjust_height = 2131755048;
	public static final int adjust_width = 2131755049;
	public static final int alertTitle = 2131755099;
	public static final int always = 2131755053;
	public static final int beginning = 2131755045;
	public static final int book_now = 2131755077;
	public static final int buttonPanel = 2131755105;
	public static final int buyButton = 2131755074;
	public static final int buy_now = 2131755078;
	public static final int buy_with_google = 2131755079;
	public static final int checkbox = 2131755107;
	public static final int classic = 2131755081;
	public static final int collapseActionView = 2131755054;
	public static final int contentPanel = 2131755100;
	/**
	 * A blank final like this is read from the class at run time. The first such read initializes
	 * ViewIds and runs the static block; after that, the value stays fixed.
	 */
	public static final int contentsDescTextView;
	public static final int contentsImageView;
	public static final int contentsPageTextView;
	public static final int contentsTitleTextView;
	public static final int custom = 2131755104;
	public static final int customDownloadDialogButton;
	public static final int customDownloadDialogImage;
	public static final int customDownloadDialogNotesText;
	public static final int customDownloadDialogPagesProgress;
	public static final int customDownloadDialogPagesProgressText;
	public static final int customPanel = 2131755103;
	public static final int customReaderThumbnailImageBottom;
	public static final int customReaderThumbnailImageTop;
	public static final int customReaderThumbnailsRoot;
	public static final int decor_content_parent = 2131755113;
	public static final int default_activity_button = 2131755092;
	public static final int description;
	public static final int dialog = 2131755058;
	public static final int disableHome = 2131755037;
	public static final int donate_with_google = 2131755080;
	public static final int dropdown = 2131755059;
	public static final int edit_query = 2131755117;
	public static final int empty;
	public static final int end = 2131755046;
	public static final int expand_activities_button = 2131755090;
	public static final int expanded_menu = 2131755106;
	public static final int grayscale = 2131755082;
	public static final int holo_dark = 2131755068;
	public static final int holo_light = 2131755069;
	public static final int home = 2131755019;
	public static final int homeAsUp = 2131755038;
	public static final int hybrid = 2131755050;
	public static final int icon = 2131755094;
	public static final int ifRoom = 2131755055;
	public static final int image;
	public static final int left_pane = 2131755453;
	public static final int linProgressVideo;
	public static final int listMode = 2131755034;
	public static final int list_item = 2131755093;
	public static final int match_parent = 2131755076;
	public static final int menu_audio;
	public static final int menu_bookmarks;
	public static final int menu_contents;
	/**
	 * Of the menu_ fields, only menu_delete has an initializer, so it is the only one that
	 * compiles as a case label in a switch over an int ID.
	 */
	public static final int menu_delete = 2131755481;
	public static final int menu_doublepage_toggle;
	public static final int menu_download_toggle;
	public static final int menu_goto_start;
	public static final int menu_help;
	public static final int menu_search;
	public static final int menu_share_single;
	public static final int menu_textmode;
	public static final int middle = 2131755047;
	public static final int monochrome = 2131755083;
	public static final int multiply = 2131755063;
	public static final int never = 2131755056;
	public static final int none = 2131755039;
	public static final int normal = 2131755035;
	public static final int parentPanel = 2131755096;
	public static final int pickerAudioClose;
	public static final int pickerAudioList;
	public static final int pickerAudioNext;
	public static final int pickerAudioPlay;
	public static final int pickerAudioRewind;
	public static final int pickerAudioRowSubTitle;
	public static final int pickerAudioRowTitle;
	public static final int pickerAudioSeekBar;
	public static final int pickerAudioTrackName;
	public static final int production = 2131755070;
	public static final int progress_circular = 2131755020;
	public static final int progress_horizontal = 2131755021;
	public static final int radio = 2131755109;
	public static final int readerBookmarksAddButton;
	public static final int readerBookmarksEmpty;
	public static final int readerBookmarksLayout;
	public static final int readerBookmarksListView;
	public static final int readerBookmarksRowImage = 2131755440;
	public static final int readerBookmarksRowText = 2131755441;
	public static final int readerContentsLayout;
	public static final int readerContentsListView;
	public static final int readerGalleryLinearLayout;
	public static final int readerProgressBar;
	public static final int readerRootLayout;
	public static final int readerSeekBar;
	public static final int readerTextButton;
	public static final int readerThumbnailsBackground;
	public static final int readerUnderlinePageIndicator;
	public static final int reader_recyclerview_thumbnails;
	/**
	 * The three reader_share values, 2131755161 to 2131755163, sit just above the blank
	 * readerBookmarks group that ends at 2131755160, and all three have initializers.
	 */
	public static final int reader_share_button_reset = 2131755162;
	public static final int reader_share_button_share = 2131755163;
	public static final int reader_share_image = 2131755161;
	public static final int right_pane;
	public static final int sandbox = 2131755071;
	public static final int satellite = 2131755051;
	public static final int screen = 2131755064;
	public static final int scrollView = 2131755101;
	public static final int searchInfoText;
	public static final int searchIssueGridView;
	public static final int search_badge = 2131755119;
	public static final int search_bar = 2131755118;
	public static final int search_button = 2131755120;
	public static final int search_close_btn = 2131755125;
	public static final int search_edit_frame = 2131755121;
	public static final int search_go_btn = 2131755127;
	public static final int search_issue_heading;
	public static final int search_mag_icon = 2131755122;
	public static final int search_page;
	public static final int search_plate = 2131755123;
	public static final int search_src_text = 2131755124;
	public static final int search_title_listview;
	public static final int search_voice_btn = 2131755128;
	public static final int select_dialog_listview = 2131755129;
	public static final int selectionDetails = 2131755075;
	public static final int shortcut = 2131755108;
	public static final int showCustom = 2131755040;
	public static final int showHome = 2131755041;
	public static final int showTitle = 2131755042;
	public static final int slide = 2131755044;
	public static final int sliding_pane_layout;
	public static final int split_action_bar = 2131755028;
	public static final int src_atop = 2131755065;
	public static final int src_in = 2131755066;
	public static final int src_over = 2131755067;
	public static final int strict_sandbox = 2131755072;
	public static final int submit_area = 2131755126;
	public static final int tabMode = 2131755036;
	public static final int terrain = 2131755052;
	public static final int textSpacerNoButtons = 2131755102;
	public static final int thumbnails_framelayout_root;
	public static final int thumbnails_imageview_bookmark;
	public static final int thumbnails_imageview_page;
	public static final int thumbnails_textview_pagenumber;
	/**
	 * title is blank and assigned 2131755095 in the static block, beside initialized neighbours
	 * such as icon at 2131755094.
	 */
	public static final int title;
	public static final int title_template = 2131755098;
	public static final int topPanel = 2131755097;
	public static final int tr_contents_listview;
	public static final int tr_contents_row_heading;
	public static final int tr_contents_row_text;
	public static final int tr_menu_search;
	public static final int tr_menu_settings;
	public static final int tr_root_article;
	public static final int tr_root_articles_list;
	public static final int tr_settings_dialog_root;
	public static final int tr_settings_dialog_theme_black;
	public static final int tr_settings_dialog_theme_sepia;
	public static final int tr_settings_dialog_theme_white;
	public static final int tr_settings_font_sansserif;
	public static final int tr_settings_font_serif;
	public static final int tr_settings_text_larger;
	public static final int tr_settings_text_largest;
	public static final int tr_settings_text_normal;
	public static final int tr_settings_text_small;
	public static final int tr_settings_text_smallest;
	/**
	 * tr_webView is 2131755459, the value right after tr_contents_row_text in the contiguous tr_
	 * run.
	 */
	public static final int tr_webView;
	public static final int triangle = 2131755061;
	public static final int underline = 2131755062;
	public static final int up = 2131755033;
	public static final int useLogo = 2131755043;
	public static final int videoView1;
	public static final int viewPager;
	public static final int withText = 2131755057;
	/**
	 * The alphabetical order of these declarations has no bearing on the values or on
	 * initialization. Initialized fields are fixed at compile time, and the blank ones are set
	 * only by the static block.
	 */
	public static final int wrap_content = 2131755060;
}
