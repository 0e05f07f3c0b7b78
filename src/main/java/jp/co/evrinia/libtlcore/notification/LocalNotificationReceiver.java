/*
 * Posts a local notification when a scheduled broadcast arrives. It reads the id, message, title,
 * channel and two drawable names from the intent extras and resolves the names to resource ids.
 * The notification's tap opens the app's launch activity. The same id serves as the PendingIntent
 * request code and as the notification id, so each id maps to one notification and one tap intent.
 */
package jp.co.evrinia.libtlcore.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

/**
 * Posts the notification that LocalNotificationManager scheduled, from the extras of the alarm's
 * intent; tapping it opens the app.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id falls back to 0.
        int id = intent.getIntExtra("notification_id", 0);
        String message = intent.getStringExtra("message");
        String title = intent.getStringExtra("app_name");
        String channelId = intent.getStringExtra("channel_id");
        // An absent or unknown name resolves to 0, which is not a real drawable id.
        int icon = getDrawableId(context, intent.getStringExtra("icon"));
        int smallIcon = getDrawableId(context, intent.getStringExtra("ic_stat_notify"));

        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The id is used as the request code so that different notifications keep separate
        // PendingIntents. FLAG_UPDATE_CURRENT makes a reused id take the newest launch intent.
        PendingIntent contentIntent = PendingIntent.getActivity(
            context,
            id,
            launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        );

        // Channels exist only from Android 8.0.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ? new Notification.Builder(context, channelId)
            : new Notification.Builder(context);
        // Auto-cancel removes the notification once it is tapped.
        builder.setContentTitle(title)
            .setContentText(message)
            .setSmallIcon(smallIcon)
            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon))
            .setContentIntent(contentIntent)
            .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with an id that is already on screen replaces that notification instead of
        // adding a second one.
        notificationManager.notify(id, builder.build());
    }

    /**
     * Returns 0 for a null name; getIdentifier also returns 0 when no drawable has that name.
     */
    private static int getDrawableId(Context context, String name) {
        if (name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
