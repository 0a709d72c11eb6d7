/*
 * Shows one news item's detail page. It resolves the news ID from a deep link or intent extras,
 * loads the detail into a header view above a paged comment list, and drives a bottom bar for
 * commenting, replying, praising, collecting and sharing. The detail request has to succeed first,
 * because it fills newsBean, which the comment paging, the counters and the bottom-bar actions all
 * read. The fields level, commentID and commentPosition choose what the send button posts,
 * requestPageNum tracks paging, and loadFinsh holds back the comment button until the header has
 * rendered. Other screens report reply counts, deletions and praise changes through events and
 * activity results, which patch the adapter and counters in place.
 */
package com.garnedor.mp.newskit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.newskit.R;
import com.garnedor.mp.newskit.adapter.CommentAdapter;
import com.garnedor.mp.newskit.customview.HeightProvider;
import com.garnedor.mp.newskit.customview.NewsDetailHeaderView;
import com.garnedor.mp.sdk.core.bean.CollectionBean;
import com.garnedor.mp.sdk.core.bean.news.NewsBean;
import com.garnedor.mp.sdk.core.bean.news.NewsFileBean;
import com.garnedor.mp.sdk.core.bean.news.NewsPraiseBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.SoftKeyboardUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.sdk.news.bean.NewsCommentBean;
import com.garnedor.mp.sdk.news.client.NewsClient;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.crossmodule.ICommonService;
import com.garnedor.mp.uicore.customview.dialog.TitleButtonDialog;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资讯内容详情页
 */

public class CommonNewsDetailActivity extends NewsBaseActivity {



    private EditText editText;
    private ImageView collect;
    private ImageView praise;
    private RelativeLayout rlPraise;
    private TextView tvCommentCount;
    private TextView tvPraiseCount;
    private ImageView share;
    RecyclerView rvNewsComment;
    private TextView send;
    private RelativeLayout rlComment;
    SwipeRefreshLayout srlNewsComment;
    CommentAdapter commentAdapter;
    private TitleButtonDialog titleButtonDialog;
    /**
     * Adapter index of the comment being replied to, set when a comment with no replies is tapped;
     * the reply success handler reads it to update that row and open its thread.
     */
    private int commentPosition;
    /**
     * ID of the comment being replied to; a level-2 send uses it as both business and target ID.
     */
    private String commentID;
    /**
     * Selects what addComment posts: 1 comments on the news itself, 2 replies to the comment in
     * commentID. Clicking the input or the comment button resets it to 1.
     */
    private int level = 1;
    /**
     * Filled by getExras from the deep link or extras; an empty value means getNewsBeanDetail
     * issues no request and the page stays unloaded.
     */
    private String newsID;
    /**
     * Null until the detail request succeeds; afterwards it is the local copy whose counts and
     * flags are edited in place after praise, comment, delete and collect results.
     */
    NewsBean newsBean;

    public  static final int START_PAGE_NUM = 0;
    /**
     * Page size sent to the server and the threshold for ending load-more: a page with fewer items
     * than this is treated as the last one.
     */
    static int PAGE_SIZE = 20;
    /**
     * Holds the praise change (+1 or -1) only while one success callback runs; it is added to
     * praiseNum and reset to 0 at once.
     */
    private int praiseCount = 0;//点赞计数
    /**
     * True while a praise request is in flight, so repeated taps are ignored until onSuccess or
     * onError clears it.
     */
    private boolean praising = false;
    /**
     * Page number for the next comment request; it rises by one only after a successful page, so a
     * failed load-more retries the same page.
     */
    int requestPageNum = START_PAGE_NUM;
    /**
     * Becomes true only in the header's setDetail callback; until then the comment button just
     * shows a loading toast.
     */
    boolean loadFinsh = false;//加载标志
    private LinearLayout llReplyLayout;
    /**
     * Sent unchanged with every comment page request.
     */
    private String lastTime = "";
    NewsDetailHeaderView mHeaderView;

    List<NewsCommentBean> commentBeans = new ArrayList<>();
    /**
     * Flipped to false after the first replacing page load; both branches that read it call
     * setNewData the same way.
     */
    boolean isFirstIn = true;


    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getNewsBeanDetail below relies on newsID and mHeaderView, which are filled by getExras
        // and initDataView, so it runs only after super.onCreate.
        initSwipeBackFinish();
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("资讯详情");
        getRightImage().setVisibility(View.VISIBLE);
        getNewsBeanDetail();
        // Tracks the soft keyboard height so the reply bar can float above the keyboard.
        HeightProvider heightProvider = new HeightProvider(this).init();
        heightProvider.setHeightListener(new HeightProvider.HeightListener() {
            @Override
            public void onHeightChanged(int height) {
                // The bar moves up by the keyboard height, for example -800 pixels for an 800
                // pixel keyboard, and the send button replaces the action icons; a height of 0
                // puts it back.
                if(height>0){
                    llReplyLayout.setTranslationY(-height);
                    changeButton(true);
                }else{
                    llReplyLayout.setTranslationY(0);
                    changeButton(false);
                }
            }
        });
    }

    private void initSwipeBackFinish() {
    }
    /**
     * 获取详情后初始化页面
     */
    private void getNewsBeanDetail() {

        // Without an ID no request is sent, so the progress dialog never appears and newsBean
        // stays null.
        if (!TextUtils.isEmpty(newsID)) {
            NewsClient.getInstance().getNewsDetail(newsID, new ResultCallback<NewsBean>() {
                @Override
                public void onStart() {
                    // This dialog is dismissed either in the header's callback or in onError.
                    AppDialogUtil.getInstance(CommonNewsDetailActivity.this).showProgressDialog("加载中");

                }

                @Override
                public void onSuccess(NewsBean result) {
                    newsBean = result;
                    // The header calls back once it has rendered the detail. The list is hidden at
                    // once, and 10 ms later the posted runnable dismisses the dialog, sets
                    // loadFinsh and shows the list again.
                    mHeaderView.setDetail(newsBean, () -> {
                        rvNewsComment.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppDialogUtil.getInstance(CommonNewsDetailActivity.this).cancelProgressDialogImmediately();
                                CommonNewsDetailActivity.this.loadFinsh =true;
                                rvNewsComment.setVisibility(View.VISIBLE);
                                return;
                            }
                        }, 10);
                        rvNewsComment.setVisibility(View.INVISIBLE);
                    });
                    // initData fills the bottom bar from the new bean, and then the first comment
                    // page is requested with page number 0.
                    initData();
                    requestPageNum = START_PAGE_NUM;
                    getComment(requestPageNum+"");
                }

                @Override
                public void onError(Exception e) {
                    AppDialogUtil.getInstance(CommonNewsDetailActivity.this).cancelProgressDialogImmediately();

                }
            });
        }
    }

    @Override
    protected int setupDataView() {
        return R.layout.news_activity_commen_detail;
    }


    /**
     * Loads one comment page for newsBean, so newsBean must already be set. It is called after the
     * detail loads, from load-more and from the retry buttons of the error views.
     */
    final void getComment(String pageNum){

        NewsClient.getInstance().getNewsCommentList(newsBean
                .getNewsID(), PAGE_SIZE+""
                , lastTime, pageNum, new ResultCallback<PageDTO<NewsCommentBean>>() {
                    @Override
                    public void onSuccess(PageDTO<NewsCommentBean> result) {
                        hideNoticeView();
                        // commentBeans always holds just the latest page from the server, not the
                        // whole list. The position lookups in receiveEvent index into the adapter's data.
                        commentBeans = result.getList();
                        int size = commentBeans == null ? 0 : commentBeans.size();
                        //刷新第一页处理
                        if(requestPageNum == START_PAGE_NUM +1){

                            srlNewsComment.setRefreshing(false);
                            if(isFirstIn){
                                commentAdapter.setNewData(commentBeans);
                                isFirstIn = !isFirstIn;
                            }else {
                                commentAdapter.setNewData(commentBeans);
                            }
                            if(commentBeans!=null&&commentBeans.size()>0){
                            }
                        }else if(commentBeans!=null&&size>0){
                            commentAdapter.addData(commentBeans);
                        }
                        // With PAGE_SIZE 20, a page of 13 comments ends paging and turns load-more
                        // off, while a full page of 20 lets the adapter request the next page.
                        if(size<PAGE_SIZE){

                            commentAdapter.loadMoreEnd(false);
                            commentAdapter.setEnableLoadMore(false);
                        }else{
                        commentAdapter.loadMoreComplete();
                        }
                        // The increment happens after the adapter is updated, so the load-more
                        // listener asks for the following page.
                        requestPageNum +=1;
                    }

                    @Override
                    public void onError(Exception e) {
                        // Mirrors the success branch: when requestPageNum is 1, load-more is
                        // turned back on and the refresh spinner stops; otherwise the adapter's
                        // load-more footer shows a failure.
                        if(requestPageNum == START_PAGE_NUM+1){
                            //重新打开上拉加载
                            commentAdapter.setEnableLoadMore(true);
                            srlNewsComment.setRefreshing(false);
                        }else {
                            //结束上拉加载
                            commentAdapter.loadMoreFail();
                        }
                        /*有数据时吐司错误信息，没有数据显示错误界面
                        * */
                        if(commentAdapter!=null&&commentAdapter.getData()!=null&&commentAdapter.getData().size()>=1){
                            if(commentAdapter.getData()!=null&&commentAdapter.getData().size()>0) {
                                ToastUtil.showShortToast(mContext, TextUtils.isEmpty(e.getMessage())? "网络错误" : e.getMessage());//吐司错误信息
                            } else {
                                showNetErrorView( v -> getComment(0 + ""),TextUtils.isEmpty(e.getMessage())? "网络错误" : e.getMessage());
                            }
                        }else if(e instanceof ApiException){//明确错误类型
                            // Only a no-connection ApiException gets the network error view; every
                            // other failure gets the data error view.
                            int netErrorCode = MPError.NET_NO_CONNECT_ERROR.getCode();
                            if(((ApiException) e).getCode() == netErrorCode ){
                                //没连网时显示网络错误视图
                                showNetErrorView( v -> getComment(0 + ""),"网络错误");
                            }else{
                                showDataErrorView(v -> getComment(0 + ""));
                            }
                        }else{
                            showDataErrorView(v -> getComment(0 + ""));
                        }
                        AppDialogUtil.getInstance(mContext).cancelProgressDialog();
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    final void initData() {
        // Syncs the bottom bar with newsBean: the praise and comment controls follow the allow
        // flags, the collect icon follows the collected flag, and the counts are refreshed. It is
        // called after the detail loads and after request code 2 returns.
        if(newsBean!=null){
            if(newsBean.getAllowPraise()){
                rlPraise.setVisibility(View.VISIBLE);
                changPraiseIcon(newsBean.getPraise());
            }else{
                rlPraise.setVisibility(View.GONE);
            }
            if(newsBean.getAllowComment()){
                editText.setVisibility(View.VISIBLE);
                rlComment.setVisibility(View.VISIBLE);
            }else{
                editText.setVisibility(View.GONE);
                rlComment.setVisibility(View.GONE);
            }
                    // getCollected can be null, and null is treated the same as not collected.
                    if (newsBean.getCollected()!=null && newsBean.getCollected()) {
                        collect.setImageResource(R.mipmap.icon_collect);
                    } else {
                        collect.setImageResource(R.mipmap.news_unlike);
                    }
            changeCountText(newsBean);
        }
    }

    /**
     * 修改评论／点赞／数量统计
     * @param newsBean
     */
    private void changeCountText(NewsBean newsBean) {
        // Each count is shown only when above zero, for example a comment count of 3 shows "3" and
        // 0 hides the label. Both counts are unboxed here, so they are expected to be non-null.
        if(newsBean!=null) {
            if(newsBean.getPraise()){
                praise.setSelected(true);
            }else{
                praise.setSelected(false);
            }
            Integer commentNum = newsBean.getCommentNum();
            if(commentNum>0){
            tvCommentCount.setVisibility(View.VISIBLE);
            tvCommentCount.setText("" + commentNum);
        }else{
            tvCommentCount.setVisibility(View.GONE);
        }
            Integer praiseNum = newsBean.getPraiseNum();
            if(praiseNum>0){
                tvPraiseCount.setVisibility(View.VISIBLE);
                tvPraiseCount.setText("" + praiseNum);
            }else{
                tvPraiseCount.setVisibility(View.GONE);
            }
        }
    }

    private void changPraiseIcon(boolean praise){
        if(praise){
            this.praise.setSelected(true);
        }else{
            this.praise.setSelected(false);
        }
    }

    @Override
    protected void getExras() {
        // A deep link takes its ID from the "newsid" query parameter; otherwise the "id" extra is
        // used, with "bid" as the fallback when it is empty.
        Intent intent = getIntent();
        if (intent !=null) {
            Uri data = intent.getData();
            if(data==null){
                newsID = intent.getStringExtra("id");
                if(TextUtils.isEmpty(newsID)){
                    newsID = getIntent().getStringExtra("bid");
                }
            }else{
                newsID = data.getQueryParameter("newsid");
            }
        }
    }

    @Override
    protected void initDataView() {

            editText = (EditText) findViewById(R.id.news_comment);
            llReplyLayout= findViewById(R.id.reply_ln);
            rlComment = (RelativeLayout) findViewById(R.id.rl_comment);
            collect = (ImageView) findViewById(R.id.iv_info_collect);
            praise = (ImageView) findViewById(R.id.iv_info_praise);
            rlPraise = (RelativeLayout) findViewById(R.id.rl_praise);
            tvCommentCount = (TextView) findViewById(R.id.tv_comment_count);
            tvPraiseCount = (TextView) findViewById(R.id.tv_praise_count);
            share = (ImageView) findViewById(R.id.iv_info_share);
            rvNewsComment = (RecyclerView) findViewById(R.id.lv_info_comment);
            send = (TextView) findViewById(R.id.iv_send);
            srlNewsComment = (SwipeRefreshLayout) findViewById(R.id.srl_news_comment);
            //初始化评论列表
            initAdapter();
            // Focus on the input shows the send button, and losing focus restores the action
            // icons.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        changeButton(true);
                    } else {
                        changeButton(false);
                    }
                }
            });
            // A plain tap on the input starts a top-level comment, ending any pending reply.
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeButton(true);
                    level = 1;
                }
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The send label is grey while the input is empty. Otherwise it takes the
                    // color whose resource ID the theme attribute mp_ui_theme resolves to.
                    if(TextUtils.isEmpty(s.toString())){
                        //设置发送字体
                        send.setTextColor(getResources().getColor(R.color.text_color2));
                    }else {
                        TypedValue typedValue = new TypedValue();
                        CommonNewsDetailActivity.this.getTheme().resolveAttribute(R.attr.mp_ui_theme, typedValue, true);
                        send.setTextColor(getApplicationContext().getResources().getColor(typedValue.resourceId));
                    }
                }
            });
            // level is read at click time, so the send goes to whichever target the last tap
            // chose.
            send.setOnClickListener(v -> addComment(level));
            commentAdapter.setOnItemClickListener((adapter, view, adapterPosition) -> {
                            // A comment that already has replies opens its thread screen, given
                            // the comment, its adapter position as a string and the news ID under
                            // "delete". A comment with no replies turns the input into a reply to
                            // that comment instead.
                            NewsCommentBean item = (NewsCommentBean) adapter.getData().get(adapterPosition);
                            if(item.getCommentNum() > 0) {

                                Intent intent = new Intent(CommonNewsDetailActivity.this, NewsCommentActivity.class);
                                intent.putExtra("newsBean", (Serializable) adapter.getItem(adapterPosition));
                                intent.putExtra("position", adapterPosition + "");
                                intent.putExtra("delete",newsID);
                                startActivity(intent);
                            }else{
                                editText.setFocusable(true);
                                editText.setFocusableInTouchMode(true);
                                editText.requestFocus();
                                editText.setHint("回复 " + item.getCreateUserName());
                                changeButton(true);
                                SoftKeyboardUtil.showSoftInput(this);
                                // These three fields are what addComment's level-2 branch and its
                                // success handler read later.
                                level = 2;
                                commentID = item.getCommentID();
                                commentPosition = adapterPosition;
                            }
                        });
                        // Pull-to-refresh is turned off, so new comments arrive only through
                        // load-more and local inserts.
                        srlNewsComment.setEnabled(false);
        commentAdapter.setOnLoadMoreListener(() -> {
            // Requests the current requestPageNum, which the last successful page already moved
            // forward.
            getComment(""+requestPageNum);

        },rvNewsComment);
        //点击评论的方法
        rlComment.setOnClickListener(v->{
            // Once loaded, the button scrolls to adapter position 1, the first comment below the
            // header, when comments exist; with none it opens the keyboard for a top-level
            // comment. Before loading finishes it only shows a toast.
            if (loadFinsh && newsBean.getCommentNum().intValue() > 0) {
                rvNewsComment.scrollToPosition(1);
            } else if(loadFinsh && newsBean.getCommentNum()<=0){
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                level = 1;
                SoftKeyboardUtil.showSoftInput(this);
                changeButton(true);
            }else {
                ToastUtil.showShortToast(this,"加载中");
            }
        });
        //收藏的实现
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the detail has loaded are ignored, since both requests read
                // newsBean.
                if(newsBean == null) return;
                if(newsBean.getCollected()!=null&&newsBean.getCollected() ){
                    cancelCollect();
                }else {
                    collectNews();
                }
            }
        });
        //点赞实现
        rlPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(newsBean == null) return;
                // Sends the opposite of the current praise state, so the same button both praises
                // and cancels.
                netPraise(!newsBean.getPraise());
            }
        });

        //分享实现
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing two platforms makes shareData open the share board rather than share
                // directly.
                shareData(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
            }

        });
    }

    private void initAdapter() {
        commentAdapter = new CommentAdapter();
        commentAdapter.setShowDelete(true);//设置自身显示的
        commentAdapter.setShowHuifu(true);//显示回复
        commentAdapter.isFirstOnly(false);
        rvNewsComment.setLayoutManager(new LinearLayoutManager(SDKInit.getContext()));
        commentAdapter.bindToRecyclerView(rvNewsComment);
        commentAdapter.disableLoadMoreIfNotFullPage();
        commentAdapter.setPreLoadNumber(PAGE_SIZE);
        mHeaderView = new NewsDetailHeaderView(this);
        commentAdapter.addHeaderView(mHeaderView);
    }

    /**
     * 分享功能
     * @param platforms
     */
    private void shareData(SHARE_MEDIA... platforms){
        // Builds a web share card from the news URL packed by NewsClient, its title, a thumbnail
        // and a description. Nothing is shared when newsBean is null.
        if (newsBean !=null){
            String checkUrl = NewsClient.getInstance().packWebUrl(newsBean.getUrl());

            UMWeb web = new UMWeb(newsBean ==null? "":checkUrl);

            web.setTitle(newsBean ==null? "": newsBean.getTitle());
            //取封面图或内容图作为缩略图
            List<NewsFileBean> imageList = null;
            // The thumbnail comes from the first cover file if there is one, otherwise from the
            // first content image, otherwise from the app icon as a PNG.
            if (newsBean.getCoverFileList() != null && newsBean.getCoverFileList().size() >= 1) {
                imageList = newsBean.getCoverFileList();
            } else if (newsBean.getImageList() != null && newsBean.getImageList().size() >= 1) {
                imageList = newsBean.getImageList();
            }
            if (imageList !=null && imageList.size() >0) {
                UMImage image =  new UMImage(this, MPImageLoader.imgUrl(imageList.get(0).getFileID(), "1", "350-"));
                web.setThumb(image);
            }else
            {
                //设置缩略图
                UMImage image =  new UMImage(this, R.mipmap.ic_launcher);
                image.compressFormat = Bitmap.CompressFormat.PNG;
                web.setThumb(image);
            }
            String subTitle = newsBean ==null? "": newsBean.getSubTitle();
            // An empty subtitle is replaced by a single space.
            if(!TextUtils.isEmpty(subTitle)){
                web.setDescription(newsBean ==null? " ": newsBean.getSubTitle());
            }else{
                web.setDescription(" ");
            }
            final UMShareListener umShareListener = new UMShareListener(){
                /**
                 * @desc 分享开始的回调
                 * @param platform 平台类型
                 */
                @Override
                public void onStart(SHARE_MEDIA platform) {}
                /**
                 * @desc 分享成功的回调
                 * @param platform 平台类型
                 */
                @Override
                public void onResult(SHARE_MEDIA platform) {

                }
                /**
                 * @desc 分享失败的回调
                 * @param platform 平台类型
                 * @param t 错误原因
                 */
                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                    ToastUtil.showShortToast(CommonNewsDetailActivity.this,t.getMessage());
                }

                /**
                 * @desc 分享取消的回调
                 * @param platform 平台类型
                 */
                @Override
                public void onCancel(SHARE_MEDIA platform) {

                }};
            // More than one platform opens the share board limited to those platforms, exactly one
            // shares straight to it, and zero does nothing.
            if(platforms.length> 1) {
                new ShareAction(this).withMedia(web).setCallback(umShareListener).setDisplayList(platforms).open();
            }else if(platforms.length == 1){
                new ShareAction(this). setPlatform(platforms[0]).withMedia(web).setCallback(umShareListener)
                        .share();
            }
        }
    }

    /**
     * 网络请求，点赞接口
     * @param praise
     */
    private void netPraise(boolean praise) {
        // Drops the call while another praise request is pending; both callbacks clear the flag.
        if(praising) return;
        praising = true;
        NewsClient.getInstance().changePraiseStatus(newsID , praise ,new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                praising = false;
                // A false result leaves the local state untouched and only toasts a message for
                // the attempted direction.
                if(result){
                    //构建点赞者
                    NewsPraiseBean newsPraiseBean = new NewsPraiseBean();
                    newsPraiseBean.setCreateUserID(SDKInit.getUser().getUid());
                    newsPraiseBean.setCreateUserName(SDKInit.getUser().getName());
                    List<NewsPraiseBean> userList = newsBean.getPraiseUsers();//获取点赞用户集合
                    // Cancelling removes the first praise user whose ID matches the current user;
                    // praising inserts the current user at the head of the list.
                    if(!praise){
                        //取消点赞
                        praiseCount--;
                        ToastUtil.showShortToast(CommonNewsDetailActivity.this,"取消点赞成功");
                        //从点赞用户集合中移除当前用户

                        for (int i = 0; i < userList.size(); i++) {
                            NewsPraiseBean praiseBean = userList.get(i);
                            if(praiseBean.getCreateUserID().equals(SDKInit.getUser().getUid())){
                                userList.remove(praiseBean);
                                break;
                            }
                        }
                    }else{
                        //点赞
                        praiseCount++;
                        ToastUtil.showShortToast(CommonNewsDetailActivity.this,"点赞成功");

                        //需要添加上去
                        userList.add(0,newsPraiseBean );
                    }
                    // Applies the net change: a praiseNum of 5 becomes 4 after a cancel or 6 after
                    // a praise, and praiseCount returns to 0.
                    newsBean.setPraiseNum(newsBean.getPraiseNum()+praiseCount);
                    praiseCount = 0;
                    //需要更新boolean值
                    newsBean.setPraise(praise);
                    changPraiseIcon(praise);//实现点赞图片
                    changeCountText(newsBean);//更新点赞数目，
                    // The header's praise-user list is redrawn from the edited bean.
                    mHeaderView.notifyPraiseUserList(newsBean);
                }else {
                    if(praise ){
                        ToastUtil.showShortToast(CommonNewsDetailActivity.this,"点赞失败请重试");
                    }else ToastUtil.showShortToast(CommonNewsDetailActivity.this,"取消点赞失败请重试");
                }
            }

            @Override
            public void onError(Exception e) {
                praising = false;
                ToastUtil.showShortToast(CommonNewsDetailActivity.this,e.getMessage());
            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The header gets the back press first while it has its own back history; the activity
        // closes only when it has none.
        if(mHeaderView.canGoBack()){
            mHeaderView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no data returns before super.onActivityResult is called.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 2:
                // Request code 2 replaces newsBean only when the returned extra really is a
                // NewsBean, then refreshes the bar either way.
                Serializable newsDetail = data.getSerializableExtra("newsBean");
                if(newsDetail instanceof NewsBean) {
                    newsBean = (NewsBean) newsDetail;
                }
                initData();
                break;
            case 9:
                // Request code 9 sets the comment total to the returned "num", which defaults to 0
                // when the extra is missing.
                int num = data.getIntExtra("num", 0);
                newsBean.setCommentNum(num);
                changeCountText(newsBean);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void addComment(int level) {
        // Blank input is rejected with a toast and nothing is sent.
        if(TextUtils.isEmpty(editText.getText().toString())){
            ToastUtil.showShortToast(this,"评论不能为空");
        }else {
            // A top-level comment is posted with the news ID as its business ID.
            if (level == 1) {
                NewsCommentBean commentBean = new NewsCommentBean();
                commentBean.setBusinessID(newsID);
                commentBean.setComment(editText.getText().toString());
                commentBean.setCreateUserID(SDKInit.getUser().getUid());
                NewsClient.getInstance().commentNews(commentBean, new ResultCallback<NewsCommentBean>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(NewsCommentBean bean) {
                        if (bean != null) {
                            // On success the total rises by one and the new comment is inserted at
                            // the top of the list.
                            int commentNum = newsBean.getCommentNum();
                            commentNum++;
                            newsBean.setCommentNum(commentNum);
                            changeCountText(newsBean);
                            commentAdapter.addCommnetBeanFromTop(bean);
                            changeHead();
                            SoftKeyboardUtil.hideSoftKeyboard(mContext);
                        } else {
                            ToastUtil.showShortToast(CommonNewsDetailActivity.this, "评论失败请重试");
                        }
                        // The list scrolls to the first comment below the header, whether the post
                        // succeeded or not.
                        rvNewsComment.scrollToPosition(1);
                        changeButton(false);

                    }

                    @Override
                    public void onError(Exception e) {
                        //弹窗吐司
                        ToastUtil.showShortToast(CommonNewsDetailActivity.this, e.getMessage());
                    }
                });
            } else {
                // A reply uses the target comment's ID as both its business ID and its target ID.
                NewsCommentBean bean = new NewsCommentBean();
                bean.setBusinessID(commentID);
                bean.setTargetID(commentID);
                bean.setComment(editText.getText().toString());
                bean.setCreateUserID(SDKInit.getUser().getUid());
                NewsClient.getInstance().commentNews(bean, new ResultCallback<NewsCommentBean>() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onSuccess(NewsCommentBean bean) {
                        if (bean != null) {
                            // The parent comment now has a reply, so its reply count is set to 1
                            // and its thread screen opens with the same extras as an item tap.
                            NewsCommentBean newsCommentBean = commentAdapter.getData().get(commentPosition);
                            newsCommentBean.setCommentNum(1);//修改ui上的数据
                            Intent intent = new Intent(CommonNewsDetailActivity.this, NewsCommentActivity.class);
                            intent.putExtra("newsBean", (Serializable) commentAdapter.getData().get(commentPosition));
                            intent.putExtra("position", commentPosition + "");
                            intent.putExtra("delete",newsID);
                            startActivity(intent);
                        } else {
                            ToastUtil.showShortToast(CommonNewsDetailActivity.this, "评论失败请重试");
                        }
                        changeButton(false);
                    }

                    @Override
                    public void onError(Exception e) {
                        ToastUtil.showShortToast(CommonNewsDetailActivity.this, e.getMessage());
                    }
                });
            }
            // The input is cleared as soon as the request is issued, before any response comes
            // back.
            editText.setText("");
        }
    }

    private void changeHead() {
    }
    /**
     * 展示删除dialog
     *
     * @param newsEntity
     * @param adapterPosition
     */
    public void showDeleteDialog(NewsCommentBean newsEntity,int adapterPosition){
        // The dialog is created once and then reused. The listener is replaced on each call, so
        // confirming deletes the comment and position passed to the latest call.
        if(titleButtonDialog==null){
            titleButtonDialog = new TitleButtonDialog(this,true);
            titleButtonDialog.setTitle("提示");
            titleButtonDialog.setText("确认删除此评论？");
            titleButtonDialog.setRightButtonText("确定");
            titleButtonDialog.setLeftButtonText("取消");
        }
        TitleButtonDialog.OnButtonListener onButtonListerner = new TitleButtonDialog.OnButtonListener() {
            @Override
            public void onLeftButtonClick(TitleButtonDialog sheetDialog) {
                titleButtonDialog.dismiss();
            }

            @Override
            public void onRightButtonClick(TitleButtonDialog sheetDialog) {
                deleteComment(newsEntity,adapterPosition);
                titleButtonDialog.dismiss();
            }
        };
        titleButtonDialog.setButtonListener(onButtonListerner);

        titleButtonDialog.show();
    }


    public void deleteComment(NewsCommentBean newsEntity, int commentPosition){
        // A null comment only gets a toast; otherwise deletion is requested by comment ID.
        if(newsEntity == null)ToastUtil.showShortToast(this,"评论数据有问题请刷新重试");
        else {
            NewsClient.getInstance().deleteNewsComment(newsEntity.getCommentID(),new ResultCallback<Boolean>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Boolean result) {
                    if(result){
                        // On success the total drops by one, the row at the given position is
                        // removed, and changeHead runs once the list is empty.
                        int commentNum = newsBean.getCommentNum();
                        commentNum--;
                        newsBean.setCommentNum(commentNum);
                        changeCountText(newsBean);
                        commentAdapter.deleteComment(commentPosition);
                         if(commentAdapter==null||commentAdapter.getData().size()<1)
                        changeHead();
                    }else {
                        ToastUtil.showShortToast(CommonNewsDetailActivity.this,"删除评论失败请重试");
                    }

                }

                @Override
                public void onError(Exception e) {
                    ToastUtil.showShortToast(CommonNewsDetailActivity.this,e.getMessage());
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the action icons each time the screen returns to the foreground.
        changeButton(false);
    }

    /**
     * 切换底部按钮与发送按钮的显示
     *
     * @param showSend
     */
    private void changeButton(boolean showSend) {
        // The send button and the four action controls are never shown together. When the actions
        // come back, comment and praise stay visible if newsBean is null, and otherwise follow the
        // allow flags.
        if (showSend) {
            rlComment.setVisibility(View.GONE);
            collect.setVisibility(View.GONE);
            rlPraise.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            send.setVisibility(View.VISIBLE);
        } else {
            rlComment.setVisibility(newsBean == null || newsBean.getAllowComment() ? View.VISIBLE : View.GONE);
            collect.setVisibility(View.VISIBLE);
            rlPraise.setVisibility(newsBean == null || newsBean.getAllowPraise() ? View.VISIBLE : View.GONE);
            share.setVisibility(View.VISIBLE);
            send.setVisibility(View.GONE);
        }
    }

    @Override
    protected void receiveEvent(MessageEventSDK event) {
        super.receiveEvent(event);
        // The reply-count event carries string "position" and "count" entries. A missing count
        // becomes -1, and a missing position skips the update.
        if (MessageEvent.NEWS_NOTIFY_POSITION_COMMENT == (event.eventType)) {
            int count = -1;
            int position = -1;
            Map<String, String> map = (Map<String, String>) event.data;
            String positionStr = map.get("position");
            String countStr = map.get("count");
            if (positionStr != null) {
                position = Integer.parseInt(positionStr);
            }
            if (countStr != null) {
                count = Integer.parseInt(countStr);
            }
            if(position>-1) {
                commentAdapter.getData().get(position).setCommentNum(count);
                commentAdapter.notifyDataSetChanged();
            }
        }else if(MessageEvent.NEWS_NOTIFY_POSITION_DELETE == event.eventType){
            // The position is read from the string form of event.data. The comment total is then
            // lowered by one.
            int position = Integer.parseInt(event.data + "");
            // Assumes the position is a valid adapter index and that newsBean is loaded.
            commentAdapter.remove(position);
            newsBean.setCommentNum(newsBean.getCommentNum() - 1);
            changeCountText(newsBean);
        }else if(MessageEvent.NEWS_NOTIFY_POSITION_PRAISE == event.eventType){
            // The praise event swaps the whole comment at the given position for the bean in the
            // event's map.
            if(event.data!=null&& event.data instanceof Map){
                Map<String, Object> map = (Map<String, Object>)event.data;
                String positionStr = (String)map.get("position");
                NewsCommentBean param = (NewsCommentBean)map.get("news_comment_bean");
                int position = -1;
                if (positionStr != null) {
                    position = Integer.parseInt(positionStr);
                }
                if(position>-1){
                    commentAdapter.getData().set(position,param);
                    commentAdapter.notifyDataSetChanged();
                }
            }

        }else if(MessageEvent.NEWS_NOTIFY_PRAISE_USER_LIST == event.eventType){
            // A praise-user page from another screen is passed straight to the header.
            if(event.data!=null&& event.data instanceof PageDTO){
                PageDTO<NewsPraiseBean> backData = (PageDTO<NewsPraiseBean>) event.data;
                mHeaderView.notifyPraiseUserList(backData);
            }
        }
    }

    /**
     * 收藏
     */
    private void collectNews() {
        // The collect service is looked up through ARouter by path and cast to ICommonService.
        ICommonService iCommonService = (ICommonService) ARouter.getInstance().build("/common_service/get_pubplat_info")
                .navigation();
        // The news URL, type, edit link and subtitle are stored as a JSON string in the
        // collection's assist info.
        Map<String,String> map = new HashMap<>();
        map.put("url",newsBean.getUrl());
        map.put("newsType",""+newsBean.getNewsType());
        map.put("editLink",""+newsBean.getEditLink());
        map.put("subTitle",newsBean.getSubTitle());
        CollectionBean collectionBean = new CollectionBean();
        collectionBean.setCollectType(CollectionBean.CollectType.COLLECT_NEWS.ordinal());
        collectionBean.setUserID(SDKInit.getUser().getUid());
        collectionBean.setContent(newsBean.getTitle());
        collectionBean.setContentID(newsID);
        if(newsBean.getFromSource()!=null) {
            collectionBean.setFromName(newsBean.getFromSource().getName());
            collectionBean.setFromID(newsBean.getFromSource().getSourceID());
        }
        // The image URL comes from the first content image, while the file ID prefers the first
        // cover file and falls back to the first content image.
        if(newsBean.getImageList()!=null&&newsBean.getImageList().size()>0){
            collectionBean.setImageURL(newsBean.getImageList().get(0).getUrl());
        }
        if (newsBean.getCoverFileList() != null && newsBean.getCoverFileList().size() > 0) {
            collectionBean.setFileID(newsBean.getCoverFileList().get(0).getFileID());
        } else if (newsBean.getImageList() != null && newsBean.getImageList().size() > 0) {
            collectionBean.setFileID(newsBean.getImageList().get(0).getFileID());
        }
        collectionBean.setAssistInfo(GsonUtil.getInstance().toJson(map));
        iCommonService.collect(collectionBean, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // The collected flag and icon change only after the service confirms, so a false
                // or failed result leaves them as they were.
                if(result) {
                    collect.setImageResource(R.mipmap.icon_collect);//收藏成功
                    newsBean.setCollected(true);
                    ToastUtil.showShortToast(CommonNewsDetailActivity.this,"收藏成功");
                }else {
                    ToastUtil.showShortToast(CommonNewsDetailActivity.this,"收藏失败，请稍后再试");
                }
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showShortToast(CommonNewsDetailActivity.this,"收藏失败"+e.getMessage());
            }

            @Override
            public void onStart() {

            }
        });
    }
    private void cancelCollect(){
        ICommonService iCommonService = (ICommonService) ARouter.getInstance().build("/common_service/get_pubplat_info")
                .navigation();
        // Collection is cancelled by news ID, and the local flag and icon are reset only when the
        // service confirms.
        iCommonService.cancelCollect(newsID, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if(result) {
                    collect.setImageResource(R.mipmap.news_unlike);
                    newsBean.setCollected(false);
                    ToastUtil.showShortToast(CommonNewsDetailActivity.this,"取消收藏成功");
                }else {
                    ToastUtil.showShortToast(CommonNewsDetailActivity.this,"取消收藏失败，请稍后再试");
                }
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showShortToast(CommonNewsDetailActivity.this,"取消收藏失败"+e.getMessage());
            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The header's child views are removed and the header is destroyed after the base class
        // has handled destruction.
        mHeaderView.removeAllViews();
        mHeaderView.destroy();
    }
}
