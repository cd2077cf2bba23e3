package com.quarotix.localpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cf.lib.tool.CFLogMgr;

import java.util.Calendar;

//
// 本地推送管理器
//
public class CFLocalPushMgr {

	/**
	 * Must match the action the receiver is registered for and LocalPushAlarmReceiver.ActionName.
	 * The intent also names the receiver: since API 26 a manifest receiver gets no implicit
	 * broadcast.
	 */
	private final String ActionName = "LOCAL_PUSH";

	private static CFLocalPushMgr _m_cInstance = new CFLocalPushMgr();

    public CFLocalPushMgr() {
    }

    /**
     * 单例模式
     */
    public static CFLocalPushMgr getInstance() {
        if (_m_cInstance == null) {
        	_m_cInstance = new CFLocalPushMgr();
        }

        return _m_cInstance;
    }

    /**
     * 取消一个定时推送消息闹钟
     */
    private void _cancelAlarm(Context context, PendingIntent sender) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
    }

    /**
     * Builds today's date at hour:minute:nSec with milliseconds zeroed. A past time moves to
     * tomorrow only when isRepeat is set; a one-off past time is returned as is and fires at once.
     */
    private long getTriggerTime(int hour, int minute, int nSec, boolean isRepeat) {
    	Calendar calendar = Calendar.getInstance();
    	calendar.set(Calendar.HOUR_OF_DAY, hour);
    	calendar.set(Calendar.MINUTE, minute);
    	calendar.set(Calendar.SECOND, nSec);
    	calendar.set(Calendar.MILLISECOND, 0);

    	//判断时间是否早于系统时间，是则设置明天
    	if (System.currentTimeMillis() > calendar.getTimeInMillis() && isRepeat) {
    		calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

    	return calendar.getTimeInMillis();
    }

    /**
     * 设置一个定时推送消息闹钟
     */
    private void _setAlarm(Context context, int hour, int minute,
    		int nSec, boolean isRepeat, PendingIntent sender) {

    	long triggerAtMillis = getTriggerTime(hour, minute, nSec, isRepeat);

    	System.out.println("chuck-----localpush-triggerAtMillis:" + triggerAtMillis);

    	AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    	 // Exact alarms only fire once, so on these versions LocalPushAlarmReceiver re-arms a
    	 // repeating push for the next day; setRepeating with a one-day interval is used only
    	 // below KitKat.
    	 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断是否是6.0及以上
    		 am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, sender);
    	 } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
	      	 am.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, sender);
	      }else{
	    	 if (isRepeat) {
	      		//每天的这个时间推送
	      		am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, AlarmManager.INTERVAL_DAY, sender);
	      	} else {
	      	  	am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, sender);
	      	}
	      }

    }

    /**
     * 某时刻推送一次消息
     */
    public void setPushMsg(Context context, int pushId, String title, String content,
    		int hour, int minute, int nSec, boolean isRepeat, boolean isPush) {
    	CFLogMgr.getInstance().log("设置推送内容：" + "pushID：" + pushId + " Title:" + title +
    			" Content:" + content + " hour:" + hour + " minute:" + minute + " isRepeat:" + isRepeat + " isPush:" + isPush);

    	Intent intent = new Intent(ActionName);
    	intent.setClass(context, LocalPushAlarmReceiver.class);
    	intent.putExtra("ID", pushId);//pushID
    	intent.putExtra("Title", title);//标题
    	intent.putExtra("Content", content);//内容
    	intent.putExtra("isRepeat", isRepeat);
    	// the time of day, for the receiver to set a repeating push again
    	intent.putExtra("Hour", hour);
    	intent.putExtra("Minute", minute);
    	intent.putExtra("Second", nSec);

    	// pushId is the request code, so one id maps to one alarm: setting it again replaces the
    	// extras via FLAG_UPDATE_CURRENT, and cancelling needs the same id and action to match.
    	PendingIntent sender = PendingIntent.getBroadcast(context, pushId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // When isPush is false, hour, minute, nSec and isRepeat are ignored; only pushId and the
        // action decide which alarm is cancelled.
        if (isPush) {
        	//设置一个推送消息闹钟
        	_setAlarm(context, hour, minute, nSec, isRepeat, sender);
        } else {
        	//取消一个定时推送消息闹钟
        	_cancelAlarm(context, sender);
        }
    }

}
