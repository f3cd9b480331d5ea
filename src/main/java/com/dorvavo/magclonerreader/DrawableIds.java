/*
 * Holds drawable resource IDs as public static final int fields for callers to read by name; the
 * class has no methods. Unlike the dimension IDs, declarations here run in ascending value order,
 * from 2130837504 to 2130837823, so position in the file matches numeric order. Fields given a
 * literal are constant variables that javac inlines into reading classes. The eighteen declared
 * bare are blank finals set in the static block and read at run time, and their first use
 * initializes this class.
 */
package com.dorvavo.magclonerreader;

/**
 * Drawable resource IDs.
 */
public final class DrawableIds {

    /**
     * The abc_ drawables take the unbroken run 2130837504 through 2130837562, one value per field
     * in declaration order.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2130837504;

    public static final int abc_btn_borderless_material = 2130837505;

    public static final int abc_btn_check_material = 2130837506;

    public static final int abc_btn_check_to_on_mtrl_000 = 2130837507;

    public static final int abc_btn_check_to_on_mtrl_015 = 2130837508;

    public static final int abc_btn_default_mtrl_shape = 2130837509;

    public static final int abc_btn_radio_material = 2130837510;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2130837511;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2130837512;

    public static final int abc_btn_rating_star_off_mtrl_alpha = 2130837513;

    public static final int abc_btn_rating_star_on_mtrl_alpha = 2130837514;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2130837515;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2130837516;

    public static final int abc_cab_background_internal_bg = 2130837517;

    public static final int abc_cab_background_top_material = 2130837518;

    public static final int abc_cab_background_top_mtrl_alpha = 2130837519;

    public static final int abc_dialog_material_background_dark = 2130837520;

    public static final int abc_dialog_material_background_light = 2130837521;

    public static final int abc_edit_text_material = 2130837522;

    public static final int abc_ic_ab_back_mtrl_am_alpha = 2130837523;

    public static final int abc_ic_clear_mtrl_alpha = 2130837524;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2130837525;

    public static final int abc_ic_go_search_api_mtrl_alpha = 2130837526;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2130837527;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2130837528;

    public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 2130837529;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2130837530;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2130837531;

    public static final int abc_ic_menu_share_mtrl_alpha = 2130837532;

    public static final int abc_ic_search_api_mtrl_alpha = 2130837533;

    public static final int abc_ic_voice_search_api_mtrl_alpha = 2130837534;

    public static final int abc_item_background_holo_dark = 2130837535;

    public static final int abc_item_background_holo_light = 2130837536;

    public static final int abc_list_divider_mtrl_alpha = 2130837537;

    public static final int abc_list_focused_holo = 2130837538;

    public static final int abc_list_longpressed_holo = 2130837539;

    public static final int abc_list_pressed_holo_dark = 2130837540;

    public static final int abc_list_pressed_holo_light = 2130837541;

    public static final int abc_list_selector_background_transition_holo_dark = 2130837542;

    public static final int abc_list_selector_background_transition_holo_light = 2130837543;

    public static final int abc_list_selector_disabled_holo_dark = 2130837544;

    public static final int abc_list_selector_disabled_holo_light = 2130837545;

    public static final int abc_list_selector_holo_dark = 2130837546;

    public static final int abc_list_selector_holo_light = 2130837547;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2130837548;

    public static final int abc_popup_background_mtrl_mult = 2130837549;

    public static final int abc_ratingbar_full_material = 2130837550;

    public static final int abc_spinner_mtrl_am_alpha = 2130837551;

    public static final int abc_spinner_textfield_background_material = 2130837552;

    public static final int abc_switch_thumb_material = 2130837553;

    public static final int abc_switch_track_mtrl_alpha = 2130837554;

    public static final int abc_tab_indicator_material = 2130837555;

    public static final int abc_tab_indicator_mtrl_alpha = 2130837556;

    public static final int abc_text_cursor_mtrl_alpha = 2130837557;

    public static final int abc_textfield_activated_mtrl_alpha = 2130837558;

    public static final int abc_textfield_default_mtrl_alpha = 2130837559;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2130837560;

    public static final int abc_textfield_search_default_mtrl_alpha = 2130837561;

    public static final int abc_textfield_search_material = 2130837562;


    /**
     * actionbar_bg gets 2130837564 from the static block; 2130837563, which lies between
     * abc_textfield_search_material and this field, belongs to no field here.
     */
    public static final int actionbar_bg;

    public static final int actionbar_default = 2130837565;

    /**
     * audio_icon is set to 2130837571 in the static block; like the other blank finals here, it
     * cannot be a switch case label or an annotation element value, unlike actionbar_default just
     * above.
     */
    public static final int audio_icon;

    public static final int bookmark_star = 2130837573;

    /**
     * After bookmark_star (2130837573) the next value present is 2130837591, so values are sparse
     * here; the common_ fields then run without gaps to 2130837616.
     */
    public static final int common_full_open_on_phone = 2130837591;

    public static final int common_ic_googleplayservices = 2130837592;

    public static final int common_signin_btn_icon_dark = 2130837593;

    public static final int common_signin_btn_icon_disabled_dark = 2130837594;

    public static final int common_signin_btn_icon_disabled_focus_dark = 2130837595;

    public static final int common_signin_btn_icon_disabled_focus_light = 2130837596;

    public static final int common_signin_btn_icon_disabled_light = 2130837597;

    public static final int common_signin_btn_icon_focus_dark = 2130837598;

    public static final int common_signin_btn_icon_focus_light = 2130837599;

    public static final int common_signin_btn_icon_light = 2130837600;

    public static final int common_signin_btn_icon_normal_dark = 2130837601;

    public static final int common_signin_btn_icon_normal_light = 2130837602;

    public static final int common_signin_btn_icon_pressed_dark = 2130837603;

    public static final int common_signin_btn_icon_pressed_light = 2130837604;

    public static final int common_signin_btn_text_dark = 2130837605;

    public static final int common_signin_btn_text_disabled_dark = 2130837606;

    public static final int common_signin_btn_text_disabled_focus_dark = 2130837607;

    public static final int common_signin_btn_text_disabled_focus_light = 2130837608;

    public static final int common_signin_btn_text_disabled_light = 2130837609;

    public static final int common_signin_btn_text_focus_dark = 2130837610;

    public static final int common_signin_btn_text_focus_light = 2130837611;

    public static final int common_signin_btn_text_light = 2130837612;

    public static final int common_signin_btn_text_normal_dark = 2130837613;

    public static final int common_signin_btn_text_normal_light = 2130837614;

    public static final int common_signin_btn_text_pressed_dark = 2130837615;

    public static final int common_signin_btn_text_pressed_light = 2130837616;

    public static final int contents_dropshadow = 2130837617;

    public static final int contents_dropshadow_right = 2130837618;

    public static final int dialog_full_holo_light = 2130837619;

    public static final int gallery_icon;

    public static final int ic_action_audio = 2130837630;

    public static final int ic_action_audio_close = 2130837631;

    public static final int ic_action_audio_next = 2130837632;

    /**
     * ic_action_audio_pause and ic_action_audio_play get 2130837633 and 2130837634 from the static
     * block, so the audio icons stay contiguous from 2130837630 to 2130837635 even though two of
     * them are not constants.
     */
    public static final int ic_action_audio_pause;

    public static final int ic_action_audio_play;

    public static final int ic_action_audio_rewind = 2130837635;

    public static final int ic_action_content_discard = 2130837638;

    /**
     * The two download fields and ic_action_dps take 2130837640 to 2130837642 in the static block;
     * code that compares an ID against them has to use if/else, not switch.
     */
    public static final int ic_action_download_pause;

    public static final int ic_action_download_start;

    public static final int ic_action_dps;

    public static final int ic_action_previous = 2130837649;

    public static final int ic_action_search = 2130837653;

    public static final int ic_action_share = 2130837654;

    public static final int ic_action_sps;

    public static final int ic_action_textmode = 2130837658;

    /**
     * ic_dialog_alert (2130837669) sits alone between ic_action_textmode at 2130837658 and the
     * plusone fields, which start at 2130837688.
     */
    public static final int ic_dialog_alert;

    public static final int ic_plusone_medium_off_client = 2130837688;

    public static final int ic_plusone_small_off_client = 2130837689;

    public static final int ic_plusone_standard_off_client = 2130837690;

    public static final int ic_plusone_tall_off_client = 2130837691;

    public static final int ic_stat_cancel_download;

    public static final int ic_stat_newissue;

    /**
     * icon holds 2130837697, one past ic_stat_newissue (2130837696); a change to this literal
     * reaches other classes only when they are recompiled, since javac copies the value into them.
     */
    public static final int icon = 2130837697;

    public static final int masthead = 2130837702;

    public static final int masthead_padded;

    public static final int overscroll_edge = 2130837719;

    public static final int overscroll_edge_am = 2130837720;

    public static final int overscroll_glow = 2130837721;

    public static final int overscroll_glow_am = 2130837722;

    public static final int picker_audio;

    public static final int powered_by_google_dark = 2130837724;

    public static final int powered_by_google_light = 2130837725;

    /**
     * store_placeholder at 2130837811 follows powered_by_google_light at 2130837725, the widest
     * gap between neighbouring values in this class.
     */
    public static final int store_placeholder;

    public static final int tr_grey_bg = 2130837812;

    public static final int tr_settings_fontsize_bg;

    public static final int tr_settings_outline;

    public static final int tr_settings_pressed = 2130837815;

    public static final int video_icon_large;

    /**
     * The vpi__ fields close the class with the consecutive values 2130837817 through 2130837823,
     * the largest here.
     */
    public static final int vpi__tab_indicator = 2130837817;

    public static final int vpi__tab_selected_focused_holo = 2130837818;

    public static final int vpi__tab_selected_holo = 2130837819;

    public static final int vpi__tab_selected_pressed_holo = 2130837820;

    public static final int vpi__tab_unselected_focused_holo = 2130837821;

    public static final int vpi__tab_unselected_holo = 2130837822;

    public static final int vpi__tab_unselected_pressed_holo = 2130837823;

    // Assigned at class initialization, so these are not compile-time constants
    static {
        // Each of the eighteen blank finals gets exactly one assignment here; dropping one, or
        // assigning one twice, stops compilation. Reading DrawableIds.actionbar_bg from another
        // class runs this block first if the class is not yet initialized.
        actionbar_bg = 2130837564;
        audio_icon = 2130837571;
        gallery_icon = 2130837623;
        ic_action_audio_pause = 2130837633;
        ic_action_audio_play = 2130837634;
        ic_action_download_pause = 2130837640;
        ic_action_download_start = 2130837641;
        ic_action_dps = 2130837642;
        ic_action_sps = 2130837656;
        ic_dialog_alert = 2130837669;
        ic_stat_cancel_download = 2130837695;
        ic_stat_newissue = 2130837696;
        masthead_padded = 2130837703;
        picker_audio = 2130837723;
        store_placeholder = 2130837811;
        tr_settings_fontsize_bg = 2130837813;
        tr_settings_outline = 2130837814;
        // Every assignment here is a plain literal and none reads another field, so the order of
        // these lines does not change any resulting value.
        video_icon_large = 2130837816;
    }

}
