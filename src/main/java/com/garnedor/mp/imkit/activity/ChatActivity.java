package com.garnedor.mp.imkit.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.R2;
import com.garnedor.mp.imkit.adapter.ChatMsgAdapter;
import com.garnedor.mp.imkit.callback.MPMsgDialogItemClickListener;
import com.garnedor.mp.imkit.callback.OnClickItemMenu;
import com.garnedor.mp.imkit.callback.OnLoadError;
import com.garnedor.mp.imkit.callback.OnLoadSuccess;
import com.garnedor.mp.imkit.customview.PastListenerEditText;
import com.garnedor.mp.imkit.customview.PopupWindowView;
import com.garnedor.mp.imkit.customview.Recorder.AudioRecorder;
import com.garnedor.mp.imkit.customview.Recorder.RecordButton;
import com.garnedor.mp.imkit.customview.emoji.SelectFaceHelper;
import com.garnedor.mp.imkit.customview.emoji.SpanStringUtils;
import com.garnedor.mp.imkit.msgview.AudioMsgView;
import com.garnedor.mp.imkit.util.FileUtils;
import com.garnedor.mp.imkit.util.MsgUtil;
import com.garnedor.mp.imkit.util.WithDrawMsgCallback;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ChoosePersonParamsBean;
import com.garnedor.mp.sdk.core.bean.FileStatus;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatBean;
import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatMenu;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.constant.SDKConst;
import com.garnedor.mp.sdk.core.net.http.callback.ProgressCallback;
import com.garnedor.mp.sdk.core.utils.BroadcastUtil;
import com.garnedor.mp.sdk.core.utils.DateUtil;
import com.garnedor.mp.sdk.core.utils.FileUtil;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.IntentUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.sdk.core.utils.SoftKeyboardUtil;
import com.garnedor.mp.sdk.core.utils.StringUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.sdk.core.utils.imageselector.CustomImageWayDialog;
import com.garnedor.mp.sdk.core.utils.imageselector.Image;
import com.garnedor.mp.sdk.core.utils.imageselector.ImageSelectorUtils;
import com.garnedor.mp.sdk.core.utils.log.LogUtil;
import com.garnedor.mp.sdk.core.utils.system.NetworkUtil;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.EventMsgBean;
import com.garnedor.mp.sdk.im.bean.FileMsgBean;
import com.garnedor.mp.sdk.im.bean.IMsgBean;
import com.garnedor.mp.sdk.im.bean.ImgMsgBean;
import com.garnedor.mp.sdk.im.bean.LocationMsgBean;
import com.garnedor.mp.sdk.im.bean.MentionMsgBean;
import com.garnedor.mp.sdk.im.bean.NoticeMsgBean;
import com.garnedor.mp.sdk.im.bean.TextMsgBean;
import com.garnedor.mp.sdk.im.bean.VCardMsgBean;
import com.garnedor.mp.sdk.im.bean.WithDrawMsgBean;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.sdk.im.client.IVideoCallService;
import com.garnedor.mp.sdk.im.db.DBChatLogs;
import com.garnedor.mp.sdk.im.db.DBGroupChatLogs;
import com.garnedor.mp.sdk.im.db.DBPubPlatLogs;
import com.garnedor.mp.uicore.base.MPBaseActivityManager;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.comm.UICoreConst;
import com.garnedor.mp.uicore.crossmodule.IGetPubPlatInfoService;
import com.garnedor.mp.uicore.customview.album.NewAlbumActivity;
import com.garnedor.mp.uicore.customview.dialog.ListDialog;
import com.garnedor.mp.uicore.customview.dialog.SelectDialog;
import com.garnedor.mp.uicore.customview.imageedit.editimage.utils.DensityUtil;
import com.garnedor.mp.uicore.customview.pasteedittext.IClipCallback;
import com.garnedor.mp.uicore.customview.watermark.WaterMarkTextUtil;
import com.garnedor.mp.uicore.ui.web.WebActivity;
import com.garnedor.mp.uicore.util.SoftHideKeyBoardUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered with ARouter under this path so other modules can open it by route; the
 * View.OnClickListener side serves the tool-panel entries and the send button, and IClipCallback
 * feeds paste events into the emoji re-render done in afterTextChanged.
 */
@Route(path = "/im/chatActivity")
public class ChatActivity extends ChatBaseActivity implements View.OnClickListener, IClipCallback {

    /**
     * Request code for the contact selector opened by the forward action; onActivityResult reads
     * the selected users under this code and forwards selectArticalMsgBean to them.
     */
    private static final int RESULT_SELCETPERSON = 8;
    //接收消息列表
    ChatMsgAdapter chatMsgAdapter;
    // 语音转文字 图片
    @BindView(R2.id.iv_input)
    @Nullable
    ImageView voiceToText;
    /**
     * Root of the input bar; its height is compared with the root view's height in mGlobalListener
     * to tell whether the soft keyboard is up.
     */
    @BindView(R2.id.ll_chat)
    @Nullable
    LinearLayout llChat;
    /**
     * Hold-to-record button shown in place of the text input in voice mode; initRecord gives it a
     * recorder bound to the current modeFrameBean, and onPause and onResume forward to it.
     */
    @BindView(R2.id.record_btn)
    @Nullable
    RecordButton say;
    /**
     * Message list; its LinearLayoutManager is created in initDataView and stored in
     * linearLayoutManager, which scrollBottom needs before it can scroll.
     */
    @BindView(R2.id.chat_rv_msg)
    @Nullable
    RecyclerView rvMsg;
    /**
     * Send button; afterTextChanged shows it in place of the add button whenever the input is not
     * empty, and the reverse when it becomes empty.
     */
    @BindView(R2.id.tv_send_msg)
    @Nullable
    TextView send_msg;
    /**
     * Add button that opens the tool panel; swapped with the send button depending on whether the
     * input holds text.
     */
    @BindView(R2.id.iv_add)
    @Nullable
    ImageView add;
    @BindView(R2.id.ll_chat_file)
    @Nullable
    LinearLayout ll_chat_file;
    @BindView(R2.id.ll_chat_vcard)
    @Nullable
    LinearLayout ll_chat_vCard;
    @BindView(R2.id.ll_chat_location)
    @Nullable
    LinearLayout ll_chat_location;
    @BindView(R2.id.ll_chat_shot)
    @Nullable
    LinearLayout ll_chat_shot;
    @BindView(R2.id.ll_chat_video)
    @Nullable
    LinearLayout ll_chat_video;
    @BindView(R2.id.ll_chat_image)
    @Nullable
    LinearLayout ll_chat_image;
    @BindView(R2.id.ll_rongrtc_video)
    @Nullable
    LinearLayout ll_rongrtc_video;

    /**
     * Text input; as a PastListenerEditText it reports pastes to onPaste, which sets pasted so
     * afterTextChanged re-renders the text once with emoji spans.
     */
    @BindView(R2.id.tv_chat_input)
    @Nullable
    PastListenerEditText input;

    /**
     * Emoji toggle; its icon shows the panel it would switch to, so it is reset to the emoji icon
     * wherever the emoji panel is closed.
     */
    @BindView(R2.id.iv_chat_face)
    @Nullable
    ImageView smileImg;

    /**
     * Tool panel with the file, vCard, location, camera, image and call entries; opening it hides
     * the emoji panel, and focusing the input or touching the list hides it.
     */
    @BindView(R2.id.ll_chat_important)
    @Nullable
    LinearLayout tools;
    // 表情面板
    @BindView(R2.id.ll_chat_facechoose)
    @Nullable
    View addFaceToolView;

    // 返回最底部tab
    @BindView(R2.id.chat_bottom_ll)
    @Nullable
    View bottom_ln;
    /**
     * Divider shown with chatBottomIma only when a public account with a menu lets the user switch
     * between the input bar and the menu bar.
     */
    @BindView(R2.id.chat_line)
    @Nullable
    View chatLine;
    /**
     * Container for the public-account menu TabLayout; it and bottom_ln are kept mutually
     * exclusive by initTablayout and the two toggle images.
     */
    @BindView(R2.id.chat_tab_bootm)
    @Nullable
    LinearLayout tabBootm;
    /**
     * Switches from the input bar to the menu bar; initTitle hides it for one-to-one and group
     * chats, where there is no menu.
     */
    @BindView(R2.id.chat_bottom_ima)
    @Nullable
    ImageView chatBottomIma;
    /**
     * Switches from the menu bar back to the input bar and scrolls the list to the end.
     */
    @BindView(R2.id.tab_bottom_ima)
    @Nullable
    ImageView tabBottomIma;
    //返回下面字体显示
    private TextView detail;
    //关注公众号
    private TextView goPublic;
    /**
     * Bound to the same layout id as llChat, so both fields refer to one view; this name is used
     * where the input bar is hidden or shown for voice mode.
     */
    @BindView(R2.id.ll_chat)
    @Nullable
    LinearLayout containInput;

    /**
     * Pull-down loader for older messages; addDate stops its spinner when a page loaded without
     * the scroll-to-bottom flag arrives.
     */
    @BindView(R2.id.refresh_layout)
    @Nullable
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Public-account menu tabs, one per top-level menu entry, rebuilt by initTablayout;
     * initDataView adds dividers and a selection listener.
     */
    @BindView(R2.id.tablayout)
    @Nullable
    TabLayout tabLayout;


    //回到底部
    @BindView(R2.id.back_to_bottom)
    @Nullable
    TextView backToBottom;
    //在线状态
    @BindView(R2.id.tv_line_status)
    @Nullable
    TextView lineStatus;
    /**
     * Path handed in through the "filepath" extra; after setup it is sent at once as an image or a
     * file, and successful image or file sends reset it to an empty string.
     */
    private String filepath = "";
    // 选择的表情
    SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {
        // Appends the chosen emoji span at the end of the input rather than at the cursor.
        @Override
        public void onFaceSelected(SpannableString spanStr) {
            if (spanStr != null) {
                input.append(spanStr);
            }
        }

        // Backspace from the emoji panel: removes a whole bracketed emoji tag when the input ends
        // in one, otherwise a single character before the cursor.
        @Override
        public void onFaceDeleted() {
            int selection = input.getSelectionStart();
            String text = input.getText().toString();
            // A cursor at position 0 has nothing before it, so nothing is deleted.
            if (selection > 0) {
                // substring(selection - 1) runs to the end of the text, so it equals "]" only when
                // the cursor is at the very end and the last character is "]"; with the cursor
                // mid-text the single-character delete below is used.
                String text2 = text.substring(selection - 1);
                // Example: "hi[smile]" with the cursor at 9 gives text2 "]", the last "[" is at 2,
                // and characters 2 to 9 are deleted, leaving "hi".
                if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
                    int start = text.lastIndexOf("[");
                    int end = selection;
                    input.getText().delete(start, end);
                    return;
                }
                // Otherwise one character before the cursor is removed, for example "abc" with the
                // cursor at 2 becomes "ac".
                input.getText().delete(selection - 1, selection);
            }
        }
    };

    // 消息对象
    private List<BaseMsgBean> chatMessageList = new ArrayList<BaseMsgBean>();

    /**
     * True while the keyboard is considered closed; mGlobalListener flips it so the list scrolls
     * to the end once per keyboard opening.
     */
    private boolean keyboardClosed = true;
    // 选中显示数据
    private List<BaseMsgBean> checkList = new ArrayList<BaseMsgBean>();
    /**
     * File paths returned by the file chooser under request code 4; each is sent as its own file
     * message.
     */
    private ArrayList<String> paths = new ArrayList<String>();

    /**
     * Created on first use by chooseVCardDialog and reused afterwards.
     */
    private ListDialog vCardDialog = null;

    //从聊天记录搜索进入
    private boolean fromSearch = false;

    /**
     * Message id from the search screen, passed with the mode and receiver code to
     * getSearchChatLogs.
     */
    private String searchId;//选中的聊天记录id
    /**
     * Page index for the receipt-time request; getReceptTime is called with page + 1, so the value
     * 0 requests page "1".
     */
    int page = 0;
    private final int pageSize = -1;
    private SelectDialog startMeetingDialog;
    private List<RosterBean> mentionUser = new ArrayList<>();//艾特人时选择的人员
    /**
     * Set by onPaste and cleared in the next afterTextChanged, which re-renders the pasted text
     * with emoji spans.
     */
    private boolean pasted = false;//是否被粘贴
    /**
     * Text as it was before the latest change; atFunction reads it to see which characters a
     * deletion removed, then stores the new text.
     */
    private String strContent = "";
    /**
     * Messages that arrived as unread while the list was not at its end; changeBackToBottom uses
     * it to pick the highlighted style, and scrollBottom and recyclerViewShowLastPosition reset it
     * to 0.
     */
    private int newsNum = 0;

    /**
     * Passed to the adapter constructor; onNewIntent resets it to 0 before initData builds a new
     * adapter.
     */
    int groupMemberNum = 0;
    ModeFrameBean modeFrameBean;
    /**
     * Recreated empty in initData; the album request asks for at most 9 minus its size.
     */
    private ArrayList<String> imagpaths;
    /**
     * Image-source dialog created in initData; its album() is overridden to open NewAlbumActivity,
     * while camera() and getCameraImage() come from the dialog class.
     */
    private CustomImageWayDialog imageWay;

    /**
     * Set while initTablayout rebuilds the tabs, so the first tab's automatic selection at
     * position 0 is swallowed instead of running a menu action.
     */
    private boolean initTablayout;


    //公众号

    private PopupWindow popupWindow;

    private View select;

    /**
     * The message chosen for forwarding and its position, kept until the contact selector returns
     * under RESULT_SELCETPERSON.
     */
    private BaseMsgBean selectArticalMsgBean;

    private int selectArticalPosition;


    /**
     * Public-account details; taken from the launching extras or fetched in initData, and needed
     * by the menu bar and by MSGLINK menu entries.
     */
    private PubPlatBean pubPlatBean;
    //布局监听
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalListener;
    //创建的Menu，用于修改UI
    private Menu menu;
    private String isNotice = "0";
    private String notice;
    /**
     * Set when the restored draft is exactly "@", so the first text change from restoring it does
     * not open the mention picker; onTextChanged clears it on that change.
     */
    private boolean isDraft;


    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }


    /**
     * Appends a live message and keeps the view in step: at the end of the list it inserts and
     * scrolls, otherwise it inserts, counts unread, and updates the back-to-bottom button; then it
     * may send a read event.
     */
    private void addMessageToList(BaseMsgBean data) {
        // Checked before the add, because once the new row exists the last visible position no
        // longer equals the last index and the check would fail.
        final boolean show = recyclerViewShowLastPosition(rvMsg);
        chatMessageList.add(data);
        if (show) {
            chatMsgAdapter.notifyItemInserted(chatMessageList.indexOf(data));
            scrollBottom();
        } else {
            // Only messages still marked unread raise the count, so a self-sent echo from another
            // client does not highlight the button.
            if (BaseMsgBean.Read.UNREAD == data.getRead()) {
                newsNum++;
            }
            chatMsgAdapter.notifyItemInserted(chatMessageList.indexOf(data));
            changeBackToBottom(show);
        }

        // 当前窗口在前台时，对未读消息发送已读事件
        if (MPBaseActivityManager.getLastActivity() != null && MPBaseActivityManager.getLastActivity() == this
                && BaseMsgBean.MsgType.NOTICE != data.getMsgType() && BaseMsgBean.MsgType.WITHDRAW != data.getMsgType()
                && BaseMsgBean.MsgType.MEETING != data.getMsgType()
                && BaseMsgBean.Read.UNREAD == data.getRead()) {
            // The read event goes out only while this activity is the top one, for unread messages
            // other than NOTICE, WITHDRAW and MEETING; the id passed depends on the mode.
            if (ChatMode.CHAT == modeFrameBean.getMode()) {
                // A one-to-one chat whose receiver is the current user needs no read event, so
                // none is sent.
                if (!TextUtils.equals(modeFrameBean.getReceiverCode(), SDKInit.getUser().getUid())) {
                    sendIQMesssage(data.getMsgTime(), data.getSenderCode());
                }
            } else if (ChatMode.GROUPCHAT == modeFrameBean.getMode()) {
                // In a group the sender's id is passed, so the event names whose message was read.
                sendIQMesssage(data.getMsgTime(), data.getSenderCode());
            } else if (ChatMode.PUBPLAT == modeFrameBean.getMode()) {
                // For a public account the account id stands in for the sender.
                sendIQMesssage(data.getMsgTime(), modeFrameBean.getReceiverCode());
            }

        }

    }

    /**
     * Builds the screen for the conversation that getExras resolved; each step below reads
     * modeFrameBean, so it must already be set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        // Loads lastMsgId first; getHistoryData later asks the database for messages newer than
        // it.
        notifiLastMsgID();
        initTitle();
        initData();

        registerBoradcastReceiver();
        sendBoradcast();
        initRecord();
        initLineStatus();
        setRightImageButton();
        // Sends a file handed in by path once the screen is ready; anything of 4 characters or
        // fewer is ignored.
        if (filepath != null && filepath.length() > 4) {
            // The last 4 characters pick images: "/a/b.png" and "/a/b.jpg" match here, while
            // "/a/b.jpeg" ends in "jpeg" and falls to the 5-character check.
            if (".png".equals(filepath.substring(filepath.length() - 4, filepath.length())) || ".jpg".equals(filepath.substring(filepath.length() - 4, filepath.length()))) {
                sendImgMessage(filepath, true);
            } else if (".jpeg".equals(filepath.substring(filepath.length() - 5, filepath.length()))) {
                sendImgMessage(filepath, true);
            } else {
                sendFileMessage(filepath);
            }
        }

    }

    /**
     * Tells the server which unread messages are now seen when the screen resumes, by reading the
     * newest unread entry from the mode's log table and passing it to sendIQMesssage.
     */
    private void getUnreadData() {
        if (ChatMode.CHAT == modeFrameBean.getMode()) {
            if (!TextUtils.equals(modeFrameBean.getReceiverCode(), SDKInit.getUser().getUid())) {
                Map<String, String> map = DBChatLogs.getUnreadTimeData(this, modeFrameBean.getReceiverCode());
                if (map != null) {
                    sendIQMesssage(map.get("msgTime"), map.get("bid"));
                }
            }
        } else if (ChatMode.GROUPCHAT == modeFrameBean.getMode()) {
            // A group can have unread messages from several senders, so the rows are collected and
            // their bids joined.
            List<Map<String, String>> maps = DBGroupChatLogs.getUnreadTimeData(this, modeFrameBean.getReceiverCode());
            String msgTime = "";
            StringBuffer stringBuffer = new StringBuffer();
            // Example: rows with bids "a" and "b" build "a,b,", and the trailing comma is cut to
            // send "a,b"; the time sent is the msgTime of the last row read.
            if (maps != null && maps.size() > 0) {
                for (Map<String, String> item : maps) {
                    msgTime = item.get("msgTime");
                    stringBuffer.append(item.get("bid") + ",");

                }
                // An empty time means no usable row, so no event is sent.
                if (!TextUtils.isEmpty(msgTime)) {
                    sendIQMesssage(msgTime, stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1));
                }
            }
        } else if (ChatMode.PUBPLAT == modeFrameBean.getMode()) {
            // For a public account the account id is passed instead of a sender id.
            Map<String, String> map = DBPubPlatLogs.getUnreadTimeData(this, modeFrameBean.getReceiverCode());
            if (map != null) {
                sendIQMesssage(map.get("msgTime"), modeFrameBean.getReceiverCode());
            }
        }
    }

    /**
     * Builds and sends an OPENWINDOW event for this conversation, carrying the read-up-to time and
     * the user ids.
     */
    private void sendIQMesssage(String msgTime, String bid) {
        // The stored time string uses this pattern, with milliseconds after a colon; it is turned
        // into epoch milliseconds for the event.
        Date date = DateUtil.str2Date(msgTime, "yyyy-MM-dd HH:mm:ss:SSS");
        long time = date.getTime();
        LogUtil.d("------------time  " + msgTime + "     id  " + bid + "     time1" + time);
        EventMsgBean eventMsgBean = new EventMsgBean();
        eventMsgBean.setChatMode(modeFrameBean.getMode());
        eventMsgBean.setCompanyID(SDKInit.getUser().getCompId());
        // The event carries the mode, company, conversation id and this client as sender resource.
        eventMsgBean.setEventType(EventMsgBean.EventType.OPENWINDOW);
        eventMsgBean.setObjID(modeFrameBean.getReceiverCode());
        eventMsgBean.setSenderCode(SDKInit.getUser().getUid());
        eventMsgBean.setSenderResource(SDKConst.ORIGIN);

        eventMsgBean.setEventTime(time + "");
        // Either one id or a comma-separated list built by getUnreadData.
        eventMsgBean.setUserIDs(bid);

        IMClient.chatManager().sendIQMessage(eventMsgBean);
    }

    /**
     * The icon is centered vertically at the right, 20 dp wide with a 16 dp right margin.
     */
    private void setRightImageButton() {
        setRightImage(R.mipmap.mp_im_chat_more);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(DensityUtil.dip2px(ChatActivity.this, 20), Toolbar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        layoutParams.rightMargin = DensityUtil.dip2px(ChatActivity.this, 16);
        getRightImage().setLayoutParams(layoutParams);
    }

    @Override
    protected int setupDataView() {
        return R.layout.mp_im_activity_chat;
    }

    /**
     * Online status is shown only in one-to-one chats, and only when the application's manifest
     * meta-data sets the boolean IFONLINE to true.
     */
    private void initLineStatus() {
        if (modeFrameBean != null) {
            if (ChatMode.CHAT == modeFrameBean.getMode()) {
                boolean ifonline = false;
                try {
                    // If the application has no meta-data bundle, the call on it throws; the catch
                    // below leaves ifonline false, so the status line is hidden.
                    ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    if (appInfo != null) {
                        ifonline = appInfo.metaData.getBoolean("IFONLINE");
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                // With the flag set, getLinStatus is called; otherwise the status line is hidden.
                if (ifonline) {
                    getLinStatus();
                } else {
                    setLineStatusVisiable(View.GONE);

                }


            }
        }
    }

    public void setLineStatusVisiable(int visiable) {
        if (lineStatus != null) {
            lineStatus.setVisibility(visiable);
        }
    }

    /**
     * Maps the codes "1", "2" and "3" to three fixed labels and shows the line; null, empty or any
     * other code hides it.
     */
    public void setLineStatus(String status) {
        if (lineStatus != null) {
            if (TextUtils.isEmpty(status)) {
                lineStatus.setVisibility(View.GONE);

            } else {
                if ("1".equals(status)) {
                    lineStatus.setText("在线");
                    lineStatus.setVisibility(View.VISIBLE);
                } else if ("2".equals(status)) {
                    lineStatus.setText("离线收消息中");
                    lineStatus.setVisibility(View.VISIBLE);
                } else if ("3".equals(status)) {
                    lineStatus.setText("离线");
                    lineStatus.setVisibility(View.VISIBLE);

                } else {
                    lineStatus.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sets the title and chooses which bottom bar shows; both bars are hidden first, so a public
     * account keeps neither until initTablayout decides.
     */
    private void initTitle() {
        // Starting from a hidden state matters on onNewIntent, where the previous conversation may
        // have left the menu bar visible.
        tabBootm.setVisibility(View.GONE);
        bottom_ln.setVisibility(View.GONE);
        if (modeFrameBean.getMode() == ChatMode.CHAT) {
            setTitle(modeFrameBean.getReceiverName());
            chatLine.setVisibility(View.GONE);
            chatBottomIma.setVisibility(View.GONE);
            bottom_ln.setVisibility(View.VISIBLE);
        } else if (modeFrameBean.getMode() == ChatMode.GROUPCHAT) {
            if (TextUtils.isEmpty(modeFrameBean.getReceiverName())) {
                setTitle("群聊");
            } else {
                setTitle(modeFrameBean.getReceiverName());
            }
            chatLine.setVisibility(View.GONE);
            chatBottomIma.setVisibility(View.GONE);
            bottom_ln.setVisibility(View.VISIBLE);
        } else if (modeFrameBean.getMode() == ChatMode.PUBPLAT) {
            // No bottom bar is shown here for a public account; initTablayout shows the menu bar
            // or the input bar once the account details are known.
            setTitle(modeFrameBean.getReceiverName());
        }
    }

    /**
     * Switches a reused screen to a new conversation: resets per-conversation state, stops audio,
     * re-reads the intent and repeats the onCreate setup.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        isNotice = intent.getStringExtra("0");
        notice = intent.getStringExtra("notice");

        // Cleared so initData fetches the details of the new account rather than reusing the old
        // one.
        pubPlatBean = null;
        page = 0;
        newsNum = 0;
        groupMemberNum = 0;
        if (backToBottom != null) {
            backToBottom.setVisibility(View.GONE);
        }
        // 关闭音乐
        PublicTool.muteAudioFocus(this, false);
        AudioMsgView.stopPlay();
        // Unregistered here because registerBoradcastReceiver below registers it again with the
        // action for the new mode.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(chatMsgReceiver);
        // Same split as getExras: a bare intent carries extras, one with a data URI carries query
        // parameters.
        if (intent != null) {
            if (intent.getData() == null) {
                Bundle params = intent.getExtras();
                if (params != null) {
                    getModeFrameBeanExtra(params);
                    fromSearch = params.getBoolean("fromSearch", false);
                    searchId = params.getString("id");
                    filepath = params.getString("filepath");
                }
            } else {
                getNotifyParams(intent);
            }
        }

        notifiLastMsgID();
        initTitle();
        initData();
        registerBoradcastReceiver();
        sendBoradcast();
        initRecord();
        // Re-runs menu creation so the options menu matches the new conversation.
        if (menu != null) {
            this.onCreateOptionsMenu(menu);
        }
        initLineStatus();
        if (filepath != null && filepath.length() > 4) {
            if (".png".equals(filepath.substring(filepath.length() - 4, filepath.length())) || ".jpg".equals(filepath.substring(filepath.length() - 4, filepath.length()))) {
                sendImgMessage(filepath, true);
            } else if (".jpeg".equals(filepath.substring(filepath.length() - 5, filepath.length()))) {
                sendImgMessage(filepath, true);
            } else {
                sendFileMessage(filepath);
            }

        }
        // Example: with isNotice "1" and notice "Meeting at 3", the text "@" plus the all-members
        // label, a space, a newline and "Meeting at 3" is sent as a mention with the id "ALL".
        if ("1".equals(isNotice)) {
            sendMentionMsg("@" + "所有人" + " \n" + notice, "ALL");
        }


    }

    /**
     * A new recorder per conversation, so recordings are addressed using the current
     * modeFrameBean.
     */
    private void initRecord() {
        say.setAudioRecord(new AudioRecorder(modeFrameBean, this));

    }

    /**
     * Reads the launching intent before setup; newsNum starts at 0 for the new screen.
     */
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void getExras() {
        // 清空新消息的数量
        newsNum = 0;
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Without a data URI the conversation comes from extras; with one it comes from the URI's
        // query parameters.
        if (intent.getData() == null) {
            Bundle params = intent.getExtras();
            if (params != null) {
                getModeFrameBeanExtra(params);
                fromSearch = params.getBoolean("fromSearch", false);
                searchId = params.getString("id");
                filepath = params.getString("filepath");
            }
        } else {
            getNotifyParams(intent);
        }

    }

    /**
     * Builds modeFrameBean from a URI such as "?receiverID=abc&mode=1&receiverName=Team", which
     * gives a group chat with receiver code "abc" and title "Team".
     */
    private void getNotifyParams(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String title = uri.getQueryParameter("receiverName");
            String toBid = uri.getQueryParameter("receiverID");
            String mode = uri.getQueryParameter("mode");
            // Without receiverID nothing is built, and modeFrameBean keeps whatever value it had.
            if (!TextUtils.isEmpty(toBid)) {// 账号必填
                modeFrameBean = new ModeFrameBean();
                modeFrameBean.setSenderName(SDKInit.getUser().getName());
                modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
                // A missing mode, or any value other than "0", "1" or "2", falls back to a
                // one-to-one chat.
                if (TextUtils.isEmpty(mode))
                    modeFrameBean.setMode(ChatMode.CHAT);
                else {
                    switch (mode) {
                        case "0":
                            modeFrameBean.setMode(ChatMode.CHAT);
                            break;
                        case "1":
                            modeFrameBean.setMode(ChatMode.GROUPCHAT);
                            break;
                        case "2":
                            modeFrameBean.setMode(ChatMode.PUBPLAT);
                            break;
                        default:
                            modeFrameBean.setMode(ChatMode.CHAT);
                            break;
                    }
                }
                modeFrameBean.setReceiverName(title);
                modeFrameBean.setReceiverCode(toBid);
            }
        }
    }


    /**
     * Two extra formats: a HashMap under "conversationParamsMap", used by some forwarding paths,
     * or a serialized ModeFrameBean under "modeFrameBean".
     */
    private void getModeFrameBeanExtra(Bundle params) {
        Map<String, Object> mapdata = new HashMap<>();
        //部分转发使用hashmap传递
        mapdata = (HashMap) params.getSerializable("conversationParamsMap");
        // An absent or empty map falls to the serialized-bean branch.
        if (mapdata != null && !mapdata.isEmpty()) {
            modeFrameBean = new ModeFrameBean();
            modeFrameBean.setSenderName((String) mapdata.get("senderName"));
            modeFrameBean.setSenderCode((String) mapdata.get("senderCode"));
            modeFrameBean.setReceiverName((String) mapdata.get("receiverName"));
            modeFrameBean.setReceiverCode((String) mapdata.get("receiverCode"));
            //公众号就是公众号id，单聊就是用户id
            modeFrameBean.setMode((ChatMode) mapdata.get("chatMode"));
            // The map may carry the account details directly, which saves the fetch in initData.
            pubPlatBean = (PubPlatBean) mapdata.get("pubPlatBean");
            String num = (String) mapdata.get("num");
        } else {
            // Here the account details, if any, sit under the key "pubPlateBean" and are read only
            // in public-account mode.
            modeFrameBean = (ModeFrameBean) params.getSerializable("modeFrameBean");
            if (modeFrameBean.getMode() == ChatMode.PUBPLAT) {
                pubPlatBean = (PubPlatBean) params.getSerializable("pubPlateBean");
            }
        }
    }

    /**
     * 请求公众号信息
     */
    public void getPubPlatBean(String pubPlatid, boolean isClick, OnLoadSuccess onLoadSuccess, OnLoadError onLoadError) {

        // Menu clicks with an empty id stop with a toast; the non-click path goes on even with an
        // empty id.
        if (isClick && TextUtils.isEmpty(pubPlatid)) {
            ToastUtil.showShortToast(this, "菜单配置有误，请联系管理员");
            return;
        }
        // The service comes from ARouter; if no implementation is registered, neither callback
        // runs.
        IGetPubPlatInfoService iGetPubPlatInfoService = ARouter.getInstance().navigation(IGetPubPlatInfoService.class);
        if (iGetPubPlatInfoService != null) {
            // Results are handed to the caller's callbacks; a null callback is skipped.
            iGetPubPlatInfoService.getPubPlatInfo(pubPlatid, new ResultCallback<PubPlatBean>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(PubPlatBean pubPlatBean) {
                    if (onLoadSuccess != null) {
                        onLoadSuccess.onLoadSuccess(pubPlatBean);
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (onLoadError != null) {
                        onLoadError.onLoadError(e);
                    }
                }
            });
        }
    }

    /**
     * Shows goPublic only for hybrid, web and native app account types; nothing changes unless
     * both pubPlatBean and goPublic are non-null.
     */
    private void setAboutMenu() {
        //公众号菜单设置
        if (null != pubPlatBean && null != goPublic) {
            // Any other account type hides the entry.
            if (pubPlatBean.getPubType() == PubPlatBean.PubType.HYBRIDAPP
                    || pubPlatBean.getPubType() == PubPlatBean.PubType.WEBAPP
                    || pubPlatBean.getPubType() == PubPlatBean.PubType.NATIVEAPP) {
                goPublic.setVisibility(View.VISIBLE);
            } else {
                goPublic.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the menu bar from pubPlatBean: one tab per top-level entry when the account has a
     * menu, otherwise the input bar; afterwards the list stays at its end if it was there.
     */
    private void initTablayout() {
        if (pubPlatBean != null) {
            // Set before adding tabs: TabLayout selects the first tab added to an empty layout,
            // which fires onTabSelected at position 0; the listener sees this flag, clears it and
            // skips the menu action.
            initTablayout = true;
            tabLayout.removeAllTabs();
            if (pubPlatBean.getMenuList() != null && pubPlatBean.getMenuList().size() > 0) {
                bottom_ln.setVisibility(View.GONE);
                tabBootm.setVisibility(View.VISIBLE);
                // The tab order matches the menu list order, which the tab listeners rely on when
                // they look up an entry by position.
                for (final PubPlatMenu pubPlatMenu : pubPlatBean.getMenuList()) {
                    View menuView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.mp_im_tab_item_menu, null);
                    TextView textView = menuView.findViewById(R.id.tv_tab);
                    ImageView lineImageView = menuView.findViewById(R.id.iv_tab);
                    textView.setText(pubPlatMenu.getMenuName());
                    // The small marker image is shown only for entries that have children, which
                    // open a popup instead of acting directly.
                    if (pubPlatMenu.getChild() == null || pubPlatMenu.getChild().size() < 1) {
                        lineImageView.setVisibility(View.GONE);
                    } else {
                        lineImageView.setVisibility(View.VISIBLE);
                    }
                    TabLayout.Tab tab = tabLayout.newTab();
                    tab.setCustomView(menuView);
                    tabLayout.addTab(tab);
                }
            } else {
                // No menu entries means there is nothing to switch to, so the toggle image and
                // divider are hidden too.
                tabBootm.setVisibility(View.GONE);
                chatBottomIma.setVisibility(View.GONE);
                chatLine.setVisibility(View.GONE);
                bottom_ln.setVisibility(View.VISIBLE);
            }
        } else {
            tabBootm.setVisibility(View.GONE);
            chatBottomIma.setVisibility(View.GONE);
            chatLine.setVisibility(View.GONE);
            bottom_ln.setVisibility(View.VISIBLE);
        }
        //已在底部时保持在底部
        if (recyclerViewShowLastPosition(rvMsg)) {
            // Adding the bar changes the list's height, so the list is scrolled again to keep the
            // last message in view.
            scrollBottom();
        }
    }

    // 初始化数据信息
    private void initData() {
        // 群消息
        mentionUser = new ArrayList<>();
        // Resets the mention state, restores the draft, creates a fresh adapter over a new list,
        // loads the first page or the search result, fetches account details when needed, and
        // requests receipt times.
        strContent = "";
        //获取草稿
        String draft = PublicTool.getSharedPreferences(ChatActivity.this, SDKInit.getUser().getCompId(), "DRAFT" + SDKInit.getUser().getUid()).
                getStringValue(modeFrameBean.getReceiverCode());
        // Drafts are stored per company under "DRAFT" plus the user id, keyed by receiver code;
        // onBackPressed writes them.
        if (!TextUtils.isEmpty(draft)) {
            // A draft of just "@" would open the mention picker when restored; isDraft stops that
            // once.
            if ("@".equals(draft)) {
                isDraft = true;
            }
            strContent = draft;
            //有草稿时将“+”换成发送按钮
            add.setVisibility(View.GONE);
            send_msg.setVisibility(View.VISIBLE);
            // Each setText fires the TextWatcher: the first one is the change isDraft swallows;
            // the second has a non-zero before count, so atFunction takes its deletion path and
            // finds no U+2005 to act on.
            input.setText(draft);
            // The draft is set again through SpanStringUtils.getEmotionContent, and the cursor is
            // put at the draft's length.
            input.setText(SpanStringUtils.getEmotionContent(SpanStringUtils.EMOTION_CLASSIC_TYPE, ChatActivity.this, input, draft, false, false, 11, false));
            input.setSelection(draft.length());

        }
        // 图片按钮
        imagpaths = new ArrayList<>();
        // Only album() is overridden; camera capture uses the dialog's own camera(), and its
        // result arrives under request code 2.
        imageWay = new CustomImageWayDialog(this) {
            @Override
            public void album() {
                Intent intent = new Intent(ChatActivity.this, NewAlbumActivity.class);
                // Since imagpaths was just recreated empty, the album opens with a limit of 9.
                intent.putExtra("limitCount", (9 - imagpaths.size()));
                startActivityForResult(intent, 1);
            }
        };
        // A new list and adapter per call, so onNewIntent does not keep rows from the previous
        // conversation.
        chatMessageList = new ArrayList<>();

        // The adapter gets the list, the conversation, and groupMemberNum as it stands now.
        chatMsgAdapter = new ChatMsgAdapter(this, chatMessageList, modeFrameBean, true, groupMemberNum, true);
        setOnMsgLongClickDialogItemClickListener(chatMsgAdapter);
        rvMsg.setAdapter(chatMsgAdapter);
        List<String> listdata = new ArrayList<>();
        if (modeFrameBean.getMode() == ChatMode.CHAT) {//单聊
            // A one-to-one chat with oneself has no one to call, so both call entries are hidden.
            if (modeFrameBean.getReceiverCode().equals(SDKInit.getUser().getUid())) {
                // 为我的电脑,隐藏手机视频按钮
                ll_chat_video.setVisibility(View.GONE);
                ll_rongrtc_video.setVisibility(View.GONE);
            }
            // From search, the stored messages around searchId are fetched directly and added
            // without scrolling to the end.
            if (fromSearch) {
                List<BaseMsgBean> list = IMClient.chatManager().getSearchChatLogs(modeFrameBean.getMode(),
                        modeFrameBean.getReceiverCode(), searchId);
                addDate(list, true);
            } else {
                getDate(true);
            }

        } else if (modeFrameBean.getMode() == ChatMode.GROUPCHAT) {
            if (fromSearch) {
                List<BaseMsgBean> list = IMClient.chatManager().getSearchChatLogs(modeFrameBean.getMode(),
                        modeFrameBean.getReceiverCode(), searchId);
                addDate(list, true);
            } else {
                getDate(true);
            }
        } else if (modeFrameBean.getMode() == ChatMode.PUBPLAT) {//公众号
            ll_chat_video.setVisibility(View.GONE);
            ll_rongrtc_video.setVisibility(View.GONE);
            if (fromSearch) {
                List<BaseMsgBean> list = IMClient.chatManager().getSearchChatLogs(modeFrameBean.getMode(),
                        modeFrameBean.getReceiverCode(), searchId);
                addDate(list, true);
            } else {
                getDate(true);
            }
        }
        // Public accounts need their details for the menu bar; a fetched result is also cached in
        // preferences as its modify time under the account id.
        if (modeFrameBean != null && modeFrameBean.getMode() == ChatMode.PUBPLAT) {
            if (pubPlatBean == null) {
                getPubPlatBean(modeFrameBean.getReceiverCode(), false, new OnLoadSuccess() {
                    @Override
                    public void onLoadSuccess(Object object) {
                        if (object != null && object instanceof PubPlatBean) {
                            PubPlatBean bean = (PubPlatBean) object;
                            pubPlatBean = bean;
                            if (bean != null) {
                                // The modify time is stored under the account id in the shared
                                // header preferences.
                                SharedPreferencesHelper sharedPreferencesHelper = PublicTool.getSharedPreferences(ChatActivity.this, "", UICoreConst.HANDERSPNAME);
                                sharedPreferencesHelper.putStringValue(bean.getPubID(), bean.getModifyTime());
                            }
                            initTablayout();
                            setAboutMenu();
                        }

                    }
                }, new OnLoadError() {
                    @Override
                    public void onLoadError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
            } else {
                initTablayout();
                setAboutMenu();
            }

        }
        //获取回执信息

        if (ChatMode.PUBPLAT != modeFrameBean.getMode()) {
            // Public accounts have no receipts; other modes request the first page, since page is
            // 0.
            getReceptTime(page + 1 + "");
        }
    }

    /**
     * Asks the IM client for receipt times of this conversation; the mode is sent as its enum
     * ordinal, so reordering ChatMode changes the value sent. The "-1" argument is passed as it
     * stands.
     */
    private void getReceptTime(String curPage) {

        IMClient.chatManager().getReceptTime(modeFrameBean.getMode().ordinal() + "", modeFrameBean.getReceiverCode(), "-1", curPage, new ReceptTimeCallback(this));
    }


    /**
     * Handles the long-press menu of a message; the item id picks the action: 0 copy, 1 withdraw,
     * 2 forward, 3 collect.
     */
    private void setOnMsgLongClickDialogItemClickListener(ChatMsgAdapter chatMsgAdapter) {
        chatMsgAdapter.setOnItemClickListener(new MPMsgDialogItemClickListener() {
            @Override
            public void onItemClick(long id, BaseMsgBean bean, boolean isVisible, boolean isReceiver, boolean isTransmit, boolean isReturn, int position) {
                switch ((int) id) {
                    case 0:
                        //复制
                        ClipboardManager clipboardManager = (ClipboardManager) ChatActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setText(bean.getBody());
                        break;
                    case 1:
                        //撤回
                        MsgUtil.withdrawMsg(ChatActivity.this, bean, new WithDrawMsgCallback() {
                            @Override
                            public void onWithDrawSuccess(WithDrawMsgBean msgbean) {
                                notifyOnreceiveWithdraw(msgbean);
                            }
                        });
                        break;
                    case 2:
                        //转发
                        selectArticalPosition = position;
                        selectArticalMsgBean = bean;
                        ChoosePersonParamsBean params = new ChoosePersonParamsBean();
                        // Forwarding allows up to 9 recipients; the result comes back under
                        // RESULT_SELCETPERSON.
                        params.setMaxCount(9);
                        params.setActionType("ACTION_TRANSMIT_MSG");
                        ARouter.getInstance().build("/contact/select_user")
                                .withSerializable("selectedpeopleparambean", params)
                                .navigation(ChatActivity.this, RESULT_SELCETPERSON);
                        break;

                    case 3:
                        //收藏
                        MsgUtil.collectMsg(ChatActivity.this, bean, position, modeFrameBean);
                        break;
                }
            }
        });
    }

    /**
     * Puts a loaded page in front of the shown messages and positions the list: at the end for a
     * first load, unchanged for a search, or just after the new older block for a pull-down load.
     */
    private void addDate(List<BaseMsgBean> data, boolean scrollToBottom) {
        // The adapter inserts the page at the top; an empty or null page adds nothing.
        chatMsgAdapter.addDateFromTop(data);
        if (scrollToBottom) {
            // In search mode the list is not moved; only the back-to-bottom button is updated, 300
            // ms later.
            if (fromSearch) {
                //不延迟的话渲染不完全，无法滚动到最后
                rvMsg.postDelayed(() -> changeBackToBottom(recyclerViewShowLastPosition(rvMsg)), 300);

            } else {
                scrollBottom();
            }
        } else {

            // For a pull-down load, the newest of the older messages is placed 30 px from the top;
            // example: 20 older messages put position 19 there, so the message that was first on
            // screen stays just below.
            if (data != null && data.size() >= 1) {

                LinearLayoutManager manager = (LinearLayoutManager) rvMsg.getLayoutManager();
                // The offset is in pixels.
                manager.scrollToPositionWithOffset(data.size() - 1, 30);
            } else {
                ToastUtil.showLongToast(getApplicationContext(), "没有更多聊天记录了");
            }
            // The spinner is stopped only on this path, which is the one the pull-down listener
            // uses.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Hides the back-to-bottom button when the last message is visible; otherwise shows it in a
     * highlighted style when newsNum is above 0, or a plain style when it is 0.
     */
    private void changeBackToBottom(boolean show) {
        if (show) {
            backToBottom.setVisibility(View.GONE);
        } else {
            // The highlighted style resolves its background from the theme attribute, so it
            // follows the active theme.
            if (newsNum > 0) {
                backToBottom.setText(R.string.mp_ui_back_bottom_news);
                backToBottom.setTextColor(getResources().getColor(R.color.uicore_white));
                TypedValue typedValue = new TypedValue();
                // resolveAttribute with resolveRefs true yields the drawable's resource id in
                // typedValue.
                this.getTheme().resolveAttribute(R.attr.mp_im_theme_15corner, typedValue, true);
                backToBottom.setBackground(getResources().getDrawable(typedValue.resourceId));
                Drawable drawable = getResources().getDrawable(R.mipmap.mp_im_down_bottom_white);
                // setCompoundDrawables draws only drawables that have bounds, so the bounds are
                // set to the intrinsic minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                backToBottom.setCompoundDrawables(drawable, null, null, null);
            } else {
                backToBottom.setText(R.string.mp_ui_back_bottom);
                backToBottom.setTextColor(getResources().getColor(R.color.text_color1));
                backToBottom.setBackground(getResources().getDrawable(R.drawable.mp_im_white_15corner));
                Drawable drawable = getResources().getDrawable(R.mipmap.mp_im_down_bottom_black);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                backToBottom.setCompoundDrawables(drawable, null, null, null);
            }

            backToBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads 20 stored messages relative to the first shown message's time, or with a null time
     * when nothing is shown, and hands them to addDate with the given scroll flag.
     */
    private void getDate(boolean scrollToBottom) {
        // The anchor is the first row's msgTime, so each call reaches further back than the
        // previous one.
        IMClient.chatManager().getHistoryMessagesDB(modeFrameBean.getMode(),
                modeFrameBean.getReceiverCode(),
                (chatMsgAdapter.getList() == null
                        || chatMsgAdapter.getList().size() <= 0) ? null
                        : chatMsgAdapter.getList().get(0).getMsgTime(), 20,
                new ResultCallback<List<BaseMsgBean>>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(List<BaseMsgBean> baseMsgBeans) {
                        // Failures are ignored here; nothing is added.
                        addDate(baseMsgBeans, scrollToBottom);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
    }

    /**
     * Listens only for the broadcast action of the current mode, so broadcasts for other modes
     * never reach the receiver.
     */
    public void registerBoradcastReceiver() {
        // The three action names match the branches in chatMsgReceiver.
        IntentFilter myIntentFilter = new IntentFilter();
        if (modeFrameBean.getMode() == ChatMode.CHAT) {
            myIntentFilter.addAction("chatmessage");
        } else if (modeFrameBean.getMode() == ChatMode.GROUPCHAT) {
            myIntentFilter.addAction("groupchatmessage");
        } else if (modeFrameBean.getMode() == ChatMode.PUBPLAT) {
            myIntentFilter.addAction("pubPlatmessage");
        }
        // A local broadcast registration, so only senders in this process can deliver.
        LocalBroadcastManager.getInstance(this).registerReceiver(chatMsgReceiver, myIntentFilter);
    }

    // 聊天信息接收Receiver
    private BroadcastReceiver chatMsgReceiver = new BroadcastReceiver() {

        // Sorts broadcasts by action; each branch drops unrelated messages, then updates a
        // receipt, ignores a repeat of the last message, replaces a withdrawn message or appends a
        // new one.
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            Bundle extraBundle = intent.getExtras();
            // Broadcasts without update = true are used for withdrawals, and in groups also for
            // notices; other message types are handled only when the flag is set.
            final boolean update = intent.getBooleanExtra("update", false);

            if ("chatmessage".equals(action)) {
                boolean isVideo = intent.getBooleanExtra("video", false);
                final BaseMsgBean data = extraBundle.getParcelable("chatmessage");
                if (data == null) {
                    return;
                }
                // In a one-to-one chat, only a withdrawal passes without the update flag.
                if (!update) {//非更新消息只处理撤回消息
                    if (data.getMsgType() != BaseMsgBean.MsgType.WITHDRAW) {
                        return;
                    }
                }
                // A message belongs here if it is the user's own message sent from another client
                // resource to this peer, or a message from this peer to the user, or the broadcast
                // has video set; example: a reply from peer P to the user shows when P is the
                // receiver code.
                if ((!SDKConst.ORIGIN.equals(data.getResource())
                        && SDKInit.getUser().getUid().equals(data.getSenderCode()) && modeFrameBean.getReceiverCode()
                        .equals(data.getReceiverCode()))
                        || (SDKInit.getUser().getUid().equals(data.getReceiverCode()) && data.getSenderCode()
                        .equals(modeFrameBean.getReceiverCode())) || isVideo) {
                    // 过滤掉重复数据

                    if (data.getMsgType() == BaseMsgBean.MsgType.MSGRECEIPT) {
                        // A receipt carries the id of an earlier message; that row is marked
                        // RECEIVEING and takes the receipt's time.
                        String id = data.getMsgID();

                        // Only the first row with the id is updated; a row already replaced by a
                        // withdrawal keeps its state.
                        for (BaseMsgBean bean : chatMessageList) {
                            if (bean.getMsgID().equals(id)) {
                                if (BaseMsgBean.MsgType.WITHDRAW != bean.getMsgType()) {
                                    bean.setStatus(BaseMsgBean.Status.RECEIVEING);
                                    bean.setMsgTime(data.getMsgTime());
                                    //更新消息
                                    int postion = chatMessageList.indexOf(bean);
                                    chatMsgAdapter.notifyItemChanged(postion);
                                    // 移动到底部
                                    if (rvMsg != null) {
                                        // The 10 ms delay lets the changed row lay out before
                                        // checking whether the list is still at its end.
                                        rvMsg.postDelayed(new Runnable() {
                                                              @Override
                                                              public void run() {
                                                                  if (recyclerViewShowLastPosition(rvMsg)) {
                                                                      scrollBottom();

                                                                  }
                                                              }
                                                          },
                                                10);
                                    }

                                }
                                break;
                            }
                        }
                    } else {
                        // Repeats are caught only against the last row, which covers a message
                        // delivered twice in a row.
                        if (chatMessageList.size() > 0
                                && chatMessageList.get(chatMessageList.size() - 1).getMsgID()
                                .equals(data.getMsgID())) {
                            return;
                        } else {
                            // A withdrawal replaces the original in place instead of adding a row.
                            if (BaseMsgBean.MsgType.WITHDRAW == data.getMsgType()) {
                                notifyOnreceiveWithdraw(data);
                            } else {
                                addMessageToList(data);
                            }
                        }

                    }
                }


            } else if ("groupchatmessage".equals(action)) {
                // Group branch: like the one-to-one branch, but notices also pass without the
                // update flag so their side effects run.
                final BaseMsgBean data = extraBundle.getParcelable("groupchatmessage");
                if (data == null) {
                    return;
                }
                // Withdrawals and notices pass without the update flag; other types need it.
                if (!update) {//非更新消息只处理撤回消息和通知消息
                    if (data.getMsgType() != BaseMsgBean.MsgType.WITHDRAW && data.getMsgType() != BaseMsgBean.MsgType.NOTICE) {
                        return;
                    }
                }

                // Since && binds tighter than ||, three cases qualify: the user's own message from
                // another client to this group, any message to this group from someone else, or a
                // receipt whose sender is this group.
                if ((!SDKConst.ORIGIN.equals(data.getResource())
                        && SDKInit.getUser().getUid().equals(data.getSenderCode()) && modeFrameBean.getReceiverCode()
                        .equals(data.getReceiverCode()))
                        ||
                        data.getReceiverCode().equals(modeFrameBean.getReceiverCode())
                                && (!SDKInit.getUser().getUid().equals(data.getSenderCode()))
                        ||
                        data.getSenderCode().equals(modeFrameBean.getReceiverCode())
                                && data.getMsgType().equals(BaseMsgBean.MsgType.MSGRECEIPT)) {

                    // Unlike the one-to-one branch, a receipt here updates the row whatever its
                    // type.
                    if (data.getMsgType() == BaseMsgBean.MsgType.MSGRECEIPT) {
                        String id = data.getMsgID();

                        for (BaseMsgBean bean : chatMessageList) {
                            if (bean.getMsgID().equals(id)) {
                                bean.setStatus(BaseMsgBean.Status.RECEIVEING);
                                bean.setMsgTime(data.getMsgTime());
                                //更新消息
                                int postion = chatMessageList.indexOf(bean);
                                chatMsgAdapter.notifyItemChanged(postion);
                                // 移动到底部
                                if (rvMsg != null) {
                                    rvMsg.postDelayed(new Runnable() {
                                                          @Override
                                                          public void run() {
                                                              if (recyclerViewShowLastPosition(rvMsg)) {
                                                                  scrollBottom();
                                                              }
                                                          }
                                                      },
                                            10);
                                }
                                break;
                            }
                        }
                    } else {
                        // Notice side effects come first: a rename sets the title; adding a
                        // member, or removing someone other than the current user, reloads
                        // receipts.
                        if (data.getMsgType() == BaseMsgBean.MsgType.NOTICE) {
                            NoticeMsgBean bean = (NoticeMsgBean) data;
                            if (NoticeMsgBean.EventType.MODIFYGROUPNAME == bean.getEventType()) {
                                setTitle(bean.getValue());
                            } else if (NoticeMsgBean.EventType.DELETEUSER == bean.getEventType()) {
                                // When the current user is the one removed, receipts are not
                                // reloaded.
                                if (!SDKInit.getUser().getUid().equals(bean.getValue())) {
                                    refreshReceptTime();
                                }
                            } else if (NoticeMsgBean.EventType.ADDUSER == bean.getEventType()) {
                                refreshReceptTime();
                            }
                        }
                        // 过滤掉重复数据
                        if (chatMessageList.size() > 0
                                && chatMessageList.get(chatMessageList.size() - 1).getMsgID()
                                .equals(data.getMsgID())) {
                            return;
                        } else {
                            if (BaseMsgBean.MsgType.WITHDRAW == data.getMsgType()) {
                                notifyOnreceiveWithdraw(data);
                            } else {
                                // A notice is shown as a row only when the broadcast carries
                                // update = true; without it only the side effects above run.
                                if (data.getMsgType() != BaseMsgBean.MsgType.NOTICE || update) {
                                    addMessageToList(data);
                                }
                            }
                        }
                    }
                }

            } else if ("pubPlatmessage".equals(action)) {
                // Public-account branch: same filter as the group branch; a receipt updates the
                // row without scrolling.
                final BaseMsgBean data = extraBundle.getParcelable("pubPlatmessage");
                if (data == null) {
                    return;
                }
                // Only withdrawals pass without the update flag.
                if (!update) {//非更新消息只处理撤回消息
                    if (data.getMsgType() != BaseMsgBean.MsgType.WITHDRAW) {
                        return;
                    }
                }

                // Same three cases as the group branch, with the account id as the conversation
                // id.
                if ((!SDKConst.ORIGIN.equals(data.getResource())
                        && SDKInit.getUser().getUid().equals(data.getSenderCode()) && modeFrameBean.getReceiverCode()
                        .equals(data.getReceiverCode()))
                        ||
                        data.getReceiverCode().equals(modeFrameBean.getReceiverCode())
                                && (!SDKInit.getUser().getUid().equals(data.getSenderCode()))
                        ||
                        data.getSenderCode().equals(modeFrameBean.getReceiverCode())
                                && data.getMsgType().equals(BaseMsgBean.MsgType.MSGRECEIPT)) {
                    // 过滤掉重复数据
                    if (data.getMsgType() == BaseMsgBean.MsgType.MSGRECEIPT) {
                        String id = data.getMsgID();

                        // The first row with the receipt's id takes the new status and time.
                        for (BaseMsgBean bean : chatMessageList) {
                            if (bean.getMsgID().equals(id)) {
                                bean.setStatus(BaseMsgBean.Status.RECEIVEING);
                                bean.setMsgTime(data.getMsgTime());
                                //更新消息
                                int postion = chatMessageList.indexOf(bean);
                                chatMsgAdapter.notifyItemChanged(postion);
                                break;
                            }
                        }

                    } else {
                        if (chatMessageList.size() > 0
                                && chatMessageList.get(chatMessageList.size() - 1).getMsgID()
                                .equals(data.getMsgID())) {
                            return;
                        } else {
                            if (BaseMsgBean.MsgType.WITHDRAW == data.getMsgType()) {
                                notifyOnreceiveWithdraw(data);
                            } else {
                                addMessageToList(data);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Replaces the withdrawn message's row with the withdrawal notice at the same index and
     * returns that index; returns -1 when data is not a WithDrawMsgBean or no shown row has the
     * target id.
     */
    private int notifyOnreceiveWithdraw(BaseMsgBean data) {
        if (data instanceof WithDrawMsgBean) {
            WithDrawMsgBean msg = (WithDrawMsgBean) data;

            // The withdrawal names the original message by its object id.
            String id = msg.getObjMsgID();
            for (BaseMsgBean item : chatMessageList) {
                if (item.getMsgID().equals(id)) {
                    // The remove and add happen inside the for-each, which is safe only because
                    // the method returns right after, before the iterator advances.
                    int position = chatMessageList.indexOf(item);
                    chatMessageList.remove(position);
                    Log.d("djfksdjlfd", "--------------->WithDrawMsgBean add消息" + data.toString());
                    chatMessageList.add(position, msg);
                    chatMsgAdapter.notifyItemChanged(position);
                    return position;
                }
            }
        }
        // Example: withdrawing the row at index 5 returns 5; an unknown id returns -1 and the list
        // is untouched.
        return -1;
    }

    // 在聊天界面刷新消息后发送Broadcast给最近联系人界面，刷新信息
    public void sendBoradcast() {

        // All three modes put the receiver code under "chatrosterID"; the bundle is sent on the
        // "chatrosterID" action.
        Bundle bundle = new Bundle();
        if (modeFrameBean.getMode() == ChatMode.CHAT) {
            bundle.putString("chatrosterID", modeFrameBean.getReceiverCode());
        } else if (modeFrameBean.getMode() == ChatMode.GROUPCHAT) {
            bundle.putString("chatrosterID", modeFrameBean.getReceiverCode());
        } else if (modeFrameBean.getMode() == ChatMode.PUBPLAT) {
            bundle.putString("chatrosterID", modeFrameBean.getReceiverCode());
        }
        // 发送广播
        BroadcastUtil.sendBroadCast(this, "chatrosterID", bundle);
    }

    /**
     * One-time view setup: tab dividers, watermark, list layout and animation, and every click,
     * text, touch, refresh, layout and tab listener of the screen.
     */
    @Override
    protected void initDataView() {
        //底部遮挡内容
        SoftHideKeyBoardUtil.assistActivity(this);
        // Fixed mode spreads the menu tabs over the full width.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The TabLayout's first child is cast to LinearLayout so dividers can be drawn between
        // tabs.
        LinearLayout slidingTabStrip = (LinearLayout) tabLayout.getChildAt(0);
        slidingTabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        slidingTabStrip.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.mp_im_tablayou_divider_vertical));
        slidingTabStrip.setDividerPadding(0);
        WaterMarkTextUtil waterMarkTextUtil = new WaterMarkTextUtil();
        // Draws the current user's name as a watermark behind the message list.
        waterMarkTextUtil.setWaterMarkTextBg(rvMsg, getApplicationContext(), SDKInit.getUser().getName());
        //禁掉刷新透明度变化问题
        ((SimpleItemAnimator) rvMsg.getItemAnimator()).setSupportsChangeAnimations(false);
        // With change animations off and a duration of 0, rows redrawn by receipts or withdrawals
        // are swapped at once.
        rvMsg.getItemAnimator().setChangeDuration(0);
        swipeRefreshLayout.setColorSchemeResources(R.color.text_color1);
        // Stored in a field because scrollBottom positions the list through it.
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMsg.setLayoutManager(linearLayoutManager);
        //视频会议
        ll_chat_video.setOnClickListener((v) -> {
            // Starts a call through the video service from ARouter; only one-to-one and group
            // chats start a call, and with no network a toast is shown instead.
            if (NetworkUtil.isNetworkAvailable(ChatActivity.this)) {
                IVideoCallService videoCallService = (IVideoCallService) ARouter.getInstance().build("/videocalllib/videocallCrossModuleService").navigation();
                if (ChatMode.CHAT == modeFrameBean.getMode()) { //视频通话
                    videoCallService.one2OneVideoCall(modeFrameBean.getReceiverCode(), modeFrameBean.getReceiverName(), true);
                } else if (ChatMode.GROUPCHAT == modeFrameBean.getMode()) { //视频通话
                    // For groups the call is started with the value 1 as its last argument.
                    videoCallService.groupCallInitiate(modeFrameBean.getReceiverCode(), modeFrameBean.getReceiverName(), 1);
                }
            } else {
                ToastUtil.showShortToast(ChatActivity.this, "请检查网络");
            }
        });
        // The second call entry opens the audio or video meeting choice.
        ll_rongrtc_video.setOnClickListener((v) -> {
            showStartMeetingDialog();
        });
        // Tapping the button jumps to the last message and clears the unread count.
        backToBottom.setOnClickListener((v) -> {
            scrollBottom();
        });
        // The button is updated only when scrolling stops, not on each scroll step.
        rvMsg.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    changeBackToBottom(recyclerViewShowLastPosition(recyclerView));
                }
            }
        });


        //群聊输入@
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // One change is skipped while isDraft is set, so restoring a draft does not open
                // the mention picker.
                if (!isDraft) {
                    // Mentions apply to group chats only.
                    if (modeFrameBean.getMode() == ChatMode.GROUPCHAT) {
                        atFunction(s, start, before, count);
                    }
                } else {
                    // Clears the flag on that skipped change, so later typing is handled.
                    isDraft = false;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A mention whose "@name" plus U+2005 token was edited away is dropped; the list
                // is walked from the end so removals do not shift the indexes still to be read.
                if (mentionUser != null) {
                    for (int i = mentionUser.size() - 1; i >= 0; i--) {
                        RosterBean user = mentionUser.get(i);
                        // U+2005, a quarter-em space, ends a mention token, so a partly deleted
                        // name no longer matches.
                        if (!s.toString().contains("@" + user.getUserName() + "\u2005")) {
                            mentionUser.remove(i);
                        }
                    }
                }
                // Empty input shows the add button; any text shows the send button.
                if (TextUtils.isEmpty(s.toString())) {
                    add.setVisibility(View.VISIBLE);
                    send_msg.setVisibility(View.GONE);
                } else {
                    add.setVisibility(View.GONE);
                    send_msg.setVisibility(View.VISIBLE);
                }
                if (pasted) {
                    // Cleared before setText, because setText triggers afterTextChanged again, and
                    // with the flag still set it would re-render again.
                    pasted = false;
                    // The cursor position is kept across the re-render, so it stays after the
                    // pasted text.
                    int cursorIndex = input.getSelectionStart();//记录粘贴后光标下标
                    input.setText(SpanStringUtils.getEmotionContent(SpanStringUtils.EMOTION_CLASSIC_TYPE, ChatActivity.this, input,
                            s.toString(), false, false, 11, false));
                    input.setSelection(cursorIndex);
                }
            }
        });

        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the input closes the tool and emoji panels so the keyboard is not
                // stacked on them.
                if (hasFocus) {
                    if (tools.getVisibility() == View.VISIBLE) {
                        tools.setVisibility(View.GONE);
                    }
                    addFaceToolView.setVisibility(View.GONE);
                    smileImg.setImageResource(R.drawable.mp_im_to_expression);
                }

            }
        });

        // 输入框点击
        input.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // 恢复输入框界面状态
                chatPart(null);
            }
        });

        // 工具
        ll_chat_file.setOnClickListener(this);
        // These entries route to onClick, which dispatches by view id.
        ll_chat_vCard.setOnClickListener(this);
        ll_chat_location.setOnClickListener(this);
        smileImg.setOnClickListener(new FaceListener());

        ll_chat_image.setOnClickListener(this);
        ll_chat_shot.setOnClickListener(this);
        // 发送消息
        send_msg.setOnClickListener(this);
        //消息列表触摸时收起面板和键盘
        rvMsg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Touching the list closes the panels and keyboard; returning false lets the list
                // still scroll.
                rvMsg.requestFocus();
                addFaceToolView.setVisibility(View.GONE);
                tools.setVisibility(View.GONE);
                smileImg.setImageResource(R.drawable.mp_im_to_expression);
                SoftKeyboardUtil.hideSoftKeyboard(ChatActivity.this);
                // Returning false leaves the event for the RecyclerView.
                return false;
            }
        });
        // Pull-down loads the 20 messages before the first shown one; both branches keep the
        // scroll position.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // In search mode the same request is issued directly; the effect matches
                // getDate(false).
                if (fromSearch) {
                    String time = (chatMsgAdapter.getList() != null
                            && chatMsgAdapter.getList().size() > 0) ? chatMsgAdapter.getList().get(0).getMsgTime() : null;
                    IMClient.chatManager().getHistoryMessagesDB(modeFrameBean.getMode(),
                            modeFrameBean.getReceiverCode(), time, 20, new ResultCallback<List<BaseMsgBean>>() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(List<BaseMsgBean> baseMsgBeans) {
                                    addDate(baseMsgBeans, false);
                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });
                } else {
                    // Passes false so addDate keeps the position and stops the spinner.
                    getDate(false);
                }
            }
        });

        // Watches layout changes of the input bar to catch the keyboard opening.
        mGlobalListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //根视图与聊天布局的高度差，用于判断软键盘是否弹出
                int heightDiff = llChat.getRootView().getHeight() - llChat.getHeight();
                // The 500 threshold is in pixels. A height difference above it is taken as the
                // soft keyboard being shown. keyboardClosed makes this scroll once per show, and it
                // is reset when the difference falls back under 500.
                if (heightDiff > 500 && keyboardClosed) {
                    // The 100 ms delay lets the list finish resizing for the keyboard before
                    // scrolling; a height difference of exactly 500 changes neither state.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            scrollBottom();
                        }
                    }, 100);
                    keyboardClosed = false;
                } else if (heightDiff < 500 && !keyboardClosed) {
                    keyboardClosed = true;
                }

            }

        };
        // Removed in onDestroy.
        llChat.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalListener);
        // A tab's position indexes pubPlatBean's menu list, matching the order initTablayout added
        // the tabs.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //menu 显示事项
                int position = tab.getPosition();
                // Skips the automatic first-tab selection fired while initTablayout is rebuilding
                // the tabs.
                if (position == 0 && initTablayout) {
                    initTablayout = false;
                    return;
                }
                // An entry with children opens a popup above the tab listing them; one without
                // children acts at once.
                if (pubPlatBean != null && pubPlatBean.getMenuList() != null)
                {
                    // The lookup relies on the tabs matching the menu list as initTablayout built
                    // them.
                    PubPlatMenu pubPlatMenu = pubPlatBean.getMenuList().get(position);
                    if (pubPlatMenu != null) {
                        if (pubPlatMenu.getChild() != null && pubPlatMenu.getChild().size() > 0) {
                            // The popup calls onMenuClick with the child entry that was picked.
                            PopupWindowView popupWindowView = new PopupWindowView(ChatActivity.this, pubPlatMenu.getChild(), new OnClickItemMenu() {
                                @Override
                                public void onClickItemMenu(PubPlatMenu pubPlatMenu) {
                                    onMenuClick(pubPlatMenu);

                                }
                            });
                            // showUp2 positions the popup against the tab's custom view.
                            popupWindowView.showUp2(tab.getCustomView());
                        } else {
                            onMenuClick(pubPlatMenu);
                        }
                    }

                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {


            }

            // Tapping the already selected tab fires only this callback, so it repeats the
            // selection logic to let the same entry be used again.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                //menu 显示事项
                int position = tab.getPosition();
                if (position == 0 && initTablayout) {
                    initTablayout = false;
                    return;
                }
                // Same lookup as onTabSelected.
                if (pubPlatBean != null && pubPlatBean.getMenuList() != null) {
                    final PubPlatMenu pubPlatMenu = pubPlatBean.getMenuList().get(position);
                    if (pubPlatMenu != null) {
                        if (pubPlatMenu.getChild() != null && pubPlatMenu.getChild().size() > 0) {
                            PopupWindowView popupWindowView = new PopupWindowView(ChatActivity.this, pubPlatMenu.getChild(), new OnClickItemMenu() {
                                @Override
                                public void onClickItemMenu(PubPlatMenu pubPlatMenu) {
                                    onMenuClick(pubPlatMenu);
                                }
                            });
                            popupWindowView.showUp2(tab.getCustomView());
                        } else {
                            onMenuClick(pubPlatMenu);
                        }
                    }
                }
            }
        });
        // Switching to the menu bar closes the keyboard as well.
        chatBottomIma.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //menu 显示事项
                bottom_ln.setVisibility(View.GONE);
                tabBootm.setVisibility(View.VISIBLE);
                SoftKeyboardUtil.hideSoftKeyboard(ChatActivity.this);
                // Clearing keyboardClosed here means the next keyboard opening does not trigger
                // the automatic scroll to the bottom until the height difference drops under 500
                // again.
                keyboardClosed = false;
            }
        });
        // Switching back to the input bar brings back the toggle image and divider and scrolls to
        // the end.
        tabBottomIma.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                //menu 显示事项
                tabBootm.setVisibility(View.GONE);
                chatBottomIma.setVisibility(View.VISIBLE);
                chatLine.setVisibility(View.VISIBLE);
                bottom_ln.setVisibility(View.VISIBLE);
                // The input bar's height differs from the menu bar's, so the list is scrolled
                // again.
                scrollBottom();


            }
        });

        // The top-right button opens the details of the peer, the group or the account, depending
        // on the mode.
        getRightImage().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For one-to-one chats the peer's profile screen gets a RosterBean with the id,
                // the name and the header value cached in preferences under the id.
                if (modeFrameBean.getMode() == ChatMode.CHAT) {
                    //单聊

                    ARouter.getInstance()
                            .build("/im/chatAvasterInfoActivity")
                            .withSerializable("friendInfo", new RosterBean(modeFrameBean.getReceiverCode(), modeFrameBean.getReceiverName(), PublicTool.getSharedPreferences(ChatActivity.this, "", UICoreConst.HANDERSPNAME)
                                    .getStringValue(modeFrameBean.getReceiverCode())))

                            .navigation();
                } else if (modeFrameBean.getMode() == ChatMode.GROUPCHAT) {
                    //群聊
                    Intent intent = new Intent(ChatActivity.this, GroupChatInfoActivity.class);
                    // Group details return under request code 0; onActivityResult then closes the
                    // chat or applies a new group name.
                    Bundle bundle = new Bundle();
                    bundle.putString("bid", modeFrameBean.getReceiverCode());
                    intent.putExtras(bundle);
                    // The result carries "quite" and "roomName".
                    startActivityForResult(intent, 0);

                } else if (modeFrameBean.getMode() == ChatMode.PUBPLAT) {
                    //公众号
                    ARouter.getInstance()
                            .build("/pubplat/pubplatDetailActivity")
                            .withBoolean("isAdd", false)
                            .withString("pubId", modeFrameBean.getReceiverCode())
                            .navigation();

                }
            }
        });

    }

    /**
     * Offers an audio meeting or a video meeting; both open an invitation screen with the receiver
     * code, name and mode ordinal.
     */
    private void showStartMeetingDialog() {
        // The dialog is built once, but its listener is set again on each call so it reads the
        // current modeFrameBean.
        if (startMeetingDialog == null) {
            startMeetingDialog = new SelectDialog(this, true);
            startMeetingDialog.setSelectText1("语音会议");
            startMeetingDialog.setSelectText2("视频会议");
        }

        // The first button opens the audio meeting invitation, the second the video meeting
        // invitation; both cancel the dialog first.
        startMeetingDialog.setButtonListener(new SelectDialog.OnButtonListener() {
            @Override
            public void onSecondButtonClick(SelectDialog dialog) {
                startMeetingDialog.cancel();
                ARouter.getInstance()
                        .build("/meeting/videMeetingInvitationActivity")
                        .withString("bid", modeFrameBean.getReceiverCode())
                        .withString("name", modeFrameBean.getReceiverName())
                        .withInt("type", modeFrameBean.getMode().ordinal())
                        .navigation();
            }

            @Override
            public void onOneButtonClick(SelectDialog dialog) {
                startMeetingDialog.cancel();
                ARouter.getInstance()
                        .build("/meeting/audioMeetingInvitationActivity")
                        .withString("bid", modeFrameBean.getReceiverCode())
                        .withString("name", modeFrameBean.getReceiverName())
                        .withInt("type", modeFrameBean.getMode().ordinal())
                        .navigation();
            }
        });
        // onLyshow is the dialog's own show method.
        startMeetingDialog.onLyshow();
    }

    /**
     * Tells whether the last item is visible; when it is, newsNum is reset to 0 as a side effect.
     */
    final boolean recyclerViewShowLastPosition(RecyclerView recyclerView) {
        if (recyclerView != null) {

            // An empty list or a non-linear layout manager leaves -1, so the result is false.
            int lastPosition = -1;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                // findLastVisibleItemPosition counts partly visible items.
                lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
            if (lastPosition != -1) {
                // Example: 10 items with item 9 visible gives true; with item 7 as the last
                // visible one it gives false.
                if (lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    // Reaching the end counts as having seen the new messages.
                    newsNum = 0;
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 菜单点击
     */
    private void onMenuClick(PubPlatMenu pubPlatMenu) {
        // Four menu types: HYBRIDLINK opens an account as an applet, WEBLINK a web page,
        // NATIVELINK a configured native target, and MSGLINK asks the server for an automatic
        // reply; any other type shows a toast.
        if (pubPlatMenu.getMenuType() == PubPlatMenu.MenuType.HYBRIDLINK) {
            // The menu URL of a hybrid entry holds an account id, which is fetched and opened
            // through the account service.
            getPubPlatBean(pubPlatMenu.getMenuUrl(), true, new OnLoadSuccess() {
                @Override
                public void onLoadSuccess(Object object) {
                    if (object != null && object instanceof PubPlatBean) {
                        PubPlatBean pubPlatBean = (PubPlatBean) object;
                        IGetPubPlatInfoService iGetPubPlatInfoService = ARouter.getInstance().navigation(IGetPubPlatInfoService.class);
                        if (iGetPubPlatInfoService != null) {
                            // The home page is set to APPLET before the click is handed on.
                            pubPlatBean.setHomePage(PubPlatBean.HOMEPAGE.APPLET);
                            iGetPubPlatInfoService.onPubplatClick(pubPlatBean, ChatActivity.this, null, null, PubPlatBean.HOMEPAGE.APPLET);
                        }
                    } else {
                        ToastUtil.showShortToast(ChatActivity.this, "菜单配置有误，请联系管理员");
                    }
                }
            }, new OnLoadError() {
                @Override
                public void onLoadError(Throwable throwable) {
                    ToastUtil.showShortToast(ChatActivity.this, throwable.getMessage());
                }
            });
        } else if (pubPlatMenu.getMenuType() == PubPlatMenu.MenuType.WEBLINK) {//内部跳转url
            // The URL is opened in the in-app WebActivity together with the account id and the
            // entry name as title.
            if (TextUtils.isEmpty(pubPlatMenu.getMenuUrl())) {
                ToastUtil.showShortToast(this, "配置错误");
            } else {

                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", pubPlatMenu.getMenuUrl());
                intent.putExtra("pubId", pubPlatMenu.getPubPlatId());
                intent.putExtra("title", pubPlatMenu.getMenuName());
                intent.putExtra("app", false);
                startActivity(intent);

            }

        } else if (pubPlatMenu.getMenuType() == PubPlatMenu.MenuType.NATIVELINK) {//外部原生
            // Every parse or lookup failure in the native branch, including a class that cannot be
            // found, ends in the catch with the failure toast.
            try {
                if (TextUtils.isEmpty(pubPlatMenu.getMenuUrl())) {
                    ToastUtil.showShortToast(this, "执行失败，请检查配置");
                } else {
                    // The menu URL holds JSON such as {"android":{"type":"1","page2":"<class
                    // name>","pubplatid":"p","bid":"b"}}.
                    Map datas = GsonUtil.getInstance().fromJson(pubPlatMenu.getMenuUrl(), Map.class);
                    if (datas != null) {
                        // Only an "android" value that is a Map is used; anything else gives the
                        // failure toast.
                        Object object = datas.get("android");
                        Map<String, String> android = null;
                        if (object instanceof Map) {
                            android = (Map) object;
                        }
                        if (android == null) {
                            ToastUtil.showShortToast(this, "执行失败，请检查配置");
                        } else {
                            String type = android.get("type");
                            // Type "1" opens a screen in this app by its class name, passing the
                            // entry name, account id and bid.
                            if ("1".equals(type)) {
                                String page2 = android.get("page2");
                                String pubplatid = android.get("pubplatid");
                                String bid = android.get("bid");
                                // The bid is passed through PublicTool.replaceBid before use.
                                bid = PublicTool.replaceBid(this, bid);
                                // A class that does not exist throws here and is handled by the
                                // catch.
                                Class clazz = Class.forName(page2);

                                Intent intent = new Intent(this, clazz);
                                intent.putExtra("title", pubPlatMenu.getMenuName());
                                intent.putExtra("pubId", pubplatid);
                                intent.putExtra("bid", bid);
                                startActivity(intent);
                            } else if ("2".equals(type)) {//拉起
                                // Type "2" launches another app by appid; a non-string downloadurl
                                // or page2 is replaced by an empty string.
                                String appid = android.get("appid");
                                Object dowloadobject = android.get("downloadurl");
                                String downloadurl = "";
                                if (dowloadobject != null && dowloadobject instanceof String) {
                                    downloadurl = (String) dowloadobject;
                                }
                                Object page2object = android.get("page2");
                                String page2 = "";
                                if (page2object != null && page2object instanceof String) {
                                    page2 = (String) page2object;
                                }


                                // IntentUtil.launchapp receives the app id, the download URL and
                                // the target page.
                                IntentUtil.launchapp(this, appid, downloadurl, page2);
                            } else if ("3".equals(type)) {
                                // Type "3" opens another account by id, the same way a hybrid
                                // entry does, without setting the home page first.
                                String pubplatid = android.get("pubplatid");
                                // With isClick true, an empty account id stops with a toast.
                                getPubPlatBean(pubplatid, true, new OnLoadSuccess() {
                                    @Override
                                    public void onLoadSuccess(Object object) {
                                        if (object != null && object instanceof PubPlatBean) {
                                            PubPlatBean pubPlatBean = (PubPlatBean) object;
                                            IGetPubPlatInfoService iGetPubPlatInfoService = ARouter.getInstance().navigation(IGetPubPlatInfoService.class);
                                            if (iGetPubPlatInfoService != null) {
                                                iGetPubPlatInfoService.onPubplatClick(pubPlatBean, ChatActivity.this, null, null, PubPlatBean.HOMEPAGE.APPLET);
                                            }
                                        } else {
                                            ToastUtil.showShortToast(ChatActivity.this, "菜单配置有误，请联系管理员");
                                        }
                                    }
                                }, new OnLoadError() {
                                    @Override
                                    public void onLoadError(Throwable throwable) {
                                        ToastUtil.showShortToast(ChatActivity.this, throwable.getMessage());
                                    }
                                });
                            } else {
                                ToastUtil.showShortToast(this, "执行失败，请检查配置");
                            }
                        }
                    } else {
                        ToastUtil.showShortToast(this, "执行失败，请检查配置");
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showShortToast(this, "执行失败，请检查配置");
            }

        } else if (pubPlatMenu.getMenuType() == PubPlatMenu.MenuType.MSGLINK) {
            // An automatic reply needs the account id and name, so missing details are fetched and
            // cached first.
            if (pubPlatBean == null) {
                getPubPlatBean(modeFrameBean.getReceiverCode(), false, new OnLoadSuccess() {
                    @Override
                    public void onLoadSuccess(Object object) {
                        if (object != null && object instanceof PubPlatBean) {
                            PubPlatBean bean = (PubPlatBean) object;
                            pubPlatBean = bean;
                            if (bean != null) {
                                SharedPreferencesHelper sharedPreferencesHelper = PublicTool.getSharedPreferences(ChatActivity.this, "", UICoreConst.HANDERSPNAME);
                                sharedPreferencesHelper.putStringValue(bean.getPubID(), bean.getModifyTime());
                            }
                            netAutoReply(pubPlatMenu, pubPlatBean.getPubID(), pubPlatBean.getName());
                        }

                    }
                }, new OnLoadError() {
                    @Override
                    public void onLoadError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
            } else {
                netAutoReply(pubPlatMenu, pubPlatBean.getPubID(), pubPlatBean.getName());
            }
        } else {
            // Types other than the four above are not handled.
            ToastUtil.showShortToast(ChatActivity.this, "本版本暂不支持此类型的菜单");
        }

    }

    /**
     * Requests the automatic reply for a menu entry; the toast covers the wait, and the callback
     * results are not used here.
     */
    private void netAutoReply(PubPlatMenu pubPlatMenu, final String pubId, final String pubPlatName) {
        // The 2000 argument is passed to the toast as it stands.
        ToastUtil.showLongToast(this, "获取中...", 2000);
        //获取消息回复
        IMClient.chatManager().getPubPlatMenuAutoReplyMessage(pubPlatMenu, pubId, pubPlatName, new ResultCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * 处理@联系人逻辑
     */
    private void atFunction(CharSequence s, int start, int before, int count) {
        // Handles @ in group chats. A single typed "@" opens the member picker; deleting a U+2005
        // removes the whole "@name" token.
        String content = String.valueOf(s);
        // before == 0 means characters were inserted; otherwise characters were replaced or
        // removed.
        if (before == 0) {
            // 增加
            if ("@".equals(content.substring(start,
                    count + start))) {

                // 跳转查找界面选择@的人员
                Intent intent = new Intent(this, GroupPeopleSearchActivity.class);
                intent.putExtra("roomID", modeFrameBean.getReceiverCode());
                intent.putExtra("reduce", false);
                intent.putExtra("title", getResources().getString(R.string.mp_im_metiontitle));
                intent.putExtra("mention", true);
                intent.putExtra("mentionNum", mentionUser != null ? mentionUser.size() : 0);
                // The picker returns under request code 20, and onActivityResult inserts the name
                // after the typed "@".
                startActivityForResult(intent, 20);

            }
        } else {
            // 删除
            if (strContent.substring(start, before + start).equals("\u2005")) {//不可见字符
                // strContent still holds the old text, so this checks whether the removed
                // character was the U+2005 that ends a token; at the start of the text there is no
                // token to remove.
                if (start != 0) {//删除的不是开头的字符
                    //删除整个词
                    //在删除内容之前的内容中查找到@的位置
                    int beforeLocation = content.lastIndexOf('@', start - 1);
                    // Example: old text "hi @Ann" plus U+2005, with that last character deleted:
                    // start is 7, the new text is "hi @Ann", the "@" is found at 3, the text
                    // becomes "hi " and the cursor goes to 3.
                    if (beforeLocation != -1) {
                        //此位置为@
                        content = content.substring(0, beforeLocation) + content.substring(start, content.length());
                        input.setText(content);
                        //删除@人员
                        input.setSelection(beforeLocation);
                    }
                }
            }
        }

        // Saved for the next change; a nested setText above has already updated it the same way.
        strContent = content;
    }

    /**
     * 判断文件是否存在
     *
     * @param fileName
     * @return
     */
    public boolean isExist(String fileName) {
        // Any exception while checking counts as the file not existing.
        try {
            File f = new File(fileName);
            if (!f.exists()) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    // 打开对应的事件面板
    public void onClick(View v) {

        // Dispatches tool-panel entries and the send button by view id.
        int id = v.getId();
        if (id == R.id.ll_chat_image) {// 加载相册
            // Opens the image picker with the arguments as they stand; up to 9 images.
            ImageSelectorUtils.openPhoto(this, 1, false, 9, 100);

        } else if (id == R.id.ll_chat_shot) {// 拍照发送
            // From Android 6.0 the camera permission is checked at runtime; a request goes out
            // under code 222, whose grant result opens the camera.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ChatActivity.this, new String[]{Manifest.permission.CAMERA}, 222);
                } else {
                    imageWay.camera();
                }
            } else {
                imageWay.camera();
            }


        } else if (id == R.id.ll_chat_important) {// 选择文件
            // Storage permission goes out under code 224; its grant opens the file chooser, whose
            // result returns under code 4.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ChatActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 224);
                } else {
                    Intent fileintent = new Intent(this, ChatFileSortActivity.class);
                    startActivityForResult(fileintent, 4);
                }
            } else {
                Intent fileintent = new Intent(this, ChatFileSortActivity.class);
                startActivityForResult(fileintent, 4);
            }


        } else if (id == R.id.ll_chat_vcard) {// 联系人名片发送
            // The vCard entry offers internal contacts or the phone's address book.
            chooseVCardDialog();


        } else if (id == R.id.ll_chat_location) {// 地址

            // The chosen location returns under code 7 with a map snapshot and coordinates.
            Intent append_Map = new Intent(this, ChatLocationChooseActivity.class);
            startActivityForResult(append_Map, 7);

        } else if (id == R.id.tv_send_msg) {
            // Empty input sends nothing.
            final String message = input.getText().toString();
            if (TextUtils.isEmpty(message)) {
                return;
            }
            //先过滤@人员是否删除
            for (int i = mentionUser.size() - 1; i >= 0; i--) {
                RosterBean user = mentionUser.get(i);
                if (!message.contains("@" + user.getUserName() + "\u2005")) {
                    mentionUser.remove(i);
                }
            }
            // Mentions that no longer appear in the text are dropped first; if none are left the
            // text goes out as a plain message.
            if (mentionUser.size() < 1) {
                sendTextMessage();
            } else {
                //@人发送
                StringBuilder mentionIds = new StringBuilder();
                for (RosterBean user : mentionUser
                ) {
                    mentionIds.append(user.getUserID());
                    mentionIds.append(',');
                }
                // The list is non-empty here, so the builder ends with a comma, which is trimmed;
                // example: users "u1" and "u2" give "u1,u2".
                if (mentionIds.charAt(mentionIds.length() - 1) == ',') {
                    mentionIds.deleteCharAt(mentionIds.length() - 1);
                }
                // The full text is sent as a mention with the comma-joined ids.
                sendMentionMsg(message, mentionIds.toString());
            }

        }
    }

    /**
     * The dialog is built on first use: position 0 opens the internal contact picker and position
     * 1 the phone contacts screen.
     */
    private void chooseVCardDialog() {
        if (vCardDialog == null) {
            vCardDialog = new ListDialog(this);
            ArrayList<String> list = new ArrayList<>();
            list.add("内部联系人");
            list.add("手机通讯录");
            vCardDialog.setData(list);
            vCardDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Both entries close the dialog after starting their screen.
                    switch (position) {
                        case 0:
                            chooseContact();
                            break;
                        case 1:
                            choosePhoneContact();
                            break;
                    }
                    vCardDialog.dismiss();
                }
            });
        }
        vCardDialog.show();
    }

    private void choosePhoneContact() {
        Intent phoneContactIntent = new Intent(this, ChatPhoneContactActivity.class);
        startActivityForResult(phoneContactIntent, 6);
    }

    /**
     * 联系人选择
     */
    private void chooseContact() {
        // Internal contacts: up to 10, including the user, with no select-all button; the result
        // returns under code 5.
        ChoosePersonParamsBean bean = new ChoosePersonParamsBean();
        bean.setActionType("ACTION_GET_SELECTED_USER_INFO");
        bean.setMaxCount(10);
        bean.setShowChooseAllBtn(false);
        bean.setChooseMyself(true);
        ARouter.getInstance()
                .build("/contact/select_user")
                .withSerializable("selectedpeopleparambean", bean)
                .navigation(this, 5);


    }


    /**
     * 发送@人文本消息
     *
     * @param msg
     * @param elements
     */
    private void sendMentionMsg(String msg, String elements) {
        // The pending mentions are cleared once their ids are in elements, so the next message
        // starts with none.
        mentionUser.clear();
        MentionMsgBean msgBean = new MentionMsgBean();
        msgBean.setBody(msg);
        msgBean.setMsgTime(DateUtil.getCurrentTime());
        msgBean.setReceiverCode(modeFrameBean.getReceiverCode());
        msgBean.setSenderCode(SDKInit.getUser().getUid());
        msgBean.setSenderName(SDKInit.getUser().getName());
        msgBean.setReceiverName(modeFrameBean.getReceiverName());
        msgBean.setResource(SDKConst.ORIGIN);
        //这些set值在发送消息时候都需要
        msgBean.setMsgType(BaseMsgBean.MsgType.MENTION);
        msgBean.setStatus(BaseMsgBean.Status.SENDING);
        msgBean.setMode(modeFrameBean.getMode());
        msgBean.setMsgID(PublicTool.generateGUID());
        msgBean.setRead(BaseMsgBean.Read.ISREAD);
        msgBean.setCompName(SDKInit.getUser().getCompName());
        msgBean.setCompID(SDKInit.getUser().getCompId());
        //@人员数据
        msgBean.setMentionId(elements);
        // Sending starts before the message is added to the list; both outcomes call refreshView
        // so the row shows the final status.
        IMClient.chatManager().sendMentionMsg(msgBean,
                new HttpCallback<IMsgBean>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(IMsgBean data) {

                        refreshView(msgBean);
                    }

                    @Override
                    public void onError(Exception e) {
                        refreshView(msgBean);
                    }

                });

        // The row is added and the input cleared, then the list scrolls to the new message.
        chatMessageList.add(msgBean);
        input.setText("");
        scrollBottom();
    }

    /**
     * 发送文本消息
     */

    private void sendTextMessage() {
        // Text longer than 1000 characters is rejected with a toast and the input is kept.
        if (input.getText().toString().length() > 1000) {
            ToastUtil.showShortToast(this, "字数超过限制");
            return;
        }
        // 信息
        TextMsgBean msgBean = new TextMsgBean();
        msgBean.setBody(input.getText().toString());
        msgBean.setMsgTime(DateUtil.getCurrentTime());
        msgBean.setReceiverCode(modeFrameBean.getReceiverCode());
        msgBean.setSenderCode(SDKInit.getUser().getUid());
        msgBean.setSenderName(SDKInit.getUser().getName());
        msgBean.setReceiverName(modeFrameBean.getReceiverName());
        msgBean.setResource(SDKConst.ORIGIN);

        msgBean.setMsgType(BaseMsgBean.MsgType.TEXT);
        msgBean.setStatus(BaseMsgBean.Status.SENDING);
        msgBean.setMode(modeFrameBean.getMode());
        msgBean.setMsgID(PublicTool.generateGUID());
        msgBean.setRead(BaseMsgBean.Read.ISREAD);
        msgBean.setCompName(SDKInit.getUser().getCompName());
        msgBean.setCompID(SDKInit.getUser().getCompId());

        // Same flow as sendMentionMsg, with a TEXT message and no mention ids.
        IMClient.chatManager().sendTextMessage(msgBean,
                new HttpCallback<IMsgBean>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(IMsgBean data) {

                        refreshView(msgBean);
                    }

                    @Override
                    public void onError(Exception e) {
                        refreshView(msgBean);
                    }

                });

        // Added after the send call starts, so the row appears as SENDING.
        chatMessageList.add(msgBean);
        input.setText("");
        scrollBottom();
    }

    // 发送图片信息

    private void sendImgMessage(String IamgePath, boolean isOriginl) {

        // Sends one image file; missing or zero-byte files are rejected with a toast.
        File file = new File(IamgePath);

        // A zero-length file counts as a failed pick.
        if (file == null || !file.exists() || file.length() < 1) {
            ToastUtil.showShortToast(this, "选取图片失败，请重试");
            return;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // 仅仅获取图片 边宽高，而不是加载整个图片。
        BitmapFactory.decodeFile(IamgePath, opts);
        int height = opts.outHeight;
        int width = opts.outWidth;
        // One GUID serves as both message id and file id.
        String fileID = PublicTool.generateGUID();
        // 组装参数
        final ImgMsgBean imgMsgBean = new ImgMsgBean();
        imgMsgBean.setBody("[图片]");
        imgMsgBean.setMsgTime(DateUtil.getCurrentTime());
        imgMsgBean.setReceiverCode(modeFrameBean.getReceiverCode());
        imgMsgBean.setSenderCode(SDKInit.getUser().getUid());
        imgMsgBean.setSenderName(SDKInit.getUser().getName());
        imgMsgBean.setReceiverName(modeFrameBean.getReceiverName());
        imgMsgBean.setResource(SDKConst.ORIGIN);

        imgMsgBean.setMsgType(BaseMsgBean.MsgType.IMAGE);
        imgMsgBean.setStatus(BaseMsgBean.Status.SENDING);
        imgMsgBean.setMode(modeFrameBean.getMode());
        imgMsgBean.setMsgID(fileID);
        imgMsgBean.setRead(BaseMsgBean.Read.ISREAD);
        imgMsgBean.setCompName(SDKInit.getUser().getCompName());
        imgMsgBean.setCompID(SDKInit.getUser().getCompId());
        // The file is sent by its absolute path, and the size is shown as a B, KB or MB string.
        imgMsgBean.setFileID(fileID);
        imgMsgBean.setFilePath(file.getAbsolutePath());
        // Example: a 1536-byte image gets the size "1KB".
        imgMsgBean.setFileSize(showLongFileSzie(file.length()));
        imgMsgBean.setFileName(file.getName());
        imgMsgBean.setFileStatus(FileStatus.STARTSEND);
        imgMsgBean.setWidth(width);
        imgMsgBean.setHeight(height);
        imgMsgBean.setOriginal(isOriginl);
        // The row is added and scrolled to before the upload starts, so it shows at once with
        // STARTSEND.
        chatMessageList.add(imgMsgBean);
        input.setText("");
        scrollBottom();

        // Progress is not shown here; both outcomes call refreshView.
        IMClient.chatManager().sendImgMessage(imgMsgBean,
                new ProgressCallback<IMsgBean>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(long l, long l1, float v) {

                    }

                    @Override
                    public void onSuccess(IMsgBean imMsgBean) {

                        refreshView(imgMsgBean);
                        // After success the handed-in path is cleared so it is not sent again.
                        filepath = "";
                    }

                    @Override
                    public void onError(Exception e) {

                        refreshView(imgMsgBean);

                    }
                });

    }

    /**
     * Sends a location as a map snapshot plus text; onActivityResult passes the "name" extra as
     * address and "detail" as locationName.
     */
    private void sendLocationMessage(String thumbnailPath, String address, String locationName,
                                     String lg, String la, String thumbName) {
        // Without a non-empty snapshot file nothing is sent.
        File file = new File(thumbnailPath);
        if (file == null || !file.exists() || file.length() < 1) {
            ToastUtil.showShortToast(this, "地图截图失败");
            return;
        }


        String fileID = PublicTool.generateGUID();
        final LocationMsgBean msgBean = new LocationMsgBean();
        // The body is the location prefix followed by the address.
        msgBean.setBody("[位置]" + address);
        msgBean.setMsgTime(DateUtil.getCurrentTime());
        msgBean.setReceiverCode(modeFrameBean.getReceiverCode());
        msgBean.setSenderCode(SDKInit.getUser().getUid());
        msgBean.setSenderName(SDKInit.getUser().getName());
        msgBean.setReceiverName(modeFrameBean.getReceiverName());
        msgBean.setResource(SDKConst.ORIGIN);

        msgBean.setMsgType(BaseMsgBean.MsgType.LOCATION);
        msgBean.setStatus(BaseMsgBean.Status.SENDING);
        msgBean.setMode(modeFrameBean.getMode());
        msgBean.setMsgID(fileID);
        msgBean.setRead(BaseMsgBean.Read.ISREAD);
        msgBean.setCompName(SDKInit.getUser().getCompName());
        msgBean.setCompID(SDKInit.getUser().getCompId());
        msgBean.setThumbnailId(fileID);
        msgBean.setThumbnailPath(file.getAbsolutePath());
        // Size in whole KB, for example 2047 bytes gives "1".
        msgBean.setFileSize(getFileSzieKB(file.length()) + "");
        msgBean.setLocationName(address);

        msgBean.setFileStatus(FileStatus.STARTSEND);

        msgBean.setLocationInfo(locationName);
        msgBean.setLongitude(lg);
        msgBean.setThumbnailName(thumbName);

        msgBean.setLatitude(la);
        chatMessageList.add(msgBean);
        input.setText("");
        scrollBottom();

        IMClient.chatManager().sendLocationMessage(msgBean,
                new ProgressCallback<IMsgBean>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(long l, long l1, float v) {

                    }

                    @Override
                    public void onSuccess(IMsgBean imMsgBean) {

                        refreshView(msgBean);
                    }

                    @Override
                    public void onError(Exception e) {

                        refreshView(msgBean);

                    }
                });


    }

    /**
     * Sends any local file with its MD5 and a type taken from FileUtil.
     */
    private void sendFileMessage(String path) {
        File file = new File(path);
        // A missing file stops with a toast; a zero-byte file is still sent.
        if (!file.exists()) {
            ToastUtil.showShortToast(this, "本地文件不存在");
            return;
        }

        String fileID = PublicTool.generateGUID();
        final FileMsgBean msgBean = new FileMsgBean();
        msgBean.setBody("[文件]" + file.getName());
        msgBean.setMsgTime(DateUtil.getCurrentTime());
        msgBean.setReceiverCode(modeFrameBean.getReceiverCode());
        msgBean.setSenderCode(SDKInit.getUser().getUid());
        msgBean.setSenderName(SDKInit.getUser().getName());
        msgBean.setReceiverName(modeFrameBean.getReceiverName());
        msgBean.setResource(SDKConst.ORIGIN);

        msgBean.setMsgType(BaseMsgBean.MsgType.FILETYPE);
        msgBean.setStatus(BaseMsgBean.Status.SENDING);
        msgBean.setMode(modeFrameBean.getMode());
        msgBean.setMsgID(fileID);
        msgBean.setRead(BaseMsgBean.Read.ISREAD);
        msgBean.setCompName(SDKInit.getUser().getCompName());
        msgBean.setCompID(SDKInit.getUser().getCompId());
        msgBean.setFileID(fileID);
        msgBean.setFilePath(file.getAbsolutePath());
        // Size as a float in KB with 3 decimals, for example 1536 bytes gives 1.5.
        msgBean.setFileSize(showFileSzieKB(file.length()));
        msgBean.setFileName(file.getName());
        msgBean.setFileStatus(FileStatus.STARTSEND);
        // The MD5 is computed on this thread before the row is added.
        msgBean.setMd5(PublicTool.getFileMD5(file.getAbsolutePath()));
        // FileUtil's result is used as an index into FileType.values(), so it has to fall within
        // that enum's range.
        msgBean.setFileType(FileMsgBean.FileType.values()[FileUtil.getFileType(file.getAbsolutePath())]);


        // The row is added before the upload starts, with status STARTSEND.
        chatMessageList.add(msgBean);
        input.setText("");
        scrollBottom();

        IMClient.chatManager().sendFileMessage(msgBean,
                new ProgressCallback<IMsgBean>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(long l, long l1, float v) {

                    }

                    @Override
                    public void onSuccess(IMsgBean imMsgBean) {

                        refreshView(msgBean);
                        // After success the handed-in path is cleared so it is not sent again.
                        filepath = "";
                    }

                    @Override
                    public void onError(Exception e) {

                        refreshView(msgBean);

                    }
                });

    }


    /**
     * Appends a message built elsewhere and scrolls to the end.
     */
    public void addData(BaseMsgBean data) {
        chatMessageList.add(data);
        scrollBottom();
    }

    /**
     * Marks the conversation read and clears its notification before state is saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        changeReadStatus();
        clearNotification();
        super.onSaveInstanceState(outState);
    }

    // 显示更多工具面板
    public void addMore(View v) {

        // Opening the tool panel leaves voice mode and shows the text input again.
        if (say.getVisibility() == View.VISIBLE) {
            say.setVisibility(View.GONE);
            containInput.setVisibility(View.VISIBLE);
        }
        // Only opens the panel; when it is already open nothing changes. The keyboard is hidden
        // and the emoji panel closed so just one panel shows.
        if (tools.getVisibility() == View.GONE) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
            tools.setVisibility(View.VISIBLE);
            scrollBottom();
            addFaceToolView.setVisibility(View.GONE);
            smileImg.setImageResource(R.drawable.mp_im_to_expression);
        }
    }

    /**
     * Closes the tool and emoji panels; the input's click listener calls it with null.
     */
    public void chatPart(View v) {

        if (tools.getVisibility() == View.VISIBLE) {
            tools.setVisibility(View.GONE);
        }
        addFaceToolView.setVisibility(View.GONE);
        smileImg.setImageResource(R.drawable.mp_im_to_expression);
    }

    /**
     * Toggles between text input and the hold-to-record button, closing the panels; the tapped
     * image changes icon to show the other mode.
     */
    public void sayToText(View v) {

        addFaceToolView.setVisibility(View.GONE);
        smileImg.setImageResource(R.drawable.mp_im_to_expression);
        // Closes the tool panel if it is open.
        if (tools.getVisibility() == View.VISIBLE) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
            tools.setVisibility(View.GONE);
        }
        ImageView imageView = (ImageView) v;
        // In voice mode the tap returns to text input.
        if (say.getVisibility() == View.VISIBLE) {
            say.setVisibility(View.GONE);
            containInput.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.mp_im_to_voice);
        } else if (say.getVisibility() == View.GONE) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
            // Voice mode needs the record permission; if a request goes out, the screen stays in
            // text mode and the user taps again once it is granted.
            if (!getPermission()) {
                return;
            }
            containInput.setVisibility(View.GONE);
            say.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.mp_im_to_input);
        }

    }

    /**
     * Back closes the tool panel first, then the emoji panel; only when neither is open does it
     * stop audio, save the draft and leave.
     */
    @Override
    public void onBackPressed() {

        // Each open panel takes one back press.
        if (tools.getVisibility() == View.VISIBLE) {// 工具面板
            tools.setVisibility(View.GONE);
        } else if (addFaceToolView.getVisibility() == View.VISIBLE) {// 表情

            addFaceToolView.setVisibility(View.GONE);
            smileImg.setImageResource(R.drawable.mp_im_to_expression);
        } else {
            // 关闭音乐
            PublicTool.muteAudioFocus(this, false);
            AudioMsgView.stopPlay();
            //保存草稿
            SharedPreferencesHelper sharedPreferencesHelper =
                    PublicTool.getSharedPreferences(this, SDKInit.getUser().getCompId(), "DRAFT" + SDKInit.getUser().getUid());

            // An empty input removes the saved draft; otherwise the text is stored under the
            // receiver code for initData to restore.
            if (TextUtils.isEmpty(input.getText().toString())) {
                sharedPreferencesHelper.remove(modeFrameBean.getReceiverCode());
            } else {
                sharedPreferencesHelper.putStringValue(modeFrameBean.getReceiverCode(), input.getText().toString());
            }

            super.onBackPressed();
        }
    }

    /**
     * True when recording may start; on Android 6.0 or later without the permission it requests it
     * under code 223 and returns false.
     */
    public boolean getPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ChatActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 223);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Finishes the runtime permission requests made here: 222 camera, 223 recording, 224 storage
     * for the file chooser, 225 a follow-up action held in afterPermissiom.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 222://相机
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imageWay.camera();
                } else {
                    Toast.makeText(this, getString(R.string.tip_permission_camera), Toast.LENGTH_SHORT).show();
                }
                break;
            // A granted record permission does nothing further here; only a denial shows a toast.
            case 223://录音
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showLongToast(ChatActivity.this, "很遗憾你禁用了录音权限，请打开权限后再进行录音操作。");
                }

                break;
            case 224://文件读写
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent fileintent = new Intent(this, ChatFileSortActivity.class);
                    startActivityForResult(fileintent, 4);
                } else {
                    ToastUtil.showLongToast(ChatActivity.this, getString(R.string.tip_permission_storage));
                }
                break;
            // On grant the stored follow-up action runs if one is set.
            case 225://权限管理
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (afterPermissiom != null) {
                        afterPermissiom.afterPermission();
                    }
                } else {
                    ToastUtil.showLongToast(ChatActivity.this, getString(com.garnedor.mp.uicore.R.string.tip_permission_storage));
                }
                break;
            default:// 其它权限
                super.onRequestPermissionsResult(requestCode,
                        permissions, grantResults);
                break;
        }
    }

    @Override
    public void onCopy(Object data) {

    }

    @Override
    public void onCut(Object data) {


    }

    /**
     * Only pastes are tracked; copy and cut need no follow-up.
     */
    @Override
    public void onPaste(Object data) {
        pasted = true;
    }

    /**
     * Toggles the emoji panel; the helper is built on first use and bound to the panel view and
     * the input.
     */
    private class FaceListener implements OnClickListener {

        @Override
        public void onClick(View arg0) {

            // Created once and kept in mFaceHelper for later taps.
            if (mFaceHelper == null) {
                mFaceHelper = new SelectFaceHelper(ChatActivity.this,
                        addFaceToolView, input);
                mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
            }
            // Opening emojis leaves voice mode, so the voice icon is restored.
            say.setVisibility(View.GONE);
            containInput.setVisibility(View.VISIBLE);

            voiceToText.setImageResource(R.drawable.mp_im_to_voice);

            // If the panel is open the tap closes it; otherwise the keyboard and tool panel close,
            // the panel opens and the list scrolls to the end.
            if (addFaceToolView.getVisibility() == View.VISIBLE) {// 表情
                smileImg.setImageResource(R.drawable.mp_im_to_expression);
                addFaceToolView.setVisibility(View.GONE);
            } else {
                SoftKeyboardUtil.hideSoftKeyboard(ChatActivity.this);
                input.requestFocus();
                smileImg.setImageResource(R.drawable.mp_im_to_input);
                tools.setVisibility(View.GONE);
                addFaceToolView.setVisibility(View.VISIBLE);
                scrollBottom();
            }
        }
    }

    /**
     * The emoji helper, created by FaceListener on first use.
     */
    private SelectFaceHelper mFaceHelper;

    /**
     * Handles results by request code: 0 group details, 1 album, 2 camera, 4 files, 5 internal
     * contacts, 6 phone contact, 7 location, 8 forward, 20 mention, 90 full refresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Group details return "quite" to leave the chat, or "roomName" for a rename.
            case 0: // 聊天详情
                if (data != null && data.getExtras() != null) {
                    // Leaving also clears the conversation's notification first.
                    boolean quit = data.getBooleanExtra("quite", false);
                    if (quit) {
                        clearNotification();
                        finish();
                    } else {
                        String roomName = data.getStringExtra("roomName");
                        // An empty name falls back to the fixed group title.
                        modeFrameBean.setReceiverName((TextUtils.isEmpty(roomName) ? "群聊" : roomName));
                        if (TextUtils.isEmpty(modeFrameBean.getReceiverName())) {
                            setTitle("群聊");
                        } else {
                            setTitle(modeFrameBean.getReceiverName());
                        }
                    }

                } else {
                    return;
                }
                break;
            case 1: // 相册
                album(data);
                break;

            // Only a successful capture is sent; camera() reads the path from imageWay.
            case 2: // 相机
                if (resultCode != RESULT_OK) {
                    return;
                }
                camera();
                break;

            case 3: // 图片输出
                if (resultCode != RESULT_OK) {
                    return;
                }
                break;

            // Each selected path becomes its own file message, in list order.
            case 4: // 文件输出路径选择
                if (resultCode != RESULT_OK) {
                    return;
                }
                // The file chooser puts the paths under "list".
                paths = data.getStringArrayListExtra("list");
                for (int i = 0; i < paths.size(); i++) {
                    sendFileMessage(paths.get(i));
                }
                break;

            // Sends the kept message to the chosen users; an empty choice does nothing.
            case RESULT_SELCETPERSON:
                if (data != null) {
                    ChoosePersonParamsBean bean = (ChoosePersonParamsBean) data.getSerializableExtra("selectedpeopleparambean");
                    if (bean != null && bean.getSelectedUsers() != null && bean.getSelectedUsers().size() > 0) {
                        MsgUtil.transmitMsg(this, bean.getSelectedUsers(), selectArticalPosition, selectArticalMsgBean);
                    }
                }

                break;
            // The mention picker returns the chosen user under "user"; the name is inserted after
            // the "@" already typed.
            case 20:
                //@人返回
                try {
                    if (data == null || data.getExtras() == null) {
                        return;
                    }
                    Bundle bundle = data.getExtras();
                    RosterBean metionBean = (RosterBean) bundle.getSerializable("user");
                    if (metionBean != null) {
                        // false means no extra "@" is inserted, since atFunction fired on a typed
                        // one.
                        addMentionUser(metionBean, false);
                    }
                } catch (Exception e) {
                    e.getMessage();
                    return;
                }

                break;


            //发送联系人信息
            case 5:
                // Internal contacts are converted to RosterBean entries and each is sent as its
                // own card.
                if (data != null) {
                    ChoosePersonParamsBean bean = (ChoosePersonParamsBean) data.getSerializableExtra("selectedpeopleparambean");
                    List<UserInfoBean> selectedUsers = bean.getSelectedUsers();
                    if (add != null) {
                        dealVCardInfo(UserInfoBean.parseFromUserInfoList(selectedUsers), null);
                    }
                }
                break;
            // A phone contact comes back as a ready VCardMsgBean under "choosePeople".
            case 6:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    VCardMsgBean vCardMsgBean = (VCardMsgBean) bundle.getSerializable("choosePeople");
                    if (vCardMsgBean != null) {
                        dealVCardInfo(null, vCardMsgBean);
                    }
                }
                break;
            // The extras map to snapshot path, address, details, longitude, latitude and image
            // name, in that order.
            case 7:
                if (data != null) {
                    // The latitude is read under the key "LATITUDE".
                    sendLocationMessage(data.getStringExtra("imgPath"), data.getStringExtra("name"),
                            data.getStringExtra("detail"), data.getStringExtra("longitude")
                            , data.getStringExtra("LATITUDE"), data.getStringExtra("imageName"));
                }
                break;
            // Code 90 redraws the whole list.
            case 90:
                chatMsgAdapter.notifyDataSetChanged();
                break;
        }
        // The base class also sees the result, except where a case above returned early.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @param userInfos  内部联系人列表
     * @param vCardMsgBean 系统联系人
     */
    private void dealVCardInfo(List<RosterBean> userInfos, VCardMsgBean vCardMsgBean) {
        // Sends one card per internal contact, then the phone contact card if one was given;
        // either argument may be null.
        if (userInfos != null) {
            for (RosterBean userinfo: userInfos
                    ) {
                VCardMsgBean data = new VCardMsgBean();
                data.setUserId(userinfo.getUserID());
                data.setUserName(userinfo.getUserName());

                // Internal cards get recommend type 0, an empty company name and a fixed source
                // label.
                data.setRecommendType(0);
                data.setPositon(userinfo.getPosition());
                data.setPhoneNum(userinfo.getPhoneNum());
                data.setCompanyName("");
                data.setEmail(userinfo.getEmail());
                data.setOrganiseName(userinfo.getOrganiseName());

                data.setFromName("内部联系人名片");
                sendVCardMsg(data);
            }
        }
        //系统联系人
        sendVCardMsg(vCardMsgBean);
    }

    /**
     * @param vCardMsgBean 名片消息
     */
    private void sendVCardMsg(VCardMsgBean vCardMsgBean) {
        // A null card is ignored, which lets dealVCardInfo pass null for the side it does not use.
        if (vCardMsgBean != null) {
            String fileID = PublicTool.generateGUID();
            String body = vCardMsgBean.getUserName();
            // Example: user name "Ann" gives the card prefix, "Ann" and the card suffix as the
            // body; no name leaves just the prefix.
            if (TextUtils.isEmpty(body)) {
                vCardMsgBean.setBody("[名片]");
            } else {
                vCardMsgBean.setBody("[名片]" + body + "的名片");

            }
            vCardMsgBean.setMsgTime(DateUtil.getCurrentTime());
            vCardMsgBean.setReceiverCode(modeFrameBean.getReceiverCode());
            vCardMsgBean.setSenderCode(SDKInit.getUser().getUid());
            vCardMsgBean.setSenderName(SDKInit.getUser().getName());
            vCardMsgBean.setReceiverName(modeFrameBean.getReceiverName());
            vCardMsgBean.setResource(SDKConst.ORIGIN);

            vCardMsgBean.setMsgType(BaseMsgBean.MsgType.VCARD);
            vCardMsgBean.setStatus(BaseMsgBean.Status.SENDING);
            vCardMsgBean.setMode(modeFrameBean.getMode());
            vCardMsgBean.setMsgID(fileID);
            vCardMsgBean.setRead(BaseMsgBean.Read.ISREAD);

            vCardMsgBean.setCompName(SDKInit.getUser().getCompName());
            vCardMsgBean.setCompID(SDKInit.getUser().getCompId());

            IMClient.chatManager().sendVCardMessage(vCardMsgBean, new HttpCallback<IMsgBean>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(IMsgBean data) {

                    refreshView(vCardMsgBean);
                }

                @Override
                public void onError(Exception e) {
                    refreshView(vCardMsgBean);
                }

            });
            // Added after the send starts; both outcomes call refreshView.
            chatMessageList.add(vCardMsgBean);
            scrollBottom();
        }
    }

    /**
     * Records a picked user and inserts their name, ended by U+2005, at the cursor; isShow true
     * also inserts a leading "@".
     */
    public void addMentionUser(RosterBean user, Boolean isShow) {
        if (mentionUser == null) {
            mentionUser = new ArrayList<>();
        }
        // At 20 mentions nothing is added or inserted.
        if (mentionUser.size() >= 20) {
            ToastUtil.showShortToast(this, "@人数已达上限");
        } else {

            // A user already in the list is not added again, but the name is still inserted into
            // the text.
            Boolean isAdd = false;
            for (RosterBean item : mentionUser
            ) {
                if (item.getUserID().equals(user.getUserID())) {
                    isAdd = true;
                    break;
                }
            }
            if (!isAdd) {
                mentionUser.add(user);
            }

            // Example: text "hi @" with the cursor at 4 and user "Ann" with isShow false gives "hi
            // @Ann" plus U+2005 and puts the cursor at 8.
            StringBuilder sb = new StringBuilder(input.getText().toString());
            int cursorIndex = input.getSelectionEnd();
            // isShow picks whether this call supplies the "@" or the user typed it.
            String str = isShow ? "@" : "";
            str += user.getUserName() + "\u2005";
            sb.insert(cursorIndex, str);
            input.setText(sb.toString());
            input.setSelection(cursorIndex + str.length());

        }
    }

    /**
     * Last camera image path sent, and the temporary crop file path set by getTempFile.
     */
    private String imagePathCamera;
    private String tempPath;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Reads the captured image's path from the dialog; a null path ends here without sending.
     */
    private void camera() {
        String path = imageWay.getCameraImage();
        if (StringUtil.isNull(path)) {
            return;
        }
        imagePathCamera = path;
        sendImgMessage(path, true);
    }

    /**
     * Sends every picked image with a non-empty path; isArtWork becomes the message's
     * original-image flag.
     */
    private void album(Intent data) {
        if (data == null) {
            return;
        }
        ArrayList<Image> images = data.getParcelableArrayListExtra("select_result");
        // The flag defaults to false when the picker does not set it.
        boolean isArtWork = data.getBooleanExtra("isArtWork", false);
        if (images == null) {
            return;
        }
        for (Image image : images) {
            if (!TextUtils.isEmpty(image.getPath())) {
                sendImgMessage(image.getPath(), isArtWork);
            }
        }

    }

    /**
     * Starts the system crop activity for a 640 by 640 square, written to a new temporary file;
     * the result arrives under the given request code.
     */
    private void startPhotoZoom(Uri uri, int type) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra("noFaceDetection", false);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("scaleUpIfNeeded", true);
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例这里设置成1比1这里做的是正方形区域哦亲
        cropIntent.putExtra("aspectX", 640);
        cropIntent.putExtra("aspectY", 640);
        // outputX outputY 是裁剪图片宽高
        cropIntent.putExtra("outputX", 640);
        cropIntent.putExtra("outputY", 640);
        cropIntent.putExtra("return-data", false);
        // return-data false makes the cropper write to the output URI instead of returning a
        // bitmap.
        startActivityForResult(cropIntent, type);
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Creates the temp directory if needed and an empty JPEG file named by FileUtils.getFileName,
     * and records its path in tempPath.
     */
    private File getTempFile() {
        String path = FileUtils.getTempFileDir(this);
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The directory path is joined directly with the file name.
        tempPath = path + FileUtils.getFileName() + ".jpg";
        File file = new File(tempPath);
        // A failure to create the file is ignored and the File object is returned anyway.
        try {
            file.createNewFile();
        } catch (IOException e) {

        }
        return file;
    }

    /**
     * Undoes the receiver and layout listener registrations made during setup.
     */
    @Override
    protected void onDestroy() {
        // Unregistering matches the registration in registerBoradcastReceiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(chatMsgReceiver);
        if (llChat != null && llChat.getViewTreeObserver() != null) {
            ViewTreeObserver obs = llChat.getViewTreeObserver();
            // removeOnGlobalLayoutListener exists from API 16; older systems use the earlier
            // method name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                obs.removeOnGlobalLayoutListener(mGlobalListener);
            } else {
                obs.removeGlobalOnLayoutListener(mGlobalListener);
            }
        }
        super.onDestroy();
    }

    /**
     * Clears "currentId" in the per-user preferences, marks the conversation read and clears its
     * notification before pausing the record button.
     */
    @Override
    protected void onPause() {
        // The preferences are keyed by company id and user id.
        PublicTool.getSharedPreferences(this, SDKInit.getUser().getCompId(), SDKInit.getUser().getUid()).putStringValue("currentId", "");
        changeReadStatus();
        clearNotification();
        super.onPause();
        // The record button is told about the pause after the base class has paused.
        say.onPasue();
    }

    private void changeReadStatus() {
        IMClient.chatManager().changeReadStatus(modeFrameBean.getMode(), modeFrameBean.getReceiverCode());
    }

    /**
     * Marks this conversation as current, sends read events for unread messages, marks them read
     * locally and clears the notification.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onPause blanks this value, so it holds a receiver code only while the screen is in
        // front.
        PublicTool.getSharedPreferences(this, SDKInit.getUser().getCompId(), SDKInit.getUser().getUid()).putStringValue("currentId", modeFrameBean.getReceiverCode());
        // Runs before changeReadStatus so the unread rows are still found in the database.
        getUnreadData();

        changeReadStatus();
        clearNotification();
        say.onResum();
    }

    /**
     * Clears this conversation's notification through the IM client.
     */
    public void clearNotification() {
        IMClient.chatManager().clearNotification(modeFrameBean.getMode(), modeFrameBean.getReceiverCode());
    }


    /**
     * Opens the file list screen and closes the tool panel.
     */
    public void cLickFile(View v) {
        Intent intent = new Intent(this, ChatFileSortActivity.class);
        startActivity(intent);
        tools.setVisibility(View.GONE);

    }


    /**
     * Jumps to the last row and clears the unread count; it does nothing until both the adapter
     * and the layout manager exist.
     */
    public void scrollBottom() {
        // Reset here as well as in recyclerViewShowLastPosition, since the jump makes every
        // message seen.
        newsNum = 0;
        backToBottom.setVisibility(View.GONE);
        if (chatMsgAdapter != null && linearLayoutManager != null) {
            // INVALID_OFFSET means no explicit offset, so the last item
            // is just brought into view.
            linearLayoutManager.scrollToPositionWithOffset(chatMsgAdapter.getItemCount() - 1, LinearLayoutManager.INVALID_OFFSET);
        }

    }

    @Override
    protected void onStop() {
        // 关闭音乐
        PublicTool.muteAudioFocus(this, false);
        AudioMsgView.stopPlay();
        super.onStop();
    }

    /**
     * Formats a byte count with integer division: 500 gives "500B", 1536 gives "1KB", 3145729
     * gives "3MB".
     */
    public String showLongFileSzie(Long fileS) {
        String fileSizeString = "";
        // 1024 * 1024 is 1048576; sizes of that or more are shown in MB, truncated.
        if (fileS >= 1024 * 1024) {
            fileSizeString = fileS / (1024 * 1024) + "MB";
        } else if (fileS >= 1024) {
            fileSizeString = fileS / 1024 + "KB";
        } else if (fileS < 1024) {
            fileSizeString = fileS + "B";
        } else {
            fileSizeString = "0KB";
        }
        return fileSizeString;
    }

    /**
     * KB rounded half up to 3 decimals. 1000 bytes gives 0.977 and 1536 bytes gives 1.5. Zero or
     * negative sizes give 0.
     */
    public float showFileSzieKB(Long fileS) {
        if (fileS > 0) {
            float sizeKB = fileS / (float) 1024;
            // The float is widened to double, and that exact binary value is rounded to 3 decimals
            // HALF_UP before it is turned back into a float.
            BigDecimal bd = new BigDecimal(sizeKB);
            bd = bd.setScale(3, BigDecimal.ROUND_HALF_UP);
            return bd.floatValue();
        } else {
            return 0;
        }
    }

    /**
     * Whole kilobytes truncated: 1536 gives 1 and 1000 gives 0; zero or negative gives 0.
     */
    public int getFileSzieKB(Long fileS) {
        if (fileS > 0) {
            return (int) (fileS / 1024);
        } else {
            return 0;
        }
    }

    /**
     * Returns the shared checkList itself, so callers edit it directly.
     */
    public List<BaseMsgBean> getCheckList() {
        return checkList;
    }


    public ChatMsgAdapter getChatMsgAdapter() {
        return chatMsgAdapter;
    }

    /**
     * Builds a withdrawal notice for a message: a new id, the original's routing and order fields,
     * and the original's id, body, type and time as its object fields.
     */
    private WithDrawMsgBean createWithdrawMsgBean(BaseMsgBean item) {
        WithDrawMsgBean data = new WithDrawMsgBean();
        data.setMsgTime(item.getMsgTime());
        data.setMsgID(PublicTool.generateGUID());
        data.setBody(SDKInit.getUser().getName() + "撤回了一条消息");
        data.setSenderCode(item.getSenderCode());
        data.setSenderName(item.getSenderName());
        data.setReceiverCode(item.getReceiverCode());
        data.setReceiverName(item.getReceiverName());
        data.setStatus(item.getStatus());
        data.setMsgType(BaseMsgBean.MsgType.WITHDRAW);
        data.setMode(item.getMode());
        data.setRead(item.getRead());
        data.setShowOrder(item.getShowOrder());
        data.setResource(SDKConst.ORIGIN);
        data.setCompName(SDKInit.getUser().getCompName());
        data.setCompID(SDKInit.getUser().getCompId());
        // notifyOnreceiveWithdraw matches rows by this object id.
        data.setObjMsgID(item.getMsgID());
        data.setObjBody(item.getBody());
        data.setObjMsgType(item.getMsgType());
        data.setObjMsgTime(item.getMsgTime());
        return data;
    }

    /**
     * Appends messages stored after lastMsgId, skipping ones already shown; then scrolls, or
     * counts unread and updates the button.
     */
    private void getHistoryData() {
        if (chatMsgAdapter == null) {
            return;
        }
        // Read events and receipt times are refreshed before the new rows are read.
        getUnreadData();
        refreshReceptTime();
        List<BaseMsgBean> list = null;
        // Each mode reads its own log table, from lastMsgId on.
        if (modeFrameBean != null && modeFrameBean.getMode() == ChatMode.CHAT) {
            list = DBChatLogs.getLatelyChatLogs(this, SDKInit.getUser().getUid(), modeFrameBean.getReceiverCode(), lastMsgId);

        } else if (modeFrameBean != null && modeFrameBean.getMode() == ChatMode.GROUPCHAT) {
            list = DBGroupChatLogs.getLatelyChatLogs(this, modeFrameBean.getReceiverCode(), lastMsgId);

        } else if (modeFrameBean != null && modeFrameBean.getMode() == ChatMode.PUBPLAT) {
            list = DBPubPlatLogs.getLatelyChatLogs(this, modeFrameBean.getReceiverCode(), lastMsgId);

        }
        // A null or empty result leaves the screen unchanged.
        if (list != null && list.size() >= 1) {
            // Checked before appending, for the same reason as in addMessageToList.
            final boolean show = recyclerViewShowLastPosition(rvMsg);
            List<BaseMsgBean> shownList = chatMsgAdapter.getList();
            if (shownList != null && shownList.size() > 0) {
                // Messages that arrived by broadcast may already be shown; they are collected
                // first and removed after the loop, since the list cannot be changed while it is
                // iterated.
                List<BaseMsgBean> duplicate = new ArrayList<>();
                for (BaseMsgBean item : list
                ) {
                    // Shown rows are scanned from the end, where recent matches sit.
                    for (int i = shownList.size() - 1; i >= 0; i--) {
                        if (shownList.get(i).getMsgID().equals(item.getMsgID())) {

                            duplicate.add(item);
                            break;
                        }
                    }
                }
                for (BaseMsgBean item : duplicate) {
                    list.remove(item);
                }
                if (list != null) {
                    int size = list.size();
                    if (size > 0) {
                        // Example: 30 shown rows and 2 new messages insert at positions 30 and 31.
                        final int posation = chatMsgAdapter.getItemCount();//新消息追加到末尾，起始位置为当前数量
                        chatMsgAdapter.getList().addAll(list);
                        chatMsgAdapter.notifyItemRangeInserted(posation, size);

                    }
                }
            } else {
                int size = list.size();
                if (size > 0) {
                    final int posation = chatMsgAdapter.getItemCount();//新消息追加到末尾，起始位置为当前数量
                    chatMsgAdapter.getList().addAll(list);
                    chatMsgAdapter.notifyItemRangeInserted(posation, size);

                }
            }
            // 移动到底部
            if (show) {
                // At the end the list scrolls; otherwise the unread new rows raise newsNum and the
                // button is updated.
                scrollBottom();
            } else {
                if (list != null) {
                    for (BaseMsgBean data : list
                    ) {
                        if (BaseMsgBean.Read.UNREAD == data.getRead()) {
                            newsNum++;
                        }
                    }
                }
                changeBackToBottom(show);
            }
        }


    }

    /**
     * Starts receipt times again from the first page.
     */
    private void refreshReceptTime() {
        page = 0;
        getReceptTime(page + 1 + "");
    }

    /**
     * Runs getHistoryData on the main thread whatever thread the event came from, since it changes
     * the adapter.
     */
    public void notifiDate() {
        ChatActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getHistoryData();
            }
        });
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * Three SDK event codes: 20012 loads new stored messages, 20013 reloads lastMsgId, and 20018
     * redraws the list when its data is this conversation's receiver code.
     */
    @Override
    protected void receiveEvent(MessageEventSDK event) {
        // The codes are compared as they stand.
        if (20012 == event.eventType) {
            notifiDate();
        } else if (20013 == event.eventType) {
            notifiLastMsgID();
        }else if (20018==event.eventType)
        {
            // Any payload that is not a String is ignored.
            Object data=event.data;
            if(data!=null&&data instanceof  String)
            {
                String str= (String) data;
                if(str.equals(modeFrameBean.getReceiverCode())&&chatMsgAdapter!=null)
                {
                    chatMsgAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * Sticky events are used only for withdrawals here.
     */
    @Override
    protected void receiveStickyEvent(MessageEventSDK event) {
        // NOTIFY_MSG_LIST carries a withdrawal that replaces the original message in place.
        if (MessageEvent.NOTIFY_MSG_LIST == event.eventType) {
            // The payload is cast without a check, so the sender must put a BaseMsgBean in it.
            BaseMsgBean msg = (BaseMsgBean) event.data;
            //接收到撤回命令后，刷新消息
            notifyOnreceiveWithdraw(msg);

        }
    }

    /**
     * Newest stored message id at setup time; getHistoryData reads messages after it.
     */
    private String lastMsgId = "";

    /**
     * Reads the newest stored message id from the table named like the mode's broadcast action,
     * through DBChatLogs in every mode.
     */
    private void notifiLastMsgID() {
        // Without a mode, lastMsgId keeps its previous value.
        if (modeFrameBean != null && modeFrameBean.getMode() != null) {
            switch (modeFrameBean.getMode()) {
                case CHAT:
                    lastMsgId = DBChatLogs.getLastMsgID(this, "chatmessage", modeFrameBean.getReceiverCode());
                    break;
                case GROUPCHAT:
                    lastMsgId = DBChatLogs.getLastMsgID(this, "groupchatmessage", modeFrameBean.getReceiverCode());
                    break;
                case PUBPLAT:
                    lastMsgId = DBChatLogs.getLastMsgID(this, "pubPlatmessage", modeFrameBean.getReceiverCode());
                    break;
            }
        }
    }


    /**
     * 其他类型消息刷新
     */

    public void refreshView(BaseMsgBean msgbean) {
        // Redraws a message whose send finished: only its row if the adapter's list holds it,
        // otherwise the whole list.
        if (chatMsgAdapter != null) {
            // indexOf matches by equals, which for these beans is the same object unless the bean
            // class defines otherwise.
            int index = chatMsgAdapter.getList().indexOf(msgbean);
            if (index >= 0) {
                chatMsgAdapter.notifyItemChanged(index);
            } else {

                chatMsgAdapter.notifyDataSetChanged();
            }

        }

    }

    private void getLinStatus() {

    }

}
