/*
 * Shows library images full screen in a swipeable pager with one indicator dot per image, and
 * saves the current image to the device on request. On Android 6.0 and later it first asks for
 * permission to write to storage. It builds the pager only once that is granted and finishes the
 * screen otherwise. initViewPager reads the start position and the image lists from the intent,
 * and page changes update mCurrentPosition and the selected dot. The download button fetches the
 * image at mCurrentPosition from the file server, shows progress and asks the media scanner to
 * index the saved file.
 */
package com.garnedor.mp.pluginkit.library.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.garnedor.mp.pluginkit.R;
import com.garnedor.mp.pluginkit.base.PluginBaseActivity;
import com.garnedor.mp.pluginkit.library.adapter.LibraryImgAdapter;
import com.garnedor.mp.pluginkit.library.bean.LibraryFileBean;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.http.mode.DownProgress;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;

import java.util.ArrayList;
import java.util.List;

public class LibraryImgActivity extends PluginBaseActivity implements View.OnClickListener {
    /**
     * Beans the pager shows; the download uses the one at mCurrentPosition.
     */
    ArrayList<LibraryFileBean> imgIds;

    /**
     * Image list from the intent bundle; it only decides how many dots are drawn, while the pages
     * come from imgIds.
     */
    private ArrayList<String> mImgUrl;
    /**
     * Index of the page on screen: starts from the intent's position extra and follows
     * onPageSelected.
     */
    private int mCurrentPosition;
    private LinearLayout mGuideGroup;
    //指示点集合
    private List<View> mGuideViewList = new ArrayList<>();
    private ImageView download;
    private ViewPager viewPager;
    private ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.NONE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Below 6.0 the permission is granted at install time, so the pager is built at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0及以上版本
            if (ContextCompat.checkSelfPermission(mContext,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                //用户未授权
                ActivityCompat.requestPermissions(LibraryImgActivity.this, new String[] {
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        1);
            } else {
                //用户已经授权
                initViewPager();//初始化ViewPager
            }
        } else {
            initViewPager();//初始化ViewPager
        }
    }

    @Override
    protected int setupDataView() {
        return R.layout.plugin_activity_library_img;
    }


    /**
     * Uses viewPager and mGuideGroup, which initDataView assigns, so it must run after those
     * lookups.
     */
    private void initViewPager() {

        //初始位置
        mCurrentPosition = getIntent().getIntExtra("position", 0);
        imgIds = (ArrayList<LibraryFileBean>) getIntent().getSerializableExtra("imgIds");

        Bundle bundle = getIntent().getBundleExtra("bundle");
        mImgUrl = (ArrayList<String>) bundle.getSerializable("imgList");

        LibraryImgAdapter adapter = new LibraryImgAdapter(this, imgIds);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(mCurrentPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                //改变位置的背景
                for (int i = 0; i < mGuideViewList.size(); i++) {
                    // Only the dot whose index equals the new page is selected, so the selector
                    // background highlights exactly one.
                    mGuideViewList.get(i).setSelected(i == position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        addGuideView(mGuideGroup, mCurrentPosition, mImgUrl);
    }

    @Override
    protected void getExras() {

    }


    @Override
    protected void initDataView() {
        viewPager = (ViewPager) findViewById(R.id.vp_zone_img);
        download = (ImageView) findViewById(R.id.iv_download);
        loading = (ProgressBar) findViewById(R.id.pb_loading);
        mGuideGroup = (LinearLayout) findViewById(R.id.guideGroup);
        setListener();
    }


    protected void setListener(){
        download.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_download) {
            // A true result means free space is too low, and no download is started.
            if (PublicTool.getSDFreeSize()) {//存储空间不足
                Toast.makeText(LibraryImgActivity.this, "您的设备存储空间不足，请清理后再试", Toast.LENGTH_LONG).show();
            } else {//保存图片
                loading.setVisibility(View.VISIBLE);
                // The image saved is the bean of the page currently shown.
                final LibraryFileBean fileBean = imgIds.get(mCurrentPosition);
                if (fileBean == null) return;
                // The saved file is named IMG_ plus the file id with a .jpg suffix, and the same
                // name locates the file for the media scanner.
                final String fileName = "IMG_"+ fileBean.getFileID()+".jpg";
                MPHttpClient.getInstance().downloadImage(SDKInit.getSDKOptions().fileServerUrl, fileBean.getFileID(), fileName, new HttpCallback<DownProgress>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(DownProgress response) {
                        // A null response counts as finished at 100. Otherwise progress starts at
                        // 0, and the percent text is parsed without its last character and
                        // truncated: "45.7%" gives 45.
                        int state = 100;
                        if (response != null) {
                            state = 0;
                            if (!TextUtils.isEmpty(response.getPercent())) {
                                state = (int)Float.parseFloat(response.getPercent().substring(0, response.getPercent().length() - 1));
                            }
                        }

                        loading.setProgress(state);

                        // This block runs once the download reports completion, or when no
                        // progress object arrives.
                        if (response == null || response.isDownComplete()) {
                            loading.setVisibility(View.GONE);
                            try {
                                Intent scanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ MPHttpClient.getInstance().getImagePath(fileName)));
                                sendBroadcast(scanner);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ToastUtil.showShortToast(LibraryImgActivity.this, "图片已保存到相册");
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // On failure the bar is hidden and the user is told the download failed.
                        loading.setVisibility(View.GONE);
                        ToastUtil.showShortToast(LibraryImgActivity.this, "图片下载失败");
                    }
                });
            }
        }
    }

    /**
     * 添加指示点
     *
     * @param gd       容器
     * @param position 初始位置
     * @param list     数据
     */
    private void addGuideView(LinearLayout gd, int position, ArrayList<String> list) {
        // A null or empty list adds no dots, which leaves onPageSelected with nothing to update.
        if (list != null && list.size() > 0) {
            mGuideViewList.clear();
            for (int i = 0; i < list.size(); i++) {
                View v = new View(this);
                v.setBackgroundResource(R.drawable.plugin_selector_guide_bg);
                v.setSelected(i == position);

                // Each dot is a square whose side is the bottom_navigation_elevation dimension,
                // with a 10-pixel left margin.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.
                        LayoutParams(getResources().getDimensionPixelSize(R.dimen.bottom_navigation_elevation),
                        getResources().getDimensionPixelSize(R.dimen.bottom_navigation_elevation));
                layoutParams.setMargins(10, 0, 0, 0);//与左边的间隔
                gd.addView(v, layoutParams);
                mGuideViewList.add(v);
            }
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

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Code 1 matches the request made in onCreate; other codes only reach the superclass.
        switch (requestCode) {
            case 1:
                //用户取消时grantResults可能为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//有权限
                    // Granting permission builds the pager here, the same way the already-granted
                    // path in onCreate does.
                    initViewPager();//初始化ViewPager
                } else {
                    //没权限
                    ToastUtil.showShortToast(LibraryImgActivity.this, getString(com.garnedor.mp.uicore.R.string.tip_permission_storage));
                    finish();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
