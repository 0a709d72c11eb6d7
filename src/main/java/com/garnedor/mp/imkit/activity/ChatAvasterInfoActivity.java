/*
 * Shows the info screen for a one-to-one chat: the peer's name and avatar, a pin-to-top switch,
 * and entries that open the peer's contact page, chat history or a group-creation picker. The peer
 * arrives as a RosterBean extra. onCreate fills the views from it and then asks IMClient for a
 * fresh copy, which replaces the stored bean and shows the pin row. Tapping add people opens the
 * contact picker with the peer preselected. Its result goes through onActivityResult into
 * createGroup, which builds the member list, creates the group and opens its chat.
 */
package com.garnedor.mp.imkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ChoosePersonParamsBean;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.comm.UICoreConst;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.customview.switchbutton.SwitchButton;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/im/chatAvasterInfoActivity")
public class ChatAvasterInfoActivity extends ChatBaseActivity implements View.OnClickListener {
    private TextView goFileTxt;
    private ImageView add_people;
    private TextView name;
    private AvatarImageView icon;
    private TextView history;
    SwitchButton topChat;
    private TextView file;
    /**
     * The chat peer. It starts as the "friendInfo" extra, may be null, and is replaced by the
     * server copy when getChattingRosterData succeeds. Most handlers read it, some with a null
     * guard and some without.
     */
    private RosterBean chattingRosterBean;
    private LinearLayout includeTop;

    @Override
    protected int setupDataView() {
        return R.layout.mp_im_activity_chat_avaster_info;
    }

    @Override
    protected void getExras() {
        // The cast expects the extra to be a RosterBean. A missing extra leaves the field null,
        // and onCreate then skips the fill and the refresh.
        chattingRosterBean = (RosterBean) getIntent().getSerializableExtra("friendInfo");
    }


    @Override
    protected void initDataView() {
        goFileTxt = findViewById(R.id
                .go_file);
        add_people = findViewById(R.id.add_people);
        name = (TextView) findViewById(R.id.text_name);
        icon = (AvatarImageView) findViewById(R.id.avaster);
        history = (TextView) findViewById(R.id.chat_his);
        topChat = findViewById(R.id.switchbutton_topchat_GCI);
        includeTop = findViewById(R.
                id.lin_include_top);

        file = (TextView) findViewById(R.id.tv_file_chat);

        goFileTxt.setOnClickListener(this);
        add_people.setOnClickListener(this);
        icon.setOnClickListener(this);
        history.setOnClickListener(this);
        file.setOnClickListener(this);

        // The switch flips at once and the server call follows. If the call reports false or
        // fails, the switch is set back to the opposite of the requested state. For example,
        // turning it on with a rejected call leaves it off.
        topChat.setOnCheckedChangeListener((compoundButton, b) -> {
            if (chattingRosterBean != null) {
                IMClient.chatManager().setChatTopStatus(ChatMode.CHAT,
                        chattingRosterBean.getUserID(), b, new ResultCallback<Boolean>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                if (!aBoolean) {
                                    topChat.setChecked(!b);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                topChat.setChecked(!b);
                            }
                        });
            } else {
                // With no peer to update there is nothing to send, so the switch snaps back.
                topChat.setChecked(!b);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The toolbar style is set before super.onCreate, and the lines after it read name and
        // chattingRosterBean. They rely on the base class having run getExras and initDataView by
        // that point.
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("聊天信息");
        // A null peer or an empty user name both show an empty name.
        if (null != chattingRosterBean && !TextUtils.isEmpty(chattingRosterBean.getUserName())) {
            name.setText(chattingRosterBean.getUserName());
        } else {
            name.setText("");
        }
        if (null != chattingRosterBean) {
            // The avatar is keyed by user ID, with the user name and a default icon passed along
            // as well.
            icon.loadImage(chattingRosterBean.getUserID(), true, null,
                    R.mipmap.uicore_peopicon, chattingRosterBean.getUserName(), false);
        }

        // Like the checks above, this runs only when chattingRosterBean is non-null.
        if (null != chattingRosterBean) {
            getChattingRosterData();
        }
    }

    /**
     * Made visible only after a successful refresh, so the pin state shown always comes from the
     * server copy of the peer.
     */
    private void setAboutTop() {
        includeTop.setVisibility(View.VISIBLE);
        // Requires chattingRosterBean to be non-null. The single caller sets it just before this
        // call.
        topChat.setChecked(chattingRosterBean.isTop());
    }

    private void getChattingRosterData() {
        // A progress dialog covers the request, and every outcome closes it. On a non-null result
        // the fresh bean replaces the stored one, its modify time is cached, the avatar is
        // reloaded and the pin row is shown. A null result or an error changes nothing else, and
        // the name text keeps what onCreate set.
        IMClient.chatManager().getLinkManInfo(chattingRosterBean.getUserID(),
                new ResultCallback<RosterBean>() {
                    @Override
                    public void onStart() {
                        AppDialogUtil.getInstance(ChatAvasterInfoActivity.this).showProgressDialog("加载中");
                    }

                    @Override
                    public void onSuccess(RosterBean rosterBean) {
                        AppDialogUtil.getInstance(ChatAvasterInfoActivity.this).cancelProgressDialogImmediately();
                        if (null != rosterBean) {
                            chattingRosterBean = rosterBean;
                            // The peer's modify time is stored under their user ID in the
                            // shared-preferences file named by UICoreConst.HANDERSPNAME.
                            PublicTool.getSharedPreferences(ChatAvasterInfoActivity.this,
                                    "", UICoreConst.HANDERSPNAME).
                                    putStringValue(rosterBean.getUserID(), rosterBean.getModifyTime());
                            icon.loadImage(rosterBean.getUserID(), true, null,
                                    R.mipmap.uicore_peopicon,
                                    rosterBean.getUserName(), false);
                            setAboutTop();
                            return;
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        AppDialogUtil.getInstance(ChatAvasterInfoActivity.this).cancelProgressDialogImmediately();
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

    @Override
    public void onClick(View view) {
        // Handlers are chosen by the id of the clicked view.
        int id = view.getId();
        if (id == R.id.add_people) {
            selectUser();
        } else if (id == R.id.avaster) {
            // uid stays null when there is no peer. The title is whatever the name view shows, so
            // it is empty in that case.
            String uid = null;
            if (null != chattingRosterBean) {
                uid = chattingRosterBean.getUserID();
            }
            Bundle bundle = new Bundle();
            bundle.putString("title", ChatAvasterInfoActivity.this.name.getText().toString());
            bundle.putString("userID", uid);
            ARouter.getInstance().build("/contact/contactInfoactivity").with(bundle).navigation();
        } else if (id == R.id.tv_chat_application_file) {
            Intent intent2 = new Intent(this, ChatFileActivity.class);
            // Requires chattingRosterBean to be non-null. The file, image and card branches all
            // pass the peer's user ID as roomID and the same chatStytle value.
            intent2.putExtra("roomID", chattingRosterBean.getUserID());
            intent2.putExtra("chatStytle", "chatmessage");
            startActivity(intent2);
        } else if (id == R.id.tv_chat_application_image) {
            Intent intent2 = new Intent(this, ChatImageFileActivity.class);
            intent2.putExtra("roomID", chattingRosterBean.getUserID());
            intent2.putExtra("chatStytle", "chatmessage");
            startActivity(intent2);
        } else if (id == R.id.tv_chat_application_card) {
            Intent intent2 = new Intent(this, ChatVCardListActivity.class);
            intent2.putExtra("roomID", chattingRosterBean.getUserID());
            intent2.putExtra("chatStytle", "chatmessage");
            startActivity(intent2);
        } else if (id == R.id
                .tv_chat_application_others) {
            // Chat history opens with the current user as sender and the peer as receiver in CHAT
            // mode, the same framing ChatActivity gets for a group in createGroup.
            ModeFrameBean modeFrameBean = new ModeFrameBean();
            modeFrameBean.setSenderName(SDKInit.getUser().getName());
            modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
            modeFrameBean.setReceiverName(chattingRosterBean.getUserName());
            modeFrameBean.setReceiverCode(chattingRosterBean.getUserID());
            modeFrameBean.setMode(ChatMode.CHAT);
            ARouter.getInstance()
                    .build("/im/chatHistoryActivity")
                    .withSerializable("modeFrameBean", modeFrameBean)
                    .navigation();
        }
    }

    private void selectUser() {
        // No picker opens when the peer is unknown or is the current user.
        if (null == chattingRosterBean || SDKInit.getUser().getUid().equals(chattingRosterBean.getUserID())) {
            return;
        }
        ChoosePersonParamsBean paramsBean = new ChoosePersonParamsBean();
        List<UserInfoBean> selectedUsers = new ArrayList<>();
        // The peer is passed as already selected, so the picker opens with them included.
        selectedUsers.add(UserInfoBean.parseFromRosterBean(chattingRosterBean, true));
        paramsBean.setSelectedUsers(selectedUsers);
        paramsBean.setMaxCount(-1);
        paramsBean.setShowChooseAllBtn(true);
        paramsBean.setActionType("ACTION_CREATE_GROUP");
        // Request code 1 is the value that onActivityResult checks to route the result into
        // createGroup.
        ARouter.getInstance()
                .build("/contact/select_user")
                .withSerializable("selectedpeopleparambean", paramsBean)
                .navigation(this, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The result is used when the request code is 1 and data is present. resultCode is not
        // consulted, and super still runs for every request.
        if (requestCode == 1) {
            if (data == null) {
                return;
            }
            ChoosePersonParamsBean paramsBean = (ChoosePersonParamsBean) data.getSerializableExtra("selectedpeopleparambean");
            createGroup(paramsBean);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void createGroup(ChoosePersonParamsBean paramsBean) {
        List<UserInfoBean> selectedUsers = paramsBean.getSelectedUsers();
        // Member order is the current user, then every picked user, then the peer unless the peer
        // is the current user. The preselected peer is skipped among the picks, and the list
        // is passed to createGroup as built.
        final List<RosterBean> rosterBeans = new ArrayList<>();
        RosterBean rosterBean = new RosterBean();
        rosterBean.setUserName(SDKInit.getUser().getName());
        rosterBean.setUserID(SDKInit.getUser().getUid());
        rosterBeans.add(rosterBean);
        // Example: the picks are A and the peer P, and the current user is S. The loop skips P and
        // adds A, then P is appended, giving S, A, P.
        for (UserInfoBean b :
                selectedUsers) {
            if (null != chattingRosterBean && TextUtils.equals(chattingRosterBean.getUserID(), b.getUserid())) {
                continue;
            }
            RosterBean rosterBean1 = new RosterBean();
            rosterBean1.setUserID(b.getUserid());
            rosterBean1.setUserName(b.getName());
            rosterBeans.add(rosterBean1);
        }
        if (null != chattingRosterBean && !SDKInit.getUser().getUid().equals(chattingRosterBean.getUserID())) {
            rosterBeans.add(chattingRosterBean);
        }
        // On success this screen finishes after opening the group chat, so going back does not
        // return here. On error it stays open and shows the error message.
        IMClient.groupManager().createGroup(rosterBeans, new ResultCallback<String>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(ChatAvasterInfoActivity.this).showProgressDialog("正在创建群聊");
            }

            @Override
            public void onSuccess(String groupId) {
                ToastUtil.showLongToast(ChatAvasterInfoActivity.this, "群聊创建成功");
                Intent intent = new Intent(ChatAvasterInfoActivity.this, ChatActivity.class);
                ModeFrameBean modeFrameBean = new ModeFrameBean();
                modeFrameBean.setSenderName(SDKInit.getUser().getName());
                modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
                // The receiver name is a fixed label for a group chat, not the list of member
                // names.
                modeFrameBean.setReceiverName("群聊");
                modeFrameBean.setReceiverCode(groupId);
                modeFrameBean.setMode(ChatMode.GROUPCHAT);
                intent.putExtra("modeFrameBean", modeFrameBean);
                // Sent as a string, the list size, which already includes the current user. For
                // example, self, two picks and the peer give 4 entries, so num is "4".
                intent.putExtra("num", rosterBeans.size() + "");
                startActivity(intent);
                AppDialogUtil.getInstance(ChatAvasterInfoActivity.this).cancelProgressDialog();
                ChatAvasterInfoActivity.this.finish();
            }

            @Override
            public void onError(Exception e) {
                AppDialogUtil.getInstance(ChatAvasterInfoActivity.this).cancelProgressDialog();
                ToastUtil.showLongToast(ChatAvasterInfoActivity.this, "群聊创建失败" + e.getMessage());
            }
        });
    }
}
