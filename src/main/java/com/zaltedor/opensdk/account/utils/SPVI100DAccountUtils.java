/*
 * Same key-value helper as SPAccountUtil but over its own private SharedPreferences file,
 * sp_tlaccount, so its keys are kept apart from the other file's. String setters turn null into
 * "", and every setter commits synchronously after replacing the shared static mEditor with a
 * fresh one; getters open the file on each call and return their default only for an absent key.
 */
package com.zaltedor.opensdk.account.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPVI100DAccountUtils {
	private static final String PREFERENCES_NAME = "sp_tlaccount";
	public static final String TlAccount_User_Name_Key = "tlaccount_user_name";
	public static final String TlAccount_User_Email_Key = "tlaccount_user_email";
	/**
	 * setTlUserList stores whatever string it is given; this class neither parses nor builds the
	 * list's format.
	 */
	public static final String TlAccount_User_List_Key = "tlaccount_user_list";
	public static final String TlAccount_Password_Key = "tlaccount_password_list";
	public static final String TlAccount_User_Token_Key = "tlaccount_user_token";
	public static final String TlAccount_User_Password_Key = "tlaccount_user_password";

	/**
	 * Shared by the setters, each of which overwrites it with sp.edit() before writing, so no
	 * pending edit carries over.
	 */
	private static SharedPreferences.Editor mEditor;
    /**
     * 保存信息的方法。key,value. 保存在sp_tlaccount，属于android私有。自动合并修改，提交。
     * @param key    键
     * @param value    值
     */
	public static void setString(Context context, String key, String value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFERENCES_NAME,
						Context.MODE_PRIVATE);
		mEditor = sharedPreferences.edit();
		if (value == null) {
			mEditor.putString(key, "");
		} else {
			mEditor.putString(key, value);
		}
		// Blocks until the write reaches disk; the boolean outcome is dropped, so a failed write
		// goes unnoticed here.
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
		// True when the removal was committed; the key then reads as its getter's default.
		return sharedPreferences.edit().remove(key).commit();
	}
	public static String getTlUsername(Context context) {
		// Returns "" alike for a never-saved name and for one saved as null.
		return getString(context, TlAccount_User_Name_Key, "");
	}

	public static void setTlUsername(Context context, String username) {
		setString(context, TlAccount_User_Name_Key, username);
	}

	public static String getTlEmail(Context context) {
		return getString(context, TlAccount_User_Email_Key, "");
	}

	public static void setTlEmail(Context context, String email) {
		setString(context, TlAccount_User_Email_Key, email);
	}

	public static String getToken(Context context) {
		// Shares the getToken/setToken names with SPAccountUtil but reads sp_tlaccount, so the
		// class named at the call decides which file's token comes back.
		return getString(context, TlAccount_User_Token_Key, "");
	}

	public static void setToken(Context context, String token) {
		setString(context, TlAccount_User_Token_Key, token);
	}
	
	public static String getTlUserList(Context context) {
		return getString(context, TlAccount_User_List_Key, "");
	}

	public static void setTlUserList(Context context, String userlist) {
		setString(context, TlAccount_User_List_Key, userlist);
	}
	
	public static String getTlPassword(Context context) {
		return getString(context, TlAccount_User_Password_Key, "");
	}

	public static void setTlPassword(Context context, String password) {
		setString(context, TlAccount_User_Password_Key, password);
	}

	/**
	 * Replaces any value of another type under key; reading it afterwards with a getter of the old
	 * type throws ClassCastException.
	 */
	public static void setLong(Context context, String key, long value) {
		SharedPreferences sp = context.getSharedPreferences(
				SPVI100DAccountUtils.PREFERENCES_NAME, Context.MODE_PRIVATE);
		SPVI100DAccountUtils.mEditor = sp.edit();
		SPVI100DAccountUtils.mEditor.putLong(key, value);
		SPVI100DAccountUtils.mEditor.commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		SharedPreferences sp = context.getSharedPreferences(
				SPVI100DAccountUtils.PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sp.getLong(key, defValue);
	}

	public static void setInt(Context context, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(
				SPVI100DAccountUtils.PREFERENCES_NAME, Context.MODE_PRIVATE);
		SPVI100DAccountUtils.mEditor = sp.edit();
		SPVI100DAccountUtils.mEditor.putInt(key, value);
		SPVI100DAccountUtils.mEditor.commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		SharedPreferences sp = context.getSharedPreferences(
				SPVI100DAccountUtils.PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sp.getInt(key, defValue);
	}

	
	/**
	 * putBoolean unboxes value, so null throws NullPointerException.
	 */
	public static void setBoolean(Context context, String key,
			Boolean value) {
		SharedPreferences sp = context.getSharedPreferences(
				SPVI100DAccountUtils.PREFERENCES_NAME, Context.MODE_PRIVATE);
		SPVI100DAccountUtils.mEditor = sp.edit();
		SPVI100DAccountUtils.mEditor.putBoolean(key, value);
		SPVI100DAccountUtils.mEditor.commit();
	}
	
	/**
	 * A null defValue throws NullPointerException on unboxing.
	 */
	public static boolean getBoolean(Context con, String key, Boolean defValue) {
		SharedPreferences sp = con.getSharedPreferences(
				SPVI100DAccountUtils.PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}
}
