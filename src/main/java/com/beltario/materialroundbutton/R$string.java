/*
 * Holds integer identifiers for string resources, which Android code passes to lookups such as
 * Resources.getString to fetch the text for the current locale. The class has no state or behavior
 * beyond these constants, so every use is a static read like R$string.abc_search_hint.
 */
package com.beltario.materialroundbutton;

public final class R$string
{

    /**
     * Each value must be unique and must match the entry it indexes in the app's resource table; a
     * changed number makes getString return other text or throw Resources.NotFoundException. These
     * are static final ints, so javac copies each value into calling classes, and a caller
     * compiled earlier keeps the old number until it is recompiled.
     */
    public static final int abc_action_bar_home_description = 0x7f100000;
    public static final int abc_action_bar_up_description = 0x7f100001;
    public static final int abc_action_menu_overflow_description = 0x7f100002;
    public static final int abc_action_mode_done = 0x7f100003;
    public static final int abc_activity_chooser_view_see_all = 0x7f100004;
    public static final int abc_activitychooserview_choose_application = 0x7f100005;
    public static final int abc_capital_off = 0x7f100006;
    public static final int abc_capital_on = 0x7f100007;
    public static final int abc_font_family_body_1_material = 0x7f100008;
    public static final int abc_font_family_body_2_material = 0x7f100009;
    public static final int abc_font_family_button_material = 0x7f10000a;
    public static final int abc_font_family_caption_material = 0x7f10000b;
    public static final int abc_font_family_display_1_material = 0x7f10000c;
    public static final int abc_font_family_display_2_material = 0x7f10000d;
    public static final int abc_font_family_display_3_material = 0x7f10000e;
    public static final int abc_font_family_display_4_material = 0x7f10000f;
    public static final int abc_font_family_headline_material = 0x7f100010;
    public static final int abc_font_family_menu_material = 0x7f100011;
    public static final int abc_font_family_subhead_material = 0x7f100012;
    public static final int abc_font_family_title_material = 0x7f100013;
    /**
     * The abc_menu_*_shortcut_label entries hold the modifier and key names used when building
     * menu shortcut text, and abc_prepend_shortcut_label is paired with them.
     */
    public static final int abc_menu_alt_shortcut_label = 0x7f100014;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f100015;
    public static final int abc_menu_delete_shortcut_label = 0x7f100016;
    public static final int abc_menu_enter_shortcut_label = 0x7f100017;
    public static final int abc_menu_function_shortcut_label = 0x7f100018;
    public static final int abc_menu_meta_shortcut_label = 0x7f100019;
    public static final int abc_menu_shift_shortcut_label = 0x7f10001a;
    public static final int abc_menu_space_shortcut_label = 0x7f10001b;
    public static final int abc_menu_sym_shortcut_label = 0x7f10001c;
    public static final int abc_prepend_shortcut_label = 0x7f10001d;
    public static final int abc_search_hint = 0x7f10001e;
    public static final int abc_searchview_description_clear = 0x7f10001f;
    public static final int abc_searchview_description_query = 0x7f100020;
    public static final int abc_searchview_description_search = 0x7f100021;
    public static final int abc_searchview_description_submit = 0x7f100022;
    public static final int abc_searchview_description_voice = 0x7f100023;
    public static final int abc_shareactionprovider_share_with = 0x7f100024;
    public static final int abc_shareactionprovider_share_with_application = 0x7f100025;
    public static final int abc_toolbar_collapse_description = 0x7f100026;
    /**
     * The library_roundedimageview_ entries share one prefix, so any code reading them by name
     * finds them as a set.
     */
    public static final int define_roundedimageview = 0x7f100081;
    public static final int library_roundedimageview_author = 0x7f1000c6;
    public static final int library_roundedimageview_authorWebsite = 0x7f1000c7;
    public static final int library_roundedimageview_isOpenSource = 0x7f1000c8;
    public static final int library_roundedimageview_libraryDescription = 0x7f1000c9;
    public static final int library_roundedimageview_libraryName = 0x7f1000ca;
    public static final int library_roundedimageview_libraryVersion = 0x7f1000cb;
    public static final int library_roundedimageview_libraryWebsite = 0x7f1000cc;
    public static final int library_roundedimageview_licenseId = 0x7f1000cd;
    public static final int library_roundedimageview_repositoryLink = 0x7f1000ce;
    public static final int search_menu_title = 0x7f100148;
    public static final int status_bar_notification_info_overflow = 0x7f100150;

    /**
     * Private so the class cannot be instantiated; all access goes through the static fields.
     */
    private R$string()
    {
    }
}
