/*
 * Runs one APK download-and-install flow on FileDownloader through a single shared instance.
 * startDownLoad records the activity and URL, initialises the downloader and registers the status
 * listeners when needed, shows a progress dialog, and then starts or defers the download based on
 * the current network type. Mobile data first goes through NetChangeDialog. The status callbacks
 * update the dialog and register a connectivity receiver once a file is prepared. On completion
 * they check the file length, unregister everything and hand the file to InstallUtils. mContext,
 * mUrl, isDownLoading, mobileDataAccepted and isFromPause are shared by these paths, so a
 * startDownLoad overload must set mContext before any callback or receiver uses it.
 */
package com.yx.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;
import com.yx.sdk.listener.OnDeleteDownloadFileListener;
import com.yx.sdk.listener.OnDetectBigUrlFileListener;
import com.yx.sdk.listener.OnDownloadFileChangeListener;
import com.yx.sdk.listener.OnFileDownloadStatusListener;
import com.yx.sdk.listener.simple.OnSimpleFileDownloadStatusListener;
import com.yx.sdk.util.InstallUtils;
import com.yx.sdk.util.NetworkUtil;
import com.yx.sdk.util.UniR;
import com.yx.sdk.widget.DownLoadDialog;

import java.io.File;
import java.text.NumberFormat;

/**
 * All state lives in the one object returned by getInstance, so every call shares one URL, one
 * dialog and one receiver; each startDownLoad overwrites mUrl.
 */
public class DownLoadManager {

    private static DownLoadManager instance;
    /**
     * Reacts to three actions, but only CONNECTIVITY_ACTION changes behaviour; the two Wi-Fi
     * actions are only logged.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // Falls back to 0 when the broadcast carries no state extra.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                Log.e("test", "wifiState:" + wifiState);
            }

            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    boolean isConnected = info.getState() == NetworkInfo.State.CONNECTED;
                    Log.e("test", "isConnected:" + isConnected);
                }
            }

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    // Needs both CONNECTED and available; any other state goes to the branch
                    // below, which only logs, so nothing is paused from here when a connection
                    // drops.
                    if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            Log.i("test", "wifi连接上");
                            // isDownLoading is true only between a downloading tick and the next
                            // completion, failure or pause, so an active task is not started a
                            // second time.
                            if (!isDownLoading) {
                                FileDownloader.start(mUrl);
                            }
                        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            Log.i("test", "移动网络连接上");
                            // Set only by the "NO" button in NetChangeDialog and never cleared, so
                            // after one acceptance later switches to mobile start without asking.
                            if (mobileDataAccepted) {
                                FileDownloader.start(mUrl);
                            } else {
                                // While mobile data is not accepted, each mobile-connect broadcast
                                // pauses all tasks and builds a new confirmation dialog.
                                NetChangeDialog();
                            }
                        }
                    } else {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            Log.i("test", "wifi断开");
                        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            Log.i("test", "移动网络断开");
                        }
                    }
                }
            }
        }
    }

    private DownLoadManager() {

    }

    /**
     * Activity used for dialogs, the receiver, the package name and finish(); set by either
     * startDownLoad overload.
     */
    private Activity mContext;
    boolean mobileDataAccepted =false;

    public static DownLoadManager getInstance() {
        if (instance == null) {
            instance = new DownLoadManager();
        }
        return instance;
    }

    /**
     * Same as init(activity, true), so the progress dialog is enabled.
     */
    public void init(Activity mActivity) {
        init(mActivity, true);
    }

    private NetworkConnectChangedReceiver receiver;


    /**
     * isShowDialog is rewritten on every init. startDownLoad(activity, url) calls init(activity)
     * only when the downloader is uninitialised, so a prior init(activity, false) keeps the dialog
     * off, while relying on startDownLoad turns it on.
     */
    public void init(Activity mActivity, boolean showDialog) {
        isShowDialog = showDialog;
        FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(mActivity);
        builder.configDownloadTaskSize(3);//最大同时下载数
        builder.configRetryDownloadTimes(5);//配置断开重试次数
        builder.configDebugMode(true);//bug调试
        builder.configConnectTimeout(25000); // 25s//连接超时时间

        // Must run before registerListener and any start call; startDownLoad and
        // unRegisterListener both test FileDownloader.isInit to decide what to do.
        FileDownloader.init(builder.build());
    }

    /**
     * unRegisterListener removes these same field instances, so the fields must keep their
     * identity for unregistering to match.
     */
    public void registerListener() {
        FileDownloader.registerDownloadStatusListener(mOnFileDownloadStatusListener);
        FileDownloader.registerDownloadFileChangeListener(mOnDownloadFileChangeListener);
    }

    /**
     * Probes the URL first. A new file is created and started under the given directory and name,
     * a URL the downloader already knows is simply started, and a failed probe is dropped. The
     * manager's dialog and mUrl are untouched.
     */
    public static void detect(String fileUrl, final String saveFileDir, final String saveFileName) {
        FileDownloader.detect(fileUrl, new OnDetectBigUrlFileListener() {
            @Override
            public void onDetectNewDownloadFile(String downloadUrl, String fileName, String saveDir, long fileSize) {
                FileDownloader.createAndStart(downloadUrl, saveFileDir, saveFileName);
            }

            @Override
            public void onDetectUrlFileExist(String downloadUrl) {
                FileDownloader.start(downloadUrl);
            }

            @Override
            public void onDetectUrlFileFailed(String downloadUrl, DetectBigUrlFileFailReason failReason) {
            }
        });
    }

    /**
     * Builds the dialog once, resolving its style and title string by name through UniR, and
     * blocks outside-touch and back-key dismissal while downloading.
     */
    private void showDialog() {
        Log.i("test","showDilalog");
        this.alertDialog = new DownLoadDialog(this.mContext, UniR.getStyleId(mContext, "MyDialog"));
        this.alertDialog.setCanceledOnTouchOutside(false);
        this.alertDialog.setTitle(mContext.getResources().getString(UniR.getStringId(mContext, "app_name")));
        this.alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key; only exitGame later swaps this listener
                // for one that exits.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        this.alertDialog.show();
    }

    /**
     * The stored receiver doubles as a flag: callers test it for null to avoid registering twice,
     * and unRegisterListener clears it.
     */
    private void registerReceive() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);//wifi打开与否
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);//网络状态变化
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//网络状态变化
        receiver = new NetworkConnectChangedReceiver();
        mContext.registerReceiver(receiver, filter);
    }

    private DownLoadDialog alertDialog;
    private String mUrl;
    private boolean isShowDialog;
    public void startDownLoad(Activity mActivity,String url) {
        mContext = mActivity;
        mUrl = url;
        Log.i("test", "下载连接:" + url);
        // When the downloader is already initialised, neither init nor registerListener runs again
        // here.
        final boolean init = FileDownloader.isInit();

        if (!init) {
            Log.i("test", "初始化下载，注册监听init:" + init);
            init(mActivity);
            registerListener();
        }
        // The dialog is created on the first call and only re-shown afterwards, keeping its
        // progress and text.
        if (isShowDialog) {
            if (alertDialog == null) {
                showDialog();
            } else {
                alertDialog.show();


            }
        }
        // Labels must match NetworkUtil's strings exactly; any other value matches no case, and
        // nothing is started.
        switch (NetworkUtil.getNetworkState(this.mContext)) {
            case "2G":
            case "3G":
            case "4G":
            // All four mobile labels share one rule: start only if mobile data was accepted,
            // otherwise pause and ask.
            case "Mobie":
                if (mobileDataAccepted) {
                    FileDownloader.start(mUrl);
                } else {
                    NetChangeDialog();
                }
                break;
            // No start here. The receiver is registered so a later CONNECTIVITY_ACTION starts the
            // download on Wi-Fi or asks on mobile.
            case "No_Network":
                if (alertDialog != null) {
                    alertDialog.setText("请检查网络");
                }
                if (null == receiver) {
                    registerReceive();
                }
                break;
            // Wi-Fi starts at once without looking at mobileDataAccepted.
            case "WIFI":
                FileDownloader.start(mUrl);
                break;
        }
        // Reports event 10 on every call, whichever branch ran, including the no-network one.
        SubmitExtraDataUtil.submitOrSaveData(10);
    }

    /**
     * Overload without an activity. It skips the network-type switch and never creates the dialog,
     * only re-showing one built earlier.
     */
    public void startDownLoad(String url) {
        mUrl = url;
        Log.i("test", "下载连接:" + url);
        final boolean init = FileDownloader.isInit();
        if (!init) {
            // mContext is set only by the overload with an activity, which also initialises the
            // downloader: the SDK's activity hosts the download here.
            mContext = YXSDK.getInstance().getContext();
            // init(Activity) also sets isShowDialog to true, but no dialog is built on this path,
            // so the null checks in the callbacks skip progress display.
            init(mContext);
            registerListener();
            FileDownloader.start(mUrl);
        } else {
            FileDownloader.start(mUrl);
            if (isShowDialog) {
                if (alertDialog != null) {
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Drives the dialog and the flow flags from the downloader's status events. It is registered
     * by registerListener and removed once a verified download completes.
     */
    OnSimpleFileDownloadStatusListener mOnFileDownloadStatusListener = new OnSimpleFileDownloadStatusListener() {
        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            Log.i("test", "下载完成");
            isDownLoading = false;
            String filePath = downloadFileInfo.getFilePath();
            // Authority handed to InstallUtils, built from the host package name; for package
            // com.example.game it is com.example.game.fileProvider.
            String authorities = mContext.getPackageName() + ".fileProvider";

            Log.i("test", "filePath:" + filePath);
            Log.i("test", "authorities:" + authorities);
            long downLoadSizeLong = downloadFileInfo.getDownloadedSizeLong();
            long fileSizeLong = downloadFileInfo.getFileSizeLong();

            Log.i("test", "downLoadSizeLong:" + downLoadSizeLong);
            Log.i("test", "fileSizeLong:" + fileSizeLong);

            // Compares the on-disk length with the reported total size. For a 10,485,760-byte file
            // with 10,000,000 bytes on disk, it calls reStart(mUrl) and returns before
            // unregistering, so later callbacks still arrive.
            File file = new File(downloadFileInfo.getFilePath());
            long length = file.length();
            Log.i("test", "length:" + length);
            if (length != fileSizeLong) {
                Log.i("test", "下载的文件没有全部下载完成,重新下载");
                FileDownloader.reStart(mUrl);
                return;
            }
            Log.i("test", "下载完成，取消注册监听");

            // Removes the listeners, pauses all tasks and drops the receiver, so no further status
            // callbacks reach this object until registerListener runs again.
            unRegisterListener();

            // Reports event 12 only after the length check passes; 18 and 16 below mark the
            // install outcome.
            SubmitExtraDataUtil.submitOrSaveData(12);
            InstallUtils.changeApkFileMode(file);
            InstallUtils.installAPK(mContext, filePath, authorities, new InstallUtils.InstallCallBack() {
                @Override
                public void onFail(Exception e) {
                    Log.i("test", "安装失败：" + e.getMessage());
                    SubmitExtraDataUtil.submitOrSaveData(18);

                    // Without the dialog an install failure is only logged and reported.
                    if (isShowDialog) {
                        if (alertDialog != null) {
                            alertDialog.setText("请到YXSDK目录下，找到游戏包安装");
                        }
                    }

                }

                @Override
                public void onSuccess() {
                    Log.i("test", "正在安装");
                    SubmitExtraDataUtil.submitOrSaveData(16);
                    if (isShowDialog) {
                        if (alertDialog != null) {
                            // Swaps in the exit handler before showing the restart message, so
                            // pressing back now ends the process.
                            exitGame();
                            alertDialog.setText("请重启游戏，进行安装");
                        }
                    }
                }
            });
        }

        // Makes the dialog cancelable and replaces the back-swallowing key listener. Back then
        // releases the SDK, finishes mContext and calls System.exit(0). Callers check alertDialog
        // for null first.
        private void exitGame() {
            alertDialog.setCancelable(true);

            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean flag = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        YXSDK.getInstance().release();
                        mContext.finish();
                        System.exit(0);
                        flag = true;
                    }
                    return flag;
                }
            });
        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
            isDownLoading = true;
            Log.i("test", "正在下载");
            Log.i("test", "downloadSpeed:" + downloadSpeed);
            Log.i("test", "remainingTime:" + remainingTime);
            long sizeLong = downloadFileInfo.getDownloadedSizeLong();
            long fileSizeLong = downloadFileInfo.getFileSizeLong();
            // Percent formatting with two fraction digits: 5,242,880 of 20,971,520 bytes gives
            // 0.25, shown as 25.00% in the locale's format.
            NumberFormat nf = NumberFormat.getPercentInstance();
            nf.setMinimumFractionDigits(2);

            // The float cast comes before the division, so the long operands are not divided as
            // integers, which would give 0 until the download finished.
            float result = (float) sizeLong / fileSizeLong;

            Log.i("test", "sizeLong:" + sizeLong);
            Log.i("test", "fileSize:" + fileSizeLong);

            if (isShowDialog) {
                if (alertDialog != null) {

                    Log.i("test", "已经下载showing:" + alertDialog.isShowing());
                    // Progress is in bytes, matching the byte maximum set in the prepared
                    // callback, so the bar is full when sizeLong reaches fileSizeLong.
                    alertDialog.setProgress((int) sizeLong);
                    Log.i("test", "已经下载:" + nf.format(result));
                    alertDialog.setText("下载中... " + nf.format(result));
                }
            }
        }

        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {
            Log.i("test", "下载失败");
            isDownLoading = false;
            String failType = failReason.getType();
            String failMsg = failReason.getMessage();
            String failUrl = failReason.getUrl();
            SubmitExtraDataUtil.submitOrSaveData(14);
            // Picks a message by failure type and appends the type string, except for timeouts.
            String textStr = "";
            if (FileDownloadStatusFailReason.TYPE_URL_ILLEGAL.equals(failType)) {
                textStr = "下载链接错误:" + failType;
                Log.i("test", "url错误");
            } else if (FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL.equals(failType)) {
                textStr = "存储空间不足:" + failType;
                Log.i("test", "本地存储空间不足");
            } else if (FileDownloadStatusFailReason.TYPE_NETWORK_DENIED.equals(failType)) {
                textStr = "请检查网络，重启下载：" + failType;
                Log.i("test", "无法访问网络");
            } else if (FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT.equals(failType)) {
                textStr = "连接超时";
                Log.i("test", "连接超时：" + failType);
            } else if (FileDownloadStatusFailReason.TYPE_HTTP_FILE_NOT_EXIST.equals(failType)) {
                textStr = "TYPE_HTTP_FILE_NOT_EXIST：" + failType;
                Log.i("test", "TYPE_HTTP_FILE_NOT_EXIST");
            } else {
                textStr = "下载失败，请关闭游戏后再次下载：" + failType;
                Log.i("test", "更多错误");
            }

            Throwable failCause = failReason.getCause();
            // The first stack frame of failReason is read for logging only.
            int lineNumber = failReason.getStackTrace()[0].getLineNumber();
            String method = failReason.getStackTrace()[0].getMethodName();
            String className = failReason.getStackTrace()[0].getClassName();
            String failReasonName = failReason.getClass().getName();


            Log.i("test", "failMsg:" + failMsg);
            Log.i("test", "failType:" + failType);
            Log.i("test", "failUrl:" + failUrl);
            Log.i("test", "failCause:" + failCause);

            Log.i("test", "lineNumber:" + lineNumber);
            Log.i("test", "method:" + method);
            Log.i("test", "className:" + className);
            Log.i("test", "failReasonName:" + failReasonName);

            // Dialog mode writes the message into the dialog; otherwise a short Toast on mContext
            // shows it.
            if (isShowDialog) {
                if (alertDialog != null) {

                    alertDialog.setText(textStr);
                }
            } else {
                Toast.makeText(mContext, textStr, Toast.LENGTH_SHORT).show();
            }


        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
            Log.i("test", "下载已被暂停");
            isDownLoading = false;
            if (isShowDialog) {
                if (alertDialog != null) {
                    // isFromPause is set only by NetChangeDialog. Any other pause, such as
                    // PauseDownLoad, shows the termination text and arms the exit-on-back handler.
                    if (isFromPause) {
                        // Reset so the next pause counts as terminal unless NetChangeDialog sets
                        // the flag again.
                        isFromPause = false;
                        alertDialog.setText("暂停下载");
                    } else {
                        alertDialog.setText("下载终止，请重启游戏");
                        exitGame();
                    }
                }
            }
        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
            Log.i("test", "已准备好");
            long fileSizeLong = downloadFileInfo.getFileSizeLong();
            Log.i("test", "fileSizeLong:" + fileSizeLong);
            if (isShowDialog) {
                // isDownLoading is cleared here only in dialog mode.
                isDownLoading = false;
                if (alertDialog != null) {
                    alertDialog.setMax((int) fileSizeLong);
                }
            }
            // Registering once a file is prepared watches network changes for the rest of the
            // download; the null check stops a second registration.
            if (null == receiver) {
                Log.i("test", "注册网络切换的广播");
                registerReceive();
            }
        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
            Log.i("test", "准备中");
        }

        @Override
        public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {
            Log.i("test", "正在重试下载");
        }

        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
            Log.i("test", "等待下载");
        }
    };
    /**
     * Every callback is empty, so registering it changes no state here.
     */
    OnDownloadFileChangeListener mOnDownloadFileChangeListener = new OnDownloadFileChangeListener() {
        @Override
        public void onDownloadFileCreated(DownloadFileInfo downloadFileInfo) {
        }

        @Override
        public void onDownloadFileUpdated(DownloadFileInfo downloadFileInfo, Type type) {
        }


        @Override
        public void onDownloadFileDeleted(DownloadFileInfo downloadFileInfo) {
        }
    };

    protected boolean isDownLoading;
    /**
     * Tells a deliberate pause from NetChangeDialog apart from any other pause in the paused
     * callback.
     */
    private boolean isFromPause = false;

    public void unRegisterListener() {
        // Returns at once if the downloader was never initialised.
        if (!FileDownloader.isInit()) return;
        // Pauses all tasks first, then removes both listeners, so no callback for that pause
        // reaches this object once they are gone.
        FileDownloader.pauseAll();
        FileDownloader.unregisterDownloadStatusListener(mOnFileDownloadStatusListener);
        FileDownloader.unregisterDownloadFileChangeListener(mOnDownloadFileChangeListener);
        if (null != receiver) {
            mContext.unregisterReceiver(receiver);
            // Nulled so registerReceive can run again on a later download.
            receiver=null;
        }
    }

    public void delete(String url) {
        Log.i("test", "删除文件：" + url);
        // 是否删除已经下载的文件，true表示删除以下载的文件
        FileDownloader.delete(url, true, new OnDeleteDownloadFileListener() {
            @Override
            public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileInfo) {
                Log.i("test", "删除文件准备中：");

            }

            @Override
            public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfo) {
                Log.i("test", "删除文件成功：");
            }

            @Override
            public void onDeleteDownloadFileFailed(final DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason) {
                Log.i("test", "删除文件失败：");
            }
        });

    }

    /**
     * Sets isFromPause before pauseAll so the paused callback shows the pause text instead of
     * arming exit. The message asks whether to close: "Yes" unregisters, releases the SDK and
     * exits the process, while "NO" accepts mobile data for good and restarts mUrl.
     */
    private void NetChangeDialog() {
        isFromPause = true;
        FileDownloader.pauseAll();
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setMessage("close？").setNegativeButton(
                "Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unRegisterListener();
                        YXSDK.getInstance().release();
                        mContext.finish();
                        System.exit(0);
                    }
                }).setPositiveButton("NO", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                isFromPause = false;
                mobileDataAccepted = true;
                FileDownloader.start(mUrl);
            }

        }).create();


        // Outside touches and the back key are both ignored, so only one of the two buttons closes
        // it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * No isFromPause is set here, so the resulting paused callback treats it as a termination.
     */
    public void PauseDownLoad(String url) {
        FileDownloader.pause(url);
    }

}
