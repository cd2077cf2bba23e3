package com.zaltedor.opensdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltedor.opensdk.adapter.YXShareAdapter;
import com.zaltedor.opensdk.bean.ShareParams;
import com.zaltedor.opensdk.database.YXEventTool;
import com.zaltedor.opensdk.interfaces.IShare;
import com.zaltedor.opensdk.plugin.YXShare;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.UniR;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;

import java.util.HashMap;

public class ShareAllSDK extends YXShareAdapter  implements View.OnClickListener{
	
	protected static final String TAG = ShareAllSDK.class.getSimpleName();
	/**
	 * Static, so each new instance overwrites it; the static getSharePlugin and every later share
	 * use the Activity passed most recently.
	 */
	private static Activity mContext ;
	/**
	 * Cache of loaded plugins keyed by share type, shared across instances; only non-null plugins
	 * are stored, so a failed load is retried on the next share.
	 */
	private static HashMap<String, IShare> shareMap = new HashMap<String, IShare>();
	private PopupWindow popupWindow;
	private static YXShare.ShareCallback mShareCallback;
	private static ShareParams shareParams;
	
	/**
	 * Null while the popup is open and nothing has been picked; onClick sets it before dismissing,
	 * and the dismiss listener reads it to tell a pick from a cancel.
	 */
	String sharePlatform = null;

	public ShareAllSDK(Activity context) {
		mContext = context;
		LogUtil.iT(TAG, "ShareAllSDK init");
	}
	
	/**
	 * 分享总入口
	 */
	@Override
	public void share(ShareParams params, YXShare.ShareCallback shareCallback) {
		// Stored statically before routing because sharePlatform, shareLine and cached plugins
		// read these fields rather than the arguments.
		mShareCallback = shareCallback;
		shareParams=params;
		LogUtil.iT(TAG, "share called  ImgLocalFullPath= "+shareParams.getImgLocalFullPath()+"  imageByte="+shareParams.getImageByte());
		// A null share type means the caller did not pick a platform, so the user chooses from the
		// popup; any non-null value goes straight to sharePlatform.
		if(params.getShareType()==null){
			showPopupWindow();
		}else{
			sharePlatform(params.getShareType());
		}
	}
	
	private void sharePlatform(String shareType){
		LogUtil.iT(TAG, "share called  shareType = "+shareType);
		// LINE never uses a plugin or the cache; it is shared directly by intent.
		if("TYPE_LINE".equals(shareType)){
			shareLine(mContext, shareParams.getImgLocalFullPath());
			return;
		}
		// The plugin reports the result itself (FBSDKShare calls onShareSuccess or onShareFail), so
		// nothing is reported here; an unknown type ends in onShareFail below.
		if(shareMap.get(shareType)!=null){
			
			shareMap.get(shareType).share(shareParams,mShareCallback);
		}else{
			IShare sharePlugin = null;
			// Only "SHARE_FB" maps to a plugin class; any other type shows an error toast and
			// leaves sharePlugin null.
			switch (shareType) {
			case "SHARE_FB": 
				sharePlugin = getSharePlugin("com.zaltedor.opensdk.FBSDKShare");
				break;
			default:
				toast("cksdk_share_type_err");
			}
			if(sharePlugin!=null){
				shareMap.put(shareType, sharePlugin);
				sharePlugin.share(shareParams, mShareCallback);
			}else{
				LogUtil.iT(TAG, "sharePlugin 对象为空");
				YXShare.getInstance().onShareFail();
			}
		}
	}
	private static IShare getSharePlugin(String className){
		// The plugin is created reflectively from its class name with the current Activity; if the
		// result is null, sharePlatform reports onShareFail.
		return (IShare)PluginFactory.getInstance().loadObject(className, mContext);
	}
	
	private void toast(final String stringId){
		// Posted to the main thread so the toast can be called from any thread; stringId is a
		// resource name that UniR turns into an id.
		YXSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(YXSDK.getInstance().getContext(), YXSDK.getInstance().getContext().getResources().getString(UniR.getStringId(stringId)), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	/*
	 * 弹框方式分享
	 */
	private void showPopupWindow() {
		boolean fbInstall = checkApkExist(mContext,"com.facebook.katana");
		boolean lineInstall = checkApkExist(mContext,"jp.naver.line.android");
		// With neither app installed, the popup is skipped entirely and the failure is reported at
		// once.
		if(!fbInstall && !lineInstall){
			toast("cksdk_share_no_install");
			YXShare.getInstance().onShareFail();
			return;
		}
		
		// Cleared so a pick from an earlier popup cannot stop this popup's cancel from being
		// reported.
		sharePlatform = null;
		
		View contentView = LayoutInflater.from(mContext).inflate(UniR.getLayoutId("share_activity"), null);

		ImageView iv_share_fb = (ImageView) contentView.findViewById(UniR.getViewID("iv_share_fb"));
		ImageView iv_share_line = (ImageView) contentView.findViewById(UniR.getViewID("iv_share_line"));
		View share_view_blank_content = contentView.findViewById(UniR.getViewID("share_view_blank_content"));
		TextView tv_share_cancel = (TextView) contentView.findViewById(UniR.getViewID("tv_share_cancel"));

		LinearLayout ll_share_fb = (LinearLayout) contentView.findViewById(UniR.getViewID("ll_share_fb"));
		LinearLayout ll_share_line = (LinearLayout) contentView.findViewById(UniR.getViewID("ll_share_line"));
		// Only rows for installed apps stay visible, so a shown button always targets an installed
		// package.
		if(!fbInstall){
			ll_share_fb.setVisibility(View.GONE);
		}
		if(!lineInstall){
			ll_share_line.setVisibility(View.GONE);
		}
		
		// Both platform icons, the blank area and the cancel text share this one listener; onClick
		// tells them apart by view id.
		iv_share_fb.setOnClickListener(this);
		iv_share_line.setOnClickListener(this);
		share_view_blank_content.setOnClickListener(this);
		tv_share_cancel.setOnClickListener(this);

		// Sized to fill the screen and made focusable, so the popup covers the whole Activity
		// window.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true); 
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Reached for every dismissal, including the one onClick triggers; only a null
				// sharePlatform is treated as a cancel and logged as one.
				if(sharePlatform==null){
					LogUtil.iT(TAG, "onDismiss ");
					SubmitExtraDataUtil.submitOrSaveData(YXEventTool.EventType.TYPE_CANCEL_SHARE_DIALGO);
					YXShare.getInstance().onShareFail();
				}
			}
		});
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setAnimationStyle(UniR.getStyleId("share_popwindow_anim_style")); // 设置动画
		popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.START, 0, 0);


		SubmitExtraDataUtil.submitOrSaveData(YXEventTool.EventType.TYPE_OPENG_SHARE_DIALGO);
	}
	
	
	@Override
	public void onClick(View v) {
		// Only the two platform icons set sharePlatform; the blank area and cancel leave it null,
		// so the dismiss below is counted as a cancel.
		int id = v.getId();//弹窗按钮点击响应处理
			if (id == UniR.getViewID("iv_share_fb")) {
				sharePlatform = "SHARE_FB";
				SubmitExtraDataUtil.submitOrSaveData(YXEventTool.EventType.TYPE_SHARE_FB);
			} else if (id == UniR.getViewID("iv_share_line")){
				sharePlatform = "TYPE_LINE";
				SubmitExtraDataUtil.submitOrSaveData(YXEventTool.EventType.TYPE_SHARE_LINE);
			}
		// The dismiss runs before the share starts, and because sharePlatform is already set, the
		// dismiss listener does not report a failure for a real pick.
		if(popupWindow != null)
			popupWindow.dismiss();
		if(sharePlatform!=null){
			sharePlatform(sharePlatform);
		}
	}
	
	private void shareLine(Activity act, String filePath) {

		boolean permission = false;
		// Checks whether the LINE app's package holds the storage write permission; if not, the
		// user is told and a failure is reported.
		if (act.getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "jp.naver.line.android") == PackageManager.PERMISSION_GRANTED) {
			permission = true;
		}
		if(!permission){
			toast("cksdk_line_noe_storage_permission");
			YXShare.getInstance().onShareFail();
			return;
		}
		YXShare.getInstance().onShareSuccess();
		LogUtil.iT(TAG, "shareLine");
		Uri uri = Uri.parse("line://msg/image" + filePath);
		act.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
	
	private boolean checkApkExist(Context context, String packageName) {
		// An empty or null name counts as not installed; a NameNotFoundException from the package
		// manager also ends in false.
		if (TextUtils.isEmpty(packageName))
			return false;
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}
}
