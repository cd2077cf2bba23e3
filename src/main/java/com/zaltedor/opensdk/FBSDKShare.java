/*
 * Shares a single image to Facebook through the Facebook ShareDialog and reports the outcome to
 * the YXShare singleton. Construction registers an activity-result forwarder with YXSDK,
 * initializes the Facebook SDK if it is not yet initialized, and then creates a CallbackManager
 * and a ShareDialog bound to it. The host activity's onActivityResult reaches the CallbackManager,
 * which routes the dialog result to the registered callback. Success calls onShareSuccess, while
 * cancel and error both call onShareFail. share decodes the image from bytes or a file path and
 * shows the dialog.
 */
package com.zaltedor.opensdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.zaltedor.opensdk.adapter.YXShareAdapter;
import com.zaltedor.opensdk.bean.ShareParams;
import com.zaltedor.opensdk.plugin.YXShare;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.UniR;

public class FBSDKShare extends YXShareAdapter {

    private static final String TAG = FBSDKShare.class.getSimpleName();

    private Activity mContext;

    private ShareParams params;

    /*
     * 用来处理分享回调结果的
     */
    private CallbackManager callbackManager;

    /**
     * 分享dialog扩展
     */
    private ShareDialog shareDialog;

    public FBSDKShare(Activity context) {
        mContext = context;
        initSDK(mContext, YXSDK.getInstance().getSDKParams());
    }

    /**
     * Registers the result forwarder, then initializes Facebook, which creates the callbackManager
     * that the forwarder uses.
     */
    public void initSDK(Activity context, SDKParams params) {
        mContext = context;
        setActivityCallBack();
        initFacebook(context);
    }

    private void setActivityCallBack() {
        // Hands the forwarder to YXSDK so that the host activity's results reach this instance.
        YXSDK.getInstance().setActivityCallback(callback);

    }

    /**
     * Forwards activity results to callbackManager so the ShareDialog callbacks fire; it relies on
     * initFacebook having already created callbackManager.
     */
    IActivityCallback callback = new ActivityCallbackAdapter() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            LogUtil.iT(TAG, "FBSDKShare  onActivityResult");
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    };

    private void initFacebook(Activity context) {
        // Only an uninitialized SDK gets the app id from the FackBooKAappId param and has app
        // event logging activated; otherwise the existing SDK state is reused.
        if (!FacebookSdk.isInitialized()) {
            String facebookAppId = YXSDK.getInstance().getSDKParams().getString("FackBooKAappId");
            FacebookSdk.setApplicationId(facebookAppId);
            FacebookSdk.sdkInitialize(context.getApplication());
            AppEventsLogger.activateApp(context.getApplication());
        } else {
            LogUtil.iT(TAG, "FBSDK 已经初始化");
        }

        //1. 创建CallbackManager对象
        callbackManager = CallbackManager.Factory.create();

        // A new dialog is built on every initialization and bound to the given activity; its
        // results arrive only through callbackManager.
        shareDialog = new ShareDialog(context);

        //2. 使用CallbackManager注册分享对话框的回调
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogUtil.iT(TAG, "FBSDKShare  onSuccess");
                YXShare.getInstance().onShareSuccess();
            }

            // Cancellation is reported the same way as an error, as a failed share.
            @Override
            public void onCancel() {
                LogUtil.iT(TAG, "FBSDKShare  onCancel");
                YXShare.getInstance().onShareFail();
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.iT(TAG, "FBSDKShare  onError:" + error.getMessage());
                YXShare.getInstance().onShareFail();
            }
        });

    }

    @Override
    public void share(ShareParams params, YXShare.ShareCallback shareCallback) {
        // Stores the params and starts sharing; the outcome arrives later through the dialog
        // callbacks, not as a return value.
        this.params = params;
        LogUtil.iT(TAG, "share");
        shareByParam(params);
    }

    private void shareByParam(ShareParams shareParams) {

        /*
         * - To check if sharing is possible via Facebook Share dialog, do:
         */
        boolean canShow = ShareDialog.canShow(SharePhotoContent.class);
        if (canShow) {
            // The result is reported by the dialog's callbacks above, once the user has shared,
            // cancelled or failed.
            Bitmap bitmap;
            // Image bytes take precedence, and the file path is used only when no byte array is
            // set.
            if (shareParams.getImageByte() != null) {
                LogUtil.iT(TAG, "shareParams.getImageByte().length=" + shareParams.getImageByte().length);
                bitmap = BitmapFactory.decodeByteArray(shareParams.getImageByte(), 0, shareParams.getImageByte().length);
            } else {
                bitmap = BitmapFactory.decodeFile(shareParams.getImgLocalFullPath());
            }

            // A failed decode shows no dialog, so the share is reported as failed.
            if (bitmap == null) {
                LogUtil.iT(TAG, "bitmap 为空");
                YXShare.getInstance().onShareFail();
                return;
            }
            SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();

            shareDialog.show(content);

        } else {
            // Reports failure and shows a localized error toast when the device cannot present a
            // photo share dialog.
            YXShare.getInstance().onShareFail();
            toast("cksdk_fb_net_error");
            LogUtil.iT(TAG, "canShow = false");
        }

    }


    /**
     * Resolves the resource name to an id through UniR and shows a long toast on the main thread
     * via YXSDK.
     */
    private void toast(final String stringId) {
        YXSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(YXSDK.getInstance().getContext(), YXSDK.getInstance().getContext().getResources().getString(UniR.getStringId(stringId)), Toast.LENGTH_LONG).show();
            }
        });

    }

}
