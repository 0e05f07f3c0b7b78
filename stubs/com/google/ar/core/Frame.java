/* Stand-in for ARCore's Frame: the camera and the hit results of one Session.update(). */
package com.google.ar.core;

import java.util.ArrayList;
import java.util.List;

public class Frame {
    private final Camera camera;
    private final List<HitResult> hits;

    Frame(Camera camera, List<HitResult> hits) {
        this.camera = camera;
        this.hits = hits;
    }

    public Camera getCamera() { return camera; }

    /** The hits the test gave at this pixel (within half a pixel). */
    public List<HitResult> hitTest(float x, float y) {
        List<HitResult> found = new ArrayList<>();
        for (HitResult hit : hits) {
            if (Math.abs(hit.x - x) <= 0.5f && Math.abs(hit.y - y) <= 0.5f) { found.add(hit); }
        }
        return found;
    }
}
