/*
 * Holds dimension resource IDs as public static final int fields, one per name, and has no
 * methods; callers read a field and pass the integer on. Most fields are constant variables that
 * javac copies into any class that reads them. Three are blank finals filled by the static block,
 * which makes them plain static fields read at run time, and reading one first initializes this
 * class. Fields are ordered by name, not by value.
 */
package com.dorvavo.magclonerreader;

/**
 * Dimension resource IDs.
 */
public final class DimenIds {

    /**
     * Declaration order tells nothing about the value: this first field holds 2131427356, while
     * abc_action_bar_default_height_material just below holds 2131427329, so look a value up by
     * name rather than by its neighbour's position.
     */
    public static final int abc_action_bar_content_inset_material = 2131427356;

    public static final int abc_action_bar_default_height_material = 2131427329;

    public static final int abc_action_bar_default_padding_material = 2131427330;

    public static final int abc_action_bar_icon_vertical_padding_material = 2131427442;

    public static final int abc_action_bar_navigation_padding_start_material = 2131427357;

    public static final int abc_action_bar_overflow_padding_end_material = 2131427358;

    public static final int abc_action_bar_overflow_padding_start_material = 2131427443;

    public static final int abc_action_bar_progress_bar_size = 2131427331;

    public static final int abc_action_bar_stacked_max_height = 2131427444;

    public static final int abc_action_bar_stacked_tab_max_width = 2131427445;

    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131427446;

    public static final int abc_action_bar_subtitle_top_margin_material = 2131427447;

    public static final int abc_action_button_min_height_material = 2131427448;

    public static final int abc_action_button_min_width_material = 2131427449;

    public static final int abc_action_button_min_width_overflow_material = 2131427450;

    /**
     * At 2131427328 this is the smallest value in the class; the largest, 2131427513, is
     * searchTitleWidth, and no two fields here share a value.
     */
    public static final int abc_alert_dialog_button_bar_height = 2131427328;

    public static final int abc_button_inset_horizontal_material = 2131427451;

    public static final int abc_button_inset_vertical_material = 2131427452;

    public static final int abc_button_padding_horizontal_material = 2131427453;

    public static final int abc_button_padding_vertical_material = 2131427454;

    public static final int abc_config_prefDialogWidth = 2131427337;

    public static final int abc_control_corner_material = 2131427455;

    public static final int abc_control_inset_material = 2131427456;

    public static final int abc_control_padding_material = 2131427457;

    public static final int abc_dialog_list_padding_vertical_material = 2131427458;

    public static final int abc_dialog_min_width_major = 2131427459;

    public static final int abc_dialog_min_width_minor = 2131427460;

    public static final int abc_dialog_padding_material = 2131427461;

    public static final int abc_dialog_padding_top_material = 2131427462;

    public static final int abc_disabled_alpha_material_dark = 2131427463;

    public static final int abc_disabled_alpha_material_light = 2131427464;

    public static final int abc_dropdownitem_icon_width = 2131427465;

    public static final int abc_dropdownitem_text_padding_left = 2131427466;

    public static final int abc_dropdownitem_text_padding_right = 2131427467;

    public static final int abc_edit_text_inset_bottom_material = 2131427468;

    public static final int abc_edit_text_inset_horizontal_material = 2131427469;

    public static final int abc_edit_text_inset_top_material = 2131427470;

    public static final int abc_floating_window_z = 2131427471;

    public static final int abc_list_item_padding_horizontal_material = 2131427472;

    public static final int abc_panel_menu_list_width = 2131427473;

    public static final int abc_search_view_preferred_width = 2131427474;

    public static final int abc_search_view_text_min_width = 2131427338;

    /**
     * abc_switch_padding at 2131427441 starts the upper run of abc_ values; no field in this class
     * holds anything from 2131427359 through 2131427440.
     */
    public static final int abc_switch_padding = 2131427441;

    public static final int abc_text_size_body_1_material = 2131427475;

    public static final int abc_text_size_body_2_material = 2131427476;

    public static final int abc_text_size_button_material = 2131427477;

    public static final int abc_text_size_caption_material = 2131427478;

    public static final int abc_text_size_display_1_material = 2131427479;

    public static final int abc_text_size_display_2_material = 2131427480;

    public static final int abc_text_size_display_3_material = 2131427481;

    public static final int abc_text_size_display_4_material = 2131427482;

    public static final int abc_text_size_headline_material = 2131427483;

    public static final int abc_text_size_large_material = 2131427484;

    public static final int abc_text_size_medium_material = 2131427485;

    public static final int abc_text_size_menu_material = 2131427486;

    public static final int abc_text_size_small_material = 2131427487;

    public static final int abc_text_size_subhead_material = 2131427488;

    public static final int abc_text_size_subtitle_material_toolbar = 2131427332;

    public static final int abc_text_size_title_material = 2131427489;

    public static final int abc_text_size_title_material_toolbar = 2131427333;

    public static final int cardview_compat_inset_shadow = 2131427490;

    public static final int cardview_default_elevation = 2131427491;

    public static final int cardview_default_radius = 2131427492;

    /**
     * These three hold the consecutive values 2131427334 to 2131427336. Changing one of these
     * literals reaches a class that reads it only after that class is recompiled, because javac
     * inlines constant variables into the reading class.
     */
    public static final int customReaderThumbnailHeight = 2131427334;

    public static final int customReaderThumbnailHeightTotal = 2131427335;

    public static final int customReaderThumbnailWidth = 2131427336;

    public static final int default_circle_indicator_radius = 2131427493;

    public static final int default_circle_indicator_stroke_width = 2131427494;

    public static final int default_line_indicator_gap_width = 2131427495;

    public static final int default_line_indicator_line_width = 2131427496;

    public static final int default_line_indicator_stroke_width = 2131427497;

    /**
     * Declared without an initializer, so it is a blank final that the static block must assign
     * exactly once; removing or duplicating that assignment is a compile error, and the field is
     * never a constant expression.
     */
    public static final int default_padding_large;

    public static final int default_title_indicator_clip_padding = 2131427498;

    public static final int default_title_indicator_footer_indicator_height = 2131427499;

    public static final int default_title_indicator_footer_indicator_underline_padding = 2131427500;

    public static final int default_title_indicator_footer_line_height = 2131427501;

    public static final int default_title_indicator_footer_padding = 2131427502;

    public static final int default_title_indicator_text_size = 2131427503;

    public static final int default_title_indicator_title_padding = 2131427504;

    public static final int default_title_indicator_top_padding = 2131427505;

    public static final int dialog_fixed_height_major = 2131427339;

    public static final int dialog_fixed_height_minor = 2131427340;

    public static final int dialog_fixed_width_major = 2131427341;

    public static final int dialog_fixed_width_minor = 2131427342;

    public static final int disabled_alpha_material_dark = 2131427506;

    public static final int disabled_alpha_material_light = 2131427507;

    public static final int popup_issue_height = 2131427343;

    /**
     * The value jumps here to 2131427510: no field holds 2131427508 or 2131427509, the two values
     * after disabled_alpha_material_light.
     */
    public static final int popup_issue_height_maximum = 2131427510;

    /**
     * Same blank-final form as default_padding_large; its value 2131427344 sits between
     * popup_issue_height (2131427343) and default_padding_large (2131427345).
     */
    public static final int popup_issue_width;

    public static final int popup_issue_width_maximum = 2131427511;

    public static final int readerAudioPopupWidth = 2131427512;

    public static final int readerThumbnailImageHeight;

    public static final int searchTitleWidth = 2131427513;

    /**
     * The text_ fields take the consecutive values 2131427347 through 2131427355 in the order they
     * are declared.
     */
    public static final int text_12 = 2131427347;

    public static final int text_14 = 2131427348;

    public static final int text_16 = 2131427349;

    public static final int text_20 = 2131427350;

    public static final int text_22 = 2131427351;

    public static final int text_24 = 2131427352;

    public static final int text_26 = 2131427353;

    public static final int text_28 = 2131427354;

    public static final int text_34 = 2131427355;

    // Assigned at class initialization, so these are not compile-time constants
    static {
        // Worked case: switch (id) { case DimenIds.text_12: ... } compiles, but case
        // DimenIds.default_padding_large: does not, since a field assigned here is a plain static
        // read at run time; reading it from another class also runs this block first if the class
        // is not yet initialized.
        default_padding_large = 2131427345;
        popup_issue_width = 2131427344;
        readerThumbnailImageHeight = 2131427346;
    }
}
