package com.cf.lib.tool.loading;

import android.app.Activity;
import android.content.Intent;

public class CFLoadingMgr {

    /**
     * Request code shared by showLoading and closeLoading. finishActivity closes only what the
     * same activity started with this code.
     */
    private final int LoadingCode = 5000;

    /** Counts showLoading calls, so a timer closes only the loading screen it was started for. */
    private volatile int mShowCount = 0;

    private CFLoadingMgr() {

    }

    private static class SingletonHolder {
        private static final CFLoadingMgr INSTANCE  = new CFLoadingMgr();
    }

    public static final CFLoadingMgr getInstance() {
        return CFLoadingMgr.SingletonHolder.INSTANCE;
    }

    /**
     *  关闭loading 对话框
     * @param _activity 当前主Activity
     */
    public void closeLoading(Activity _activity) {

        if(null == _activity) {
            return;
        }
        _activity.finishActivity(LoadingCode);
    }

    /**
     *  显示loading
     *
     * @param _activity 当前主Activity
     * @param _timeOut loading 显示时间（毫秒） 小于1时不自动关闭
     * @param _isClickBack 是否允许点击手机后退返回按钮关闭Loading true 允许 false 不允许
     */
    public void showLoading(Activity _activity, final long _timeOut, boolean _isClickBack) {
        if(null == _activity) {
            return;
        }

        final Activity activityTemp = _activity;
        final int showCount = ++mShowCount;
        // The start is posted to the UI thread so showLoading can be called from any thread.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activityTemp, CFLoadingActivity.class);
                intent.putExtra("keyBack", _isClickBack);

                // 使用 startActivityForResult 以便关闭时通过 finishActivity(LoadingCode) 关闭loading
                activityTemp.startActivityForResult(intent, LoadingCode);
            }
        });

        // A timeout below 1 ms means the loading screen stays until closeLoading is called.
        if(_timeOut < 1) {
            return;
        }
        // A background thread waits out the timeout and then closes the screen, unless another
        // showLoading came since. An interrupt ends the wait early and still closes it.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(_timeOut);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (showCount == mShowCount) {
                    activityTemp.finishActivity(LoadingCode);
                }
            }
        }).start();

    }

}
