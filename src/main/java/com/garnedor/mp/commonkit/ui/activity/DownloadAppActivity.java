/*
 * Shows a download link as a QR code and opens the link in the system browser when the code is
 * tapped. The link comes from the DOWNLOAD_URL extra, read in getExras. onCreate draws the code
 * only when the link is non-empty, and the click handler checks the link again before opening it.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.sdk.core.utils.IntentUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.crossmodule.IJqxService;
import com.garnedor.mp.uicore.util.CreateQRCodeBitmap;

import jxd.eim.nra.R;

public class DownloadAppActivity extends CommomBaseActivity {
    @BindView(R.layout.mp_im_activity_share_files)
    ImageView ivDownloadBtn;

    /**
     * Intent extra key that callers use to pass the link to this screen.
     */
    public static String DOWNLOAD_URL = "download_url";
    private String url;

    @Override
    protected int setupDataView() {
        return com.garnedor.commonkit.R.layout.settings_activity_app_qrcode;
    }

    @Override
    protected void getExras() {
        url = getIntent().getStringExtra(DOWNLOAD_URL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);

        if (!TextUtils.isEmpty(url)) {

            Bitmap createQRCodeBitmap;
                // Builds a 1000 by 1000 pixel bitmap of the link, black on white, which becomes
                // the image view's background.
                createQRCodeBitmap = CreateQRCodeBitmap.createQRCodeBitmap(url, 1000, 1000, "UTF-8",
                        "H", "1", Color.BLACK, Color.WHITE);

            BitmapDrawable bd= new BitmapDrawable(createQRCodeBitmap);

            ivDownloadBtn.setBackground(bd);
        }

    }

    @Override
    protected void initDataView() {
        setTitle("扫码下载");
        ivDownloadBtn.setOnClickListener(view -> {
            // The tap does nothing unless the IJqxService route resolves and the link is
            // non-empty; otherwise a toast is shown and the browser intent from IntentUtil is
            // started.
            IJqxService iJqxService = (IJqxService) ARouter.getInstance().build("/jqx_service/common_service").navigation();
            if (iJqxService == null) {
                return;
            }
            String mUrl = url;
            if (TextUtils.isEmpty(mUrl)) {
                return;
            }
            ToastUtil.showShortToast(mContext, "正在跳转下载页面...");
            startActivity(IntentUtil.getSystemBrowser(mUrl));
        });
    }

    /**
     * Both key hooks return false; what that value means is defined by CommomBaseActivity.
     */
    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }
}
