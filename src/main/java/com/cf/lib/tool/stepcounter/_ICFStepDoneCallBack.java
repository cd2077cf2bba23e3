/*
 * Callback that CFStepCounterMgr calls once all counted steps are done.
 */
package com.cf.lib.tool.stepcounter;

public interface _ICFStepDoneCallBack
{
	public void onDone();
}
