package com.Belvaren;

public final class R {

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f080018;
		public static final int activity_vertical_margin = 0x7f08004d;
	}

	public static final class style {
		public static final int Theme_UPPay = 0x7f090111;
		public static final int FullScreenDialog = 0x7f0900ba;
	}

	public static final class string {
		public static final int app_name = 0x7f070090;
		public static final int hello_world = 0x7f0700ed;
		public static final int action_settings = 0x7f07001a;
		public static final int closebtn = 0x7f0700af;
	}

}
