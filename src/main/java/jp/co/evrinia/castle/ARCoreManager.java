/*
 * Connects ARCore to native Cocos2d-x code through one lazily created instance that also acts as
 * the renderer of its own GLSurfaceView. setup records the activity and checks device support, and
 * startARSession then does the session and view work on the UI thread. On the GL thread,
 * onDrawFrame draws the camera image and picks an anchor pose, from a pending tap or else from a
 * tracked upward-facing plane. It then sends the camera-in-anchor matrix and the projection matrix
 * to native code. The UI thread and the GL thread share the state flags and lastTap, which is why
 * those fields are volatile.
 */
package jp.co.evrinia.castle;

import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.google.ar.core.ArCoreApk;
import com.google.ar.core.Camera;
import com.google.ar.core.Config;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.Point;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.Trackable;
import com.google.ar.core.TrackingState;
import com.google.ar.core.examples.java.common.helpers.CameraPermissionHelper;
import com.google.ar.core.examples.java.common.helpers.DisplayRotationHelper;
import com.google.ar.core.examples.java.common.rendering.BackgroundRenderer;
import com.google.ar.core.examples.java.common.rendering.PlaneRenderer;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ARCoreManager implements GLSurfaceView.Renderer
{
	private static final String TAG = ARCoreManager.class.getSimpleName();
	
	private Session session;
	private boolean installRequested = false;
	private boolean isSupported = false;
	/**
	 * Read by onDrawFrame on the GL thread and written by the caller's thread and by UI-thread
	 * runnables.
	 */
	private volatile boolean enableARSession = false;
	/**
	 * Set while a start or finish runnable is pending, so a second call is ignored instead of
	 * queuing more work; only the runnable clears it.
	 */
	private volatile boolean hasUIThreadTask = false;
	private Cocos2dxActivity activity = null;
	/**
	 * Reused 4x4 column-major buffer that Pose.toMatrix fills each frame before it is handed to
	 * native code.
	 */
	private final float[] cameraToAnchorMat = new float[16];
	/**
	 * Tap in viewport pixels, with y measured down from the top; onDrawFrame uses it once and then
	 * clears it.
	 */
	private volatile float[] lastTap = null;
	/**
	 * Inverse of the chosen anchor pose, kept across frames; neither finish nor start clears it,
	 * but a qualifying tap replaces it.
	 */
	private Pose anchorPoseInversed = null;
	private GLSurfaceView surfaceView = null;
	/**
	 * Width and height from onSurfaceChanged; both are 0 until that runs, so any earlier tap maps
	 * to (0, 0).
	 */
	private final float viewportSize[] = new float[2];
	private BackgroundRenderer backgroundRenderer = null;
	private PlaneRenderer planeRenderer = null;
	private DisplayRotationHelper displayRotationHelper = null;
	
	private static ARCoreManager shared = null;
	
	
	private ARCoreManager() { }
	
	private void showSnackbarMessage(String message, boolean finishOnDismiss) {
    }
	
	
	/**
	 * A transient result means the check is still in progress, so the call repeats every 200 ms on
	 * the looper of the calling thread until the result is final.
	 */
	private void checkSupported()
	{
		ArCoreApk.Availability availability = ArCoreApk.getInstance().checkAvailability(activity);
		if (availability.isTransient()) {
			// Continue to query availability at 5Hz while compatibility is checked in the background.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					checkSupported();
				}
			}, 200);
		}
		else {
			// displayRotationHelper exists only when support is confirmed, so every lifecycle
			// method returns on !isSupported before it touches the helper.
			if ((isSupported = availability.isSupported()) == true) {
				displayRotationHelper = new DisplayRotationHelper(activity);
			}
		}
    }
	
	public static ARCoreManager getInstance()
	{
		if (shared == null) {
			shared = new ARCoreManager();
		}
		
		return shared;
	}
	
	
	/**
	 * Returns without a session when an install is pending or camera permission is missing;
	 * startARSession treats a null session as failure and clears enableARSession, so a later start
	 * retries.
	 */
	private void setupARSession()
	{
		if (session != null) { return; }
		
		String message = null;
		try {
			// The second argument is true only on the first attempt; after INSTALL_REQUESTED it
			// becomes false until finishARSession resets installRequested.
			switch (ArCoreApk.getInstance().requestInstall(activity, !installRequested)) {
			case INSTALL_REQUESTED: {
					installRequested = true;
					return;
				}
				
			default: {
					// ARCore requires camera permissions to operate.
					if (!CameraPermissionHelper.hasCameraPermission(activity)) {
						CameraPermissionHelper.requestCameraPermission(activity);
						return;
					}
					
					session = new Session(activity);
					break;
				}
			}
        }
        catch (UnavailableArcoreNotInstalledException | UnavailableUserDeclinedInstallationException e) {
			message = "Please install ARCore";
        }
        catch (UnavailableApkTooOldException e) {
            message = "Please update ARCore";
        }
        catch (UnavailableSdkTooOldException e) {
            message = "Please update this app";
        }
        catch (Exception e) {
            message = "This device does not support AR";
        }
		
		if (message != null) {
			showSnackbarMessage(message, true);
			return;
		}
		
		// Create default config and check if supported.
		Config config = new Config(session);
        if (!session.isSupported(config))
        {
            showSnackbarMessage("This device does not support AR", true);
			return;
        }
		
		session.configure(config);
	}
	
	
	/**
	 * The view is built once and added over the existing content, and the Cocos2d-x surface holder
	 * is set translucent. The EGL version and config must be set before setRenderer, and the
	 * render mode after it, or GLSurfaceView throws.
	 */
	private void setupGLSurfaceView()
	{
		if (!isSupported) { return; }
		if (surfaceView != null) { return; }
		
		surfaceView = new GLSurfaceView(activity);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		activity.addContentView(surfaceView, lp);
		activity.getGLSurfaceView().getHolder().setFormat(PixelFormat.TRANSLUCENT);
		// Keeps the EGL context across pauses where possible, which onSurfaceCreated relies on
		// because it builds the renderers only once.
		surfaceView.setPreserveEGLContextOnPause(true);
		surfaceView.setEGLContextClientVersion(2);
		surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0); // Alpha used for plane blending.
		surfaceView.setRenderer(this);
		surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}
	
	
	/**
	 * The flags are reset at once on the calling thread, so onDrawFrame stops drawing before the
	 * UI runnable hides the view and pauses the session. If another UI task is pending, nothing
	 * changes at all.
	 */
	public void finishARSession()
	{
		if (!isSupported) { return; }
		if (hasUIThreadTask) { return; }
		
		if (enableARSession && surfaceView != null && session != null)
		{
			hasUIThreadTask = true;
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ARCoreManager.getInstance().surfaceView.setVisibility(View.GONE);
					ARCoreManager.getInstance().session.pause();
					ARCoreManager.getInstance().hasUIThreadTask = false;
				}
			});
		}
		
		installRequested = false;
		enableARSession = false;
	}
	
	
	public boolean getIsRunning()
	{
		return enableARSession;
	}
	
	
	public boolean getIsSupported()
	{
		return isSupported;
	}
	
	
	/**
	 * Takes normalized coordinates with y pointing up and turns them into pixels with y pointing
	 * down; for a 1080x1920 viewport, (0.5, 0.25) becomes (540, 1440).
	 */
	public void handleTap(float[] tapPosition)
	{
		float[] tap = new float[] { 
			tapPosition[0] * viewportSize[0],
			(1 - tapPosition[1]) * viewportSize[1]
		};
		// A new array is published as a whole, so the GL thread never sees a half-written pair.
		lastTap = tap;
	}
	
	
	@Override
	public void onDrawFrame(GL10 gl)
	{
		if (!isSupported) { return; }
		
		// Clear screen to notify driver it should not load any pixels from previous frame.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		if (!enableARSession || session == null) { return; }
		
		// Notify ARCore session that the view size changed so that the perspective matrix and
        // the video background can be properly adjusted.
		displayRotationHelper.updateSessionIfNeeded(session);
		try
		{
			// The camera texture must be attached before update() so the frame's image goes into
			// the background renderer's texture.
			session.setCameraTextureName(backgroundRenderer.getTextureId());
			
			Frame frame = session.update();
			Camera camera = frame.getCamera();
			
			backgroundRenderer.draw(frame);
			final float[] projmat = new float[16];
			// The near and far planes are 0.1 and 100 in ARCore's metre units; the same matrix
			// goes to native code with the camera matrix.
			camera.getProjectionMatrix(projmat, 0, 0.1f, 100.0f);
			
			// Only a plane hit inside its polygon or a point with an estimated surface normal
			// counts. If nothing qualifies, the earlier anchor stays, and the tap is dropped
			// either way.
			if (lastTap != null)
			{
				List<HitResult> hitResults = frame.hitTest(lastTap[0], lastTap[1]);
				// Hits come nearest first; the first qualifying one becomes the anchor.
				for (HitResult hit : hitResults)
				{
					Trackable trackable = hit.getTrackable();
					// Check if any plane was hit, and if it was hit inside the plane polygon.
					if ((trackable instanceof Plane && ((Plane)trackable).isPoseInPolygon(hit.getHitPose())) ||
						(trackable instanceof Point && ((Point)trackable).getOrientationMode() ==
						Point.OrientationMode.ESTIMATED_SURFACE_NORMAL))
					{
						// Cache the hit pose inversed.
						anchorPoseInversed = hit.getHitPose().inverse();
						break;
					}
				}
				
				lastTap = null;
			}
			
			// With no anchor yet, the first tracked upward-facing horizontal plane in the
			// collection's order is used.
			if (anchorPoseInversed == null)
			{
				Collection<Plane> planes = session.getAllTrackables(Plane.class);
				for (Plane plane : planes)
				{
					// PLANE_FACING_UP has the normal pointing +Y, PLANE_FACING_DOWN has the normal pointing
                    // -Y (so downward facing planes should never be found).
                    if (plane.getType() == Plane.Type.HORIZONTAL_UPWARD_FACING &&
                        plane.getTrackingState() == TrackingState.TRACKING)
                    {
                        anchorPoseInversed = plane.getCenterPose().inverse();
						break;
                    }
                }
			}
			
			if (anchorPoseInversed != null)
			{
				// Gives the camera pose in anchor space; with the anchor at translation (0,0,-1)
				// and the camera at the identity pose, the result is the translation (0,0,1).
				Pose localToAnchor = anchorPoseInversed.compose(camera.getDisplayOrientedPose());
				localToAnchor.toMatrix(cameraToAnchorMat, 0);
				// Native code gets no transform until an anchor exists.
				ARCoreUtil.nativeCallbackTransformUpdated(cameraToAnchorMat, projmat);
			}
		}
		catch (Throwable t)
		{
			// Avoid crashing the application due to unhandled exceptions.
		}
	}
	
	
	public void onPause()
	{
		if (!isSupported) { return; }
		displayRotationHelper.onPause();
		if (surfaceView != null) { surfaceView.onPause(); }
		if (session != null) { session.pause(); }
	}
	
	
	/**
	 * The arguments are ignored and permission is queried again; on denial the session ends and
	 * native code learns whether a rationale should be shown.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults)
	{
		if (!CameraPermissionHelper.hasCameraPermission(activity))
		{
			finishARSession();
			ARCoreUtil.nativeCallbackCameraPermissionDenied(
				CameraPermissionHelper.shouldShowRequestPermissionRationale(activity));
		}
	}
	
	
	/**
	 * After resuming the session and view, it calls startARSession again, which re-runs setup and
	 * shows the view on the UI thread; if a UI task is pending that call does nothing.
	 */
	public void onResume()
	{
		if (!isSupported) { return; }
		displayRotationHelper.onResume();
		if (surfaceView != null && enableARSession) { surfaceView.onResume(); }
		
		if (session != null && enableARSession)
		{
			try {
				session.resume();
			}
			catch (CameraNotAvailableException e) {
				showSnackbarMessage("Camera not available. Please restart the app.", true);
				finishARSession();
				return;
			}
		}
		
		if (enableARSession)
		{
			startARSession();
		}
	}
	
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		// Zero sizes are skipped, so viewportSize keeps the last valid values.
		if (!isSupported || width <= 0 || height <= 0) { return; }
		displayRotationHelper.onSurfaceChanged(width, height);
		GLES20.glViewport(0, 0, width, height);
		viewportSize[0] = width;
		viewportSize[1] = height;
	}
	
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// Guarding on backgroundRenderer makes creation happen once even when the surface is
		// recreated.
		if (!isSupported || backgroundRenderer != null) { return; }
		backgroundRenderer = new BackgroundRenderer();
		planeRenderer = new PlaneRenderer();
		
		try
		{
			backgroundRenderer.createOnGlThread(activity);
			planeRenderer.createOnGlThread(activity, "images/ar/trigrid.png");
		}
		catch (IOException e) { }
	}
	
	
	/**
	 * Must run before any other method, because every ARCore and view call uses the stored
	 * activity.
	 */
	public void setup(Cocos2dxActivity activity)
	{
		this.activity = activity;
		checkSupported();
	}
	
	
	/**
	 * The flags are set on the calling thread, and the session and view work runs on the UI
	 * thread. Any failure clears both flags so the next start can try again.
	 */
	public void startARSession()
	{
		if (!isSupported) { return; }
		if (hasUIThreadTask) { return; }
		
		enableARSession = true;
		hasUIThreadTask = true;
		
		activity.runOnUiThread(new Runnable(){
			
			@Override
			public void run() {
				try {
					ARCoreManager.getInstance().setupARSession();
					if (ARCoreManager.getInstance().session == null) {
						ARCoreManager.getInstance().enableARSession = false;
						ARCoreManager.getInstance().hasUIThreadTask = false;
						return;
					}
					
					// The view must exist before the lines below use surfaceView; it is built only
					// when isSupported, which was checked above.
					ARCoreManager.getInstance().setupGLSurfaceView();
					ARCoreManager.getInstance().session.resume();
					ARCoreManager.getInstance().surfaceView.setVisibility(View.VISIBLE);
					ARCoreManager.getInstance().surfaceView.onResume();
					ARCoreManager.getInstance().hasUIThreadTask = false;
				}
				catch (Throwable t) {
					ARCoreManager.getInstance().enableARSession = false;
					ARCoreManager.getInstance().hasUIThreadTask = false;
				}
			}
		});
	}
}
