/*
 * Holds fixed integer resource identifiers in nested holder classes, one per resource kind. Two
 * styleable arrays bundle attribute ids, and companion index constants give the position of each
 * attribute inside those arrays.
 */
package com.gardenor.downloader;

public final class AppResources {

    /**
     * The outer class and every nested class have private constructors, so they serve only as
     * namespaces for constants.
     */
    private AppResources() {
    }

    public static final class styleable {

        private styleable() {
        }

        /**
         * The FontFamilyFont_* values are positions in the FontFamilyFont array below, not
         * resource ids. For example, FontFamilyFont[FontFamilyFont_fontStyle] is 0x7f0300c2, the
         * same value as attr.fontStyle.
         */
        public static final int FontFamilyFont_font = 0;

        public static final int FontFamilyFont_fontStyle = 1;

        public static final int FontFamilyFont_fontWeight = 2;

        /**
         * The six entries equal attr.fontProviderAuthority, Certs, FetchStrategy, FetchTimeout,
         * Package and Query, in that order and in ascending numeric order. The FontFamily_*
         * constants below rely on this order, so reordering or inserting an entry means
         * renumbering them.
         */
        public static final int[] FontFamily = {
                0x7f0300bc,
                0x7f0300bd,
                0x7f0300be,
                0x7f0300bf,
                0x7f0300c0,
                0x7f0300c1
        };

        /**
         * Indices run from 0 to 5 to match the FontFamily array. For example,
         * FontFamily[FontFamily_fontProviderFetchTimeout] is FontFamily[3], which is 0x7f0300bf,
         * the value of attr.fontProviderFetchTimeout.
         */
        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFetchStrategy = 2;

        public static final int FontFamily_fontProviderFetchTimeout = 3;

        public static final int FontFamily_fontProviderPackage = 4;

        public static final int FontFamily_fontProviderQuery = 5;

        /**
         * The three entries equal attr.font, attr.fontStyle and attr.fontWeight, in ascending
         * numeric order, matching FontFamilyFont_font 0, FontFamilyFont_fontStyle 1 and
         * FontFamilyFont_fontWeight 2.
         */
        public static final int[] FontFamilyFont = {
                0x7f0300ba,
                0x7f0300c2,
                0x7f0300c3
        };
    }

    /**
     * The style constants are not listed in numeric order, so lookups here must go by name rather
     * than by position.
     */
    public static final class style {

        private style() {
        }

        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0e0118;

        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0e011a;

        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0e011d;

        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0e011f;

        public static final int TextAppearance_Compat_Notification = 0x7f0e0116;

        public static final int TextAppearance_Compat_Notification_Info = 0x7f0e0117;

        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0e0119;

        public static final int TextAppearance_Compat_Notification_Time = 0x7f0e011c;

        public static final int TextAppearance_Compat_Notification_Title = 0x7f0e011e;

        public static final int Widget_Compat_NotificationActionContainer = 0x7f0e0198;

        public static final int Widget_Compat_NotificationActionText = 0x7f0e0199;

        public static final int TextAppearance_Compat_Notification_Media = 0x7f0e011b;
    }

    public static final class string {

        private string() {
        }

        public static final int app_name = 0x7f0d0041;

        public static final int status_bar_notification_info_overflow = 0x7f0d00c8;
    }

    public static final class layout {

        private layout() {
        }

        public static final int notification_action = 0x7f0a01cb;

        public static final int notification_action_tombstone = 0x7f0a01cc;

        public static final int notification_media_action = 0x7f0a01cd;

        public static final int notification_media_cancel_action = 0x7f0a01ce;

        public static final int notification_template_big_media = 0x7f0a01d0;

        public static final int notification_template_big_media_custom = 0x7f0a01d1;

        public static final int notification_template_big_media_narrow = 0x7f0a01d2;

        public static final int notification_template_big_media_narrow_custom = 0x7f0a01d3;

        public static final int notification_template_custom_big = 0x7f0a01d4;

        public static final int notification_template_icon_group = 0x7f0a01d5;

        public static final int notification_template_lines_media = 0x7f0a01d6;

        public static final int notification_template_media = 0x7f0a01d7;

        public static final int notification_template_media_custom = 0x7f0a01d8;

        public static final int notification_template_part_chronometer = 0x7f0a01d9;

        public static final int notification_template_part_time = 0x7f0a01da;
    }

    public static final class integer {

        private integer() {
        }

        public static final int cancel_button_image_alpha = 0x7f090004;

        public static final int status_bar_notification_info_maxnum = 0x7f090009;
    }

    /**
     * Id constants appear in ascending order of both name and value.
     */
    public static final class id {

        private id() {
        }

        public static final int action0 = 0x7f08001a;

        public static final int action_container = 0x7f080022;

        public static final int action_divider = 0x7f080024;

        public static final int action_image = 0x7f080025;

        public static final int action_text = 0x7f08002b;

        public static final int actions = 0x7f08002c;

        public static final int async = 0x7f080048;

        public static final int blocking = 0x7f080064;

        public static final int cancel_action = 0x7f0800c1;

        public static final int chronometer = 0x7f0800f3;

        public static final int end_padder = 0x7f080197;

        public static final int forever = 0x7f0801d6;

        public static final int icon = 0x7f080255;

        public static final int icon_group = 0x7f080256;

        public static final int info = 0x7f080287;

        public static final int italic = 0x7f080293;

        public static final int line1 = 0x7f0803a2;

        public static final int line3 = 0x7f0803a4;

        public static final int media_actions = 0x7f080466;

        public static final int normal = 0x7f0804a3;

        public static final int notification_background = 0x7f0804a5;

        public static final int notification_main_column = 0x7f0804a6;

        public static final int notification_main_column_container = 0x7f0804a7;

        public static final int right_icon = 0x7f080537;

        public static final int right_side = 0x7f080539;

        public static final int status_bar_latest_event_content = 0x7f080680;

        public static final int text = 0x7f0806ca;

        public static final int text2 = 0x7f0806cc;

        public static final int time = 0x7f0806e4;

        public static final int title = 0x7f0806e9;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int notification_action_background = 0x7f07039d;

        public static final int notification_bg = 0x7f07039e;

        public static final int notification_bg_low = 0x7f07039f;

        public static final int notification_bg_low_normal = 0x7f0703a0;

        public static final int notification_bg_low_pressed = 0x7f0703a1;

        public static final int notification_bg_normal = 0x7f0703a2;

        public static final int notification_bg_normal_pressed = 0x7f0703a3;

        public static final int notification_icon_background = 0x7f0703a4;

        public static final int notification_template_icon_bg = 0x7f0703a5;

        public static final int notification_template_icon_low_bg = 0x7f0703a6;

        public static final int notification_tile_bg = 0x7f0703a7;

        public static final int notify_panel_notification_icon_bg = 0x7f0703a8;
    }

    public static final class dimen {

        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 0x7f060060;

        public static final int compat_button_inset_vertical_material = 0x7f060061;

        public static final int compat_button_padding_horizontal_material = 0x7f060062;

        public static final int compat_button_padding_vertical_material = 0x7f060063;

        public static final int compat_control_corner_material = 0x7f060064;

        public static final int notification_action_icon_size = 0x7f0600ba;

        public static final int notification_action_text_size = 0x7f0600bb;

        public static final int notification_big_circle_margin = 0x7f0600bc;

        public static final int notification_content_margin_start = 0x7f0600bd;

        public static final int notification_large_icon_height = 0x7f0600be;

        public static final int notification_large_icon_width = 0x7f0600bf;

        public static final int notification_main_column_padding_top = 0x7f0600c0;

        public static final int notification_media_narrow_margin = 0x7f0600c1;

        public static final int notification_right_icon_size = 0x7f0600c2;

        public static final int notification_right_side_padding_top = 0x7f0600c3;

        public static final int notification_small_icon_background_padding = 0x7f0600c4;

        public static final int notification_small_icon_size_as_large = 0x7f0600c5;

        public static final int notification_subtext_size = 0x7f0600c6;

        public static final int notification_top_pad = 0x7f0600c7;

        public static final int notification_top_pad_large_text = 0x7f0600c8;
    }

    public static final class color {

        private color() {
        }

        public static final int notification_action_color_filter = 0x7f0500c5;

        public static final int notification_icon_bg_color = 0x7f0500c6;

        public static final int notification_material_background_media_default_color = 0x7f0500c7;

        public static final int primary_text_default_material_dark = 0x7f0500d1;

        public static final int ripple_material_light = 0x7f0500e7;

        public static final int secondary_text_default_material_dark = 0x7f0500f1;

        public static final int secondary_text_default_material_light = 0x7f0500f2;
    }

    public static final class bool {

        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 0x7f040000;
    }

    /**
     * The styleable arrays above repeat these attr values literally. Changing a value here without
     * changing the matching array entry leaves the two disagreeing.
     */
    public static final class attr {

        private attr() {
        }

        public static final int font = 0x7f0300ba;

        public static final int fontProviderAuthority = 0x7f0300bc;

        public static final int fontProviderCerts = 0x7f0300bd;

        public static final int fontProviderFetchStrategy = 0x7f0300be;

        public static final int fontProviderFetchTimeout = 0x7f0300bf;

        public static final int fontProviderPackage = 0x7f0300c0;

        public static final int fontProviderQuery = 0x7f0300c1;

        public static final int fontStyle = 0x7f0300c2;

        public static final int fontWeight = 0x7f0300c3;
    }
}
