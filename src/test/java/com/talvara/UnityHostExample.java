/*
 * Runs the notification and language plugins end to end under Robolectric and prints the results,
 * taking its inputs from system properties. It first starts the proxy activity, which sets
 * UnityPlayer.currentActivity for the plugins to use. It then schedules one notification and may
 * cancel one. Next it fires every alarm the shadow AlarmManager holds and drains the main looper,
 * so the queued broadcasts post their notifications. Last, it lists the active notifications.
 */
package com.talvara;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.talvara.localnotification.LocalNotification;
import com.talvara.systemlanguageplugin.SystemLanguagePlugin;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The start: plays the Unity game on Robolectric (see README). */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() {
		// Qualifiers must be set before the activity starts so the locale is in effect. Going by
		// SystemLanguagePluginTest, the default en-rUS should print en_US.
		RuntimeEnvironment.setQualifiers(System.getProperty("language", "en-rUS"));
		Robolectric.setupActivity(UnityPlayerProxyActivity.class);
		Context game = UnityPlayer.currentActivity;
		System.out.println("language: " + new SystemLanguagePlugin().CurrentLanguage_());

		// The interval is in seconds, since the test expects 60 to give a trigger 60000 ms ahead.
		// With no properties set, this schedules id 1 in 60 seconds.
		new LocalNotification().AddScheduledNotification_(System.getProperty("ticker", "Ticker"),
				System.getProperty("title", "Title"), System.getProperty("text", "Text"),
				Long.getLong("interval", 60), Integer.getInteger("id", 1));
		// getInteger returns null when -Dcancel is absent, so nothing is cancelled by default. If
		// cancel equals id, no alarm remains and the output is "no notification posted".
		Integer cancel = Integer.getInteger("cancel");
		if (cancel != null) {
			new LocalNotification().CancelNotification_(cancel);
		}

		ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			System.out.println("alarm id " + shadowOf(alarm.operation).getRequestCode() + " due in "
					+ (alarm.triggerAtTime - System.currentTimeMillis()) + " ms");
			// fireAlarm only sends the alarm's PendingIntent. Idling the main looper runs the
			// queued broadcast, so a notification exists before the next alarm fires or the list
			// below is read.
			alarms.fireAlarm(alarm);
			shadowOf(Looper.getMainLooper()).idle();
		}

		StatusBarNotification[] posted = game.getSystemService(NotificationManager.class).getActiveNotifications();
		if (posted.length == 0) {
			System.out.println("no notification posted");
		}
		for (StatusBarNotification each : posted) {
			Notification n = each.getNotification();
			System.out.println("notification id " + each.getId() + ": ticker=" + n.tickerText
					+ " title=" + n.extras.get(Notification.EXTRA_TITLE)
					+ " text=" + n.extras.get(Notification.EXTRA_TEXT)
					+ " small icon=" + game.getResources().getResourceEntryName(n.getSmallIcon().getResId())
					+ " tap opens " + shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		}
	}
}
