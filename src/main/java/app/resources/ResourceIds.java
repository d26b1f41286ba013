/*
 * Holds a flat table of named int constants with no methods and no changing state. Fields are
 * sorted by name, and their values rise strictly in the same order, from 2131820546 at the top to
 * 2131821017 at the bottom, so no two fields share a value. The values do not always rise by one.
 * Each field is a static final int set to a literal, which makes it a compile-time constant that
 * Java copies into every class that reads it. Editing a value here therefore reaches callers only
 * after they are recompiled.
 */
package app.resources;

/**
 * Declared abstract, so it cannot be created with new; callers read the fields as ResourceIds.name
 * without an instance.
 */
public abstract class ResourceIds {
   /**
    * Smallest value in the table. From here down to abc_toolbar_collapse_description, each field
    * is exactly one above the previous one, running 27 fields from 2131820546 to 2131820572.
    */
   public static final int abc_action_bar_home_description = 2131820546;
   public static final int abc_action_bar_up_description = 2131820547;
   public static final int abc_action_menu_overflow_description = 2131820548;
   public static final int abc_action_mode_done = 2131820549;
   public static final int abc_activity_chooser_view_see_all = 2131820550;
   public static final int abc_activitychooserview_choose_application = 2131820551;
   public static final int abc_capital_off = 2131820552;
   public static final int abc_capital_on = 2131820553;
   public static final int abc_menu_alt_shortcut_label = 2131820554;
   public static final int abc_menu_ctrl_shortcut_label = 2131820555;
   public static final int abc_menu_delete_shortcut_label = 2131820556;
   public static final int abc_menu_enter_shortcut_label = 2131820557;
   public static final int abc_menu_function_shortcut_label = 2131820558;
   public static final int abc_menu_meta_shortcut_label = 2131820559;
   public static final int abc_menu_shift_shortcut_label = 2131820560;
   public static final int abc_menu_space_shortcut_label = 2131820561;
   public static final int abc_menu_sym_shortcut_label = 2131820562;
   public static final int abc_prepend_shortcut_label = 2131820563;
   public static final int abc_search_hint = 2131820564;
   public static final int abc_searchview_description_clear = 2131820565;
   public static final int abc_searchview_description_query = 2131820566;
   public static final int abc_searchview_description_search = 2131820567;
   public static final int abc_searchview_description_submit = 2131820568;
   public static final int abc_searchview_description_voice = 2131820569;
   public static final int abc_shareactionprovider_share_with = 2131820570;
   public static final int abc_shareactionprovider_share_with_application = 2131820571;
   public static final int abc_toolbar_collapse_description = 2131820572;
   /**
    * The value jumps by 15 here (2131820587 - 2131820572), so code must not derive one constant
    * from another by adding an offset; always read the named field.
    */
   public static final int appbar_scrolling_view_behavior = 2131820587;
   /**
    * Another jump, of 16 (2131820603 - 2131820587), before a run of five values climbing by one,
    * 2131820604 through 2131820608.
    */
   public static final int bottom_sheet_behavior = 2131820603;
   public static final int bottomsheet_action_collapse = 2131820604;
   public static final int bottomsheet_action_expand = 2131820605;
   public static final int bottomsheet_action_expand_halfway = 2131820606;
   public static final int bottomsheet_drag_handle_clicked = 2131820607;
   public static final int bottomsheet_drag_handle_content_description = 2131820608;
   /**
    * Starts three consecutive values, 2131820621 to 2131820623, after a jump of 13.
    */
   public static final int character_counter_content_description = 2131820621;
   public static final int character_counter_overflowed_content_description = 2131820622;
   public static final int character_counter_pattern = 2131820623;
   /**
    * Skips 2131820624 and 2131820625; neither value belongs to any name in this table.
    */
   public static final int clear_text_end_icon_content_description = 2131820626;
   /**
    * Jumps by 84 from the previous field. The next field is two higher, not one, so 2131820711 is
    * unused here; a new field placed between these two must keep the strictly rising order.
    */
   public static final int error_a11y_label = 2131820710;
   public static final int error_icon_content_description = 2131820712;
   public static final int exposed_dropdown_menu_content_description = 2131820717;
   public static final int fab_transformation_scrim_behavior = 2131820718;
   public static final int fab_transformation_sheet_behavior = 2131820719;
   /**
    * Jumps by 29 from fab_transformation_sheet_behavior (2131820748 - 2131820719); the next field
    * then follows at plus one.
    */
   public static final int hide_bottom_view_on_scroll_behavior = 2131820748;
   public static final int icon_content_description = 2131820749;
   /**
    * Another jump, of 23 (2131820772 - 2131820749).
    */
   public static final int item_view_role_description = 2131820772;
   /**
    * Opens a run of 16 fields climbing by one, 2131820775 through 2131820790, ending at
    * m3_sys_motion_easing_standard_decelerate.
    */
   public static final int m3_exceed_max_badge_text_suffix = 2131820775;
   public static final int m3_ref_typeface_brand_medium = 2131820776;
   public static final int m3_ref_typeface_brand_regular = 2131820777;
   public static final int m3_ref_typeface_plain_medium = 2131820778;
   public static final int m3_ref_typeface_plain_regular = 2131820779;
   public static final int m3_sys_motion_easing_emphasized = 2131820780;
   public static final int m3_sys_motion_easing_emphasized_accelerate = 2131820781;
   public static final int m3_sys_motion_easing_emphasized_decelerate = 2131820782;
   public static final int m3_sys_motion_easing_emphasized_path_data = 2131820783;
   public static final int m3_sys_motion_easing_legacy = 2131820784;
   public static final int m3_sys_motion_easing_legacy_accelerate = 2131820785;
   public static final int m3_sys_motion_easing_legacy_decelerate = 2131820786;
   public static final int m3_sys_motion_easing_linear = 2131820787;
   public static final int m3_sys_motion_easing_standard = 2131820788;
   public static final int m3_sys_motion_easing_standard_accelerate = 2131820789;
   public static final int m3_sys_motion_easing_standard_decelerate = 2131820790;
   /**
    * After a jump of 8, opens a run of 22 consecutive values, 2131820798 through 2131820819.
    */
   public static final int material_clock_display_divider = 2131820798;
   public static final int material_clock_toggle_content_description = 2131820799;
   public static final int material_hour_24h_suffix = 2131820800;
   public static final int material_hour_selection = 2131820801;
   public static final int material_hour_suffix = 2131820802;
   public static final int material_minute_selection = 2131820803;
   public static final int material_minute_suffix = 2131820804;
   public static final int material_motion_easing_accelerated = 2131820805;
   public static final int material_motion_easing_decelerated = 2131820806;
   public static final int material_motion_easing_emphasized = 2131820807;
   public static final int material_motion_easing_linear = 2131820808;
   public static final int material_motion_easing_standard = 2131820809;
   public static final int material_slider_range_end = 2131820810;
   public static final int material_slider_range_start = 2131820811;
   public static final int material_slider_value = 2131820812;
   public static final int material_timepicker_am = 2131820813;
   public static final int material_timepicker_clock_mode_description = 2131820814;
   public static final int material_timepicker_hour = 2131820815;
   public static final int material_timepicker_minute = 2131820816;
   public static final int material_timepicker_pm = 2131820817;
   public static final int material_timepicker_select_time = 2131820818;
   public static final int material_timepicker_text_input_mode_description = 2131820819;
   /**
    * Jumps by 50, then opens the longest run in the table: 62 fields climbing by one, from
    * 2131820869 to 2131820930 at mtrl_timepicker_confirm.
    */
   public static final int mtrl_badge_numberless_content_description = 2131820869;
   public static final int mtrl_checkbox_button_icon_path_checked = 2131820870;
   public static final int mtrl_checkbox_button_icon_path_group_name = 2131820871;
   public static final int mtrl_checkbox_button_icon_path_indeterminate = 2131820872;
   public static final int mtrl_checkbox_button_icon_path_name = 2131820873;
   public static final int mtrl_checkbox_button_path_checked = 2131820874;
   public static final int mtrl_checkbox_button_path_group_name = 2131820875;
   public static final int mtrl_checkbox_button_path_name = 2131820876;
   public static final int mtrl_checkbox_button_path_unchecked = 2131820877;
   public static final int mtrl_checkbox_state_description_checked = 2131820878;
   public static final int mtrl_checkbox_state_description_indeterminate = 2131820879;
   public static final int mtrl_checkbox_state_description_unchecked = 2131820880;
   public static final int mtrl_chip_close_icon_content_description = 2131820881;
   public static final int mtrl_exceed_max_badge_number_content_description = 2131820882;
   public static final int mtrl_exceed_max_badge_number_suffix = 2131820883;
   public static final int mtrl_picker_a11y_next_month = 2131820884;
   public static final int mtrl_picker_a11y_prev_month = 2131820885;
   public static final int mtrl_picker_announce_current_range_selection = 2131820886;
   public static final int mtrl_picker_announce_current_selection = 2131820887;
   public static final int mtrl_picker_announce_current_selection_none = 2131820888;
   public static final int mtrl_picker_cancel = 2131820889;
   public static final int mtrl_picker_confirm = 2131820890;
   public static final int mtrl_picker_date_header_selected = 2131820891;
   public static final int mtrl_picker_date_header_title = 2131820892;
   public static final int mtrl_picker_date_header_unselected = 2131820893;
   public static final int mtrl_picker_day_of_week_column_header = 2131820894;
   public static final int mtrl_picker_end_date_description = 2131820895;
   public static final int mtrl_picker_invalid_format = 2131820896;
   public static final int mtrl_picker_invalid_format_example = 2131820897;
   public static final int mtrl_picker_invalid_format_use = 2131820898;
   public static final int mtrl_picker_invalid_range = 2131820899;
   public static final int mtrl_picker_navigate_to_current_year_description = 2131820900;
   public static final int mtrl_picker_navigate_to_year_description = 2131820901;
   public static final int mtrl_picker_out_of_range = 2131820902;
   public static final int mtrl_picker_range_header_only_end_selected = 2131820903;
   public static final int mtrl_picker_range_header_only_start_selected = 2131820904;
   public static final int mtrl_picker_range_header_selected = 2131820905;
   public static final int mtrl_picker_range_header_title = 2131820906;
   public static final int mtrl_picker_range_header_unselected = 2131820907;
   public static final int mtrl_picker_save = 2131820908;
   public static final int mtrl_picker_start_date_description = 2131820909;
   public static final int mtrl_picker_text_input_date_hint = 2131820910;
   public static final int mtrl_picker_text_input_date_range_end_hint = 2131820911;
   public static final int mtrl_picker_text_input_date_range_start_hint = 2131820912;
   public static final int mtrl_picker_text_input_day_abbr = 2131820913;
   public static final int mtrl_picker_text_input_month_abbr = 2131820914;
   public static final int mtrl_picker_text_input_year_abbr = 2131820915;
   public static final int mtrl_picker_today_description = 2131820916;
   public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820917;
   public static final int mtrl_picker_toggle_to_day_selection = 2131820918;
   public static final int mtrl_picker_toggle_to_text_input_mode = 2131820919;
   public static final int mtrl_picker_toggle_to_year_selection = 2131820920;
   public static final int mtrl_switch_thumb_group_name = 2131820921;
   public static final int mtrl_switch_thumb_path_checked = 2131820922;
   public static final int mtrl_switch_thumb_path_morphing = 2131820923;
   public static final int mtrl_switch_thumb_path_name = 2131820924;
   public static final int mtrl_switch_thumb_path_pressed = 2131820925;
   public static final int mtrl_switch_thumb_path_unchecked = 2131820926;
   public static final int mtrl_switch_track_decoration_path = 2131820927;
   public static final int mtrl_switch_track_path = 2131820928;
   public static final int mtrl_timepicker_cancel = 2131820929;
   public static final int mtrl_timepicker_confirm = 2131820930;
   /**
    * Jumps by 29 and opens five consecutive values, 2131820959 to 2131820963.
    */
   public static final int password_toggle_content_description = 2131820959;
   public static final int path_password_eye = 2131820960;
   public static final int path_password_eye_mask_strike_through = 2131820961;
   public static final int path_password_eye_mask_visible = 2131820962;
   public static final int path_password_strike_through = 2131820963;
   /**
    * Jumps by 36; the next three fields continue by one, reaching 2131821002.
    */
   public static final int search_menu_title = 2131820999;
   public static final int searchbar_scrolling_view_behavior = 2131821000;
   public static final int searchview_clear_text_content_description = 2131821001;
   public static final int searchview_navigation_content_description = 2131821002;
   /**
    * Two consecutive values, 2131821009 and 2131821010, after a jump of 7.
    */
   public static final int side_sheet_accessibility_pane_title = 2131821009;
   public static final int side_sheet_behavior = 2131821010;
   /**
    * Two consecutive values, 2131821014 and 2131821015, after a jump of 4.
    */
   public static final int srl_component_falsify = 2131821014;
   public static final int srl_content_empty = 2131821015;
   /**
    * Largest value and last field; it skips 2131821016, so the table ends two above
    * srl_content_empty.
    */
   public static final int status_bar_notification_info_overflow = 2131821017;
}
