package app.elnedex.sdk;

public final class R {
	private R() {}

	public static final class attr {
		public static int fullscreenBackgroundColor = 2130903540;

		public static int fullscreenTextColor = 2130903541;

		private attr() {}
	}

	public static final class color {
		public static int black_overlay = 2131034145;

		public static int light_blue_600 = 2131034227;

		public static int light_blue_900 = 2131034228;

		public static int light_blue_A200 = 2131034229;

		public static int light_blue_A400 = 2131034230;

		private color() {}
	}

	public static final class dimen {
		public static int list_item_spacing = 2131099807;

		public static int list_item_spacing_half = 2131099808;

		private dimen() {}
	}

	public static final class drawable {
		public static int baseline_fiber_manual_record_24 = 2131165306;

		public static int close = 2131165315;

		public static int dialog_rounded_bg = 2131165342;

		public static int rounded_textedit = 2131165439;

		private drawable() {}
	}

	public static final class id {
		public static int bottomSheetDragHandler = 2131230809;

		public static int bottomSheetLayout = 2131230810;

		public static int btnClose = 2131230817;

		public static int btnSend = 2131230818;

		public static int editTextMessage = 2131230880;

		public static int editTextMessageLayout = 2131230881;

		public static int editTextUserEmail = 2131230882;

		public static int editTextUserEmailLayout = 2131230883;

		public static int fullscreen_content = 2131230910;

		public static int textViewSubTitle = 2131231148;

		public static int textViewTitle = 2131231149;

		public static int videoPreviewImage = 2131231180;

		public static int videoPreviewWrap = 2131231181;

		private id() {}
	}

	public static final class layout {
		public static int activity_video_player = 2131427357;

		public static int fragment_message_dialog = 2131427378;

		public static int fragment_message_modal = 2131427379;

		private layout() {}
	}

	public static final class string {
		public static int app_name = 2131755036;

		public static int btn_label_send = 2131755044;

		public static int btn_label_start = 2131755045;

		public static int btn_label_stop = 2131755046;

		public static int edit_text_email_placeholder = 2131755079;

		public static int edit_text_message_placeholder = 2131755080;

		public static int hello_blank_fragment = 2131755095;

		public static int label_message = 2131755099;

		public static int label_record = 2131755100;

		public static int label_support = 2131755101;

		public static int lbl_close = 2131755102;

		public static int text_support_message = 2131755218;

		public static int title_activity_video_player = 2131755220;

		public static int title_support = 2131755221;

		private string() {}
	}

	public static final class style {
		public static int ThemeOverlay_SDK_FullscreenContainer = 2131821298;

		public static int Theme_SDK = 2131821179;

		public static int Theme_SDK_Fullscreen = 2131821180;

		public static int Widget_Theme_SDK_ActionBar_Fullscreen = 2131821676;

		public static int Widget_Theme_SDK_ButtonBar_Fullscreen = 2131821677;

		private style() {}
	}

	public static final class styleable {
		public static int FullscreenAttrs_fullscreenBackgroundColor = 0;

		public static int FullscreenAttrs_fullscreenTextColor = 1;

		public static int[] FullscreenAttrs = new int[] {
				2130903540, 2130903541
		};

		private styleable() {}
	}
}
