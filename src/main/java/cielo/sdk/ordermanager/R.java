package cielo.sdk.ordermanager;

public final class R {

	private R() {
	}

	public static final class dimen {
		private dimen() {}
		public static int activity_horizontal_margin = 2131099729;
		public static int activity_vertical_margin = 2131099730;
	}

	public static final class style {
		private style() {}
		public static int AppTheme = 2131689479;
	}

	public static final class layout {
		private layout() {}
		public static int activity_cancelation_return = 2131427356;
	}

	public static final class mipmap {
		private mipmap() {}
		public static int ic_launcher = 2131492864;
	}

	public static final class id {
		private id() {}
		public static int activity_cancelation_return = 2131230778;
	}

	public static final class string {
		private string() {}
		public static int app_name = 2131623965;
		public static int invalid_ec_exception = 2131623990;
		public static int payment_method_exception = 2131623999;
	}
}
