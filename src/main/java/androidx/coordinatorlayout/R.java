package androidx.coordinatorlayout;

public final class R {
	private R() {}

	public static final class attr {
		public static int coordinatorLayoutStyle = 2130772276;

		public static int keylines = 2130772552;

		public static int layout_anchor = 2130772564;

		public static int layout_anchorGravity = 2130772565;

		public static int layout_behavior = 2130772566;

		public static int layout_dodgeInsetEdges = 2130772611;

		public static int layout_insetEdge = 2130772620;

		public static int layout_keyline = 2130772621;

		public static int statusBarBackground = 2130772922;

		private attr() {}
	}

	public static final class id {
		public static int bottom = 2131230808;

		public static int end = 2131230888;

		public static int left = 2131230942;

		public static int none = 2131231019;

		public static int right = 2131231064;

		public static int start = 2131231116;

		public static int top = 2131231164;

		private id() {}
	}

	public static final class style {
		public static int Widget_Support_CoordinatorLayout = 2131821675;

		private style() {}
	}

	public static final class styleable {
		public static int CoordinatorLayout_Layout_android_layout_gravity = 0;

		public static int CoordinatorLayout_Layout_layout_anchor = 1;

		public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;

		public static int CoordinatorLayout_Layout_layout_behavior = 3;

		public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;

		public static int CoordinatorLayout_Layout_layout_insetEdge = 5;

		public static int CoordinatorLayout_Layout_layout_keyline = 6;

		public static int CoordinatorLayout_keylines = 0;

		public static int CoordinatorLayout_statusBarBackground = 1;

		public static int[] CoordinatorLayout = new int[] {
				2130772552, 2130772922
		};

		public static int[] CoordinatorLayout_Layout = new int[] {
				16842931, 2130772564, 2130772565, 2130772566, 2130772611,
				2130772620, 2130772621
		};

		private styleable() {}
	}
}
