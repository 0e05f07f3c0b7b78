/*
 * Stand-in for the android-emulator-detector library's EmulatorDetector: only the package check is
 * done; it reports an emulator when one of the added packages is installed. The listener is called
 * on the main thread.
 */
package com.framgia.android.emulator;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class EmulatorDetector {
    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator);
    }

    private final Context context;
    private final List<String> packageNames = new ArrayList<>();

    private EmulatorDetector(Context context) {
        this.context = context;
    }

    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector(context);
    }

    // There is no telephony to check and no debug log here: both settings are taken and ignored.
    public EmulatorDetector setCheckTelephony(boolean checkTelephony) {
        return this;
    }

    public EmulatorDetector setDebug(boolean debug) {
        return this;
    }

    public void addPackageName(List<String> names) {
        packageNames.addAll(names);
    }

    public void detect(final OnEmulatorDetectorListener listener) {
        boolean found = false;
        for (String name : packageNames) {
            try {
                context.getPackageManager().getPackageInfo(name, 0);
                found = true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        final boolean isEmulator = found;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(isEmulator);
            }
        });
    }
}
