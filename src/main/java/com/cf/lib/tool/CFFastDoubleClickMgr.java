/*
 * Throttles clicks with one shared timestamp for all callers. A click counts as "fast" when it
 * comes within the timeout of the last accepted click, and rejected clicks do not move that
 * timestamp.
 */
package com.cf.lib.tool;

public final class CFFastDoubleClickMgr {
	private static class SingletonHolder {
		private final static CFFastDoubleClickMgr INSTANCE = new CFFastDoubleClickMgr();
	}

	private CFFastDoubleClickMgr() {

	}

	public final static CFFastDoubleClickMgr getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * 是否快速双击
	 * 
	 * @return true: 快速 双击/单击 ； false: 正常生成
	 * 
	 * @warning _timeOut 默认为 800
	 * 
	 * */
	private long mLastClickTime = 0;
	private long mTimeOut = 800;

	public boolean isFastDoubleClick(long _timeOut) {

		mTimeOut = _timeOut;

		long time = System.currentTimeMillis();
		long timeD = time - mLastClickTime;
		// With a timeout of 800 and a last accepted click at 1000 ms, a call at 1500 returns true,
		// while a call at 1900 (difference 900) returns false and becomes the new reference; a
		// difference of 0 also counts as a normal click.
		if (0 < timeD && timeD < mTimeOut) {
			return true;
		}
		mLastClickTime = time;

		return false;
	}

}
