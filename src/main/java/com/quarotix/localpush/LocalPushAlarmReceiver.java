/*
 * Shows a notification when a local-push alarm broadcast arrives and re-arms daily pushes.
 * onReceive reads the ID, title, content and repeat flag that CFLocalPushMgr.setPushMsg put into
 * the intent and passes them to pushLocalNotification, which builds and posts the notification on
 * a new thread. For a repeating push on API 19+ it then calls setPushMsg again with the stored
 * time of day. Tapping the notification opens MainActivity.
 */
package com.quarotix.localpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.quarotix.activity.MainActivity;

//
// 本地推送闹钟接收者
//
public class LocalPushAlarmReceiver extends BroadcastReceiver {

	private final String ActionName = "LOCAL_PUSH";

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing ID gives 0. The ID is both the notification id and the PendingIntent request
		// code, so two pushes with the same ID replace each other.
		int pushId = intent.getIntExtra("ID", 0);
		String title = intent.getStringExtra("Title");
		String content = intent.getStringExtra("Content");

		boolean isRepeat = intent.getBooleanExtra("isRepeat", false);

		//推送消息
		pushLocalNotification(context, pushId, title, content, isRepeat);

		// An exact alarm fires once (API 19+): a daily push is set again for the same time tomorrow.
		if (isRepeat && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The alarm fires after its set time, so getTriggerTime sees today's moment as past
			// and adds a day. For example, a 20:00:00 push delivered at 20:00:00.050 is set for
			// 20:00:00 tomorrow. Missing time extras default to 0, which is midnight.
			CFLocalPushMgr.getInstance().setPushMsg(context, pushId, title, content, intent.getIntExtra("Hour", 0),
					intent.getIntExtra("Minute", 0), intent.getIntExtra("Second", 0), true, true);
		}
	}

	/**
	 * 推送消息
	 * @param _pushId 推送消息ID “pushID”
	 * @param _title 消息标题 “Title”
	 * @param _content 消息内容 “Content”
	 */
	public void pushLocalNotification(final Context context, final int _pushId, final String _title, final String _content, final boolean isRepeat) {
		// onReceive returns before the notification is built, because this work runs on its own
		// thread.
		new Thread() {
			@Override
			public void run() {
				// Icons are looked up by name in the app's package at run time, and getIdentifier
				// returns 0 when no such drawable exists.
				int nIconRes = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName ());
				int nSmallIconRes = context.getResources().getIdentifier("app_smallicon", "drawable", context.getPackageName());

				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources (), nIconRes);
				long when = System.currentTimeMillis ();

				// If MainActivity is already running in the task, activities above it are closed
				// and it gets the intent through onNewIntent, instead of a second copy starting.
				Intent intentFlag = new Intent(context, MainActivity.class);
				intentFlag.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				// With FLAG_UPDATE_CURRENT, a PendingIntent that already has this request code
				// keeps its identity but gets this intent's extras.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, _pushId, intentFlag, PendingIntent.FLAG_UPDATE_CURRENT);

				NotificationManager notificationManager = (NotificationManager) context.getSystemService (context.NOTIFICATION_SERVICE);

				//	8.0新支持
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		        	// From API 26 every notification needs a channel. Creating a channel whose id
		        	// already exists does not change its importance, so the first settings stay.
		        	String CHANNEL_ID = "88668866";
		        	NotificationChannel notificationchannel = new NotificationChannel(CHANNEL_ID, ".", NotificationManager.IMPORTANCE_HIGH);
		            notificationManager.createNotificationChannel(notificationchannel);
		            Notification.Builder notification = new Notification.Builder(context,CHANNEL_ID);
		            notification.setAutoCancel(true);
		    		notification.setContentTitle(_title);
		    		notification.setContentText(_content);
		    		notification.setWhen(when);
		    		notification.setSmallIcon(nSmallIconRes);
		            notification.setLargeIcon(bitmap);

		    		notification.setContentIntent(pendingIntent);
		            // Posting again with the same _pushId replaces the earlier notification of
		            // that push instead of adding another.
		            notificationManager.notify(_pushId, notification.build());

		        } else {
		        	// Below API 26 there are no channels, so sound and vibration are set on the
		        	// notification itself.
		        	NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
		        	notificationBuilder.setAutoCancel(true);
		    		notificationBuilder.setContentTitle(_title);
		    		notificationBuilder.setContentText(_content);
		    		notificationBuilder.setWhen(when);
		    		notificationBuilder.setSmallIcon(nSmallIconRes);
		    		notificationBuilder.setLargeIcon(bitmap);
		    		notificationBuilder.setContentIntent(pendingIntent);

		            //设置默认振动与提示音
		            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
		            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		            notificationManager.notify(_pushId, notificationBuilder.build());

		        }
			}
		}.start();
	}

}
