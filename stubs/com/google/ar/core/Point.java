/* Stand-in for ARCore's Point: a feature point a test puts in the scene, with its orientation mode. */
package com.google.ar.core;

public class Point implements Trackable {
    public enum OrientationMode { INITIAL_POSE, ESTIMATED_SURFACE_NORMAL }

    private final OrientationMode mode;

    public Point(OrientationMode mode) { this.mode = mode; }

    public OrientationMode getOrientationMode() { return mode; }
}
