package com.netease.ntunisdk.ngsharecompat;

public final class R {
	private R() {	}

	public static final class color {
		private color() {	}

		public static final int share_compat__anti_addiction_font_13 = 0x7f060176;

		public static final int share_compat__anti_addiction_font_15 = 0x7f060177;

		public static final int share_compat__font_h15 = 0x7f060178;

		public static final int share_compat__font_h15_pressed = 0x7f060179;

		public static final int share_compat__font_h16 = 0x7f06017a;

		public static final int share_compat__transparent = 0x7f06017b;

		public static final int share_compat_alert_dialog__selector_font_h15 = 0x7f06017c;
	}

	public static final class dimen {
		private dimen() {	}

		public static final int share_compat__anti_addiction_dialog_width = 0x7f0702fd;

		public static final int share_compat__anti_addiction_font_13 = 0x7f0702fe;

		public static final int share_compat__anti_addiction_font_15 = 0x7f0702ff;

		public static final int share_compat__btn_02_height = 0x7f070300;

		public static final int share_compat__btn_02_width = 0x7f070301;

		public static final int share_compat__dialog_content_max_height = 0x7f070302;

		public static final int share_compat__font_h15 = 0x7f070303;

		public static final int share_compat__font_h16 = 0x7f070304;

		public static final int share_compat__shadow_btn_02_landscape_height = 0x7f070305;

		public static final int share_compat__space_10 = 0x7f070306;

		public static final int share_compat__space_15 = 0x7f070307;

		public static final int share_compat__space_20 = 0x7f070308;

		public static final int share_compat__space_5 = 0x7f070309;

		public static final int share_compat__space_53 = 0x7f07030a;

		public static final int share_compat__space_6 = 0x7f07030b;

		public static final int share_compat__space_9 = 0x7f07030c;

		public static final int share_compat__window_inner_02_height = 0x7f07030d;

		public static final int share_compat__window_inner_02_width = 0x7f07030e;
	}

	public static final class drawable {
		private drawable() {	}

		public static final int share_compat_alert_dialog__img_bg = 0x7f0802e7;

		public static final int share_compat_alert_dialog__negative_btn = 0x7f0802e8;

		public static final int share_compat_alert_dialog__negative_btn_normal = 0x7f0802e9;

		public static final int share_compat_alert_dialog__negative_btn_pressed = 0x7f0802ea;

		public static final int share_compat_alert_dialog__positive_btn = 0x7f0802eb;

		public static final int share_compat_alert_dialog__positive_btn_normal = 0x7f0802ec;

		public static final int share_compat_alert_dialog__positive_btn_pressed = 0x7f0802ed;

		public static final int unishare_compat_floating_circle = 0x7f0802ee;
	}

	public static final class id {
		private id() {	}

		public static final int share_compat__alert_btn_divider = 0x7f090334;

		public static final int share_compat__alert_dialog_footer = 0x7f090335;

		public static final int share_compat__alert_dialog_selector = 0x7f090336;

		public static final int share_compat__alert_message = 0x7f090337;

		public static final int share_compat__alert_negative = 0x7f090338;

		public static final int share_compat__alert_positive = 0x7f090339;

		public static final int share_compat__alert_title = 0x7f09033a;
	}

	public static final class layout {
		private layout() {	}

		public static final int share_compat_alert_dialog_view = 0x7f0c00f4;
	}

	public static final class string {
		private string() {	}

		public static final int unishare_compat_float_again_to_back = 0x7f0d0261;

		public static final int unishare_compat_float_agree = 0x7f0d0262;

		public static final int unishare_compat_float_message = 0x7f0d0263;

		public static final int unishare_compat_float_reject = 0x7f0d0264;

		public static final int unishare_compat_noapp_btn_cancel = 0x7f0d0265;

		public static final int unishare_compat_noapp_btn_download = 0x7f0d0266;

		public static final int unishare_compat_noapp_message = 0x7f0d0267;

		public static final int unishare_compat_noapp_title = 0x7f0d0268;
	}

	public static final class style {
		private style() {	}

		public static final int ShareCompatAlertDialog = 0x7f0e031c;

		public static final int ShareCompatAlertDialog_AlertDialog = 0x7f0e0329;

		public static final int ShareCompatAlertDialog_AntiAddiction = 0x7f0e031d;

		public static final int ShareCompatAlertDialog_AntiAddiction_FontTheme = 0x7f0e031e;

		public static final int ShareCompatAlertDialog_AntiAddiction_FontTheme_H13 = 0x7f0e031f;

		public static final int ShareCompatAlertDialog_AntiAddiction_FontTheme_H15 = 0x7f0e0320;

		public static final int ShareCompatAlertDialog_FontTheme = 0x7f0e0321;

		public static final int ShareCompatAlertDialog_FontTheme_H15 = 0x7f0e0322;

		public static final int ShareCompatAlertDialog_FontTheme_H16 = 0x7f0e0323;

		public static final int ShareCompatAlertDialog_Shadow = 0x7f0e0324;

		public static final int ShareCompatAlertDialog_Shadow_02 = 0x7f0e0325;

		public static final int ShareCompatAlertDialog_Window = 0x7f0e0326;

		public static final int ShareCompatAlertDialog_Window_02 = 0x7f0e0327;

		public static final int ShareCompatAlertDialog_Window_02_Dialog = 0x7f0e0328;
	}

	public static final class xml {
		private xml() {	}

		public static final int sharecompat_file_paths = 0x7f10000e;
	}
}
