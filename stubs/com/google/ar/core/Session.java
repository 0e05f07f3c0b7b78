/*
 * Stand-in for ARCore's Session (a device): what the camera sees, its pose, the planes and points
 * and where a screen pixel hits them, is what a test gives it (setCameraPose, addTrackable,
 * addHit); getLastCreated gives the test the session the app made. update() needs a resumed
 * session; resume() fails while the camera is unavailable (setCameraAvailable).
 */
package com.google.ar.core;

import android.content.Context;

import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Session {
    private static Session last = null;

    private final Context context;
    private final List<Trackable> trackables = new ArrayList<>();
    private final List<HitResult> hits = new ArrayList<>();
    private Pose cameraPose = new Pose(new float[3], new float[] {0, 0, 0, 1});
    private int width = 0, height = 0;
    private boolean resumed = false;
    private boolean cameraAvailable = true;
    private int cameraTexture = -1;

    public Session(Context context) throws UnavailableArcoreNotInstalledException,
            UnavailableApkTooOldException, UnavailableSdkTooOldException,
            UnavailableDeviceNotCompatibleException {
        if (!ArCoreApk.hasArFeature(context)) { throw new UnavailableDeviceNotCompatibleException(); }
        this.context = context;
        last = this;
    }

    public static Session getLastCreated() { return last; }

    public void setCameraPose(Pose pose) { cameraPose = pose; }

    public void setCameraAvailable(boolean available) { cameraAvailable = available; }

    public void addTrackable(Trackable trackable) { trackables.add(trackable); }

    /** A ray through pixel (x, y), origin at the top left, meets trackable at pose. */
    public void addHit(float x, float y, Pose pose, Trackable trackable) {
        hits.add(new HitResult(x, y, pose, trackable));
    }

    public boolean isSupported(Config config) { return ArCoreApk.hasArFeature(context); }

    public void configure(Config config) { }

    public void resume() throws CameraNotAvailableException {
        if (!cameraAvailable) { throw new CameraNotAvailableException(); }
        resumed = true;
    }

    public void pause() { resumed = false; }

    public void setCameraTextureName(int textureId) { cameraTexture = textureId; }

    public void setDisplayGeometry(int rotation, int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Frame update() throws CameraNotAvailableException {
        if (!resumed) { throw new IllegalStateException("Session is paused"); }
        float aspect = height > 0 ? (float) width / height : 1f;
        return new Frame(new Camera(cameraPose, aspect), new ArrayList<>(hits));
    }

    public <T extends Trackable> Collection<T> getAllTrackables(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Trackable t : trackables) {
            if (type.isInstance(t)) { found.add(type.cast(t)); }
        }
        return found;
    }
}
