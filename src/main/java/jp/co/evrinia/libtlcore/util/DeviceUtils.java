/*
 * Static helpers that read device, locale and app state or open system screens, most of them going
 * through the activity that Cocos2dxHelper returns. Reads such as model, OS version and locale
 * return at once. The advertising ID is fetched on a pool thread while the caller waits for it,
 * and the UUID is kept in default shared preferences so it lasts between launches. Clipboard
 * access goes through one lazily created helper that runs each clipboard call on the UI thread,
 * and reads block the caller until that thread has copied the text. The Application enum maps
 * integer IDs to package names for isInstalled.
 */
package jp.co.evrinia.libtlcore.util;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Display;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Device
 * Provides a function for process device.
 */
public class DeviceUtils {

  // MARK: - public class methods

  /**
   * Retrieves an device name of a Device.
   *
   * @return Retrieves device name.
   */
  public static String getDeviceName() {
    // Build.DEVICE is the device's industrial design name, not the name the user sees.
    return Build.DEVICE;
  }

  /**
   * It returns the language.
   */
  public static String getLanguageCode() {
    String languageCode = Locale.getDefault().getLanguage();
    // Chinese gets a script suffix chosen by country: "zh" with "TW" gives "zh-Hant", and "zh"
    // with any other country, such as "CN", gives "zh-Hans"; other languages, such as "ja", are
    // returned unchanged.
    if (languageCode.equals("zh")) {
      String countryCode = Locale.getDefault().getCountry();
      if (countryCode.equals("TW")) {
        languageCode += "-Hant";
      } else {
        languageCode += "-Hans";
      }
    }
    return languageCode;
  }

  /**
   * It returns the countrycode.
   */
  public static String getCountryCode() {
    // The country is upper-cased, and a locale with no country yields an empty string.
    String countryCode = Locale.getDefault().getCountry().toUpperCase();
    if(countryCode == null || countryCode.isEmpty()) {
      return "";
    } else {
      return countryCode;
    }
  }

  /**
   * It returns the time difference between the current time zone and GMT.
   */
  public static int getUtcOffsetInMilliseconds() {
    // The raw offset ignores daylight saving, so for UTC+9 it is 32400000 at any time of year.
    return TimeZone.getDefault().getRawOffset();
  }

  /**
   * It returns the manufacturer of the product/hardware.
   */
  public static String getManufacturer() {
    return Build.MANUFACTURER;
  }

  /**
   * It returns the model name of the device.
   */
  public static String getModel() {
    return Build.MODEL;
  }

  /**
   * It returns the current version string of the Android operating system.
   */
  public static String getOSVersion() {
    return Build.VERSION.RELEASE;
  }

  /**
   * It returns advertising identifier.
   */
  public static String getAdvertisementIdentifier() {
      try {
          // The lookup is handed to a pool thread while get() makes the caller wait for its
          // result, so the method still returns its value synchronously.
          return new AsyncTask<Void, Void, String>() {
              public String doInBackground(Void... unfortunatelyNecessary) {
                  try {
                      AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(Cocos2dxHelper.getActivity());
                      return adInfo.getId();
                  } catch (Exception ex) {
                      ex.printStackTrace();
                      return "";
                  }
              }
              protected void onPostExecute(String result) {
              }
          }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
      } catch (Exception ex) {
          ex.printStackTrace();
          return "";
      }
  }

    /**
     * It returns the uuid.
     */
    public static String getUUID() {
        final String uuidKey      = "uuid";
        final String braindotsUuidKey = "braindots_uuid"; // 旧Key
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Cocos2dxHelper.getActivity().getApplicationContext());
        // 旧Keyで設定されていないか確認する
        String uuid = prefs.getString(braindotsUuidKey, "");
        // An ID stored under the old key takes priority: it is copied to the current key and the
        // old key is removed, so the move happens once and later calls take the next branch.
        if (!uuid.isEmpty()) {
            // 旧Keyで設定されている場合、現在のKeyに反映して旧Keyから削除する
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(uuidKey, uuid);
            editor.remove(braindotsUuidKey);
            // commit writes synchronously, so the key is stored before the ID is returned.
            editor.commit();
            return uuid;
        }
        // 現在のKeyで設定されているか確認する
        uuid = prefs.getString(uuidKey, "");
        if (!uuid.isEmpty()) {
            return uuid;
        }
        // 何も設定されていない場合、現在のKeyで新規に設定する
        uuid = UUID.randomUUID().toString();
        // A new random UUID is stored only when neither key holds one, so later calls return the
        // same value until the preferences are cleared.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(uuidKey, uuid);
        editor.commit();
        return uuid;
    }

    /**
     * It returns whether push notification is enabled.
     */
    public static boolean isPushNotificationEnabled() {
        return NotificationManagerCompat.from(Cocos2dxHelper.getActivity().getApplicationContext()).areNotificationsEnabled();
    }

    /**
     * It retrieves the height of the navigation bar.
     */
    public static float getNavigationBarHeight() {
      Display disp = Cocos2dxHelper.getActivity().getWindowManager().getDefaultDisplay();
      Point real  = new Point(0, 0);
      Point window = new Point(0, 0);
      // getRealSize includes system decorations and getSize leaves them out; the code takes the y
      // difference in portrait and the x difference otherwise, e.g. 1920 - 1794 = 126 pixels.
      disp.getRealSize(real);
      disp.getSize(window);
      int orientation = Cocos2dxHelper.getActivity().getResources().getConfiguration().orientation;
      boolean isPortrait = (orientation == Configuration.ORIENTATION_PORTRAIT);
      return isPortrait ? real.y - window.y : real.x - window.x;
    }
  

  // MARK: OSUtils control
  /**
   * Opens the browser.
   *
   * @param url to open.
   */
  public static void openUrl(String url) {
    // A URL that no app can handle is logged and ignored instead of thrown.
    try {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Cocos2dxHelper.getActivity().startActivity(intent);
    } catch (ActivityNotFoundException e) {
        e.printStackTrace();
    }
  }

  /**
   * Returns whether application is installed.
   *
   * @param packageName package name to check.
   */
  public static boolean isInstalled(String packageName) {
    try {
        Cocos2dxHelper.getActivity().getPackageManager().getApplicationInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
        return false;
    }
    return true;
  }

  /**
   * Returns whether application is installed.
   *
   * @param application type.
   */
  public static boolean isInstalled(int application) {
      // Unknown IDs fall back to SIZE, whose package name is empty.
      return isInstalled(Application.valueOf(application).getPackageName());
  }

  /**
   * Launch the Mailer.
   *
   * @param to メールアドレス
   * @param subject 件名
   * @param body 本文
   */
  public static void openMailer(final String to, final String subject, final String body) {
    // The subject and body are percent-encoded, so '&', '#' or '?' in them stay text.
    String uri = "mailto:" + to + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body);
    // The mailto URI goes through openUrl, so a missing mail app is logged instead of thrown.
    openUrl(uri);
  }

  /**
   * Opens the application details settings.
   */
  public static void openPhotoLibrarySettings() {
    Intent intent = new Intent();
    // Opens this app's details page in system settings; the three open*Settings methods build the
    // same kind of intent.
    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.setData(Uri.parse("package:" + Cocos2dxHelper.getActivity().getPackageName()));
    // NEW_TASK starts settings in its own task, and NO_HISTORY with EXCLUDE_FROM_RECENTS keeps
    // that screen out of the back stack and the recents list.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
            Intent.FLAG_ACTIVITY_NO_HISTORY |
            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    Cocos2dxHelper.getActivity().startActivity(intent);
  }

  /**
   * Opens the application details settings.
   */
  public static void openPushNotificationSettings() {
    Intent intent = new Intent();
    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.setData(Uri.parse("package:" + Cocos2dxHelper.getActivity().getApplicationContext().getPackageName()));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
            Intent.FLAG_ACTIVITY_NO_HISTORY |
            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    Cocos2dxHelper.getActivity().startActivity(intent);
  }

  /**
   * Opens the application details settings.
   */
  public static void openSettings() {
    Intent intent = new Intent();
    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.setData(Uri.parse("package:" + Cocos2dxHelper.getActivity().getPackageName()));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
            Intent.FLAG_ACTIVITY_NO_HISTORY |
            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    Cocos2dxHelper.getActivity().startActivity(intent);
  }

  /**
   * Set Text to clipboard.
   *
   * @param text to copy.
   */
  public static void setClipboardText(String text) {
    // Writing is posted to the UI thread, so the clipboard may not hold the text yet when this
    // returns.
    ClipboardOnUIThread clipboardOnUIThread = ClipboardOnUIThread.getInstance();
    clipboardOnUIThread.writeText(text);
  }

  /**
   * Get Text from clipboard
   *
   * @return Text from clipboard
   */
  public static String getClipboardText() {
    ClipboardOnUIThread clipboardOnUIThread = ClipboardOnUIThread.getInstance();
    // Unlike writing, reading blocks the calling thread until the UI thread has fetched the text.
    return clipboardOnUIThread.readText();
  }

  /**
   * Clipboard
   */
   private static class ClipboardOnUIThread {
     
     // MARK: - constructor
     
     private ClipboardOnUIThread() {
       // The clipboard service is fetched on the UI thread, and because this is posted, the
       // manager is set some time after the constructor returns.
       Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
         public void run() {
           clipboardManager = (ClipboardManager)Cocos2dxHelper.getActivity().
               getSystemService(Context.CLIPBOARD_SERVICE);
         }
       });
       // One reusable task copies the first clip item's text into the shared text field, using ""
       // when there is no clip or the item has no text, and then wakes the waiting reader.
       readTask = new Runnable() {
         public void run() {
           ClipData clip;
           clip = clipboardManager.getPrimaryClip();
           if(clip == null) {
             text = "";
           } else {
             ClipData.Item item = clip.getItemAt(0);
             CharSequence itemText = item.getText();
             text = itemText == null ? "" : itemText.toString();
           }
           // Inside the Runnable, this is readTask itself, the same monitor that readText waits
           // on.
           synchronized(this) {
               notify();
           }
         }
       };
     }
     
     // MARK: - private static var
     
     private static ClipboardOnUIThread instance;
     
     // MARK: - public static methods
     
     public static ClipboardOnUIThread getInstance(){
       // Creation is lazy, and the single instance holds both the manager and the reusable
       // readTask.
       if (instance == null) {
         instance = new ClipboardOnUIThread();
       }
       return instance;
     }
     
     // MARK: methods
     
     ClipboardManager clipboardManager = null;
     
     private Runnable readTask;
     
     public String text = "";
     
     public String readText() {
       // Holding readTask's monitor while posting means the UI thread's notify cannot run until
       // wait() releases the monitor, so the wake-up is not missed.
       synchronized (readTask) {
         Cocos2dxHelper.getActivity().runOnUiThread(readTask);
        try {
          // Interruptions are swallowed, and whatever text holds at that point is returned.
          readTask.wait();
        }
        catch(Exception e) {
        }
        return text;
       }
     }
     
     public void writeText(final String text) {
       Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
         public void run() {
           ClipData clip;
           // The clip gets an empty label, since only its text is read back.
           clip = ClipData.newPlainText("", text);
           clipboardManager.setPrimaryClip(clip);
         }
       });
     }
   }

   /**
    * Application
    */
   enum Application {
     /**
      * IDs must match the ints callers pass to isInstalled(int); SIZE is the fallback and has no
      * package name.
      */
     FACEBOOK(0x00000000),
     SIZE(0x00000001);

     private final int id;
     Application(int id) { this.id = id; }

     public String getPackageName() {
         switch (this) {
             case FACEBOOK:
                 return "com.facebook.katana";
         }
         return "";
     }

     public int getId() { return id; }

     /**
      * This is a linear scan: 0 gives FACEBOOK, and any other value, including 1, gives SIZE.
      */
     public static Application valueOf(int id) {
         for (Application application: values()) {
             if (application.getId() == id) {
                 return application;
             }
         }
         return Application.SIZE;
     }
   }

}
