/*
 * Shows a full-screen splash image with no title bar, then starts a fixed game Activity that it
 * loads by class name. When no "ck_splash" drawable exists, no content view is set and the next
 * Activity is posted at once; otherwise it is posted after two seconds. The back key does nothing
 * while the splash is shown.
 */
package com.zaltedor.opensdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class SplashActivity extends Activity {

	private String activityName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		appendAnimation();
	}

	/**
	 * Runs on the main looper through the Handler created in appendAnimation.
	 */
	Runnable runnable=new Runnable() {
		@Override
		public void run() {
			startNextActivity();
		}
	};


	@Override
	protected void onResume() {
		super.onResume();
		
	}

	private void appendAnimation() {
		ImageView image = new ImageView(this);
		Handler handler = new Handler(getMainLooper());
		// getIdentifier returns 0 when the app has no drawable with that name, and that 0 decides
		// both whether an image is shown and the delay.
		int idSplash = this.getResources().getIdentifier("ck_splash", "drawable", getPackageName());
		setContentView(image, idSplash);
		activityName = "com.quarotix.activity.MainActivity";//这个MainActivity是游戏的入口
		// No image means no delay; with an image, the game starts 2000 ms later.
		if(idSplash==0){
			handler.post(runnable);
		}else{
			handler.postDelayed(runnable, 2 * 1000);
		}
	}

	private void setContentView(ImageView image, int idSplash) {
		if (idSplash != 0) {
			Drawable d = getResources().getDrawable(idSplash);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageDrawable(d);
			setContentView(image);
		}
	}

	/**
	 * finish() runs only after startActivity returns, so if the class cannot be loaded the
	 * exception is printed and the splash stays open.
	 */
	private void startNextActivity() {
		Class<?> clazz;
		try {
			clazz = Class.forName(activityName);
			Intent intent = new Intent(SplashActivity.this, clazz);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void onBackPressed() {
		// 闪屏期间屏蔽返回键
	}
}
