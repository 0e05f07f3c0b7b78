/*
 * Tracks scheduled notification ids in one comma-separated string kept in private
 * SharedPreferences. Saving appends an id, loading splits the string back into ints, and removing
 * deletes the key. Save and remove use commit, so the write is finished before the method returns.
 */
package jp.co.evrinia.libtlcore.notification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the ids of scheduled local notifications in SharedPreferences, as one comma-separated
 * string, so they can all be cancelled later.
 */
public class LocalNotificationUtils {
    private final static String PREFS_NAME = "jp.co.evrinia.libtlcore.notification";
    private final static String KEY_IDS = "notification_ids";

    private LocalNotificationUtils() {
    }

    public static void saveNotification(Context context, int id) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String ids = prefs.getString(KEY_IDS, "");
        // From "" saving 5 gives "5", then saving 7 gives "5,7"; the same id saved twice appears
        // twice.
        ids = ids.isEmpty() ? String.valueOf(id) : ids + "," + id;
        prefs.edit().putString(KEY_IDS, ids).commit();
    }

    public static int[] loadNotifications(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String ids = prefs.getString(KEY_IDS, "");
        // Nothing saved, or everything removed, gives an empty array rather than a one-element
        // array from splitting "".
        if (ids.isEmpty()) {
            return new int[0];
        }
        // "5,7" becomes [5, 7], in the order the ids were saved.
        String[] parts = ids.split(",");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i]);
        }
        return result;
    }

    /**
     * Removes only the stored list; it does not cancel any alarm or notification itself.
     */
    public static void removeAllNotifications(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().remove(KEY_IDS).commit();
    }
}
