/*
 * Exercises the game's sharing paths under Robolectric. The paths are generic share intents to
 * installed targets, the Facebook share with login first, PluginFacebook login and friends, and
 * the Twitter share with authorization, composer and upload broadcast. Shadows replace the finish
 * callbacks of the Facebook and Twitter share paths and PluginFacebook's native callbacks; they
 * write into two static logs that each test clears and then compares. Screens are answered with
 * `answer`, which hands a result back to AppActivity and runs the main looper. A real 4×4 PNG in
 * the cache folder serves as the shared image.
 */
package jp.co.evrinia.libtlcore.social;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

import jp.co.evrinia.castle.AppActivity;
import jp.co.evrinia.castle.Launch;
import jp.co.evrinia.libtlcore.sdkbox.plugin.PluginFacebook;
import jp.co.evrinia.libtlcore.sdkbox.plugin.facebook.FacebookProfileModel;
import jp.co.evrinia.libtlcore.social.request.SocialRequest;
import jp.co.evrinia.libtlcore.social.request.sdk.FacebookSDKManager;
import jp.co.evrinia.libtlcore.social.request.sdk.FacebookSDKRequest;
import jp.co.evrinia.libtlcore.social.request.sdk.TwitterSDKRequest;
import jp.co.evrinia.libtlcore.social.request.sdk.TwitterSDKResultReceiver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/** Sharing as the game runs it: share targets, Facebook share, login and friends, Twitter share. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jp.co.evrinia", shadows = {SocialShareTest.Fb.class, SocialShareTest.Tw.class, SocialShareTest.Plugin.class})
public class SocialShareTest {
    // Share results as "fb <code>" or "tw <code>", in the order they were reported.
    static final List<String> shares = new ArrayList<>();
    // PluginFacebook callbacks as strings: "login <ok>" and one "<id> <name> <imageUrl>" per
    // friend.
    static final List<String> plugin = new ArrayList<>();

    @Implements(FacebookSDKRequest.class)
    public static class Fb {
        @Implementation
        protected static void onShareFinished(int code) {
            shares.add("fb " + code);
        }
    }

    @Implements(TwitterSDKResultReceiver.class)
    public static class Tw extends ShadowBroadcastReceiver {
        @Implementation
        protected static void onShareFinished(int code) {
            shares.add("tw " + code);
        }
    }

    @Implements(PluginFacebook.class)
    public static class Plugin {
        @Implementation
        protected static void nativeCallbackOnLogin(boolean ok, String message) {
            plugin.add("login " + ok);
        }

        @Implementation
        protected static void nativeCallbackOnGetFriends(FacebookProfileModel[] models) {
            // An empty array adds nothing to the log.
            for (FacebookProfileModel m : models) {
                plugin.add(m.getId() + " " + m.getName() + " " + m.getImageUrl());
            }
        }
    }

    private AppActivity activity;
    private ShadowActivity screen;
    private File image;

    @Before
    public void start() throws Exception {
        activity = Launch.app();
        screen = shadowOf(activity);
        shares.clear();
        plugin.clear();
        // Removing the Facebook token and the Twitter session makes every test start logged out of
        // both.
        AccessToken.setCurrentAccessToken(null);
        TwitterCore.getInstance().getSessionManager().setActiveSession(null);
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device
        // FileProvider keeps its roots for the process; each test has a new data folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private static, so reflection is needed to reach and empty it.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        image = new File(activity.getCacheDir(), "shot.png");
        // A real PNG file is written because invalid image data is no longer accepted as
        // decodable.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image);
    }

    /** The user answers the screen started last; then the GL thread runs. */
    private void answer(int resultCode, Intent data) {
        screen.receiveResult(screen.getNextStartedActivity(), resultCode, data); // to AppActivity.onActivityResult
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Builds the Intent a login screen returns: token, user ID and the granted permissions. The
    // permissions go in a fresh ArrayList, as putStringArrayListExtra requires.
    private static Intent token(String token, String userId, String... permissions) {
        return new Intent().putExtra(LoginManager.EXTRA_TOKEN, token).putExtra(LoginManager.EXTRA_USER_ID, userId)
                .putStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS, new ArrayList<>(List.of(permissions)));
    }

    @Test
    public void shareGoesToInstalledTargetWithTextAndImage() {
        // Registers a fake LINE activity for ACTION_SEND with type text/plain, so target 4 counts
        // as installed.
        ResolveInfo line = new ResolveInfo();
        ActivityInfo info = line.activityInfo = new ActivityInfo();
        info.name = "jp.naver.line.android.activity.SelectChatActivity";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "jp.naver.line.android";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), line);
        assertTrue(SocialRequest.hasActivity(4) && SocialRequest.hasActivity(1));
        SocialRequest.share("a", "b", image.getPath(), "s", 4); // LINE
        Intent sent = screen.getNextStartedActivity();
        // The intent is explicit to LINE's activity and its type is image/jpeg although the file
        // is a PNG; title and body are joined by a newline, so "a" and "b" give "a\nb".
        assertEquals(info.name + " image/jpeg a\nb", sent.getComponent().getClassName() + " " + sent.getType() + " " + sent.getStringExtra(Intent.EXTRA_TEXT));
        // The image goes out as a FileProvider content URI under the cache root.
        assertEquals(Uri.parse("content://jp.co.evrinia.castle.fileprovider/cache/shot.png"), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // With an empty title the text is just the body, and the intent carries no explicit
        // component.
        SocialRequest.share("", "b", null, null, 1); // USER_SELECT
        sent = screen.getNextStartedActivity();
        assertEquals("null b", sent.getComponent() + " " + sent.getStringExtra(Intent.EXTRA_TEXT));
        // Target 9 starts no activity.
        SocialRequest.share("a", null, null, null, 9);
        assertNull(screen.getNextStartedActivity());
    }

    @Test
    public void shareTargetNotInstalledIsUnavailableAndStartsNothing() {
        // Nothing is registered for target 3, so it is unavailable and sharing to it starts
        // nothing.
        assertFalse(SocialRequest.hasActivity(3)); // TWITTER
        SocialRequest.share("a", null, image.getPath(), null, 3);
        assertNull(screen.getNextStartedActivity());
    }

    @Test
    public void facebookShareLogsInFirstThenReportsDialogResults() {
        FacebookSDKManager.getInstance().initialize();
        // With no token, share starts the login screen first; the share dialog follows once login
        // succeeds.
        FacebookSDKRequest.share(image.getPath());
        answer(Activity.RESULT_OK, token("t", "1", "public_profile")); // the login screen
        answer(Activity.RESULT_OK, null); // the share dialog
        FacebookSDKRequest.share(image.getPath()); // logged in: the dialog at once
        answer(Activity.RESULT_CANCELED, null);
        FacebookSDKRequest.share(image.getPath());
        answer(Activity.RESULT_FIRST_USER, null);
        // The dialog results map RESULT_OK to 1, RESULT_CANCELED to 2 and RESULT_FIRST_USER to 3.
        assertEquals(List.of("fb 1", "fb 2", "fb 3"), shares);
    }

    @Test
    public void pluginFacebookLogsInGetsFriendsAndLogsOut() throws Exception {
        PluginFacebook.init();
        PluginFacebook.login(new String[] {"public_profile", "user_friends"});
        answer(Activity.RESULT_OK, token("tok", "42", "public_profile", "user_friends"));
        assertTrue(PluginFacebook.isLoggedIn());
        assertEquals("tok 42 " + FacebookSdk.VERSION, PluginFacebook.getAccessToken() + " " + PluginFacebook.getUserId() + " " + PluginFacebook.getSDKVersion());
        assertEquals(Set.of("public_profile", "user_friends"), Set.of(PluginFacebook.getPermissionList()));
        // Only the two JSON friends appear in the result; the null entry yields no model.
        GraphRequest.addFriend(null);
        GraphRequest.addFriend(new JSONObject("{id:'7',name:'Ann',picture:{data:{url:'http://p/7.jpg',is_silhouette:false}}}"));
        // A silhouette picture yields an empty image URL, hence "8 Bob " with a trailing space.
        GraphRequest.addFriend(new JSONObject("{id:'8',name:'Bob',picture:{data:{url:'http://p/0.jpg',is_silhouette:true}}}"));
        PluginFacebook.getFriends();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("login true", "7 Ann http://p/7.jpg", "8 Bob "), plugin);
        // After logout the token reads as an empty string and the permission list is empty.
        PluginFacebook.logout();
        assertFalse(PluginFacebook.isLoggedIn());
        assertEquals("", PluginFacebook.getAccessToken());
        assertEquals(0, PluginFacebook.getPermissionList().length);
    }

    @Test
    public void twitterShareAuthorizesComposesAndReportsBroadcast() {
        // With no Twitter session, share starts authorization first; the answer below supplies the
        // token and screen name.
        TwitterSDKRequest.share("hi", "a b", image.getPath());
        answer(Activity.RESULT_OK, new Intent().putExtra(TwitterAuthClient.EXTRA_TOKEN, "tk").putExtra(TwitterAuthClient.EXTRA_SCREEN_NAME, "ann"));
        Intent composer = screen.getNextStartedActivity();
        assertEquals("hi ann", composer.getStringExtra(ComposerActivity.EXTRA_TEXT) + " " + composer.getStringExtra(ComposerActivity.EXTRA_USER_NAME));
        // The hashtag string "a b" is split on the space into two tags.
        assertArrayEquals(new String[] {"a", "b"}, composer.getStringArrayExtra(ComposerActivity.EXTRA_HASHTAGS));
        File copy = new File(composer.<Uri>getParcelableExtra(ComposerActivity.EXTRA_IMAGE_URI).getPath());
        assertEquals(image.length(), copy.length());
        // The composer gets a copy of the image, alone in its folder, and the copy has the same
        // length as the original.
        assertEquals(1, copy.getParentFile().list().length);
        // The upload-success broadcast, limited to this package, reports code 1 and deletes the
        // copy.
        activity.sendBroadcast(new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS").setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("tw 1"), shares);
        assertEquals(0, copy.getParentFile().list().length);
    }

    @Test
    public void unreadableImageSendsTextOnlyOrNothing() {
        // None of the paths fail on a missing image. The generic share falls back to text/plain
        // with no stream, the Facebook share starts nothing even with a valid token, and the
        // Twitter composer opens without an image URI.
        String missing = "/no/x.png";
        SocialRequest.share("a", null, missing, null, 1);
        Intent sent = screen.getNextStartedActivity();
        assertEquals("text/plain a null", sent.getType() + " " + sent.getStringExtra(Intent.EXTRA_TEXT) + " " + sent.getExtras().get(Intent.EXTRA_STREAM));
        // A token that expires at Long.MAX_VALUE counts as logged in, so no login screen is
        // started.
        AccessToken.setCurrentAccessToken(new AccessToken("t", "1", List.of(), new Date(Long.MAX_VALUE)));
        FacebookSDKRequest.share(missing);
        assertNull(screen.getNextStartedActivity());
        TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession("tk", 1, "ann"));
        TwitterSDKRequest.share("hi", null, missing);
        assertNull(screen.getNextStartedActivity().getParcelableExtra(ComposerActivity.EXTRA_IMAGE_URI));
    }

    @Test
    public void cancelledLoginReportsCancelAndComposesNothing() {
        PluginFacebook.init();
        PluginFacebook.login(new String[] {"public_profile"});
        // A cancelled login reports false to the native side.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(List.of("login false"), plugin);
        FacebookSDKRequest.share(image.getPath());
        // Cancelling the Facebook login reports code 2 and opens no share dialog.
        answer(Activity.RESULT_CANCELED, null);
        TwitterSDKRequest.share("hi", null, null);
        answer(Activity.RESULT_CANCELED, null);
        // A cancelled Twitter authorization opens no composer and adds nothing to `shares`.
        assertNull(screen.getNextStartedActivity());
        assertEquals(List.of("fb 2"), shares);
    }
}
