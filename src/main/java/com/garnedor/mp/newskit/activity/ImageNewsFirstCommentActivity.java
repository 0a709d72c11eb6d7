/*
 * Shows one news item's comments as a paged list, and lets the user post a new comment, delete one
 * after a confirmation dialog, or open a comment in NewsCommentActivity. onCreate loads page one
 * through getData, and the adapter's load-more listener asks for requestPageNum after that.
 * replyTotal is the shared count behind the title: it is set from each server reply, raised by one
 * on a post and lowered by one on a delete. Each change to it is broadcast as
 * NEWS_NOTIFY_POSITION. receiveEvent applies changes made on other screens to adapter rows by
 * position.
 */
package com.garnedor.mp.newskit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garnedor.mp.newskit.R;
import com.garnedor.mp.newskit.adapter.CommentAdapter;
import com.garnedor.mp.newskit.customview.HeightProvider;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.SoftKeyboardUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.sdk.news.bean.NewsCommentBean;
import com.garnedor.mp.sdk.news.client.NewsClient;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.HttpNoticeView;
import com.garnedor.mp.uicore.customview.dialog.TitleButtonDialog;
import com.garnedor.mp.uicore.util.event.MessageEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageNewsFirstCommentActivity extends NewsBaseActivity implements View.OnClickListener {

    /**
     * Sent as the page size, and also used as the full-page test: a reply with fewer rows than
     * this ends load-more.
     */
    static int PAGE_SIZE = 20;
    public static final int START_PAGE_NUM = 1;
    /**
     * 接口请求参数,分页请求的时候记录请求第N页
     */
    int requestPageNum = START_PAGE_NUM;
    /**
     * 获取评论数据lastTime
     */
    String lastTime = "";

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    /**
     * Replaced by each page's rows on success, so it holds only the most recently fetched page,
     * not everything the adapter shows.
     */
    List<NewsCommentBean> commentList = new ArrayList<>();
    HttpNoticeView httpNotice;

    private EditText commentFoot;
    private TextView commentFootSend;
    private LinearLayout footBar;

    private TitleButtonDialog titleButtonDialog;

    private String commentNum = "";
    /**
     * The reply total the server last reported, moved by one on each post or delete.
     */
    private int replyTotal;

    /**
     * Cleared after the first successful first-page load.
     */
    boolean isFirstIn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the style is in place while the base activity's onCreate
        // runs.
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);

        // Shows the count passed in the intent until the first page arrives and the title is
        // rewritten from replyTotal.
        setTitle("共" + commentNum + "条回复");
        getRightImage().setVisibility(View.GONE);

        // 软键盘弹出时将底部输入栏上移
        new HeightProvider(this).init().setHeightListener(new HeightProvider.HeightListener() {
            @Override
            public void onHeightChanged(int height) {
                // Y grows downward, so a negative offset lifts the bar: a 600 px keyboard gives
                // -600 px, and height 0 returns the bar to rest.
                footBar.setTranslationY(-height);
            }
        });


        getData(START_PAGE_NUM);

    }


    CommentAdapter commentAdapter;

    SwipeRefreshLayout refreshNewsComment;
    private RecyclerView rvNewsComment;
    private String newsId;

    /**
     * 获取评论列表数据
     *
     * @param pageNum 请求的页码
     */
    final void getData(final int pageNum) {

        NewsClient.getInstance().getNewsCommentList(newsId, PAGE_SIZE + "", lastTime, "" + pageNum, new ResultCallback<PageDTO<NewsCommentBean>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(PageDTO<NewsCommentBean> data) {
                hideNoticeView();
                lastTime = data.getLastTime();
                // A null list becomes empty, so listSize is 0 and the checks below take their
                // empty-page paths.
                commentList = data.getList() != null ? data.getList() : new ArrayList<NewsCommentBean>();

                int listSize = commentList.size();

                // Page one covers both the initial load and retries. Load-more is re-enabled, the
                // refresh spinner is stopped, and an empty result shows the empty view.
                if (START_PAGE_NUM == pageNum) {

                    commentAdapter.setEnableLoadMore(true);
                    refreshNewsComment.setRefreshing(false);

                    if (isFirstIn) {
                        commentAdapter.setNewData(commentList);
                        isFirstIn = false;
                    } else {
                        commentAdapter.setNewData(commentList);
                    }

                    if (commentList == null || commentList.size() == 0) {
                        httpNotice.showEmptyView();
                    }

                } else {
                    if (commentList != null && listSize > 0) {
                        commentAdapter.addData(commentList);
                    }
                }

                // For example, 20 rows calls loadMoreComplete so the adapter can ask for the next
                // page, while 7 rows calls loadMoreEnd(false), which stops further requests.
                if (listSize < PAGE_SIZE) {
                    commentAdapter.loadMoreEnd(false);
                } else {
                    commentAdapter.loadMoreComplete();
                }

                // Overwritten on every successful page, later pages included, from the reply's
                // getPageCount value.
                replyTotal = data.getPageCount();
                setTitle("共" + replyTotal + "条回复");

                // Event 100020 carries the same total.
                EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.NEWS_NOTIFY_POSITION, replyTotal));

                // Only success advances the counter, so after an error the next load-more asks for
                // the same page again.
                requestPageNum++;
            }

            @Override
            public void onError(Exception e) {

                // A failed first page re-enables loading and stops the spinner. A failed later
                // page calls loadMoreFail so the adapter can offer a retry at the list's end.
                if (pageNum == START_PAGE_NUM) {
                    commentAdapter.setEnableLoadMore(true);
                    refreshNewsComment.setRefreshing(false);
                } else {
                    commentAdapter.loadMoreFail();
                }

                // When rows are already on screen, only a toast is shown, using the exception
                // message or "网络错误" when the message is empty. With no rows, a full-screen view is
                // chosen instead.
                if (commentAdapter != null && commentAdapter.getData() != null && commentAdapter.getData().size() >= 1) {
                    if (commentAdapter.getData() == null || commentAdapter.getData() == null || commentAdapter.getData().size() <= 0) {
                        showNetErrorView(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getData(START_PAGE_NUM);
                            }
                        }, TextUtils.isEmpty(e.getMessage()) ? "网络错误" : e.getMessage());
                    } else {
                        ToastUtil.showShortToast(mContext, TextUtils.isEmpty(e.getMessage()) ? "网络错误" : e.getMessage());
                    }
                } else if (e instanceof ApiException) {
                    if (((ApiException) e).getCode() == MPError.NET_NO_CONNECT_ERROR.getCode()) {
                        showNetErrorView(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getData(START_PAGE_NUM);
                            }
                        }, "网络错误");
                    } else {
                        showDataErrorView(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getData(START_PAGE_NUM);
                            }
                        });
                    }
                } else {
                    showDataErrorView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getData(START_PAGE_NUM);
                        }
                    });
                }
                // Shown when no rows are on screen, in addition to the error view above.
                if (commentAdapter == null || commentAdapter.getData() == null || commentAdapter.getData().size() < 1) {
                    ToastUtil.showShortToast(ImageNewsFirstCommentActivity.this, e.getMessage());
                }
            }
        });
    }


    @Override
    protected int setupDataView() {

        return R.layout.activity_news_first_comment;
    }

    @Override
    protected void getExras() {
        // newsId is read from the "delete" extra. It is then used as the comment list key, as the
        // target and business ID of new comments, and passed on when opening a comment.
        commentNum = getIntent().getStringExtra("num");
        newsId = getIntent().getStringExtra("delete");
    }

    @Override
    protected void initDataView() {

        // Views are looked up before initAdapter and initListener, both of which use the refresh
        // layout, list and send button.
        httpNotice = findViewById(R.id.rl_http_notice);

        footBar = (LinearLayout) findViewById(R.id.ll_foot_bar);
        commentFoot = (EditText) findViewById(R.id.et_comment_foot);
        commentFootSend = (TextView) findViewById(R.id.tv_comment_send);

        refreshNewsComment = (SwipeRefreshLayout) findViewById(R.id.refresh_img_news_comment);
        rvNewsComment = (RecyclerView) findViewById(R.id.rv_news_comment_list);
        initAdapter();
        commentFoot.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send label is grey while the trimmed text is empty. Otherwise it takes the
                // colour the current theme maps to mp_ui_theme.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    commentFootSend.setTextColor(getResources().getColor(R.color.text_color2));
                } else {
                    TypedValue typedValue = new TypedValue();
                    // With resolveRefs true, resourceId holds the colour resource the attribute
                    // points to, and that is what the next line loads.
                    getTheme().resolveAttribute(R.attr.mp_ui_theme, typedValue, true);
                    commentFootSend.setTextColor(getApplicationContext().getResources().getColor(typedValue.resourceId));
                }
            }
        });
        initListener();

    }

    private void initAdapter() {
        // Pull-to-refresh is turned off. The spinner is still reset in getData and initListener.
        refreshNewsComment.setEnabled(false);
        commentAdapter = new CommentAdapter();
        commentAdapter.setShowDelete(true);
        commentAdapter.setShowHuifu(true);
        // The layout manager is attached before bindToRecyclerView hands the list to the adapter.
        rvNewsComment.setLayoutManager(new LinearLayoutManager(SDKInit.getContext()));
        commentAdapter.bindToRecyclerView(rvNewsComment);
        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position is sent as a string, and NewsCommentActivity's events are expected to
                // send it back as a string, which receiveEvent parses.
                Intent intent = new Intent(ImageNewsFirstCommentActivity.this, NewsCommentActivity.class);
                // The row is passed as a Serializable extra, or null when no item exists at that
                // position.
                intent.putExtra("newsBean", commentAdapter.getItem(position) == null ? null : (Serializable) commentAdapter.getItem(position));
                intent.putExtra("position", "" + position);
                intent.putExtra("delete", newsId);
                startActivity(intent);
            }
        });
    }

    private void initListener() {
        commentFootSend.setOnClickListener(this);
        refreshNewsComment.setRefreshing(false);
        /**
         * 上拉加载
         */
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // requestPageNum is advanced only by a successful getData, so a repeated request
                // after a failure asks for the same page.
                getData(requestPageNum);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Whitespace-only input is rejected before any request is made. The untrimmed text is what
        // gets posted.
        if (v.getId() == R.id.tv_comment_send) {
            NewsCommentBean news = new NewsCommentBean();
            if (commentFoot.getText() == null || "".equals(commentFoot.getText().toString().trim())) {
                ToastUtil.showShortToast(this, "发送内容不能为空");
                return;
            }

            news.setComment(commentFoot.getText().toString());
            news.setTargetID(newsId);
            news.setBusinessID(newsId);
            NewsClient.getInstance().commentNews(news, new ResultCallback<NewsCommentBean>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(NewsCommentBean data) {
                    // A null result leaves the input, title and list as they were.
                    if (data != null) {
                        httpNotice.hide();
                        // The new comment is shown at the top and the count rises by one locally,
                        // without reloading the list.
                        commentAdapter.addCommnetBeanFromTop(data);

                        setTitle("共" + (++replyTotal) + "条回复");

                        SoftKeyboardUtil.hideSoftKeyboard(ImageNewsFirstCommentActivity.this);
                        commentFoot.setText("");
                        commentFoot.setHint("写评论");
                        footBar.clearFocus();
                        EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.NEWS_NOTIFY_POSITION, replyTotal));
                    }
                }

                @Override
                public void onError(Exception e) {
                    ToastUtil.showShortToast(ImageNewsFirstCommentActivity.this, e.getMessage());
                }
            });
        }

    }

    /*弹出删除评论的提示框*/
    public void showDeleteDialog(final NewsCommentBean comment, final int adapterPosition) {
        // The dialog is built once and reused. Its listener is replaced on every call, so the
        // confirm button always deletes the most recently passed comment and position.
        if (titleButtonDialog == null) {
            titleButtonDialog = new TitleButtonDialog(this, true);
            titleButtonDialog.setTitle("提示");
            titleButtonDialog.setText("确认删除此评论？");
            titleButtonDialog.setRightButtonText("确定");
            titleButtonDialog.setLeftButtonText("取消");
        }
        titleButtonDialog.setButtonListener(new TitleButtonDialog.OnButtonListener() {
            @Override
            public void onLeftButtonClick(TitleButtonDialog dialog) {
                titleButtonDialog.dismiss();
            }

            @Override
            public void onRightButtonClick(TitleButtonDialog dialog) {
                deleteComment(comment, adapterPosition);
                titleButtonDialog.dismiss();
            }
        });
        titleButtonDialog.show();
    }

    /**
     * Removes the comment on the server, then removes the row at commentPosition. The caller must
     * pass the position that matches the comment. A false reply shows a retry toast, and a failure
     * toasts the error message.
     */
    public void deleteComment(final NewsCommentBean comment, final int commentPosition) {
        if (comment == null) {
            ToastUtil.showShortToast(this, "评论数据有问题请刷新重试");
            return;
        }
        NewsClient.getInstance().deleteNewsComment(comment.getCommentID(), new ResultCallback<Boolean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Boolean isDeleted) {
                if (isDeleted) {
                    commentAdapter.deleteComment(commentPosition);
                    // After the last row is removed, the empty view replaces the list.
                    if (commentAdapter == null || commentAdapter.getData().size() < 1) {
                        httpNotice.showEmptyView();
                    }
                    // This only changes the last-fetched page list and has no effect on the
                    // adapter's rows.
                    commentList.remove(comment);
                    setTitle("共" + (--replyTotal) + "条回复");
                    EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.NEWS_NOTIFY_POSITION, replyTotal));
                } else {
                    ToastUtil.showShortToast(ImageNewsFirstCommentActivity.this, "删除评论失败请重试");
                }
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showShortToast(ImageNewsFirstCommentActivity.this, e.getMessage());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void receiveEvent(MessageEventSDK event) {
        super.receiveEvent(event);
        // Position and count arrive as strings in a Map. A missing position leaves -1 and nothing
        // is updated, while a missing count is written as -1.
        if (MessageEvent.NEWS_NOTIFY_POSITION_COMMENT == event.eventType) {
            Map map = (Map) event.data;
            String positionStr = (String) map.get("position");
            String countStr = (String) map.get("count");
            int position = -1;
            int count = -1;
            if (positionStr != null) {
                position = Integer.parseInt(positionStr);
            }

            if (countStr != null) {
                count = Integer.parseInt(countStr);
            }
            if (position > -1) {
                // The position is used as an index into the adapter's data, so it must still match
                // the row that was opened.
                commentAdapter.getData().get(position).setCommentNum(count);
                commentAdapter.notifyItemChanged(position);
            }
        } else if (MessageEvent.NEWS_NOTIFY_POSITION_DELETE == event.eventType) {
            // The data is turned into text and parsed, so either an Integer or a numeric String
            // works.
            int position = Integer.parseInt(event.data + "");
            commentAdapter.remove(position);

            // Unlike a local delete, this title comes from the adapter's item count, not from
            // replyTotal.
            setTitle("共" + commentAdapter.getItemCount() + "条回复");
        } else if (MessageEvent.NEWS_NOTIFY_POSITION_PRAISE == event.eventType) {
            if (event.data != null) {
                if (event.data instanceof Map) {
                    Map map = (Map) event.data;
                    String positionStr = (String) map.get("position");
                    NewsCommentBean commentBean = (NewsCommentBean) map.get("news_comment_bean");
                    int position = -1;
                    if (positionStr != null) {
                        position = Integer.parseInt(positionStr);
                    }
                    if (position > -1) {
                        // The praised bean replaces the row at that position, and the whole list
                        // is redrawn.
                        commentAdapter.getData().set(position, commentBean);
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
