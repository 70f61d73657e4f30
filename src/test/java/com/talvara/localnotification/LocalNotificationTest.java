/*
 * Checks LocalNotification's scheduling, cancelling and posting against Robolectric's shadow
 * AlarmManager and NotificationManager. Each test starts the proxy activity first, because the
 * plugin works through UnityPlayer.currentActivity. Alarms are found by their PendingIntent
 * request code, which the code under test sets to the notification id. A fired alarm or a sent
 * broadcast posts only once the main looper is idled, which posted() does before it reads.
 */
package com.talvara.localnotification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerProxyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
	private Context game;
	private ShadowAlarmManager alarms;

	@Before
	public void startGame() {
		Robolectric.setupActivity(UnityPlayerProxyActivity.class);
		game = UnityPlayer.currentActivity;
		alarms = shadowOf(game.getSystemService(AlarmManager.class));
	}

	/**
	 * Returns null when no alarm carries that request code; the cancel test relies on this.
	 */
	private ScheduledAlarm alarmFor(int id) {
		return alarms.getScheduledAlarms().stream()
				.filter(alarm -> shadowOf(alarm.operation).getRequestCode() == id).findFirst().orElse(null);
	}

	private Notification posted(int id) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(game.getSystemService(NotificationManager.class)).getNotification(id);
	}

	@Test
	public void scheduleSetsOneAlarmPerIdAndReplacesItsExtras() {
		new LocalNotification().AddScheduledNotification_("old", "Old", "old", 600, 7);
		long before = System.currentTimeMillis();
		// This reschedules id 7, so the total of 2 across ids 7 and 8 shows the alarm was
		// replaced, not added. The extras must come from this second call, and the time bracket
		// gives before+60000 ≤ trigger ≤ after+60000.
		new LocalNotification().AddScheduledNotification_("tick", "Title", "Text", 60, 7);
		long after = System.currentTimeMillis();
		new LocalNotification().AddScheduledNotification_("b", "B", "b", 30, 8);

		assertEquals(2, alarms.getScheduledAlarms().size());
		ScheduledAlarm alarm = alarmFor(7);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= after + 60000);
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("tick Title Text 7", intent.getStringExtra("ticker") + " " + intent.getStringExtra("title")
				+ " " + intent.getStringExtra("text") + " " + intent.getIntExtra("notificationId", 0));
	}

	@Test
	public void cancelRemovesOnlyThatIdsAlarm() {
		new LocalNotification().AddScheduledNotification_("a", "A", "a", 60, 7);
		new LocalNotification().AddScheduledNotification_("b", "B", "b", 60, 8);
		new LocalNotification().CancelNotification_(7);
		// Cancelling id 99, which was never scheduled, must neither throw nor touch id 8.
		new LocalNotification().CancelNotification_(99);
		assertNull(alarmFor(7));
		assertNotNull(alarmFor(8));
	}

	@Test
	public void firedAlarmPostsTheNotificationThatOpensTheGame() {
		new LocalNotification().AddScheduledNotification_("tick", "Title", "Text", 5, 3);
		new LocalNotification().AddScheduledNotification_("b", "B", "b", 5, 4);
		alarms.fireAlarm(alarmFor(3));
		// Firing a second id checks that posting id 4 does not overwrite the notification read
		// back under id 3.
		alarms.fireAlarm(alarmFor(4));

		Notification notification = posted(3);
		assertEquals("tick", notification.tickerText.toString());
		assertEquals("Title", notification.extras.get(Notification.EXTRA_TITLE));
		assertEquals("Text", notification.extras.get(Notification.EXTRA_TEXT));
		assertEquals("ic_notif_small", game.getResources().getResourceEntryName(notification.getSmallIcon().getResId()));
		// Auto-cancel makes a tap dismiss the notification.
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		ShadowPendingIntent tap = shadowOf(notification.contentIntent);
		assertTrue(tap.isActivityIntent());
		assertFalse(tap.isCanceled());
		assertEquals(UnityPlayerProxyActivity.class.getName(), tap.getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void broadcastWithoutExtrasPostsUnderIdOneWithNoTitle() {
		// With no extras, the receiver posts under id 1 with a null title, as the assertion
		// expects.
		game.sendBroadcast(new Intent(game, LocalNotificationReceiver.class));
		assertNull(posted(1).extras.get(Notification.EXTRA_TITLE));
	}
}
