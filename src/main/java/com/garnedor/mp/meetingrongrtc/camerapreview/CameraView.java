/*
 * Camera preview view. It fills itself with a TextureView and hands the camera work to
 * CameraControl. start marks the preview as wanted and tries to open the camera, and stop clears
 * that flag and releases it. Opening needs both the camera permission and an available surface
 * texture. Whichever comes last, refreshPermission or onSurfaceTextureAvailable, finishes the job
 * when the playing flag is set. Destroying the texture releases the camera but leaves playing
 * unchanged, so a new texture reopens it.
 */
package com.garnedor.mp.meetingrongrtc.camerapreview;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import java.io.IOException;

/**
 * 相机预览（发起视频会议前的自拍画面）。camera id 0 后置，1 前置。
 * Without the camera permission, start() asks for it through the control's PermissionCallback;
 * once granted, refreshPermission() opens the camera if the preview is still wanted.
 */
public class CameraView extends FrameLayout {

    private final CameraControl cameraControl;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TextureView preview = new TextureView(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cameraControl = new CameraControl(context, preview);
    }

    public CameraControl getCameraControl() {
        return cameraControl;
    }

    public void setCameraId(int cameraId) {
        // Takes effect on the next open only. While the camera is open, open returns early, so a
        // switch needs stop and then start.
        cameraControl.cameraId = cameraId;
    }

    public int getCameraId() {
        return cameraControl.cameraId;
    }

    /** The preview is wanted (started and not stopped since). */
    public boolean isPlaying() {
        return cameraControl.playing;
    }

    /**
     * playing is set before open, so a permission grant or a surface that arrives later can still
     * open the camera.
     */
    public void start() {
        cameraControl.playing = true;
        cameraControl.open();
    }

    public void stop() {
        cameraControl.playing = false;
        cameraControl.release();
    }

    /**
     * Opens the camera and shows its preview on the texture view.
     */
    public static class CameraControl implements TextureView.SurfaceTextureListener {
        private final Context context;
        private final TextureView preview;
        private PermissionCallback permissionCallback;
        private Camera camera;
        /**
         * Defaults to 1, the front camera.
         */
        private int cameraId = 1;
        /**
         * Whether the preview is wanted. It is changed only by start and stop, and read by
         * refreshPermission and onSurfaceTextureAvailable.
         */
        private boolean playing;

        CameraControl(Context context, TextureView preview) {
            this.context = context;
            this.preview = preview;
            preview.setSurfaceTextureListener(this);
        }

        public void setPermissionCallback(PermissionCallback permissionCallback) {
            this.permissionCallback = permissionCallback;
        }

        /** Called after the permission was granted. */
        public void refreshPermission() {
            // Does nothing once stop has run, so a late grant does not reopen the camera.
            if (playing) {
                open();
            }
        }

        private void open() {
            // An already open camera is kept, so repeated start or refresh calls do not reopen it.
            if (camera != null) {
                return;
            }
            // Without permission, the host is asked through the callback and nothing opens.
            // playing stays true, so refreshPermission can retry later.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (permissionCallback != null) {
                    permissionCallback.onRequestPermission();
                }
                return;
            }
            try {
                camera = Camera.open(cameraId);
                // Orientation is read only at open, so a later display rotation is not reflected
                // until the camera is reopened.
                camera.setDisplayOrientation(displayOrientation());
            } catch (RuntimeException e) {
                // camera missing or taken by another app
                e.printStackTrace();
                // The camera may already be open when setDisplayOrientation throws, so it is
                // released and nulled to let a later open retry.
                release();
                return;
            }
            // If the texture is not ready yet, onSurfaceTextureAvailable starts the preview once
            // it is.
            if (preview.isAvailable()) {
                startPreview(preview.getSurfaceTexture());
            }
        }

        private void startPreview(SurfaceTexture surfaceTexture) {
            try {
                // The texture must be set before startPreview. Failures are only logged and leave
                // the camera open without a preview.
                camera.setPreviewTexture(surfaceTexture);
                camera.startPreview();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }

        private void release() {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                // Nulling the field is what lets the next open run again.
                camera = null;
            }
        }

        /**
         * Combines the sensor's mounting angle with the display rotation. Back camera: orientation
         * 90 at rotation 0 gives (90 - 0 + 360) % 360 = 90, and at rotation 90 it gives 0. Front
         * camera: orientation 270 at rotation 0 gives (360 - 270) % 360 = 90, and at rotation 90
         * it gives (360 - 0) % 360 = 0.
         */
        private int displayOrientation() {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int degrees = 0;
            switch (windowManager.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // the front preview is mirrored
                return (360 - (info.orientation + degrees) % 360) % 360;
            }
            return (info.orientation - degrees + 360) % 360;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // The camera was opened before the texture existed, so only the preview needs
            // attaching.
            if (camera != null) {
                startPreview(surface);
            } else if (playing) {
                open();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Releases the camera but keeps playing, so the preview comes back when a new texture
            // arrives. Returning true lets the TextureView release the SurfaceTexture.
            release();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }
}
