package com.netease.ntunisdk.modules.ngwebviewgeneral;

public final class R {
    private R() {}

    public static final class array {
        public static int ng_wv_img_pick_dlg_items = 2130903043;

        private array() {}
    }

    public static final class color {
        public static int loading_blackgroud_black = 2131100029;
        public static int loading_text_white = 2131100030;
        public static int uni_wv_text_color = 2131100031;
        public static int uni_wv_text_focus_color = 2131100032;
        public static int unisdk_webview_black = 2131100033;
        public static int unisdk_webview_white = 2131100034;

        private color() {}
    }

    public static final class dimen {
        public static int uni_wv_avloading_wh = 2131165967;
        public static int uni_wv_f_confirm_dialog_height = 2131165968;
        public static int uni_wv_f_confirm_dialog_width = 2131165969;
        public static int uni_wv_f_expand_item_line_height = 2131165970;
        public static int uni_wv_f_expand_item_line_width = 2131165971;
        public static int uni_wv_f_expand_item_margin = 2131165972;
        public static int uni_wv_top_bar_margin = 2131165973;

        private dimen() {}
    }

    public static final class drawable {
        public static int ng_wv_c = 2131231484;
        public static int ng_wv_c_p = 2131231485;
        public static int ng_wv_c_s = 2131231471;
        public static int ng_wv_close_buttom = 2131231472;
        public static int ng_wv_drag_no_press = 2131231486;
        public static int ng_wv_drag_press = 2131231487;
        public static int ng_wv_drag_switch = 2131231473;
        public static int ng_wv_l_b = 2131231488;
        public static int ng_wv_l_b_p = 2131231489;
        public static int ng_wv_l_b_s = 2131231474;
        public static int ng_wv_l_q = 2131231490;
        public static int ng_wv_l_q_p = 2131231491;
        public static int ng_wv_l_q_s = 2131231475;
        public static int ng_wv_maxsize = 2131231476;
        public static int ng_wv_maxsize_no_press = 2131231492;
        public static int ng_wv_maxsize_press = 2131231493;
        public static int ng_wv_oj_close = 2131231494;
        public static int ng_wv_p_b = 2131231495;
        public static int ng_wv_p_b_d = 2131231496;
        public static int ng_wv_p_b_p = 2131231497;
        public static int ng_wv_p_b_s = 2131231477;
        public static int ng_wv_p_q = 2131231498;
        public static int ng_wv_p_q_d = 2131231499;
        public static int ng_wv_p_q_p = 2131231500;
        public static int ng_wv_p_q_s = 2131231478;
        public static int ng_wv_qst_close = 2131231501;
        public static int ng_wv_r = 2131231502;
        public static int ng_wv_r_p = 2131231503;
        public static int ng_wv_r_s = 2131231479;
        public static int ng_wv_restore = 2131231480;
        public static int ng_wv_restore_no_press = 2131231504;
        public static int ng_wv_restore_press = 2131231505;
        public static int ng_wv_rounded_bg = 2131231481;
        public static int ngwebview_close_button = 2131231483;
        public static int uni_wv_f_alert_dialog_bg = 2131231506;
        public static int unisdk_webview_close = 2131230855;
        public static int unisdk_webview_reload = 2131231507;
        public static int unisdk_webview_reload_btn_selector = 2131231482;
        public static int unisdk_webview_reload_touch = 2131231508;

        private drawable() {}
    }

    public static final class id {
        public static int black_border_right = 2131296972;
        public static int black_border_top = 2131296973;
        public static int bottom_layout = 2131296974;
        public static int cancel_tv = 2131296975;
        public static int confirm1_tv = 2131296976;
        public static int confirm2_tv = 2131296977;
        public static int content_view = 2131296978;
        public static int flVideoContainer = 2131297083;
        public static int gif_loading = 2131297084;
        public static int loading_content_view = 2131297086;
        public static int main = 2131297087;
        public static int native_progressBar = 2131297088;
        public static int ngwebview_close = 2131297089;
        public static int oj_close = 2131297090;
        public static int pdfView = 2131297091;
        public static int qst_loading_close = 2131297092;
        public static int qst_loading_text = 2131297093;
        public static int qst_loading_view = 2131297094;
        public static int qstn_close = 2131297095;
        public static int r_back = 2131296987;
        public static int r_close = 2131296988;
        public static int r_forward = 2131296989;
        public static int r_refresh = 2131296990;
        public static int r_restore = 2131297096;
        public static int right_navigation_bar = 2131296991;
        public static int sure_tv = 2131296992;
        public static int t_back = 2131296993;
        public static int t_close = 2131296994;
        public static int t_drag = 2131297097;
        public static int t_forward = 2131296995;
        public static int t_maxSize = 2131297098;
        public static int t_refresh = 2131296996;
        public static int top_navigation_bar = 2131296997;
        public static int unisdk_webview_icon_iv = 2131297099;
        public static int unisdk_webview_reload_btn = 2131297100;
        public static int unisdk_webview_reload_text = 2131297101;
        public static int webview_Container = 2131297102;
        public static int wv_root_view = 2131297103;

        private id() {}
    }

    public static final class layout {
        public static int activity_uni_we_chat_pay = 2131493109;
        public static int ng_wv_main_act = 2131493110;
        public static int unisdk_webview_confirm_dialog = 2131493111;
        public static int unisdk_webview_error = 2131493112;
        public static int unisdk_webview_out_jump_dialog = 2131493113;
        public static int unisdk_webview_pdf = 2131493114;

        private layout() {}
    }

    public static final class string {
        public static int ng_wv_alipay_not_installed = 2131559019;
        public static int ng_wv_app_not_installed = 2131559020;
        public static int ng_wv_audio_permission_tip = 2131559021;
        public static int ng_wv_camera_permission_tip = 2131559022;
        public static int ng_wv_cancel = 2131559023;
        public static int ng_wv_continue = 2131559024;
        public static int ng_wv_need_audio_permission = 2131559025;
        public static int ng_wv_need_camera_permission = 2131559026;
        public static int ng_wv_open_camera_fail_tip = 2131559027;
        public static int ng_wv_open_position_tips = 2131559028;
        public static int ng_wv_open_storage_tips = 2131559029;
        public static int ng_wv_position_description = 2131559030;
        public static int ng_wv_storage_description = 2131559031;
        public static int ng_wv_wechat_not_installed = 2131559032;
        public static int uni_wv_loading = 2131559033;
        public static int uni_wv_loading_error = 2131559034;
        public static int uni_wv_save_image_cancel = 2131559035;
        public static int uni_wv_save_image_fail_tip = 2131559036;
        public static int uni_wv_save_image_success_tip = 2131559037;
        public static int uni_wv_save_image_sure = 2131559038;
        public static int uni_wv_save_image_tittle = 2131559039;

        private string() {}
    }

    public static final class style {
        public static int uni_ng_activity_theme = 2131624746;
        public static int uni_ng_activity_theme_no_translucent = 2131624747;
        public static int uni_ng_wechat_pay_activity_theme = 2131624748;
        public static int uni_wv_dialog = 2131624749;

        private style() {}
    }

    public static final class xml {
        public static int ngwebview_file_paths = 2131755023;

        private xml() {}
    }

}
