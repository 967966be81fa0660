package com.netease.ntunisdk.modules.permission;

public final class R {
    private R() {}

    public static final class string {
        public static final int netease_permissionkit_sdk__cancel = 2131558999;
        public static final int netease_permissionkit_sdk__continue = 2131559000;
        public static final int netease_permissionkit_sdk__goto_settings = 2131559001;
        public static final int netease_permissionkit_sdk__goto_settings_tip = 2131559002;
        public static final int netease_permissionkit_sdk__refuse_tip = 2131559003;

        private string() {}
    }

    public static final class layout {
        public static final int netease_permissionkit_sdk__dialog_ui = 2131493101;
        public static final int netease_permissionkit_sdk__toast_layout = 2131493102;

        private layout() {}
    }

    public static final class id {
        public static final int dialog_ui_btn_2 = 2131297028;
        public static final int netease_permissionkit_sdk__content = 2131297029;
        public static final int netease_permissionkit_sdk__dialog_ui_btn_negative = 2131297030;
        public static final int netease_permissionkit_sdk__dialog_ui_btn_positive = 2131297031;
        public static final int netease_permissionkit_sdk__dialog_ui_button_bg = 2131297032;
        public static final int netease_permissionkit_sdk__dialog_ui_button_rl = 2131297033;
        public static final int netease_permissionkit_sdk__dialog_ui_cb = 2131297034;
        public static final int netease_permissionkit_sdk__dialog_ui_cb_tv = 2131297035;
        public static final int netease_permissionkit_sdk__dialog_ui_rl = 2131297036;
        public static final int netease_permissionkit_sdk__dialog_ui_rootview = 2131297037;
        public static final int netease_permissionkit_sdk__divide_line = 2131297038;
        public static final int netease_permissionkit_sdk__toast_content = 2131297039;
        public static final int permission_02_selector = 2131297040;
        public static final int permission_btn_01_pressed = 2131297041;
        public static final int permission_btn_02_normal = 2131297042;
        public static final int permission_btn_02_pressed = 2131297043;

        private id() {}
    }

    public static final class drawable {
        public static final int netease_permissionkit_sdk__dialog_ui_left_btn = 2131231447;
        public static final int netease_permissionkit_sdk__dialog_ui_right_btn = 2131231448;
        public static final int netease_permissionkit_sdk__permission_btn_01_normal = 2131231449;
        public static final int netease_permissionkit_sdk__permission_btn_01_pressed = 2131231450;
        public static final int netease_permissionkit_sdk__permission_btn_02_normal = 2131231451;
        public static final int netease_permissionkit_sdk__permission_btn_02_pressed = 2131231452;
        public static final int netease_permissionkit_sdk__permission_line = 2131231453;
        public static final int netease_permissionkit_sdk__permission_popup_bg = 2131231455;
        public static final int netease_permissionkit_sdk__toast_background = 2131231454;

        private drawable() {}
    }

    public static final class dimen {
        public static final int netease_permissionkit_sdk__height_15 = 2131165912;
        public static final int netease_permissionkit_sdk__height_35 = 2131165913;
        public static final int netease_permissionkit_sdk__margin_15 = 2131165914;
        public static final int netease_permissionkit_sdk__margin_20 = 2131165915;
        public static final int netease_permissionkit_sdk__margin_minus_2 = 2131165916;
        public static final int netease_permissionkit_sdk__margin_minus_7 = 2131165917;
        public static final int netease_permissionkit_sdk__padding_5 = 2131165918;
        public static final int netease_permissionkit_sdk__text_12 = 2131165919;
        public static final int netease_permissionkit_sdk__text_15 = 2131165920;
        public static final int netease_permissionkit_sdk__width_1 = 2131165921;
        public static final int netease_permissionkit_sdk__width_280 = 2131165922;

        private dimen() {}
    }

    public static final class color {
        public static final int netease_permissionkit_sdk__pe_1 = 2131100006;
        public static final int netease_permissionkit_sdk__pe_2 = 2131100007;
        public static final int netease_permissionkit_sdk__pe_3 = 2131100008;
        public static final int netease_permissionkit_sdk__pe_5 = 2131100009;

        private color() {}
    }

}
