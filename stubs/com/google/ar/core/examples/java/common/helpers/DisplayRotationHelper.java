/*
 * Stand-in for the ARCore samples' DisplayRotationHelper: hands the session the display's rotation
 * and the view's size after the size changed. Rotation changes while running are not followed.
 */
package com.google.ar.core.examples.java.common.helpers;

import android.content.Context;
import android.view.WindowManager;

import com.google.ar.core.Session;

public final class DisplayRotationHelper {
    private final Context context;
    private boolean viewportChanged = false;
    private int width, height;

    public DisplayRotationHelper(Context context) { this.context = context; }

    public void onResume() { }

    public void onPause() { }

    public void onSurfaceChanged(int width, int height) {
        this.width = width;
        this.height = height;
        viewportChanged = true;
    }

    public void updateSessionIfNeeded(Session session) {
        if (!viewportChanged) { return; }
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        session.setDisplayGeometry(rotation, width, height);
        viewportChanged = false;
    }
}
