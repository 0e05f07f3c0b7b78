/*
 * Stand-in for ARCore's Pose: a rigid transform, a translation and a unit quaternion (x, y, z, w),
 * with real math for inverse, compose and the column-major 4x4 matrix of android.opengl.Matrix.
 */
package com.google.ar.core;

public class Pose {
    final float[] t;
    final float[] q;

    public Pose(float[] translation, float[] rotation) {
        t = translation.clone();
        q = rotation.clone();
    }

    /** Rotates v by the quaternion q: v + 2w(u x v) + 2u x (u x v), u = (x, y, z). */
    private static float[] rotate(float[] q, float[] v) {
        float cx = q[1] * v[2] - q[2] * v[1], cy = q[2] * v[0] - q[0] * v[2], cz = q[0] * v[1] - q[1] * v[0];
        return new float[] {
            v[0] + 2 * (q[3] * cx + q[1] * cz - q[2] * cy),
            v[1] + 2 * (q[3] * cy + q[2] * cx - q[0] * cz),
            v[2] + 2 * (q[3] * cz + q[0] * cy - q[1] * cx)};
    }

    public Pose inverse() {
        float[] c = {-q[0], -q[1], -q[2], q[3]};
        float[] r = rotate(c, t);
        return new Pose(new float[] {-r[0], -r[1], -r[2]}, c);
    }

    /** This transform applied after rhs: a point in rhs's frame goes to this pose's parent frame. */
    public Pose compose(Pose rhs) {
        float[] r = rotate(q, rhs.t), b = rhs.q;
        return new Pose(new float[] {t[0] + r[0], t[1] + r[1], t[2] + r[2]}, new float[] {
            q[3] * b[0] + q[0] * b[3] + q[1] * b[2] - q[2] * b[1],
            q[3] * b[1] - q[0] * b[2] + q[1] * b[3] + q[2] * b[0],
            q[3] * b[2] + q[0] * b[1] - q[1] * b[0] + q[2] * b[3],
            q[3] * b[3] - q[0] * b[0] - q[1] * b[1] - q[2] * b[2]});
    }

    public void toMatrix(float[] m, int o) {
        float x = q[0], y = q[1], z = q[2], w = q[3];
        m[o] = 1 - 2 * (y * y + z * z); m[o + 1] = 2 * (x * y + z * w); m[o + 2] = 2 * (x * z - y * w); m[o + 3] = 0;
        m[o + 4] = 2 * (x * y - z * w); m[o + 5] = 1 - 2 * (x * x + z * z); m[o + 6] = 2 * (y * z + x * w); m[o + 7] = 0;
        m[o + 8] = 2 * (x * z + y * w); m[o + 9] = 2 * (y * z - x * w); m[o + 10] = 1 - 2 * (x * x + y * y); m[o + 11] = 0;
        m[o + 12] = t[0]; m[o + 13] = t[1]; m[o + 14] = t[2]; m[o + 15] = 1;
    }
}
