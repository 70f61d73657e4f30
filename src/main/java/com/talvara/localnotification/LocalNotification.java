/*
 * Schedules and cancels one-shot alarms that, when they fire, send a broadcast to
 * LocalNotificationReceiver carrying ticker, title, text and id extras. Both methods build the
 * pending intent from the same receiver component with notificationId as request code, so a cancel
 * finds the alarm scheduled under that id. Both read the Activity from UnityPlayer.currentActivity
 * on each call.
 */
package com.talvara.localnotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class LocalNotification {
	/**
	 * The interval is in seconds: 60 gives an alarm at the current time plus 60000 ms.
	 */
	public void AddScheduledNotification_(String ticker, String title, String text, long interval, int notificationId){
		Activity currentActivity = UnityPlayer.currentActivity;
		
		// 通知を受け取りき際に起動するBroadcastReceiver
		Intent notificationIntent = new Intent(currentActivity.getApplicationContext(), LocalNotificationReceiver.class);
		notificationIntent.putExtra("ticker", ticker);
		notificationIntent.putExtra("title", title);
		notificationIntent.putExtra("text", text);
		notificationIntent.putExtra("notificationId", notificationId);  // 通知ID
		
		// FLAG_UPDATE_CURRENT overwrites the extras of an existing pending intent with the same
		// id, and set() then replaces that alarm, so rescheduling an id keeps only the newest
		// text.
		PendingIntent contentIntent = PendingIntent.getBroadcast(currentActivity.getApplicationContext(), notificationId,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    	// 通知のイベントをスケジュールします
		AlarmManager alarmManager = (AlarmManager)currentActivity.getSystemService (Context.ALARM_SERVICE);
    	// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
    	alarmManager.set(AlarmManager.RTC_WAKEUP,
    			System.currentTimeMillis() + (interval * 1000), contentIntent);

		Log.d("LocalNotification", "set alarm id:" + notificationId + " interval:" + interval);
	}
	
	public void CancelNotification_(int notificationId){
		Activity currentActivity = UnityPlayer.currentActivity;
		
		// 通知を受け取りき際に起動するBroadcastReceiver
		Intent notificationIntent = new Intent(currentActivity.getApplicationContext(), LocalNotificationReceiver.class);
		// Extras are left out because intent matching ignores them; component plus request code is
		// enough to find the alarm.
		PendingIntent contentIntent = PendingIntent.getBroadcast(currentActivity.getApplicationContext(), notificationId,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    	// 通知のイベントをキャンセルします
		AlarmManager alarmManager = (AlarmManager)currentActivity.getApplicationContext().getSystemService (Context.ALARM_SERVICE);
		// Errors from cancel are printed and swallowed, so the log line below still runs.
		try {
	    	alarmManager.cancel(contentIntent);
		} catch( Exception e ) {
			e.printStackTrace();
		}

		Log.d("LocalNotification", "cancel id:" + notificationId);
	}
}
