/* Stand-in for ARCore's HitResult: where a screen ray met a trackable (made by Session.addHit). */
package com.google.ar.core;

public class HitResult {
    final float x, y;
    private final Pose pose;
    private final Trackable trackable;

    HitResult(float x, float y, Pose pose, Trackable trackable) {
        this.x = x;
        this.y = y;
        this.pose = pose;
        this.trackable = trackable;
    }

    public Pose getHitPose() { return pose; }

    public Trackable getTrackable() { return trackable; }
}
