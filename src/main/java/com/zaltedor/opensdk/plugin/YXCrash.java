/*
 * Installs itself as the process-wide uncaught-exception handler when the SDK parameter openCrash
 * is 1. It turns each crash into a JSON report of device and game state and posts it to the event
 * server's /api/log/error address. Reports the server has not accepted are kept in one
 * SharedPreferences string of the form date, "--", JSON array; init() replays that string on the
 * next start, and saveCrashInfo() adds each new crash to it. The list field carries pending crash
 * reports between the upload thread and the crashing thread. The json field carries the last
 * game-supplied report between cpSaveCrashInfo, UpLoadAsyTask and the onStop callback.
 */
package com.zaltedor.opensdk.plugin;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.zaltedor.opensdk.ActivityCallbackAdapter;
import com.zaltedor.opensdk.Constants;
import com.zaltedor.opensdk.YXApplication;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.database.UploadEventRunable;
import com.zaltedor.opensdk.utils.DeviceInfo;
import com.zaltedor.opensdk.utils.DeviceUtil;
import com.zaltedor.opensdk.utils.GameState;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.TimeUtils;
import com.zaltedor.opensdk.utils.files.PreferencesHelper;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.utils.net.PostHttp;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 捕获错误日志 上传到服务器
 */
public class YXCrash implements Thread.UncaughtExceptionHandler {
	private static final String TAG = YXCrash.class.getSimpleName();
	private static final String EXTRA_MSG_KEY = "error_msg";
	private static final String ERROR_LOG = "error_log";
	/**
	 * Created lazily by getInstance(), so the first caller decides when the constructor reads the
	 * SDK application.
	 */
	private static YXCrash instance;
	private Context mContext;
	private PreferencesHelper mPreferencesHelper;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	/**
	 * Launch time read by getDeviceInfo(); each report's runtime_milliseconds is measured from it.
	 */
	private long currentStartTime;
	private String url;
	private String android_id;
	private String os_version_name;
	private String version_name;
	private String cp_roleid;
	private String cp_serverId;
	private String imei;
	private String imsi;
	private String iccid;
	private String net_type;
	private String mem_info;
	private String cpu_info;
	private String sdk_version_ck;
	private String sdk_version_account;
	private String sdk_version_pay;
	private String sid;
	private String lang;
	private String phone_model;
	private long runtime_milliseconds;
	/**
	 * Last report handed to UpLoadAsyTask; set to null once the server accepts it or once
	 * saveCrashInfoTOSP queues it.
	 */
	private JSONObject json;
	private int ckappid;
	private int sub_ckappid;
	private int channelid;
	private int channelChildId;
	private long first_startup_time;
	private int version_code;
	/**
	 * Stays 0 until a crash is handled; upLoadInfo uses that to choose which start time its timing
	 * log is measured from.
	 */
	private long crashStart;

	/**
	 * mContext is null if YXSDK holds no application yet; uncaughtException then only finishes the
	 * activity and kills the process.
	 */
	private YXCrash() {
		this.mContext = YXSDK.getInstance().getApplication();
		this.url=Constants.getEvent_Url()+"/api/log/error";
	}

	public static YXCrash getInstance() {
		if (instance == null) {
			instance = new YXCrash();
		}
		return instance;
	}

	public void init() {
		if (YXSDK.getInstance().getSDKParams().getInt("openCrash") == 1) {// 不需要崩溃信息的直接返回
			LogUtil.iT(TAG, "init()");
			getDeviceInfo();
			// getDeviceInfo runs before this handler is registered, so the cached device fields
			// are filled before any crash report is built.
			this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);

			mPreferencesHelper = new PreferencesHelper(YXSDK.getInstance()
					.getApplication(), ERROR_LOG);
			// The stored value looks like "date--[{...},{...}]"; an empty string means nothing is
			// pending.
			String msg = mPreferencesHelper.getString(EXTRA_MSG_KEY, "");//先判断有没有未成功上传的错误信息
			LogUtil.iT(TAG, "msg:" + msg);
			if (!TextUtils.isEmpty(msg)) {
				// The replay runs off the calling thread because upLoadInfo makes blocking network
				// posts, and Android refuses network calls on the main thread.
				new Thread() {// 启动线程
					@Override
					public void run() {
						// Only the first "--" splits: the date before it, and the JSON array after it,
						// which may itself hold "--".
						String errDate = msg.split("--", 2)[0];
						String errorMsg = msg.split("--", 2)[1];
						LogUtil.iT(TAG, "errDate:" + errDate);
						LogUtil.iT(TAG, "errorMsg:" + errorMsg);
						try {
							// If the stored text does not parse, the exception is only printed and
							// the stored string stays as it was.
							JSONArray json = new JSONArray(errorMsg);
							LogUtil.iT(TAG, "json:" + json);
							// 上传错误信息
							if (json != null) {
								// The stored reports join the list field and are posted one by
								// one.
								upLoadInfo(json);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
			// When the activity stops, the last report sent by UpLoadAsyTask is still in the json
			// field unless the server accepted it (code "0" sets json to null) or it was already
			// queued. In that case it is queued in SharedPreferences.
			YXSDK.getInstance().setActivityCallback(
					new ActivityCallbackAdapter() {
						@Override
						public void onStop() {
							super.onStop();
							LogUtil.iT(TAG, "onStop json:" + json);
							if (json != null) {
								saveCrashInfoTOSP(YXSDK.getInstance()
										.getApplication(), json);// 如果没有上传成功，则保存错误信息到SharedPreferences;
							}
						}
					});
		}
		LogUtil.iT(TAG, "YXCrash-初始化时间："
				+ (System.currentTimeMillis() - currentStartTime));

	}

	@Override
	//代码有误，导致程序崩溃，全局处理
	public void uncaughtException(Thread thread, Throwable ex) {
		// Marks the crash time so upLoadInfo can log how long the upload took after the crash.
		crashStart = System.currentTimeMillis();
		LogUtil.iT(TAG, "crashStart:" + crashStart);
		// handleException returns true for any non-null throwable. The default handler therefore
		// runs only for a null throwable; a host with no default handler gets the same handling.
		if (handleException(ex)) {
			// 处理异常
			LogUtil.iT(TAG, "处理异常");
			if (mContext == null) {// 防止YXSDK没有初始化 不能取到mContext
				if (YXSDK.getInstance().getContext() != null) {
					YXSDK.getInstance().getContext().finish();
				}
				// killProcess ends the process, so the return and the code below do not run in the
				// normal case.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
				return;
			}
			try {//点击事件数据库
				// The runnable is posted to the main looper; the 3000 ms sleep holds the crashing
				// thread so that runnable and the upload thread started by handleException get
				// time to run before the list check and the kill below.
				Handler handler = new Handler(mContext.getMainLooper());
				UploadEventRunable uploadEventRunable = new UploadEventRunable(
						handler, mContext);
				handler.post(uploadEventRunable);
				Thread.sleep(3000);
			} catch (Exception e) {
				LogUtil.iT(TAG, "error : " + e);
			}
			// Whatever is still in the list was not accepted, so it is written back under
			// EXTRA_MSG_KEY and replaces the value handleException stored; with two pending
			// reports r1 and r2 the value becomes "date--[r1,r2]".
			if (list.size() > 0) {// 如果没有上传成功，则保存错误信息到SharedPreferences;
				JSONArray array = new JSONArray();
				for (int i = 0; i < list.size(); i++) {
					array.put(list.get(i));
				}
				String currDate = TimeUtils.getMMCPSTime(Calendar
						.getInstance().getTime().getTime());
				mPreferencesHelper.setString(EXTRA_MSG_KEY, currDate
						+ "--" + array.toString());
			}
			if (YXSDK.getInstance().getContext() != null) {
				YXSDK.getInstance().getContext().finish();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		} else if (mDefaultHandler != null) {// 让系统默认的异常处理器来处理
			LogUtil.iT(TAG, "没有处理则让系统默认的异常处理器来处理：" + thread.getName());
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	// 自定义错误处理
	private boolean handleException(final Throwable ex) {
		// Returning false is the only path that makes uncaughtException hand the crash to the
		// previous default handler.
		if (ex == null) {
			LogUtil.iT(TAG, "Throwable StackTrace is null");
			return false;
		}

		// The report is built and sent on a new thread while the crashing thread sleeps in
		// uncaughtException.
		new Thread() {// 启动线程
			@Override
			public void run() {
				LogUtil.iT(TAG, "new Thread_start--ex：" + ex);
				// The result is null when the stored string cannot be parsed, because the
				// JSONException is caught before any array is assigned.
				JSONArray json = saveCrashInfo(mContext, ex);

				if (json != null) {
					// 上传错误信息
					String currDate = TimeUtils.getMMCPSTime(Calendar
							.getInstance().getTime().getTime());
					// The combined array is stored before the upload, so the reports are kept even
					// if the process dies while posting.
					mPreferencesHelper.setString(EXTRA_MSG_KEY, currDate
							+ "--" + json.toString());
					try {
						upLoadInfo(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				LogUtil.iT(TAG, "new Thread_end--ex:" + ex);
			}
		}.start();

		return true;
	}

	// 上传错误信息
	ArrayList<JSONObject> list = new ArrayList<JSONObject>();

	/**
	 * Adds every array element to the list, then posts each list entry in order, including entries
	 * left from an earlier call. For [a,b,c] with a accepted, a is removed and i goes from 0 to -1
	 * and back to 0, so b is posted next. The stored key is removed once the list empties.
	 */
	private void upLoadInfo(JSONArray json) throws JSONException {
		LogUtil.iT(TAG, "json:" + json.toString());
		LogUtil.iT(TAG, "json.length:" + json.length());
		for (int i = 0; i < json.length(); i++) {
			// Each element must be a JSONObject; any other element type makes the cast throw.
			JSONObject jsonObject = (JSONObject) json.get(i);
			list.add(jsonObject);
		}

		for (int i = 0; i < list.size(); i++) {
			String result = PostHttp.sendPost(url, list.get(i));
			LogUtil.iT(TAG, "发送请求的结果,result:" + result);
			// A reply that is not JSON throws JSONException out of this method and stops the loop;
			// the callers only print it.
			String re = result == null ? null : new JSONObject(result).optString("code");
			// The server code "0" means the report was accepted. Any other code, or no reply, leaves
			// the report in the list.
			if ("0".equals(re)) {
				LogUtil.iT(TAG, "上传成功：" + list.get(i));
				if (list.size() > 0) {
					list.remove(i);
				}
				if (list.size() == 0) {
					mPreferencesHelper.removeKey(EXTRA_MSG_KEY);
					long endTimes = System.currentTimeMillis();
					long times = 0;
					// A crashStart of 0 means the upload is the replay started by init(), so the
					// time is measured from launch.
					if (crashStart == 0) {
						times = endTimes - currentStartTime;
					} else {
						times = endTimes - crashStart;
					}
					LogUtil.iT(TAG, "上传完毕:" + endTimes);
					LogUtil.iT(TAG, "上传需要的时间:" + times);
				}
				// Removing entry i shifts the next entry into slot i, so the index steps back to
				// post it.
				i--;
			} else {
				// A rejected report stays in the list and in the stored string for the next
				// attempt.
				LogUtil.iT(TAG, "上传失败：" + result);// 上传失败之后，下次进入游戏的时候上传保存的错误日志
			}
		}

	}

	// 保存错误信息
	public JSONArray saveCrashInfo(Context context, Throwable ex) {
		// The new report is added to the reports already waiting, and the whole array is returned
		// for storing and uploading.
		String msg = mPreferencesHelper.getString(EXTRA_MSG_KEY, "");
		LogUtil.iT(TAG, "msg:" + msg);
		JSONArray jsonArray = null;
		try {
			if (!TextUtils.isEmpty(msg)) {
				// The split limit of 2 keeps any "--" inside the JSON text in the second part.
				String errDate = msg.split("--", 2)[0];
				String errorMsg = msg.split("--", 2)[1];
				LogUtil.iT(TAG, "errDate:" + errDate);
				LogUtil.iT(TAG, "errorMsg:" + errorMsg);
				jsonArray = new JSONArray(errorMsg);
			} else {
				LogUtil.iT(TAG, "SP中没有错误信息。。。");
				jsonArray = new JSONArray();
			}

			// device info
			mem_info = DeviceUtil.getTotalMemory(mContext) + ","
					+ DeviceUtil.getAvailMemory(mContext) + ","
					+ DeviceUtil.getCurrAppUsageMemory(mContext);
			// Strips whitespace and every B or b, then upper-cases; a part reading "2.5 GB"
			// becomes "2.5G".
			mem_info = mem_info.replaceAll("\\s+|B|b", "").toUpperCase();
			net_type = DeviceUtil.getNetworkState(mContext);

			// "1" stands in for the role and server ids when the user has no extra data set.
			cp_roleid = (YXUser.getInstance().getExtraData() == null) ? "1"
					: YXUser.getInstance().getExtraData().getRoleID();
			cp_serverId = (YXUser.getInstance().getExtraData() == null) ? "1"
					: YXUser.getInstance().getExtraData().getServerID();
			// Each SDK version falls back to "1.0.0" when GameState holds null.
			sdk_version_ck = (GameState.sdkVersionCk == null) ? "1.0.0"
					: GameState.sdkVersionCk;
			sdk_version_account = (GameState.sdkVersionAccount == null) ? "1.0.0"
					: GameState.sdkVersionAccount;
			sdk_version_pay = (GameState.sdkVersionPay == null) ? "1.0.0"
					: GameState.sdkVersionPay;
			LogUtil.iT(TAG, "sdk_version_account:" + sdk_version_account);
			LogUtil.iT(TAG, "sdk_version_pay:" + sdk_version_pay);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("tags", "ck");
			jsonObject.put("ckappid", ckappid);
			jsonObject.put("sub_ckappid", sub_ckappid);
			jsonObject.put("channelid", channelid);
			jsonObject.put("channelChildId", channelChildId);
			jsonObject.put("sid", sid);
			jsonObject.put("imei", YXSDK.getInstance().getAID());
			jsonObject.put("imsi", imsi);
			jsonObject.put("iccid", iccid);
			jsonObject.put("android_id", android_id);
			jsonObject.put("version_name", version_name);
			jsonObject.put("version_code", version_code);
			jsonObject.put("net_type", net_type);
			jsonObject.put("cp_roleid", cp_roleid);
			jsonObject.put("cp_serverId", cp_serverId);
			jsonObject.put("lang", lang);
			jsonObject.put("os_version_name", os_version_name);
			jsonObject.put("phone_model", phone_model);
			jsonObject.put("cpu_info", cpu_info);
			jsonObject.put("mem_info", mem_info);
			jsonObject.put("sdk_version_ck", sdk_version_ck);
			jsonObject.put("sdk_version_account", sdk_version_account);
			jsonObject.put("sdk_version_pay", sdk_version_pay);

			jsonObject.put("first_startup_time", first_startup_time);
			// This is the run time since the launch time that getDeviceInfo read into
			// currentStartTime. For example, a launch at 1000000 and a crash at 1065000 gives
			// 65000.
			jsonObject.put("runtime_milliseconds", System.currentTimeMillis()
					- currentStartTime);
			jsonObject.put("occur_time", System.currentTimeMillis());

			jsonObject.put("last_state", GameState.gameLastState);
			jsonObject.put("last_action", GameState.gameLastAction);

			// The first stack frame is where the throwable was created; with an empty trace the
			// three error_ keys are left out.
			if (ex.getStackTrace().length != 0) {
				jsonObject.put("error_class_name", ex.getStackTrace()[0]
						.getClassName());
				jsonObject.put("error_line_number", ex.getStackTrace()[0]
						.getLineNumber());
				jsonObject.put("error_method_name", ex.getStackTrace()[0]
						.getMethodName());
			}
			jsonObject.put("exception_class_name", ex.getClass().getName());
			// printStackTrace writes the full trace, including any "Caused by" chains.
			jsonObject.put("content", getErrorInfo(ex));

			LogUtil.iT("crashJson:", jsonObject.toString());
			// The new report goes after the stored ones, so the array keeps crash order.
			jsonArray.put(jsonObject);
			LogUtil.iT(TAG, "jsonArray:" + jsonArray.toString());
			LogUtil.iT(TAG, "jsonArray.length:" + jsonArray.length());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonArray;
	}

	/**
	 * Captures the printStackTrace output as a string by printing into a StringWriter.
	 */
	private String getErrorInfo(Throwable ex) {
		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		ex.printStackTrace(pw);
		pw.close();
		String error = writer.toString();
		LogUtil.iT(TAG, "getErrorInfo:" + error);
		return error;
	}

	/**
	 * Values are read once, at init(); later reports reuse them without reading again.
	 */
	private void getDeviceInfo() {
		ckappid = YXSDK.getInstance().getCKAppID();
		sub_ckappid = YXSDK.getInstance().getSubCKAppId();
		channelid = YXSDK.getInstance().getCurrChannel();
		channelChildId = YXSDK.getInstance().getSubChannelID();
		sid = YXApplication.sessionId;
		android_id = DeviceInfo.getAndroid_id();
		os_version_name = DeviceInfo.getOs_version_name();
		lang = DeviceUtil.getlanCountry(mContext);
		version_name = DeviceInfo.getVersion_name();
		version_code = DeviceInfo.getVersion_code();
		phone_model = DeviceInfo.getPhone_model();
		cpu_info = DeviceInfo.getCpu_info();
		// When the key is absent the current time is used, so runtime_milliseconds then starts
		// near zero.
		first_startup_time = SPUtil.getLong(mContext, "userFirstStartTime",//用户最早启动时间
				System.currentTimeMillis());
		currentStartTime = SPUtil.getLong(mContext, "currentStartTime",//用户本次启动时间
				System.currentTimeMillis());

	}
	/**
	 * This reports an error supplied by the game. It reuses the same device fields but is tagged
	 * "quarotix". It is sent right away through UpLoadAsyTask instead of being queued.
	 */
	public void cpSaveCrashInfo(Context context, JSONObject json) {
		try {
			mem_info = DeviceUtil.getTotalMemory(mContext) + ","
					+ DeviceUtil.getAvailMemory(mContext) + ","
					+ DeviceUtil.getCurrAppUsageMemory(mContext);
			mem_info = mem_info.replaceAll("\\s+|B|b", "").toUpperCase();
			net_type = DeviceUtil.getNetworkState(mContext);

			cp_roleid = (YXUser.getInstance().getExtraData() == null) ? "1"
					: YXUser.getInstance().getExtraData().getRoleID();
			cp_serverId = (YXUser.getInstance().getExtraData() == null) ? "1"
					: YXUser.getInstance().getExtraData().getServerID();
			sdk_version_ck = (GameState.sdkVersionCk == null) ? "1.0.0"
					: GameState.sdkVersionCk;
			sdk_version_account = (GameState.sdkVersionAccount == null) ? "1.0.0"
					: GameState.sdkVersionAccount;
			sdk_version_pay = (GameState.sdkVersionPay == null) ? "1.0.0"
					: GameState.sdkVersionPay;
			LogUtil.iT(TAG, "sdk_version_account:" + sdk_version_account);
			LogUtil.iT(TAG, "sdk_version_pay:" + sdk_version_pay);
			// This overwrites any "tags" value set by the caller and changes the caller's own
			// JSONObject.
			json.put("tags", "quarotix");
			String exception_class_name = json.optString("exception_class_name");
			// "LuaException" is used only when the caller left exception_class_name missing or
			// empty.
			if (TextUtils.isEmpty(exception_class_name)) {
				json.put("exception_class_name", "LuaException");
			}
			json.put("ckappid", ckappid);
			json.put("sub_ckappid", sub_ckappid);
			json.put("channelid", channelid);
			json.put("channelChildId", channelChildId);
			json.put("sid", sid);
			json.put("imei", YXSDK.getInstance().getAID());
			json.put("imsi", imsi);
			json.put("iccid", iccid);
			json.put("android_id", android_id);
			json.put("version_name", version_name);
			json.put("version_code", version_code);
			json.put("net_type", net_type);
			json.put("cp_roleid", cp_roleid);
			json.put("cp_serverId", cp_serverId);
			json.put("lang", lang);
			json.put("os_version_name", os_version_name);
			json.put("phone_model", phone_model);
			json.put("cpu_info", cpu_info);
			json.put("mem_info", mem_info);
			json.put("sdk_version_ck", sdk_version_ck);
			json.put("sdk_version_account", sdk_version_account);
			json.put("sdk_version_pay", sdk_version_pay);

			json.put("first_startup_time", first_startup_time);
			json.put("runtime_milliseconds", System.currentTimeMillis()
					- currentStartTime);
			json.put("occur_time", System.currentTimeMillis());

			json.put("last_state", GameState.gameLastState);
			json.put("last_action", GameState.gameLastAction);
			LogUtil.iT("crashJson:", json.toString());
			// On failure the task queues the report through saveCrashInfoTOSP.
			new UpLoadAsyTask(context).execute(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 发送CP 的错误上传到SharedPreferences;
	private void saveCrashInfoTOSP(Context mContext, JSONObject json) {
		// A null report has already been accepted or queued.
		if (json == null) {
			LogUtil.iT(TAG, "已成功上传，无需再次上传");
			return;
		}
		// init() creates the helper only when openCrash is 1; a game report can come without it.
		if (mPreferencesHelper == null) {
			mPreferencesHelper = new PreferencesHelper(YXSDK.getInstance().getApplication(), ERROR_LOG);
		}
		String msg = mPreferencesHelper.getString(EXTRA_MSG_KEY, "");
		LogUtil.iT(TAG, "msg:" + msg);
		JSONArray jsonArray = null;
		if (!TextUtils.isEmpty(msg)) {
			String errorDate = msg.split("--", 2)[0];
			String errorMsg = msg.split("--", 2)[1];
			LogUtil.iT(TAG, "errDate:" + errorDate);
			LogUtil.iT(TAG, "errorMsg:" + errorMsg);
			// An unparsable stored string is replaced by a new array that holds only this report.
			try {
				jsonArray = new JSONArray(errorMsg);
			} catch (JSONException e) {
				e.printStackTrace();
				jsonArray = new JSONArray();
			}
		} else {
			LogUtil.iT(TAG, "SP中没有错误信息。。。");
			jsonArray = new JSONArray();
		}
		jsonArray.put(json);

		String currDate = TimeUtils.getMMCPSTime(Calendar.getInstance()
				.getTime().getTime());
		// The whole stored value is rewritten with the current date in front.
		mPreferencesHelper.setString(EXTRA_MSG_KEY, currDate + "--"
				+ jsonArray.toString());
		// Queued now, so a later onStop does not queue the same report again.
		this.json = null;
	}

	/**
	 * Posts one game-supplied report in the background and decides in onPostExecute whether to
	 * queue it. It also stores the report in the outer json field so the onStop callback can queue
	 * it if the task has not finished.
	 */
	class UpLoadAsyTask extends AsyncTask<JSONObject, Void, JSONObject> {

		private Context mContext;

		public UpLoadAsyTask(Context context) {
			mContext = context;
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			// This writes the outer class's json field, not a field of the task.
			json = params[0];
			String result = PostHttp.sendPost(url, json);
			LogUtil.iT(TAG, "发送请求的结果,result:" + result);
			// {"code":"0"}
			JSONObject resultObj = null;
			try {
				resultObj = result == null ? null : new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// No reply, an unparsable one or a cancelled task yields null, which onPostExecute treats
			// as a failed upload.
			return (resultObj == null || isCancelled()) ? null : resultObj;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			// A cancelled task is treated as a failed upload and queues the report.
			if (isCancelled()) {
				saveCrashInfoTOSP(mContext, json);// 如果没有上传成功，则保存错误信息到SharedPreferences;
			} else {
				if (result == null) {
					saveCrashInfoTOSP(mContext, json);// 如果没有上传成功，则保存错误信息到SharedPreferences;
				} else {
					// 上传成功 0
					String code = result.optString("code");
					if ("0".equals(code)) {
						// Clearing the field keeps onStop from queueing a report the server
						// accepted.
						json = null;
						LogUtil.iT(TAG, "cp上传错误信息成功");
					} else {
						saveCrashInfoTOSP(mContext, json);// 如果没有上传成功，则保存错误信息到SharedPreferences;
					}
				}

			}

		}
	}
}
