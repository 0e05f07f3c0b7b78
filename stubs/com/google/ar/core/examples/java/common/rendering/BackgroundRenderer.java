/* Stand-in for the ARCore samples' BackgroundRenderer: owns the camera texture id, draws nothing. */
package com.google.ar.core.examples.java.common.rendering;

import android.content.Context;
import android.opengl.GLES20;

import com.google.ar.core.Frame;

import java.io.IOException;

public class BackgroundRenderer {
    private int textureId = -1;

    public void createOnGlThread(Context context) throws IOException {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
    }

    public int getTextureId() { return textureId; }

    public void draw(Frame frame) { }
}
