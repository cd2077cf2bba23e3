/*
 * Reads and writes account values in the private SharedPreferences file sp_ckaccount, one login or
 * account value per named key. The generic getters and setters open the file on every call, and
 * each setter commits synchronously before returning; typed pairs such as getToken/setToken only
 * fix a key and a default.
 */
package com.zaltedor.opensdk.account.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPAccountUtil {
	private static final String PREFERENCES_NAME = "sp_ckaccount";
	private static final String BASEKEY = "c";
	public static final String Account_User_Name_Key = "ckaccount_user_name";
	public static final String Account_User_Email_Key = "ckaccount_user_email";
	/**
	 * Holds the name:password; list that AccountUtils writes and parses.
	 */
	public static final String Account_User_List_Key = "ckaccount_user_list";
	public static final String Account_Password_Key = "ckaccount_password_list";
	public static final String Account_User_Token_Key = "ckaccount_user_token";
	public static final String Account_User_Password_Key = "ckaccount_user_password";
	public static final String Account_user_auth_control = "user_auth_control";
	public static final String Account_user_auth_status = "user_auth_status";
    public static final String Account_User_USER_ID = "USER_ID";
    
    public static final String LOGIN_UID = "login_uid";
    public static final String LOGIN_TOKEN = "login_token";
    public static final String BIND_STATE = "bind_state";
    public static final String IS_REGISTER = "is_register";

    public static final String LOGIN_NUMBER = "login_number";
    
    public static final String LOGIN_TYPE = "login_type";

    public static final String FB_Bind_Account_PassWord = "fbBindckAccountPassword";
    public static final String Twitter_Bind_Account_UserName = "twitterBindckAccountUserName";
    public static final String Google_Bind_Account_UserName = "googleBindckAccountUserName";
    public static final String Third_Bind_Account_UserName = "ThirdBindckAccountUserName";
	


	/**
	 * Shared by all setters, but each one replaces it with a fresh editor before writing, so no
	 * pending change carries from one call to the next.
	 */
	private static SharedPreferences.Editor mEditor;
    /**
     * 保存信息的方法。key,value. 保存在sp_ckaccount，属于android私有。自动合并修改，提交。
     * @param key    键
     * @param value    值
     */
	public static void setString(Context context, String key, String value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFERENCES_NAME,
						Context.MODE_PRIVATE);
		mEditor = sharedPreferences.edit();
		// A null value is stored as the empty string, so the getter returns "" afterwards rather
		// than its default.
		if (value == null) {
			mEditor.putString(key, "");
		} else {
			mEditor.putString(key, value);
		}
		// commit writes to disk on the calling thread and returns false on failure; that result is
		// not used here.
		mEditor.commit();
	}

	public static String getString(Context context, String key, String defValue) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFERENCES_NAME,
						Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, defValue);
	}
	public static boolean remove(Context context,String key){
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Returns commit's result; once the key is gone, later getters fall back to their
		// defaults.
		return sharedPreferences.edit().remove(key).commit();
	}
	public static String getUsername(Context context) {
		// Typed string getters return "" both for a never-written key and for one set to null, so
		// callers cannot tell the two apart.
		return getString(context, Account_User_Name_Key, "");
	}

	public static void setUsername(Context context, String username) {
		setString(context, Account_User_Name_Key, username);
	}

	public static String getEmail(Context context) {
		return getString(context, Account_User_Email_Key, "");
	}

	public static void setEmail(Context context, String email) {
		setString(context, Account_User_Email_Key, email);
	}

	public static String getToken(Context context) {
		return getString(context, Account_User_Token_Key, "");
	}

	public static void setToken(Context context, String token) {
		setString(context, Account_User_Token_Key, token);
	}

	public static String getPassword(Context context) {
		return getString(context, Account_User_Password_Key, "");
	}

	public static void setPassword(Context context, String password) {
		setString(context, Account_User_Password_Key, password);
	}

	public static String getLoginUid(Context context) {
		return getString(context, LOGIN_UID, "");
	}

	public static void setLoginUid(Context context, String uid) {
		setString(context, LOGIN_UID, uid);
	}


	public static void setLoginToken(Context context, String token) {
		setString(context, LOGIN_TOKEN, token);
	}


	public static String getLoginToken(Context context) {
		return getString(context, LOGIN_TOKEN, "");
	}

	 public static long getBindState(Context context){
	        // BIND_STATE is stored as a long; reading it with getInt or getString would throw
	        // ClassCastException, so keep to these two methods.
	        return getLong(context,BIND_STATE,0);
	    }

	    public static void setBindState(Context context,long bindState){
	        setLong(context,BIND_STATE,bindState);
	    }

	    /**
	     * 获取用户登录的方式
	     * @param context
	     * @return
	     */
		public static String getLoginType(Context context){
	    	return getString(context, LOGIN_TYPE, "");
	    }
	    
	    

		public static void setLoginType(Context context,String loginType){
	    	setString(context, LOGIN_TYPE, loginType);
	    }
	
	    public static void setLoginNumber(Context context,int loginNumber){
	        // LOGIN_NUMBER is stored as an int and reads back as 0 before the first save.
	        setInt(context,LOGIN_NUMBER,loginNumber);
	    }

	    public static int getLoginNumber(Context context){
	        return getInt(context,LOGIN_NUMBER,0);
	    }



	
	/**
	 * Overwrites any earlier value under key whatever its type, so a later getter of the old type
	 * throws ClassCastException.
	 */
	public static void setLong(Context context, String key, long value) {
		SharedPreferences sp = context.getSharedPreferences(
				SPAccountUtil.PREFERENCES_NAME, Context.MODE_PRIVATE);
		SPAccountUtil.mEditor = sp.edit();
		SPAccountUtil.mEditor.putLong(key, value);
		SPAccountUtil.mEditor.commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		SharedPreferences sp = context.getSharedPreferences(
				SPAccountUtil.PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sp.getLong(key, defValue);
	}

	public static void setInt(Context context, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(
				SPAccountUtil.PREFERENCES_NAME, Context.MODE_PRIVATE);
		SPAccountUtil.mEditor = sp.edit();
		SPAccountUtil.mEditor.putInt(key, value);
		SPAccountUtil.mEditor.commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		SharedPreferences sp = context.getSharedPreferences(
				SPAccountUtil.PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sp.getInt(key, defValue);
	}

	
	/**
	 * value is unboxed for putBoolean, so a null Boolean throws NullPointerException instead of
	 * being stored.
	 */
	public static void setBoolean(Context context, String key,
			Boolean value) {
		SharedPreferences sp = context.getSharedPreferences(
				SPAccountUtil.PREFERENCES_NAME, Context.MODE_PRIVATE);
		SPAccountUtil.mEditor = sp.edit();
		SPAccountUtil.mEditor.putBoolean(key, value);
		SPAccountUtil.mEditor.commit();
	}
	
	/**
	 * defValue is unboxed too, so passing null throws NullPointerException even when the key
	 * exists.
	 */
	public static boolean getBoolean(Context con, String key, Boolean defValue) {
		SharedPreferences sp = con.getSharedPreferences(
				SPAccountUtil.PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}
}
