/*
 * Shows a full-screen loading screen whose layout is looked up by the name cf_loadingactivity in
 * the main activity's package. The launching intent decides whether key releases are passed on to
 * the normal handling.
 */
package com.cf.lib.tool.loading;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cf.lib.main.CFMain;
import com.cf.lib.tool.ChenFengSDKLibLogMgr;

public class CFLoadingActivity extends Activity {

    private boolean mKeyBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the navigation bar in sticky immersive mode, so the loading screen covers the full
        // display.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Without the main activity there is no package to resolve the layout from, so the screen
        // stays blank and mKeyBack stays false.
        if(null == CFMain.getInstance().getMainActivity()) {
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFLoadingActivity onCreate接口失败  null == CFMain.getInstance ().getMainActivity return");
            return;
        }
        setContentView(CFMain.getInstance().getMainActivity().getResources().getIdentifier("cf_loadingactivity", "layout", CFMain.getInstance().getMainActivity().getPackageName()));

        mKeyBack = this.getIntent().getBooleanExtra("keyBack", false);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // With keyBack false, every key-up, Back included, is swallowed, so the user cannot
        // dismiss the screen and only the caller can finish it.
        if (mKeyBack) {
            return super.onKeyUp(keyCode, event);
        }
        return false;
    }

}
