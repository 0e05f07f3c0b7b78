/*
 * Stand-in for ARCore's Plane: a plane a test puts in the scene, a rectangle of extentX by extentZ
 * around its centre pose (the plane's local X and Z axes; Y is its normal).
 */
package com.google.ar.core;

public class Plane implements Trackable {
    public enum Type { HORIZONTAL_UPWARD_FACING, HORIZONTAL_DOWNWARD_FACING, VERTICAL }

    private final Type type;
    private final TrackingState state;
    private final Pose center;
    private final float extentX, extentZ;

    public Plane(Type type, TrackingState state, Pose center, float extentX, float extentZ) {
        this.type = type;
        this.state = state;
        this.center = center;
        this.extentX = extentX;
        this.extentZ = extentZ;
    }

    public Type getType() { return type; }

    public TrackingState getTrackingState() { return state; }

    public Pose getCenterPose() { return center; }

    /** Whether the pose's position, projected onto the plane, lies inside the rectangle. */
    public boolean isPoseInPolygon(Pose pose) {
        float[] p = center.inverse().compose(pose).t;
        return Math.abs(p[0]) <= extentX / 2 && Math.abs(p[2]) <= extentZ / 2;
    }
}
