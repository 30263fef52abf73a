package com.midero.upgrade_package_new.lib;

public final class R {
    public static final class style {
        public static final int dialog=0x7f0a0198;
    }
    public static final class string {
        public static final int app_name=0x7f08003b;
    }
    public static final class layout {
        public static final int dlg_upgrade_elderly_assistant=0x7f040069;
    }
    public static final class id {
        public static final int btn_dlg_set_time_custom_cancel=0x7f0f01e8;
        public static final int btn_dlg_set_time_custom_ok=0x7f0f01e9;
        public static final int ll_1_btn=0x7f0f01e7;
        public static final int scroll_view=0x7f0f00e5;
        public static final int tv_1_upgrade_message=0x7f0f01ec;
        public static final int tv_1_upgrade_version_context=0x7f0f01eb;
        public static final int tv_dlg_custom_title=0x7f0f01a1;
        public static final int v_1_view_down=0x7f0f01ea;
        public static final int v_1_view_up=0x7f0f01e6;
    }
    public static final class drawable {
        public static final int drw_1_dialog_bg=0x7f0200a7;
        public static final int drw_1_profile_background=0x7f0200c3;
        public static final int drw_1_shape_rectangle_grey_e3e3e3=0x7f0200d5;
        public static final int drw_1_shape_rectangle_white_no_stroke_f7f7f7=0x7f0200d7;
    }
    public static final class color {
        public static final int color_e3e3e3=0x7f0e004f;
        public static final int color_f7f7f7=0x7f0e0060;
        public static final int transparent=0x7f0e00c7;
        public static final int transparent_40=0x7f0e00c8;
        public static final int transparent_60=0x7f0e00c9;
    }
}
