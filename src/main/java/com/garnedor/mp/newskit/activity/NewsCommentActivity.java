/*
 * Shows one comment with its paged replies, and lets the user post replies or delete comments. The
 * parent comment comes from the intent in getExras. getData then fetches replies from NewsClient
 * page by page, using pageNum and the server's lastTime as a cursor, and keeps the parent at index
 * 0 of the list the adapter shows. onClick posts against the parent or against a reply picked by
 * an item click, depending on level. Each successful post or reply deletion resets the cursor and
 * reloads from page one, while deleting the parent posts an event and closes the screen.
 */
package com.garnedor.mp.newskit.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnedor.mp.newskit.R;
import com.garnedor.mp.newskit.adapter.NewsCommentListAdapter;
import com.garnedor.mp.newskit.customview.HeightProvider;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.SoftKeyboardUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.news.bean.NewsCommentBean;
import com.garnedor.mp.sdk.news.client.NewsClient;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.dialog.BaseButtonDialog;
import com.garnedor.mp.uicore.util.event.MessageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsCommentActivity extends NewsBaseActivity implements View.OnClickListener {

    private RecyclerView newsCommentList;
    private String commentId;
    /**
     * Holds the parent comment at index 0 followed by every reply loaded so far; after page one it
     * is the same list object the server returned.
     */
    private List<NewsCommentBean> commentList = new ArrayList<>();
    private NewsCommentListAdapter newsCommentListAdapter;
    /**
     * One-based page to request next; it is incremented after every successful response, including
     * one with a null list.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * Paging cursor copied from each response; it is reset to an empty string together with
     * pageNum = 1 whenever the list must restart from the top.
     */
    private String lastTime = "";
    /**
     * 1 means the next post targets the parent comment; 2 means it targets commentSecondBean, the
     * reply last tapped.
     */
    private int level = 1;

    private NewsCommentBean commentBean, commentSecondBean;
    private LinearLayout newsCommentEtFoot;
    private EditText newsCommentFoot;
    private TextView commentSendFoot;
    /**
     * Filled from the "delete" extra and sent with every reply-list request.
     */
    private String newsId;
    /**
     * Kept as a string; it goes to the adapter and into both the count and delete events.
     */
    private String position;
    /**
     * Created on the first delete request and reused afterwards.
     */
    private BaseButtonDialog deleteDialog;
    private SwipeRefreshLayout srlSecondComment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The title line below dereferences commentBean, which getExras sets, so the extras must
        // already be read when super.onCreate returns, or this throws.
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        // Provisional title from the passed-in bean; the first successful getData replaces it with
        // the server's count.
        setTitle("共" + commentBean.getCommentNum() + "条回复");

        getRightImage().setVisibility(View.GONE);

        //监听软键盘
        new HeightProvider(this).init().setHeightListener(new HeightProvider.HeightListener() {
            @Override
            public void onHeightChanged(int height) {
                // A negative translation lifts the footer bar by the reported height, and a height
                // of 0 returns it to its resting place.
                newsCommentEtFoot.setTranslationY(-height);
            }
        });
    }

    @Override
    protected int setupDataView() {
        return R.layout.activity_news_comment;
    }

    @Override
    protected void getExras() {
        // A missing extra leaves commentBean null and the next line throws.
        commentBean = (NewsCommentBean) getIntent().getSerializableExtra("newsBean");
        commentId = commentBean.getCommentID();
        newsId = getIntent().getStringExtra("delete");
        position = getIntent().getStringExtra("position");
    }


    @Override
    protected void initDataView() {
        this.newsCommentList = findViewById(R.id.rv_news_comment_list);
        this.srlSecondComment = findViewById(R.id.refresh_news_comment);
        newsCommentEtFoot = findViewById(R.id.ll_comment_et_foot_bar);
        newsCommentFoot = findViewById(R.id.et_news_foot);
        commentSendFoot = findViewById(R.id.tv_comment_foot_send);
        commentSendFoot.setOnClickListener(this);

        newsCommentFoot.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only text greys out the send label, matching the
                // empty-content check in onClick.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    commentSendFoot.setTextColor(getResources().getColor(R.color.text_color2));
                } else {
                    TypedValue typedValue = new TypedValue();
                    // Resolves the theme attribute to the resource it references, so the label
                    // takes the theme's colour once text is present.
                    getTheme().resolveAttribute(R.attr.mp_ui_theme, typedValue, true);
                    commentSendFoot.setTextColor(getApplicationContext().getResources().getColor(typedValue.resourceId));
                }

            }
        });

        // A refresh restarts paging from page one with an empty cursor.
        srlSecondComment.setOnRefreshListener(() -> {
            pageNum = 1;
            lastTime="";
            getData();
        });
        // Pull-to-refresh is switched off; the layout is only shown or hidden by getData's
        // callbacks.
        srlSecondComment.setEnabled(false);
        initAdapter();
        getData();
    }

    private void initAdapter() {
        this.newsCommentListAdapter = new NewsCommentListAdapter();
        newsCommentListAdapter.setParentPosition(position);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        newsCommentList.setLayoutManager(linearLayoutManager);
        newsCommentList.setNestedScrollingEnabled(false);
        newsCommentList.setAdapter(newsCommentListAdapter);
        newsCommentListAdapter.bindToRecyclerView(newsCommentList);
        // Load-more requests the page named by pageNum and lastTime as left by the previous
        // successful response.
        newsCommentListAdapter.setOnLoadMoreListener(() -> {
            getData();
        });
    }

    private void getData() {
        // Page size and page number are sent as strings, and lastTime is the cursor from the
        // previous page, empty on the first.
        NewsClient.getInstance().getNewsSecondCommentList(commentId, newsId, pageSize + "", lastTime, pageNum + "", new ResultCallback<PageDTO<NewsCommentBean>>() {

            @Override
            public void onSuccess(PageDTO<NewsCommentBean> result) {
                List<NewsCommentBean> commentBeanList = result.getList();
                if (commentBeanList != null) {
                    if (pageNum == 1) {
                        commentList.clear();
                        // commentList now aliases commentBeanList, so inserting the parent below
                        // also puts it at the top of the list passed to setNewData.
                        commentList = commentBeanList;
                        // Records the reply count of this first page only, taken before the parent
                        // is inserted.
                        commentBean.setCommentNum(commentList.size());
                        // The title shows the total reply count reported by the server.
                        setTitle("共" + result.getPageCount() + "条回复");
                        commentList.add(0, commentBean);
                        newsCommentListAdapter.setNewData(commentBeanList);
                        newsCommentListAdapter.loadMoreComplete();
                    } else {
                        // Later pages are appended to the shared list; the adapter sees them
                        // through freshData below.
                        commentList.addAll(commentBeanList);
                        newsCommentListAdapter.loadMoreComplete();
                    }
                    // getPageCount is treated as the total reply count. With 45 replies and
                    // pageSize 20: after page 1, 45 > 20 keeps load-more on; after page 2, 45 > 40
                    // keeps it on; after page 3, 45 <= 60 ends it.
                    if (result.getPageCount() <= pageNum * pageSize) {
                        newsCommentListAdapter.loadMoreEnd(false);
                        newsCommentListAdapter.setEnableLoadMore(false);
                    } else {
                        newsCommentListAdapter.setEnableLoadMore(true);
                    }

                    lastTime = result.getLastTime();
                    Map<String, String> map = new HashMap<>();
                    map.put("position", position);
                    map.put("count", result.getPageCount() + "");
                    // Tells listeners elsewhere the latest reply count for the comment at this
                    // position.
                    EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.NEWS_NOTIFY_POSITION_COMMENT, map));
                    freshData(commentList);
                } else {
                    // A null list hides the whole list area.
                    srlSecondComment.setVisibility(View.GONE);
                }
                pageNum++;
            }

            @Override
            public void onError(Exception e) {
                // A failed first page hides the list, while a failed later page only marks
                // load-more as failed so it can be retried.
                if (pageNum == 1) {
                    srlSecondComment.setVisibility(View.GONE);
                } else {
                    newsCommentListAdapter.loadMoreFail();
                }
                ToastUtil.showShortToast(NewsCommentActivity.this, e.getMessage());
            }

            @Override
            public void onStart() {
                srlSecondComment.setVisibility(View.VISIBLE);

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_comment_foot_send) {
            // This local bean shadows the commentBean field and holds only the new post.
            NewsCommentBean commentBean = new NewsCommentBean();

            // Blank input stops here with a toast, and no request is sent.
            if(newsCommentFoot.getText() == null || TextUtils.isEmpty(newsCommentFoot.getText().toString().trim())){
                ToastUtil.showShortToast(this,"发送内容不能为空");
                return;
            }

            //回复
            if (1 == level) {
                // A first-level reply targets the parent; both branches set the parent id as the
                // business id.
                commentBean.setComment(newsCommentFoot.getText().toString());
                commentBean.setTargetID(commentId);
                commentBean.setBusinessID(commentId);

            } else {//二级回复
                commentBean.setComment(newsCommentFoot.getText().toString());
                // A second-level reply targets the tapped reply's id, so commentSecondBean must
                // have been set by an item click.
                commentBean.setTargetID(commentSecondBean.getCommentID());
                commentBean.setBusinessID(commentId);
            }
            NewsClient.getInstance().commentNews(commentBean, new ResultCallback<NewsCommentBean>() {

                @Override
                public void onSuccess(NewsCommentBean result) {
                    // The new post may appear anywhere in the server's order, so the list is
                    // reloaded from page one before the input is reset to first-level mode.
                    lastTime = "";
                    pageNum = 1;
                    getData();
                    SoftKeyboardUtil.hideSoftKeyboard(NewsCommentActivity.this);
                    newsCommentFoot.setText("");
                    newsCommentFoot.setHint("写评论");
                    level = 1;
                    newsCommentEtFoot.clearFocus();
                }

                @Override
                public void onError(Exception e) {
                    ToastUtil.showShortToast(NewsCommentActivity.this, e.getMessage());
                }

                @Override
                public void onStart() {

                }
            });

        }
    }

    private void freshData(List<NewsCommentBean> list) {
        // The adapter normally exists already, because initDataView creates it before the first
        // getData.
        if (newsCommentListAdapter == null) {
            initAdapter();
        } else {
            newsCommentListAdapter.reFreshList(list);
        }
        // The listeners are set on every refresh, and their closures capture the list passed in,
        // which is the shared commentList.
        newsCommentListAdapter.setItemClick(new NewsCommentListAdapter.ItemClick() {
            @Override
            public void clickItem(NewsCommentBean commentBean, int position) {
                //第一项是原评论，恢复为一级回复
                if (position == 0) {
                    SoftKeyboardUtil.hideSoftKeyboard(NewsCommentActivity.this);
                    newsCommentFoot.setText("");
                    newsCommentFoot.setHint("写评论");
                    level = 1;
                    newsCommentEtFoot.clearFocus();

                } else {
                    // Any row other than the parent switches to second-level mode and focuses the
                    // input, forcing the keyboard open.
                    level = 2;
                    commentSecondBean = commentBean;
                    newsCommentFoot.setFocusable(true);//获得焦点
                    newsCommentFoot.setFocusableInTouchMode(true);
                    newsCommentFoot.requestFocus();

                    // The hint names the author being replied to.
                    newsCommentFoot.setHint("回复 " + commentSecondBean.getCreateUserName() + ":");
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    SoftKeyboardUtil.showSoftInput(NewsCommentActivity.this);
                }
            }
        });
        newsCommentListAdapter.setDelete(new NewsCommentListAdapter.DeleteComment() {
            @Override
            public void delete(int position) {
                // Text is set once; the button listener below is set on each request so it sees
                // the current position.
                if (deleteDialog == null) {
                    deleteDialog = new BaseButtonDialog(NewsCommentActivity.this);
                    deleteDialog.setText("确定要删除这条评论吗？");
                }
                deleteDialog.setButtonListener(new BaseButtonDialog.OnButtonListener() {
                    @Override
                    public void onLeftButtonClick(BaseButtonDialog baseButtonDialog) {
                        baseButtonDialog.dismiss();
                    }
                    @Override
                    public void onRightButtonClick(BaseButtonDialog baseButtonDialog) {
                        // Row 0 is the parent comment, and so is a null entry; deleting the parent
                        // ends this screen.
                        if (position == 0 || list.get(position) == null) {
                            NewsClient.getInstance().deleteNewsComment(commentBean.getCommentID(), new ResultCallback<Boolean>() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(Boolean result) {
                                    if (result) {
                                        baseButtonDialog.dismiss();
                                        // The outer field is qualified because the delete
                                        // parameter named position shadows it; the event carries
                                        // the parent's position.
                                        EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.NEWS_NOTIFY_POSITION_DELETE, NewsCommentActivity.this.position));
                                        finish();
                                    } else {
                                        baseButtonDialog.dismiss();
                                        ToastUtil.showShortToast(NewsCommentActivity.this, "删除失败");
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    ToastUtil.showShortToast(NewsCommentActivity.this, e.getMessage());
                                    baseButtonDialog.dismiss();
                                }
                            });
                        } else {
                            // Deleting a reply looks up its id in the captured list by adapter
                            // position.
                            NewsClient.getInstance().deleteNewsComment(list.get(position).getCommentID(), new ResultCallback<Boolean>() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(Boolean result) {
                                    if (result) {
                                        // After a reply is removed, paging restarts so the list
                                        // and the counts come from the server again.
                                        pageNum = 1;
                                        lastTime="";
                                        getData();
                                        SoftKeyboardUtil.hideSoftKeyboard(NewsCommentActivity.this);
                                        baseButtonDialog.dismiss();
                                    } else {
                                        baseButtonDialog.dismiss();
                                        ToastUtil.showShortToast(NewsCommentActivity.this, "删除失败");
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    baseButtonDialog.dismiss();
                                    ToastUtil.showShortToast(NewsCommentActivity.this, e.getMessage());
                                }
                            });
                        }
                    }
                });
                deleteDialog.show();
            }
        });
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
