/*
 * Schedules one-off local notifications as AlarmManager broadcasts and can cancel all of them
 * later. setLocalNotificationForChannel makes sure the channel exists, picks a random id, builds a
 * PendingIntent aimed at the receiver class, sets the alarm and saves the id through
 * LocalNotificationUtils. clearAllLocalNotifications loads the saved ids, rebuilds a matching
 * PendingIntent for each one, cancels it and then empties the store. The receiver class is chosen
 * once, when the class loads.
 */
package jp.co.evrinia.libtlcore.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Build.VERSION_CODES;

import java.util.Calendar;
import java.util.Random;

import jp.co.evrinia.libtlcore.resource.ResourceNameHolder;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class LocalNotificationManager {
    private final static String LOG_TAG = "TLCORE_NOTIFICATION";
    /**
     * Every alarm broadcast goes to this class. At class load it is replaced by the class named in
     * the manifest meta-data if that name resolves; otherwise it stays LocalNotificationReceiver.
     */
    private static Class receiverClass = LocalNotificationReceiver.class;
    private static String customReceiverClassName = null;

    public static void clearAllLocalNotifications() {
        int[] ids = LocalNotificationUtils.loadNotifications(
            Cocos2dxHelper.getActivity()
        );

        AlarmManager alarmManager = (AlarmManager) (Cocos2dxActivity.getContext().getSystemService(Context.ALARM_SERVICE));

        // To cancel an alarm you need a PendingIntent equal to the scheduled one. Android compares
        // the request code and the intent's target class but not its extras, so rebuilding it with
        // the saved id and a null message matches the original.
        for (int id : ids) {
            try {
                PendingIntent intent = getPendingIntent(null, id, null);
                alarmManager.cancel(intent);
                intent.cancel();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs after every id has been tried, so an id whose cancel threw is still removed from
        // storage.
        LocalNotificationUtils.removeAllNotifications(
            Cocos2dxHelper.getActivity()
        );
    }

    public static void createLocalNotificationChannel(String channelId, String channelName) {
        final int importance = NotificationManager.IMPORTANCE_HIGH;

        // Notification channels exist only from API 26, so on older releases this call does
        // nothing.
        if (Build.VERSION.SDK_INT < VERSION_CODES.O) {
            return;
        }

        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        final NotificationManager notificationManager = (NotificationManager) Cocos2dxActivity.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // A channel that already has this id is left as it is, so a different name passed later is
        // not applied.
        if (notificationManager.getNotificationChannel(channelId) != null) {
            return;
        }

        notificationManager.createNotificationChannel(channel);
    }

    /**
     * The id is also the request code, and the message, channel and ResourceNameHolder names go in
     * as extras. FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent.
     */
    private static PendingIntent getPendingIntent(String message, int id, String channelId) {
        Intent alarmIntent = new Intent(Cocos2dxHelper.getActivity().getApplicationContext(), receiverClass);
        alarmIntent.putExtra("notification_id", id);
        alarmIntent.putExtra("message", message);

        String appName = ResourceNameHolder.getInstance().getAppName();
        alarmIntent.putExtra("app_name", appName);

        String iconName = ResourceNameHolder.getInstance().getIcon();
        alarmIntent.putExtra("icon", iconName);

        String statusBarName = ResourceNameHolder.getInstance().getStatusBarIcon();
        alarmIntent.putExtra("ic_stat_notify", statusBarName);

        alarmIntent.putExtra("channel_id", channelId);

        return PendingIntent.getBroadcast(
            Cocos2dxHelper.getActivity(),
            id,
            alarmIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    public static void setLocalNotification(String message, int delaySeconds) {
        LocalNotificationManager.setLocalNotificationForChannel(
                message,
                "local_notification",
                "Information",
                delaySeconds);
    }

    private static Random randNotificationId = new Random();

    public static void setLocalNotificationForChannel(String message, String channelId, String channelName, int delaySeconds) {
        createLocalNotificationChannel(channelId, channelName);

        // A random id keeps separate notifications from sharing a request code. A shared code
        // would make the new alarm replace the old one.
        int id = Math.abs(randNotificationId.nextInt());
        PendingIntent intent = getPendingIntent(message, id, channelId);
        Calendar alarm = Calendar.getInstance();
        // The alarm fires at the current wall-clock time plus the delay; for example, 3600 fires
        // one hour later. RTC_WAKEUP wakes the device for it.
        alarm.add(Calendar.SECOND, delaySeconds);

        AlarmManager am = (AlarmManager) (Cocos2dxHelper.getActivity().getSystemService(Context.ALARM_SERVICE));
        am.set(AlarmManager.RTC_WAKEUP, alarm.getTimeInMillis(), intent);

        // The id is saved so that clearAllLocalNotifications can cancel this alarm later.
        LocalNotificationUtils.saveNotification(Cocos2dxHelper.getActivity(), id);
    }

    static {
        // Runs once at class load and needs Cocos2dxActivity's context to exist by then. Any
        // failure, such as missing meta-data or an unknown class name, keeps the default receiver.
        try {
            Context context = Cocos2dxActivity.getContext();
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(Cocos2dxActivity.getContext().getPackageName(), PackageManager.GET_META_DATA);
            customReceiverClassName = applicationInfo.metaData.getString("jp.co.evrinia.libtlcore.notification.receiver");
            if (customReceiverClassName != null) {
                receiverClass = Class.forName(customReceiverClassName);
            }
        } catch (ClassNotFoundException e) {
        } catch (Exception e) {
            // do nothing.
        }
    }
}
