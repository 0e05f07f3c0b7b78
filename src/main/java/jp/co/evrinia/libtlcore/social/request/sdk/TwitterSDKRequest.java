/*
 * Opens the Twitter SDK tweet composer with optional text, space-separated hashtags and one image,
 * once TwitterSDKManager reports a session. The image is first copied under a random name into a
 * twitter_share folder in the app's external Pictures directory. That folder is emptied before
 * each copy and again by TwitterSDKResultReceiver when the composer broadcasts a result. Any
 * failure while copying drops the image but still opens the composer.
 */
package jp.co.evrinia.libtlcore.social.request.sdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxHelper;

public class TwitterSDKRequest {
    private static String getTempImageDir() {
        return Cocos2dxHelper.getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/twitter_share";
    }

    public static void clearTempImages() {
        File tempDir = new File(getTempImageDir());
        // Nothing to delete when the folder was never created; only files directly inside it are
        // removed.
        if (!tempDir.exists()) {
            return;
        }
        File[] files = tempDir.listFiles();
        for (File file : files) {
            file.delete();
        }
    }

    public static void share(final String text, final String hashtags, final String imagePath) {
        TwitterSDKManager.getInstance().login(new TwitterSDKManager.LoginCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                if (!isSuccess) {
                    // A failed login opens nothing and reports no result to native code.
                    return;
                }
                ComposerActivity.Builder composer = new ComposerActivity.Builder(Cocos2dxHelper.getActivity());
                TwitterSession activeSession = TwitterCore.getInstance().getSessionManager().getActiveSession();
                composer.session(activeSession);
                if (text != null && !text.isEmpty()) {
                    composer.text(text);
                }
                if (hashtags != null && !hashtags.isEmpty()) {
                    // Example: "#a #b" becomes ["#a", "#b"]; two consecutive spaces would yield an
                    // empty entry.
                    composer.hashtags(hashtags.split(" "));
                }
                if (imagePath != null && !imagePath.isEmpty()) {
                    try {
                        File originalFile = new File(imagePath);
                        String extension;
                        File tempDir = new File(getTempImageDir());
                        if (!tempDir.exists()) {
                            // mkdir creates only this one level below the directory from
                            // getExternalFilesDir; the else branch removes old copies so only the
                            // newest image remains.
                            tempDir.mkdir();
                        } else {
                            clearTempImages();
                        }
                        // Keeps the dot, so "shot.png" gives ".png"; a name without a dot makes
                        // lastIndexOf return -1, substring throws, and the catch drops the image.
                        extension = originalFile.getName().substring(originalFile.getName().lastIndexOf('.'));
                        // A random UUID name keeps each copy distinct from earlier ones.
                        String outputPath = getTempImageDir() + "/" + UUID.randomUUID().toString() + extension;
                        File nextFile = new File(outputPath);
                        InputStream in = new FileInputStream(originalFile);
                        OutputStream out = new FileOutputStream(nextFile);

                        // Transfer bytes from in to out
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                        in.close();
                        out.close();
                        // The composer gets a file URI for the copy, not for the caller's original
                        // path.
                        composer.image(Uri.fromFile(nextFile));
                    } catch (Exception e) {
                    }
                }
                Intent intent = composer.createIntent();
                Cocos2dxHelper.getActivity().startActivity(intent);
            }
        });

    }

}
