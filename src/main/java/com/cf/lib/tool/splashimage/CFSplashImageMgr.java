package com.cf.lib.tool.splashimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.cf.lib.tool.ChenFengSDKLibLogMgr;

import java.io.ByteArrayOutputStream;

/**
 * Singleton that launches CFSplashImageActivity from the caller's activity, on its UI thread.
 */
public class CFSplashImageMgr
{// singleton
	private static class SingletonHolder
	{
		private static final CFSplashImageMgr INSTANCE = new CFSplashImageMgr();
	}
	private CFSplashImageMgr(){}
	/** PNG bytes of the last bitmap to show, read by CFSplashImageActivity; too big for an intent. */
	byte[] mBitmap = null;
	public final static CFSplashImageMgr getInstance() {
        return SingletonHolder.INSTANCE;
    }
	
	/**
	 * Shows the bundled splash image; a null activity is logged and ignored.
	 */
	public void splashImage(final Activity _activity)
	{
		if(null == _activity)
		{
			ChenFengSDKLibLogMgr.getInstance().logError("调用显示启动图片报错，activity == null");
			return;
		}
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("_isbitmap", false);
				intent.setClass(_activity, CFSplashImageActivity.class);
				_activity.startActivity(intent);
			}
		});
		
	}
	
	/**
	 * Shows the given bitmap, handed to the activity as PNG bytes kept in mBitmap.
	 */
	public void splashImage(final Activity _activity,final Bitmap _bitmap)
	{
		if(null == _activity)
		{
			ChenFengSDKLibLogMgr.getInstance().logError("调用显示启动图片报错，activity == null");
			return;
		}
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				ByteArrayOutputStream _bitCompress = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 has no effect; the encoded image stays in
				// this process, as an intent holds no more than the binder's 1 MB.
				_bitmap.compress(Bitmap.CompressFormat.PNG, 100, _bitCompress);
				mBitmap = _bitCompress.toByteArray();
				intent.putExtra("_isbitmap", true);
				intent.setClass(_activity, CFSplashImageActivity.class);
				_activity.startActivity(intent);
			}
		});
	
	}
}
