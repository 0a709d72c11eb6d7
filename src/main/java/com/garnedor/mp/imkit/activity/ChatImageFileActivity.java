/*
 * Shows a chat room's image messages as a four-column grid that loads page by page from the
 * server, with pull-to-refresh, scroll-to-load-more and a keyword search. The room ID and chat
 * type come from the launching intent. initDataView then binds the views, attaches the listeners
 * and calls refresh, which requests page 1 with the trimmed search text. getData sends the history
 * request; its callback replaces the grid on page 1 or appends to it on later pages, and keeps the
 * next page number in nextRequestPage. The isFirstIn and isChange flags decide when a progress
 * dialog covers a load, and a failure on an empty grid switches to a notice view whose retry
 * requests page 1 again.
 */
package com.garnedor.mp.imkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.adapter.ChatImageListAdapter;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.SoftKeyboardUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.IMsgBean;
import com.garnedor.mp.sdk.im.bean.ImgMsgBean;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.HttpNoticeView;
import com.garnedor.mp.uicore.customview.NewEditText;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ChatImageFileActivity extends ChatBaseActivity {
    private NewEditText etSearch;
    private RecyclerView rvImageList;
    private HttpNoticeView httpNoticeView;
    private TextView btnSearch;
    private String id;
    /**
     * Message-type filter sent with every history request: the ordinal of the IMAGE type, as a
     * string.
     */
    private String msgType = String.valueOf(BaseMsgBean.MsgType.IMAGE.ordinal());
    private String chatType;
    ChatImageListAdapter imageListAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True until the first page-1 load succeeds; together with isChange it decides in onStart
     * whether a progress dialog is shown.
     */
    boolean isFirstIn = true;
    boolean isChange = false;
    /**
     * Pages are numbered from 1. PAGE_SIZE is also the test for more data: a page with fewer than
     * 32 items ends paging.
     */
    int START_PAGE = 1;
    int PAGE_SIZE = 32;
    /**
     * Page that the next scroll-to-bottom load will request. refresh resets it to 2, and each
     * successful load sets it to pageNum + 1.
     */
    int nextRequestPage = START_PAGE + 1;
    /**
     * Search text captured at the last refresh. Load-more reuses it, so later pages match page 1
     * even if the field has been edited since.
     */
    private String currentSearchKey = "";

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.mp_im_activity_chat_image;
    }

    /**
     * Either extra is null if the caller leaves it out; initDataView checks for that before
     * anything else runs.
     */
    protected void getExras() {
        Intent intent = getIntent();
        id = intent.getStringExtra("roomID");
        chatType = intent.getStringExtra("chatStytle");
    }

    protected void initDataView() {
        // With a missing extra it only shows a toast and returns, so no views, listeners or
        // requests are set up for this screen.
        if (TextUtils.isEmpty(chatType) || TextUtils.isEmpty(id)) {
            ToastUtil.showShortToast(this, "加载失败，请退出页面重新载入");
            return;
        }
        // Only these two chat types get a title. getData maps the same two strings to a ChatMode
        // and leaves it null for any other value.
        if (chatType.equals("chatmessage")) {
            setTitle("单聊图片");
        }
        if (chatType.equals("groupchatmessage")) {
            setTitle("群图片");
        }
        initView();
        initListener();
        refresh();
    }

    private void initView() {
        etSearch = (NewEditText) findViewById(R.id.et_search_image);
        rvImageList = (RecyclerView) findViewById(R.id.rv_image_list);
        httpNoticeView = (HttpNoticeView) findViewById(R.id.http_notice_view_chat_image);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_image);
        btnSearch = (TextView) findViewById(R.id.tv_search_image);
        imageListAdapter = new ChatImageListAdapter();
        imageListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        imageListAdapter.isFirstOnly(false);
        // Four images per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        rvImageList.setLayoutManager(gridLayoutManager);
        rvImageList.setAdapter(imageListAdapter);
    }

    private void initListener() {
        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        //上拉加载
        imageListAdapter.setOnLoadMoreListener(() -> ChatImageFileActivity.this.getData(nextRequestPage, currentSearchKey), rvImageList);
        // The search button and the Enter key take the same path: hide the keyboard, flag a search
        // reload, and refresh from page 1 with the field's current text.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftKeyboardUtil.hideSoftKeyboard(ChatImageFileActivity.this);
                // Marks a search reload, so onStart shows the progress dialog.
                isChange = true;
                refresh();
            }
        });
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only ACTION_UP counts, so the search runs once per Enter press, not on both down
                // and up. Returning false lets the field still handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    //隐藏键盘
                    SoftKeyboardUtil.hideSoftKeyboard(ChatImageFileActivity.this);
                    isChange = true;
                    refresh();
                }
                return false;
            }
        });
        imageListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position indexes this adapter data directly, so list.get(position)
                // below is the tapped message.
                List list = imageListAdapter.getData();
                if (list != null && list.size() > 0) {
                    //当前列表页面的所有图片消息
                    List<ImgMsgBean> imgMsgBeans = new ArrayList<>();
                    // Collects the loaded grid items that pass the IMsgBean check, skipping nulls,
                    // so the viewer can page through every image loaded so far and not just the
                    // tapped one.
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        BaseMsgBean msgBean = (BaseMsgBean) iterator.next();
                        if (msgBean != null && msgBean instanceof IMsgBean) {
                            ImgMsgBean imgMsgBean = (ImgMsgBean) msgBean;
                            imgMsgBeans.add(imgMsgBean);
                        }
                    }
                    ChatImageFileActivity.this.clickItem((BaseMsgBean) list.get(position), imgMsgBeans);
                }
            }
        });
    }

    /**
     * Passes the tapped message's ID as "bid" and the image list as "imagMsgBean" to
     * ChatShowImgActivity. The cast to ArrayList holds for the caller above, which builds the list
     * as an ArrayList.
     */
    public void clickItem(BaseMsgBean msgBean, List<ImgMsgBean> imgMsgBean) {
        Intent intent = new Intent(ChatImageFileActivity.this, ChatShowImgActivity.class);
        Bundle bundle = new Bundle();

        bundle.putString("bid", msgBean.getMsgID());
        if (imgMsgBean != null) {
            bundle.putParcelableArrayList("imagMsgBean", (ArrayList<? extends Parcelable>) imgMsgBean);
        }
        intent.putExtras(bundle);
        ChatImageFileActivity.this.startActivity(intent);
    }

    /**
     * Starts over from page 1. Load-more is disabled so a scroll cannot request page 2 before page
     * 1 returns; onSuccess or onError turns it back on.
     */
    private void refresh() {
        nextRequestPage = START_PAGE + 1;
        imageListAdapter.setEnableLoadMore(false);
        currentSearchKey = etSearch.getText().toString().trim();
        getData(START_PAGE, currentSearchKey);
    }

    /**
     * Requests one page of image history for the room. pageNum decides both the dialog shown in
     * onStart and whether onSuccess replaces the grid or appends to it.
     */
    final void getData(final int pageNum, String searchKey) {
        ChatMode chatMode = null;
        if (chatType.equals("chatmessage")) {
            chatMode = ChatMode.CHAT;
        }
        if (chatType.equals("groupchatmessage")) {
            chatMode = ChatMode.GROUPCHAT;
        }
        IMClient.chatManager().restfulGetHistoryMessageByChatMode(id, chatMode, PAGE_SIZE, pageNum, searchKey, msgType, new ResultCallback<PageDTO<BaseMsgBean>>() {
            @Override
            public void onStart() {
                // The dialog covers the very first page-1 load and any search reload.
                // Pull-to-refresh and load-more normally rely on their own indicators.
                if (pageNum == START_PAGE && isFirstIn) {
                    AppDialogUtil.getInstance(ChatImageFileActivity.this).showProgressDialog("加载中");
                } else if (isChange) {
                    AppDialogUtil.getInstance(ChatImageFileActivity.this).showProgressDialog("加载中");
                }
            }

            @Override
            public void onSuccess(PageDTO<BaseMsgBean> data) {
                // After this line, nextRequestPage == 2 exactly when the page just loaded was page
                // 1, and the branch below relies on that: pageNum 1 gives 2, and pageNum 3 gives
                // 4.
                nextRequestPage = pageNum + 1;
                hideNoticeView();
                List<BaseMsgBean> list = data.getList();
                int size = 0;
                if (list == null) {
                    if (pageNum == START_PAGE) {
                        showEmptyView();
                    }
                } else {
                    size = list.size();
                    if (size > 0) {
                        // Each page is reversed before display, so within a page the grid shows
                        // the items in the opposite order to the server's.
                        Collections.reverse(list);
                    }
                }
                // Page 1 replaces the adapter data, emptying the grid when nothing came back, and
                // shows the empty view. Later pages only append results that are not empty.
                if (nextRequestPage == 2) {
                    if (null == list || list.size() < 1) {
                        showEmptyView();
                    }
                    imageListAdapter.setEnableLoadMore(true);
                    swipeRefreshLayout.setRefreshing(false);
                    // Adapter data is always replaced by the first page. The first-load and search
                    // flags are cleared here.
                    imageListAdapter.setNewData(list);
                    if (isFirstIn || isChange) {
                        isFirstIn = false;
                        isChange = false;
                    }
                } else {
                    if (list != null && size > 0) {
                        imageListAdapter.addData(list);
                    }
                }
                // A short page means there is no more data. With 32 per page, 10 results end
                // paging, while exactly 32 keep it open and the next scroll requests the following
                // page. On page 1, loadMoreEnd gets true, which in BaseQuickAdapter hides the
                // end-of-list footer.
                if (size < PAGE_SIZE) {
                    imageListAdapter.loadMoreEnd(nextRequestPage == 2);
                } else {
                    imageListAdapter.loadMoreComplete();
                }
                AppDialogUtil.getInstance(ChatImageFileActivity.this).cancelProgressDialog();
            }

            @Override
            public void onError(Exception error) {

                // A page-1 failure stops the refresh spinner and turns paging back on. A failure
                // on a later page marks the load-more footer as failed.
                if (pageNum == START_PAGE) {
                    imageListAdapter.setEnableLoadMore(true);
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    imageListAdapter.loadMoreFail();
                }

                // On an empty grid the failure replaces the content. A no-connection ApiException
                // gets the network-error view and any other error gets the data-error view. Each
                // retry requests page 1 again with the same search key.
                if (imageListAdapter == null || imageListAdapter.getData() == null || imageListAdapter.getData().size() < 1) {
                    if (error instanceof ApiException) {
                        ApiException exception = (ApiException) error;
                        if (exception.getCode() == MPError.NET_NO_CONNECT_ERROR.getCode()) {
                            showNetErrorView(v -> getData(START_PAGE, searchKey), "网络错误");
                        } else {
                            showDataErrorView(v -> getData(START_PAGE, searchKey));
                        }
                    } else {
                        showDataErrorView(v -> getData(START_PAGE, searchKey));
                    }
                } else {
                    if (imageListAdapter.getData() == null || imageListAdapter.getData().size() <= 0) {
                        showNetErrorView(v -> getData(START_PAGE, searchKey), TextUtils.isEmpty(error.getMessage()) ? "网络错误" : error.getMessage());
                    } else {
                        // When images are already loaded, the error only appears as a toast, with
                        // fixed text if its message is empty, so the grid stays visible.
                        ToastUtil.showShortToast(ChatImageFileActivity.this, TextUtils.isEmpty(error.getMessage()) ? "网络错误" : error.getMessage());
                    }
                }

                // The dialog is dismissed on every error as well as on success.
                AppDialogUtil.getInstance(ChatImageFileActivity.this).cancelProgressDialog();
            }
        });
    }

    @Override
    public void showNetErrorView(View.OnClickListener listener, String msg) {
        // These notice methods guard against null because httpNoticeView is only looked up in
        // initView, which is skipped when the intent extras are missing.
        if (httpNoticeView != null) {
            httpNoticeView.setVisibility(View.VISIBLE);
            httpNoticeView.showNetErrorView(listener, msg);
        }
    }

    @Override
    public void showDataErrorView(View.OnClickListener listener) {
        if (httpNoticeView != null) {
            httpNoticeView.setVisibility(View.VISIBLE);
            httpNoticeView.showLoadError(listener);
        }
    }

    @Override
    public void showEmptyView() {
        if (httpNoticeView != null) {
            httpNoticeView.setVisibility(View.VISIBLE);
            httpNoticeView.showEmptyView();
        }
    }

    @Override
    public void hideNoticeView() {
        if (httpNoticeView != null) {
            httpNoticeView.hide();
        }
    }
}
