package com.netease.ntunisdk.order_assistant;

public final class R {
	private R() {	}

	public static final class attr {
		private attr() {	}

		public static int maxHeight = 0x7f0402b1;
	}

	public static final class drawable {
		private drawable() {	}

		public static int order_assistant_btn_cancel_bg = 0x7f080315;

		public static int order_assistant_btn_confirm_bg = 0x7f080316;

		public static int order_assistant_dialog_bg = 0x7f080317;

		public static int order_assistant_icon_close_normal = 0x7f08031b;

		public static int order_assistant_icon_close_pressed = 0x7f08031c;

		public static int order_assistant_icon_close_selector = 0x7f080318;

		public static int order_assistant_scrollbar_thumb = 0x7f080319;

		public static int order_assistant_toast_bg = 0x7f08031a;
	}

	public static final class id {
		private id() {	}

		public static int order_assistant_dialog_btn_cancel = 0x7f090350;

		public static int order_assistant_dialog_btn_close = 0x7f090351;

		public static int order_assistant_dialog_btn_confirm = 0x7f090352;

		public static int order_assistant_dialog_button_container = 0x7f090353;

		public static int order_assistant_dialog_container = 0x7f090354;

		public static int order_assistant_dialog_content = 0x7f090355;

		public static int order_assistant_dialog_scroll = 0x7f090356;

		public static int order_assistant_dialog_title = 0x7f090357;

		public static int order_assistant_toast_text = 0x7f090358;
	}

	public static final class layout {
		private layout() {	}

		public static int order_assistant_dialog_layout = 0x7f0c00fb;

		public static int order_assistant_toast_layout = 0x7f0c00fc;
	}

	public static final class string {
		private string() {	}

		public static int app_name = 0x7f0d0029;
	}

	public static final class style {
		private style() {	}

		public static int CCCTransparentActivityTheme = 0x7f0e032e;
	}

	public static final class styleable {
		private styleable() {	}

		public static int[] MaxHeightScrollView = { 0x7f0402b1 };

		public static int MaxHeightScrollView_maxHeight = 0x00000000;
	}
}
