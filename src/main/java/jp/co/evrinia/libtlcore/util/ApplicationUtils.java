package jp.co.evrinia.libtlcore.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Application
 * Provides a function for process application.
 */
public class ApplicationUtils {

    // MARK: - public class methods

    // MARK: Platform getter

    /**
     * Retrieves the package name of the current activity.
     */
    private static String getActivityPackageName() {
        Activity activity = Cocos2dxHelper.getActivity();
        ActivityInfo activityInfo = null;
        try {
            // Looks up this activity's own component. If the lookup fails, null is returned.
            activityInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(),
                    PackageManager.GET_META_DATA);
            return activityInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns whether the application is installed.
     *
     * @param application TLApplication type
     */
    public static boolean isInstalled (int application) {
        try {
            // Ids with no matching entry fall back to SIZE, whose package name is "".
            Cocos2dxHelper.getActivity().getPackageManager().getApplicationInfo(TLApplication.valueOf(application).getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Returns url of application store.
     */
    public static String getApplicationStoreUrl() {
        // Concatenation turns a null package name into the text "null".
        return "https://play.google.com/store/apps/details?id=" + getActivityPackageName();
    }

    /**
     * Returns the version of the current application.
     *
     * @return external version
     */
    public static String getCurrentExternalVersion() {
        Activity activity = Cocos2dxHelper.getActivity();
        String externalVersion = "";
        try {
            // If the lookup fails, the result stays "".
            PackageInfo packageInfo = activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(),0);
            externalVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return externalVersion;
    }

    /**
     * Returns the internal version of the current application.
     *
     * @return internal version
     */
    public static String getCurrentInternalVersion() {
        Activity activity = Cocos2dxHelper.getActivity();
        int internalVersion = 0;
        try {
            PackageInfo packageInfo = activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(),0);
            // If the lookup fails, "0" is returned.
            internalVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return String.valueOf(internalVersion);
    }

    /**
     * Exit application
     */
    public static void exitApplication() {
        Cocos2dxHelper.getActivity().finish();
    }

    /**
     * TLApplication
     */
    enum TLApplication {
        /**
         * Ids are the int values passed in by callers. SIZE is the fallback for unknown ids.
         */
        BRAIN_WARS(0x00000000),
        BRAIN_DOTS(0x00000001),
        SIZE(0x00000002);

        private final int id;
        TLApplication(int id) { this.id = id; }

        /**
         * Returns a packagename of application.
         *
         * @return package name
         */
        public String getPackageName() {
            switch (this) {
                case BRAIN_WARS:
                    return "jp.co.evrinia.brainwars";
                case BRAIN_DOTS:
                    return "jp.co.evrinia.braindots";
            }
            // Reached for SIZE, which has no package.
            return "";
        }


        /**
         * Returns a ID of application.
         *
         * @return id
         */
        public int getId() { return id; }

        /**
         * Returns the application with the given id, or SIZE if none matches.
         *
         * @return TLApplication
         */
        public static TLApplication valueOf(int id) {
            // Linear search over the constants. An unknown id yields SIZE instead of throwing,
            // unlike the built-in valueOf(String).
            for (TLApplication application: values()) {
                if (application.getId() == id) {
                    return application;
                }
            }
            return TLApplication.SIZE;
        }
    }
}
