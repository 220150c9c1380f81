/*
 * Declares a flat table of public int constants, one per name, with no methods or other state.
 * Values start at 0x7f080000 and rise by exactly one per field in declaration order up to
 * 0x7f0800c0, so the table holds 193 distinct values. Declaration order is ascending character
 * order of the names, so each value's low byte is that name's zero-based position in the sorted
 * list. Each field is a static final int with a constant initializer, so Java copies its value
 * into every class that reads it at compile time; a changed value here reaches those classes only
 * when they are recompiled.
 */
package app.res;

/**
 * Only static members are declared, so callers read values as DrawableIds.name; as compile-time
 * constants they also work as switch case labels.
 */
public final class DrawableIds {
  /**
   * Index zero; the eleventh field, abc_btn_radio_material_anim, shows the pattern: 0x7f080000
   * plus 10 gives 0x7f08000a.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080000;

  public static final int abc_action_bar_item_background_material = 0x7f080001;

  public static final int abc_btn_borderless_material = 0x7f080002;

  public static final int abc_btn_check_material = 0x7f080003;

  /**
   * A name that extends an earlier name sorts directly after it, so this follows
   * abc_btn_check_material and takes 0x04, one above 0x03.
   */
  public static final int abc_btn_check_material_anim = 0x7f080004;

  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080005;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080006;

  public static final int abc_btn_colored_material = 0x7f080007;

  public static final int abc_btn_default_mtrl_shape = 0x7f080008;

  public static final int abc_btn_radio_material = 0x7f080009;

  public static final int abc_btn_radio_material_anim = 0x7f08000a;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08000b;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08000c;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08000d;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08000e;

  /**
   * 'internal' precedes 'top' because 'i' comes before 't', giving this field 0x0f and the two
   * top_ variants 0x10 and 0x11.
   */
  public static final int abc_cab_background_internal_bg = 0x7f08000f;

  public static final int abc_cab_background_top_material = 0x7f080010;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080011;

  public static final int abc_control_background_material = 0x7f080012;

  public static final int abc_dialog_material_background = 0x7f080013;

  public static final int abc_edit_text_material = 0x7f080014;

  public static final int abc_ic_ab_back_material = 0x7f080015;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080016;

  public static final int abc_ic_clear_material = 0x7f080017;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080018;

  public static final int abc_ic_go_search_api_material = 0x7f080019;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08001a;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08001b;

  public static final int abc_ic_menu_overflow_material = 0x7f08001c;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08001d;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08001e;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08001f;

  public static final int abc_ic_search_api_material = 0x7f080020;

  public static final int abc_ic_voice_search_api_material = 0x7f080021;

  public static final int abc_item_background_holo_dark = 0x7f080022;

  public static final int abc_item_background_holo_light = 0x7f080023;

  /**
   * 'material' sorts before 'mtrl' because 'a' precedes 't' at their second character, so these
   * two fields take 0x24 and 0x25.
   */
  public static final int abc_list_divider_material = 0x7f080024;

  public static final int abc_list_divider_mtrl_alpha = 0x7f080025;

  public static final int abc_list_focused_holo = 0x7f080026;

  public static final int abc_list_longpressed_holo = 0x7f080027;

  public static final int abc_list_pressed_holo_dark = 0x7f080028;

  public static final int abc_list_pressed_holo_light = 0x7f080029;

  /**
   * In the selector group, background, disabled and holo follow b, d, h order, each dark variant
   * precedes its light twin, and the six fields fill 0x2a through 0x2f.
   */
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f08002a;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f08002b;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f08002c;

  public static final int abc_list_selector_disabled_holo_light = 0x7f08002d;

  public static final int abc_list_selector_holo_dark = 0x7f08002e;

  public static final int abc_list_selector_holo_light = 0x7f08002f;

  /**
   * Low byte 0x30 is 48, so exactly 48 fields are declared above this one.
   */
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080030;

  public static final int abc_popup_background_mtrl_mult = 0x7f080031;

  public static final int abc_ratingbar_indicator_material = 0x7f080032;

  public static final int abc_ratingbar_material = 0x7f080033;

  public static final int abc_ratingbar_small_material = 0x7f080034;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080035;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080036;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080037;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080038;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080039;

  public static final int abc_seekbar_thumb_material = 0x7f08003a;

  public static final int abc_seekbar_tick_mark_material = 0x7f08003b;

  public static final int abc_seekbar_track_material = 0x7f08003c;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f08003d;

  public static final int abc_spinner_textfield_background_material = 0x7f08003e;

  public static final int abc_star_black_48dp = 0x7f08003f;

  public static final int abc_star_half_black_48dp = 0x7f080040;

  public static final int abc_switch_thumb_material = 0x7f080041;

  public static final int abc_switch_track_mtrl_alpha = 0x7f080042;

  public static final int abc_tab_indicator_material = 0x7f080043;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f080044;

  public static final int abc_text_cursor_material = 0x7f080045;

  public static final int abc_text_select_handle_left_mtrl = 0x7f080046;

  public static final int abc_text_select_handle_middle_mtrl = 0x7f080047;

  public static final int abc_text_select_handle_right_mtrl = 0x7f080048;

  /**
   * 'abc_textfield' names follow every 'abc_text_' name because underscore, code 0x5F, sorts below
   * 'f', code 0x66; so this takes 0x49 after the 0x48 of the last select handle.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080049;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f08004a;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08004b;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08004c;

  public static final int abc_textfield_search_material = 0x7f08004d;

  public static final int abc_vector_test = 0x7f08004e;

  /**
   * Low byte 0x4f is 79, making this the eightieth field; it follows abc_vector_test because 'c'
   * precedes 'o' at the third character.
   */
  public static final int about = 0x7f08004f;

  public static final int apptheme_edit_text_holo_light = 0x7f080050;

  public static final int apptheme_textfield_activated_holo_light = 0x7f080051;

  public static final int apptheme_textfield_default_holo_light = 0x7f080052;

  public static final int apptheme_textfield_disabled_focused_holo_light = 0x7f080053;

  public static final int apptheme_textfield_disabled_holo_light = 0x7f080054;

  public static final int apptheme_textfield_focused_holo_light = 0x7f080055;

  /**
   * After the shared 'app' prefix, 't' precedes 'w', so the six apptheme_ fields at 0x50 through
   * 0x55 come before this one.
   */
  public static final int appwidget = 0x7f080056;

  public static final int background = 0x7f080057;

  /**
   * 'd' precedes 'h' at the second character, so bdark takes 0x58 and bhight 0x59.
   */
  public static final int bdark = 0x7f080058;

  public static final int bhight = 0x7f080059;

  public static final int btn_checkbox_checked_mtrl = 0x7f08005a;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08005b;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f08005c;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08005d;

  public static final int btn_radio_off_mtrl = 0x7f08005e;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f08005f;

  public static final int btn_radio_on_mtrl = 0x7f080060;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080061;

  public static final int btn_star_big_off = 0x7f080062;

  public static final int btn_star_big_on = 0x7f080063;

  public static final int buscar = 0x7f080064;

  public static final int check = 0x7f080065;

  public static final int common_full_open_on_phone = 0x7f080066;

  /**
   * Each common_google_signin_btn_ set lists dark, dark_focused, dark_normal,
   * dark_normal_background, disabled, then the light forms, since an extended name sorts right
   * after its prefix; nine icon fields fill 0x67 through 0x6f and nine text fields 0x70 through
   * 0x78.
   */
  public static final int common_google_signin_btn_icon_dark = 0x7f080067;

  public static final int common_google_signin_btn_icon_dark_focused = 0x7f080068;

  public static final int common_google_signin_btn_icon_dark_normal = 0x7f080069;

  public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f08006a;

  public static final int common_google_signin_btn_icon_disabled = 0x7f08006b;

  public static final int common_google_signin_btn_icon_light = 0x7f08006c;

  public static final int common_google_signin_btn_icon_light_focused = 0x7f08006d;

  public static final int common_google_signin_btn_icon_light_normal = 0x7f08006e;

  public static final int common_google_signin_btn_icon_light_normal_background = 0x7f08006f;

  public static final int common_google_signin_btn_text_dark = 0x7f080070;

  public static final int common_google_signin_btn_text_dark_focused = 0x7f080071;

  public static final int common_google_signin_btn_text_dark_normal = 0x7f080072;

  public static final int common_google_signin_btn_text_dark_normal_background = 0x7f080073;

  public static final int common_google_signin_btn_text_disabled = 0x7f080074;

  public static final int common_google_signin_btn_text_light = 0x7f080075;

  public static final int common_google_signin_btn_text_light_focused = 0x7f080076;

  public static final int common_google_signin_btn_text_light_normal = 0x7f080077;

  public static final int common_google_signin_btn_text_light_normal_background = 0x7f080078;

  public static final int daynigth = 0x7f080079;

  public static final int diccionario = 0x7f08007a;

  /**
   * Extends diccionario by one character, so it sorts directly after it and gets 0x7b, one above
   * 0x7a.
   */
  public static final int diccionariob = 0x7f08007b;

  public static final int googleg_disabled_color_18 = 0x7f08007c;

  public static final int googleg_standard_color_18 = 0x7f08007d;

  public static final int historyic = 0x7f08007e;

  /**
   * Precedes the ic_action_ names because 'achievement' and 'action' diverge at the third
   * character, where 'h' comes before 't'.
   */
  public static final int ic_achievement = 0x7f08007f;

  public static final int ic_action_add = 0x7f080080;

  public static final int ic_action_back = 0x7f080081;

  public static final int ic_action_cancel = 0x7f080082;

  public static final int ic_action_share = 0x7f080083;

  public static final int ic_action_view_as_list = 0x7f080084;

  public static final int ic_alien = 0x7f080085;

  public static final int ic_balance = 0x7f080086;

  public static final int ic_btn_speak_now = 0x7f080087;

  public static final int ic_cleardicc = 0x7f080088;

  public static final int ic_copy = 0x7f080089;

  public static final int ic_cross = 0x7f08008a;

  public static final int ic_flame = 0x7f08008b;

  public static final int ic_folder = 0x7f08008c;

  /**
   * 'folder' and 'format' share 'fo' and 'l' precedes 'r', so this field follows ic_folder at 0x8c
   * with 0x8d.
   */
  public static final int ic_format_clear_black_24dp = 0x7f08008d;

  public static final int ic_gif = 0x7f08008e;

  public static final int ic_graduate = 0x7f08008f;

  /**
   * After the shared 'la', 'n' precedes 'u', placing ic_language at 0x90 and ic_launcher at 0x91.
   */
  public static final int ic_language = 0x7f080090;

  public static final int ic_launcher = 0x7f080091;

  public static final int ic_navdraw = 0x7f080092;

  public static final int ic_note_add_black_24dp = 0x7f080093;

  public static final int ic_planet = 0x7f080094;

  public static final int ic_puzzle = 0x7f080095;

  public static final int ic_record_voice_over_black_24dp = 0x7f080096;

  public static final int ic_refresh = 0x7f080097;

  public static final int ic_science = 0x7f080098;

  /**
   * 'seac' and 'sear' diverge at the fourth letter and 'c' precedes 'r', so this takes 0x99 ahead
   * of ic_search_black_24dp at 0x9a.
   */
  public static final int ic_seachdicc = 0x7f080099;

  public static final int ic_search_black_24dp = 0x7f08009a;

  public static final int ic_share = 0x7f08009b;

  public static final int ic_space = 0x7f08009c;

  public static final int ic_star_border_black_24dp = 0x7f08009d;

  public static final int ic_translate_black_24dp = 0x7f08009e;

  public static final int ic_travel = 0x7f08009f;

  /**
   * Every ic_ name comes before this one because 'c' precedes 'd' at the second character, so
   * ideaword lands at 0xa0, index 160.
   */
  public static final int ideaword = 0x7f0800a0;

  public static final int loadmd = 0x7f0800a1;

  public static final int menu = 0x7f0800a2;

  /**
   * The notification_ group starts here at 0xa3; notify_panel_notification_icon_bg follows the
   * whole group because 'i' precedes 'y' after the shared 'notif'.
   */
  public static final int notification_action_background = 0x7f0800a3;

  public static final int notification_bg = 0x7f0800a4;

  /**
   * Suffix chains order as bg, bg_low, bg_low_normal, bg_low_pressed, bg_normal,
   * bg_normal_pressed, because a prefix sorts before its extensions and 'l' precedes 'n'.
   */
  public static final int notification_bg_low = 0x7f0800a5;

  public static final int notification_bg_low_normal = 0x7f0800a6;

  public static final int notification_bg_low_pressed = 0x7f0800a7;

  public static final int notification_bg_normal = 0x7f0800a8;

  public static final int notification_bg_normal_pressed = 0x7f0800a9;

  public static final int notification_icon_background = 0x7f0800aa;

  public static final int notification_template_icon_bg = 0x7f0800ab;

  public static final int notification_template_icon_low_bg = 0x7f0800ac;

  public static final int notification_tile_bg = 0x7f0800ad;

  public static final int notify_panel_notification_icon_bg = 0x7f0800ae;

  /**
   * The four preview names take 0xaf through 0xb2, ordered by what follows 'preview': nothing,
   * then 'f', 'l' and 's'.
   */
  public static final int preview = 0x7f0800af;

  public static final int previewfav = 0x7f0800b0;

  public static final int previewlistafav = 0x7f0800b1;

  public static final int previewsingle = 0x7f0800b2;

  /**
   * The six round_ fields run blue to yellow alphabetically over 0xb3 through 0xb8 with no gap, so
   * no name fits between them without renumbering later fields.
   */
  public static final int round_blue = 0x7f0800b3;

  public static final int round_green = 0x7f0800b4;

  public static final int round_orange = 0x7f0800b5;

  public static final int round_pink = 0x7f0800b6;

  public static final int round_red = 0x7f0800b7;

  public static final int round_yellow = 0x7f0800b8;

  public static final int savemd = 0x7f0800b9;

  /**
   * 'scrollbar' precedes 'searchic' because 'c' comes before 'e' at the second character, so thumb
   * and track take 0xba and 0xbb before 0xbc.
   */
  public static final int scrollbar_vertical_thumb = 0x7f0800ba;

  public static final int scrollbar_vertical_track = 0x7f0800bb;

  public static final int searchic = 0x7f0800bc;

  public static final int tooltip_frame_dark = 0x7f0800bd;

  public static final int tooltip_frame_light = 0x7f0800be;

  /**
   * 'd' precedes 'p', so widget_default takes 0xbf, one below the last field.
   */
  public static final int widget_default = 0x7f0800bf;

  /**
   * Final field: 0xc0 is 192, the zero-based index of this last entry.
   */
  public static final int widget_preview = 0x7f0800c0;
}
