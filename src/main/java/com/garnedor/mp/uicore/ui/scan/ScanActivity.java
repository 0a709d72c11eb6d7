/*
 * Scans a code with the camera and returns its text to the caller. The camera is opened in
 * onResume and released in onPause, while the surface callbacks track the preview holder.
 * Whichever of camera and surface comes second starts the preview with the display attached. Each
 * preview frame is decoded until one gives non-empty text; the decoded flag then drops all later
 * frames.
 */
package com.garnedor.mp.uicore.ui.scan;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.R;
import com.garnedor.mp.uicore.base.MPBaseActivity;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫一扫：相机预览帧交给 ZXing 解码，解出后振动一下，以 RESULT_OK 返回，extra "result" 为解码文本；
 * 返回键退出即 RESULT_CANCELED。调用方（BarcodeScanner 插件）已申请相机和振动权限。
 */
@Route(path = "/uicore/scanactivity")
public class ScanActivity extends MPBaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    /**
     * Non-null only between a successful onResume and onPause.
     */
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Once set, later frames are ignored, so the result is delivered and finish is called only
     * once.
     */
    private boolean decoded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so it is in place when the base class's onCreate runs.
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.uicore_activity_scan;
    }

    @Override
    protected void initDataView() {
        setTitle(getString(R.string.pubplat_scan_title));
        SurfaceView preview = findViewById(R.id.sv_scan_preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws a RuntimeException when the camera is in use or cannot be
            // connected, and returns null when there is no back camera. Both lead to the toast and
            // finish.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            ToastUtil.showShortToast(this, "无法打开相机，请检查相机权限");
            finish();
            return;
        }
        startPreview();
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is cleared before release so no frame arrives for a camera that is
            // gone.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        // Without a surface the preview starts with no display; surfaceCreated restarts it with
        // one.
        if (surfaceHolder != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    /**
     * A preview frame (NV21, the camera's preview size): decoded in full; frames without a code are
     * dropped and the next one is tried.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (decoded || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds the luminance plane first, width×height bytes, so 640×480 needs at least
        // 307200; shorter buffers are skipped.
        if (data.length < size.width * size.height) {
            return;
        }
        // Only that luminance plane is read, covering the full frame with no cropping or
        // mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            if (!TextUtils.isEmpty(result.getText())) {
                decoded = true;
                onDecoded(result.getText());
            }
        } catch (ReaderException e) {
            // 本帧没有可识别的码
        } finally {
            // Resetting in finally clears the state that decodeWithState keeps, whether the frame
            // decoded or not.
            reader.reset();
        }
    }

    private void onDecoded(String text) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera != null) {
            // Stopping first lets startPreview attach the new holder to a camera that was already
            // previewing.
            camera.stopPreview();
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }

    @Override
    protected void getExras() {
    }

    @Override
    protected void setTheme() {
        String theme = PublicTool.getDefaultSharedPreferences(this).getStringValue("theme");
        // Any value other than the two named themes, including none saved, gives the orange theme.
        if ("blueTheme".equals(theme)) {
            setTheme(R.style.BaseBlueAPPTheme);
        } else if ("redTheme".equals(theme)) {
            setTheme(R.style.BaseRedAPPTheme);
        } else {
            setTheme(R.style.BaseOrangeAPPTheme);
        }
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }
}
