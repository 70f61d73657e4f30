/*
 * Handles the alarm broadcast by reading the text extras and posting a status-bar notification
 * whose tap opens the Unity proxy activity. It returns without posting if that activity class or
 * the app's own package info can't be found. The large icon comes from the app icon and the small
 * one from a drawable named ic_notif_small. The notificationId extra decides whether a
 * notification that is still shown gets replaced.
 */
package com.talvara.localnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class LocalNotificationReceiver extends BroadcastReceiver{
	/**
	 * Request code for the tap intent built in onReceive.
	 */
	private static final int REQUEST_CODE_NOTIFICATION = 0;

	public void onReceive(Context context, Intent intent){
		String ticker = intent.getStringExtra("ticker");
		String title = intent.getStringExtra("title");
		String text = intent.getStringExtra("text");
		// Falls back to id 1 when the broadcast carries no id.
		int notificationId = intent.getIntExtra("notificationId", 1);
		Class mainClass = null;
		try{
			// The activity is resolved by name at runtime, and if it is missing no notification is
			// shown.
			mainClass = context.getClassLoader().loadClass("com.unity3d.player.UnityPlayerProxyActivity");
		}catch(ClassNotFoundException e){
			e.printStackTrace();
			return;
		}
		// The fixed request code 0 with FLAG_UPDATE_CURRENT makes every notification share one tap
		// intent, which stays valid for the older ones.
		Intent launchIntent = new Intent(context, mainClass);

		// 通知の欄をタップしたときに起動するintent
		PendingIntent contentIntent = PendingIntent.getActivity(context, REQUEST_CODE_NOTIFICATION, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

	    ApplicationInfo appInfo = null;
	    PackageManager pm = context.getPackageManager();
		try{
			// Only appInfo.icon is read from the result.
			appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA );
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
			return;
		}
	    // The app icon's resource id is decoded into a bitmap for the large icon.
	    Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), appInfo.icon);
	    // getIdentifier returns 0 when no drawable with this name exists in the package.
	    int smallIconId = context.getResources().getIdentifier("ic_notif_small", "drawable", context.getPackageName());
		// 通知
		Notification notification = new Notification.Builder(context)
				.setContentIntent(contentIntent)
				.setTicker(ticker)
				.setContentTitle(title)
				.setContentText(text)
				.setSmallIcon(smallIconId)
				.setLargeIcon(largeIcon)
				.setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
				.setAutoCancel(true)
				.getNotification();
		
		// 通知の登録（IDを変えなければ同じ通知を共有する。内容もすべて共通）
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// IDとして0以外の値を指定してください
		notificationManager.notify(notificationId, notification);

		Log.d("LocalNotification", "receive");
	}	
}
