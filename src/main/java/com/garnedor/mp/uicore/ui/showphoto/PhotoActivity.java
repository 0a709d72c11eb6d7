/*
 * Shows one avatar full screen in a zoomable PhotoView. getExras reads the id and name.
 * initDataView draws a generated picture from the name when the id is empty; otherwise it loads
 * the avatar by id and passes the handler, so load progress drives the circular indicator. The
 * page closes on a tap or a back press.
 */
package com.garnedor.mp.uicore.ui.showphoto;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.uicore.R;
import com.garnedor.mp.uicore.base.MPBaseActivity;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.LoadingCircleView;
import com.garnedor.mp.uicore.customview.MakeRandomPhoto;
import com.garnedor.mp.uicore.customview.photoview.PhotoView;

/**
 * 查看大头像：extras "USERID" (a user's or a group's id) and "name". Without an id the avatar is
 * drawn from the name. Tapping the photo closes the page.
 */
public class PhotoActivity extends MPBaseActivity {
    private PhotoView photoView;
    private LoadingCircleView circleProgressView;
    private String id;
    private String name;

    /**
     * GlideUtil.getHeadImage codes: 0 loading, 2 progress (Integer in obj), 1 done, -1 failed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    circleProgressView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // A progress message whose obj is not an Integer is ignored.
                    if (msg.obj instanceof Integer) {
                        circleProgressView.setProgerss((Integer) msg.obj, true);
                    }
                    break;
                case 1:
                // Success and failure both only hide the indicator.
                case -1:
                    circleProgressView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both are set before super.onCreate so they are in place when the base onCreate runs.
        setToolbarStyle(ToolbarStyle.NONE);
        setSetBg(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getExras() {
        id = getIntent().getStringExtra("USERID");
        name = getIntent().getStringExtra("name");
    }

    @Override
    protected int setupDataView() {
        return R.layout.mp_uicore_activity_photo;
    }

    @Override
    protected void initDataView() {
        photoView = findViewById(R.id.ima_photoview);
        circleProgressView = findViewById(R.id.progress_circle);
        // Tapping calls finish directly, so it does not pass through onBackPressed.
        photoView.setOnClickListener(v -> finish());
        if (TextUtils.isEmpty(id)) {
            // The generated picture is a square at screen width, with text a third of that: a 1080
            // px screen gives 1080×1080 and text size 360.
            int width = DensityUtil.getScreenWidth(this);
            photoView.setImageDrawable(MakeRandomPhoto.getInstance().setWidth(width).setHeight(width)
                    .setTxtSize(width / 3).setTxtColor(Color.parseColor("#ffffff"))
                    .setShowNum(2).setFront(false).makeRandomPhotoDrawable(name));
        } else {
            photoView.loadImage(id, false, handler, name, R.mipmap.mp_uicore_img_error);
        }
        photoView.enable();
    }

    @Override
    public void onBackPressed() {
        // Stops a load still bound to the view before the page goes.
        Glide.clear(photoView);
        super.onBackPressed();
    }

    @Override
    protected void setTheme() {
        String theme = PublicTool.getDefaultSharedPreferences(this).getStringValue("theme");
        // Any theme other than blue or red, including none saved, falls back to orange.
        if ("blueTheme".equals(theme)) {
            setTheme(R.style.BaseBlueAPPTheme);
        } else if ("redTheme".equals(theme)) {
            setTheme(R.style.BaseRedAPPTheme);
        } else {
            setTheme(R.style.BaseOrangeAPPTheme);
        }
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }
}
