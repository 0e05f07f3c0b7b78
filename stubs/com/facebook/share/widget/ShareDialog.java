/*
 * Stand-in for the Facebook SDK's ShareDialog (photo content): it can show when the Facebook app
 * is installed; show starts the share screen for a result, the photos' bitmaps in EXTRA_PHOTOS; a
 * successful result's EXTRA_POST_ID becomes the Sharer.Result.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog extends FacebookDialogBase<SharePhotoContent, Sharer.Result> {
    public static final int REQUEST_CODE = 64207;
    public static final String ACTION_SHARE = "com.facebook.platform.SHARE";
    public static final String EXTRA_PHOTOS = "photos";
    public static final String EXTRA_POST_ID = "post_id";

    public ShareDialog(Activity activity) {
        super(activity, REQUEST_CODE);
    }

    public static boolean canShow(Class<?> contentType) {
        Context context = FacebookSdk.getApplicationContext();
        try {
            return context != null && contentType == SharePhotoContent.class
                && context.getPackageManager().getPackageInfo("com.facebook.katana", 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected Intent createIntent(SharePhotoContent content) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (SharePhoto photo : content.getPhotos()) {
            bitmaps.add(photo.getBitmap());
        }
        return new Intent(ACTION_SHARE).putParcelableArrayListExtra(EXTRA_PHOTOS, bitmaps);
    }

    @Override
    protected Sharer.Result createResult(Intent data) {
        return new Sharer.Result(data != null ? data.getStringExtra(EXTRA_POST_ID) : null);
    }
}
