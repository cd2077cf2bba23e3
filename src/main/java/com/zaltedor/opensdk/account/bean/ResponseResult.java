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
	 * that value. Meanings: result a code (2000 ok), b message; session a token (given to the game),
	 * d login token (for 21/22/23); user a account name, d e-mail, e phone, n uid, o bind-state bits
	 * (AppUtil), q unbound logins before the bind prompt, r time the prompt may show from,
	 * s 1 when endpoint 24 has just created the account.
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
