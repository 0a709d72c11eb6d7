/*
 * First screen of person selection. It lists the friends returned for roomID, sorted by the pinyin
 * of their names, under a header whose buttons open the organisation tree or the group-chat lists.
 * setChoosePersonParam is expected before the view is built; otherwise a default bean is used.
 * initDataView finds the views, copies the preselected users, hides the group buttons unless a
 * message or file is being forwarded, shows an empty list and then requests the data. Tapping a
 * row toggles that person in ChoosePersonActivity's selection adapter unless the person is locked,
 * and every click path casts the host to that activity.
 */
package com.garnedor.mp.contactkit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garnedor.mp.contactkit.R;
import com.garnedor.mp.contactkit.activity.ChoosePersonActivity;
import com.garnedor.mp.contactkit.adapter.ChoosePersonAdapter;
import com.garnedor.mp.pluginkit.user.activity.PluginGroupListActivity;
import com.garnedor.mp.sdk.contact.client.ContactClient;
import com.garnedor.mp.sdk.core.bean.ChoosePersonParamsBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.uicore.base.MPBaseActivity;
import com.garnedor.mp.uicore.base.MPBaseFragment;
import com.garnedor.mp.uicore.customview.contactsidebar.CharacterParser;
import com.garnedor.mp.uicore.customview.contactsidebar.PinyinComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChoosePersonFirstFragment extends MPBaseFragment implements View.OnClickListener {

    private ListView lvContact;
    private View headerView;
    private ChoosePersonAdapter choosePersonAdapter;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private String roomID;
    /**
     * Copy of the preselected users, used to lock rows. It stays null when the bean's list is not
     * an ArrayList, and then no preselected user is locked.
     */
    private List<UserInfoBean> selectedRosterBeans;
    private boolean showChooseAll;
    /**
     * When false, the current user's own row is locked.
     */
    private boolean chooseMine;
    private View text_groupchat;
    private View text_regularGroupchat;
    private LinearLayout llContactListBtn;
    ChoosePersonParamsBean personParamsBean;

    /**
     * Only roomID travels in the arguments. The params bean is handed over separately through
     * setChoosePersonParam.
     */
    public static ChoosePersonFirstFragment newInstance(String roomID) {
        Bundle args = new Bundle();
        args.putString("roomID", roomID);
        ChoosePersonFirstFragment fragment = new ChoosePersonFirstFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setChoosePersonParam(ChoosePersonParamsBean personParamsBean) {
        this.personParamsBean = personParamsBean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.mp_contact_fragment_choose;
    }

    @Override
    protected void initDataView() {
        findView();
        setListener();

        if (personParamsBean == null) personParamsBean = new ChoosePersonParamsBean();
        List<UserInfoBean> selectedRosterBeans1 = personParamsBean.getSelectedUsers();
        // ArrayList.clone gives a shallow copy, so later changes to the bean's list do not change
        // the lock set, although the user objects themselves are shared.
        if (selectedRosterBeans1 instanceof ArrayList) {
            selectedRosterBeans = (List<UserInfoBean>) ((ArrayList) selectedRosterBeans1).clone();
        }
        roomID = getArguments() == null ? "" : getArguments().getString("roomID", "");
        showChooseAll = personParamsBean.isShowChooseAllBtn();
        chooseMine = personParamsBean.isChooseMyself();
        String actionType = personParamsBean.getActionType();
        if (personParamsBean == null || !"ACTION_TRANSMIT_MSG".equals(actionType) && !"ACTION_TRANSMIT_FILE".equals(actionType)) {
            // 非转发消息或文件时，隐藏群聊与部门群
            text_groupchat.setVisibility(View.GONE);
            text_regularGroupchat.setVisibility(View.GONE);
        }
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        // The header is added as non-selectable before any adapter is set, as older ListView
        // versions require. It shifts row positions by one, which the click listener corrects.
        lvContact.addHeaderView(headerView, null, false);
        // Creates the adapter with an empty list so the screen renders at once; getData later
        // swaps in the sorted friends.
        freshData(new ArrayList<>());
        getData();
    }


    /**
     * Hides the right title button until results arrive. Errors are ignored, which leaves the
     * empty list on screen.
     */
    private void getData() {
        Activity activity = getActivity();
        if (activity instanceof MPBaseActivity) {
            MPBaseActivity activity1 = (MPBaseActivity) activity;
            activity1.showRightTitle(false);
        }
        ContactClient.getInstance().getFriendListInGroup(roomID, new ResultCallback<List<RosterBean>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<RosterBean> data) {
                // The choose-all button is shown only when friends came back and the params allow
                // it.
                if (activity instanceof MPBaseActivity) {
                    MPBaseActivity activity1 = (MPBaseActivity) activity;
                    if (data != null && data.size() > 0) {
                        activity1.showRightTitle(showChooseAll);
                    } else {
                        activity1.showRightTitle(false);
                    }
                }
                List<RosterBean> contactsBeans = pinyinSortedData(data);
                //根据a-z进行排序
                Collections.sort(contactsBeans, pinyinComparator);
                freshData(contactsBeans);
            }

            @Override
            public void onError(Exception ex) {
            }
        });
    }

    /**
     * Builds a new list that skips null entries and tags each roster item in place with an index
     * letter. The letter is the upper-cased first letter of its pinyin when that is A to Z, and
     * otherwise '#'. For example, pinyin starting with "z" gives "Z", while pinyin starting with
     * "3", or empty pinyin, gives "#".
     */
    private List<RosterBean> pinyinSortedData(List<RosterBean> data) {
        List<RosterBean> dataList = new ArrayList<>();
        if (data == null) return dataList;
        for (int i = 0; i < data.size(); i++) {
            RosterBean orgBean = data.get(i);
            if (orgBean == null) continue;
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(orgBean.getUserName());
            String sortString = "";
            if (pinyin.length() > 0) {
                sortString = pinyin.substring(0, 1).toUpperCase();
            }
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                orgBean.setCharIndex(sortString.toUpperCase());
            } else {
                orgBean.setCharIndex("#");
            }
            dataList.add(orgBean);
        }
        return dataList;
    }

    /**
     * The first call creates the adapter with the preselected copy and chooseMine. Later calls
     * only replace its list and redraw.
     */
    private void freshData(List<RosterBean> contactsBeans) {
        if (choosePersonAdapter == null) {
            choosePersonAdapter = new ChoosePersonAdapter(getActivity(), contactsBeans, selectedRosterBeans, chooseMine);
            lvContact.setAdapter(choosePersonAdapter);
        } else {
            choosePersonAdapter.updateListView(contactsBeans);
            choosePersonAdapter.notifyDataSetChanged();
        }
    }


    /**
     * The header is inflated with the application context and no parent, then its buttons are
     * looked up inside it.
     */
    protected void findView() {
        lvContact = (ListView) findViewById(R.id.contact_list);
        headerView = LayoutInflater.from((getActivity()).getApplicationContext()).inflate(R.layout.mp_contact_layout_choose_header, null);
        llContactListBtn = headerView.findViewById(R.id.ll_contact_list_btn);
        text_groupchat = headerView.findViewById(R.id.text_groupchat);
        text_regularGroupchat = headerView.findViewById(R.id.text_regularGroupchat);
    }

    protected void setListener() {
        lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表带有头部视图，位置需减一
                RosterBean item = choosePersonAdapter.getList().get(position - 1);
                // Lock rules: a row is locked if the person is already a group member, is the
                // current user while chooseMine is false, or is in the preselected copy.
                Boolean isSelected = item.isGroupMember();
                if (!chooseMine && !isSelected && item.getUserID().equals(SDKInit.getUser().getUid())) {
                    isSelected = true;
                }
                if (!isSelected && selectedRosterBeans != null) {
                    for (UserInfoBean bean : selectedRosterBeans) {
                        if (bean.getUserid().equals(item.getUserID())) {
                            isSelected = true;
                            break;
                        }
                    }
                }
                if (!isSelected) {
                    // Locked rows do nothing. Unlocked rows flip isChecked and add or remove the
                    // matching UserInfoBean in the host's selection adapter.
                    ChoosePersonActivity activity = (ChoosePersonActivity) getActivity();
                    if (item.isChecked()) {
                        activity.getAddMemberAdapter().deleteData(UserInfoBean.parseFromRosterBean(item));
                        item.setChecked(false);
                        choosePersonAdapter.notifyDataSetChanged();
                    } else {
                        activity.getAddMemberAdapter().addData(UserInfoBean.parseFromRosterBean(item));
                        item.setChecked(true);
                        choosePersonAdapter.notifyDataSetChanged();
                    }

                }
            }
        });
        llContactListBtn.setOnClickListener(this);
        text_groupchat.setOnClickListener(this);
        text_regularGroupchat.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only file forwarding counts as sharing for the group lists.
        boolean isShare = TextUtils.equals("ACTION_TRANSMIT_FILE", personParamsBean.getActionType());
        if (v.getId() == R.id.ll_contact_list_btn) {
            // An empty orgId opens the top level of the organisation tree, with an empty title and
            // the same room and params bean.
            ChooseOrganizationFragment fragment = ChooseOrganizationFragment.newInstance("", "", roomID, personParamsBean);
            ChoosePersonActivity activity = (ChoosePersonActivity) getActivity();
            activity.addFragment(fragment, "");
        } else if (v.getId() == R.id.text_regularGroupchat) {
            //部门群
            Intent intent = new Intent(getActivity(), PluginGroupListActivity.class);
            intent.putExtra("groupType", false);
            // The current selections are passed on so the group list can build on them. The result
            // returns to the activity under request code 5, and groupType false marks department
            // groups.
            intent.putExtra("addContainer", (Serializable) ((ChoosePersonActivity) getActivity()).getAddMemberAdapter().getDatas());
            intent.putExtra("title", "部门群");
            intent.putExtra("isShare", isShare);
            getActivity().startActivityForResult(intent, 5);
        } else if (v.getId() == R.id.text_groupchat) {
            //群聊
            Intent intent = new Intent(getActivity(), PluginGroupListActivity.class);
            intent.putExtra("addContainer", (Serializable) ((ChoosePersonActivity) getActivity()).getAddMemberAdapter().getDatas());
            // groupType true marks ordinary group chats, and the result also returns under request
            // code 5.
            intent.putExtra("groupType", true);
            intent.putExtra("title", "群聊");
            intent.putExtra("isShare", isShare);
            getActivity().startActivityForResult(intent, 5);
        }
    }

    public ChoosePersonAdapter getChoosePersonAdapter() {
        return choosePersonAdapter;
    }
}
