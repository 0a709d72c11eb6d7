/*
 * Shows the user's stored conversations so a file shared into the app from another app can be sent
 * into one of them. When the launching intent is an ACTION_SEND with a stream Uri, onCreate
 * resolves it to a filesystem path through the MediaStore DATA column and keeps it in filePath.
 * initDataView then loads the conversation list from the local database, and the callback fills
 * ShareSearchAdapter on the UI thread. Tapping a row or choosing from contact search opens the
 * chat screen with filePath attached.
 */
package com.garnedor.mp.imkit.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.R2;
import com.garnedor.mp.imkit.adapter.ShareSearchAdapter;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ChoosePersonParamsBean;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.model.MobileUser;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.im.chat.callback.OnGetConvasationListCallback;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.dialog.SelectDialog;

import java.util.List;
import java.util.Map;

/**
 * Description：    外部文件转发界面
 */
public class ShareFilesActivity extends ChatBaseActivity implements View.OnClickListener {

    /**
     * Bound by ShareFilesActivity_ViewBinding as a required view, so it is non-null once binding
     * has run.
     */
    @BindView(R2.id.lv_history_msg)
    @Nullable
    ListView msgListView;
    /**
     * Bound as an optional view, so it stays null if the layout has no ll_nomsg.
     */
    @BindView(R2.id.ll_nomsg)
    @Nullable
    LinearLayout noMsg;
    @BindView(R2.id.tv_search)
    @Nullable
    View searchArea;

    private SelectDialog selectDialog;

    /**
     * Created lazily by getHistory or freshData on first use, with the current user's uid; later
     * loads reuse it.
     */
    private ShareSearchAdapter shareSearchAdapter;

    /**
     * Read from SDKInit in initDataView; the adapter is built from its uid, so it must be set
     * before getHistory's callback runs.
     */
    private MobileUser user;

    /**
     * Stays empty unless onCreate gets a share intent with a resolvable stream; the chat screen
     * receives it either way under the "filepath" key.
     */
    private String filePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the style is already in place when the base class's
        // onCreate runs.
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("选择");
        hideNoticeView();
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Only single-item ACTION_SEND intents that carry a MIME type are handled; any other
        // launch leaves filePath empty.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                // May become null if the content query returns no rows, and that null is what gets
                // forwarded to the chat screen.
                filePath = getRealPathFromURI(uri);
            }
        }
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected int setupDataView() {
        return R.layout.mp_im_activity_share_files;
    }

    @Override
    protected void initDataView() {
        // The user must be fetched before getHistory, because the adapter built in its callback
        // reads user.getUid().
        user = SDKInit.getUser();
        getHistory();
    }

    @OnClick(R2.id.tv_search)
    protected void toSearch(View view) {
        if (view.getId() == R.id.tv_search) {
            ChoosePersonParamsBean bean = new ChoosePersonParamsBean();
            // Opens contact selection capped at 9 people, passed as a serializable bean under
            // "selectedpeopleparambean".
            bean.setMaxCount(9);
        ARouter.getInstance()
                    .build("/contact/select_user")
                    .withSerializable("selectedpeopleparambean", bean)
                    .navigation(this);
        }
    }

    /**
     * 会话列表点击事件
     */
    @OnItemClick(R2.id.lv_history_msg)
    protected void onItemClick(int position) {
        // Each row is a map read by fixed keys: "mode", "senderCode", "receiverCode",
        // "senderName", "reciverName" and "unReadNum".
        Map<String, Object> map = shareSearchAdapter.getMsgData().get(position);
        ChatMode mode = (ChatMode) map.get("mode");
        String senderCode = (String) map.get("senderCode");
        String receiverCode = (String) map.get("receiverCode");
        String senderName = (String) map.get("senderName");
        String reciverName = (String) map.get("reciverName");
        int num = (int) map.get("unReadNum");
        String userId = SDKInit.getUser().getUid();
        // In a one-to-one chat the peer is whichever side is not the current user. For example, if
        // uid equals senderCode, the peer is receiverCode/reciverName; if the uid matches neither
        // side, a toast is shown and nothing opens.
        if (ChatMode.CHAT == mode) {
            RosterBean bean = new RosterBean();
            if (userId.equals(senderCode)) {
                bean.setUserID(receiverCode);
                bean.setUserName(reciverName);
            } else if (userId.equals(receiverCode)) {
                bean.setUserID(senderCode);
                bean.setUserName(senderName);
            } else {
                ToastUtil.showShortToast(this, "未知用户");
                return;
            }

            // The current user is always the sender of the outgoing frame, whichever side sent the
            // last stored message.
            ModeFrameBean modeFrameBean = new ModeFrameBean();
            modeFrameBean.setSenderName(SDKInit.getUser().getName());
            modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
            modeFrameBean.setReceiverName(bean.getUserName());
            modeFrameBean.setReceiverCode(bean.getUserID());
            modeFrameBean.setMode(ChatMode.CHAT);

            ARouter.getInstance()
                    .build("/im/chatActivity")
                    .withSerializable("modeFrameBean", modeFrameBean)
                    .withString("filepath", filePath)
                    .navigation();
        } else if (ChatMode.GROUPCHAT == mode) {
            // For a group, receiverCode and reciverName are used directly as the target, with no
            // check against the current user.
            ModeFrameBean bean = new ModeFrameBean();
            bean.setSenderName(SDKInit.getUser().getName());
            bean.setSenderCode(SDKInit.getUser().getUid());
            bean.setReceiverName(reciverName);
            bean.setReceiverCode(receiverCode);
            bean.setMode(ChatMode.GROUPCHAT);
            ARouter.getInstance()
                    .build("/im/chatActivity")
                    .withSerializable("modeFrameBean", bean)
                    .withString("filepath", filePath)
                    .navigation();
        }
    }

    /**
     * 刷新消息记录
     */
    public void freshData() {

        // On first call this builds the adapter and sets which view is shown. An exception during
        // that step is only printed, and the adapter is still attached. Later calls just notify
        // the existing adapter.
        if (shareSearchAdapter == null) {
            try {
                shareSearchAdapter = new ShareSearchAdapter(this, user.getUid());
                if (shareSearchAdapter.getMsgData() == null || shareSearchAdapter.getMsgData().size() == 0) {
                    noMsg.setVisibility(View.VISIBLE);
                    msgListView.setVisibility(View.GONE);
                } else {
                    noMsg.setVisibility(View.GONE);
                    msgListView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            msgListView.setAdapter(shareSearchAdapter);
        } else {
            shareSearchAdapter.notifyDataSetChanged();
        }
    }

    public void getHistory() {
        // The callback may arrive off the main thread, so all adapter and view changes are posted
        // through runOnUiThread.
        IMClient.chatManager().getHistoryConvasationListDB(new OnGetConvasationListCallback() {
            @Override
            public void onGetMessageList(final List<Map<String, Object>> listMsg, int infoNum) {
                ShareFilesActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both branches load listMsg into the adapter; they differ only in whether
                        // the adapter must be created first. An empty or null result shows the
                        // no-message view and hides the list. The list gets the adapter only when
                        // there is data.
                        if (shareSearchAdapter != null) {
                            shareSearchAdapter.setListData(listMsg);
                            if (shareSearchAdapter.getMsgData() == null || shareSearchAdapter.getMsgData().size() == 0) {
                                noMsg.setVisibility(View.VISIBLE);
                                msgListView.setVisibility(View.GONE);
                            } else {
                                noMsg.setVisibility(View.GONE);
                                msgListView.setAdapter(shareSearchAdapter);
                                msgListView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            shareSearchAdapter = new ShareSearchAdapter(ShareFilesActivity.this, user.getUid());
                            shareSearchAdapter.setListData(listMsg);
                            if (shareSearchAdapter.getMsgData() == null || shareSearchAdapter.getMsgData().size() == 0) {
                                noMsg.setVisibility(View.VISIBLE);
                                msgListView.setVisibility(View.GONE);
                            } else {
                                noMsg.setVisibility(View.GONE);
                                msgListView.setAdapter(shareSearchAdapter);
                                msgListView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    //根据Uri获取真实的路径
    private String getRealPathFromURI(Uri contentUri) {
        // Queries only the MediaStore DATA column and returns it from the first row. If no row
        // exists it returns null; the cursor is closed on both paths.
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if(cursor.moveToNext()){
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String path = cursor.getString(column_index);
            cursor.close();
            return path;
        }
        cursor.close();
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with no data intent stop here and never reach the base class handler.
        if (data == null){
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
