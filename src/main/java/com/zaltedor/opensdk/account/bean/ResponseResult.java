package com.zaltedor.opensdk.account.bean;

// Field names are the JSON keys Gson maps by name.
public class ResponseResult {

	/**
	 * Any of these stays null or zero when its key is absent from the JSON.
	 */
	public Session session;
	public User user;
	public Result result;
	public int userAuthStatus;

	/**
	 * Single-letter field names must match the server keys exactly, so renaming one silently drops
	 * that value.
	 */
	public static class Result {
		public int a;
		public String b;
	}

	public static class Session {
		public String a;
		public String b;
		public String d;
	}

	public static class User {
		public String a;
		public String b;
		public String d;
		public String e;
		public String f;
		public int j;
		public int k;
		public String l;
		public String m;
		public String n;
		public long o;
		public String p;
		public int q;
		public String r;
		public int s;
	}
}
