package com.netease.ntunisdk.protocollib;

public final class R {
	private R() {	}

	public static final class color {
		private color() {	}

		public static int unisdk_protocol_alert_negative_btn_text = 0x7f06018a;

		public static int unisdk_protocol_alert_positive_btn_text = 0x7f06018b;

		public static int unisdk_protocol_alert_text = 0x7f06018c;

		public static int unisdk_protocol_color_dark_green = 0x7f06018d;

		public static int unisdk_protocol_color_dark_red = 0x7f06018e;

		public static int unisdk_protocol_color_light_green = 0x7f06018f;

		public static int unisdk_protocol_color_light_red = 0x7f060190;

		public static int unisdk_protocol_color_white = 0x7f060191;

		public static int unisdk_protocol_protocol_item_text = 0x7f060192;

		public static int unisdk_protocol_protocol_text = 0x7f060193;

		public static int unisdk_protocol_protocol_title_text = 0x7f060194;

		public static int unisdk_protocol_protocol_toast = 0x7f060195;

		public static int unisdk_protocol_text_agree_tv_color = 0x7f060196;

		public static int unisdk_protocol_text_background = 0x7f060197;
	}

	public static final class dimen {
		private dimen() {	}

		public static int unisdk_protocol_agree_tv_text_size = 0x7f070316;

		public static int unisdk_protocol_alert_content_min_height = 0x7f070317;

		public static int unisdk_protocol_alert_dialog_btn_height = 0x7f070318;

		public static int unisdk_protocol_alert_dialog_btn_width = 0x7f070319;

		public static int unisdk_protocol_alert_dialog_width = 0x7f07031a;

		public static int unisdk_protocol_btn_check_witch = 0x7f07031b;

		public static int unisdk_protocol_content_text_size = 0x7f07031c;

		public static int unisdk_protocol_icon_arrow_size = 0x7f07031d;

		public static int unisdk_protocol_icon_check_size = 0x7f07031e;

		public static int unisdk_protocol_icon_close_size = 0x7f07031f;

		public static int unisdk_protocol_item_text_size = 0x7f070320;

		public static int unisdk_protocol_margin_10 = 0x7f070321;

		public static int unisdk_protocol_margin_12 = 0x7f070322;

		public static int unisdk_protocol_margin_13 = 0x7f070323;

		public static int unisdk_protocol_margin_16 = 0x7f070324;

		public static int unisdk_protocol_margin_20 = 0x7f070325;

		public static int unisdk_protocol_margin_5 = 0x7f070326;

		public static int unisdk_protocol_margin_7 = 0x7f070327;

		public static int unisdk_protocol_spacing_5 = 0x7f070328;

		public static int unisdk_protocol_title_size = 0x7f070329;

		public static int unisdk_protocol_toast_text_size = 0x7f07032a;

		public static int unisdk_protocol_view_btn_height = 0x7f07032b;

		public static int unisdk_protocol_view_btn_text = 0x7f07032c;

		public static int unisdk_protocol_view_btn_width = 0x7f07032d;

		public static int unisdk_protocol_view_item_height = 0x7f07032e;

		public static int unisdk_protocol_view_logo_height = 0x7f07032f;

		public static int unisdk_protocol_view_logo_width = 0x7f070330;

		public static int unisdk_protocol_view_top_height = 0x7f070331;
	}

	public static final class drawable {
		private drawable() {	}

		public static int unisdk_protocol_background = 0x7f080320;

		public static int unisdk_protocol_black_btn_selector = 0x7f080321;

		public static int unisdk_protocol_btn_black_disable = 0x7f080329;

		public static int unisdk_protocol_btn_black_normal = 0x7f08032a;

		public static int unisdk_protocol_btn_black_pressed = 0x7f08032b;

		public static int unisdk_protocol_btn_check_normal = 0x7f08032c;

		public static int unisdk_protocol_btn_check_pressed = 0x7f08032d;

		public static int unisdk_protocol_btn_check_selector = 0x7f080322;

		public static int unisdk_protocol_btn_green_hover = 0x7f08032e;

		public static int unisdk_protocol_btn_green_normal = 0x7f08032f;

		public static int unisdk_protocol_btn_green_pressed = 0x7f080330;

		public static int unisdk_protocol_btn_red_hover = 0x7f080331;

		public static int unisdk_protocol_btn_red_normal = 0x7f080332;

		public static int unisdk_protocol_btn_red_pressed = 0x7f080333;

		public static int unisdk_protocol_checkbox_selector = 0x7f080323;

		public static int unisdk_protocol_green_btn_selector = 0x7f080324;

		public static int unisdk_protocol_ic_arrow = 0x7f080334;

		public static int unisdk_protocol_ic_checkbox_selected = 0x7f080335;

		public static int unisdk_protocol_ic_checkbox_unselected = 0x7f080336;

		public static int unisdk_protocol_ic_close_normal = 0x7f080337;

		public static int unisdk_protocol_ic_logo = 0x7f080338;

		public static int unisdk_protocol_left = 0x7f080339;

		public static int unisdk_protocol_left_white = 0x7f08033a;

		public static int unisdk_protocol_logo = 0x7f08033b;

		public static int unisdk_protocol_logo_envoy = 0x7f08033c;

		public static int unisdk_protocol_logo_long = 0x7f08033d;

		public static int unisdk_protocol_popup_btn_green = 0x7f080325;

		public static int unisdk_protocol_popup_btn_green_normal = 0x7f08033e;

		public static int unisdk_protocol_popup_btn_green_pressed = 0x7f08033f;

		public static int unisdk_protocol_popup_btn_grey = 0x7f080326;

		public static int unisdk_protocol_popup_btn_grey_normal = 0x7f080340;

		public static int unisdk_protocol_popup_btn_grey_pressed = 0x7f080341;

		public static int unisdk_protocol_protocol_item_background = 0x7f080342;

		public static int unisdk_protocol_protocol_item_background_warning = 0x7f080343;

		public static int unisdk_protocol_red_btn_selector = 0x7f080327;

		public static int unisdk_protocol_right = 0x7f080344;

		public static int unisdk_protocol_right_white = 0x7f080345;

		public static int unisdk_protocol_toast_background = 0x7f080328;
	}

	public static final class id {
		private id() {	}

		public static int netease_mpay_oversea__loading = 0x7f0901f0;

		public static int protocol_agree_tv = 0x7f090359;

		public static int protocol_center_layout = 0x7f09035a;

		public static int uni_p_accept_all_btn = 0x7f09035b;

		public static int uni_p_accept_btn = 0x7f09035c;

		public static int uni_p_accept_ll = 0x7f09035d;

		public static int uni_p_background = 0x7f09035e;

		public static int uni_p_botttom_layout = 0x7f09035f;

		public static int uni_p_confirm_btn = 0x7f090360;

		public static int uni_p_confirm_ll = 0x7f090361;

		public static int uni_p_content = 0x7f090362;

		public static int uni_p_content_scrollview = 0x7f090363;

		public static int uni_p_content_text_view = 0x7f090364;

		public static int uni_p_left_btn = 0x7f090365;

		public static int uni_p_loaging = 0x7f090366;

		public static int uni_p_logo_iv = 0x7f090367;

		public static int uni_p_page_tv = 0x7f090368;

		public static int uni_p_reject_btn = 0x7f090369;

		public static int uni_p_reject_ll = 0x7f09036a;

		public static int uni_p_right_btn = 0x7f09036b;

		public static int uni_p_root = 0x7f09036c;

		public static int uni_p_top_layout = 0x7f09036d;

		public static int uni_p_tv = 0x7f09036e;

		public static int unisdk__alert_content = 0x7f09036f;

		public static int unisdk__alert_dialog_selector = 0x7f0900f5;

		public static int unisdk__alert_message = 0x7f0900f6;

		public static int unisdk__alert_negative = 0x7f0900f7;

		public static int unisdk__alert_positive = 0x7f0900f8;

		public static int unisdk_protocol_check_box = 0x7f090370;

		public static int unisdk_protocol_check_box_frame = 0x7f090371;

		public static int unisdk_protocol_list = 0x7f090372;

		public static int unisdk_protocol_open = 0x7f090373;

		public static int unisdk_protocol_title = 0x7f090374;

		public static int unisdk_protocol_toast_message = 0x7f090375;
	}

	public static final class layout {
		private layout() {	}

		public static int uni_p_view = 0x7f0c00fd;

		public static int uni_p_webview = 0x7f0c00fe;

		public static int unisdk_protocol__alert_dialog = 0x7f0c00ff;

		public static int unisdk_protocol__content = 0x7f0c0100;

		public static int unisdk_protocol__home = 0x7f0c0101;

		public static int unisdk_protocol__item = 0x7f0c0102;

		public static int unisdk_protocol__text_content = 0x7f0c0103;

		public static int unisdk_protocol__toast = 0x7f0c0104;

		public static int unisdk_protocol_loading = 0x7f0c0105;
	}

	public static final class string {
		private string() {	}

		public static int launcher_bg_color = 0x7f0d0281;

		public static int protocol_delay_show = 0x7f0d0282;

		public static int protocol_disable_browser = 0x7f0d0283;

		public static int protocol_disable_webview = 0x7f0d0284;

		public static int protocol_hide_all_logo = 0x7f0d0285;

		public static int protocol_hide_close = 0x7f0d0286;

		public static int protocol_hide_logo = 0x7f0d0287;

		public static int protocol_ip_mode = 0x7f0d0288;

		public static int protocol_issuer_name = 0x7f0d0289;

		public static int protocol_not_exit = 0x7f0d028a;

		public static int unisdk_protocol_accept = 0x7f0d028b;

		public static int unisdk_protocol_accept_all = 0x7f0d028c;

		public static int unisdk_protocol_cancel = 0x7f0d028d;

		public static int unisdk_protocol_confirm = 0x7f0d028e;

		public static int unisdk_protocol_network_error = 0x7f0d028f;

		public static int unisdk_protocol_reject = 0x7f0d0290;

		public static int unisdk_protocol_reject_confirm_back = 0x7f0d0291;

		public static int unisdk_protocol_reject_confirm_msg = 0x7f0d0292;

		public static int unisdk_protocol_reject_confirm_ok = 0x7f0d0293;

		public static int unisdk_protocol_retry = 0x7f0d0294;

		public static int unisdk_protocol_title = 0x7f0d0295;
	}

	public static final class style {
		private style() {	}

		public static int unisdk_protocol_dialog = 0x7f0e032f;
	}
}
