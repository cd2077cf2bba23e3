/*
 * Shows a full-screen splash image with no title bar, then closes itself after a fixed delay. If
 * the launching intent sets the "_isbitmap" extra and CFSplashImageMgr holds PNG bytes in mBitmap
 * that decode, that image is shown; otherwise the bundled cf_splash_image drawable is used. A
 * Handler posts finish() 1500 ms after onCreate, and the back key is consumed until then.
 */
package com.cf.lib.tool.splashimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.cf.sdklib.R;

public class CFSplashImageActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme and window features must be set before setContentView, so all sit ahead of
        // it.
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cf_activity_splash);
        
        ImageView imageView = (ImageView)this.findViewById(R.id.imageview);
        Intent intent = this.getIntent();
        Bitmap bitmap = null;
        if(null != intent)
        {
        	Boolean _isbitmap = intent.getBooleanExtra("_isbitmap", false);
        	byte[] _bitmap = CFSplashImageMgr.getInstance().mBitmap;
        	if( (null != _bitmap) && (_bitmap.length >0) )
        	{
        		// decodeByteArray returns null for bytes it cannot decode, which falls through to
        		// the default drawable below.
        		bitmap = BitmapFactory.decodeByteArray(_bitmap,0,_bitmap.length);
        	}
        	
        	if( (_isbitmap) && (null != bitmap) )
        	{
        		imageView.setImageBitmap(bitmap);
        	}
        	else
        	{
        		imageView.setImageResource(R.drawable.cf_splash_image);
        	}
        }
        else
        {
        	imageView.setImageResource(R.drawable.cf_splash_image);
        }
        mHandler = new Handler();
        // The delay is SPLASH_DISPLAY_LENGHT, so the splash stays up for 1500 ms after onCreate.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
            	CFSplashImageActivity.this.finish();
            }
        }, SPLASH_DISPLAY_LENGHT);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // the back key is swallowed while the splash is shown
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
            // Returning true marks the event as handled, so the default back action of finishing
            // the activity does not happen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private final int SPLASH_DISPLAY_LENGHT = 1500;
    private Handler  mHandler;
}
