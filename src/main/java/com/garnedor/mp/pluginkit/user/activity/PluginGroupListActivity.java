/*
 * Shows the current user's group chats in two lists, rooms the user administers and rooms the user
 * has joined, and lets the user check rooms into a horizontal strip of chosen entries. Each resume
 * calls getGroupList, which posts a cached request and splits the reply between the two list
 * adapters. Tapping a row toggles the room's checked flag and adds or removes it in the strip
 * adapter. Removing an entry from the strip unchecks the matching room, and every count change
 * redraws the confirm button. Confirm either returns the selection as the activity result or, when
 * sharing, opens a chat with the first chosen entry; the static paramBean is the state shared
 * across all of this.
 */
package com.garnedor.mp.pluginkit.user.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.pluginkit.R;
import com.garnedor.mp.pluginkit.base.PluginBaseActivity;
import com.garnedor.mp.pluginkit.contactselect.callback.OnDataChange;
import com.garnedor.mp.pluginkit.user.adapter.PluginAddMemberAdapter;
import com.garnedor.mp.pluginkit.user.adapter.PluginGroupListAdapter;
import com.garnedor.mp.pluginkit.user.callback.OnClickReturn;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ChoosePersonParamsBean;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.sdk.core.bean.room.RoomBean;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.constant.SDKConst;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.model.Request;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.HttpNoticeView;
import com.garnedor.mp.uicore.customview.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组列表
 *
 */
public class PluginGroupListActivity extends PluginBaseActivity implements View.OnClickListener {
    /**
     * Static, so it outlives any one instance of this screen. isRousterEnable, isRousterChecked
     * and refreshConfirm read it, and share-mode confirm overwrites its selected users.
     */
    public static ChoosePersonParamsBean paramBean = new ChoosePersonParamsBean();
    /** 提交按钮 */
    private TextView confirm;
    /** 类型 */
    private boolean normal;
    /** 标题 */
    private String title;
    /** 转发到的会话 */
    private RecyclerView addMember;
    /**
     * Holds only rooms whose admin ID equals the current user's uid.
     */
    PluginGroupListAdapter groupListAdapter; // 创建
    PluginGroupListAdapter groupInsideAdapter; // 内部

    NoScrollListView groupListInside; // 内部
    NoScrollListView groupListCreate; // 创建
    TextView tvGroupInside; // 内部
    TextView tvGroupCreate; // 创建
    private PluginAddMemberAdapter addadapter;
    /**
     * Replaced in getExras by the "addContainer" extra, then handed to the strip adapter as its
     * starting data.
     */
    List<UserInfoBean> containers = new ArrayList<>();
    HttpNoticeView httpNoticeView;
    private boolean isShare = false;
    private String filePath = "";

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Only the confirm button is wired to this listener, in setListener.
        if (i == R.id.confirm) {
            // Outside share mode, the strip contents go back to the caller as a result with
            // isConfirm true.
            if (!isShare) {
                Intent intent = new Intent();
                intent.putExtra("isConfirm", true);
                ChoosePersonParamsBean choosePersonParamsBean = new ChoosePersonParamsBean();
                choosePersonParamsBean.setSelectedUsers(addadapter.getDatas());
                intent.putExtra("selectedpeopleparambean", choosePersonParamsBean);
                setResult(RESULT_OK, intent);
                // Calls the superclass directly so that this class's onBackPressed cannot
                // overwrite this result with its cancel result.
                super.onBackPressed();
            } else {
                // In share mode an empty strip does nothing. Otherwise only the first selected
                // entry is used as the chat target.
                if (addadapter.getItemCount() < 1) {
                    return;
                }
                paramBean.setSelectedUsers(addadapter.getDatas());
                final UserInfoBean user = paramBean.getSelectedUsers().get(0);
                // "user" opens a one-to-one chat and "group" opens a group chat. Both go to the
                // same route and carry filePath. Any other type leaves the screen open with no
                // navigation.
                if ("user".equals(user.getType())) {
                    ModeFrameBean modeFrameBean = new ModeFrameBean();
                    modeFrameBean.setSenderName(SDKInit.getUser().getName());
                    modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
                    modeFrameBean.setReceiverName(user.getName());
                    modeFrameBean.setReceiverCode(user.getUserid());
                    modeFrameBean.setMode(ChatMode.CHAT);
                    ARouter.getInstance().build("/im/chatActivity")
                            .withSerializable("modeFrameBean", modeFrameBean)
                            .withString("filepath", filePath)
                            .navigation();
                    finish();
                } else if ("group".equals(user.getType())) {
                    ModeFrameBean modeFrameBean = new ModeFrameBean();
                    modeFrameBean.setSenderName(SDKInit.getUser().getName());
                    modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
                    modeFrameBean.setReceiverName(user.getName());
                    modeFrameBean.setReceiverCode(user.getUserid());
                    modeFrameBean.setMode(ChatMode.GROUPCHAT);
                    ARouter.getInstance().build("/im/chatActivity")
                            .withSerializable("modeFrameBean", modeFrameBean)
                            .withString("filepath", filePath)
                            .navigation();
                    finish();
                }
            }
        }
    }

    /**
     * Sets up the strip of chosen entries. It reuses an existing adapter, seeds it with
     * containers, and draws the confirm button once for that starting state.
     */
    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        addMember.setLayoutManager(manager);
        if (null == addadapter) {
            addadapter = new PluginAddMemberAdapter(this, addMember);
        }
        // When an entry is removed from the strip, the room with the same ID in either list is
        // unchecked. The search merges the created list and then the joined list, and stops at the
        // first match.
        addadapter.setOnClickReturn(new OnClickReturn() {
            @Override
            public void onClick(UserInfoBean userInfo, int position) {
                List<RoomBean> beans = new ArrayList<>();
                beans.addAll(groupListAdapter.getRoomBeanList());
                beans.addAll(groupInsideAdapter.getRoomBeanList());
                for (int i = 0; i < beans.size(); i++) {
                    if (beans.get(i).getRoomID().equals(userInfo.getUserid())) {
                        beans.get(i).setChecked(false);
                        groupListAdapter.notifyDataSetChanged();
                        groupInsideAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
        // Any change in the strip count redraws the confirm button.
        addadapter.setOnDataChange(new OnDataChange() {
            @Override
            public void refreshNum() {
                refreshConfirm();
            }
        });
        addMember.setAdapter(addadapter);
        addadapter.setDatas(containers);
        refreshConfirm();
    }

    /**
     * Builds the confirm label from the strip size. For example, with 4 adapter items, a select
     * type other than "1" and maxCount 9, the label is "确定(3/9)". With maxCount -1 it is "确定(3)".
     */
    void refreshConfirm() {
        // The selected count is one less than the strip adapter's item count.
        int selectedCount = addadapter.getItemCount() - 1;
        String confirmText;
        if (paramBean.getSelectType().equals("1")) { // 单选
            confirmText = "确定";
        } else {
            int maxCount = paramBean.getMaxCount();
            if (maxCount == -1) {
                confirmText = "确定" + "(" + selectedCount + ")";
            } else {
                confirmText = "确定" + "(" + selectedCount + "/" + maxCount + ")";
            }
        }
        // Both branches leave the button clickable and enabled. Only the text colour changes,
        // white when something is chosen and grey otherwise.
        if (selectedCount > 0) {
            confirm.setClickable(true);
            confirm.setEnabled(true);
            confirm.setText(confirmText);
            confirm.setTextColor(Color.parseColor("#FFFFFF"));
            confirm.setBackgroundResource(R.drawable.uicore_button_corner5_color1);
        } else {
            confirm.setClickable(true);
            confirm.setText(confirmText);
            confirm.setEnabled(true);
            confirm.setTextColor(Color.parseColor("#D0D0D0"));
            confirm.setBackgroundResource(R.drawable.uicore_button_corner5_color1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The toolbar style is set before super.onCreate. When no title extra was supplied, the
        // title falls back to "群聊".
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(title)) {
            setTitle("群聊");
        } else {
            setTitle(title);
        }
        // Only builds a filter for "chatmessage" and "groupchatmessage", as the existing comment
        // on the method notes.
        registerBoradcastReceiver();
        // Needs addMember and confirm, which initDataView looks up.
        initRecyclerView();
    }

    @Override
    protected int setupDataView() {
        return R.layout.plugin_activity_grouplist;
    }

    // 构建广播过滤器（未实际注册接收器）
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("chatmessage"); // 单聊/消息广播
        myIntentFilter.addAction("groupchatmessage");
    }

    /**
     * Loads the user's rooms. The parameters are the uid and the groupType flag, and the cache key
     * is "groupList" + uid + "_" + flag. For example, uid "u42" with normal true gives the key
     * "groupList" + "u42_0".
     */
    final void getGroupList() {
        // Hides any earlier empty or error view before each request, including retries.
        httpNoticeView.hide();
        Request<List<RoomBean>> request = new Request<>(PluginGroupListActivity.this);
        request.setBusinessID("J_T_0007");
        List<String> params = new ArrayList<>();
        params.add(SDKInit.getUser().getUid());
        params.add(normal ? "0" : "1");
        request.setParams(params);
        MPHttpClient.getCacheInstance().post(request, new HttpCallback<List<RoomBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<RoomBean> entity) {
                // A null or empty reply shows the empty view. In that case the adapters are not
                // given new lists.
                if (entity != null && entity.size() >= 1) {
                    List<RoomBean> roomBeanCreateList = new ArrayList<>();
                    List<RoomBean> roomBeanInsideList = new ArrayList<>();


                    SharedPreferencesHelper sharedPreferencesHelper =
                            PublicTool.getSharedPreferences(PluginGroupListActivity.this, "", SDKConst.HEAD_SPNAME);
                    for (RoomBean roomBean : entity) {
                        // Saves each room's modify time in the HEAD_SPNAME preferences, keyed by
                        // room ID.
                        sharedPreferencesHelper.putStringValue(roomBean.getRoomID(), roomBean.getModifyTime());
                        if (SDKInit.getUser().getUid().equals(roomBean.getAdminID())) {
                            roomBeanCreateList.add(roomBean);
                        } else {
                            roomBeanInsideList.add(roomBean);
                        }
                    }

                    // A section's header and list are hidden when it has no rooms. Otherwise the
                    // header shows the count, for example "我创建的群聊（3）".
                    if (roomBeanCreateList.size() < 1) {
                        tvGroupCreate.setVisibility(View.GONE);
                        groupListCreate.setVisibility(View.GONE);
                    } else {
                        tvGroupCreate.setText("我创建的群聊（" + roomBeanCreateList.size() + "）");
                        tvGroupCreate.setVisibility(View.VISIBLE);
                        groupListCreate.setVisibility(View.VISIBLE);
                    }

                    // Each adapter is given a newly built list on every successful load.
                    groupListAdapter.setRoomBeanList(roomBeanCreateList);

                    if (roomBeanInsideList.size() < 1) {
                        tvGroupInside.setVisibility(View.GONE);
                        groupListInside.setVisibility(View.GONE);
                    } else {
                        tvGroupInside.setText("我加入的群聊（" + roomBeanInsideList.size() + "）");
                        tvGroupInside.setVisibility(View.VISIBLE);
                        groupListInside.setVisibility(View.VISIBLE);
                    }
                    groupInsideAdapter.setRoomBeanList(roomBeanInsideList);
                } else {
                    // 显示空白页面
                    httpNoticeView.showEmptyView();
                }
            }

            @Override
            public void onError(Exception exception) {
                // 任一列表为空时显示错误页面，点击可重新加载
                if (groupListAdapter == null || groupListAdapter.getCount() < 1 || groupInsideAdapter == null || groupInsideAdapter.getCount() < 1) {
                    // A no-connection ApiException shows the load-error view. Any other
                    // ApiException shows its own message, and all other exceptions show "出错啦!".
                    // Each of these views retries through getGroupList.
                    if (exception instanceof ApiException) {
                        ApiException apiException = (ApiException) exception;
                        if (apiException.getCode() == MPError.NET_NO_CONNECT_ERROR.getCode()) {
                            httpNoticeView.showLoadError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getGroupList();
                                }
                            });
                        } else {
                            httpNoticeView.showNetErrorView(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getGroupList();
                                }
                            }, apiException.getMessage());
                        }
                    } else {
                        httpNoticeView.showNetErrorView(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getGroupList();
                            }
                        }, "出错啦!");
                    }
                }

            }
        }, true, "groupList" + SDKInit.getUser().getUid() + "_" + (normal ? "0" : "1"));
    }

    @Override
    protected void getExras() {
        // Reads the launch extras that set the list type, title, preselected strip entries, share
        // mode and the file path passed on to the chat screen.
        normal = getIntent().getBooleanExtra("groupType", true);
        title = getIntent().getStringExtra("title");
        // Unchecked cast. The value is null when the extra is missing.
        containers = (List<UserInfoBean>) getIntent().getSerializableExtra("addContainer");
        isShare = getIntent().getBooleanExtra("isShare", false);
        filePath = getIntent().getStringExtra("filePath");
    }

    @Override
    protected void initDataView() {
        // Finds the views and builds one adapter for each list. Both adapters must exist before
        // setListener and before any load result arrives.
        groupListCreate = findViewById(R.id.list_grroupList_create);
        groupListInside = findViewById(R.id.list_grroupList_inside);

        tvGroupCreate = findViewById(R.id.tv_grouplist_create);
        tvGroupInside = findViewById(R.id.tv_grouplist_inside);

        // Each list gets an empty footer view, which is why the item click handlers reject
        // positions at or beyond the adapter count.
        groupListCreate.addFooterView(new View(this));
        groupListInside.addFooterView(new View(this));
        groupListAdapter = new PluginGroupListAdapter(this, normal);
        groupListCreate.setAdapter(groupListAdapter);
        groupInsideAdapter = new PluginGroupListAdapter(this, normal);
        groupListInside.setAdapter(groupInsideAdapter);
        addMember = findViewById(R.id.member_container);
        confirm = findViewById(R.id.confirm);
        httpNoticeView = findViewById(R.id.rl_http_notice);
        setListener();
    }


    /**
     * 单选多选的时候，已经加入的成员不可点击
     * 如果要显示cancelable、added不可并存。
     */
    public boolean isRousterEnable(UserInfoBean userInfo) {
        // Entries already in the strip stay tappable. An entry that is not in the strip but is
        // listed in paramBean's selected users cannot be tapped.
        if (userInfo.isCancelable()) { // 如果是显示已经选中的（就算加入的成员，单选多选都可以选中），所有成员都可点击
            return true;
        }
        if (getAddadapter().isAdded(userInfo)) {
            return true;
        }
        for (int i = 0; i < paramBean.getSelectedUsers().size(); i++) {
            if (paramBean.getSelectedUsers().get(i).getUserid().equals(userInfo.getUserid())) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the addadapter
     */
    public PluginAddMemberAdapter getAddadapter() {
        return addadapter;
    }

    /**
     * 单选多选的时候，已经加入的成员选中
     */
    public boolean isRousterChecked(UserInfoBean item) {
        // Apart from the cancelable case, an entry counts as checked if it is either in the strip
        // or among paramBean's selected users.
        if (item.isCancelable()) { // 可取消时，只以当前已添加为准
            return getAddadapter().isAdded(item);
        }
        if (getAddadapter().isAdded(item)) {
            return true;
        }
        for (int i = 0; i < paramBean.getSelectedUsers().size(); i++) {
            if (paramBean.getSelectedUsers().get(i).getUserid().equals(item.getUserid())) {
                return true;
            }
        }
        return false;
    }

    protected void setListener() {
        confirm.setOnClickListener(this);
        groupListCreate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the adapter count is the footer, so it is ignored.
                if (position >= groupListAdapter.getCount()) {
                    return;
                }
                RoomBean roomBean = groupListAdapter.getRoomBeanList().get(position);
                // Toggles the room. A checked room is removed from the strip as a UserInfoBean,
                // and an unchecked room is added. Both adapters are then refreshed, because a
                // room's state can also be changed from the strip.
                if (roomBean.isChecked()) {
                    addadapter.delete(UserInfoBean.parseFromRoomBean(roomBean));
                    roomBean.setChecked(false);
                    groupListAdapter.notifyDataSetChanged();
                    groupInsideAdapter.notifyDataSetChanged();
                } else {
                    addadapter.addData(UserInfoBean.parseFromRoomBean(roomBean));
                    roomBean.setChecked(true);
                    groupListAdapter.notifyDataSetChanged();
                    groupInsideAdapter.notifyDataSetChanged();
                }

            }
        });
        groupListInside.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same footer guard and toggle as the created list, applied to the joined rooms.
                if (position >= groupInsideAdapter.getCount()) {
                    return;
                }
                RoomBean roomBean = groupInsideAdapter.getRoomBeanList().get(position);
                if (roomBean.isChecked()) {
                    addadapter.delete(UserInfoBean.parseFromRoomBean(roomBean));
                    roomBean.setChecked(false);
                    groupInsideAdapter.notifyDataSetChanged();
                    groupListAdapter.notifyDataSetChanged();
                } else {
                    addadapter.addData(UserInfoBean.parseFromRoomBean(roomBean));
                    roomBean.setChecked(true);
                    groupInsideAdapter.notifyDataSetChanged();
                    groupListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Reloads the rooms on every resume, so the lists refresh after returning from another
        // screen.
        getGroupList();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK with isConfirm false and an empty selection, so the caller
        // tells a cancel from a confirm by that flag and not by the result code.
        Intent intent = new Intent();
        intent.putExtra("isConfirm", false);
        intent.putExtra("selectedpeopleparambean", new ChoosePersonParamsBean());
        setResult(RESULT_OK, intent);
        super.onBackPressed();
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
