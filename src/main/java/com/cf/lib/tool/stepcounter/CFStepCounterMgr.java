/*
 * Counts finished steps toward a total and fires a done callback once the count reaches that
 * total. Each addDoneStepCount increments the count and rechecks it. After completion, further
 * calls are ignored until resetCurDoneStepCount or resetTotalStepCount clears the done flag.
 */
package com.cf.lib.tool.stepcounter;

import com.cf.lib.tool.ChenFengSDKLibLogMgr;

public class CFStepCounterMgr
{
	private int           mTotalStepCount;
	private int           mCurDoneStepCount;
	private boolean       mIsDone;
	private _ICFStepDoneCallBack mOnSetpDoneCallBack = null;
	
	public CFStepCounterMgr(int _totalStepCount,_ICFStepDoneCallBack _stepDoneCallBack)
	{
		if(_totalStepCount < 0)
		{
			ChenFengSDKLibLogMgr.getInstance().logError("创建加载步骤管理器失败，_totalStepCount <0");
		}
		mTotalStepCount = _totalStepCount;
		mOnSetpDoneCallBack = _stepDoneCallBack;
		mCurDoneStepCount = 0;
		mIsDone = false;
		// A total of zero or less is already complete, so the callback can fire from inside the
		// constructor.
		_checkStepCountIsDone();
	}
	
	/**
	 * 检查当前是否已经全部完成了，如果完成了通知回调
	 */
	private void _checkStepCountIsDone()
	{
		if(mCurDoneStepCount >= mTotalStepCount)
		{
			if(!mIsDone)
			{
				// The flag is set before the callback runs, and even when the callback is null, so
				// completion is reported at most once per reset.
				mIsDone = true;
				if(null == mOnSetpDoneCallBack)
				{
					ChenFengSDKLibLogMgr.getInstance().logError("检查当前已经全部完成，但是 CFStepCounterMgr _m_dSetpDoneCallBack==null return ");
					return;
				}
				mOnSetpDoneCallBack.onDone();
			}
		}
	}
	
	public void addDoneStepCount()
	{
		if(mIsDone)
		{
			ChenFengSDKLibLogMgr.getInstance().log("调用 addDoneStepCount 失败，已经完成了");
			return;
		}
		
		mCurDoneStepCount ++;
		_checkStepCountIsDone();
	}
	
	public boolean isDone()
	{
		return mIsDone;
	}
	
	public void resetCurDoneStepCount()
	{
		// No recheck happens here, so even with a total of 0 the callback waits for the next
		// addDoneStepCount.
		mCurDoneStepCount = 0;
		mIsDone = false;
	}
	
	public void resetTotalStepCount(int _totalStepCount)
	{
		if(_totalStepCount < 1)
		{
			ChenFengSDKLibLogMgr.getInstance().logError("创建加载步骤管理器失败，_totalStepCount <1");
		}
		mTotalStepCount = _totalStepCount;
		mIsDone = false;
		// The done count is kept, so lowering the total to or below it fires at once, e.g. 3 steps
		// done with a new total of 2.
		_checkStepCountIsDone();
	}
}
