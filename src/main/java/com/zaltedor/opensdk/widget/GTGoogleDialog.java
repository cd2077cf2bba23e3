/*
 * A non-cancelable dialog offering to open this app's Play Store listing. The OK button opens the
 * listing in the Play Store app, or in a browser when that fails. Both buttons close the dialog
 * and post a user-defined event. The constructor context must be an Activity, because onCreate
 * casts it to check the orientation.
 */
package com.zaltedor.opensdk.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.zaltedor.opensdk.database.YXEventTool;
import com.zaltedor.opensdk.plugin.YXUser;
import com.zaltedor.opensdk.utils.CommonUtil;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.UniR;

public class GTGoogleDialog extends AlertDialog {
    private String TAG = GTGoogleDialog.class.getSimpleName();

    private Context context;

    public GTGoogleDialog(Context context) {
        super(context, UniR.getStyleId("Theme_Dialog_Custom"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = UniR.getLayoutId("y_goto_playstore");
        // A layout id of 0 means the resource was not found; the method returns with no content
        // and no buttons are wired up.
        if (layoutId == 0) {
            Log.e("test", "y_goto_playstore為空，请检查资源");
            return;
        }
        setContentView(layoutId);
        //设置界面宽高
        WindowManager windowManager = getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();


        // This cast throws ClassCastException if the dialog was built with a context that is not
        // an Activity.
        boolean landscape = CommonUtil.isLandscape((Activity) context);
        LogUtil.iT(TAG, "landscape:" + landscape);
        // Only landscape is resized, to 66% per side; 1920x1080 becomes 1267x712. Portrait keeps
        // the size from the theme's layout params.
        if (landscape) {
            lp.width = (int) (display.getWidth() * 0.66); // 宽度
            lp.height = (int) (display.getHeight() * 0.66); // 高度


        }
        // Neither the back key nor an outside touch closes the dialog, so only the two buttons
        // can.
        setCancelable(false);

        setCanceledOnTouchOutside(false);

        LogUtil
                .iT("width ", lp.width);
        LogUtil.iT("height ", lp.height);
        getWindow().setAttributes(lp);

        Button bt_gotoStore_ok = (Button) findViewById(UniR.getViewID("bt_gotoStore_ok"));
        Button bt_gotoStore_cancel = (Button) findViewById(UniR.getViewID("bt_gotostore_cancel"));

        bt_gotoStore_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                YXUser.getInstance().postUserDefinedEvent(YXEventTool.EventType.TYPE_TO_GOOGLEPLAY_SCORE, null);
                try {
                    //检测 是否安装了google play
                    context.getPackageManager().getPackageInfo("com.android.vending", 0);
                    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    // setPackage restricts the market intent to the Play Store app.
                    i.setPackage("com.android.vending");
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                    Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(it);
                }


            }
        });

        bt_gotoStore_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                YXUser.getInstance().postUserDefinedEvent(YXEventTool.EventType.TYPE_CLOSE_GOOGLEPLAY_SCORE, null);
            }
        });


    }

}
