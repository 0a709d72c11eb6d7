/*
 * Draws each camera frame into an offscreen texture and blends a bitmap mark over one corner. The
 * first drawFrame builds both programs and the mark texture; the frame buffer is built then and
 * rebuilt whenever the frame size changes. Each call binds the frame buffer, copies the external
 * texture across the whole viewport, then narrows the viewport to the mark's rectangle and draws
 * it with alpha blending. getTextureID gives 0 until drawFrame has run; release frees everything,
 * and a later drawFrame builds it again.
 */
package com.garnedor.mp.meetingrongrtc.watersign;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * 视频水印：把摄像头帧（OES 纹理）画进自己的纹理，再在左上角叠一张图片。
 * Front-camera frames are shown mirrored, so the mark is mirrored too and reads the right way
 * round. Run on the thread that owns the GL context.
 */
public class WaterMarkFilter {

    /**
     * mix with uMirror 0 keeps s and with 1 gives 1 - s, so one vertex shader serves both the
     * plain frame and the mirrored mark.
     */
    private static final String VERTEX = "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "uniform float uMirror;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTexCoord = vec2(mix(aTexCoord.x, 1.0 - aTexCoord.x, uMirror), aTexCoord.y);\n"
            + "}\n";
    /**
     * Camera frames come as an external OES texture, which needs this extension and
     * samplerExternalOES instead of sampler2D.
     */
    private static final String FRAME = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() { gl_FragColor = texture2D(sTexture, vTexCoord); }\n";
    private static final String MARK = "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D sTexture;\n"
            + "void main() { gl_FragColor = texture2D(sTexture, vec2(vTexCoord.x, 1.0 - vTexCoord.y)); }\n";

    /**
     * Uploaded once; its width and height set the mark's aspect ratio on every frame.
     */
    private final Bitmap mark;
    private final FloatBuffer quad = TextureHelper.quad();
    private boolean front;
    /**
     * Zero means the GL objects are not built yet; drawFrame tests it for lazy setup and release
     * resets it.
     */
    private int frameProgram;
    private int markProgram;
    private int markTexture;
    /**
     * Null before the first frame and after release.
     */
    private int[] frameBuffer;
    private int width;
    private int height;

    public WaterMarkFilter(Context context, boolean isFront, Bitmap mark) {
        this.front = isFront;
        this.mark = mark;
    }

    /** The camera in use changed (front or back). */
    public void angleChange(boolean isFront) {
        this.front = isFront;
    }

    public void drawFrame(int width, int height, int textureId, boolean isFront) {
        front = isFront;
        if (frameProgram == 0) {
            frameProgram = TextureHelper.createProgram(VERTEX, FRAME);
            markProgram = TextureHelper.createProgram(VERTEX, MARK);
            markTexture = TextureHelper.loadTexture(mark);
        }
        // A size change, say 1280x720 to 720x1280, replaces the buffer because its texture has a
        // fixed size.
        if (frameBuffer == null || width != this.width || height != this.height) {
            TextureHelper.deleteFrameBuffer(frameBuffer);
            frameBuffer = TextureHelper.createFrameBuffer(width, height);
            this.width = width;
            this.height = height;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glViewport(0, 0, width, height);
        draw(frameProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId, false);

        // the mark: a quarter of the frame width, top left as shown, keeping its shape
        int markWidth = width / 4;
        // For 1280x720 and a 200x100 mark: markWidth 320, markHeight 160, margin 40. Viewport y
        // counts from the bottom, so y = 720 - 40 - 160 = 520 is the top; x is 40 for the back
        // camera and 1280 - 40 - 320 = 920 for the front. Math.max avoids dividing by a zero
        // width.
        int markHeight = markWidth * mark.getHeight() / Math.max(1, mark.getWidth());
        int margin = width / 32;
        GLES20.glViewport(front ? width - margin - markWidth : margin, height - margin - markHeight, markWidth, markHeight);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Alpha blending lets transparent parts of the mark show the frame; it is disabled again
        // right after so other drawing is unaffected.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        draw(markProgram, GLES20.GL_TEXTURE_2D, markTexture, front);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** The texture holding the last frame drawn, with its mark. */
    public int getTextureID() {
        return frameBuffer == null ? 0 : frameBuffer[1];
    }

    public void release() {
        TextureHelper.deleteFrameBuffer(frameBuffer);
        frameBuffer = null;
        // The programs and mark texture exist only together, so frameProgram alone decides whether
        // to delete them.
        if (frameProgram != 0) {
            GLES20.glDeleteProgram(frameProgram);
            GLES20.glDeleteProgram(markProgram);
            GLES20.glDeleteTextures(1, new int[]{markTexture}, 0);
            frameProgram = 0;
        }
    }

    private void draw(int program, int target, int texture, boolean mirror) {
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        quad.position(0);
        // A 16-byte stride is one vertex of four floats; position reads x, y from float 0, and
        // moving the buffer to 2 makes the texture coordinate read s, t.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uMirror"), mirror ? 1f : 0f);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disabling the arrays stops later draws from reading this client-side buffer.
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }
}
