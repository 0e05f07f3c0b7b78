package jp.co.evrinia.castle;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app from the launcher intent, as the device does. */
public final class Launch {
    public static AppActivity app() {
        return Robolectric.buildActivity(AppActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(
                Intent.CATEGORY_LAUNCHER).setClassName(RuntimeEnvironment.getApplication(), AppActivity.class.getName()))
                .setup().get();
    }
}
