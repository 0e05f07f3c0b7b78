/*
 * Drives the AR path end to end against the test ARCore fakes. start launches AppActivity with the
 * AR system feature and the camera permission set as asked. The shadow swaps the two native
 * callbacks of ARCoreUtil for recorders. frame runs the renderer callbacks of the shared
 * ARCoreManager by hand. The tests then put planes, camera poses and hits into the last created
 * Session and compare the recorded camera and projection matrices. The manager is a singleton, so
 * state carries over between tests.
 */
package jp.co.evrinia.castle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.View;
import android.view.ViewGroup;

import com.google.ar.core.Camera;
import com.google.ar.core.Plane;
import com.google.ar.core.Point;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.TrackingState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** AR through ARCoreUtil: session, per-frame camera transform, tap anchoring, permission. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jp.co.evrinia", shadows = ARCoreUtilTest.ShadowARCoreUtil.class)
public class ARCoreUtilTest {
    @Implements(ARCoreUtil.class)
    public static class ShadowARCoreUtil {
        /**
         * These lists are static and outlive each test, which is why clear() empties them before
         * every test.
         */
        static final List<float[]> cameras = new ArrayList<>(), projections = new ArrayList<>();
        static final List<Boolean> denied = new ArrayList<>();

        @Implementation
        protected static void nativeCallbackTransformUpdated(float[] cameramat, float[] projmat) {
            // The clones keep a copy of each call, so later writes to the passed arrays cannot
            // change what was recorded.
            cameras.add(cameramat.clone());
            projections.add(projmat.clone());
        }

        @Implementation
        protected static void nativeCallbackCameraPermissionDenied(boolean shouldShowRationale) {
            denied.add(shouldShowRationale);
        }
    }

    /**
     * This is the same singleton that AppActivity.onCreate sets up.
     */
    private final ARCoreManager manager = ARCoreManager.getInstance();

    @Before
    public void clear() {
        ShadowARCoreUtil.cameras.clear();
        ShadowARCoreUtil.projections.clear();
        ShadowARCoreUtil.denied.clear();
    }

    private static ActivityController<AppActivity> start(boolean arFeature, boolean camera) {
        Application app = RuntimeEnvironment.getApplication();
        // This feature flag alone decides isSupported; the second test shows that false turns
        // every entry point into a no-op.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera.ar", arFeature);
        if (camera) { shadowOf(app).grantPermissions(Manifest.permission.CAMERA); }
        else { shadowOf(app).denyPermissions(Manifest.permission.CAMERA); }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, AppActivity.class.getName());
        // setup() runs create, start and resume, so the AR manager has already been given the
        // activity and resumed.
        return Robolectric.buildActivity(AppActivity.class, launcher).setup();
    }

    /**
     * Passes null for the GL objects. The 1080 by 1920 surface sets the 0.5625 aspect that the
     * projection check expects.
     */
    private void frame() {
        manager.onSurfaceCreated(null, null);
        manager.onSurfaceChanged(null, 1080, 1920);
        manager.onDrawFrame(null);
    }

    @Test
    public void sessionReportsCameraPoseRelativeToAnchorUntilFinished() {
        ActivityController<AppActivity> controller = start(true, true);
        AppActivity activity = controller.get();
        assertTrue(ARCoreUtil.isSupported());
        ARCoreUtil.startARsession();
        assertTrue(ARCoreUtil.isPresenting());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The AR view is added as the last child of the content view, separate from the Cocos GL
        // view.
        View arView = content.getChildAt(content.getChildCount() - 1);
        assertTrue(arView instanceof GLSurfaceView);
        assertNotSame(activity.getGLSurfaceView(), arView);
        assertEquals(View.VISIBLE, arView.getVisibility());

        // A 2 m square plane centred at (0, -1, -2), turned 90 degrees about Y; camera at (1, 0, 0).
        Session session = Session.getLastCreated();
        // h = sqrt(0.5), about 0.7071; the quaternion (0, h, 0, h) in x, y, z, w order is a 90
        // degree turn about Y.
        float h = (float) Math.sqrt(0.5);
        Plane plane = new Plane(Plane.Type.HORIZONTAL_UPWARD_FACING, TrackingState.TRACKING,
                new Pose(new float[] {0, -1, -2}, new float[] {0, h, 0, h}), 2, 2);
        session.addTrackable(plane);
        session.setCameraPose(new Pose(new float[] {1, 0, 0}, new float[] {0, 0, 0, 1}));
        // No anchor exists yet, so this first frame reports the camera relative to the tracked
        // plane.
        frame();
        // The camera is (1, 1, 2) from the centre; in the plane's axes (turned -90 about Y) that
        // is (-2, 1, 1), and the camera's axes X, Y, Z are the plane's Z, Y, -X.
        assertArrayEquals(new float[] {0, 0, 1, 0, 0, 1, 0, 0, -1, 0, 0, 0, -2, 1, 1, 1},
                ShadowARCoreUtil.cameras.get(0), 1e-5f);
        // The expected matrices are column-major: the first three columns are the camera's axes
        // and the fourth, (-2, 1, 1), is its position.
        float[] projection = new float[16];
        // The expected projection uses the camera's vertical field of view, width over height,
        // near 0.1 and far 100.
        Matrix.perspectiveM(projection, 0, Camera.FOV_Y, 1080f / 1920f, 0.1f, 100f);
        assertArrayEquals(projection, ShadowARCoreUtil.projections.get(0), 1e-5f);

        // (0.25, 0.75) from the bottom left is pixel (270, 480) from the top left.
        session.addHit(270, 480, new Pose(new float[] {0.5f, -1, -2}, new float[] {0, 0, 0, 1}), plane);
        // Further along the same ray; hits come nearest first and the nearest is the anchor.
        session.addHit(270, 480, new Pose(new float[] {0.25f, -1.5f, -3}, new float[] {0, 0, 0, 1}),
                new Point(Point.OrientationMode.ESTIMATED_SURFACE_NORMAL));
        // Tap coordinates run from the bottom left: x = 0.25 × 1080 = 270 and y = (1 − 0.75) ×
        // 1920 = 480, which matches the hits added above.
        ARCoreUtil.handleTap(0.25f, 0.75f);
        manager.onDrawFrame(null);
        // Once the anchor sits at (0.5, -1, -2) with no rotation, the camera at (1, 0, 0) is
        // reported at (0.5, 1, 2) with identity axes.
        assertArrayEquals(new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0.5f, 1, 2, 1},
                ShadowARCoreUtil.cameras.get(1), 1e-5f);

        ARCoreUtil.finishARsession();
        manager.onDrawFrame(null);
        // After finish, the extra draw records nothing, so only the two earlier reports remain.
        assertEquals(2, ShadowARCoreUtil.cameras.size());
        assertFalse(ARCoreUtil.isPresenting());
        assertEquals(View.GONE, arView.getVisibility());

        // A resume after finish leaves the session paused, so update throws IllegalStateException.
        controller.pause().resume(); // the camera stays off
        assertThrows(IllegalStateException.class, session::update);
        // With the camera unavailable, a start fails and the session does not present.
        session.setCameraAvailable(false);
        ARCoreUtil.startARsession();
        assertFalse(ARCoreUtil.isPresenting());
        session.setCameraAvailable(true);
        ARCoreUtil.startARsession(); // a later start is not ignored
        assertEquals(View.VISIBLE, arView.getVisibility());
        ARCoreUtil.finishARsession(); // the manager is shared with the next test
    }

    /**
     * Without the AR feature, none of the calls adds a view, asks for the camera, or reports a
     * frame.
     */
    @Test
    public void withoutArFeatureEveryEntryPointDoesNothing() {
        ActivityController<AppActivity> controller = start(false, true);
        ARCoreUtil.startARsession();
        ARCoreUtil.handleTap(0.5f, 0.5f);
        frame();
        controller.pause().resume();
        ARCoreUtil.finishARsession();
        assertFalse(ARCoreUtil.isSupported());
        assertFalse(ARCoreUtil.isPresenting());
        // Only the Cocos view is in the content view, because no AR view was ever added.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildCount());
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
        assertTrue(ShadowARCoreUtil.cameras.isEmpty());
    }

    /**
     * The rationale flag is set to true so the test can check that the value reaches the native
     * side unchanged.
     */
    @Test
    public void deniedCameraPermissionIsReportedAndEndsSession() {
        AppActivity activity = start(true, false).get();
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        ARCoreUtil.startARsession();
        // A denied result reports the rationale flag once and ends the session; the frame run
        // afterwards records nothing.
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(List.of(true), ShadowARCoreUtil.denied);
        assertFalse(ARCoreUtil.isPresenting());
        frame();
        assertTrue(ShadowARCoreUtil.cameras.isEmpty());
    }
}
