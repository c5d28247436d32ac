/*
 * Checks the two ways the app shows notifications: local ones scheduled as one-shot alarms, and
 * server pushes fetched when the hourly polling alarm fires. Alarms are fired by hand and the main
 * looper idled, so BootReceiver handles each broadcast. Notifications are read from the shadow
 * NotificationManager in the order posted.
 */
package com.GaldaTor.Eden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	// As the alarm would: BootReceiver gets the alarm's broadcast
	static void fire(ScheduledAlarm alarm) throws Exception {
		alarm.operation.send();
		// Idling delivers the sent broadcast, which otherwise waits on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void assertShown(Notification n, String title, String content, Context context) {
		assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(content, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(context.getApplicationInfo().icon, n.icon);
	}

	@Test
	public void localNotificationsShowAtTheirTimeUntilCancelled() throws Exception {
		UnityPlayerNativeActivity activity = LaunchTest.launch().get();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		ShadowNotificationManager shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
		long now = System.currentTimeMillis();
		activity.PushNotifycationPerSecond(30, "second", "in 30 seconds");
		activity.PushNotifycationPerDay(2, "day", "in 2 days");
		activity.PushNotifycationPerMonth(1, "month", "in a month");
		// The app starts again while these wait
		LaunchTest.launch().get().PushNotifycationPerSecond(60, "again", "in a minute");
		Calendar month = Calendar.getInstance();
		month.setTimeInMillis(now);
		// A calendar month has no fixed length: from 31 January it lands on the last day of
		// February.
		month.add(Calendar.MONTH, 1);
		long[] at = { now + 30000, now + 60000, now + 2 * 86400000L, month.getTimeInMillis() };
		String[][] texts = { { "second", "in 30 seconds" }, { "again", "in a minute" }, { "day", "in 2 days" }, { "month", "in a month" } };

		List<ScheduledAlarm> local = new ArrayList<>();
		Set<Integer> requestCodes = new HashSet<>();
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			requestCodes.add(shadowOf(alarm.operation).getRequestCode());
			if (alarm.interval == 0) {
				local.add(alarm);
			}
		}
		// Sorting by trigger time lines the alarms up with at and texts: 30 s, 60 s, 2 days, 1
		// month.
		local.sort(Comparator.comparingLong(alarm -> alarm.triggerAtTime));
		assertEquals(5, requestCodes.size());
		assertEquals(4, local.size());
		for (int i = 0; i < 4; i++) {
			// A second's slack covers the time between reading now and each scheduling call.
			assertTrue(Math.abs(local.get(i).triggerAtTime - at[i]) < 1000);
			fire(local.get(i));
			// Each fired alarm adds a notification at index i rather than replacing the one
			// before.
			assertShown(shown.getNotification(i), texts[i][0], texts[i][1], activity);
		}

		activity.CancelAllNotifycation();
		assertEquals(0, shown.size());
	}

	@Test
	public void serverPushShowsTheServersMessage() throws Exception {
		GameServer server = new GameServer();
		try {
			UnityPlayerNativeActivity activity = LaunchTest.launch().get();
			// The push URL goes into the manifest meta-data only after launch, so a request
			// reaching this server shows the app reads it when the alarm fires.
			shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
					.applicationInfo.metaData.putString("PushUrl", server.url());
			LaunchTest.setMac(activity, "0a:1b:2c:3d:4e:5f");
			ShadowNotificationManager shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
			ScheduledAlarm polling = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().get(0);

			server.pushMessage = GameServer.push("News", "A new land");
			fire(polling);
			assertEquals(Map.of("type", "1", "type_name", "Eden", "mac", "0a:1b:2c:3d:4e:5f"), server.nextRequest(10000));
			// The notification appears off the test thread, so this waits up to 10 s in 100 ms
			// steps.
			for (int i = 0; i < 100 && shown.size() == 0; i++) {
				Thread.sleep(100);
			}
			assertShown(shown.getNotification(0), "News", "A new land", activity);

			// An empty answer and a message without a title are still fetched but show nothing;
			// after half a second only the first notification remains.
			for (String answer : new String[] { "", "{\"msg\":\"no title\"}" }) {
				server.pushMessage = answer;
				fire(polling);
				assertEquals("1", server.nextRequest(10000).get("type"));
			}
			Thread.sleep(500);
			assertEquals(1, shown.size());
		} finally {
			server.stop();
		}
	}
}
