/*
 * Checks both ways the app starts against the manifest. The package manager's launcher intent
 * resolves to AppActivity, which becomes Cocos2dxHelper's activity and sends no share id. A VIEW
 * intent with the package-name scheme also resolves to AppActivity, and its share_id reaches
 * UrlSchemeManager. The shadow records each setShareId call in place of the real one.
 */
package jp.co.evrinia.castle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The start: the manifest's launcher intent starts AppActivity; a URL scheme launch hands on its share id. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jp.co.evrinia", shadows = AppActivityTest.ShadowUrlSchemeManager.class)
public class AppActivityTest {
    @Implements(UrlSchemeManager.class)
    public static class ShadowUrlSchemeManager {
        /**
         * This list is never cleared, so any further test here that launches the activity would
         * also see these ids.
         */
        static final List<String> shareIds = new ArrayList<>();

        @Implementation
        protected static void setShareId(String shareId) {
            shareIds.add(shareId);
        }
    }

    @Test
    public void launcherIntentStartsAppActivityAndUrlSchemeHandsOnShareId() {
        Context context = RuntimeEnvironment.getApplication();
        // This returns the activity that the manifest marks as the launcher.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(AppActivity.class.getName(), launcher.getComponent().getClassName());
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, launcher).setup().get();
        // Creating the activity registers it as the activity Cocos2dxHelper hands out.
        assertSame(activity, Cocos2dxHelper.getActivity());
        assertEquals(0, ShadowUrlSchemeManager.shareIds.size());

        // The scheme is the package name, which AppActivity compares against getScheme before it
        // reads share_id.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("jp.co.evrinia.castle://share?share_id=X"));
        assertEquals(AppActivity.class.getName(),
                context.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // setClassName makes the intent explicit; its resolution through the manifest was checked
        // separately above.
        Robolectric.buildActivity(AppActivity.class, view.setClassName(context, AppActivity.class.getName())).setup();
        // The launcher start added nothing, so the only entry is the share link's "X".
        assertEquals(List.of("X"), ShadowUrlSchemeManager.shareIds);
    }
}
