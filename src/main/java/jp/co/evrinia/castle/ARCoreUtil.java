/*
 * Static entry points for native code: each forwards to the shared ARCoreManager, and the two
 * native methods are the callbacks through which that manager reports results back.
 */
package jp.co.evrinia.castle;

public final class ARCoreUtil
{
	public static void finishARsession()
	{
		if (!ARCoreManager.getInstance().getIsSupported()) { return; }
		ARCoreManager.getInstance().finishARSession();
	}
	
	
	/**
	 * Coordinates are normalized with y pointing up; ARCoreManager converts them to pixels.
	 */
	public static void handleTap(float positionX, float positionY)
	{
		float[] tapPosition = new float[] { positionX, positionY };
		ARCoreManager.getInstance().handleTap(tapPosition);
	}
	
	
	public static boolean isPresenting()
	{
		return ARCoreManager.getInstance().getIsRunning();
	}
	
	
	public static boolean isSupported()
	{
		return ARCoreManager.getInstance().getIsSupported();
	}
	
	
	public static native void nativeCallbackCameraPermissionDenied(boolean shouldShowRationale);
	/**
	 * The camera matrix places the camera in anchor space and is column-major, as Pose.toMatrix
	 * writes it.
	 */
	public static native void nativeCallbackTransformUpdated(float[] cameramat, float[] projmat);
	
	
	public static void startARsession()
	{
		if (!ARCoreManager.getInstance().getIsSupported()) { return; }
		ARCoreManager.getInstance().startARSession();
	}
}
