/*
 * Runs a one-time download of the app's main expansion (OBB) file for a host Activity, using the
 * Play expansion downloader library. initDownObb stores the activity and listener. If the file is
 * already present at the expected size, it reports success at once. Otherwise it registers
 * lifecycle callbacks with YXSDK and passes control to ObbPermissionUtil.initPermission; a grant
 * delivered under WRITE_EXTERNAL_STORAGE calls startDownLoadObb. That method connects a client
 * stub, starts SampleDownloaderService when needed and shows a progress dialog. The service then
 * drives the IDownloaderClient callbacks, and on completion the activity is relaunched in a new
 * task and this process is killed.
 */
package com.zaltedor.opensdk.utils.obbtool;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Messenger;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.zaltedor.opensdk.ActivityCallbackAdapter;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.database.YXEventTool;
import com.zaltedor.opensdk.interfaces.ObbResultListener;
import com.zaltedor.opensdk.utils.DeviceUtil;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.UniR;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ObbDownLoad implements IDownloaderClient {
    /**
     * Lazily created by getInstance; the one instance keeps the activity, listener, service proxy
     * and dialog views between calls.
     */
    private static ObbDownLoad instance;

    /**
     * Request code that onRequestPermissionsResult must see before it acts on a permission result.
     */
    public final static int WRITE_EXTERNAL_STORAGE = 100012;
    public static ObbDownLoad getInstance() {
        if (instance == null) {
            instance = new ObbDownLoad();
        }
        return instance;
    }

    private final static String TAG = ObbDownLoad.class.getSimpleName();
    private ProgressBar mPB;
    private TextView mProgressPercent;

    private IStub mDownloaderClientStub;
    private IDownloaderService mRemoteService;

    /**
     * Expected byte size of the main expansion file, passed to Helpers.doesFileExist; a file of
     * any other size counts as not delivered.
     */
    private long mFileSize = 196101467;

    private Button mPauseButton;
    /**
     * Mirrors what the pause button shows; set from service state changes and flipped on each
     * click.
     */
    private boolean mStatePaused;

    private Activity mContext;
    private ObbResultListener obbResultListener;
    private ObbDownLoadDialog dialog;

    /**
     * Guards STATE_COMPLETED so the restart runs once, even if completion is reported again before
     * the process dies.
     */
    private boolean hasCallBack = false;


    /**
     * Receives lifecycle events forwarded by YXSDK after setActivityCallBack. The stub is
     * connected in onStart and disconnected in onStop, so progress arrives only while the activity
     * is started. The null checks cover the time before startDownLoadObb creates the stub.
     */
    ActivityCallbackAdapter activityCallback = new ActivityCallbackAdapter() {
        @Override
        public void onStart() {
            LogUtil.iT(TAG, "onStart");
            if (mDownloaderClientStub != null) {
                mDownloaderClientStub.connect(mContext);
            }
            super.onStart();

        }

        @Override
        public void onStop() {
            LogUtil.iT(TAG, "onStop");
            if (mDownloaderClientStub != null) {
                mDownloaderClientStub.disconnect(mContext);
            }
            super.onStop();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            LogUtil.iT(TAG, "requestCode:" + requestCode + ",permissions:" + permissions + ",grantResults:" + grantResults);
            // An empty grantResults array means the request was interrupted, so nothing happens;
            // only the first result is checked.
            if (requestCode == WRITE_EXTERNAL_STORAGE && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.iT("RegisterDialog", "设备信息 已经获取对应权限");
                    startDownLoadObb();
                } else {
                    LogUtil.iT("RegisterDialog", "设备信息 未获取到授权，弹出权限说明框");
                    ObbPermissionUtil.showPermissionDes(mContext);
                }
            }
        }

    };

    private void setActivityCallBack() {
        YXSDK.getInstance().setActivityCallback(activityCallback);
    }

    public void startDownLoadObb() {

        LogUtil.iT(TAG, "执行obb下载代码");
        // A new stub replaces any earlier one; onServiceConnected later registers this stub's
        // messenger with the service.
        mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this,
                SampleDownloaderService.class);
        /**
         * 链接到IStub.所以可以接收到Obb本地数据回调。这样做能获取到我们的第一个百分比显示。
         */
        mDownloaderClientStub.connect(mContext);
        try {
            // The notification intent copies the launch intent's action and categories, so tapping
            // the notification reopens this activity class and does not start a different entry
            // point.
            Intent launchIntent = mContext.getIntent();
            Intent intentToLaunchThisActivityFromNotification = new Intent(
                    mContext, mContext.getClass());
            intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentToLaunchThisActivityFromNotification.setAction(launchIntent
                    .getAction());

            if (launchIntent.getCategories() != null) {
                for (String category : launchIntent.getCategories()) {
                    intentToLaunchThisActivityFromNotification
                            .addCategory(category);
                }
            }

            // Build PendingIntent used to open this activity from
            // Notification
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
                    0, intentToLaunchThisActivityFromNotification,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Request to start the download
            int startResult = DownloaderClientMarshaller
                    .startDownloadServiceIfRequired(mContext, pendingIntent,
                            SampleDownloaderService.class);
            Log.i("test", "startResult==" + startResult);
            // When NO_DOWNLOAD_REQUIRED is returned, no UI is shown and the game starts.
            if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                // Any result other than NO_DOWNLOAD_REQUIRED means the service is now downloading,
                // so the dialog is shown and the listener is not called yet.
                initializeDownloadUI();
                return;
            }
            beginGame();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void initDownObb(ObbResultListener obbResultListener, Activity activity) {
        LogUtil.iT(TAG, "执行obb初始化");
        // mContext must be set here before expansionFilesDelivered or any other method that uses
        // the activity.
        this.mContext = activity;
        this.obbResultListener = obbResultListener;
        if (!expansionFilesDelivered()) {
            setActivityCallBack();
            ObbPermissionUtil.initPermission(mContext);
        }else{
            beginGame();
        }
    }


    /**
     * UI
     */
    private void initializeDownloadUI() {
        LogUtil.iT(TAG, "初始化ui");
        SubmitExtraDataUtil.submitOrSaveData(YXEventTool.EventType.TYPE_DOWNLOAD_OBB_START);
        // initView binds the progress bar, percent text and pause button into this object's
        // fields. Service callbacks that arrive before the dialog exists find mPB null and skip
        // the UI update.
        dialog = new ObbDownLoadDialog(mContext) {

            @Override
            protected void initView() {
                mPB = (ProgressBar) contentView.findViewById(UniR
                        .getViewID(mContext,"download_pb"));
                mProgressPercent = (TextView) contentView.findViewById(UniR
                        .getViewID(mContext,"download_progressAsPercentage_tv"));

                mPauseButton = (Button) contentView.findViewById(UniR
                        .getViewID(mContext,"download_pause_btn"));
                mPauseButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Clicks are ignored until onServiceConnected has made a proxy. The button
                        // flips at once, before the service confirms, and later state changes
                        // overwrite it.
                        if (mRemoteService != null) {
                            if (mStatePaused) {
                                mRemoteService.requestContinueDownload();
                            } else {
                                mRemoteService.requestPauseDownload();
                            }
                            setButtonPausedState(!mStatePaused);
                        }
                    }
                });
            }

            @Override
            protected int getLayoutId() {
                return UniR.getLayoutId("dialog_obb_downloader");
            }
        };
        dialog.show();
    }

    @SuppressLint("NewApi")
    private void setButtonPausedState(boolean paused) {
        // The state is recorded even when the button is not built yet, so the next click sends the
        // right request.
        mStatePaused = paused;
        if (null != mPauseButton) {
            String buttonText = mContext.getString(UniR.getStringId(mContext,
                    paused ? "obb_btn_resume_download" : "obb_btn_pause_download"));
            Drawable drawable = mContext.getDrawable(UniR.getDrawableId
                    (paused ? "obb_resume_download" : "obb_pause_download"));
            mPauseButton.setText(buttonText);
            mPauseButton.setBackground(drawable);
        }
    }

    @Override
    public void onServiceConnected(Messenger m) {
        LogUtil.iT(TAG, "onServiceConnected");
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        // Hands the service this client's messenger so that state and progress updates come back
        // through the callbacks below.
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        LogUtil.iT(TAG, "onDownloadStateChanged");
        boolean paused = false;
        boolean indeterminate = false;
        Log.i("test", "newState==" + newState);
        // Each state maps to a paused flag for the button and an indeterminate flag for the bar.
        // The four failure states call exit(). STATE_FAILED_CANCELED and STATE_FAILED leave both
        // flags false.
        switch (newState) {
            case IDownloaderClient.STATE_IDLE:
                // STATE_IDLE means the service is listening, so it's
                // safe to start making remote service calls.
                paused = false;
                indeterminate = true;
                break;
            case IDownloaderClient.STATE_DOWNLOADING:
                paused = false;
                indeterminate = false;
                break;
            case IDownloaderClient.STATE_FETCHING_URL:
                paused = false;
                indeterminate = true;
                break;
            case IDownloaderClient.STATE_CONNECTING:
                paused = false;
                indeterminate = false;
                break;
            case IDownloaderClient.STATE_FAILED_FETCHING_URL:
                paused = false;
                indeterminate = false;
                exit();
                break;
            case IDownloaderClient.STATE_FAILED_UNLICENSED:
                paused = true;
                indeterminate = false;
                exit();
                break;
            case IDownloaderClient.STATE_FAILED_CANCELED:
                exit();
                break;
            case IDownloaderClient.STATE_FAILED:
                exit();
                break;
            case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
            case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
                paused = true;
                indeterminate = false;
                break;

            case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
                paused = true;
                indeterminate = false;
                break;

            case IDownloaderClient.STATE_PAUSED_ROAMING:
            case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
                paused = true;
                indeterminate = false;
                break;
            // On completion the dialog is closed. Then, on the UI thread, the success event is
            // logged, a fresh instance of the activity class is started with NEW_TASK|CLEAR_TASK,
            // and this process is killed. On the next start, initDownObb finds the file and calls
            // the listener.
            case IDownloaderClient.STATE_COMPLETED:
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                LogUtil.iT(TAG, "obb下载完成回调");
                LogUtil.iT(TAG, "!expansionFilesDelivered()=" + expansionFilesDelivered());
                if (!hasCallBack) {
                    hasCallBack = true;
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            YXEventTool.setOlEvent(YXEventTool.EventType.TYPE_DOWNLOAD_OBB_SUC, null, null, null, null);
                            Intent intent = new Intent(mContext, mContext.getClass());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            mContext.startActivity(intent);
                            LogUtil.i(TAG, "重启");
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                }
                // Returning here skips the progress bar update at the end of the method.
                return;

            // Unknown states show a paused button and an indeterminate bar.
            default:
                paused = true;
                indeterminate = true;
        }

        if (null != mPB) {
            mPB.setIndeterminate(indeterminate);
            setButtonPausedState(paused);
        }
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        LogUtil.iT(TAG, "onDownloadProgress");
        if (null != mPB) {
            // Both byte counts are shifted right by 8 (divided by 256) so that sizes above
            // Integer.MAX_VALUE fit in an int while the ratio stays the same. For example,
            // 600,000,000 total becomes a max of 2,343,750. The percentage uses the raw longs:
            // 150,000,000 of 600,000,000 shows "25%".
            mPB.setMax((int) (progress.mOverallTotal >> 8));
            mPB.setProgress((int) (progress.mOverallProgress >> 8));
            mProgressPercent.setText(Long.toString(progress.mOverallProgress
                    * 100 /
                    progress.mOverallTotal) + "%");
        }
    }

    private void exit() {
    }

    private void beginGame() {
        // With no listener set, success passes silently.
        if (obbResultListener != null) {
            LogUtil.iT(TAG, "obb正常，开始游戏");
            obbResultListener.onObbexist();
        }
    }

    /**
     * Checks whether the main expansion file for the current version code
     * exists with the expected size.
     */
    boolean expansionFilesDelivered() {
        // The file name includes the app's version code and marks the file as main, so each new
        // version code looks for its own file.
        int mFileVersion = DeviceUtil.getVersionCode(mContext);
        String fileName = Helpers.getExpansionAPKFileName(mContext, true, mFileVersion);
        if(!Helpers.doesFileExist(mContext, fileName, mFileSize, false)) {
            LogUtil.iT(TAG, "obb 不存在");
            return false;
        }else {
            LogUtil.iT(TAG, "obb 存在");
        }
        return true;

    }

}
