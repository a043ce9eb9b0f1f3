package com.fenvavel.apiservice;

public final class R {
	public static final class string {
		
		public static final int app_name = 0x7f0800bf;
	}
	public static final class drawable {
		public static final int ic_launcher=0x7f02020e;
	}
}
