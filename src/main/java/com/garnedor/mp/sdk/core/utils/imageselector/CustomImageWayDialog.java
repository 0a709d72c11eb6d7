/*
 * Offers a two-item dialog for choosing an image from the album or the camera. Tapping an item
 * dismisses the dialog and calls album() or camera(). camera() records a target file path before
 * launching the capture activity, and getCameraImage() reads that path back when the caller
 * handles REQUEST_CAMERA in onActivityResult. The path lives only in this dialog instance, so the
 * same instance has to be kept across the camera round-trip.
 */
package com.garnedor.mp.sdk.core.utils.imageselector;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.DateUtil;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.core.utils.FileUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;

import java.io.File;

/**
 * 选择图片来源（相册 / 拍照）的对话框。album() 由使用方实现；
 * camera() 以请求码 {@link #REQUEST_CAMERA} 打开系统相机，返回后用 getCameraImage() 取照片路径
 */
public abstract class CustomImageWayDialog extends Dialog implements View.OnClickListener {

    /**
     * Callers match this request code in onActivityResult, so it has to differ from their own
     * request codes.
     */
    public static final int REQUEST_CAMERA = 2;

    private final Activity activity;
    private final TextView tvAlbum;
    private final TextView tvCamera;
    /**
     * Set on every camera() call before the intent starts and never cleared. It is null until the
     * first call.
     */
    private String cameraImagePath;

    public CustomImageWayDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        tvAlbum = addItem(layout, "从相册选择");
        tvCamera = addItem(layout, "拍照");
        setContentView(layout);
    }

    /**
     * Padding is 16dp converted to pixels. Each item registers this dialog as its click listener,
     * so onClick tells the two items apart by identity.
     */
    private TextView addItem(LinearLayout layout, String text) {
        TextView tv = new TextView(getContext());
        int padding = DensityUtil.dip2px(getContext(), 16);
        tv.setPadding(padding, padding, padding, padding);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setOnClickListener(this);
        layout.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first so the dialog is gone before album or camera opens another screen.
        dismiss();
        if (v == tvAlbum) {
            album();
        } else if (v == tvCamera) {
            camera();
        }
    }

    /**
     * 从相册选择
     */
    public abstract void album();

    /**
     * 打开系统相机拍照，照片保存到用户图片目录
     */
    public void camera() {
        // The directory comes from FileUtil for the current user. The file is only named here, not
        // created, for the camera app to write.
        File file = new File(FileUtil.getSDCardDCIM(activity, SDKInit.getUser()),
                "IMG_" + DateUtil.getPicCurrentTime() + ".jpg");
        cameraImagePath = file.getAbsolutePath();
        Uri uri;
        try {
            // The authority is the package name plus ".fileprovider". If getUriForFile throws, a
            // plain file URI is used instead.
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            // 未配置 FileProvider
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app write access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            // The result arrives at the activity's onActivityResult, not at this dialog.
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShortToast(activity, "未找到相机");
        }
    }

    /**
     * 最近一次拍照的图片路径；没有拍照或照片不存在时返回 null
     */
    public String getCameraImage() {
        if (cameraImagePath == null) {
            return null;
        }
        File file = new File(cameraImagePath);
        // A missing file and an empty file both return null.
        return file.exists() && file.length() > 0 ? cameraImagePath : null;
    }
}
