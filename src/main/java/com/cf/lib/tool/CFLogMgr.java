/*
 * Debug-gated logging: the debug switch is set once by checking for a cksdk/debug directory on
 * external storage, and debug.txt from it is cached when present. log and logByTag print only
 * after isDebug has found that directory, so nothing is printed until isDebug or getDebugFileStr
 * has run. logError ignores the switch and always writes at error level, with the fixed "cflog"
 * tag and a "cf-----cflog-" prefix.
 */
package com.cf.lib.tool;

import android.os.Environment;
import android.util.Log;

import com.cf.lib.tool.file.CFFileMgr;

import java.io.File;

/**
 * log 管理器
 * 
 * 查看是否debug模式；如为debug模式则on，release则off
 * 
 * */
public final class CFLogMgr {
	private CFLogMgr() {
	}

	private static class SingletonHolder {
		private final static CFLogMgr INSTANCE = new CFLogMgr();
	}

	public final static CFLogMgr getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private final String CFLOGTAG = "cflog";

	private boolean mIsDebug = false;

	private String mSDKExtInfo = "";

	public String getDebugFileStr() {

		// Runs the one-time debug check lazily, so the first call may do file I/O.
		if (!this.mIsCheck) {
			this.isDebug();
		}

		return this.mSDKExtInfo;
	}

	/**
	 * 获取debug开关
	 * 
	 * true : debug模式 刷新报错路径 false : release模式
	 * 
	 * */
	public boolean getIsDebug() {
		return this.mIsDebug;
	}

	/**
	 * 是否debug模式
	 * 
	 * */
	private boolean mIsCheck = false;

	public void isDebug() {

		if (this.mIsCheck) {
			return;
		}

		// The flag is set before any checks, so a missing card or a null path is never retried,
		// and debug mode stays off for the life of the process.
		this.mIsCheck = true;

		// When no card is reported, both mIsDebug and mSDKExtInfo keep their defaults of false and
		// "".
		if (CFAppInfoMgr.getInstance().getExistSDCard()) {
			File path = Environment.getExternalStorageDirectory();

			if (null == path) {
				return;
			}

			String _prefer = path.getPath() + "/cksdk/debug";

			boolean _isDebug = CFFileMgr.getInstance().isExists(_prefer);

			if (_isDebug) {

				System.out.println("cf-------------当前是Debug环境");

				this.mIsDebug = true;

				// Loads the cached extra info returned by getDebugFileStr from debug.txt inside
				// the debug directory.
				this.mSDKExtInfo = CFFileMgr.getInstance().readFileForSDCard(_prefer + "/debug.txt");

			} else {

				System.out.println("cf-------------当前不是Debug环境");

				this.mIsDebug = false;

			}
		}

	}

	/**
	 * log
	 * 
	 * */
	public void log(String content) {

		if (!this.mIsDebug) {
			return;
		}

		// Null or empty messages are dropped even in debug mode.
		if (null == content || content.length() < 1) {
			return;
		}

		Log.v(CFLOGTAG, "cf-----" + CFLOGTAG + "-" + content);
	}

	/**
	 * 不定长参数 log
	 * 
	 * */
	public void log(final String... conentArr) {

		if (!this.mIsDebug) {
			return;
		}

		if (null == conentArr || conentArr.length < 1) {
			return;
		}

		String _content = "cf-----" + CFLOGTAG + "-";

		for (int i = 0; i < conentArr.length; i++) {
			_content += conentArr[i];
		}

		Log.v(CFLOGTAG, _content);
	}

	/**
	 * log ByTag
	 * 
	 * */
	public void logByTag(String _tag, String content) {

		if (!this.mIsDebug) {
			return;
		}

		// Unlike log, this overload has no null check and uses a shorter prefix without the
		// "cflog-" part.
		Log.v(_tag, "cf-----" + content);
	}

	/**
	 * 不定长参数 log ByTag
	 * 
	 * */
	public void logByTag(String _tag, final String... conentArr) {

		if (!this.mIsDebug) {
			return;
		}

		if (null == conentArr || conentArr.length < 1) {
			return;
		}

		// The caller's tag sets only the logcat tag; the message text still carries the "cflog"
		// prefix.
		String _content = "cf-----" + CFLOGTAG + "-";

		for (int i = 0; i < conentArr.length; i++) {
			_content += conentArr[i];
		}

		Log.v(_tag, _content);
	}

	/**
	 * 不定长参数 error
	 * 
	 * */
	public void logError(final String... conentArr) {

		// Written whether or not debug mode is on, so errors show up in release builds too.
		if (null == conentArr || conentArr.length < 1) {
			return;
		}

		String _content = "cf-----" + CFLOGTAG + "-";

		for (int i = 0; i < conentArr.length; i++) {
			_content += conentArr[i];
		}

		Log.e(CFLOGTAG, _content);
	}

}
