/*
 * Stand-in for Cricket Audio's engine entry point Ck: there is no sound device to open or close,
 * so init and shutdown have nothing to do.
 */
package com.crickettechnology.audio;

import android.content.Context;

public final class Ck {
    private Ck() {
    }

    public static void init(Context context, Config config) {
    }

    public static void shutdown() {
    }
}
