/*
 * Static helpers that build the GL objects the video filters need: a direct float buffer for a
 * full-frame quad, programs linked from shader source, textures uploaded from bitmaps, and an
 * offscreen frame buffer backed by a texture. Compile and link failures throw
 * IllegalStateException carrying the GL info log. createFrameBuffer and deleteFrameBuffer share
 * one two-slot id array, frame buffer first and texture second.
 */
package com.garnedor.mp.meetingrongrtc.watersign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 纹理与 GL 程序的小工具，供视频帧滤镜（水印、美颜）使用。Run on the thread that owns the GL context.
 */
public class TextureHelper {

    /** Full-frame quad as a triangle strip: x, y, s, t per corner. */
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };

    public static Bitmap loadBitmap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false keeps the bitmap at its stored pixel size instead of scaling it to the
        // screen density.
        options.inScaled = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    public static FloatBuffer quad() {
        // glVertexAttribPointer reads from a direct buffer in native byte order; 16 floats take 64
        // bytes, and the position is reset to 0 so readers start at the first vertex.
        FloatBuffer buffer = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(QUAD).position(0);
        return buffer;
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        int vertexShader = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // Deleting the shaders after linking only flags them; GL frees them when the program
        // holding them is deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A zero link status means failure; the log is read before the program is deleted so the
        // exception can carry it.
        if (status[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new IllegalStateException("GL program: " + log);
        }
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // Same pattern for a single shader: on a zero compile status the log goes into the
        // exception and the shader is deleted.
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new IllegalStateException("GL shader: " + log);
        }
        return shader;
    }

    /** Uploads the bitmap as a 2D texture and returns its id. */
    static int loadTexture(Bitmap bitmap) {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        setLinearClamp(GLES20.GL_TEXTURE_2D);
        // Rows are uploaded top row first, so the image's top sits at t = 0, which is why the mark
        // shader flips t. The texture stays bound on return.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return texture[0];
    }

    /** A frame buffer drawing into a new RGBA texture of that size: {frame buffer, texture}. */
    public static int[] createFrameBuffer(int width, int height) {
        int[] ids = new int[2];
        GLES20.glGenTextures(1, ids, 1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[1]);
        setLinearClamp(GLES20.GL_TEXTURE_2D);
        // Null data allocates width by height RGBA storage without filling it; the first draw into
        // the frame buffer supplies the pixels.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glGenFramebuffers(1, ids, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, ids[1], 0);
        // Binding the default frame buffer again keeps later drawing out of the new texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return ids;
    }

    public static void deleteFrameBuffer(int[] ids) {
        // Null is accepted because drawFrame passes a not-yet-created array on its first call.
        if (ids != null) {
            GLES20.glDeleteFramebuffers(1, ids, 0);
            GLES20.glDeleteTextures(1, ids, 1);
        }
    }

    /**
     * OpenGL ES 2.0 samples non-power-of-two textures only with clamp-to-edge wrapping and no
     * mipmap filtering; these settings meet both.
     */
    private static void setLinearClamp(int target) {
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
