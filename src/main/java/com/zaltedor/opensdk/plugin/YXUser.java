/*
 * Front end for account and session calls (login, logout, exit, account center, forum, account
 * binding, role data reporting), passed on to an optional IUser plugin that init() asks
 * PluginFactory for. When no plugin is loaded, some calls fall back to local behaviour. init and
 * login report success using the AID, logout fires onLogout, and exit calls the listener's own
 * showExit; most other calls just return. Work is usually posted to the main or UI thread. Shared
 * state is the plugin, the last role data, the deeplink listener, the login gate and the USER_ID
 * preference, which login and the HTTP task write and getUserId reads. init() must run first,
 * because until then userPlugin is null and every call takes the fallback path.
 */
package com.zaltedor.opensdk.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltedor.opensdk.InitResult;
import com.zaltedor.opensdk.LoginResult;
import com.zaltedor.opensdk.PluginFactory;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.bean.UserExtraData;
import com.zaltedor.opensdk.database.YXEventTool;
import com.zaltedor.opensdk.interfaces.DeeplinkListener;
import com.zaltedor.opensdk.interfaces.ExitIAPListener;
import com.zaltedor.opensdk.interfaces.IUser;
import com.zaltedor.opensdk.interfaces.ObbResultListener;
import com.zaltedor.opensdk.utils.CommonUtil;
import com.zaltedor.opensdk.utils.GameState;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.UniR;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.utils.net.HttpAsyncTask;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;
import com.zaltedor.opensdk.utils.obbtool.ObbDownLoad;
import com.zaltedor.opensdk.widget.OperatingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class YXUser {

	private static final String TAG = YXUser.class.getSimpleName();
	/**
	 * Null until init() runs, and also null when the factory supplies no user plugin; every public
	 * method checks it before delegating.
	 */
	private IUser userPlugin;
	/** 角色信息 */
	private UserExtraData extraData;
	/**
	 * Created on the first getInstance() call and returned unchanged afterwards.
	 */
	private static YXUser instance;
	public static final String USERFIRSTSTARTTIME = "userFirstStartTime";
	public static int ASYNACTION_TYPE0 = 0;
	private DeeplinkListener deeplinkListener;

	private YXUser() {
	}

	public void init() {
		// The factory result is cast to IUser, so the factory must return an IUser for
		// IUser.PLUGIN_TYPE or null.
		userPlugin = (IUser) PluginFactory.getInstance().initPlugin(IUser.PLUGIN_TYPE);
		// 内部直接返回成功
		if (userPlugin == null) {
			// With no plugin, init is reported to the SDK as successful right away and a localized
			// tip toast is shown.
			YXSDK.getInstance().onInitResult(new InitResult());
			Toast.makeText(
					YXSDK.getInstance().getContext(),
					YXSDK.getInstance()
							.getContext()
							.getResources()
							.getString(UniR.getStringId("y_init_tips")),
					Toast.LENGTH_SHORT).show();
			return;
		}
	}

	public static YXUser getInstance() {
		if (instance == null) {
			instance = new YXUser();
		}
		return instance;
	}

	/**
	 * 登陆接口
	 */
	private boolean canClickLogin = true;

	/**
	 * Debounced entry point: calls less than 1000 ms apart are dropped, and with no plugin it
	 * fakes a successful login from the SDK's AID.
	 */
	public void login() {
		LogUtil.iT(TAG, "login called; userPlugin==" + userPlugin);
		// Example: a call at 0 ms closes the gate and a second call at 500 ms returns here; the
		// posted reset reopens the gate at about 1000 ms.
		if (!canClickLogin) {
			LogUtil.iT(TAG, "canClickLogin=" + canClickLogin);
			return;
		}
		canClickLogin = false;
		// The reset is posted to the main looper, so it runs on the main thread whichever thread
		// called login.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				canClickLogin = true;

			}
		}, 1000);

		YXSDK.getInstance().getContext().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The fallback saves the AID as USER_ID so that getUserId() later returns it
				// instead of the default.
				if (userPlugin == null) {
					SPUtil.setString(YXSDK.getInstance().getContext(), "USER_ID", YXSDK.getInstance().getAID());
					// 内部直接返回成功
					LoginResult result = new LoginResult(YXSDK.getInstance()
							.getAID(), YXSDK.getInstance().getCurrChannel()
							+ "", YXSDK.getInstance().getAID(), YXSDK
							.getInstance().getCKAppID() + "");
					YXSDK.getInstance().onLoginResult(result);
					Toast.makeText(
							YXSDK.getInstance().getContext(),
							YXSDK.getInstance().getContext().getResources()
									.getString(UniR.getStringId("y_login_tips")),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The login event is recorded and the game state marked before the plugin takes
				// over.
				SubmitExtraDataUtil
						.submitOrSaveData(YXEventTool.EventType.TYPE_GAME_ACLL_LOGIN);
				GameState.gameLastState = "login";
				userPlugin.login();
			}
		});
	}

	/**
	 * CP主动调用登录
	 * 
	 * @param customData
	 */
	public void login(final String customData) {
		// Unlike login(), this variant has no debounce and no fallback result; without a plugin it
		// simply returns.
		LogUtil.iT(TAG, "login called ");
		if (userPlugin == null)
			return;
		YXSDK.getInstance().getContext().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				userPlugin.login(customData);
			}
		});
	}

	public boolean isSupportLogout() {
		if (userPlugin == null) {
			return false;
		} else {
			return userPlugin.isSupportLogout();
		}
	}

	/**
	 * 注销接口
	 */
	public void logout() {
		// Without a plugin, onLogout runs synchronously on the caller's thread; with one, the
		// plugin's logout is posted to the main thread.
		LogUtil.iT(TAG, "logout called ");
		if (userPlugin == null) {
			// 内部直接返回成功
			YXSDK.getInstance().onLogout();
			return;
		} else {
			YXSDK.getInstance().runOnMainThread(new Runnable() {

				@Override
				public void run() {
					userPlugin.logout();
				}
			});
		}

	}

	/**
	 * Records the role data and reports the numeric event and the named event, all inside one
	 * runnable on the main thread. A null extraData, or one missing a role or server ID, skips
	 * only the role handling.
	 */
	public void setEvent(final int type, final String eventName,
			final UserExtraData extraData) {
		LogUtil.iT(TAG, "setEvent called ; type=" + type + " ;eventName= "
				+ eventName);
		if (userPlugin == null) {
			LogUtil.iT(TAG, "userPlugin is null");
			return;
		}
		if (type == 315) {
			if (extraData != null)
				LogUtil.iT(TAG, "type = 315; extraData=" + extraData.toString());
			else
				LogUtil.iT(TAG, "type = 315; extraData is null");
		}

		YXSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				if (extraData != null) {
					if (extraData.getRoleID() != null
							&& extraData.getServerID() != null) {
						// The call type is first set to the raw type, then each known type
						// overwrites it: 315 becomes 0, 101 becomes 3, 1001 becomes 2 and 1101
						// becomes 1. Any other type keeps its own number. These pairs match
						// submitExtraData's dispatch, where call type 0 uses mode 2, 3 uses 1, 2
						// uses 10 and 1 uses 11.
						extraData.setCallType(type);
						YXUser.this.extraData = extraData;

						if (type == 315) {

							SubmitExtraDataUtil.submitExtraData(extraData, 2);
							GameState.gameLastState = "play";
							extraData.setCallType(0);
						} else if (type == 101) {

							GameState.gameLastState = "play";
							SubmitExtraDataUtil.submitExtraData(extraData, 1);
							extraData.setCallType(3);
						} else if (type == 1001) {

							SubmitExtraDataUtil.submitExtraData(extraData, 10);
							extraData.setCallType(2);
						} else if (type == 1101) {

							SubmitExtraDataUtil.submitExtraData(extraData, 11);
							extraData.setCallType(1);
						}
						// The object goes to YXAppEvents and to the plugin with the remapped call
						// type, not the one set on entry.
						YXAppEvents.getInstance().setEvent(extraData);
						userPlugin.submitExtraData(extraData);
					}
				}

				// Types 20 to 99 are joined with the CK app id, for example app id 12 and type 25
				// give 1225. This is skipped while the app id is Integer.MIN_VALUE. Types 0 to 19
				// and 100 or above are sent unchanged, and negative types are not reported.
				if (type > 19 && type < 100) {
					if (YXSDK.getInstance().getCKAppID() != Integer.MIN_VALUE) {
						SubmitExtraDataUtil.submitOrSaveData(null,
								YXSDK.getInstance().getCKAppID() * 100 + type,
								null, null, null, null);
					}
				} else if (type >= 0) {
					SubmitExtraDataUtil.submitOrSaveData(null, type, null,
							null, null, null);
				}

				// The literal string "null" is treated like an empty name and not reported.
				if (!TextUtils.isEmpty(eventName) && !"null".equals(eventName)) {
					YXAppEvents.getInstance().setEvent(eventName);
				}

				// When the TestMethod parameter is 1, a toast echoes the values, for checking a
				// build by hand.
				if (YXSDK.getInstance().getSDKParams()
						.getInt("TestMethod") == 1) {
					Toast.makeText(YXSDK.getInstance().getContext(),
							"set type = " + type + " -- eventName = "
									+ eventName, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 游戏设置上报数据接口，应在角色登录和改变时调用
	 * 
	 * @param extraData
	 */
	@Deprecated
	public void submitExtraData(final UserExtraData extraData) {
		// The plugin receives extraData before the null check, so it can get null; the call type
		// then picks the reporting mode and any extra event.
		LogUtil.iT(TAG, "submitExtraData called");
		if (userPlugin == null) {
			LogUtil.iT(TAG, "userPlugin is null");
			return;
		}
		YXSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				userPlugin.submitExtraData(extraData);

				if (extraData != null) {
					YXUser.this.extraData = extraData;
					LogUtil.iT(TAG, "CallType=" + extraData.getCallType());
					if (extraData.getCallType() == 0) {
						SubmitExtraDataUtil.submitExtraData(extraData, 2);
						GameState.gameLastState = "play";
					} else if (extraData.getCallType() == 3) {
						GameState.gameLastState = "play";
						SubmitExtraDataUtil
								.submitOrSaveData(YXEventTool.EventType.TYPE_CREATE_ROLE_SUC);
						SubmitExtraDataUtil.submitExtraData(extraData, 1);

					} else if (extraData.getCallType() == 2) {
						SubmitExtraDataUtil
								.submitOrSaveData(YXEventTool.EventType.TYPE_FINISH_GREENHAND);
						SubmitExtraDataUtil.submitExtraData(extraData, 10);
					} else if (extraData.getCallType() == 1) {

						SubmitExtraDataUtil.submitExtraData(extraData, 11);
						SubmitExtraDataUtil
								.submitOrSaveData(YXEventTool.EventType.TYPE_ROLE_UPGRADE);
					} else {
						extraData.getCallType();
					}
					YXAppEvents.getInstance().setEvent(extraData);
				} else {
					LogUtil.iT(TAG, "extraData is null");
				}

			}
		});
	}

	/**
	 * 上报在线事件数据 type 事件ID errMsg 错误信息
	 */
	@Deprecated
	public void submitOlExtraEvent(final int type, final String errMsg) {
		// errMsg is passed as the fifth argument of submitOrSaveData; only the event type is
		// logged.
		LogUtil.iT(TAG, "submitOlExtraEvent called");
		if (userPlugin == null) {
			LogUtil.iT(TAG, "userPlugin is null");
			return;
		}
		YXSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.iT(TAG, "type=" + type);
				SubmitExtraDataUtil.submitOrSaveData(null, type, null, null,
						errMsg, null);
			}
		});

	}

	/**
	 * 
	 * 上报自定义事件，事件名转为小写
	 * 
	 */
	@Deprecated
	public void submitCustomEvent(final String eventName) {
		LogUtil.iT(TAG, "submitCustomEvent called");
		if (userPlugin == null) {
			LogUtil.iT(TAG, "userPlugin is null");
			return;
		}
		
		
		YXSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.iT(TAG, "eventName=" + eventName);

				if (eventName != null) {
					// A null name is ignored; any other name is reported in lower case.
					YXAppEvents.getInstance().setEvent(eventName.toLowerCase());
				}
			}
		});

	}

	/**
	 * 
	 * 上报自定义事件
	 * 
	 * type 大于等于100 直接上报，10~99 与 ck appId 组合后上报
	 */
	@Deprecated
	public void postUserDefinedEvent(final int type, final String eventName) {
		LogUtil.iT(TAG, "postUserDefinedEvent called type = " + type
				+ "; eventName = " + eventName);

		if (userPlugin == null) {
			LogUtil.iT(TAG, "userPlugin is null");
			return;
		}
		// Returns early only when both parts are unusable. A positive type with an empty name
		// still reports the number, and a named call with type 0 reports only the name.
		if (type <= 0 && TextUtils.isEmpty(eventName)) {
			return;
		}
		
		YXSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Types 1 to 9 fall through both branches, so they send no numeric report. An
				// example of a joined code: app id 7 with type 42 gives 742.
				if (type>=100){
					SubmitExtraDataUtil.submitOrSaveData(null, type, null,
							null, null, null);
				}  else if (type > 9
						&& type < 100
						&& YXSDK.getInstance().getCKAppID() != Integer.MIN_VALUE) {
					SubmitExtraDataUtil.submitOrSaveData(
							null,
							YXSDK.getInstance().getCKAppID() * 100 + type,
							null, null, null, null);
				}

				if (!TextUtils.isEmpty(eventName)) {
					YXAppEvents.getInstance().setEvent(eventName);
				}
			}
		});
	}

	/**
	 * 
	 * 退出游戏提示框
	 */
	public void exit(final ExitIAPListener exitIAPListener) {
		LogUtil.iT(TAG, "exit called ");

		YXSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				// The plugin check happens inside the posted runnable, so the fallback showExit
				// also runs on the main thread; the listener must be non-null in that case.
				if (userPlugin == null) {
					exitIAPListener.showExit();
					return;
				}
				userPlugin.exit(exitIAPListener);
			}
		});
	}

	@Deprecated
	public void setGameType(int nGameType) {
		// Writes to the same "game_type" key as the two-argument overload, but uses the SDK's own
		// context.
		LogUtil.iT(TAG, "setGameType:这是废弃接口，请参考最新文档重新接入"
				+ nGameType);
		// 把游戏类型存入sp
		SPUtil.setInt(YXSDK.getInstance().getContext(), "game_type",
				nGameType);
	}
	
	public void setGameType(int nGameType,Context context) {
		LogUtil.iT(TAG, "setGameType:"
				+ nGameType);
		// 把游戏类型存入sp
		SPUtil.setInt(context, "game_type",
				nGameType);
	}

	public boolean isLoinToCp() {
		// The parameter is read as a boxed Boolean and checked for null first, because unboxing a
		// null value to boolean would throw.
		if (YXSDK.getInstance().getSDKParams()
				.getBoolean("LoginToCp") == null) {
			return false;
		}
		return YXSDK.getInstance().getSDKParams()
				.getBoolean("LoginToCp");
	}

	/**
	 * 跳转应用商店
	 */
	public void toOLStore() {
		// A plugin must be loaded even though the work is done by YXAppEvents, not the plugin.
		LogUtil.iT(TAG, "toOLStore called ");
		if (userPlugin == null) {
			return;
		}

		YXSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				YXAppEvents.getInstance().toOLStore();
			}
		});

	}

	/**
	 * 绑定账号
	 */
	public void bindAccount() {
		LogUtil.iT(TAG, "bindLogin called ");
		if (userPlugin == null) {
			return;
		}

		YXSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				userPlugin.bindAccount();
			}
		});
	}

	/**
	 * A non-static inner class, so it can reach userPlugin; each outcome ends in exactly one
	 * sendUserDataSuccess or sendUserDataFail call.
	 */
	protected class SendUserDataToCkServerHttpAsyncTask extends HttpAsyncTask<JSONObject> {
		private Context context;

		public SendUserDataToCkServerHttpAsyncTask(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			try {
				// A null result stands for a failed request: a localized network error is toasted
				// and the plugin is told the request failed.
				if (result == null) {
					Toast.makeText(
							context,
							context.getResources().getString(
									UniR.getStringId("YXSDK_common_network_err")),
							Toast.LENGTH_SHORT).show();
					userPlugin.sendUserDataFail("网络异常");
					return;
				}
				// getInt throws JSONException when "resultCode" is absent, which leads to the
				// parse-failure callback below.
				int code = result.getInt("resultCode");
				if (code == 0) {
					JSONObject obj = result.optJSONObject("result");
					String userId = obj.optString("uid");
					// On success the server's uid replaces USER_ID, which getUserId() then
					// returns.
					SPUtil.setString(context, "USER_ID", userId);
					userPlugin.sendUserDataSuccess();
					LogUtil.iT("YXUser", "cp send user data success");
				} else {
					String msg = result.getString("errMsg");
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					userPlugin.sendUserDataFail(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				userPlugin.sendUserDataFail("数据解析异常");
			}

		}
	}

	/**
	 * Returns the role data last stored by setEvent, submitExtraData or setExtraData, or null
	 * before any of them.
	 */
	public UserExtraData getExtraData() {
		return extraData;
	}

	public boolean isSupportAccountCenter() {
		LogUtil.iT(TAG, "isSupportAccountCenter called ");
		if (userPlugin == null) {
			return false;
		} else {
			return userPlugin.isSupportAccountCenter();
		}
	}

	/**
	 * 返回true 代表已调用账号中心, false 代表没有用户插件
	 * 
	 * @return
	 */
	public boolean showAccountCenter() {
		// True means the request was posted to the main thread, not that the account center was
		// actually shown.
		LogUtil.iT( "YXUser", "showAccount called ");
		if (userPlugin == null) {
			return false;
		} else {
			YXSDK.getInstance().runOnMainThread(new Runnable() {

				@Override
				public void run() {
					if (YXSDK.getInstance().getSDKParams()
							.getInt("TestMethod") == 1) {
						Toast.makeText(YXSDK.getInstance().getContext(),
								"调用了用户中心: showAccountCenter()",
								Toast.LENGTH_SHORT).show();
					}
					userPlugin.showAccountCenter();
				}
			});
			return true;
		}

	}

	public static String getUserId() {
		// Returns "unknow" until the login fallback or the HTTP task has saved a USER_ID.
		String userId = SPUtil.getString(YXSDK.getInstance().getContext(),
				"USER_ID", "unknow");
		return userId;
	}

	public void setExtraData(UserExtraData extraData) {
		this.extraData = extraData;
	}

	/**
	 * 显示论坛
	 *
	 */
	public void showForum() {
		LogUtil.iT(TAG, "showForum called ");
		if (userPlugin == null) {
			return;
		}

		YXSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				if (YXSDK.getInstance().getSDKParams()
						.getInt("TestMethod") == 1) {
					Toast.makeText(YXSDK.getInstance().getContext(),
							"调用了论坛: showForum()", Toast.LENGTH_SHORT).show();
				}
				userPlugin.showForum();
			}
		});

	}

	public boolean isSupportForum() {
		if (userPlugin == null) {
			return false;
		} else {
			return userPlugin.isSupportForum();
		}
	}

	public void checkObb(final ObbResultListener obbResultListener) {
		LogUtil.iT(TAG, "checkObb() called ");
		// With no plugin, or when Ignore_Check_Obb is 1, the listener is told right away that the
		// OBB exists and no download check runs.
		if (userPlugin == null
				|| YXSDK.getInstance().getSDKParams()
						.getInt("Ignore_Check_Obb") == 1) {
			if (obbResultListener != null) {
				obbResultListener.onObbexist();
			}
			return;
		}

		YXSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				ObbDownLoad.getInstance().initDownObb(obbResultListener,
						YXSDK.getInstance().getContext());
			}
		});
	}

	/**
	 * 前往各应用商店对应的游戏应用评分页面
	 */
	public void goToAppMarket() {
		LogUtil.iT(TAG, "goToAppMarket() called ");

		// Unlike most methods here, this does not need a user plugin.
		YXSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				if (YXSDK.getInstance().getSDKParams()
						.getInt("TestMethod") == 1) {
					Toast.makeText(YXSDK.getInstance().getContext(),
							"调用了用户评分goToAppMarket() ", Toast.LENGTH_SHORT)
							.show();
				}
				CommonUtil.goToAppMarket();
			}
		});

	}

	public void operatingActivities(final String id, final String roleId,
			final String serverId, final String fromArea) {
		YXSDK.getInstance().getContext().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (YXSDK.getInstance().getSDKParams()
						.getInt("TestMethod") == 1) {
					Toast.makeText(YXSDK.getInstance().getContext(),
							"调用了用户评分goToAppMarket() ", Toast.LENGTH_SHORT)
							.show();
				}
				// The activity id is used as a preferences key. With no stored value the SDK loads
				// the activity list first, passing true; otherwise the dialog opens straight away.
				if (TextUtils.isEmpty(SPUtil.getString(YXSDK.getInstance()
						.getContext(), id, ""))) {
					LogUtil.iT(TAG, "没有这个活动id：" + id);
					YXSDK.getInstance().initActivitiesList(true, id, roleId,
							serverId, fromArea);
				} else {
					new OperatingDialog(YXSDK.getInstance().getContext(), id,
							roleId, serverId, fromArea).show();
				}
			}
		});
	}
	public void onInitIntent(String deepLink){
		//处理关于deeplink
		if (deeplinkListener!=null){
			deeplinkListener.deeplinkContinueUserActivity(deepLink);
		}
	}

	public void setDeeplinkListener(DeeplinkListener deeplinkListener) {
		this.deeplinkListener = deeplinkListener;
	}
}
