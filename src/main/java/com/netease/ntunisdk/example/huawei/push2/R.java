package com.netease.ntunisdk.example.huawei.push2;

public final class R {
    public static final class style {
        public static final int Base_Translucent = 2131493920;
    }

    public static final class string {
        public static final int hms_apk_not_installed_hints = 2131428611;
        public static final int hms_bindfaildlg_message = 2131428612;
        public static final int hms_bindfaildlg_title = 2131428613;
        public static final int hms_confirm = 2131428614;
        public static final int hms_is_spoof = 2131428615;
        public static final int hms_push_channel = 2131428616;
        public static final int hms_spoof_hints = 2131428617;
        public static final int ngpush_huawei_appid = 2131428618;
        public static final int push_cat_head   = 2131428620;
        public static final int push_cat_body   = 2131428619;
    }

    public static final class layout {
        public static final int activity_endisable_service = 2131296875;
        public static final int hwpush_trans_activity = 2131296876;
    }

    public static final class id {
        public static final int enable_service_text = 2131166965;
    }

    public static final class color {
        public static final int emui_color_gray_1 = 2130969135;
        public static final int emui_color_gray_10 = 2130969136;
        public static final int emui_color_gray_7 = 2130969137;
    }
}
