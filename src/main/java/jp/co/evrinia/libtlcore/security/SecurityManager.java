/*
 * Checks whether the app runs on a rooted device or an emulator and reports the verdict to native
 * code. checkIllegalDevice checks root first, synchronously, and falls back to the asynchronous
 * emulator detector only when root is not found. Native code receives a single boolean either way.
 */
package jp.co.evrinia.libtlcore.security;

import com.framgia.android.emulator.EmulatorDetector;
import com.scottyab.rootbeer.RootBeer;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class SecurityManager {
    private SecurityManager() {

    }

    public static void checkEmulator(final OnCheckEmulatorListener onCheckEmulatorListener) {
        List<String> filters = Arrays.asList(
            "com.google.android.launcher.layouts.genymotion",
            "com.bluestacks",
            "com.bignox.app",
            "com.vphone.launcher"
        );
        // The listed launcher packages are added to the detector's package checks, alongside
        // telephony checks.
        EmulatorDetector emulator = EmulatorDetector.with(Cocos2dxHelper.getActivity().getApplicationContext());
        emulator.setCheckTelephony(true);
        emulator.addPackageName(filters);
        emulator.setDebug(false);

        emulator.detect(new EmulatorDetector.OnEmulatorDetectorListener() {
            @Override
            public void onResult(boolean isEmulator) {
                // A null listener is allowed; in that case the result is dropped.
                if (onCheckEmulatorListener != null) {
                    onCheckEmulatorListener.onResult(isEmulator);
                }
            }
        });
    }

    public static void checkIllegalDevice() {
        // Rootチェック
        if (checkRoot()) {
            // A rooted device is reported at once, and the emulator check is skipped.
            nativeCallbackCheckIllegalDevice(true);
            return;
        }

        // エミュレーターチェック
        checkEmulator(new OnCheckEmulatorListener() {
            @Override
            public void onResult(boolean isEmulator) {
                // Called asynchronously by the detector, so the verdict reaches native code after
                // checkIllegalDevice has returned.
                nativeCallbackCheckIllegalDevice(isEmulator);
            }
        });
    }

    public static boolean checkRoot() {
        RootBeer rootBeer = new RootBeer(Cocos2dxHelper.getActivity().getApplicationContext());
        return rootBeer.isRooted();
    }

    public interface OnCheckEmulatorListener {
        void onResult(boolean isEmulator);
    }

    public static native void nativeCallbackCheckIllegalDevice(boolean result);
}
