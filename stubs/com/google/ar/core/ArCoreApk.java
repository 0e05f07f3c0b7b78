/*
 * Stand-in for ARCore's ArCoreApk (a device): ARCore is there and usable exactly when the device
 * has the android.hardware.camera.ar feature.
 */
package com.google.ar.core;

import android.app.Activity;
import android.content.Context;

import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

public class ArCoreApk {
    public enum Availability {
        SUPPORTED_INSTALLED, UNSUPPORTED_DEVICE_NOT_CAPABLE;

        /** The device feature is known at once, so no answer is ever still being checked. */
        public boolean isTransient() { return false; }

        public boolean isSupported() { return this == SUPPORTED_INSTALLED; }
    }

    public enum InstallStatus { INSTALLED, INSTALL_REQUESTED }

    private static final ArCoreApk INSTANCE = new ArCoreApk();

    public static ArCoreApk getInstance() { return INSTANCE; }

    static boolean hasArFeature(Context context) {
        return context.getPackageManager().hasSystemFeature("android.hardware.camera.ar");
    }

    public Availability checkAvailability(Context context) {
        return hasArFeature(context) ? Availability.SUPPORTED_INSTALLED
                : Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE;
    }

    public InstallStatus requestInstall(Activity activity, boolean userRequestedInstall)
            throws UnavailableDeviceNotCompatibleException, UnavailableUserDeclinedInstallationException {
        if (!hasArFeature(activity)) { throw new UnavailableDeviceNotCompatibleException(); }
        return InstallStatus.INSTALLED;
    }
}
