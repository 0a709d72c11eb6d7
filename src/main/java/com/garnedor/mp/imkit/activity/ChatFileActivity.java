/*
 * Shows a paged, searchable list of the file messages in one single or group chat, chosen by the
 * "roomID" and "chatStytle" intent extras. refresh reads the search box and loads page 1. The
 * adapter's load-more listener asks for nextRequestPage with the same key. getData sends each
 * request through IMClient's history call, filtered to the file message type. On success a page
 * replaces the rows when it is page 1 and is appended otherwise. Empty and error states go to the
 * notice view, whose retry reloads page 1. Tapping a file row opens FileDownActivity with that
 * file's details.
 */
package com.garnedor.mp.imkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.adapter.ChatFileListAdapter;
import com.garnedor.mp.pluginkit.library.activity.FileDownActivity;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.SoftKeyboardUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.FileMsgBean;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.HttpNoticeView;
import com.garnedor.mp.uicore.customview.NewEditText;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.util.Collections;
import java.util.List;

public class ChatFileActivity extends ChatBaseActivity {
  private String id;//群聊或者单聊id
  private RecyclerView rvFileList;
  private HttpNoticeView httpNoticeView;
  ChatFileListAdapter fileAdapter;
  SwipeRefreshLayout swipeRefreshLayout;

  private NewEditText etSearch;
  private TextView btnSearch;
  /**
   * Ordinal of the FILETYPE message type, sent as a string filter so the history request returns
   * only file messages.
   */
  private String msgType = String.valueOf(BaseMsgBean.MsgType.FILETYPE.ordinal());

  int START_PAGE = 1;
  int PAGE_SIZE = 20;
  /**
   * Starts at 2 and is reset to 2 by refresh. After each successful load it becomes pageNum + 1,
   * and load-more requests this page.
   */
  int nextRequestPage = START_PAGE + 1;  //用于请求的下一页页码
  /**
   * Saved by refresh so that load-more pages use the key of the list on screen, not text typed
   * into the box since then.
   */
  private String currentSearchKey = "";

  /**
   * While true, a page-1 load shows the progress dialog.
   */
  boolean isFirstIn = true;

  /**
   * Set by a search so the next load shows the progress dialog. It is cleared once a page-1 result
   * is applied.
   */
  boolean isChange = false;
  /**
   * Only "chatmessage" and "groupchatmessage" are matched; any other value leaves the default
   * title and a null ChatMode in getData.
   */
  private String chatType;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
    super.onCreate(savedInstanceState);
  }

  @Override
  protected int setupDataView() {
    return R.layout.mp_im_activity_chat_file;
  }

  @Override
  protected void getExras() {
    Intent intent = getIntent();
    id = intent.getStringExtra("roomID");
    chatType = intent.getStringExtra("chatStytle");
  }

  @Override
  protected void initDataView() {
    // If either extra is missing, the views, adapter and listeners are never set up, so only the
    // toast appears.
    if (TextUtils.isEmpty(chatType) || TextUtils.isEmpty(id)) {
      ToastUtil.showShortToast(this, "加载失败，请退出页面重新载入");
    } else {
      if (chatType.equals("chatmessage")) {//单聊
        setTitle("单聊文件");
      } else if (chatType.equals("groupchatmessage")) {//群聊
        setTitle("群文件");
      }
      // initListener attaches to the views and adapter that initView creates, and refresh needs
      // etSearch and the adapter, so this order is required.
      initView();
      initListener();
      refresh();
    }
  }

  private void initView() {
    rvFileList = findViewById(R.id.rv_file_list);
    etSearch = findViewById(R.id.et_search_file);
    swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
    httpNoticeView = findViewById(R.id.http_notice_view_chat_file);
    btnSearch = findViewById(R.id.tv_search_file);
    fileAdapter = new ChatFileListAdapter();
    fileAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    fileAdapter.isFirstOnly(false);

    rvFileList.setLayoutManager(new LinearLayoutManager(this));
    rvFileList.setAdapter(fileAdapter);
  }

  private void initListener() {
    swipeRefreshLayout.setOnRefreshListener(this::refresh);
    //加载更多
    fileAdapter.setOnLoadMoreListener(() -> getData(nextRequestPage, currentSearchKey), rvFileList);
    //搜索按钮监听
    btnSearch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //隐藏软键盘
        SoftKeyboardUtil.hideSoftKeyboard(ChatFileActivity.this);
        isChange = true;
        refresh();
      }
    });
    //etSearch回车监听
    etSearch.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acting only on ACTION_UP refreshes once per Enter press instead of on both key down and
        // key up. Returning false lets the edit text still handle the key.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction()==KeyEvent.ACTION_UP)) {
          SoftKeyboardUtil.hideSoftKeyboard(ChatFileActivity.this);
          isChange = true;
          refresh();
        }
        return false;
      }
    });

    fileAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's current data. The FILETYPE check guards the cast to
        // FileMsgBean, and other message types do nothing.
        BaseMsgBean baseMsgBean = fileAdapter.getData().get(position);
        if (baseMsgBean.getMsgType().equals(BaseMsgBean.MsgType.FILETYPE)) {
          FileMsgBean fileMsgBean = (FileMsgBean) baseMsgBean;
          // The server base URL plus the file ID and a trailing slash; for example, ID 42 gives
          // base + "42/".
          String fileLoadUrl = SDKInit.getSDKOptions().fileServerUrl + fileMsgBean.getFileID() + "/";//文件地址
          Intent intent = new Intent(mContext, FileDownActivity.class);
          // The file type is sent as its enum ordinal, so the receiving screen must read it with
          // the same enum order.
          intent.putExtra("fileType", fileMsgBean.getFileType().ordinal());
          intent.putExtra("filePath", fileMsgBean.getFilePath());
          intent.putExtra("fileName", fileMsgBean.getFileName());
          intent.putExtra("fileID", fileMsgBean.getFileID());
          intent.putExtra("fileLoadUrl", fileLoadUrl);
          intent.putExtra("fileSize", fileMsgBean.getFileSize());
          intent.putExtra("isLibrary", true);
          intent.putExtra("bid", fileMsgBean.getMsgID());
          intent.putExtra("zoneSendercode", fileMsgBean.getSenderCode());
          startActivity(intent);
        }
      }
    });
  }

  private void refresh() {
    nextRequestPage = START_PAGE + 1;
    // Load-more is turned off while page 1 is in flight, so a scroll cannot request a later page
    // against the old list; onSuccess or onError turns it back on.
    fileAdapter.setEnableLoadMore(false);
    // Trimmed, so a box holding only spaces searches with an empty key.
    currentSearchKey = etSearch.getText().toString().trim();
    getData(START_PAGE, currentSearchKey);
  }

  final void getData(int pageNum, final String searchKey) {
    ChatMode chatMode = null;
    if (chatType.equals("chatmessage")) {
      chatMode = ChatMode.CHAT;
    } else if (chatType.equals("groupchatmessage")) {
      chatMode = ChatMode.GROUPCHAT;
    }
    IMClient.chatManager().restfulGetHistoryMessageByChatMode(id, chatMode, PAGE_SIZE, pageNum, searchKey, msgType, new ResultCallback<PageDTO<BaseMsgBean>>() {
      @Override
      public void onStart() {
        // The progress dialog shows for page 1 on first entry, or for any page while a search has
        // set isChange.
        if (pageNum == START_PAGE && isFirstIn) {
          AppDialogUtil.getInstance(ChatFileActivity.this).showProgressDialog("加载中");
        } else if (isChange) {
          AppDialogUtil.getInstance(ChatFileActivity.this).showProgressDialog("加载中");
        }
      }

      @Override
      public void onSuccess(PageDTO<BaseMsgBean> baseMsgs) {
        // This is updated only on success, so after a failed load-more the next attempt asks for
        // the same page again.
        nextRequestPage = pageNum + 1;

        hideNoticeView();
        List<BaseMsgBean> dataList = baseMsgs.getList();
        int size = 0;
        if (dataList == null) {//没有数据
          if (pageNum == START_PAGE) {
            showEmptyView();
          }
        } else {
          size = dataList.size();
          if (size > 0) {
            // Each page is reversed in place before display. Pages are still appended in request
            // order, so only the order within a page flips.
            Collections.reverse(dataList);
          }
        }

        // True exactly when pageNum was START_PAGE, because nextRequestPage was just set to
        // pageNum + 1.
        if (nextRequestPage == (START_PAGE + 1)) {//第一页，刷新
          if (dataList == null || dataList.size() < 1) {
            showEmptyView();
          }
          fileAdapter.setEnableLoadMore(true);
          swipeRefreshLayout.setRefreshing(false);
          // Page-1 results always replace the rows. The first-load and search flags are cleared
          // here.
          fileAdapter.setNewData(dataList);
          if (isFirstIn || isChange) {
            isFirstIn = false;
            isChange = false;
          }
        } else {//加载更多
          if (null != dataList && size > 0) {
            fileAdapter.addData(dataList);
          }
        }

        // A short page ends paging; for example, 13 rows against PAGE_SIZE 20 calls loadMoreEnd.
        // Its argument is true on page 1, which in this adapter library hides the end footer. A
        // full page of 20 calls loadMoreComplete, so the next scroll requests the following page.
        if (size < PAGE_SIZE) {//没有更多数据
          fileAdapter.loadMoreEnd(nextRequestPage == START_PAGE + 1);
        } else {
          fileAdapter.loadMoreComplete();
        }
        AppDialogUtil.getInstance(ChatFileActivity.this).cancelProgressDialog();
      }

      @Override
      public void onError(Exception e) {
        // A page-1 failure turns load-more back on and stops the refresh spinner. A later page
        // marks load-more as failed, so its footer can retry.
        if (pageNum == START_PAGE) {//第一页，刷新
          fileAdapter.setEnableLoadMore(true);
          swipeRefreshLayout.setRefreshing(false);
        } else {//加载更多
          fileAdapter.loadMoreFail();
        }
        // When rows are already shown, only a toast appears, using "网络错误" if the message is empty.
        // With no rows, a no-connection ApiException shows the network view and any other failure
        // shows the data error view. Each retry reloads page 1 with the searchKey of the failed
        // request.
        if (fileAdapter != null && fileAdapter.getData() != null && fileAdapter.getData().size() >= 1) {//之前有数据
          if (fileAdapter.getData() != null && fileAdapter.getData().size() > 0) {
            ToastUtil.showShortToast(ChatFileActivity.this, TextUtils.isEmpty(e.getMessage()) ? "网络错误" : e.getMessage());
          } else {
            showNetErrorView(v -> getData(START_PAGE, searchKey), TextUtils.isEmpty(e.getMessage()) ? "网络错误" : e.getMessage());
          }
        } else {  //之前无数据
          if (e instanceof ApiException) {
            if (((ApiException) e).getCode() == MPError.NET_NO_CONNECT_ERROR.getCode()) {//网络错误
              showNetErrorView(v -> getData(START_PAGE, searchKey), "网络错误");
            } else {//数据错误
              showDataErrorView(v -> getData(START_PAGE, searchKey));
            }
          } else {//数据错误
            showDataErrorView(v -> getData(START_PAGE, searchKey));
          }
        }
        AppDialogUtil.getInstance(ChatFileActivity.this).cancelProgressDialog();
      }
    });
  }

  // 点击空页面或加载失败页面的重新加载按钮回调
  @Override
  public void showNetErrorView(View.OnClickListener onClickListener, String msg) {
    // These null checks matter because the views stay unbound when initDataView stops early for
    // missing extras.
    if (httpNoticeView != null) {
      httpNoticeView.setVisibility(View.VISIBLE);
      httpNoticeView.showNetErrorView(onClickListener, msg);
    }
  }

  @Override
  public void showDataErrorView(View.OnClickListener onClickListener) {
    if (httpNoticeView != null) {
      httpNoticeView.setVisibility(View.VISIBLE);
      httpNoticeView.showLoadError(onClickListener);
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

  @Override
  protected boolean onKeyBack() {
    return false;
  }

  @Override
  protected boolean onKeyMenu() {
    return false;
  }
}
