/* Stand-in for the ARCore samples' PlaneRenderer: draws nothing. */
package com.google.ar.core.examples.java.common.rendering;

import android.content.Context;

import java.io.IOException;

public class PlaneRenderer {
    public void createOnGlThread(Context context, String gridDistanceTextureName) throws IOException { }
}
