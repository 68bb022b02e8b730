/*
 * Maps drawable resource names to int ids as public static final fields, with no methods and no
 * other state, so callers just read a field to get an id. The fields are declared in alphabetical
 * order, and their values rise strictly with that order, so no two share a value. The values form
 * runs that climb by one, with gaps between the runs. All fields but two are set inline and are
 * constant variables. The two imagepicker fields that are left blank get their values from the
 * static initializer when the class is initialized.
 */
package app.drawable;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {
    /**
     * Values rise by one per line from here through abc_vector_test, 2131230747 to 2131230825,
     * which is 79 fields. Because each is a constant variable set from a literal, its value is
     * fixed at compile time in every class that reads it, so a changed value reaches those classes
     * only when they are compiled again.
     */
    public final static int abc_ab_share_pack_mtrl_alpha = 2131230747;
    public final static int abc_action_bar_item_background_material = 2131230748;
    public final static int abc_btn_borderless_material = 2131230749;
    public final static int abc_btn_check_material = 2131230750;
    public final static int abc_btn_check_material_anim = 2131230751;
    public final static int abc_btn_check_to_on_mtrl_000 = 2131230752;
    public final static int abc_btn_check_to_on_mtrl_015 = 2131230753;
    public final static int abc_btn_colored_material = 2131230754;
    public final static int abc_btn_default_mtrl_shape = 2131230755;
    public final static int abc_btn_radio_material = 2131230756;
    public final static int abc_btn_radio_material_anim = 2131230757;
    public final static int abc_btn_radio_to_on_mtrl_000 = 2131230758;
    public final static int abc_btn_radio_to_on_mtrl_015 = 2131230759;
    public final static int abc_btn_switch_to_on_mtrl_00001 = 2131230760;
    public final static int abc_btn_switch_to_on_mtrl_00012 = 2131230761;
    public final static int abc_cab_background_internal_bg = 2131230762;
    public final static int abc_cab_background_top_material = 2131230763;
    public final static int abc_cab_background_top_mtrl_alpha = 2131230764;
    public final static int abc_control_background_material = 2131230765;
    public final static int abc_dialog_material_background = 2131230766;
    public final static int abc_edit_text_material = 2131230767;
    public final static int abc_ic_ab_back_material = 2131230768;
    public final static int abc_ic_arrow_drop_right_black_24dp = 2131230769;
    public final static int abc_ic_clear_material = 2131230770;
    public final static int abc_ic_commit_search_api_mtrl_alpha = 2131230771;
    public final static int abc_ic_go_search_api_material = 2131230772;
    public final static int abc_ic_menu_copy_mtrl_am_alpha = 2131230773;
    public final static int abc_ic_menu_cut_mtrl_alpha = 2131230774;
    public final static int abc_ic_menu_overflow_material = 2131230775;
    public final static int abc_ic_menu_paste_mtrl_am_alpha = 2131230776;
    public final static int abc_ic_menu_selectall_mtrl_alpha = 2131230777;
    public final static int abc_ic_menu_share_mtrl_alpha = 2131230778;
    public final static int abc_ic_search_api_material = 2131230779;
    public final static int abc_ic_voice_search_api_material = 2131230780;
    public final static int abc_item_background_holo_dark = 2131230781;
    public final static int abc_item_background_holo_light = 2131230782;
    public final static int abc_list_divider_material = 2131230783;
    public final static int abc_list_divider_mtrl_alpha = 2131230784;
    public final static int abc_list_focused_holo = 2131230785;
    public final static int abc_list_longpressed_holo = 2131230786;
    public final static int abc_list_pressed_holo_dark = 2131230787;
    public final static int abc_list_pressed_holo_light = 2131230788;
    public final static int abc_list_selector_background_transition_holo_dark = 2131230789;
    public final static int abc_list_selector_background_transition_holo_light = 2131230790;
    public final static int abc_list_selector_disabled_holo_dark = 2131230791;
    public final static int abc_list_selector_disabled_holo_light = 2131230792;
    public final static int abc_list_selector_holo_dark = 2131230793;
    public final static int abc_list_selector_holo_light = 2131230794;
    public final static int abc_menu_hardkey_panel_mtrl_mult = 2131230795;
    public final static int abc_popup_background_mtrl_mult = 2131230796;
    public final static int abc_ratingbar_indicator_material = 2131230797;
    public final static int abc_ratingbar_material = 2131230798;
    public final static int abc_ratingbar_small_material = 2131230799;
    public final static int abc_scrubber_control_off_mtrl_alpha = 2131230800;
    public final static int abc_scrubber_control_to_pressed_mtrl_000 = 2131230801;
    public final static int abc_scrubber_control_to_pressed_mtrl_005 = 2131230802;
    public final static int abc_scrubber_primary_mtrl_alpha = 2131230803;
    public final static int abc_scrubber_track_mtrl_alpha = 2131230804;
    public final static int abc_seekbar_thumb_material = 2131230805;
    public final static int abc_seekbar_tick_mark_material = 2131230806;
    public final static int abc_seekbar_track_material = 2131230807;
    public final static int abc_spinner_mtrl_am_alpha = 2131230808;
    public final static int abc_spinner_textfield_background_material = 2131230809;
    public final static int abc_star_black_48dp = 2131230810;
    public final static int abc_star_half_black_48dp = 2131230811;
    public final static int abc_switch_thumb_material = 2131230812;
    public final static int abc_switch_track_mtrl_alpha = 2131230813;
    public final static int abc_tab_indicator_material = 2131230814;
    public final static int abc_tab_indicator_mtrl_alpha = 2131230815;
    public final static int abc_text_cursor_material = 2131230816;
    public final static int abc_text_select_handle_left_mtrl = 2131230817;
    public final static int abc_text_select_handle_middle_mtrl = 2131230818;
    public final static int abc_text_select_handle_right_mtrl = 2131230819;
    public final static int abc_textfield_activated_mtrl_alpha = 2131230820;
    public final static int abc_textfield_default_mtrl_alpha = 2131230821;
    public final static int abc_textfield_search_activated_mtrl_alpha = 2131230822;
    public final static int abc_textfield_search_default_mtrl_alpha = 2131230823;
    public final static int abc_textfield_search_material = 2131230824;
    public final static int abc_vector_test = 2131230825;
    /**
     * The run breaks here: the value jumps from 2131230825 to 2131230830, so 2131230826 through
     * 2131230829 have no name in this class.
     */
    public final static int avd_hide_password = 2131230830;
    public final static int avd_show_password = 2131230831;
    /**
     * Another gap: 2131230832 to 2131230834 are skipped after avd_show_password, and this checkbox
     * and radio run then climbs by one to 2131230842.
     */
    public final static int btn_checkbox_checked_mtrl = 2131230835;
    public final static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230836;
    public final static int btn_checkbox_unchecked_mtrl = 2131230837;
    public final static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230838;
    public final static int btn_radio_off_mtrl = 2131230839;
    public final static int btn_radio_off_to_on_mtrl_animation = 2131230840;
    public final static int btn_radio_on_mtrl = 2131230841;
    public final static int btn_radio_on_to_off_mtrl_animation = 2131230842;
    /**
     * The design_ fields start a new run at 2131230910, which is 68 above the last btn_radio
     * value, and go up by one to 2131230915.
     */
    public final static int design_bottom_navigation_item_background = 2131230910;
    public final static int design_fab_background = 2131230911;
    public final static int design_ic_visibility = 2131230912;
    public final static int design_ic_visibility_off = 2131230913;
    public final static int design_password_eye = 2131230914;
    public final static int design_snackbar_background = 2131230915;
    /**
     * From here the icon ids are sparse: 2131231048, then 2131231090, then 2131231108.
     * Neighbouring names need not have neighbouring values.
     */
    public final static int ic_clock_black_24dp = 2131231048;
    public final static int ic_keyboard_black_24dp = 2131231090;
    public final static int ic_mtrl_checked_circle = 2131231108;
    public final static int ic_mtrl_chip_checked_black = 2131231109;
    public final static int ic_mtrl_chip_checked_circle = 2131231110;
    public final static int ic_mtrl_chip_close_circle = 2131231111;
    /**
     * The imagepicker ids run from 2131231175 to 2131231179 across five names, including the two
     * blank finals below, whose values come from the static block.
     */
    public final static int imagepicker_ic_back = 2131231175;
    public final static int imagepicker_ic_camera = 2131231176;
    public final static int imagepicker_ic_image = 2131231177;
    /**
     * This field has no initializer, so it is a blank final. Java requires it to be assigned
     * exactly once in the static initializer, and it holds 2131231178 only once that block has
     * run.
     */
    public final static int imagepicker_ic_selected;
    /**
     * Like the field above, this gets its value, 2131231179, in the static block. Neither blank
     * final can serve as a switch case label or an annotation value, unlike the inline constants
     * around them.
     */
    public final static int imagepicker_image_placeholder;
    /**
     * The material_ ids resume at 2131231247, a gap of 68 after the last imagepicker value, and
     * rise by one through 2131231256.
     */
    public final static int material_cursor_drawable = 2131231247;
    public final static int material_ic_calendar_black_24dp = 2131231248;
    public final static int material_ic_clear_black_24dp = 2131231249;
    public final static int material_ic_edit_black_24dp = 2131231250;
    public final static int material_ic_keyboard_arrow_left_black_24dp = 2131231251;
    public final static int material_ic_keyboard_arrow_next_black_24dp = 2131231252;
    public final static int material_ic_keyboard_arrow_previous_black_24dp = 2131231253;
    public final static int material_ic_keyboard_arrow_right_black_24dp = 2131231254;
    public final static int material_ic_menu_arrow_down_black_24dp = 2131231255;
    public final static int material_ic_menu_arrow_up_black_24dp = 2131231256;
    /**
     * The mtrl_ ids run by one from 2131231273 to 2131231281. navigation_empty_icon then skips
     * 2131231282 and takes 2131231283.
     */
    public final static int mtrl_dialog_background = 2131231273;
    public final static int mtrl_dropdown_arrow = 2131231274;
    public final static int mtrl_ic_arrow_drop_down = 2131231275;
    public final static int mtrl_ic_arrow_drop_up = 2131231276;
    public final static int mtrl_ic_cancel = 2131231277;
    public final static int mtrl_ic_error = 2131231278;
    public final static int mtrl_popupmenu_background = 2131231279;
    public final static int mtrl_popupmenu_background_dark = 2131231280;
    public final static int mtrl_tabs_default_indicator = 2131231281;
    public final static int navigation_empty_icon = 2131231283;
    /**
     * The notification ids form a run of twelve, from 2131231288 to 2131231299, ending with
     * notify_panel_notification_icon_bg.
     */
    public final static int notification_action_background = 2131231288;
    public final static int notification_bg = 2131231289;
    public final static int notification_bg_low = 2131231290;
    public final static int notification_bg_low_normal = 2131231291;
    public final static int notification_bg_low_pressed = 2131231292;
    public final static int notification_bg_normal = 2131231293;
    public final static int notification_bg_normal_pressed = 2131231294;
    public final static int notification_icon_background = 2131231295;
    public final static int notification_template_icon_bg = 2131231296;
    public final static int notification_template_icon_low_bg = 2131231297;
    public final static int notification_tile_bg = 2131231298;
    public final static int notify_panel_notification_icon_bg = 2131231299;
    /**
     * The last gaps come here: 2131231339, then the two tooltip ids at 2131231342 and 2131231343,
     * which is the highest value in the class.
     */
    public final static int test_custom_background = 2131231339;
    public final static int tooltip_frame_dark = 2131231342;
    public final static int tooltip_frame_light = 2131231343;

    // Assigned here so these two are not compile-time constants.
    static {
        // Reading either assigned field from another class initializes this class, which runs this
        // block first. Reading only the inline constants does not, because their values are fixed
        // at compile time.
        imagepicker_ic_selected = 2131231178;
        // This value sits one above imagepicker_ic_selected, so the ascending order holds with the
        // fields declared on either side of it.
        imagepicker_image_placeholder = 2131231179;
    }
}
