/*
 * Screen for changing the logged-in account's password. The confirm button runs a chain of input
 * checks and, if the network is available, sends MD5 digests of the old and new passwords together
 * with the stored token. On success it loads the saved account list from preferences into two
 * parallel lists, writes the new password into that list and into the stored credentials, then
 * closes. The account list is one preference string of username:password entries, each ending in
 * ';', with any ';' inside a password replaced by AccountUtils.SEMICOLON_KEPT_AS. getUserList must
 * fill users and passwords before saveUser rebuilds the string from them.
 */
package com.zaltedor.opensdk.account.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltedor.opensdk.account.bean.ResponseResult;
import com.zaltedor.opensdk.account.callback.GsonCallback;
import com.zaltedor.opensdk.account.http.ApiClient;
import com.zaltedor.opensdk.account.utils.AccountUtils;
import com.zaltedor.opensdk.account.utils.AppUtil;
import com.cf.lib.tool.CFMd5Mgr;
import com.zaltedor.opensdk.account.utils.ResourceUtils;
import com.zaltedor.opensdk.account.utils.SPAccountUtil;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity {
	protected static final String TAG = ModifyPasswordActivity.class
			.getSimpleName();
	private ImageView layoutBack;
	private TextView tvAccountUsername;// 用户名
	private EditText etAccountPasswordNew, etAccountPasswordOld,et_change_determin_newpassword;// 密码
	private Button btnAccountConfirm;// 修改密码

	/**
	 * Hides the inherited ProgressDialog field, so show and dismiss in the request callbacks act
	 * on this CustomDialog.
	 */
	private CustomDialog progressDialog;
	/**
	 * Filled by getUserList in list order; users.get(i) and passwords.get(i) are always added
	 * together, so they belong to the same account.
	 */
	private List<String> users = new ArrayList<String>();
	private List<String> passwords = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 为当前界面设置无标题，必须在setContentView()之前被调用，否则会抛出异常。
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtils.getLayoutId(this, "activity_ayx_account_change_password"));
		progressDialog = new CustomDialog(this);
		layoutBack = (ImageView) findViewById(ResourceUtils.getId(this, "ivAccountClose"));
		tvAccountUsername = (TextView) findViewById(ResourceUtils.getId(this, "et_change_account"));
		etAccountPasswordOld = (EditText) findViewById(ResourceUtils.getId(this, "et_change_old_password"));
		etAccountPasswordNew = (EditText) findViewById(ResourceUtils.getId(this, "et_change_new_password"));
		et_change_determin_newpassword = (EditText)findViewById(ResourceUtils.getId(this, "et_change_determin_newpassword"));
		btnAccountConfirm = (Button) findViewById(ResourceUtils.getId(this, "bt_change_confirm"));

		etAccountPasswordNew.setTypeface(Typeface.SANS_SERIF);
		et_change_determin_newpassword.setTypeface(Typeface.SANS_SERIF);
		etAccountPasswordOld.setTypeface(Typeface.SANS_SERIF);
		
		tvAccountUsername.setText(SPAccountUtil.getUsername(this));// 设置用户名

		layoutBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModifyPasswordActivity.this.finish();
			}
		});

		btnAccountConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in this order and stop at the first failure with a toast: empty
				// old password, empty new password, empty repeat, new password format, new equal
				// to old, repeat mismatch. The network check comes last.
				String oldPassword = etAccountPasswordOld.getText().toString();
				String newPassword = etAccountPasswordNew.getText().toString();
				String newPasswordT = et_change_determin_newpassword.getText().toString();
				// 旧密码为空
				if (TextUtils.isEmpty(oldPassword)) {
					int empty = ResourceUtils.getStringId(ModifyPasswordActivity.this, "account_login_password_hint");
					Toast.makeText(ModifyPasswordActivity.this, getString(empty), Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (TextUtils.isEmpty(newPassword)) {
					int empty = ResourceUtils.getStringId(ModifyPasswordActivity.this, "account_modify_password_hint");
					Toast.makeText(ModifyPasswordActivity.this, getString(empty), Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(TextUtils.isEmpty(newPasswordT)){
					int empty = ResourceUtils.getStringId(ModifyPasswordActivity.this, "account_modify_password_hint");
					Toast.makeText(ModifyPasswordActivity.this, getString(empty), Toast.LENGTH_SHORT).show();
					return;
				}
				//新密码的格式
				if (!AppUtil.checkPassword(newPassword)) {
					int passwordForamtIncorrect = ResourceUtils.getStringId(ModifyPasswordActivity.this, "account_modify_password_format_incorrect");
					Toast.makeText(ModifyPasswordActivity.this, getString(passwordForamtIncorrect), Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The comparison uses the typed text before hashing, so an unchanged password
				// never reaches the server.
				if (oldPassword.equals(newPassword)) {
					int same = ResourceUtils.getStringId(ModifyPasswordActivity.this, "account_modify_password_old_new_same");
					Toast.makeText(ModifyPasswordActivity.this, getString(same), Toast.LENGTH_SHORT).show();
					return;
				}
				//判断新密码的两次输入是否相同
				if(!newPassword.equals(newPasswordT)){
					String sameNewPasswords = getString(ResourceUtils.getStringId(ModifyPasswordActivity.this, "account_same_new_passwords"));
					Toast.makeText(ModifyPasswordActivity.this, sameNewPasswords, Toast.LENGTH_SHORT).show();
					return;
				}
				//判断网络环境
				if(netWrokErrToast()) return;
				changePassword();
			}
		});
	}

	/**
	 * 修改密码
	 */
	private void changePassword() {
		// The username is the preference stored under the getLoginUid key, or empty if missing. On
		// success it is also the name written back into the account list.
		final String username = SPAccountUtil.getString(this, SPAccountUtil.getLoginUid(this),"");
		String oldPassword = etAccountPasswordOld.getText().toString();
		final String newPassword = etAccountPasswordNew.getText().toString();
		String token = SPAccountUtil.getToken(this);
		
		// Only MD5 digests of the passwords are sent; the plain new password stays in newPassword
		// for local storage.
		ApiClient.changePassword(username, CFMd5Mgr.getInstance().getMD5( oldPassword), CFMd5Mgr.getInstance().getMD5( newPassword), token,new GsonCallback() {
					@Override
					public void onResponse(ResponseResult response, int id) {
						int code = response.result.a;
						if (code == 2000) {
							int success = ResourceUtils.getStringId(ModifyPasswordActivity.this, "account_center_modify_password_title_success");
							LogUtil.iT(TAG, "username:" + username);
							Toast.makeText(ModifyPasswordActivity.this, getString(success), Toast.LENGTH_SHORT).show();
							
							// This must run before saveUser, which rebuilds the whole list string
							// from users and passwords.
							getUserList();
							SPAccountUtil.setUsername(ModifyPasswordActivity.this, username);
							// The plain new password, not its digest, is stored here and in the
							// account list.
							SPAccountUtil.setPassword(ModifyPasswordActivity.this, newPassword);
							saveUser(username, newPassword);// 把用户名，密码保存到账号列表
							ModifyPasswordActivity.this.finish();
						} else {
							String errorMsg = ApiClient.getErrorMsg(ModifyPasswordActivity.this, code);
							Toast.makeText(ModifyPasswordActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						// Any request error is reported to the user as a network problem through
						// the base class toast.
						LogUtil.iT(TAG, "onError:" + e.toString());
						showNetWrokErrToast();
					}

					@Override
					public void onBefore(Request request, int id) {
						super.onBefore(request, id);
						progressDialog.show();
					}

					@Override
					public void onAfter(int id) {
						super.onAfter(id);
						progressDialog.dismiss();
					}
				});
	}
	
	/**
	 * 从sharedpreference取出账号的登陆的列表
	 */
	private void getUserList(){
		// The same key is written by saveUser.
		final String USER_LIST = "ckaccount_user_list";
		String spTmp = SPAccountUtil.getString(ModifyPasswordActivity.this, USER_LIST, "");
		
		// For example, 'u1:p1;u2:p2;' splits into 'u1:p1' and 'u2:p2', because split drops the
		// trailing empty piece. Each piece is then cut at its first ':' into a name and a
		// password, and the placeholder inside the password is turned back into ';'.
		String[] usernameAndPasswords = spTmp.split(";");

		int length = usernameAndPasswords.length;
		LogUtil.iT(TAG, "length:" + length);
		for (int i = 0; i < length; i++) {
			// Entries without ':' are skipped. Cutting at the first ':' lets a password contain
			// ':', but a username cannot.
			if (usernameAndPasswords[i].contains(":")) {
				int index = usernameAndPasswords[i].indexOf(":");
				String uName = usernameAndPasswords[i].substring(0, index);
				String pWord = usernameAndPasswords[i].substring(index + 1,
						usernameAndPasswords[i].length()).replace(AccountUtils.SEMICOLON_KEPT_AS, ";");
				// Only the first entry for a username is kept; later duplicates are dropped.
				boolean isSome = false;
				for (int j = 0; j < users.size(); j++) {
					if (uName.equals(users.get(j))) {
						isSome = true;
						break;
					}
				}
				if (!isSome) {
					users.add(uName);
					passwords.add(pWord);
				}
			}
		}
	}
	/**
	 * 保存|更新账号信息
	 * 
	 * @param username
	 * @param password
	 */
	private void saveUser(String username, String password) {
		// 密码中的“;”存为AccountUtils.SEMICOLON_KEPT_AS（“;”分隔账号）
		password = password.replace(";", AccountUtils.SEMICOLON_KEPT_AS);
		boolean isUserExist = false;
		StringBuilder sb = new StringBuilder();
		// With a non-empty list, every entry is rewritten in its old order, and the matching
		// username gets the new password.
		if (!users.isEmpty()) {
			for (int i = 0; i < users.size(); i++) {
				if (users.get(i).equals(username)) {
					// 如果列表中有，就更新
					sb.append(users.get(i) + ":" + password + ";");
					isUserExist = true;
				} else {
					// passwords holds the decoded values from getUserList, so ';' is escaped again
					// to keep the split in getUserList working.
					sb.append(users.get(i) + ":" + passwords.get(i).replace(";", AccountUtils.SEMICOLON_KEPT_AS) + ";");
				}
			}

			// A username not yet in the list goes in front: with users [u1], saving u2 gives
			// 'u2:new;u1:old;'.
			if(!isUserExist){
				String spString = username + ":" + password + ";";
				SPAccountUtil.setString(ModifyPasswordActivity.this, "ckaccount_user_list", spString+sb.toString());
			}else{
				SPAccountUtil.setString(ModifyPasswordActivity.this, "ckaccount_user_list", sb.toString());
			}
			
		} else {
			// 如果列表中没有
			String spString = username + ":" + password + ";";
			// When the stored list is absent or has no valid entries, it becomes a single entry
			// for this user.
			SPAccountUtil.setString(ModifyPasswordActivity.this, "ckaccount_user_list", spString);
		}

	}

}
