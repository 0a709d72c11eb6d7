/*
 * Shows a group's avatar, name and a QR code that invites others to join the group. The room id
 * and name come from the launching intent. initDataView builds a small map of join data,
 * serializes it to JSON, gzips the text and renders the result as a square QR bitmap, which
 * becomes the image view's background.
 */
package com.garnedor.mp.imkit.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.gzip.GzipUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.util.CreateQRCodeBitmap;

import java.util.HashMap;
import java.util.Map;

public class GroupQRcodeActivity extends ChatBaseActivity {

    private ImageView groupQrCode;
    private AvatarImageView groupHeadImg;
    private TextView groupName;

    private String roomId;
    private String name;
    private String sender;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("群聊二维码");

    }

    @Override
    protected int setupDataView() {
        return R.layout.mp_im_activity_group_qrcode;
    }

    @Override
    protected void getExras() {
        name = getIntent().getStringExtra("name");
        roomId = getIntent().getStringExtra("roomID");
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    @Override
    protected void initDataView() {
        groupHeadImg = (AvatarImageView) findViewById(R.id.group_head_img);
        groupName = (TextView) findViewById(R.id.group_name);
        groupQrCode = (ImageView) findViewById(R.id.group_qr_code);
        // The avatar is looked up by room id, with the orange group icon as the fallback image.
        groupHeadImg.loadImage(roomId,false,null,R.mipmap.mp_im_group_orange,null,
                false);
        // A null or empty name shows the generic group label on screen, but the QR payload below
        // still carries the raw name.
        if (!"".equals(name) && name != null) {
            groupName.setText(name);
        }else{
            groupName.setText("群聊");
        }
        // The sender is the signed-in user's id from the default preferences, so the code records
        // who shared it.
        sender = PublicTool.getDefaultSharedPreferences(SDKInit.getContext())
                .getStringValue("USERID");
        Map<String, Object> map = new HashMap<>();
        map.put("type", "AddGroup");
        map.put("value", roomId);
        map.put("sender", sender);
        map.put("text", name);
        // The payload is the gzipped JSON. "H" selects the highest QR error-correction level,
        // drawn black on white at 1000 by 1000 pixels.
        String json = GzipUtil.gzip(GsonUtil.getInstance().toJson(map));
        Drawable drawable = new BitmapDrawable(getResources(),
                CreateQRCodeBitmap.createQRCodeBitmap(json,1000,1000,
                        "UTF-8","H", "1", Color.BLACK, Color.WHITE));
        groupQrCode.setBackground(drawable);
    }
}
