package com.quarotix.jpmhd.resources;

public final class R {
	private R() {
	}

	public final static class drawable {
		private drawable() {
		}

		public static final int app_smallicon = 0x7f020001;

		public static final int ic_launcher = 0x7f020004;
	}

	public final static class mipmap {
		private mipmap() {
		}

		public final static int ic_launcher = 0x7f050002;
	}

	public final static class string {
		private string() {
		}

		public final static int app_name = 0x7f060002;
	}
}
