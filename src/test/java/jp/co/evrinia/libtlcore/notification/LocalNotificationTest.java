/*
 * Drives LocalNotificationManager through a whole cycle on Robolectric's alarm and notification
 * shadows. It schedules two delayed notifications as alarms, fires the earliest by hand, checks
 * what the receiver posts, taps it, and then clears everything. A second test checks that creating
 * a channel with an ID that already exists changes nothing.
 */
package jp.co.evrinia.libtlcore.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;

import java.util.*;

import jp.co.evrinia.castle.AppActivity;
import jp.co.evrinia.castle.Launch;
import jp.co.evrinia.castle.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowAlarmManager;

/** Local notifications: scheduled as alarms, posted by the receiver when one fires, cleared together. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jp.co.evrinia")
public class LocalNotificationTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);

    @Before
    public void start() {
        Launch.app();
    }

    @Test
    public void scheduleFireOpenAndClear() throws Exception {
        // The expected trigger time is taken before scheduling; the 60 s tolerance below absorbs
        // the gap between the two clock reads.
        long hourAhead = Calendar.getInstance().getTimeInMillis() + 3600_000;
        // The delay is in seconds: 3600 puts the alarm about an hour ahead, and 7200 puts the
        // second about two hours ahead.
        LocalNotificationManager.setLocalNotification("Come back", 3600);
        LocalNotificationManager.setLocalNotification("Later", 7200);
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        assertEquals(2, alarms.getScheduledAlarms().size());
        // The earliest alarm is the 3600 s one, so its notification text is "Come back".
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        assertEquals(hourAhead, first.getTriggerAtMs(), 60_000);

        // Sending the alarm's PendingIntent acts as the alarm firing; idling the main looper lets
        // the receiver run and post its notification.
        first.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("local_notification", n.getChannelId());
        assertEquals("Castle", shadowOf(n).getContentTitle());
        assertEquals("Come back", shadowOf(n).getContentText());
        assertEquals(R.drawable.ic_stat_notify, n.getSmallIcon().getResId());
        assertNotNull(n.getLargeIcon());
        // Tapping the notification must start AppActivity.
        n.contentIntent.send();
        assertEquals(AppActivity.class.getName(),
                shadowOf((Application) context).getNextStartedActivity().getComponent().getClassName());

        LocalNotificationManager.clearAllLocalNotifications();
        assertEquals(0, alarms.getScheduledAlarms().size());
        // Clearing removes the stored notification records as well as the alarms.
        assertEquals(0, LocalNotificationUtils.loadNotifications(context).length);
    }

    @Test
    public void channelIsCreatedOnce() {
        LocalNotificationManager.createLocalNotificationChannel("news", "News");
        // The second call uses an existing ID, so neither a new channel nor the new name "Other"
        // appears.
        LocalNotificationManager.createLocalNotificationChannel("news", "Other");
        assertEquals(1, shadowOf(notifications).getNotificationChannels().size());
        assertEquals("News", notifications.getNotificationChannel("news").getName());
    }
}
