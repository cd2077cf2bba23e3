/*
 * Keeps an Activity in immersive full screen. registUiChangeListen stores the activity's decor
 * view and installs a listener that calls HideShadowNavigation whenever system UI visibility
 * changes, so bars the user brings back are hidden again. HideShadowNavigation does nothing while
 * the static switch mIsOpenUiSet is off or no live decor view is stored. Registering does not
 * apply the flags itself; the first hide needs a direct call.
 */
package com.cf.lib.tool;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

public class CFSystemUIMgr
{
	/**
	 * Global switch checked on every HideShadowNavigation call; setting it to false stops both
	 * direct and listener-driven hiding without removing the listener.
	 */
	public static boolean mIsOpenUiSet = true;
    /**
     * Holds the most recently registered activity's decor view, weakly, so a destroyed activity is
     * not kept. Registering another activity replaces it.
     */
    private WeakReference<View> mDecorView = null;
	
	private CFSystemUIMgr()
	{
		
	}
	
	private static class SingletonHolder
	{
		private static final CFSystemUIMgr INSTANCE = new CFSystemUIMgr();
	}
	
	
	/**单例*/
	public static final CFSystemUIMgr getInstance()
	{
		return SingletonHolder.INSTANCE;
	}
	
	/**隐藏并且透明化虚拟按键*/
	@SuppressWarnings("deprecation")
	public void HideShadowNavigation()
	{
		if(!CFSystemUIMgr.mIsOpenUiSet)
		{
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFSystemUIMgr HideShadowNavigation接口,隐藏并且透明化虚拟按键,isOpenUiSet==false return ");
			
			return;
		}
		
		// The weak reference may have been cleared after the activity went away, so both the field
		// and its referent are checked.
		View tDecorView = null == this.mDecorView ? null : this.mDecorView.get();
		if(null == tDecorView)
		{
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFSystemUIMgr HideShadowNavigation接口,隐藏并且透明化虚拟按键,decorView==null 没有注册 return ");
			
			return;
		}
		
		//沉浸式全屏：隐藏状态栏和虚拟按键
		final int newUiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		
		// The LAYOUT flags let content lay out behind the bars, HIDE_NAVIGATION and FULLSCREEN
		// hide the bars, and IMMERSIVE_STICKY makes a swipe show them only for a short time.
		tDecorView.setSystemUiVisibility(newUiOptions);
	}
	
	public void registUiChangeListen(Activity _activity)
	{
		if(null == _activity)
		{
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFSystemUIMgr registUiChangeListen接口失败，null == _activity return");
			
			return ;
		}
		
		// A later registration replaces this view, but an earlier activity's listener stays on its
		// own decor view and still calls HideShadowNavigation, which then acts on the newest view.
		this.mDecorView = new WeakReference<View>(_activity.getWindow().getDecorView());
		
		_activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
		{  
			@Override  
            public void onSystemUiVisibilityChange(int visibility)
            {  
                HideShadowNavigation();
            }  
	    });
	}
}
