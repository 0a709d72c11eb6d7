/*
 * Shows the paged message history of one conversation, given by the serialized modeFrameBean
 * extra, with keyword search. getDate asks IMClient for a page and adds the results at the top of
 * a ChatMsgAdapter list; the page field counts pages loaded so far and is reset to 0 by a new
 * search, which makes the next result replace the list. Pull-to-refresh loads the next older page.
 * Long-press menu actions copy, withdraw, forward through a contact picker and onActivityResult,
 * or collect a message. The code after super.onCreate uses the views found in initDataView and the
 * modeFrameBean set in getExras.
 */
package com.garnedor.mp.imkit.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.adapter.ChatMsgAdapter;
import com.garnedor.mp.imkit.callback.MPMsgDialogItemClickListener;
import com.garnedor.mp.imkit.callback.OnLoadError;
import com.garnedor.mp.imkit.callback.OnLoadSuccess;
import com.garnedor.mp.imkit.msgview.AudioMsgView;
import com.garnedor.mp.imkit.util.MsgUtil;
import com.garnedor.mp.imkit.util.WithDrawMsgCallback;
import com.garnedor.mp.sdk.core.bean.ChoosePersonParamsBean;
import com.garnedor.mp.sdk.core.bean.FileStatus;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.BeanFactory;
import com.garnedor.mp.sdk.im.bean.FileMsgBean;
import com.garnedor.mp.sdk.im.bean.ImgMsgBean;
import com.garnedor.mp.sdk.im.bean.VoiceMsgBean;
import com.garnedor.mp.sdk.im.bean.WithDrawMsgBean;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.callback.AfterPermissiom;
import com.garnedor.mp.uicore.crossmodule.IGetPubPlatInfoService;
import com.garnedor.mp.uicore.customview.NewEditText;
import com.garnedor.mp.uicore.customview.watermark.WaterMarkTextUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;

import java.util.List;
import java.util.Map;

/**
 * 聊天记录界面
 */
@Route(path = "/im/chatHistoryActivity")
public class ChatHistoryActivity extends ChatBaseActivity {

    private RecyclerView list;
    private ModeFrameBean modeFrameBean;
    /**
     * Count of non-empty pages loaded for the current search; the server page requested is always
     * this plus one.
     */
    private int page = 0;
    /**
     * Messages requested per page.
     */
    private int pageSize = 20;
    /**
     * Request code for the contact picker used to forward a message, matched in onActivityResult.
     */
    private static final int RESULT_SELCETPERSON = 8;
    private ChatMsgAdapter chatMsgAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * The message and position chosen for forwarding, kept until the contact picker returns.
     */
    private BaseMsgBean selectArticalMsgBean;
    private int selectArticalPosition;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NewEditText etSearch;
    private TextView btnSearch;
    private AfterPermissiom afterPermissiom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The spinner is shown before the first load and cleared in both getDate callbacks.
        swipeRefreshLayout.setRefreshing(true);
        setTitle("历史消息");
        initView();
        page = 0;
        // Loads page 1 using whatever is in the search box, normally empty at this point.
        getDate(page + 1, etSearch.getText().toString().trim());


    }


    /**
     * The page parameter shadows the field, so the callbacks use ChatHistoryActivity.this.page to
     * read and advance the loaded-page count. Example: after a search the field is 0 and page 1 is
     * requested; on success the field becomes 1 and the next pull asks for page 2.
     */
    private void getDate(int page, String searchKey) {
        IMClient.chatManager().restfulGetHistoryMessageByChatMode(
                modeFrameBean.getReceiverCode(), modeFrameBean.getMode(),
                pageSize, page, searchKey, "",
                new ResultCallback<PageDTO<BaseMsgBean>>() {
                    @Override
                    public void onSuccess(PageDTO<BaseMsgBean> result) {
                        swipeRefreshLayout.setRefreshing(false);
                        List<BaseMsgBean> beans = result.getList();
                        // A field still at 0 means this is the first result for the current
                        // search, so older rows are cleared before new ones are added.
                        if (ChatHistoryActivity.this.page == 0) {
                            chatMsgAdapter.clearDateFromTop();
                        }
                        // An empty page leaves the page count unchanged; the toast says "no more"
                        // when earlier pages exist and "no matching records" otherwise.
                        if (beans == null || beans.size() < 1) {
                            if (ChatHistoryActivity.this.page > 0) {
                                ToastUtil.showShortToast(
                                        ChatHistoryActivity.this, "没有更多聊天记录了");
                            } else {
                                ToastUtil.showShortToast(
                                        ChatHistoryActivity.this, "没有相关聊天记录");
                            }
                            return;
                        }

                        ChatHistoryActivity.this.page++;
                        chatMsgAdapter.addDateFromTop(beans);
                        // Scrolls so index beans.size() - 1 sits 30 pixels below the top; with 20
                        // new beans that is item 19.
                        linearLayoutManager.scrollToPositionWithOffset(
                                beans.size() - 1, 30);

                    }

                    @Override
                    public void onError(Exception exception) {
                        // The page count is not advanced on failure, so the next pull asks for the
                        // same page again.
                        swipeRefreshLayout.setRefreshing(false);
                        ToastUtil.showShortToast(
                                ChatHistoryActivity.this, "获取历史消息失败，请稍候重试");
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    private void initView() {
        // 水印
        WaterMarkTextUtil waterMarkTextUtil = new WaterMarkTextUtil();
        // Draws the current user's name as a watermark behind the message list.
        waterMarkTextUtil.setWaterMarkTextBg(this.list,
                this.getApplicationContext(), SDKInit.getUser().getName());
        // Change animations are turned off so notifyItemChanged, used when a withdrawn message is
        // swapped in, rebinds the row without a cross-fade.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) list.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        list.getItemAnimator().setChangeDuration(0);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(
                LinearLayoutManager.VERTICAL);
        list.setLayoutManager(linearLayoutManager);
        chatMsgAdapter = new ChatMsgAdapter(mContext, modeFrameBean, true);

        setOnMsgLongClickDialogItemClickListener(chatMsgAdapter);
        list.setAdapter(chatMsgAdapter);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    @Override
    protected void getExras() {
        // With no intent or no extras the method returns early and modeFrameBean stays null.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        modeFrameBean = (ModeFrameBean) extras.getSerializable("modeFrameBean");
    }

    @Override
    protected void onStop() {
        PublicTool.muteAudioFocus(this, false);
        // Stops any voice message playback once the screen is no longer visible.
        AudioMsgView.stopPlay();
        super.onStop();
    }

    /**
     * Builds a message bean by turning the map into JSON and letting BeanFactory choose the class
     * for the type. A non-null result is marked as receiving, image, voice and file beans get
     * UPLOADSUCCESS, and voice beans are also marked as played; a null from the factory is
     * returned as is.
     */
    private BaseMsgBean toMsgBean(Map<String, String> body, int type) {
        BaseMsgBean baseMsgBean = BeanFactory.getMsgBeanByType(type,
                GsonUtil.getInstance().toJson(body));
        if (baseMsgBean != null) {
            baseMsgBean.setStatus(BaseMsgBean.Status.RECEIVEING);
            if (baseMsgBean instanceof ImgMsgBean) {
                ((ImgMsgBean) baseMsgBean)
                        .setFileStatus(FileStatus.UPLOADSUCCESS);
            } else if (baseMsgBean instanceof VoiceMsgBean) {
                ((VoiceMsgBean) baseMsgBean).setFileStatus(FileStatus.UPLOADSUCCESS);
                ((VoiceMsgBean) baseMsgBean).setPlay(true);
            } else if (baseMsgBean instanceof FileMsgBean) {
                ((FileMsgBean) baseMsgBean).setFileStatus(FileStatus.UPLOADSUCCESS);
            }
        }
        return baseMsgBean;
    }

    @Override
    protected int setupDataView() {
        return R.layout.mp_im_activity_chat_history;
    }

    @Override
    protected void initDataView() {
        list = (RecyclerView) this.findViewById(R.id.lv_chat_content);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        etSearch = (NewEditText) findViewById(R.id.et_search_history);
        btnSearch = (TextView) findViewById(R.id.tv_search_history);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh loads the next older page using the search box text at the
                // moment of the pull.
                getDate(page + 1, etSearch.getText().toString().trim());
            }

        });
        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                swipeRefreshLayout.setRefreshing(true);
                // Resetting to 0 makes the result of this search replace the current list instead
                // of adding to it.
                page = 0;
                getDate(page + 1, etSearch.getText().toString().trim());
            }
        });

        etSearch.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter only hides the keyboard here and does not start a search.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mContext.getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning false leaves the key event to the view's normal handling.
                return false;
            }
        });
    }

    /**
     * Loads public platform info through the IGetPubPlatInfoService that ARouter supplies and
     * passes the result or exception to whichever of the callbacks is not null.
     */
    public void getPubPlatBean(String pubPlatid, boolean gettimer,
                               final OnLoadSuccess success, final OnLoadError error) {

        // An empty id is rejected only when gettimer is true; otherwise it is passed to the
        // service as is.
        if (gettimer && TextUtils.isEmpty(pubPlatid)) {

            ToastUtil.showShortToast(this, "菜单配置有误，请联系管理员");
            return;
        }


        IGetPubPlatInfoService arouter = ARouter
                .getInstance().navigation(IGetPubPlatInfoService.class);
        // If ARouter finds no service, neither callback is called.
        if (arouter != null) {
            arouter.getPubPlatInfo(pubPlatid,
                    new ResultCallback<PubPlatBean>() {

                        @Override
                        public void onSuccess(PubPlatBean result) {
                            if (success != null)
                                success.onLoadSuccess(result);
                        }

                        @Override
                        public void onError(Exception exception) {
                            if (error != null)
                                error.onLoadError(exception);
                        }

                        @Override
                        public void onStart() {

                        }
                    });
        }
    }

    private void setOnMsgLongClickDialogItemClickListener(ChatMsgAdapter chatMsgAdapter) {
        chatMsgAdapter
                .setOnItemClickListener(new MPMsgDialogItemClickListener() {

                    @Override
                    public void onItemClick(long whichSelect, final BaseMsgBean msgBean, boolean isGroup, boolean isSelf, boolean isAdmin, boolean canWithDraw, final int position) {
                        // Menu index 0 copies the message body, 1 withdraws, 2 forwards and 3
                        // collects; other values do nothing.
                        switch ((int) whichSelect) {
                            case 0:
                                ClipboardManager cmb = (ClipboardManager) getSystemService(
                                        Context.CLIPBOARD_SERVICE);
                                cmb.setText(msgBean.getBody());
                                break;
                            case 2:
                                // Forwarding finishes in onActivityResult, so the message and its
                                // position are stored before the picker opens.
                                selectArticalPosition = position;
                                selectArticalMsgBean = msgBean;
                                ChoosePersonParamsBean choosePersonParamsBean = new ChoosePersonParamsBean();
                                // The contact picker allows at most 9 recipients.
                                choosePersonParamsBean.setMaxCount(9);
                                ARouter.getInstance().build("/contact/select_user")
                                        .withSerializable("selectedpeopleparambean", choosePersonParamsBean)
                                        .navigation(ChatHistoryActivity.this, RESULT_SELCETPERSON);
                                break;
                            case 3:
                                MsgUtil.collectMsg(ChatHistoryActivity.this, msgBean, position, modeFrameBean);

                                break;
                            case 1:
                                // After a successful withdrawal the original row is replaced by
                                // the withdrawal notice.
                                MsgUtil.withdrawMsg(ChatHistoryActivity.this, msgBean, new WithDrawMsgCallback() {
                                    @Override
                                    public void onWithDrawSuccess(WithDrawMsgBean msg) {
                                        notifyOnreceiveWithdraw(msg);
                                    }
                                });
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Acts on any result for the forward request that carries data, without checking
        // resultCode.
        if (requestCode == RESULT_SELCETPERSON && intent != null) {
            // 转发
            ChoosePersonParamsBean choosePersonParamsBean = (ChoosePersonParamsBean) intent.getSerializableExtra("selectedpeopleparambean");
            if (choosePersonParamsBean != null && choosePersonParamsBean.getSelectedUsers() != null && choosePersonParamsBean.getSelectedUsers().size() > 0) {
                MsgUtil.transmitMsg(this, choosePersonParamsBean.getSelectedUsers(), selectArticalPosition, selectArticalMsgBean);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Finds the listed message whose ID equals the withdrawal's target ID and replaces it in
     * place, returning its index or -1 when none matches. A sticky NOTIFY_MSG_LIST event is posted
     * in every case.
     */
    private int notifyOnreceiveWithdraw(BaseMsgBean baseMsgBean) {
        int num = -1;
        if (baseMsgBean instanceof WithDrawMsgBean) {
            List<BaseMsgBean> baseMsgBeans = chatMsgAdapter.getList();
            WithDrawMsgBean mMsgWithDraw = (WithDrawMsgBean) baseMsgBean;
            String objMsgID = mMsgWithDraw.getObjMsgID();
            for (BaseMsgBean messageBean : baseMsgBeans) {
                if (messageBean.getMsgID().equals(objMsgID)) {
                    num = baseMsgBeans.indexOf(messageBean);
                    // Remove followed by add keeps the list size and the index of the row, so only
                    // that item needs rebinding.
                    baseMsgBeans.remove(num);
                    baseMsgBeans.add(num, mMsgWithDraw);
                    chatMsgAdapter.notifyItemChanged(num);
                    // Leaving the loop right away is required because the list was changed while
                    // it was being iterated.
                    break;
                }
            }
        }
        // 100026: withdraw success event
        EventBusUtil.sendStickyEvent(MessageEventSDK.getInstance(MessageEvent.NOTIFY_MSG_LIST, baseMsgBean));
        return num;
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
