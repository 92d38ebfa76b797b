/*
 * Gives each named color entry a fixed int identifier in the Android resource-ID layout
 * 0xPPTTEEEE, so code can refer to a color by name instead of by number. The class holds constants
 * only: it keeps no state and needs no call order. Every field is a static final int set from a
 * literal, which makes each one a compile-time constant that javac copies into any class reading
 * it, so a changed value reaches callers only after they are recompiled. The 477 identifiers share
 * the upper half 0x7f06 and their lower half runs from 0x0000 to 0x01dc without a gap, following
 * the character-code order of the names.
 */
package iHealth.AiJiaKang.MI;

/** AAPT-generated resource class for color resources. */
public final class R$color {
    /**
     * As the only constructor, and private, it stops code outside the class from creating
     * instances, and since the class is final nothing can subclass it either; with every field
     * static, an instance would hold no data anyway.
     */
    private R$color() {}

    /**
     * Split as 0xPPTTEEEE this is package byte 0x7f, type byte 0x06 and entry 0x0000, decimal
     * 2131099648. Because the package byte is below 0x80 the sign bit stays clear, so every value
     * in this class is a positive int. Names that start with an uppercase letter come first
     * because 'A' to 'Z' have lower character codes than 'a' to 'z'.
     */
    public static final int C424446 = 0x7f060000;
    /**
     * In this opening block each name is followed by its '_plugin' twin at the next entry, here
     * 0x0000 then 0x0001. A twin lands directly after its base only when no other name starts with
     * the base followed by a character below 'p'; black and black_plugin further down show the
     * case where something does.
     */
    public static final int C424446_plugin = 0x7f060001;
    public static final int C898E91 = 0x7f060002;
    public static final int C898E91_plugin = 0x7f060003;
    /**
     * Being constant variables, these fields can also serve as case labels in a switch over an int
     * identifier, which a non-final or runtime-computed field could not.
     */
    public static final int D0D0D0 = 0x7f060004;
    public static final int D0D0D0_plugin = 0x7f060005;
    public static final int E6E6E6 = 0x7f060006;
    public static final int E6E6E6_plugin = 0x7f060007;
    public static final int EBEBEB = 0x7f060008;
    public static final int EBEBEB_plugin = 0x7f060009;
    public static final int F8F8F8 = 0x7f06000a;
    public static final int F8F8F8_plugin = 0x7f06000b;
    /**
     * The first lowercase name takes entry 0x000c, decimal 12, directly after the six uppercase
     * pairs that fill 0x0000 to 0x000b. From here on each line is exactly one above the last,
     * which keeps every value unique within the class. To preserve that rule, a new name slotted
     * into the sorted sequence would move every later entry up by one.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f06000c;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f06000d;
    public static final int abc_btn_colored_borderless_text_material = 0x7f06000e;
    public static final int abc_btn_colored_text_material = 0x7f06000f;
    public static final int abc_color_highlight_material = 0x7f060010;
    public static final int abc_decor_view_status_guard = 0x7f060011;
    public static final int abc_decor_view_status_guard_light = 0x7f060012;
    public static final int abc_hint_foreground_material_dark = 0x7f060013;
    public static final int abc_hint_foreground_material_light = 0x7f060014;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f060015;
    public static final int abc_primary_text_disable_only_material_light = 0x7f060016;
    public static final int abc_primary_text_material_dark = 0x7f060017;
    public static final int abc_primary_text_material_light = 0x7f060018;
    public static final int abc_search_url_text = 0x7f060019;
    public static final int abc_search_url_text_normal = 0x7f06001a;
    public static final int abc_search_url_text_pressed = 0x7f06001b;
    public static final int abc_search_url_text_selected = 0x7f06001c;
    public static final int abc_secondary_text_material_dark = 0x7f06001d;
    public static final int abc_secondary_text_material_light = 0x7f06001e;
    public static final int abc_tint_btn_checkable = 0x7f06001f;
    public static final int abc_tint_default = 0x7f060020;
    public static final int abc_tint_edittext = 0x7f060021;
    public static final int abc_tint_seek_thumb = 0x7f060022;
    public static final int abc_tint_spinner = 0x7f060023;
    public static final int abc_tint_switch_track = 0x7f060024;
    /**
     * The dark and light variants sit at adjacent entries, 0x0025 and 0x0026, because '_dark'
     * sorts before '_light'. The same adjacency appears for background_material_dark and _light at
     * 0x0031 and 0x0032, and for the switch_thumb pairs near the end.
     */
    public static final int accent_material_dark = 0x7f060025;
    public static final int accent_material_light = 0x7f060026;
    public static final int agreement_and_privacy_content = 0x7f060027;
    public static final int agreement_and_privacy_title = 0x7f060028;
    public static final int alpha_black = 0x7f060029;
    public static final int alpha_black_plugin = 0x7f06002a;
    public static final int androidx_core_ripple_material_light = 0x7f06002b;
    public static final int androidx_core_secondary_text_default_material_light = 0x7f06002c;
    public static final int area_layout_background = 0x7f06002d;
    public static final int area_layout_content_color = 0x7f06002e;
    public static final int background_floating_material_dark = 0x7f06002f;
    public static final int background_floating_material_light = 0x7f060030;
    public static final int background_material_dark = 0x7f060031;
    public static final int background_material_light = 0x7f060032;
    public static final int background_tab_pressed = 0x7f060033;
    public static final int background_tab_pressed_plugin = 0x7f060034;
    /**
     * black holds entry 0x0035 (53) but black_plugin is at 0x0045 (69), sixteen entries later. The
     * fifteen black_NN_transparent names sort between them because the digit after 'black_' has a
     * lower character code than 'p'.
     */
    public static final int black = 0x7f060035;
    /**
     * Only the single-digit numbers carry a leading zero, which keeps text order equal to numeric
     * order in this run: 00, 02, 03, 06, then 10 through 90, at entries 0x0036 to 0x0044 (54 to
     * 68).
     */
    public static final int black_00_transparent = 0x7f060036;
    public static final int black_02_transparent = 0x7f060037;
    public static final int black_03_transparent = 0x7f060038;
    public static final int black_06_transparent = 0x7f060039;
    public static final int black_10_transparent = 0x7f06003a;
    public static final int black_20_transparent = 0x7f06003b;
    public static final int black_30_transparent = 0x7f06003c;
    public static final int black_40_transparent = 0x7f06003d;
    public static final int black_45_transparent = 0x7f06003e;
    public static final int black_50_transparent = 0x7f06003f;
    public static final int black_60_transparent = 0x7f060040;
    public static final int black_70_transparent = 0x7f060041;
    public static final int black_75_transparent = 0x7f060042;
    public static final int black_80_transparent = 0x7f060043;
    public static final int black_90_transparent = 0x7f060044;
    public static final int black_plugin = 0x7f060045;
    public static final int blue_btn_text_disable = 0x7f060046;
    public static final int blue_btn_text_enable = 0x7f060047;
    /**
     * Seven bplevel_ names, each paired with a _plugin twin, fill 14 consecutive entries from
     * 0x0048 to 0x0055. Inside the block they are ordered alphabetically by the word after
     * 'bplevel_', so the entry numbers say nothing about how the levels relate to one another.
     */
    public static final int bplevel_ideal = 0x7f060048;
    public static final int bplevel_ideal_plugin = 0x7f060049;
    public static final int bplevel_littlehigh = 0x7f06004a;
    public static final int bplevel_littlehigh_plugin = 0x7f06004b;
    public static final int bplevel_mediumhigh = 0x7f06004c;
    public static final int bplevel_mediumhigh_plugin = 0x7f06004d;
    public static final int bplevel_normal = 0x7f06004e;
    public static final int bplevel_normal_plugin = 0x7f06004f;
    public static final int bplevel_normalhigh = 0x7f060050;
    public static final int bplevel_normalhigh_plugin = 0x7f060051;
    public static final int bplevel_problem = 0x7f060052;
    public static final int bplevel_problem_plugin = 0x7f060053;
    public static final int bplevel_serioushigh = 0x7f060054;
    public static final int bplevel_serioushigh_plugin = 0x7f060055;
    public static final int bright_foreground_disabled_material_dark = 0x7f060056;
    public static final int bright_foreground_disabled_material_light = 0x7f060057;
    public static final int bright_foreground_inverse_material_dark = 0x7f060058;
    public static final int bright_foreground_inverse_material_light = 0x7f060059;
    public static final int bright_foreground_material_dark = 0x7f06005a;
    public static final int bright_foreground_material_light = 0x7f06005b;
    public static final int brown_share_icon_color = 0x7f06005c;
    public static final int btn_login_page_login_end_press = 0x7f06005d;
    public static final int btn_login_page_login_start_press = 0x7f06005e;
    public static final int button_material_dark = 0x7f06005f;
    public static final int button_material_light = 0x7f060060;
    public static final int cardview_dark_background = 0x7f060061;
    public static final int cardview_light_background = 0x7f060062;
    public static final int cardview_shadow_end_color = 0x7f060063;
    public static final int cardview_shadow_start_color = 0x7f060064;
    public static final int checkbox_themeable_attribute_color = 0x7f060065;
    public static final int choose_area_title = 0x7f060066;
    /**
     * class_A at 0x0067 (103) is followed by its seven _NN_trans variants, so class_B only comes
     * at 0x006f (111). The gap from one letter to the next depends on how many variants that
     * letter has: eight entries after class_A, three after class_B. A variant therefore has to be
     * read from its own constant.
     */
    public static final int class_A = 0x7f060067;
    public static final int class_A_10_trans = 0x7f060068;
    public static final int class_A_20_trans = 0x7f060069;
    public static final int class_A_30_trans = 0x7f06006a;
    public static final int class_A_50_trans = 0x7f06006b;
    public static final int class_A_60_trans = 0x7f06006c;
    public static final int class_A_75_trans = 0x7f06006d;
    public static final int class_A_80_trans = 0x7f06006e;
    public static final int class_B = 0x7f06006f;
    public static final int class_B_15_trans = 0x7f060070;
    public static final int class_B_75_trans = 0x7f060071;
    public static final int class_C = 0x7f060072;
    public static final int class_D = 0x7f060073;
    public static final int class_D_50_trans = 0x7f060074;
    public static final int class_E = 0x7f060075;
    public static final int class_E_50_trans = 0x7f060076;
    public static final int class_F = 0x7f060077;
    public static final int class_G = 0x7f060078;
    public static final int class_H = 0x7f060079;
    public static final int class_J = 0x7f06007a;
    public static final int class_K = 0x7f06007b;
    public static final int class_L = 0x7f06007c;
    public static final int class_L_30_trans = 0x7f06007d;
    public static final int class_M = 0x7f06007e;
    public static final int class_N = 0x7f06007f;
    public static final int class_O = 0x7f060080;
    public static final int class_O_75_trans = 0x7f060081;
    public static final int class_O_90_trans = 0x7f060082;
    public static final int class_P = 0x7f060083;
    public static final int class_P_50_trans = 0x7f060084;
    public static final int class_Q = 0x7f060085;
    public static final int class_R = 0x7f060086;
    public static final int class_S = 0x7f060087;
    public static final int class_T = 0x7f060088;
    public static final int class_U = 0x7f060089;
    public static final int class_V = 0x7f06008a;
    public static final int class_W = 0x7f06008b;
    public static final int class_X = 0x7f06008c;
    /**
     * Lowercase 'b' sorts after every uppercase letter, so this name comes after class_X at entry
     * 0x008d instead of sitting next to class_B.
     */
    public static final int class_b_to_white_color = 0x7f06008d;
    /**
     * The numeric suffixes sort as text, not as numbers. class_text_1 (0x008e) is followed by
     * class_text_10 through class_text_19 (0x008f to 0x0098), and class_text_2 only appears at
     * 0x0099, eleven entries later. Adding 1 to class_text_1 therefore gives the identifier of
     * class_text_10, not of class_text_2.
     */
    public static final int class_text_1 = 0x7f06008e;
    public static final int class_text_10 = 0x7f06008f;
    public static final int class_text_11 = 0x7f060090;
    public static final int class_text_12 = 0x7f060091;
    public static final int class_text_13 = 0x7f060092;
    public static final int class_text_14 = 0x7f060093;
    public static final int class_text_15 = 0x7f060094;
    public static final int class_text_16 = 0x7f060095;
    public static final int class_text_17 = 0x7f060096;
    public static final int class_text_18 = 0x7f060097;
    public static final int class_text_19 = 0x7f060098;
    public static final int class_text_2 = 0x7f060099;
    public static final int class_text_20 = 0x7f06009a;
    public static final int class_text_21 = 0x7f06009b;
    public static final int class_text_22 = 0x7f06009c;
    public static final int class_text_23 = 0x7f06009d;
    public static final int class_text_24 = 0x7f06009e;
    /**
     * Suffix 27 takes the entry right after suffix 24, 0x009f, because entry numbers count only
     * the names that are declared and not the number inside a name.
     */
    public static final int class_text_27 = 0x7f06009f;
    public static final int class_text_3 = 0x7f0600a0;
    public static final int class_text_4 = 0x7f0600a1;
    public static final int class_text_5 = 0x7f0600a2;
    public static final int class_text_6 = 0x7f0600a3;
    public static final int class_text_7 = 0x7f0600a4;
    public static final int class_text_8 = 0x7f0600a5;
    public static final int class_text_9 = 0x7f0600a6;
    /**
     * 'trans' sorts after every digit, so the two class_text_trans_ names come after class_text_9
     * and take entries 0x00a7 and 0x00a8.
     */
    public static final int class_text_trans_40 = 0x7f0600a7;
    public static final int class_text_trans_80 = 0x7f0600a8;
    public static final int click_color = 0x7f0600a9;
    public static final int click_color_plugin = 0x7f0600aa;
    /**
     * The camel-case names come before the color_ names because 'A' (0x41) and 'P' (0x50) are
     * lower than '_' (0x5F). colorPrimary and colorPrimaryDark follow at 0x00ac and 0x00ad, with
     * the shorter name first.
     */
    public static final int colorAccent = 0x7f0600ab;
    public static final int colorPrimary = 0x7f0600ac;
    public static final int colorPrimaryDark = 0x7f0600ad;
    /**
     * The suffix belongs only to the name. The stored value is the entry identifier 0x7f0600ae,
     * decimal 2131099822, so it cannot be used directly where a color value is expected.
     */
    public static final int color_000000 = 0x7f0600ae;
    public static final int color_0f000000 = 0x7f0600af;
    public static final int color_2d2d2d = 0x7f0600b0;
    public static final int color_333333 = 0x7f0600b1;
    public static final int color_3ad2bb = 0x7f0600b2;
    public static final int color_666666 = 0x7f0600b3;
    public static final int color_999999 = 0x7f0600b4;
    public static final int color_b2b2b2 = 0x7f0600b5;
    public static final int color_bb000000 = 0x7f0600b6;
    public static final int color_cccccc = 0x7f0600b7;
    public static final int color_d9d9d9 = 0x7f0600b8;
    public static final int color_ec5474 = 0x7f0600b9;
    public static final int color_ececec = 0x7f0600ba;
    public static final int color_f3bb4c = 0x7f0600bb;
    public static final int color_f69451 = 0x7f0600bc;
    public static final int color_f8f8f8 = 0x7f0600bd;
    public static final int color_fe693f = 0x7f0600be;
    public static final int color_ff6634 = 0x7f0600bf;
    /**
     * This entry, 0x00c0 (192), ends the run of color_ names, which spans 19 entries from 0x00ae
     * to 0x00c0.
     */
    public static final int color_ffffff = 0x7f0600c0;
    /**
     * common_button is followed at the next entry by common_button_highlight, a name that extends
     * it, before common_white_list_bg_pressed_color.
     */
    public static final int common_button = 0x7f0600c1;
    public static final int common_button_highlight = 0x7f0600c2;
    public static final int common_white_list_bg_pressed_color = 0x7f0600c3;
    public static final int config_success_text = 0x7f0600c4;
    public static final int connect_ap_text_color = 0x7f0600c5;
    public static final int content_color = 0x7f0600c6;
    public static final int content_color_plugin = 0x7f0600c7;
    public static final int design_bottom_navigation_shadow_color = 0x7f0600c8;
    public static final int design_box_stroke_color = 0x7f0600c9;
    /**
     * The thirteen design_dark_default_color_ names at 0x00ca to 0x00d6 match the thirteen
     * design_default_color_ names at 0x00d7 to 0x00e3 suffix for suffix. Each dark entry therefore
     * sits exactly 13 below its counterpart, for example _primary at 0x00d1 and 0x00de. That gap
     * holds only while both sets keep the same suffixes.
     */
    public static final int design_dark_default_color_background = 0x7f0600ca;
    public static final int design_dark_default_color_error = 0x7f0600cb;
    public static final int design_dark_default_color_on_background = 0x7f0600cc;
    public static final int design_dark_default_color_on_error = 0x7f0600cd;
    public static final int design_dark_default_color_on_primary = 0x7f0600ce;
    public static final int design_dark_default_color_on_secondary = 0x7f0600cf;
    public static final int design_dark_default_color_on_surface = 0x7f0600d0;
    public static final int design_dark_default_color_primary = 0x7f0600d1;
    public static final int design_dark_default_color_primary_dark = 0x7f0600d2;
    public static final int design_dark_default_color_primary_variant = 0x7f0600d3;
    public static final int design_dark_default_color_secondary = 0x7f0600d4;
    public static final int design_dark_default_color_secondary_variant = 0x7f0600d5;
    public static final int design_dark_default_color_surface = 0x7f0600d6;
    public static final int design_default_color_background = 0x7f0600d7;
    public static final int design_default_color_error = 0x7f0600d8;
    public static final int design_default_color_on_background = 0x7f0600d9;
    public static final int design_default_color_on_error = 0x7f0600da;
    public static final int design_default_color_on_primary = 0x7f0600db;
    public static final int design_default_color_on_secondary = 0x7f0600dc;
    public static final int design_default_color_on_surface = 0x7f0600dd;
    public static final int design_default_color_primary = 0x7f0600de;
    public static final int design_default_color_primary_dark = 0x7f0600df;
    public static final int design_default_color_primary_variant = 0x7f0600e0;
    public static final int design_default_color_secondary = 0x7f0600e1;
    public static final int design_default_color_secondary_variant = 0x7f0600e2;
    public static final int design_default_color_surface = 0x7f0600e3;
    public static final int design_error = 0x7f0600e4;
    public static final int design_fab_shadow_end_color = 0x7f0600e5;
    public static final int design_fab_shadow_mid_color = 0x7f0600e6;
    public static final int design_fab_shadow_start_color = 0x7f0600e7;
    public static final int design_fab_stroke_end_inner_color = 0x7f0600e8;
    public static final int design_fab_stroke_end_outer_color = 0x7f0600e9;
    public static final int design_fab_stroke_top_inner_color = 0x7f0600ea;
    public static final int design_fab_stroke_top_outer_color = 0x7f0600eb;
    public static final int design_icon_tint = 0x7f0600ec;
    public static final int design_snackbar_background_color = 0x7f0600ed;
    /**
     * connect_color and name_color each have an _unavailable variant at the next entry (0x00ee and
     * 0x00ef, then 0x00f0 and 0x00f1), because a longer name sorts right after its prefix when no
     * other name extends that prefix.
     */
    public static final int device_list_connect_color = 0x7f0600ee;
    public static final int device_list_connect_color_unavailable = 0x7f0600ef;
    public static final int device_list_name_color = 0x7f0600f0;
    public static final int device_list_name_color_unavailable = 0x7f0600f1;
    public static final int dia_linecolor = 0x7f0600f2;
    public static final int dia_linecolor_plugin = 0x7f0600f3;
    public static final int dialog_background_shadow = 0x7f0600f4;
    public static final int dialog_sub_title_txt_color = 0x7f0600f5;
    public static final int dim_foreground_disabled_material_dark = 0x7f0600f6;
    public static final int dim_foreground_disabled_material_light = 0x7f0600f7;
    public static final int dim_foreground_material_dark = 0x7f0600f8;
    public static final int dim_foreground_material_light = 0x7f0600f9;
    public static final int discover_green = 0x7f0600fa;
    public static final int discover_green_plugin = 0x7f0600fb;
    public static final int discover_red = 0x7f0600fc;
    public static final int discover_red_plugin = 0x7f0600fd;
    public static final int divider_line_color = 0x7f0600fe;
    public static final int error_color_material_dark = 0x7f0600ff;
    public static final int error_color_material_light = 0x7f060100;
    public static final int foreground_material_dark = 0x7f060101;
    public static final int foreground_material_light = 0x7f060102;
    /**
     * gray (0x0103) and grey (0x0107) are separate names with separate entries. Nothing here links
     * the two spellings, so swapping one for the other changes which entry a caller reads.
     */
    public static final int gray = 0x7f060103;
    public static final int gray_share_icon_color = 0x7f060104;
    public static final int green = 0x7f060105;
    public static final int green_plugin = 0x7f060106;
    public static final int grey = 0x7f060107;
    public static final int grey_plugin = 0x7f060108;
    public static final int hidden_password_text_color = 0x7f060109;
    public static final int highlighted_text_material_dark = 0x7f06010a;
    public static final int highlighted_text_material_light = 0x7f06010b;
    public static final int hint_color = 0x7f06010c;
    public static final int hint_color_plugin = 0x7f06010d;
    public static final int indicator_text = 0x7f06010e;
    public static final int input_box_bottom_line = 0x7f06010f;
    public static final int input_box_get_sms_authentic_after_input_phone = 0x7f060110;
    public static final int input_box_get_sms_authentic_before_input_phone = 0x7f060111;
    public static final int input_box_text_content_color = 0x7f060112;
    public static final int layout_bgcolor = 0x7f060113;
    public static final int layout_bgcolor_plugin = 0x7f060114;
    public static final int layout_item_color = 0x7f060115;
    public static final int layout_item_color_plugin = 0x7f060116;
    public static final int line_color = 0x7f060117;
    public static final int line_color_plugin = 0x7f060118;
    public static final int list_backgroud_color = 0x7f060119;
    public static final int list_backgroud_color_plugin = 0x7f06011a;
    public static final int list_bg_color = 0x7f06011b;
    public static final int list_bg_line = 0x7f06011c;
    public static final int log_out_text_color = 0x7f06011d;
    public static final int material_blue_grey_800 = 0x7f06011e;
    public static final int material_blue_grey_900 = 0x7f06011f;
    public static final int material_blue_grey_950 = 0x7f060120;
    public static final int material_cursor_color = 0x7f060121;
    public static final int material_deep_teal_200 = 0x7f060122;
    public static final int material_deep_teal_500 = 0x7f060123;
    public static final int material_grey_100 = 0x7f060124;
    public static final int material_grey_300 = 0x7f060125;
    /**
     * Sorting is by character, so material_grey_50 (0x0126) falls between material_grey_300 and
     * material_grey_600, because '5' sorts after '3' and before '6'.
     */
    public static final int material_grey_50 = 0x7f060126;
    public static final int material_grey_600 = 0x7f060127;
    public static final int material_grey_800 = 0x7f060128;
    public static final int material_grey_850 = 0x7f060129;
    public static final int material_grey_900 = 0x7f06012a;
    public static final int material_on_background_disabled = 0x7f06012b;
    public static final int material_on_background_emphasis_high_type = 0x7f06012c;
    public static final int material_on_background_emphasis_medium = 0x7f06012d;
    public static final int material_on_primary_disabled = 0x7f06012e;
    public static final int material_on_primary_emphasis_high_type = 0x7f06012f;
    public static final int material_on_primary_emphasis_medium = 0x7f060130;
    public static final int material_on_surface_disabled = 0x7f060131;
    public static final int material_on_surface_emphasis_high_type = 0x7f060132;
    public static final int material_on_surface_emphasis_medium = 0x7f060133;
    public static final int material_on_surface_stroke = 0x7f060134;
    public static final int material_slider_active_tick_marks_color = 0x7f060135;
    public static final int material_slider_active_track_color = 0x7f060136;
    public static final int material_slider_halo_color = 0x7f060137;
    public static final int material_slider_inactive_tick_marks_color = 0x7f060138;
    public static final int material_slider_inactive_track_color = 0x7f060139;
    public static final int material_slider_thumb_color = 0x7f06013a;
    public static final int material_timepicker_button_background = 0x7f06013b;
    public static final int material_timepicker_button_stroke = 0x7f06013c;
    public static final int material_timepicker_clock_text_color = 0x7f06013d;
    public static final int material_timepicker_clockface = 0x7f06013e;
    public static final int material_timepicker_modebutton_tint = 0x7f06013f;
    public static final int miui_blue = 0x7f060140;
    /**
     * The mtrl_ names run without a break from 0x0141 to 0x0173, 51 entries in all, ordered by the
     * words after the prefix.
     */
    public static final int mtrl_btn_bg_color_selector = 0x7f060141;
    public static final int mtrl_btn_ripple_color = 0x7f060142;
    public static final int mtrl_btn_stroke_color_selector = 0x7f060143;
    public static final int mtrl_btn_text_btn_bg_color_selector = 0x7f060144;
    public static final int mtrl_btn_text_btn_ripple_color = 0x7f060145;
    public static final int mtrl_btn_text_color_disabled = 0x7f060146;
    public static final int mtrl_btn_text_color_selector = 0x7f060147;
    public static final int mtrl_btn_transparent_bg_color = 0x7f060148;
    public static final int mtrl_calendar_item_stroke_color = 0x7f060149;
    public static final int mtrl_calendar_selected_range = 0x7f06014a;
    public static final int mtrl_card_view_foreground = 0x7f06014b;
    public static final int mtrl_card_view_ripple = 0x7f06014c;
    public static final int mtrl_chip_background_color = 0x7f06014d;
    public static final int mtrl_chip_close_icon_tint = 0x7f06014e;
    public static final int mtrl_chip_surface_color = 0x7f06014f;
    public static final int mtrl_chip_text_color = 0x7f060150;
    public static final int mtrl_choice_chip_background_color = 0x7f060151;
    public static final int mtrl_choice_chip_ripple_color = 0x7f060152;
    public static final int mtrl_choice_chip_text_color = 0x7f060153;
    public static final int mtrl_error = 0x7f060154;
    public static final int mtrl_fab_bg_color_selector = 0x7f060155;
    public static final int mtrl_fab_icon_text_color_selector = 0x7f060156;
    public static final int mtrl_fab_ripple_color = 0x7f060157;
    public static final int mtrl_filled_background_color = 0x7f060158;
    public static final int mtrl_filled_icon_tint = 0x7f060159;
    public static final int mtrl_filled_stroke_color = 0x7f06015a;
    public static final int mtrl_indicator_text_color = 0x7f06015b;
    public static final int mtrl_navigation_bar_colored_item_tint = 0x7f06015c;
    public static final int mtrl_navigation_bar_colored_ripple_color = 0x7f06015d;
    public static final int mtrl_navigation_bar_item_tint = 0x7f06015e;
    public static final int mtrl_navigation_bar_ripple_color = 0x7f06015f;
    public static final int mtrl_navigation_item_background_color = 0x7f060160;
    public static final int mtrl_navigation_item_icon_tint = 0x7f060161;
    public static final int mtrl_navigation_item_text_color = 0x7f060162;
    public static final int mtrl_on_primary_text_btn_text_color_selector = 0x7f060163;
    public static final int mtrl_on_surface_ripple_color = 0x7f060164;
    public static final int mtrl_outlined_icon_tint = 0x7f060165;
    public static final int mtrl_outlined_stroke_color = 0x7f060166;
    public static final int mtrl_popupmenu_overlay_color = 0x7f060167;
    public static final int mtrl_scrim_color = 0x7f060168;
    public static final int mtrl_tabs_colored_ripple_color = 0x7f060169;
    public static final int mtrl_tabs_icon_color_selector = 0x7f06016a;
    public static final int mtrl_tabs_icon_color_selector_colored = 0x7f06016b;
    public static final int mtrl_tabs_legacy_text_color_selector = 0x7f06016c;
    public static final int mtrl_tabs_ripple_color = 0x7f06016d;
    public static final int mtrl_text_btn_text_color_selector = 0x7f06016e;
    public static final int mtrl_textinput_default_box_stroke_color = 0x7f06016f;
    public static final int mtrl_textinput_disabled_color = 0x7f060170;
    public static final int mtrl_textinput_filled_box_default_background_color = 0x7f060171;
    public static final int mtrl_textinput_focused_box_stroke_color = 0x7f060172;
    public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f060173;
    public static final int notification_action_color_filter = 0x7f060174;
    public static final int notification_icon_bg_color = 0x7f060175;
    public static final int notification_material_background_media_default_color = 0x7f060176;
    /**
     * orange_color and orange_color_plugin sit at 0x0177 and 0x0178. orange_color_press comes
     * after the twin, at 0x0179, because 'pl' sorts before 'pr'.
     */
    public static final int orange_color = 0x7f060177;
    public static final int orange_color_plugin = 0x7f060178;
    public static final int orange_color_press = 0x7f060179;
    public static final int orange_share_icon_color = 0x7f06017a;
    public static final int possible_result_points = 0x7f06017b;
    public static final int primary_dark_material_dark = 0x7f06017c;
    public static final int primary_dark_material_light = 0x7f06017d;
    public static final int primary_material_dark = 0x7f06017e;
    public static final int primary_material_light = 0x7f06017f;
    public static final int primary_text = 0x7f060180;
    public static final int primary_text_default_material_dark = 0x7f060181;
    public static final int primary_text_default_material_light = 0x7f060182;
    public static final int primary_text_disabled_material_dark = 0x7f060183;
    public static final int primary_text_disabled_material_light = 0x7f060184;
    public static final int primary_text_inverse = 0x7f060185;
    public static final int pul_linecolor = 0x7f060186;
    public static final int pul_linecolor_plugin = 0x7f060187;
    public static final int radiobutton_themeable_attribute_color = 0x7f060188;
    public static final int result_points = 0x7f060189;
    public static final int result_view = 0x7f06018a;
    public static final int ripple_material_dark = 0x7f06018b;
    public static final int ripple_material_light = 0x7f06018c;
    public static final int root = 0x7f06018d;
    public static final int root_plugin = 0x7f06018e;
    /**
     * There is no unsuffixed scan_tip in this class, so a '_plugin' name can exist without a base
     * partner. text_color_black_plugin further down is another case.
     */
    public static final int scan_tip_plugin = 0x7f06018f;
    public static final int secondary_text_default_material_dark = 0x7f060190;
    public static final int secondary_text_default_material_light = 0x7f060191;
    public static final int secondary_text_disabled_material_dark = 0x7f060192;
    public static final int secondary_text_disabled_material_light = 0x7f060193;
    public static final int selector_tab_home_text_color = 0x7f060194;
    public static final int setting_item_detail_text_color = 0x7f060195;
    public static final int setting_item_title_text_color = 0x7f060196;
    public static final int sh_main = 0x7f060197;
    public static final int shadow_line_color = 0x7f060198;
    public static final int shadow_line_color_plugin = 0x7f060199;
    public static final int share_content = 0x7f06019a;
    /**
     * The std_dialog_ names take the 15 entries from 0x019b to 0x01a9. Within them, the btn_bg_
     * and button_ groups are ordered alphabetically by their last word.
     */
    public static final int std_dialog_btn_bg_normal = 0x7f06019b;
    public static final int std_dialog_btn_bg_pressed = 0x7f06019c;
    public static final int std_dialog_button_green = 0x7f06019d;
    public static final int std_dialog_button_highlight_black = 0x7f06019e;
    public static final int std_dialog_button_highlight_red = 0x7f06019f;
    public static final int std_dialog_button_normal = 0x7f0601a0;
    public static final int std_dialog_button_red = 0x7f0601a1;
    public static final int std_dialog_input_title = 0x7f0601a2;
    public static final int std_dialog_list_item_title_normal = 0x7f0601a3;
    public static final int std_dialog_list_item_title_selected = 0x7f0601a4;
    public static final int std_dialog_list_item_txt_color = 0x7f0601a5;
    public static final int std_dialog_msg = 0x7f0601a6;
    public static final int std_dialog_progress_subtitle = 0x7f0601a7;
    public static final int std_dialog_progress_subtitle_percent = 0x7f0601a8;
    public static final int std_dialog_title = 0x7f0601a9;
    public static final int std_list_divider_line = 0x7f0601aa;
    public static final int std_list_space_bg = 0x7f0601ab;
    public static final int switch_thumb_disabled_material_dark = 0x7f0601ac;
    public static final int switch_thumb_disabled_material_light = 0x7f0601ad;
    public static final int switch_thumb_material_dark = 0x7f0601ae;
    public static final int switch_thumb_material_light = 0x7f0601af;
    public static final int switch_thumb_normal_material_dark = 0x7f0601b0;
    public static final int switch_thumb_normal_material_light = 0x7f0601b1;
    public static final int sys_linecolor = 0x7f0601b2;
    public static final int sys_linecolor_plugin = 0x7f0601b3;
    public static final int test_mtrl_calendar_day = 0x7f0601b4;
    public static final int test_mtrl_calendar_day_selected = 0x7f0601b5;
    /**
     * text_color (0x01b6) and text_color_plugin (0x01b8) are two entries apart because
     * text_color_black_plugin takes 0x01b7 between them, since 'b' sorts before 'p'.
     */
    public static final int text_color = 0x7f0601b6;
    public static final int text_color_black_plugin = 0x7f0601b7;
    public static final int text_color_plugin = 0x7f0601b8;
    public static final int text_fff = 0x7f0601b9;
    public static final int text_fff_plugin = 0x7f0601ba;
    public static final int text_shadow_color = 0x7f0601bb;
    public static final int text_shadow_color_plugin = 0x7f0601bc;
    public static final int text_update_version_content = 0x7f0601bd;
    public static final int text_update_version_notification_content = 0x7f0601be;
    public static final int text_update_version_notification_title = 0x7f0601bf;
    public static final int text_white_color = 0x7f0601c0;
    public static final int text_white_color_plugin = 0x7f0601c1;
    /**
     * The three title_bar_text_color names share a prefix, so the plain name comes first at
     * 0x01c3, then _black at 0x01c4 and _white at 0x01c5.
     */
    public static final int title_bar_bg_gray_color = 0x7f0601c2;
    public static final int title_bar_text_color = 0x7f0601c3;
    public static final int title_bar_text_color_black = 0x7f0601c4;
    public static final int title_bar_text_color_white = 0x7f0601c5;
    public static final int title_bgcolor = 0x7f0601c6;
    public static final int title_bgcolor_plugin = 0x7f0601c7;
    public static final int title_color = 0x7f0601c8;
    public static final int title_color_plugin = 0x7f0601c9;
    public static final int tooltip_background_dark = 0x7f0601ca;
    public static final int tooltip_background_light = 0x7f0601cb;
    public static final int transparent = 0x7f0601cc;
    public static final int txt_forget_password_title = 0x7f0601cd;
    public static final int txt_hint = 0x7f0601ce;
    public static final int txt_reset_password_title = 0x7f0601cf;
    /**
     * white, at 0x01d0 (464), is followed by ten white_NN_transparent entries and then white_F5 at
     * 0x01db. Uppercase 'F' sorts after every digit but before the lowercase 'p' of white_plugin.
     */
    public static final int white = 0x7f0601d0;
    public static final int white_15_transparent = 0x7f0601d1;
    public static final int white_20_transparent = 0x7f0601d2;
    public static final int white_30_transparent = 0x7f0601d3;
    public static final int white_40_transparent = 0x7f0601d4;
    public static final int white_50_transparent = 0x7f0601d5;
    public static final int white_60_transparent = 0x7f0601d6;
    public static final int white_70_transparent = 0x7f0601d7;
    public static final int white_75_transparent = 0x7f0601d8;
    public static final int white_80_transparent = 0x7f0601d9;
    public static final int white_90_transparent = 0x7f0601da;
    public static final int white_F5 = 0x7f0601db;
    /**
     * The last entry, 0x01dc, is decimal 476, so the class defines 477 identifiers from 0x0000 to
     * 0x01dc, and the largest value is 2131100124. A new name would take 0x01dd without shifting
     * anything only if it sorts after white_plugin.
     */
    public static final int white_plugin = 0x7f0601dc;
}
