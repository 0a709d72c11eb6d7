/*
 * Full-screen viewer for a contact's picture. A square view sized to the screen width shows one of
 * three things: an image loaded by user ID, an avatar decoded from a stored vCard message, or a
 * placeholder generated from the name. A Handler given to the loader drives the loading circle,
 * and tapping the picture closes the screen.
 */
package com.garnedor.mp.imkit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.im.bean.VCardMsgBean;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.LoadingCircleView;
import com.garnedor.mp.uicore.customview.MakeRandomPhoto;
import com.garnedor.mp.uicore.customview.photoview.PhotoView;

@Route(path = "/im/PhotoActivity")
public class ChatShowPhotoActivity extends ChatBaseActivity {
    private PhotoView photoView;
    private LoadingCircleView circleProgressView;
    private String id = null;
    private String name;
    private String msgID;
    /**
     * Created with no arguments during construction, so it handles messages on the thread that
     * built the activity. Codes: 0 shows the loading circle, 1 and -1 hide it, 2 sets progress
     * from an Integer in obj; other values are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    circleProgressView.setVisibility(View.GONE);
                    break;
                case 0:
                    circleProgressView.setVisibility(View.VISIBLE);
                    break;
                case -1:
                    circleProgressView.setVisibility(View.GONE);
                    break;
                case 2:
                    if (msg.obj != null && msg.obj instanceof Integer) {
                        int pro = (int) msg.obj;
                        if (circleProgressView != null) {
                            circleProgressView.setProgerss(pro, true);
                        }
                    }
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setToolbarStyle(ToolbarStyle.NONE);
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void getExras() {
        Intent intent = getIntent();
        // "userID" selects the loader path, "bid" names the vCard message and "name" feeds both
        // the placeholder and the loader.
        id = intent.getStringExtra("userID");
        name = intent.getStringExtra("name");
        msgID = intent.getStringExtra("bid");
    }

    /**
     * Needs photoView already found by initDataView. Height equals screen width, so a 1080 px wide
     * screen gives a centered 1080 x 1080 box.
     */
    private void initView() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels; // 屏幕宽度
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, width);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        photoView.setLayoutParams(lp);
        // Order of choice: a user ID wins; without one, a message ID is used; with neither, the
        // placeholder is drawn.
        if (TextUtils.isEmpty(id)) {
            if (TextUtils.isEmpty(msgID)) {
                // Placeholder is square at screen width, with text a third of that (360 px on a
                // 1080 px screen) in white, drawn from name; the same settings are repeated in
                // each fallback.
                photoView.setImageDrawable(MakeRandomPhoto.getInstance().setWidth(DensityUtil.getScreenWidth(ChatShowPhotoActivity.this))
                    .setHeight(DensityUtil.getScreenWidth(ChatShowPhotoActivity.this))
                    .setTxtSize(DensityUtil.getScreenWidth(ChatShowPhotoActivity.this) / 3)
                    .setTxtColor(Color.parseColor("#ffffff"))
                    .setTxtColor(Color.parseColor("#ffffff"))
                    .setShowNum(2)
                    .setFront(false)
                    .makeRandomPhotoDrawable(name));
            } else {
                VCardMsgBean vCardMsgBean = IMClient.chatManager().getVCardMsgBean(msgID);
                // A vCard with no image data falls back to the placeholder.
                if (TextUtils.isEmpty(vCardMsgBean.getImageData())) {  //当前人没有头像的情况
                    photoView.setImageDrawable(MakeRandomPhoto.getInstance().setWidth(DensityUtil.getScreenWidth(ChatShowPhotoActivity.this))
                        .setHeight(DensityUtil.getScreenWidth(ChatShowPhotoActivity.this))
                        .setTxtSize(DensityUtil.getScreenWidth(ChatShowPhotoActivity.this) / 3)
                        .setTxtColor(Color.parseColor("#ffffff"))
                        .setTxtColor(Color.parseColor("#ffffff"))
                        .setShowNum(2)
                        .setFront(false)
                        .makeRandomPhotoDrawable(name));
                } else {  //有头像的情况
                    // Image data is Base64 text. When BitmapFactory cannot turn the decoded bytes
                    // into a bitmap, the placeholder is shown instead.
                    byte[] bytes = Base64.decode(vCardMsgBean.getImageData(), Base64.DEFAULT);
                    Bitmap bitmap = bytes != null ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
                    if (bitmap != null) {
                        photoView.setImageBitmap(bitmap);
                    } else {
                        photoView.setImageDrawable(MakeRandomPhoto.getInstance().setWidth(DensityUtil.getScreenWidth(ChatShowPhotoActivity.this))
                            .setHeight(DensityUtil.getScreenWidth(ChatShowPhotoActivity.this))
                            .setTxtSize(DensityUtil.getScreenWidth(ChatShowPhotoActivity.this) / 3)
                            .setTxtColor(Color.parseColor("#ffffff"))
                            .setTxtColor(Color.parseColor("#ffffff"))
                            .setShowNum(2)
                            .setFront(false)
                            .makeRandomPhotoDrawable(name));
                    }
                }
            }
        } else {
            // The handler is passed along so the loader can update the loading circle through the
            // message codes above.
            photoView.loadImage(id, false, handler, name, R.mipmap.mp_uicore_img_error);
        }
        photoView.enable();
    }

    @Override
    public void onBackPressed() {
        if (photoView != null) {
            // Clears any Glide request bound to the photo view before leaving.
            Glide.clear(photoView);
        }
        super.onBackPressed();
    }

    @Override
    protected int setupDataView() {
        return R.layout.mp_im_activity_photo;
    }

    @Override
    protected void initDataView() {
        photoView = findViewById(R.id.ima_photoview);
        circleProgressView = findViewById(R.id.progress_circle);
        // A tap anywhere on the photo closes the screen.
        photoView.setOnClickListener(v -> ChatShowPhotoActivity.this.finish());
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
