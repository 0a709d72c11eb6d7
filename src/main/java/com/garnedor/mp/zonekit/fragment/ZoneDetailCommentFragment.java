/*
 * Shows the comments of one zone item in a list and lets the user act on them. Tapping your own
 * comment offers a delete, tapping someone else's posts an event to open the comment input, and a
 * long press offers to copy the text. The item comes from the fragment arguments, and initDataView
 * fetches its comments. Each successful fetch builds a fresh adapter and stores it in
 * commentAdapter, which the click and delete paths then use. A delete or a REGET_ZONE_COMMENTS
 * event leads back to a refetch, and each fetch result is posted as events so other views can
 * update the item and the comment count.
 */
package com.garnedor.mp.zonekit.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.garnedor.mp.sdk.core.bean.zone.CommentBean;
import com.garnedor.mp.sdk.core.bean.zone.ZoneBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.sdk.zone.client.ZoneClient;
import com.garnedor.mp.uicore.base.MPBaseFragment;
import com.garnedor.mp.uicore.customview.dialog.ListDialog;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;
import com.garnedor.mp.zonekit.R;
import com.garnedor.mp.zonekit.R2;
import com.garnedor.mp.zonekit.adapter.ZoneCommentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 协同评论详情
 */
public class ZoneDetailCommentFragment extends MPBaseFragment {
    @BindView(R2.id.lv_comment)
    RecyclerView lvComment;
    @BindView(R2.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Item whose comments are shown; read in onCreate and given each fetched comment list.
     */
    ZoneBean zoneBean;
    /**
     * Replaced by a new adapter on every successful fetch; null until the first fetch succeeds.
     */
    ZoneCommentAdapter commentAdapter;

    /**
     * Built on first use and then reused, so one instance serves every delete prompt;
     * LongClickDialog below does the same for the copy prompt.
     */
    private ListDialog listDialog = null;
    private ListDialog LongClickDialog = null;
    /**
     * Size argument for the paging call; with the literal "1" beside it, each fetch asks for one
     * page of up to this many comments.
     */
    private String pageSize = "10000";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The fragment must be created with arguments holding a serializable ZoneBean under
        // "ZONEBEAN"; without a Bundle, getArguments() returns null and this line throws. The item
        // is set before the base onCreate runs.
        zoneBean = (ZoneBean) getArguments().getSerializable("ZONEBEAN");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.zone_fragment_detail_comment;
    }

    /**
     * 获取评论列表
     */
    @Override
    protected void initDataView() {
        // Pull-to-refresh is off; the list reloads only through the fetch and events below.
        swipeRefreshLayout.setEnabled(false);
        getZoneCommentList(zoneBean.getMsgID());
    }

    final void clickCommentItem(CommentBean commentBean) {
        // A comment is the user's own when its sender id equals the logged-in uid, and only then
        // is the delete dialog shown. Any other comment is posted with SHOW_COMMENT_INPUT_VIEW,
        // carrying the comment as its data.
        if (SDKInit.getUser().getUid().equals(commentBean.getSenderId())) {
            getListDialog(commentAdapter, commentBean).show();
        } else {
            EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.SHOW_COMMENT_INPUT_VIEW, commentBean));
        }
    }

    /**
     * 删除评论
     */
    public ListDialog getListDialog(ZoneCommentAdapter commentAdapter, CommentBean commentBean) {
        if (listDialog == null) {
            listDialog = new ListDialog(getActivity());
            List<String> list = new ArrayList<>();
            list.add("删除");
            listDialog.setData(list);
        }
        // The listener is set again on every call, even when the dialog is reused, so position 0
        // deletes the comment passed this time rather than the one from the first call.
        listDialog.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                deleteComment(commentAdapter, commentBean);
                listDialog.dismiss();
            }
        });
        return listDialog;
    }

    /**
     * 复制评论
     */
    final ListDialog getLongClickDialog(String str) {
        if (LongClickDialog == null) {
            LongClickDialog = new ListDialog(getActivity());
            List<String> list = new ArrayList<>();
            list.add("复制");
            LongClickDialog.setData(list);
        }

        LongClickDialog.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                // Puts the text given to this call on the system clipboard and closes the dialog;
                // as with the delete dialog, the listener is replaced each call so the latest text
                // is copied.
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(str);
                LongClickDialog.dismiss();
            }
        });

        return LongClickDialog;
    }

    private void deleteComment(final ZoneCommentAdapter commentAdapter,
                               final CommentBean commentBean) {
        ZoneClient.getInstance().deleteZoneComment(commentBean.getCommentId(), new ResultCallback<Boolean>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean result) {
                // A false result gets the same toast as an error.
                if (result) {
                    // The event asks for the comments to be fetched again, which receiveEvent
                    // below handles. Meanwhile the local removal and notify update the list at
                    // once, without waiting for that fetch.
                    EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.REGET_ZONE_COMMENTS, ""));
                    commentAdapter.getData().remove(commentBean);
                    commentAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showShortToast(getActivity(), "删除评论失败请重试");
                }
            }

            @Override
            public void onError(Exception exceptionservice) {
                ToastUtil.showShortToast(getActivity(), "删除评论失败请重试");
            }
        });
    }

    @Override
    protected void receiveEvent(MessageEventSDK event) {
        super.receiveEvent(event);
        if (event == null)
            return;
        // Event types are compared with ==; ZONE_CLICKED_COMMENT_ITEM must carry a CommentBean as
        // its data, or the cast throws.
        if (MessageEvent.REGET_ZONE_COMMENTS == event.eventType) {
            getZoneCommentList(zoneBean.getMsgID());
        } else if (MessageEvent.ZONE_CLICKED_COMMENT_ITEM == event.eventType) {
            clickCommentItem((CommentBean) event.data);
        }
    }

    public void getZoneCommentList(String pid) {
        ZoneClient.getInstance().getZoneCommentListPaging(pid, pageSize, "1", new ResultCallback<PageDTO<CommentBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(PageDTO<CommentBean> result) {
                List<CommentBean> commentlist = result.getList();
                // Stores the fresh list on the shared item, then announces the item and the new
                // count; for example, 3 comments send 3 with ZONE_DETAIL_RESET_COMMENT_SIZE.
                zoneBean.setComments(commentlist);
                EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.ZONE_NOTIFY_POSITION, zoneBean));
                EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.ZONE_DETAIL_RESET_COMMENT_SIZE, commentlist.size()));
                // A new adapter replaces the old one on every fetch, and the listeners are
                // attached to it here, so they read from the list shown now.
                commentAdapter = new ZoneCommentAdapter();
                commentAdapter.setNewData(commentlist);
                lvComment.setAdapter(commentAdapter);
                commentAdapter.setOnItemClickListener((adapter,view,position) -> {
                    CommentBean bean = (CommentBean) adapter.getData().get(position);
                    clickCommentItem(bean);
                });
                commentAdapter.setOnItemLongClickListener((adapter,view,position) -> {
                    CommentBean bean = commentAdapter.getData().get(position);
                    // The single copy item is set again before showing; returning true marks the
                    // long press as handled.
                    ListDialog longClickDialog = getLongClickDialog(bean.getComment());
                    List<String> list1 = new ArrayList<>();
                    list1.add("复制");
                    longClickDialog.setData(list1);
                    longClickDialog.show();

                    return true;
                });

                // The progress dialog is cancelled on both success and error.
                AppDialogUtil.getInstance(getActivity()).cancelProgressDialogImmediately();
            }

            @Override
            public void onError(Exception exceptionservice) {
                AppDialogUtil.getInstance(getActivity()).cancelProgressDialogImmediately();
            }
        });
    }
}
