/*
 * Runs the login dialog for the game's own accounts. It checks the typed username and password,
 * sends an MD5 digest of the password through ApiClient.switchAccount, and on result code 2000
 * stores the credentials, session token and bind state in preferences before handing a UserResult
 * to YXAccountCenter. Saved username:password pairs are read from the "ckaccount_user_list"
 * preference on every show() and fill a drop-down list where entries can be picked or deleted.
 * Deletions are written back only while the isRemove flag is set. The static INSTANCE,
 * currentUsername and currentPassword fields are shared with the response callback and with other
 * dialogs.
 */
package com.zaltedor.opensdk.account.widget;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.account.YXAccountCenter;
import com.zaltedor.opensdk.account.bean.ResponseResult;
import com.zaltedor.opensdk.account.callback.GsonCallback;
import com.zaltedor.opensdk.account.callback.UserResult;
import com.zaltedor.opensdk.account.constants.AccountConstants;
import com.zaltedor.opensdk.account.http.ApiClient;
import com.zaltedor.opensdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.zaltedor.opensdk.account.utils.AccountUtils;
import com.zaltedor.opensdk.account.utils.AppUtil;
import com.cf.lib.tool.CFMd5Mgr;
import com.zaltedor.opensdk.account.utils.ResourceUtils;
import com.zaltedor.opensdk.account.utils.SPAccountUtil;
import com.zaltedor.opensdk.plugin.YXAppEvents;
import com.zaltedor.opensdk.utils.GameState;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class YXAccountLoginDialog extends BaseDialog implements
		View.OnClickListener {

	private static final String TAG = YXAccountLoginDialog.class
			.getSimpleName();

	/**
	 * Set by the constructor and reset to null by dismiss(). The forget-password branch calls
	 * hide() instead, which leaves it set.
	 */
	public static YXAccountLoginDialog INSTANCE;

	private EditText et_login_account;// 好游账号
	private EditText et_login_password;// 密码
	private ImageView iv_login_close;// 关闭
	private Button bt_login_account;// 好游登陆
	private Button bt_login_register;// 注册按钮
	private ImageView iv_login_account;// 本地账户列表
	private TextView tv_forget_password;// 忘记密码
	private TextView tv_login_register;// 注册
	private RelativeLayout rl_login_accounts;

	private PopupWindow mSelectWindow;

	/**
	 * Kept parallel to passwords, so index i of each list forms one saved pair; every add and
	 * remove touches the same index in both.
	 */
	private List<String> users;// 用户名列表

	private List<String> passwords;// 密码列表

	/**
	 * Written by login() just before the request, then read by the success callback to save the
	 * plaintext credentials locally, since the server only receives the digest.
	 */
	public static String currentUsername;
	public static String currentPassword;
	private boolean isFirstShow;
	public boolean isShowBindFBDialog = false;

	/**
	 * Keeps the Activity apart from mContext because the popup inflation and several preference
	 * writes below use the Activity.
	 */
	public YXAccountLoginDialog(Activity context) {
		super(context);
		INSTANCE = this;
		mActivity = context;
	}

	@Override
	protected int getLayoutId() {
		return ResourceUtils.getLayoutId(mContext,
				"dialog_ayx_account_login_ayxaccount");
	}

	@Override
	protected void initView() {
		LogUtil.iT(TAG, "users:" + users);
		isFirstShow = true;
		et_login_account = (EditText) rootView.findViewById(ResourceUtils
				.getId(mContext, "et_login_account"));
		et_login_password = (EditText) rootView.findViewById(ResourceUtils
				.getId(mContext, "et_login_password"));
		iv_login_close = (ImageView) rootView.findViewById(ResourceUtils.getId(
				mContext, "iv_login_close"));
		bt_login_account = (Button) rootView.findViewById(ResourceUtils.getId(
				mContext, "bt_login_account"));
		bt_login_register = (Button) rootView.findViewById(ResourceUtils.getId(
				mContext, "bt_login_register"));
		iv_login_account = (ImageView) rootView.findViewById(ResourceUtils
				.getId(mContext, "iv_login_account"));
		tv_forget_password = (TextView) rootView.findViewById(ResourceUtils
				.getId(mContext, "tv_forget_password"));
		tv_login_register = (TextView) rootView.findViewById(ResourceUtils
				.getId(mContext, "tv_login_register"));
		rl_login_accounts = (RelativeLayout) rootView.findViewById(ResourceUtils
				.getId(mActivity, "rl_login_accounts"));

		// 密码输入框字体
		et_login_password.setTypeface(Typeface.SANS_SERIF);

		iv_login_close.setOnClickListener(this);
		bt_login_account.setOnClickListener(this);
		iv_login_account.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);
		tv_login_register.setOnClickListener(this);
		bt_login_register.setOnClickListener(this);

		// closeRegisterOwnAccount 为 1 时隐藏注册按钮
		bt_login_register.setVisibility(YXAccountCenter.getInstance().getInitParam().closeRegisterOwnAccount == 1 ? View.GONE
				: View.VISIBLE);
	}

	/**
	 * 登陆流程
	 */
	private void login() {
		String usernameTmp = et_login_account.getText().toString().trim();
		String passwordTmp = et_login_password.getText().toString().trim();
		int incorrect = 0;
		if (TextUtils.isEmpty(usernameTmp)) {
			incorrect = ResourceUtils.getStringId(mContext,
					"account_login_username_hint");
			Toast.makeText(mContext, mContext.getString(incorrect),
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			if (!checkUserNameOrToast(usernameTmp)) {
				return;
			}
		}
		if (TextUtils.isEmpty(passwordTmp)) {
			incorrect = ResourceUtils.getStringId(mContext,
					"account_login_password_hint");
			Toast.makeText(mContext, mContext.getString(incorrect),
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			if (!AppUtil.checkPassword(passwordTmp)) {
				incorrect = ResourceUtils.getStringId(mContext,
						"account_modify_password_format_incorrect");
				Toast.makeText(mContext, mContext.getString(incorrect),
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// The trimmed values are kept only after every check has passed, so a rejected attempt
		// never overwrites the previous credentials.
		currentUsername = usernameTmp;
		currentPassword = passwordTmp;
		String passwordMD5 = CFMd5Mgr.getInstance().getMD5(passwordTmp);
		// Records the login attempt before the request starts; success and failure are recorded
		// separately in the callback.
		SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_GAME_LOGIN);

		LogUtil.iT(TAG, "登陆");
		ApiClient
				.switchAccount(usernameTmp, ThirdPlatFromType.GAME.index, "",
						passwordMD5, gsonCallback);

	}

	/**
	 * onBefore shows progressDialog and onAfter dismisses it, bracketing each request.
	 */
	GsonCallback gsonCallback = new GsonCallback() {

		@Override
		public void onResponse(ResponseResult response, int id) {
			int code = response.result.a;
			// 2000 is the only code treated as success; any other code is turned into a message by
			// ApiClient.getErrorMsg, reported with the code as text, and shown as a toast.
			if (code == 2000) {
				SubmitExtraDataUtil
						.submitOrSaveData(AccountConstants.TYPE_GAME_LOGIN_SUC);
				YXAccountLoginDialog.this.dismiss();
				// The stored bind state is read here, before setBindState below overwrites it with
				// response.user.o. The event therefore fires only when the previous state was 0
				// and the new one is positive. Moving the setter above this check would stop the
				// event from firing.
				if (response.user.o > 0
						&& SPAccountUtil.getBindState(mContext) == 0) {
					YXAppEvents.getInstance().setEvent("First_BindAccount");
				}

				// 登陆成功保存用户到本地
				AccountUtils.saveUsers(mContext, currentUsername,
						currentPassword);
				// Stores the typed login name under a key equal to the server's response.user.n.
				SPAccountUtil.setString(
						mContext,// Context context
						response.user.n,// uname
						currentUsername);// value
				SPAccountUtil.setUsername(mContext, currentUsername);
				SPAccountUtil.setEmail(mContext, response.user.d);
				SPAccountUtil.setToken(mContext, response.session.a);
				SPAccountUtil.setPassword(mContext, currentPassword);
				SPAccountUtil.setLoginUid(mActivity, response.user.n);
				SPAccountUtil.setLoginToken(mActivity, response.session.d);
				SPAccountUtil.setBindState(mActivity, response.user.o);

				// The same bind state is also mirrored into SPUtil as a long under "bindstate".
				SPUtil.setLong(mActivity, "bindstate",
						response.user.o);

				YXSDK.getInstance().onBindResult(response.user.o);

				SPUtil.setBoolean(mActivity, "isLogoutSucc", false);

				// 拿到userResult
				UserResult userResult = new UserResult();
				userResult.code = UserResult.USER_RESULT_LOGIN_SUCC;
				userResult.username = response.user.n;
				userResult.token = response.session.a;
				userResult.number = response.user.q;
				userResult.time = response.user.r;
				LogUtil.iT(TAG, "userResult.username:" + userResult.username);

				// 统计用户的登陆账号
				YXAppEvents.getInstance().login(userResult.username);

				YXAccountCenter.getInstance().senduserCallback(userResult);
			} else {
				String errorMsg = ApiClient.getErrorMsg(mContext, code);
				LogUtil.iT(TAG, "登陆错误信息：" + errorMsg);
				SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_GAME_LOGIN_FAIL, null,
						String.valueOf(code), errorMsg, null);
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onError(Call call, Exception e, int id) {
			LogUtil.iT(TAG, "onError()=" + e.toString());
			SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_GAME_LOGIN_FAIL, null, null,
					"网络异常", null);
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

	};

	/*
	 * 判断用户名是否正确
	 */
	private boolean checkUserNameOrToast(String userName) {
		if (!AppUtil.checkUserName(userName)) {
			int account = ResourceUtils.getStringId(mContext,
					"account_register_username_hint1");
			Toast.makeText(mContext, mContext.getString(account),
					Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Dirty flag for the saved account list. A row deletion sets it; opening the popup and each
	 * completed save reset it. It lets saveUsers skip the preference write when nothing was
	 * deleted.
	 */
	boolean isRemove = false;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dismiss();
		if (LoginDialog.INSTANCE != null) {
			LoginDialog.INSTANCE.show();
		} else {
			new LoginDialog(mActivity).show();
		}
	}

	/**
	 * 选择账号的框
	 */
	private void accountSelect() {
		LogUtil.iT(TAG, "users:" + users);
		// With no saved accounts the arrow does nothing and no popup is built.
		if (users.isEmpty()) {
			return;
		}
		View view = View.inflate(mActivity, ResourceUtils.getLayoutId(
				mActivity, "dialog_ayx_account_list"), null);

		ListView listView = (ListView) view.findViewById(ResourceUtils.getId(
				mActivity, "lv_account_list"));
		LinearLayout contentview = (LinearLayout) view
				.findViewById(ResourceUtils.getId(mActivity, "ll_account_list"));
		listView.setAdapter(new AccountListAdapter());
		isRemove = false;

		// Sizing the popup to rl_login_accounts' measured width, with zero offsets in
		// showAsDropDown, lines it up directly under the account row.
		mSelectWindow = new PopupWindow(contentview,
				rl_login_accounts.getMeasuredWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mSelectWindow.setOutsideTouchable(true);
		// 点击空白处也会关闭账号列表
		mSelectWindow.setBackgroundDrawable(new BitmapDrawable());
		mSelectWindow.setFocusable(true);
		// Saving on dismiss persists deletions however the popup closes, whether by row tap,
		// outside tap or back key.
		mSelectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				LogUtil.iT(TAG, "关闭popuWindow");
				saveUsers(users, passwords);

			}
		});
		mSelectWindow.showAsDropDown(rl_login_accounts, 0, 0);
	}

	/**
	 * Row count follows users, so removing from that list and calling notifyDataSetChanged shrinks
	 * the visible list.
	 */
	class AccountListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		ViewHolder viewHolder = null;

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			if (view == null) {
				viewHolder = new ViewHolder();
				view = View
						.inflate(mActivity, ResourceUtils.getLayoutId(
								mActivity, "adapter_ayx_account_list"), null);

				viewHolder.textView = (TextView) view.findViewById(ResourceUtils
						.getId(mActivity, "tv_account_list_username"));
				viewHolder.imageView = (ImageView) view
						.findViewById(ResourceUtils.getId(mActivity,
								"iv_account_list_delete"));
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// Rows are recycled, and a previous click may have disabled a row's views, so every
			// bind enables them again.
			viewHolder.textView.setEnabled(true);
			viewHolder.textView.setClickable(true);
			viewHolder.imageView.setEnabled(true);
			viewHolder.imageView.setClickable(true);
			viewHolder.textView.setText(users.get(position));
			// the tapped row's own holder (the field holds the row bound last)
			final ViewHolder row = viewHolder;
			// Removes the same position from both lists. For example, users [a,b,c] with position
			// 1 deleted becomes [a,c], and passwords shift the same way. notifyDataSetChanged then
			// rebinds each row with its new position.
			viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// 让textview失效
					row.textView.setEnabled(false);
					row.textView.setClickable(false);

					LogUtil.iT(TAG, "position:" + position);
					LogUtil.iT(TAG, "username:" + users.get(position));
					LogUtil.iT(TAG, "etUsrname.getText().toString().trim():"
							+ et_login_account.getText().toString().trim());
					String username = users.get(position);

					isRemove = true;
					users.remove(position);

					passwords.remove(position);
					// If the deleted name is the one in the field, the fields and the stored
					// username and password are cleared, so show() will not prefill the removed
					// account.
					if (username.equals(et_login_account.getText().toString()
							.trim())) {
						LogUtil.iT(TAG, "删除当前帐号:" + username);
						et_login_account.setText("");
						et_login_password.setText("");

						SPAccountUtil.setUsername(mContext, "");
						SPAccountUtil.setPassword(mActivity, "");
					}
					// On the last deletion the save runs before dismiss. That save clears
					// isRemove, so the onDismiss save that follows returns without writing.
					if (users.size() == 0) {
						et_login_account.setText("");
						et_login_password.setText("");
						saveUsers(users, passwords);
						mSelectWindow.dismiss();

					}

					notifyDataSetChanged();
				}
			});
			// Picking a row fills both fields from the same index and saves any deletions made
			// earlier in this popup session before closing.
			viewHolder.textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					row.imageView.setEnabled(false);
					row.imageView.setClickable(false);
					et_login_account.setText(users.get(position));
					et_login_password.setText(passwords.get(position));
					saveUsers(users, passwords);
					mSelectWindow.dismiss();

				}
			});

			return view;
		}

		class ViewHolder {
			TextView textView;
			ImageView imageView;
		}
	}

	/**
	 * Does nothing unless a deletion happened. An empty list stores "" under the key; otherwise
	 * the format is "user:password;" per pair, so users [a,b] with passwords [x,y] become
	 * "a:x;b:y;".
	 */
	private void saveUsers(List<String> users, List<String> passwords) {
		if (!isRemove) {
			LogUtil.i(TAG, "没有删除帐号");
			return;
		}
		isRemove = false;
		if (users.size() == 0) {
			LogUtil.iT(TAG, "帐号密码已经删除完");
			SPAccountUtil
					.setString(mActivity, "ckaccount_user_list", "");
			return;
		}

		// 格式：用户名:密码;用户名:密码;（密码中的“;”存为AccountUtils.SEMICOLON_KEPT_AS）
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < users.size(); i++) {
			sb.append(users.get(i) + ":" + passwords.get(i).replace(";", AccountUtils.SEMICOLON_KEPT_AS) + ";");
		}
		SPAccountUtil.setString(mContext, "ckaccount_user_list",
				sb.toString());
	}

	@Override
	public void show() {
		super.show();
		LogUtil.iT(TAG, "show");
		getUserList();
		et_login_account.setText(SPAccountUtil.getUsername(mContext));
		et_login_password.setText(AccountUtils.getPassWord(mContext,
				SPAccountUtil.getUsername(mContext)));
		GameState.gameLastState = "login";

	}

	private Activity mActivity;

	/**
	 * 获取保存的user列表
	 */
	private void getUserList() {
		users = new ArrayList<String>();
		passwords = new ArrayList<String>();
		String spTmp = SPAccountUtil.getString(mContext,
				"ckaccount_user_list", "");
		String[] usernameAndPasswords = spTmp.split(";");
		int length = usernameAndPasswords.length;
		LogUtil.iT(TAG, "length:" + length);
		for (int i = 0; i < length; i++) {
			if (usernameAndPasswords[i].contains(":")) {

				// 判断是否存在重复的账号
				boolean isSome = false;

				// Splits at the first colon, so a password may contain colons: "a:p:q" gives user
				// "a" and password "p:q".
				int index = usernameAndPasswords[i].indexOf(":");
				String uName = usernameAndPasswords[i]
						.substring(0, index);
				// Turns the stored replacement for ";" back into a semicolon, the reverse of what
				// saveUsers does.
				String pWord = usernameAndPasswords[i].substring(index + 1,
						usernameAndPasswords[i].length()).replace(AccountUtils.SEMICOLON_KEPT_AS, ";");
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

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtils.getId(mContext, "iv_login_close")) {
			dismiss();
			SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_GAME_LOGIN_CANCEL);
		} else if (id == ResourceUtils.getId(mContext, "iv_login_account")) {
			accountSelect();
		} else if (id == ResourceUtils.getId(mContext, "bt_login_account")) {
			login();

		} else if (id == ResourceUtils.getId(mContext, "tv_forget_password")) {
			// Validates the untrimmed field text and passes the name through the static
			// ForgetPasswordDialog.username field. It then hides rather than dismisses, so
			// INSTANCE stays set.
			if (checkUserNameOrToast(et_login_account.getText().toString())) {
				ForgetPasswordDialog.username = et_login_account.getText()
						.toString();
				ForgetPasswordDialog forgetPasswordDialog = new ForgetPasswordDialog(
						mContext);
				forgetPasswordDialog.show();
				this.hide();

			}

		} else if (id == ResourceUtils.getId(mContext, "tv_login_register")) {
			// The text link and the button both open the register dialog, record the same event
			// and dismiss this one.
			RegisterYXAccountDialog registerDialog = new RegisterYXAccountDialog(
					mContext);
			registerDialog.show();
			SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_SHOW_GAME_REGISTER);
			this.dismiss();
		} else if (id == ResourceUtils.getId(mContext, "bt_login_register")) {
			RegisterYXAccountDialog registerDialog = new RegisterYXAccountDialog(
					mContext);
			registerDialog.show();
			SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_SHOW_GAME_REGISTER);
			this.dismiss();
		}

	}

	@Override
	public void dismiss() {
		super.dismiss();
		INSTANCE = null;
	}
}
