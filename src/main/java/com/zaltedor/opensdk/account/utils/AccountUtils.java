/*
 * Keeps saved username and password pairs as one string under Account_User_List_Key, in the form
 * name:password; repeated. getSpData parses that string into an ordered map, saveData writes a map
 * back, and saveUsers chains the two to add or replace one entry; getPassWord scans the string
 * directly for one name. Reading and writing must escape ';' the same way so that passwords
 * round-trip.
 */
package com.zaltedor.opensdk.account.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zaltedor.opensdk.utils.LogUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class AccountUtils {
	private static final String TAG = "AccountUtils";
	/** ';' ends an entry of the saved list, so a password's ';' is kept there as this, which no password holds (AppUtil.checkPassword). */
	public static final String SEMICOLON_KEPT_AS = " ";
	/**
	 * 获取sp文件中的数据列表
	 * @param context 
	 * @return LinkedHashMap<String,String> userName： password
	 */
	public synchronized static LinkedHashMap<String,String> getSpData(Context context) {
		LinkedHashMap<String,String> users = new LinkedHashMap<String,String>();
		String spData = SPAccountUtil.getString(context, SPAccountUtil.Account_User_List_Key, "");		
		// An empty or missing list splits into one empty piece without ':', giving an empty map.
		// Only the first ':' splits name from password, so a password may hold ':' but a name may
		// not.
		String[] usernameAndPasswords = spData.split(";");		
		for (int i = 0; i < usernameAndPasswords.length; i++) {	
			if (usernameAndPasswords[i].contains(":")) {						
				String uName = usernameAndPasswords[i].substring(0, usernameAndPasswords[i].indexOf(":"));
				String pWord = usernameAndPasswords[i].substring(usernameAndPasswords[i].indexOf(":") + 1, usernameAndPasswords[i].length()).replace(SEMICOLON_KEPT_AS, ";");
				// Entries with an empty password are left out, so they vanish from the stored list
				// on the next saveData.
				if (!TextUtils.isEmpty(pWord)) {
					users.put(uName, pWord);
				}			
			}
		}		
		return users;
	}
	/**
	 * 将账号列表以“用户名:密码;”的格式保存到sp文件中（密码中的“;”存为SEMICOLON_KEPT_AS）。
	 * @param context
	 * @param accountUsers key：用户名 value:密码
	 */
	public synchronized static void saveData(Context context,Map<String, String> accountUsers) {
		StringBuilder user_list =new StringBuilder();
		for (Iterator<Map.Entry<String, String>> it = accountUsers.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			String uName = entry.getKey();
			String uPwd = entry.getValue();
			user_list.append(uName);
			user_list.append(":");
			// Example: bob with password a;b is written as bob:a b; and getSpData turns the space
			// back into ';'.
			user_list.append(uPwd.replace(";", SEMICOLON_KEPT_AS));
			user_list.append(";");
		}
		String userList = user_list.toString();
		SPAccountUtil.setString(context, SPAccountUtil.Account_User_List_Key, userList);
	}
	public synchronized static void saveUsers(Context context,String username,String password){
		LinkedHashMap<String,String> users = getSpData(context);
		// Putting an existing name replaces its password but keeps its place in the LinkedHashMap
		// order.
		users.put(username, password);
		saveData(context, users);
	}

	public static String getPassWord(Context context,String userName){	
		String spTmp = SPAccountUtil.getString(context, SPAccountUtil.Account_User_List_Key, "");
		String[] usernameAndPasswords = spTmp.split(";");
		int length = usernameAndPasswords.length;	
		LogUtil.iT(TAG, "length：" + length);
		String passWord = "";
		for (int i = 0; i < length; i++) {
			if (usernameAndPasswords[i].contains(":")) {						
				int index = usernameAndPasswords[i].indexOf(":");
				String uName = usernameAndPasswords[i].substring(0, index);
				String pWord = usernameAndPasswords[i].substring(index + 1, usernameAndPasswords[i].length()).replace(SEMICOLON_KEPT_AS, ";");
				LogUtil.iT(TAG, "uName:" + uName);
				// Returns the first matching entry's password; with no match the result is the
				// empty string.
				if (userName.equals(uName)) {
					return pWord;
				}	
			}
		}		
		return passWord;		
	}
}
