/*
 * Each test takes the activity that Launch.app() gives and changes what the utils read: the
 * Robolectric shadows of the package manager, Build, display, notification manager and
 * preferences, or the JVM's default locale and time zone. It then checks the values the utils
 * return, or the intents they started through that activity. The time zone is saved and restored
 * around each test because the tests change it.
 */
package jp.co.evrinia.libtlcore.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.preference.*;
import android.provider.*;

import java.util.*;

import jp.co.evrinia.castle.Launch;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;

/** ApplicationUtils and DeviceUtils: the app's and the device's facts, and what they open. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jp.co.evrinia")
public class UtilsTest {
    /**
     * JUnit makes a new instance for each test, so this holds the zone as it was before that test
     * ran.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Activity activity;

    @Before
    public void start() {
        // The started intents are read from this activity's shadow, so the utils are expected to
        // start activities through it.
        activity = Launch.app();
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(zone);
    }

    private void install(String packageName) {
        // Adding the package to the shadow package manager is what makes the installed checks
        // below report it.
        shadowOf(activity.getPackageManager()).addPackage(packageName);
    }

    @Test
    public void applicationUtils() {
        // With only braindots installed, id 1 is true and id 0 is false. So for ApplicationUtils,
        // id 1 names braindots and id 0 names brainwars, which is installed next.
        install("jp.co.evrinia.braindots");
        assertTrue(ApplicationUtils.isInstalled(1));
        assertFalse(ApplicationUtils.isInstalled(0));
        install("jp.co.evrinia.brainwars");
        assertTrue(ApplicationUtils.isInstalled(0));
        assertFalse(ApplicationUtils.isInstalled(2)); // unknown id
        assertEquals("https://play.google.com/store/apps/details?id=jp.co.evrinia.castle", ApplicationUtils.getApplicationStoreUrl());
        assertEquals("1.0.0", ApplicationUtils.getCurrentExternalVersion());
        assertEquals("1", ApplicationUtils.getCurrentInternalVersion());
        ApplicationUtils.exitApplication();
        // exitApplication is expected to finish the current activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deviceFacts() {
        // Each Build field gets its own value, so "d"+"m"+"c"+"15" shows that each getter reads
        // its own field.
        ShadowBuild.setDevice("d");
        ShadowBuild.setManufacturer("m");
        ShadowBuild.setModel("c");
        ShadowBuild.setVersionRelease("15");
        assertEquals("dmc15", DeviceUtils.getDeviceName() + DeviceUtils.getManufacturer() + DeviceUtils.getModel()
                + DeviceUtils.getOSVersion());
        Locale.setDefault(Locale.JAPAN);
        assertEquals("jaJP", DeviceUtils.getLanguageCode() + DeviceUtils.getCountryCode());
        // Taiwan and China share the language "zh", so the script is expected to be added: zh-Hant
        // for TW, zh-Hans for CN. Japan stays plain "ja".
        Locale.setDefault(Locale.TAIWAN);
        assertEquals("zh-Hant", DeviceUtils.getLanguageCode());
        Locale.setDefault(Locale.CHINA);
        assertEquals("zh-Hans", DeviceUtils.getLanguageCode());
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // Tokyo is UTC+9 with no daylight saving, so the offset is 9 × 3,600,000 = 32,400,000 ms
        // on any date.
        assertEquals(9 * 3600_000, DeviceUtils.getUtcOffsetInMilliseconds());

        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        display.setRealHeight(1920);
        display.setHeight(1794);
        // The navigation bar height is the real height minus the usable height: 1920 − 1794 = 126
        // pixels.
        assertEquals(126f, DeviceUtils.getNavigationBarHeight(), 0);

        // The shadow notification manager starts with notifications enabled.
        assertTrue(DeviceUtils.isPushNotificationEnabled());
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertFalse(DeviceUtils.isPushNotificationEnabled());

        String adId = DeviceUtils.getAdvertisementIdentifier();
        // The round trip through UUID.fromString shows the id is a well-formed UUID string, and
        // the next line shows that repeated calls return the same id.
        assertEquals(adId, UUID.fromString(adId).toString());
        assertEquals(adId, DeviceUtils.getAdvertisementIdentifier());
    }

    @Test
    public void uuidIsMadeOnceAndTheOldKeyMoves() {
        String uuid = DeviceUtils.getUUID();
        assertEquals(uuid, UUID.fromString(uuid).toString());
        assertEquals(uuid, DeviceUtils.getUUID());
        // A value under the old key "braindots_uuid" wins over the UUID already made. After it is
        // read, it is removed from the old key.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("braindots_uuid", "old").commit();
        assertEquals("old", DeviceUtils.getUUID());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("braindots_uuid"));
    }

    @Test
    public void outwardActions() {
        DeviceUtils.openUrl("https://example.com/a");
        assertEquals("https://example.com/a", shadowOf(activity).getNextStartedActivity().getDataString());
        DeviceUtils.openMailer("a@example.com", "Hi", "Text");
        // The mailto URI carries the subject and body as query parameters.
        assertEquals("mailto:a@example.com?subject=Hi&body=Text", shadowOf(activity).getNextStartedActivity().getDataString());
        DeviceUtils.openPhotoLibrarySettings();
        DeviceUtils.openPushNotificationSettings();
        DeviceUtils.openSettings();
        // Each of the three settings calls opens this app's details page. The mask compares only
        // these three flags, so any other flags on the intent don't affect the check.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS;
        for (int i = 0; i < 3; i++) {
            Intent settings = shadowOf(activity).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:jp.co.evrinia.castle " + flags,
                    settings.getAction() + " " + settings.getData() + " " + (settings.getFlags() & flags));
        }

        // Here id 0 belongs to DeviceUtils' own table and names the Facebook app, separate from
        // ApplicationUtils' ids.
        assertFalse(DeviceUtils.isInstalled("com.facebook.katana") || DeviceUtils.isInstalled(0));
        install("com.facebook.katana");
        assertTrue(DeviceUtils.isInstalled("com.facebook.katana") && DeviceUtils.isInstalled(0));
        assertFalse(DeviceUtils.isInstalled(1)); // unknown id
    }

    @Test
    public void urlWithNoAppToOpenItIsDropped() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves. So openUrl must handle that and start nothing.
        shadowOf(activity.getApplication()).checkActivities(true);
        DeviceUtils.openUrl("nothing-opens-this:x");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
