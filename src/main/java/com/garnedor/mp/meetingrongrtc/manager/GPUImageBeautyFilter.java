/*
 * Renders a camera OES texture through an edge-aware blur into an offscreen framebuffer and
 * returns that framebuffer's texture. The shader program is built on the first draw, and the
 * framebuffer is rebuilt whenever the frame size changes. Both live across frames until destroy
 * releases them.
 */
package com.garnedor.mp.meetingrongrtc.manager;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.garnedor.mp.meetingrongrtc.watersign.TextureHelper;

import java.nio.FloatBuffer;

/**
 * 美颜：对摄像头帧（OES 纹理）做保边平滑，结果画进自己的纹理。
 * Smooths where neighbouring colours are close (skin) and keeps edges. Run on the thread that
 * owns the GL context.
 */
public class GPUImageBeautyFilter {

    private static final String VERTEX = "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTexCoord = aTexCoord;\n"
            + "}\n";
    /**
     * The weights sum to 1 (0.2 for the centre plus eight taps of 0.1), taken 2 and 4 texels away
     * on each axis. edge is the blurred colour's distance from the original times 5: a distance of
     * 0.1 gives 0.5, so the pixel is half blur and half original, and a distance of 0.2 or more
     * keeps the original pixel untouched.
     */
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "uniform vec2 uStep;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTexCoord);\n"
            + "  vec3 sum = c.rgb * 0.2;\n"
            + "  for (int i = 1; i <= 2; i++) {\n"
            + "    float d = float(i) * 2.0;\n"
            + "    sum += texture2D(sTexture, vTexCoord + vec2(uStep.x * d, 0.0)).rgb * 0.1;\n"
            + "    sum += texture2D(sTexture, vTexCoord - vec2(uStep.x * d, 0.0)).rgb * 0.1;\n"
            + "    sum += texture2D(sTexture, vTexCoord + vec2(0.0, uStep.y * d)).rgb * 0.1;\n"
            + "    sum += texture2D(sTexture, vTexCoord - vec2(0.0, uStep.y * d)).rgb * 0.1;\n"
            + "  }\n"
            + "  float edge = clamp(distance(sum, c.rgb) * 5.0, 0.0, 1.0);\n"
            + "  gl_FragColor = vec4(mix(sum, c.rgb, edge), c.a);\n"
            + "}\n";

    private final FloatBuffer quad = TextureHelper.quad();
    private int program;
    private int[] frameBuffer;
    private int width;
    private int height;

    /** Draws the smoothed frame and returns the texture holding it. */
    public int draw(int width, int height, int textureId) {
        if (program == 0) {
            program = TextureHelper.createProgram(VERTEX, FRAGMENT);
        }
        // A size change replaces the framebuffer; on the first call deleteFrameBuffer is reached
        // with null.
        if (frameBuffer == null || width != this.width || height != this.height) {
            TextureHelper.deleteFrameBuffer(frameBuffer);
            frameBuffer = TextureHelper.createFrameBuffer(width, height);
            this.width = width;
            this.height = height;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        quad.position(0);
        // Each vertex is four floats (16 bytes) in one buffer: the position at float offset 0 and
        // the texture coordinate at float offset 2.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        // One texel as a texture-coordinate step: at width 640 it is 1/640, so the shader's taps
        // fall 2/640 and 4/640 away.
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uStep"), 1f / width, 1f / height);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        // Rebinding the default framebuffer sends later drawing back to the window surface instead
        // of into this texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return frameBuffer[1];
    }

    public void destroy() {
        TextureHelper.deleteFrameBuffer(frameBuffer);
        frameBuffer = null;
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
