/*
 * Vertical video feed: it pages video news through NewsClient, starting from the chosen item, into
 * mNewsList behind a VerticalViewPager. One VideoView is created once and moved into the container
 * of whichever page is selected, with its URL taken from PreloadManager so cached data is used.
 * getVideoList is guarded by loading and noMore, so rapid page changes never overlap requests, and
 * the first successful page starts play at position 0. Preload tasks are paused while a drag is in
 * progress and resumed when scrolling stops.
 */
package com.garnedor.mp.newskit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;
import com.dueeeke.videoplayer.player.VideoView;
import com.garnedor.mp.newskit.R;
import com.garnedor.mp.newskit.adapter.VideoNewsTiktokAdapter;
import com.garnedor.mp.newskit.customview.videoplay.StandardVideoController;
import com.garnedor.mp.newskit.customview.videoplay.tiktok.VerticalViewPager;
import com.garnedor.mp.newskit.customview.videoplay.tiktok.cache.PreloadManager;
import com.garnedor.mp.sdk.core.bean.news.NewsBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.news.client.NewsClient;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖屏短视频流（资讯列表点短视频进入，extras "delete" = 新闻ID，"typeID"）：
 * 从点的那条起按页取视频资讯，上下翻页；全页共用一个播放器，翻到哪页就移到哪页播放，
 * 翻到倒数第二页时取下一页。
 */
public class VideoTikTokDetailActivity extends NewsBaseActivity {
    /**
     * Items requested per page; a page returning fewer ends paging.
     */
    private static final int PAGE_SIZE = 10;

    private VerticalViewPager mViewPager;
    private VideoView mVideoView;
    private StandardVideoController mController;
    private VideoNewsTiktokAdapter mAdapter;
    private PreloadManager mPreloadManager;
    private final List<NewsBean> mNewsList = new ArrayList<>();
    private String newsId;
    private String typeId;
    /**
     * Replaced by each page's getLastTime() and sent back with the next request.
     */
    private String lastTime = "";
    /** 已取到的页数 */
    private int pageNum = 0;
    /**
     * True while a request is out, so repeated selections near the end start no second request.
     */
    private boolean loading;
    /**
     * Set once a page comes back short or null; getVideoList then does nothing.
     */
    private boolean noMore;
    /** 正在播放的页，-1 表示还没播 */
    private int mCurPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.NONE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.news_activity_video_tiktok;
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    @Override
    protected void getExras() {
        newsId = getIntent().getStringExtra("delete");
        typeId = getIntent().getStringExtra("typeID");
    }

    @Override
    protected void initDataView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        mPreloadManager = PreloadManager.getInstance(this);

        mVideoView = new VideoView(this);
        mVideoView.setLooping(true);
        mVideoView.setPlayerFactory(IjkPlayerFactory.create());
        mController = new StandardVideoController(this);
        mController.setEnableOrientation(false);
        mVideoView.setVideoController(mController);

        mViewPager = findViewById(R.id.vvp_video);
        // Keeps up to four pages on each side attached, so startPlay can usually find its target
        // among the pager's children.
        mViewPager.setOffscreenPageLimit(4);
        mAdapter = new VideoNewsTiktokAdapter(mNewsList, this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // The page index when the drag began. onPageScrolled's position is compared with it:
            // dragging back from item 3 reports 2, so mIsReverseScroll becomes true.
            private int mCurItem;
            private boolean mIsReverseScroll;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position != mCurItem) {
                    mIsReverseScroll = position < mCurItem;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Reselecting the page already playing would restart it.
                if (position == mCurPos) {
                    return;
                }
                startPlay(position);
                // With 10 items loaded, selecting index 8 or 9 asks for the next page.
                if (position >= mNewsList.size() - 2) {
                    getVideoList();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 翻页时只读前方的视频，停下后再续上
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mCurItem = mViewPager.getCurrentItem();
                    mPreloadManager.pausePreload(mCurPos, mIsReverseScroll);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mPreloadManager.resumePreload(mCurPos, mIsReverseScroll);
                }
            }
        });
        getVideoList();
    }

    /**
     * 取下一页视频资讯；取第一页时显示加载框，第一页失败显示错误界面（可重试）
     */
    private void getVideoList() {
        if (loading || noMore) {
            return;
        }
        loading = true;
        // pageNum counts loaded pages, so pageNum + 1 is the 1-based page requested.
        NewsClient.getInstance().getVideoNewsList(newsId, typeId, lastTime, PAGE_SIZE + "", (pageNum + 1) + "", new ResultCallback<PageDTO<NewsBean>>() {
            @Override
            public void onStart() {
                if (pageNum == 0) {
                    AppDialogUtil.getInstance(VideoTikTokDetailActivity.this).showProgressDialog("加载中");
                }
            }

            @Override
            public void onSuccess(PageDTO<NewsBean> page) {
                loading = false;
                AppDialogUtil.getInstance(VideoTikTokDetailActivity.this).cancelProgressDialogImmediately();
                hideNoticeView();
                List<NewsBean> list = page.getList();
                if (list != null) {
                    mNewsList.addAll(list);
                }
                lastTime = page.getLastTime();
                pageNum++;
                // A page of 7 items with PAGE_SIZE 10 sets noMore.
                noMore = list == null || list.size() < PAGE_SIZE;
                mAdapter.notifyDataSetChanged();
                if (mNewsList.isEmpty()) {
                    showEmptyView();
                } else if (mCurPos < 0) {
                    // 页面在 notifyDataSetChanged 之后的布局里才建出来
                    mViewPager.post(() -> startPlay(0));
                }
            }

            @Override
            public void onError(Exception e) {
                loading = false;
                AppDialogUtil.getInstance(VideoTikTokDetailActivity.this).cancelProgressDialogImmediately();
                String msg = TextUtils.isEmpty(e.getMessage()) ? "网络错误" : e.getMessage();
                // Before any data the error view offers a retry; later failures only toast, and
                // because loading was reset, the next selection near the end tries again.
                if (mNewsList.isEmpty()) {
                    showNetErrorView(v -> {
                        hideNoticeView();
                        getVideoList();
                    }, msg);
                } else {
                    ToastUtil.showShortToast(VideoTikTokDetailActivity.this, msg);
                }
            }
        });
    }

    /**
     * 把播放器移到 position 页并从预加载的缓存起播
     */
    private void startPlay(int position) {
        // Finds the page by the holder position in each child's tag; if that page is not attached,
        // nothing changes and mCurPos keeps its old value.
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            VideoNewsTiktokAdapter.ViewHolder holder = (VideoNewsTiktokAdapter.ViewHolder) mViewPager.getChildAt(i).getTag();
            if (holder.mPosition != position) {
                continue;
            }
            // 上一页回到封面
            mVideoView.release();
            // A view that already has a parent cannot be added elsewhere.
            ViewParent parent = mVideoView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mVideoView);
            }
            // 与适配器的预加载任务同一个键
            String rawUrl = MPImageLoader.imgUrl(mNewsList.get(position).getImageList().get(0).getFileID(), "0", "");
            mVideoView.setUrl(mPreloadManager.getPlayUrl(rawUrl));
            // Swaps the previous page's overlay for this page's TikTokView.
            mController.removeAllPrivateComponents();
            mController.addControlComponent(holder.mTikTokView, true);
            // Index 0 places the video beneath the container's other children.
            holder.mPlayerContainer.addView(mVideoView, 0);
            mVideoView.start();
            // Set only after the move, so onPageSelected and the preload calls see the page
            // actually playing.
            mCurPos = position;
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null before initDataView has built the player.
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.release();
        }
        if (mPreloadManager != null) {
            mPreloadManager.removeAllPreloadTask();
        }
    }

    @Override
    public void onBackPressed() {
        // The player handles the back press first; only an unhandled press closes the page.
        if (mVideoView == null || !mVideoView.onBackPressed()) {
            super.onBackPressed();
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
