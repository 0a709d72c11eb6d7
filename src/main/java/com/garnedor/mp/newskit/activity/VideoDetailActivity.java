/*
 * Shows one video news item. The news ID comes from the intent, and the news detail is fetched
 * with it. Once the detail arrives, initView builds the player and its control stack: a cover
 * screen, an error screen, an on-demand control bar and a gesture layer. It plays the first entry
 * of the news image list through a caching proxy, and it binds the praise, comment and follow
 * controls inside the control bar. Until that success callback runs, the player and the count and
 * status views are all null, which is why the lifecycle and back-press hooks check mVideoView
 * first. Praise and follow taps send requests and change newsBean and the icons' selected state
 * only when the server answers true.
 */
package com.garnedor.mp.newskit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.garnedor.mp.newskit.R;
import com.garnedor.mp.newskit.customview.videocache.ProxyVideoCacheManager;
import com.garnedor.mp.newskit.customview.videoplay.ErrorView;
import com.garnedor.mp.newskit.customview.videoplay.GestureView;
import com.garnedor.mp.newskit.customview.videoplay.PrepareView;
import com.garnedor.mp.newskit.customview.videoplay.StandardVideoController;
import com.garnedor.mp.newskit.customview.videoplay.VodControlView;
import com.garnedor.mp.sdk.core.bean.news.NewsBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.sdk.news.client.NewsClient;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;

public class VideoDetailActivity extends NewsBaseActivity {

    protected VideoView mVideoView;

    private AvatarImageView fromIcon;
    private ImageView fromFocus;
    private ImageView collectStatus;
    private ImageView praiseStatus;
    private ImageView commentStatus;
    private TextView praiseCount;
    private TextView collectCount;
    private TextView commentCount;

    private NewsBean newsBean;
    private String newsID;
    private String newsPosition;//新闻角标

    private int praiseCountNum = 0;
    private boolean praising = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.setToolbarStyle(ToolbarStyle.NONE);
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.activity_video_detail;
    }

    @Override
    protected void getExras() {
        // The news ID is read from the extra named "delete". The comment screen below is started
        // with the same key.
        newsID = getIntent().getStringExtra("delete");
        newsPosition = getIntent().getStringExtra("newsPosition");
    }

    /**
     * The player is built only inside the detail success callback. When the ID is empty, no
     * request is sent, the screen stays bare and mVideoView remains null.
     */
    @Override
    protected void initDataView() {
        setStatusBarTransparent();
        if (!TextUtils.isEmpty(newsID)) {
            getNewsBeanDetail();
        }
    }

    /**
     * 获取新闻详情
     */
    private void getNewsBeanDetail() {
        NewsClient.getInstance().getNewsDetail(newsID, new ResultCallback<NewsBean>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(VideoDetailActivity.this).showProgressDialog("加载中");
            }

            @Override
            public void onSuccess(NewsBean o) {
                // newsBean must be assigned before initView runs, because initView and the binders
                // it calls read the image list and the source from it.
                newsBean = o;
                initView();
                AppDialogUtil.getInstance(VideoDetailActivity.this).cancelProgressDialogImmediately();
            }

            @Override
            public void onError(Exception e) {
                // On failure the dialog is closed and the error is shown. No views are bound and
                // no player is created.
                AppDialogUtil.getInstance(VideoDetailActivity.this).cancelProgressDialogImmediately();
                ToastUtil.showShortToast(VideoDetailActivity.this, e.getMessage());
            }

        });
    }


    /**
     * Assumes newsBean is set and its image list has at least one entry. Entry 0 supplies the
     * cover, the description and the video file. The praise and follow views are bound inside
     * vodControlView before it is added to the controller, and start is called only after the
     * controller, URL and player factory are all set.
     */
    protected void initView() {
        mVideoView = findViewById(R.id.player);
        mVideoView.setLooping(true);
        if (getIntent() == null) {
            return;
        }

        StandardVideoController controller = new StandardVideoController(this);
        controller.setEnableOrientation(false);
        PrepareView prepareView = new PrepareView(this);//准备播放界面
        ImageView thumb = prepareView.findViewById(R.id.thumb);//封面图
        // The cover comes from the same file ID as the video, but imgUrl gets different arguments
        // here than for the video URL built below.
        Glide.with(this).load(MPImageLoader.imgUrl(newsBean.getImageList().get(0).getFileID(), "1", "350-")).into(thumb);
        prepareView.findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        controller.addControlComponent(prepareView);
        controller.addControlComponent(new ErrorView(this));//错误界面
        VodControlView vodControlView = new VodControlView(this);//点播控制条
        vodControlView.showBottomProgress(false);
        TextView tv_video_describe = vodControlView.findViewById(R.id.tv_video_describe);
        if (!TextUtils.isEmpty(newsBean.getImageList().get(0).getDescribe())) {
            tv_video_describe.setVisibility(View.VISIBLE);
            tv_video_describe.setText(newsBean.getImageList().get(0).getDescribe());
            // A TextView must be selected for marquee ellipsizing to scroll, so a long description
            // can keep moving without focus.
            tv_video_describe.setSelected(true);
        } else {
            // When there is no description, GONE removes the line entirely instead of leaving an
            // empty gap.
            tv_video_describe.setVisibility(View.GONE);
        }

        vodControlView.findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());

        initPraiseCommentCollect(vodControlView);
        initFrom(vodControlView);

        controller.addControlComponent(vodControlView);
        controller.addControlComponent(new GestureView(this));//滑动控制视图
        controller.setCanChangePosition(true);//根据控制条是否允许播放进度条改变
        mVideoView.setVideoController(controller); //设置控制器，如需定制可继承BaseVideoController
        // The video's own URL is handed to ProxyVideoCacheManager's proxy, and the player loads
        // the URL that comes back rather than the direct one.
        String proxyUrl = ProxyVideoCacheManager.getProxy(this).getProxyUrl(MPImageLoader.imgUrl(newsBean.getImageList().get(0).getFileID(), "0", ""));
        mVideoView.setUrl(proxyUrl);
        mVideoView.setPlayerFactory(IjkPlayerFactory.create());
        // Without this call the player would stay on the cover screen until the user taps play.
        mVideoView.start();//开始播放，不调用则不自动播放
    }

    protected VideoViewManager getVideoViewManager() {
        return VideoViewManager.instance();
    }

    /**
     * Left empty on purpose; the status bar is handled by setStatusBarTransparent instead.
     */
    @Override
    protected void initImmersionBar() {

    }

    /**
     * Runs only on API 21 or later. The insets listener keeps the default left, right and bottom
     * insets but sets the top inset to 0, so content is laid out under the transparent status bar.
     * requestApplyInsets makes the listener apply at once instead of waiting for the next insets
     * pass.
     */
    protected void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setOnApplyWindowInsetsListener((v, insets) -> {
                WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                return defaultInsets.replaceSystemWindowInsets(
                        defaultInsets.getSystemWindowInsetLeft(),
                        0,
                        defaultInsets.getSystemWindowInsetRight(),
                        defaultInsets.getSystemWindowInsetBottom());

            });
            ViewCompat.requestApplyInsets(decorView);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player may not exist yet if the detail request is pending or failed.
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
        // Releases the player's resources when the screen is destroyed; skipped when no player was
        // ever created.
        if (mVideoView != null) {
            mVideoView.release();
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first and returns true when it consumes it. Only when it
        // does not, or when no player exists, does the activity close.
        if (mVideoView == null || !mVideoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    private int i = 0;
    private VideoView.OnStateChangeListener mOnStateChangeListener = new VideoView.SimpleOnStateChangeListener() {
        @Override
        public void onPlayerStateChanged(int playerState) {
            switch (playerState) {
                case VideoView.PLAYER_NORMAL://进入普通的播放器
                    break;
                case VideoView.PLAYER_FULL_SCREEN://进入全屏播放器
                    break;
            }
        }

        @Override
        public void onPlayStateChanged(int playState) {
            switch (playState) {
                case VideoView.STATE_PLAYING:
                    int[] videoSize = mVideoView.getVideoSize();
                    Log.d("videoView", "视频宽：" + videoSize[0]);
                    Log.d("videoView", "视频高：" + videoSize[1]);
                    break;
            }
        }
    };

    /**
     * The follow icon's selected state marks whether the source is currently followed.
     */
    private void changFouse(boolean focuse) {
        if (focuse) {
            fromFocus.setSelected(true);
        } else {
            fromFocus.setSelected(false);
        }
    }


    /**
     * When newsBean is null, all six praise, comment and collect views are hidden. Otherwise a
     * praise tap requests the opposite of the current praise flag. A comment tap opens the comment
     * screen with the news ID under "delete" and the comment count as a string under "num".
     */
    private void initPraiseCommentCollect(View view) {
        commentCount = view.findViewById(R.id.tv_comment_count_video);
        collectCount = view.findViewById(R.id.tv_collect_count_video);
        praiseCount = view.findViewById(R.id.tv_praise_count_video);
        collectStatus = view.findViewById(R.id.iv_collect_video);
        praiseStatus = view.findViewById(R.id.iv_praise_video);
        commentStatus = view.findViewById(R.id.iv_comment_video);
        if (newsBean != null) {
            praiseStatus.setOnClickListener(v -> netPraise(!newsBean.getPraise()));

            commentStatus.setOnClickListener(v -> {
                Intent intent = new Intent(VideoDetailActivity.this, ImageNewsFirstCommentActivity.class);
                if (newsBean != null) {
                    intent.putExtra("delete", newsBean.getNewsID());
                    intent.putExtra("num", newsBean.getCommentNum() + "");
                }
                startActivity(intent);
            });

            commentCount.setVisibility(View.VISIBLE);
            collectCount.setVisibility(View.VISIBLE);
            praiseCount.setVisibility(View.VISIBLE);
            collectStatus.setVisibility(View.VISIBLE);
            praiseStatus.setVisibility(View.VISIBLE);
            commentStatus.setVisibility(View.VISIBLE);
            // Sets the selected icons and the count texts from the loaded detail.
            changeCountText(newsBean);
        } else {
            commentCount.setVisibility(View.GONE);
            collectCount.setVisibility(View.GONE);
            praiseCount.setVisibility(View.GONE);
            collectStatus.setVisibility(View.GONE);
            praiseStatus.setVisibility(View.GONE);
            commentStatus.setVisibility(View.GONE);
        }
    }

    /**
     * 关注
     *
     * @param view
     */
    private void initFrom(View view) {
        // The follow views are shown only when the news has a source. The avatar and the follow
        // icon do the same thing: isFavorite equal to 1 means the source is followed, so a tap
        // sends an unfollow when it is 1 and a follow otherwise.
        fromIcon = view.findViewById(R.id.iv_from_icon);
        fromFocus = view.findViewById(R.id.iv_from_focus);
        if (newsBean != null && newsBean.getFromSource() != null) {
            fromIcon.setOnClickListener(v -> {
                if (newsBean != null && newsBean.getFromSource() != null) {
                    netFouse(newsBean.getFromSource().getIsFavorite() != 1);
                } else {
                    ToastUtil.showShortToast(VideoDetailActivity.this, "没有可操作的来源");
                }
            });

            fromFocus.setOnClickListener(v -> {
                if (newsBean != null && newsBean.getFromSource() != null) {
                    netFouse(newsBean.getFromSource().getIsFavorite() != 1);
                } else {
                    ToastUtil.showShortToast(VideoDetailActivity.this, "没有可操作的来源");
                }
            });
            fromIcon.setVisibility(View.VISIBLE);
            fromFocus.setVisibility(View.VISIBLE);
            // The head field is turned into a Bitmap by PublicTool.stringtoBitmap. When it is
            // empty, or decoding gives null, the default people icon is used.
            if (TextUtils.isEmpty(newsBean.getFromSource().getHead())) {
                fromIcon.setImageResource(R.mipmap.uicore_peopicon);
            } else {
                Bitmap bitmap = PublicTool.stringtoBitmap(newsBean.getFromSource().getHead());
                if (bitmap != null) {
                    fromIcon.setImageBitmap(bitmap);
                } else {
                    fromIcon.setImageResource(R.mipmap.uicore_peopicon);
                }
            }
            changFouse(newsBean.getFromSource() != null && newsBean.getFromSource().getIsFavorite() == 1);
        } else {
            fromIcon.setVisibility(View.GONE);
            fromFocus.setVisibility(View.GONE);
        }
    }

    /**
     * true sends focusFromResource and false sends unfocusFromResource, both with the source ID.
     * Only a true response updates isFavorite (1 or 0) and the icon. A false response or an error
     * just shows a toast and leaves the state as it was.
     */
    private void netFouse(boolean focuse) {
        if (newsBean != null && newsBean.getFromSource() != null) {
            if (focuse) {
                NewsClient.getInstance().focusFromResource(newsBean.getFromSource().getSourceID(), new ResultCallback<Boolean>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (aBoolean) {
                            ToastUtil.showShortToast(VideoDetailActivity.this, "关注成功");
                            newsBean.getFromSource().setIsFavorite(1);
                            changFouse(focuse);
                        } else {
                            ToastUtil.showShortToast(VideoDetailActivity.this, "关注失败请重试");
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        ToastUtil.showShortToast(VideoDetailActivity.this, e.getMessage());
                    }
                });

            } else {
                NewsClient.getInstance().unfocusFromResource(newsBean.getFromSource().getSourceID(), new ResultCallback<Boolean>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (aBoolean) {
                            ToastUtil.showShortToast(VideoDetailActivity.this, "取消关注成功");
                            newsBean.getFromSource().setIsFavorite(0);
                            changFouse(focuse);
                        } else {
                            ToastUtil.showShortToast(VideoDetailActivity.this, "取消关注失败请重试");
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        ToastUtil.showShortToast(VideoDetailActivity.this, e.getMessage());
                    }
                });
            }
        }
    }


    private void netPraise(boolean praise) {
        // While a praise request is pending, further taps are dropped. The flag is cleared in both
        // the success and error callbacks, so the next tap works either way.
        if (praising) {
            return;
        }
        praising = true;
        // The news ID from the intent is sent here, not the ID held in newsBean.
        NewsClient.getInstance().changePraiseStatus(newsID, praise, new ResultCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean isSuccess) {
                praising = false;
                if (isSuccess) {
                    if (praise) {
                        praiseCountNum++;
                        ToastUtil.showShortToast(VideoDetailActivity.this, "点赞成功");
                    } else {
                        praiseCountNum--;
                        ToastUtil.showShortToast(VideoDetailActivity.this, "取消点赞成功");
                    }
                    // praiseCountNum is a one-step delta that is applied and then reset. For
                    // example, with praiseNum 5, a successful praise makes the delta 1 and the
                    // count 6. A later successful unpraise makes the delta -1 and brings the count
                    // back to 5.
                    newsBean.setPraiseNum(newsBean.getPraiseNum() + praiseCountNum);
                    praiseCountNum = 0;
                    // The praise flag changes only after a successful response. After a failed
                    // response, the next tap sends the same request again.
                    newsBean.setPraise(praise);
                    changeCountText(newsBean);
                } else {
                    if (praise) {
                        ToastUtil.showShortToast(VideoDetailActivity.this, "点赞失败请重试");
                    } else {
                        ToastUtil.showShortToast(VideoDetailActivity.this, "取消点赞失败请重试");
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                praising = false;
                ToastUtil.showShortToast(VideoDetailActivity.this, e.getMessage());
            }
        });
    }

    /**
     * Both counts are unboxed from Integer, so getCommentNum and getPraiseNum must not return
     * null. A count of zero or less is hidden with INVISIBLE, which keeps its space in the layout.
     */
    private void changeCountText(NewsBean newsBean) {

        if (newsBean != null) {
            praiseStatus.setSelected(newsBean.getPraise());
            collectStatus.setSelected(newsBean.getFavorite());

            Integer commentNum = newsBean.getCommentNum();
            if (commentNum > 0) {
                commentCount.setVisibility(View.VISIBLE);
                commentCount.setText(commentNum + "");
            } else {
                commentCount.setVisibility(View.INVISIBLE);
            }

            Integer praiseNum = newsBean.getPraiseNum();
            if (praiseNum > 0) {
                praiseCount.setVisibility(View.VISIBLE);
                praiseCount.setText(praiseNum + "");
            } else {
                praiseCount.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void receiveEvent(MessageEventSDK eventSDK) {
        super.receiveEvent(eventSDK);
        // comment count update event
        if (MessageEvent.NEWS_NOTIFY_POSITION == eventSDK.eventType) {
            String s = "" + eventSDK.data;
            commentCount.setText(s);
        }

    }

    @Override
    protected boolean onKeyBack() {
        // Both key hooks of the base class return false here; back presses are handled in
        // onBackPressed.
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }
}
