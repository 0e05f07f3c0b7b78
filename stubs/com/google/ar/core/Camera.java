/*
 * Stand-in for ARCore's Camera of one frame: the pose the test gave the session, and a perspective
 * projection from the device camera's vertical field of view and the display's aspect ratio.
 */
package com.google.ar.core;

import android.opengl.Matrix;

public class Camera {
    /** The device camera's vertical field of view, in degrees. */
    public static final float FOV_Y = 60f;

    private final Pose pose;
    private final float aspect;

    Camera(Pose pose, float aspect) {
        this.pose = pose;
        this.aspect = aspect;
    }

    public void getProjectionMatrix(float[] dest, int offset, float near, float far) {
        Matrix.perspectiveM(dest, offset, FOV_Y, aspect, near, far);
    }

    /** The test gives the pose already oriented to the display. */
    public Pose getDisplayOrientedPose() { return pose; }
}
