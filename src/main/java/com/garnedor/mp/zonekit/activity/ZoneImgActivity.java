/*
 * Shows a full-screen pager of files passed in the launching intent, with one dot per file marking
 * the current page and a download button that is visible only on image or GIF pages. The pager is
 * built by initViewPager, either at once or after storage permission is granted. It reads the file
 * list and start index, builds the adapter and the dots, and registers a page listener. On each
 * page change the listener pauses the video player of the page being left and starts the one on
 * the new page, looking players up in the adapter's map. The lifecycle callbacks pause or resume
 * the current player, and back press destroys them all. Download fetches the current file by ID
 * from the configured file server, drives the progress bar, and asks the media scanner to index
 * the saved file.
 */
package com.garnedor.mp.zonekit.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.garnedor.mp.sdk.core.bean.FileBean;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.http.mode.DownProgress;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.customview.videoview.ViewPagerSurfaceVideoViewCreator;
import com.garnedor.mp.zonekit.R;
import com.garnedor.mp.zonekit.R2;
import com.garnedor.mp.zonekit.adapter.ZoneImgAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ZoneImgActivity extends ZoneBaseActivity implements View.OnClickListener {

    @BindView(R2.id.iv_download)
    ImageView download;

    @BindView(R2.id.pb_loading)
    ProgressBar loading;

    @BindView(R2.id.vp_zone_img)
    ViewPager viewPager;

    /**
     * Deserialized from the intent bundle in initViewPager and indexed by page position
     * everywhere, so pages and dots line up one-to-one with it.
     */
    private List<FileBean> fileBeanList;
    private ZoneImgAdapter zoneImgAdapter;

    private List<View> guideViewList = new ArrayList<>(); // 底部圆点
    @BindView(R2.id.guideGroup)
    LinearLayout mGuideGroup; // 底部圆点的父控件

    private String sendID;
    private String sendName;

    /**
     * Page whose video player is paused when another page is selected; it is updated only after
     * that pause, so it names the page being left.
     */
    private int lastPosition=0;

    /**
     * Page index the download button acts on, kept in step with the pager on each selection.
     */
    private int mCurrentPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setHasBack(true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    @Override
    protected int setupDataView() {

        return R.layout.zone_activity_zone_img;
    }


    private void initViewPager() {
        // Both position trackers start at the page the caller asked to open, defaulting to the
        // first.
        int position = getIntent().getIntExtra("position", 0);
        mCurrentPosition = lastPosition=position;
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Unchecked cast of the serializable extra; a missing bundle or list throws here before
        // anything is shown.
        fileBeanList = (List<FileBean>) bundle.getSerializable("imageResource");
        FileBean fileBean = fileBeanList.get(position);
        if(fileBean!=null){
            // The download icon shows only for still images and GIFs and is hidden for every other
            // file type.
            if(fileBean.getFileType()==FileBean.FileType.IMAGEFILE ||fileBean.getFileType()==FileBean.FileType.GIF){
                download.setVisibility(View.VISIBLE);
            }else{
                download.setVisibility(View.GONE);
            }
        }
        // sendID and sendName must already have been read by getExras, since the adapter receives
        // their values at construction.
        zoneImgAdapter = new ZoneImgAdapter(this, fileBeanList, position,sendID,sendName);
        viewPager.setAdapter(zoneImgAdapter);
        // The start page is set before the listener is attached, so the selection logic does not
        // run for that first page.
        viewPager.setCurrentItem(position);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()

        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (zoneImgAdapter != null) {

                    Map<String, ViewPagerSurfaceVideoViewCreator> map = zoneImgAdapter.getMap();
                    // Players are keyed by the page index as a string, e.g. page 3 under "3";
                    // pages without a player return null and are skipped.
                    ViewPagerSurfaceVideoViewCreator surfaceVideoViewLast = map.get(lastPosition + "");
                    if (surfaceVideoViewLast != null) {
                        surfaceVideoViewLast.onPause();
                        surfaceVideoViewLast.onChange();
                    }

                    ViewPagerSurfaceVideoViewCreator surfaceVideoView = map.get(position + "");
                    if (surfaceVideoView != null) {
                        surfaceVideoView.onChangeResum();
                        surfaceVideoView.autoPlay();

                    }
                }

                // Must follow the pause above so that the next selection pauses this page.
                lastPosition = position;

                FileBean fileBean = fileBeanList.get(position);
                if(fileBean!=null){
                    if(fileBean.getFileType()==FileBean.FileType.IMAGEFILE ||fileBean.getFileType()==FileBean.FileType.GIF){
                        download.setVisibility(View.VISIBLE);
                    }else{
                        download.setVisibility(View.GONE);
                    }
                }


                mCurrentPosition = position;
                // Exactly one dot ends up selected: with 4 files and position 2, dots 0, 1 and 3
                // are cleared and dot 2 is set.
                for (int i = 0; i < guideViewList.size(); i++) {
                    guideViewList.get(i).setSelected(i == position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Dots start with the opening page selected; later changes come from onPageSelected above.
        addGuideView(mGuideGroup, position, fileBeanList);
    }

    @Override
    protected void getExras() {
        // Read here and handed to the adapter by initViewPager, so this must run before that
        // method.
        sendID = getIntent().getStringExtra("id");
        sendName = getIntent().getStringExtra("name");
    }

    @Override
    protected void initDataView() {
        // Storage permission is requested at runtime only on Android 6.0 and above; on older
        // versions the pager is built at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //判断当前的安卓版本是否是6.0或更高
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is matched in onRequestPermissionsResult, which builds the pager
                // on grant or closes the screen on denial.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                initViewPager();
            }
        } else {
            initViewPager();
        }
        // Attached on every path, including while the permission prompt is still pending.
        download.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.iv_download == id) {
            // A true result means too little free storage, so the download is abandoned before any
            // request is made.
            if (PublicTool.getSDFreeSize()) {
                Toast.makeText(this, "您的设备存储空间不足，请清理后再试", Toast.LENGTH_LONG).show();
                return;
            }
            loading.setVisibility(View.VISIBLE);


            // Uses mCurrentPosition rather than reading the pager's current item.
            FileBean fileBean = fileBeanList.get(mCurrentPosition);
            if (fileBean == null){
                return;
            }
            // The saved name comes from the file ID, e.g. ID abc gives IMG_abc.jpg; the same name
            // locates the saved path for the media scan.
            String fileName = "IMG_" + fileBean.getFileID() + ".jpg";
            MPHttpClient.getInstance().downloadImage(SDKInit.getSDKOptions().fileServerUrl,
                    fileBean.getFileID(),
                    fileName,
                    new HttpCallback<DownProgress>() {
                        @Override
                        public void onSuccess(DownProgress downProgress) {
                            // Percent stays 100 when no progress object arrives; an empty percent
                            // string counts as 0.
                            int percent = 100;
                            if(downProgress != null){
                                if (!TextUtils.isEmpty(downProgress.getPercent())) {
                                    // Drops the last character, the percent sign, and truncates
                                    // toward zero, e.g. "42.7%" gives 42.
                                    percent = (int) Float.parseFloat(downProgress.getPercent().substring(0, downProgress.getPercent().length() - 1));
                                }else{
                                    percent = 0;
                                }
                            }
                            loading.setProgress(percent);

                            // A null progress counts as finished, as does one flagged complete;
                            // partial updates only move the bar.
                            if (downProgress == null || downProgress.isDownComplete()) {
                                loading.setVisibility(View.GONE);
                                try {
                                    // 刷新相册，使下载的图片能在相册中展示出来
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.parse("file://" + MPHttpClient.getInstance().getImagePath(fileName))));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ToastUtil.showShortToast(ZoneImgActivity.this, "图片已保存到相册");
                            }
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(Exception e) {
                            // Hides the bar and reports the failure; no retry is made.
                            loading.setVisibility(View.GONE);
                            ToastUtil.showShortToast(ZoneImgActivity.this, "图片下载失败");
                        }
                    });
        }
    }

    /**
     * Adds one square dot per file to the given layout, sized from a dimension resource with a 10
     * pixel left gap. Each dot is recorded in guideViewList so that onPageSelected can toggle it.
     * Nothing is added for a null or empty list.
     */
    private void addGuideView(LinearLayout linearLayout, int currentPosition, List<FileBean> imageData) {
        if (imageData != null && imageData.size() > 0) {
            guideViewList.clear(); // 清空原来的
            for (int i = 0; i < imageData.size(); i++) {
                View guideView = new View(this);
                guideView.setBackgroundResource(R.drawable.zone_img_guide_bg);
                guideView.setSelected(i == currentPosition);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.bottom_navigation_elevation),
                        getResources().getDimensionPixelSize(R.dimen.bottom_navigation_elevation));
                params.setMargins(10, 0, 0, 0);

                linearLayout.addView(guideView, params);
                guideViewList.add(guideView);

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // An empty result array is treated the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initViewPager();
            } else {
                ToastUtil.showShortToast(this, getString(com.garnedor.mp.uicore.R.string.tip_permission_storage));
                finish();
            }
        }
        // super is called after this activity's own handling on every path.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Releases every player the adapter holds, not only the visible one, before the activity
        // finishes.
        if (zoneImgAdapter != null) {
            Map<String, ViewPagerSurfaceVideoViewCreator> map = zoneImgAdapter.getMap();
            Iterator iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ViewPagerSurfaceVideoViewCreator> entry = (Map.Entry<String, ViewPagerSurfaceVideoViewCreator>) iterator.next();
                ViewPagerSurfaceVideoViewCreator value = entry.getValue();
                if (value != null) {
                    value.onDestroy();
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        if (zoneImgAdapter != null) {
            // Only the current page's player is paused here; the others were paused when their
            // pages were left.
            ViewPagerSurfaceVideoViewCreator value = zoneImgAdapter.getMap().get(viewPager.getCurrentItem() + "");
            if (value != null) {
                value.onPause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (zoneImgAdapter != null) {
            // Mirrors onPause, resuming only the player on the page now shown.
            ViewPagerSurfaceVideoViewCreator value = zoneImgAdapter.getMap().get(viewPager.getCurrentItem() + "");
            if (value != null) {
                value.onResume();
            }
        }
        super.onResume();
    }
}
