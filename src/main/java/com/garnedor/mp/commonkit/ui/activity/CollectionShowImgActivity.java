/*
 * Full-screen pager for collected images that lets the user page through the collection, save the
 * shown image to the device and forward it to picked contacts. onCreate asks for storage write
 * permission and builds the pager only after it is granted, finishing the screen otherwise.
 * currentPosition, kept current by the page listener, decides which item a save or a forward acts
 * on. A long press opens the contact picker, and onActivityResult sends the collect id to the
 * chosen users, closing the screen on success.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.ImmersionBar;
import com.garnedor.mp.commonkit.ui.adapter.CollectShowImgAdapter;
import com.garnedor.mp.sdk.commonlib.client.CommonClient;
import com.garnedor.mp.sdk.core.bean.ChoosePersonParamsBean;
import com.garnedor.mp.sdk.core.bean.CollectionBean;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.http.mode.DownProgress;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.R;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.callback.AfterPermissiom;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏图片详情查看
 */
public class CollectionShowImgActivity extends CommomBaseActivity {

    private ViewPager viewPager;//放大的点击图片存放
    /**
     * Index into collectionBeans of the shown page; it starts at the item matching collectID, or
     * at 0 when none matches.
     */
    private int currentPosition;
    private CollectShowImgAdapter adapter;
    private List<CollectionBean> collectionBeans = new ArrayList<>();
    private String imageUrl;
    private String fileID;
    private int width;
    private int height;
    private ImageView download;
    private ProgressBar loading;
    /**
     * Starts as the opened item's id and is replaced with the current page's id on each long
     * press, so a forward sends the page being viewed.
     */
    private String collectID;
    private static final int RESULT_SELCETPERSON = 8;

    private String chatStyle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flags go on the window before super.onCreate runs, ahead of any content the base
        // class sets up.
        setToolbarStyle(ToolbarStyle.NONE);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // The pager stays empty until permission is granted; a refusal shows the storage tip and
        // closes the screen.
        requestRuntimePermissions(
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new AfterPermissiom() {
                    @Override
                    public void afterPermission() {
                        initViewPager();
                    }

                    @Override
                    public void denied(List<String> denidPermissions) {
                        ToastUtil.showShortToast(CollectionShowImgActivity.this,
                                getString(R.string.tip_permission_storage));
                        CollectionShowImgActivity.this.finish();
                    }
                });
    }

    /**
     * 初始化状态栏
     */
    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    /**
     * 初始化viewpager
     */
    private void initViewPager() {
        // A linear search for the opened item; with no match currentPosition keeps its earlier
        // value. It needs collectionBeans to be non-null and viewPager already found by
        // initDataView.
        for (int i = 0; i < collectionBeans.size(); i++) {
            if (collectionBeans.get(i).getCollectID().equals(collectID)) {
                currentPosition = i;
                break;
            }
        }
        adapter = new CollectShowImgAdapter(fileID, imageUrl, width, height, collectID, collectionBeans);

        // Tapping any page closes the screen.
        adapter.setOnClickItemListener(position -> finish());
        viewPager.setAdapter(adapter);
        // Set after the adapter so that the pager opens on the matched item.
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        adapter.setSaveClick(new CollectShowImgAdapter.SaveClick() {
            @Override
            public void saveClick() {
                saveImage();
            }
        });
        // 转发：选人后在onActivityResult里发送
        adapter.setLongClick(id -> {
            // The item to forward comes from currentPosition. Up to 9 contacts may be picked, and
            // the result returns to onActivityResult under RESULT_SELCETPERSON.
            collectID = collectionBeans.get(currentPosition).getCollectID();
            ChoosePersonParamsBean bean = new ChoosePersonParamsBean();
            bean.setMaxCount(9);
            bean.setActionType(ChoosePersonParamsBean.ACTION_TRANSMIT_MSG);
            ARouter.getInstance().build("/contact/select_user").withSerializable("selectedpeopleparambean", bean).navigation(this, RESULT_SELCETPERSON);
        });
    }

    /**
     * 保存当前选中的图片
     */
    private void saveImage() {
        // A true result from getSDFreeSize stops the save with a low-storage message before any
        // download starts.
        if (PublicTool.getSDFreeSize()) {// 手机存储空间不足
            ToastUtil.showShortToast(CollectionShowImgActivity.this, "您的设备存储空间不足，请清理后再试");
            return;
        }
        loading.setVisibility(View.VISIBLE);
        // Saves the page currently shown; a null item or an empty file id leads to the
        // not-supported message below.
        CollectionBean collectbean = collectionBeans.get(currentPosition);
        if (collectbean != null && !TextUtils.isEmpty(collectbean.getFileID())) {
            // The name is IMG_ plus the file id plus .jpg, and the same name locates the saved
            // file for the media scan.
            String name = "IMG_" + collectbean.getFileID() + ".jpg";
            MPHttpClient.getInstance().downloadImage(SDKInit.getSDKOptions().fileServerUrl, collectbean.getFileID(), name,
                    new HttpCallback<DownProgress>() {
                        @Override
                        public void onSuccess(DownProgress progress) {
                            // Progress is 100 when no progress object arrives. Otherwise the
                            // percent text, minus its last character, is parsed and truncated, so
                            // "37.5%" gives 37; an empty percent gives 0.
                            int process = 100;
                            if (progress != null) {
                                process = 0;
                                if (!TextUtils.isEmpty(progress.getPercent())) {
                                    process = (int) Float.parseFloat(progress.getPercent().substring(0,
                                            progress.getPercent().length() - 1));
                                }
                            }
                            loading.setProgress(process);

                            // A null progress counts as finished. On completion the bar is hidden
                            // and the media scanner is asked to index the saved file; a scanner
                            // failure is only logged, and the saved toast still shows.
                            if (progress == null || progress.isDownComplete()) {
                                loading.setVisibility(View.GONE);
                                try {
                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.parse("file://" + MPHttpClient.getInstance().getImagePath(name)));
                                    sendBroadcast(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ToastUtil.showShortToast(CollectionShowImgActivity.this, "图片已保存到相册");
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            loading.setVisibility(View.GONE);
                            ToastUtil.showShortToast(CollectionShowImgActivity.this, "图片下载失败");
                        }

                        @Override
                        public void onStart() {

                        }
                    });
        } else {
            loading.setVisibility(View.GONE);
            ToastUtil.showShortToast(CollectionShowImgActivity.this, "此类型图片暂不支持保存");
        }
    }

    @Override
    protected void getExras() {
        imageUrl = getIntent().getStringExtra("url");
        fileID = getIntent().getStringExtra("id");
        width = getIntent().getIntExtra("width", 0);
        height = getIntent().getIntExtra("height", 0);
        collectID = getIntent().getStringExtra("collectId");
        // Reads the same keys that CollectImgActivity sends, with the file id under "id".
        collectionBeans = (List<CollectionBean>) getIntent().getExtras().getSerializable("collectBean");
    }

    @Override
    protected int setupDataView() {
        return com.garnedor.commonkit.R.layout.activity_collect_show_img;
    }

    @Override
    protected void initDataView() {
        viewPager = (ViewPager) findViewById(com.garnedor.commonkit.R.id.viewPager);
        download = (ImageView) findViewById(com.garnedor.commonkit.R.id.img_download);
        // The download icon is always hidden, so in this class saving starts only from the
        // adapter's save click.
        download.setVisibility(View.GONE);
        loading = (ProgressBar) findViewById(com.garnedor.commonkit.R.id.progress_loading);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The long-press picker uses this request code. Forwarding needs at least one selected
        // user.
        if (requestCode == RESULT_SELCETPERSON) {
            if (data != null) {
                ChoosePersonParamsBean paramsBean = (ChoosePersonParamsBean) data
                        .getSerializableExtra("selectedpeopleparambean");
                if (paramsBean != null) {
                    if (paramsBean.getSelectedUsers() != null) {
                        if (paramsBean.getSelectedUsers().size() > 0) {
                            CommonClient.getInstance().sendCollection(collectID, paramsBean
                                    .getSelectedUsers(),new ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean reuslt) {
                                    if(reuslt) {
                                        ToastUtil.showShortToast(CollectionShowImgActivity.this,"转发成功");
                                        // Closing on success leaves the viewer; a failure keeps it
                                        // open.
                                        finish();
                                    }else {
                                        ToastUtil.showShortToast(CollectionShowImgActivity.this,"转发失败");
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    ToastUtil.showShortToast(CollectionShowImgActivity.this,"转发失败"+e.getMessage());
                                }

                                @Override
                                public void onStart() {

                                }
                            });
                        }
                    }
                }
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
}
