/*
 * Full-screen pager over a news item's images and videos, with a row of dots marking the current
 * page. getExras reads the start position, the file list and the IDs; initDataView gets
 * write-storage permission and then builds the pager from the passed list or, if there is none,
 * fetches the news detail and uses its image list. The adapter keeps a map from page position (as
 * a string) to a video creator. Page changes pause the page being left and autoplay the new one,
 * and onPause, onResume and back forward to these creators.
 */
package com.garnedor.mp.newskit.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.garnedor.mp.newskit.R;
import com.garnedor.mp.newskit.R2;
import com.garnedor.mp.newskit.adapter.NewsImgViewPagerAdapter;
import com.garnedor.mp.sdk.core.bean.news.NewsBean;
import com.garnedor.mp.sdk.core.bean.news.NewsFileBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.news.client.NewsClient;
import com.garnedor.mp.uicore.callback.AfterPermissiom;
import com.garnedor.mp.uicore.customview.videoview.ViewPagerSurfaceVideoViewCreator;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 图片预览
 */

public class NewsImageActivity extends NewsBaseActivity {

    @BindView(R2.id.pb_loading)
    ProgressBar loading;
    @BindView(R2.id.vp_zone_img)
    ViewPager viewPager;
    /**
     * Start page index from the "position" extra, 0 when absent.
     */
    private int position;
    /**
     * Read from the "delete" extra; getDetail uses it as the news ID to fetch.
     */
    private String newsID;
    private String sendID;
    private String sendName;
    private NewsImgViewPagerAdapter newsImgAdapter;
    private List<NewsFileBean> fileBeanList;
    @BindView(R2.id.guideGroup)
    LinearLayout mGuideGroup;
    private List<View> guideViewList = new ArrayList<View>();
    /**
     * Page being left on the next change; used to look up the creator to pause.
     */
    private int lastPosition = 0;//viewPager上一次滑动位置
    private int mCurrentPosition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setHasBack(true);
        // Requests a full-screen window before the base class runs its onCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    @Override
    protected int setupDataView() {
        return R.layout.news_activity_image;
    }

    private void initViewPager() {
        // Both trackers start at the initial page so the first swipe pauses the right creator.
        lastPosition = position;
        mCurrentPosition = position;
        // The list must be longer than the start index; for example, position 3 with 3 items shows
        // a toast and builds no pager.
        if (fileBeanList != null && fileBeanList.size() > position) {
            newsImgAdapter = new NewsImgViewPagerAdapter(this, fileBeanList, position, sendID, sendName);
            viewPager.setAdapter(newsImgAdapter);
            viewPager.setCurrentItem(position);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    //切换时暂停播放上一个item的位置
                    if (newsImgAdapter != null) {
                        // Keys are positions as strings, such as "2"; pages with no entry are
                        // skipped.
                        Map<String, ViewPagerSurfaceVideoViewCreator> map = newsImgAdapter.getMap();
                        ViewPagerSurfaceVideoViewCreator oldCreator = map.get("" + lastPosition);
                        if (oldCreator != null) {
                            oldCreator.onPause();
                            oldCreator.onChange();
                        }
                        ViewPagerSurfaceVideoViewCreator newCreator = map.get("" + position);
                        if (newCreator != null) {
                            newCreator.onChangeResum();
                            newCreator.autoPlay();
                        }
                    }
                    // Updated after the pause and resume so the next change knows which page it
                    // leaves.
                    lastPosition = position;
                    mCurrentPosition = position;

                    // Only the dot at the new index is selected.
                    for (int i = 0; i < guideViewList.size(); i++) {
                        guideViewList.get(i).setSelected(i == position);
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            addGuideView(mGuideGroup, position, fileBeanList);
        } else {
            ToastUtil.showShortToast(SDKInit.getContext(), "没获取到资源");
        }

    }


    @Override
    protected void getExras() {
        position = getIntent().getIntExtra("position", 0);
        newsID = getIntent().getStringExtra("delete");
        sendID = getIntent().getStringExtra("id");
        sendName = getIntent().getStringExtra("name");
        // Unchecked cast of the serialized extra; a null result sends initDataView to fetch from
        // the server instead.
        fileBeanList = (List<NewsFileBean>) getIntent().getExtras().getSerializable("newsBean");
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
    protected void initDataView() {
        requestRuntimePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new AfterPermissiom() {
            @Override
            public void afterPermission() {
                // A null list means nothing was passed, so the images come from the news detail.
                if (fileBeanList == null) {
                    getDetail();
                } else {
                    initViewPager();
                }
            }

            @Override
            public void denied(List<String> notPermission) {
                ToastUtil.showShortToast(NewsImageActivity.this, getString(com.garnedor.mp.uicore.R.string.tip_permission_storage));
                finish();
            }
        });

    }

    //添加指示点
    private void addGuideView(LinearLayout guideGroup, int currentPage, List<NewsFileBean> cloudResMsgBeans) {
        // A null or empty list adds no dots.
        if (cloudResMsgBeans != null && cloudResMsgBeans.size() > 0) {
            guideViewList.clear();
            for (int i = 0; i < cloudResMsgBeans.size(); i++) {
                View guide = new View(this);
                guide.setBackgroundResource(R.drawable.news_img_guide_bg);
                guide.setSelected(i == currentPage);
                // Width and height use the same dimension, so each dot is square.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.bottom_navigation_elevation), getResources().getDimensionPixelSize(R.dimen.bottom_navigation_elevation));
                params.setMargins(10, 0, 0, 0); //不能省略,省了不会有间距

                guideGroup.addView(guide, params);
                guideViewList.add(guide);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back destroys every creator in the map, not just the current one, before closing.
        if (newsImgAdapter != null) {
            Map<String, ViewPagerSurfaceVideoViewCreator> map = newsImgAdapter.getMap();
            for (Map.Entry<String, ViewPagerSurfaceVideoViewCreator> pager : map.entrySet()) {
                ViewPagerSurfaceVideoViewCreator creator = pager.getValue();
                if (creator != null)
                    creator.onDestroy();
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Only the current page's creator is paused here and resumed in onResume; until the pager
        // exists the adapter is null and nothing happens.
        if (newsImgAdapter != null) {
            Map<String, ViewPagerSurfaceVideoViewCreator> map = newsImgAdapter.getMap();
            ViewPagerSurfaceVideoViewCreator creator = map.get("" + viewPager.getCurrentItem());
            if (creator != null) {
                creator.onPause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (newsImgAdapter != null) {
            Map<String, ViewPagerSurfaceVideoViewCreator> map = newsImgAdapter.getMap();
            ViewPagerSurfaceVideoViewCreator creator = map.get("" + viewPager.getCurrentItem());
            if (creator != null) {
                creator.onResume();
            }
        }
        super.onResume();
    }

    private void getDetail() {
        NewsClient.getInstance().getNewsDetail(newsID, new ResultCallback<NewsBean>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(NewsImageActivity.this).showProgressDialog("加载中");
            }

            @Override
            public void onSuccess(NewsBean result) {
                // The pager is built from the detail's image list; if that list is null or shorter
                // than the start index, initViewPager shows the toast.
                fileBeanList = result.getImageList();
                initViewPager();
                AppDialogUtil.getInstance(NewsImageActivity.this).cancelProgressDialogImmediately();
            }

            @Override
            public void onError(Exception e) {
                // On error the dialog closes and no pager is built.
                AppDialogUtil.getInstance(NewsImageActivity.this).cancelProgressDialogImmediately();
            }
        });
    }
}
