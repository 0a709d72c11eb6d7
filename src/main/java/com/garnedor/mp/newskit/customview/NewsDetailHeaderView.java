/*
 * Shows the top part of a news detail page: a WebView with the article, its read count, and a row
 * of avatars of users who praised it. Construction inflates the layout and binds the views. A
 * caller then passes the news item and an optional load listener to setDetail, which configures
 * and loads the WebView and fills the praise row. Page scripts call back through a bridge object
 * that opens image or file screens using the stored news item. The notifyPraiseUserList methods
 * rebuild the praise row later, and clearCache, destroy, canGoBack and goBack forward to the
 * WebView.
 */
package com.garnedor.mp.newskit.customview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.newskit.R;
import com.garnedor.mp.newskit.R2;
import com.garnedor.mp.newskit.activity.NewsFileDownloadActivity;
import com.garnedor.mp.newskit.activity.NewsImageActivity;
import com.garnedor.mp.newskit.activity.NewsPraiseUserListActivity;
import com.garnedor.mp.newskit.adapter.NewsPraiseUserListAdapter;
import com.garnedor.mp.newskit.constant.NewsConstant;
import com.garnedor.mp.sdk.core.bean.news.NewsBean;
import com.garnedor.mp.sdk.core.bean.news.NewsPraiseBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.log.LogUtil;
import com.garnedor.mp.sdk.news.client.NewsClient;
import com.garnedor.mp.uicore.customview.MyWebView;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsDetailHeaderView extends FrameLayout {
    /**
     * Used for starting activities and for finding the application cache directory.
     */
    private Context mContext;
    @BindView(R2.id.webview)
    public MyWebView webView;
    @BindView(R2.id.tv_news_read_num)
    public TextView newsReadNum;
    @BindView(R2.id.tv_praise_count)
    public TextView tvPraiseCount;
    @BindView(R2.id.rv_praise_list)
    RecyclerView rvPraiseList;
    /**
     * Set by setDetail and read later by the script bridge and by the praise-count click handler
     * of the page-based overload; it is null until setDetail runs.
     */
    private NewsBean newsBean;
    /**
     * May be null; the page-finished callback checks it before calling.
     */
    private LoadWebListener mWebListener;

    public NewsDetailHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public NewsDetailHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsDetailHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The two shorter constructors delegate here, so every constructor inflates and binds the
        // layout.
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.header_news_detail, this);
        // Binding right after inflation fills webView, newsReadNum, tvPraiseCount and
        // rvPraiseList, which setDetail and the praise methods use, so the inflated layout must
        // contain all four IDs.
        ButterKnife.bind(this, this);
    }

    /*
    设置新闻内容
    * */
    public void setDetail(NewsBean newsBean, LoadWebListener webListener) {
        this.newsBean = newsBean;
        // The listener is stored before the WebViewClient is set and the URL is loaded, so the
        // first onPageFinished already sees it.
        this.mWebListener = webListener;
        WebSettings webSettings = webView.getSettings();
        // All settings are applied before loadUrl below so they hold for the first load; scripts
        // must be enabled for the page to call the bridge registered as android.
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        webSettings.setAppCachePath(mContext.getApplicationContext().getCacheDir().getAbsolutePath());
        // 10 * 1024 * 1024 = 10,485,760 bytes of application cache, kept in the app's cache
        // directory set on the previous line.
        webSettings.setAppCacheMaxSize(10 * 1024 * 1024);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); //默认缓存策略
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);//视频播放自动播放
        //允许https页面加载http图片、音视频等内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed content mode setter exists only from API 21, hence the version check;
            // older versions keep their default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //js 交互
        webView.addJavascriptInterface(new MyJavascriptInterface(mContext), "android");
        // 设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            // Fires on each finished page load in this WebView and forwards it to the listener
            // given to setDetail, if there is one.
            @Override
            public void onPageFinished(WebView view, String url) {
                if (mWebListener != null) {
                    mWebListener.onLoadFinished();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only logs the error code, text and URL; the default handling still runs next.
                LogUtil.d("----加载出错" + errorCode + "  " + description + "    " + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });

        // With a null news item the WebView is configured but loads nothing, and the read count
        // and praise row keep their layout defaults.
        if (newsBean != null) {
            // The raw news URL goes through the client's packWebUrl first, and the WebView
            // requests the result.
            String url = NewsClient.getInstance().packWebUrl(newsBean.getUrl());
            webView.loadUrl(url);
            //设置阅读次数
            newsReadNum.setText(newsBean.getReadCount() + "次浏览");

            //设置点赞人员
            initPraiseList(newsBean);

        }

    }

    /**
     * 初始化点赞人员头像列表
     */
    private void initPraiseList(NewsBean newsBean) {
        if (newsBean != null) {
            // The cast needs getPraiseUsers to return an ArrayList or null; this same list object
            // later goes into the intent extra.
            ArrayList<NewsPraiseBean> praiseBeanList = (ArrayList<NewsPraiseBean>) newsBean.getPraiseUsers();
            if (praiseBeanList != null && praiseBeanList.size() != 0) {
                //有点赞数据
                tvPraiseCount.setVisibility(View.VISIBLE);
                // The label shows the item's praise number, which can exceed the list size;
                // INVISIBLE rather than GONE keeps the label's space when nobody has praised.
                tvPraiseCount.setText(newsBean.getPraiseNum() + "人赞过 >");
            } else {
                //无点赞数据
                tvPraiseCount.setVisibility(View.INVISIBLE);
            }
            // The listener is set even while the label is hidden. It passes the full list, not
            // only the shown avatars, under PRAISE_USERS, with the news ID under BID.
            tvPraiseCount.setOnClickListener(v -> {
                //跳转页面
                Intent intent = new Intent(mContext, NewsPraiseUserListActivity.class);
                intent.putExtra("PRAISE_USERS", praiseBeanList);
                intent.putExtra("BID", newsBean.getNewsID());
                mContext.startActivity(intent);
            });
            //准备设置adapter
            NewsPraiseUserListAdapter adapter = new NewsPraiseUserListAdapter();
            // At most four avatars are shown. A list of 6 shows items 0 to 3, while a list of 3,
            // or a null list, is passed as is. subList is a view over praiseBeanList, so adapter
            // positions equal list indices.
            if (praiseBeanList == null || praiseBeanList.size() <= 4) {
                adapter.setNewData(praiseBeanList);
            } else {
                adapter.setNewData(praiseBeanList.subList(0, 4));
            }
            adapter.setShowAvatarOnly(true);
            // A new adapter and horizontal layout manager replace the old ones on every call, so
            // each refresh rebuilds the row from scratch.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvPraiseList.setLayoutManager(layoutManager);
            rvPraiseList.setAdapter(adapter);
            //头像点击事件
            adapter.setOnItemClickListener((adapter1, view, position) -> {
                // The position indexes the full list; the shown avatars are its first four, so the
                // indices line up. It opens the contact info route with the user's ID and name.
                ARouter.getInstance()
                        .build("/contact/contactInfoactivity")
                        .withString("userID", praiseBeanList.get(position).getCreateUserID())
                        .withString("title", praiseBeanList.get(position).getCreateUserName())
                        .navigation();
            });
        }
    }

    /**
     * 更新点赞头像
     */
    private void initPraiseList(PageDTO<NewsPraiseBean> praiseBeanPageDTO) {
        // Works like the NewsBean version but is fed from a page of praise records. The label
        // shows the page's getPageCount value, and the click handler reads the newsBean field set
        // by setDetail, so setDetail must run first.
        if (praiseBeanPageDTO != null) {
            ArrayList<NewsPraiseBean> praiseBeanList = (ArrayList<NewsPraiseBean>) praiseBeanPageDTO.getList();
            if (praiseBeanList != null && praiseBeanList.size() != 0) {
                //有点赞数据
                tvPraiseCount.setVisibility(View.VISIBLE);
                tvPraiseCount.setText(praiseBeanPageDTO.getPageCount() + "人赞过 >");
            } else {
                //无点赞数据
                tvPraiseCount.setVisibility(View.INVISIBLE);
            }
            tvPraiseCount.setOnClickListener(v -> {
                //跳转页面
                Intent intent = new Intent(mContext, NewsPraiseUserListActivity.class);
                intent.putExtra("PRAISE_USERS", praiseBeanList);
                intent.putExtra("BID", newsBean.getNewsID());
                mContext.startActivity(intent);
            });
            //准备设置adapter
            NewsPraiseUserListAdapter adapter = new NewsPraiseUserListAdapter();
            if (praiseBeanList == null || praiseBeanList.size() <= 4) {
                adapter.setNewData(praiseBeanList);
            } else {
                adapter.setNewData(praiseBeanList.subList(0, 4));
            }
            adapter.setShowAvatarOnly(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvPraiseList.setLayoutManager(layoutManager);
            rvPraiseList.setAdapter(adapter);
            //头像点击事件
            adapter.setOnItemClickListener((adapter1, view, position) -> {
                ARouter.getInstance()
                        .build("/contact/contactInfoactivity")
                        .withString("userID", praiseBeanList.get(position).getCreateUserID())
                        .withString("title", praiseBeanList.get(position).getCreateUserName())
                        .navigation();
            });
        }

    }

    @Override
    public void removeAllViews() {
        // Also clears the WebView's own child views after this frame's children are removed, since
        // the webView field still refers to it.
        super.removeAllViews();
        if (webView != null) {
            webView.removeAllViews();
        }
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        if (webView != null) {
            // Passing true also removes the cached files on disk, not only the in-memory cache.
            webView.clearCache(true);
        }
    }

    public void destroy() {
        if (webView != null) {
            // After this the WebView must not be used again, including through canGoBack and
            // goBack.
            webView.destroy();
        }
    }

    /*
    点赞后刷新点赞列表
    * */
    public void notifyPraiseUserList(PageDTO<NewsPraiseBean> newsPraiseBeanPageDTO) {
        // Rebuilds the count label and avatar row from the page returned after a praise action.
        initPraiseList(newsPraiseBeanPageDTO);
    }

    public void notifyPraiseUserList(NewsBean newsBean) {
        initPraiseList(newsBean);
    }

    /**
     * Registered on the WebView under the name android, so page scripts call android.clickImage(n)
     * and android.clickFileList(n). As an inner class, it reads the outer view's newsBean and
     * mContext.
     */
    public class MyJavascriptInterface {

        private Context context;

        public MyJavascriptInterface(Context context) {
            this.context = context;
        }

        //定义JS需要调用的方法
        //被JS调用的方法必须加入@JavascriptInterface注解
        @JavascriptInterface
        public void clickImage(int position) {
            // Opens the image viewer only when the list has a non-null entry at position: with 3
            // images, position 2 opens it and position 3 shows the error toast. getFromSource must
            // be non-null here, because its ID and name go into the intent along with the news ID,
            // the index and the whole image list.
            if (newsBean != null && newsBean.getImageList() != null &&
                    newsBean.getImageList().size() > position && newsBean.getImageList().get(position) != null) {
                Intent intent = new Intent(mContext, NewsImageActivity.class);
                intent.putExtra(NewsConstant.ID, newsBean.getNewsID());
                intent.putExtra(NewsConstant.POSITION, position);
                intent.putExtra("id", newsBean.getFromSource().getSourceID());
                intent.putExtra("name", newsBean.getFromSource().getName());
                Bundle bundle = new Bundle();
                bundle.putSerializable(NewsConstant.BEAN, (ArrayList) newsBean.getImageList());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            } else {
                ToastUtil.showShortToast(SDKInit.getContext(), "图片列表配置错误请联系管理员");
            }

        }

        @JavascriptInterface
        public void clickFileList(int position) {
            // Applies the same bounds rule as clickImage, but passes only the one chosen file,
            // under BEAN, to the download screen.
            if (newsBean != null && newsBean.getFileList() != null &&
                    newsBean.getFileList().size() > position && newsBean.getFileList().get(position) != null) {
                Intent intent = new Intent(mContext, NewsFileDownloadActivity.class);
                intent.putExtra(NewsConstant.BEAN, (Serializable) newsBean.getFileList().get(position));
                mContext.startActivity(intent);
            } else {
                ToastUtil.showShortToast(SDKInit.getContext(), "文件列表配置错误请联系管理员");
            }
        }

    }

    /**
     * Implemented by the caller of setDetail and called on each finished page load.
     */
    public interface LoadWebListener {
        void onLoadFinished();
    }

    /**
     * There is no null check here, so this works only while the views are bound.
     */
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only logs the new and old sizes.
        LogUtil.e("测试："+w+"----"+h+"----"+oldw+"----"+oldh);
    }
}
