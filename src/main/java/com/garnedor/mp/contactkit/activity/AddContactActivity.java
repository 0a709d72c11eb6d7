/*
 * Runs an add-contacts picker that keeps a stack of organization pages in addedFragments, with the
 * last entry treated as the visible page. showFirstFragment resets to the root page, addFragment
 * pushes a page, and removeFragment, also used for Back, pops one. Checked people collect in a
 * horizontal AddMemberAdapter strip, and the confirm button label shows how many are chosen. The
 * toolbar's right text toggles select-all and cancel for the current page. The search screen is
 * opened with request code 5 and either returns an updated selection or ends the flow. Confirming
 * sends the selection to ContactClient.addLinkMen; on success it broadcasts CONTACT_REGET_LIST and
 * finishes.
 */
package com.garnedor.mp.contactkit.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garnedor.mp.contactkit.R;
import com.garnedor.mp.contactkit.adapter.AddMemberAdapter;
import com.garnedor.mp.contactkit.callback.OnClickReturn;
import com.garnedor.mp.contactkit.callback.OnDataChange;
import com.garnedor.mp.contactkit.fragment.ChooseOrganizationFragment;
import com.garnedor.mp.sdk.contact.client.ContactClient;
import com.garnedor.mp.sdk.core.bean.ChoosePersonParamsBean;
import com.garnedor.mp.sdk.core.bean.MultiItemEntity;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/contact/addcontactfragment")
public class AddContactActivity extends ContactBaseActivity implements View.OnClickListener {

    /**
     * True means the next right-text tap selects all people on the current page, and false means
     * it clears them. Every page change resets it to true together with the "全选" label.
     */
    private boolean chooseTotal = true;
    TextView confirm;
    private AddMemberAdapter addMemberAdapter;
    private RecyclerView addMember;
    private RelativeLayout search;
    private ChoosePersonParamsBean paramBean;
    private FragmentManager supportFragmentManager;
    private ChooseOrganizationFragment firstFragment;
    /**
     * Turned into UserInfoBeans and sent as part of the already-selected users when search opens;
     * no shown code adds to it.
     */
    private List<RosterBean> selectedRosterList = new ArrayList<>();

    //已添加的 fragment，末尾为当前显示的页面
    private List<Fragment> addedFragments = new ArrayList<>();
    /**
     * Page that the select-all, strip-click and search handlers act on, and they only act when it
     * is a ChooseOrganizationFragment.
     */
    private Fragment currentFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("添加联系人");
        showRightTitle(true);
        setRightText("全选");
        getRightText().setOnClickListener(this);
        getRightImage().setVisibility(View.GONE);
        firstFragment = ChooseOrganizationFragment.newInstance("", "", "", paramBean);
        supportFragmentManager = getSupportFragmentManager();
        showFirstFragment();

    }

    @Override
    protected int setupDataView() {
        return R.layout.mp_contact_activity_add_contact;
    }

    /**
     * Each call resets the select-all state and title first, even when the root page is already
     * current and the method returns early.
     */
    public void showFirstFragment() {
        chooseTotal = true;
        setRightText("全选");
        setTitle("添加联系人");
        if (currentFragment == firstFragment) {
            return;
        }

        if (firstFragment == null) {
            firstFragment = ChooseOrganizationFragment.newInstance("", "", "", paramBean);
        }
        currentFragment = firstFragment;
        //当前页面有人员时才显示"全选"
        if (currentFragment instanceof ChooseOrganizationFragment) {
            ChooseOrganizationFragment chooseOrganizationFragment = ((ChooseOrganizationFragment) currentFragment);
            // The right text appears only when the page's adapter exists and its user list is
            // non-empty, because select-all has nothing to act on otherwise.
            if (chooseOrganizationFragment.getChooseOrganizationAdapter() != null && chooseOrganizationFragment.getUsers() != null && chooseOrganizationFragment.getUsers().size() > 0) {
                getRightText().setVisibility(View.VISIBLE);
            } else {
                getRightText().setVisibility(View.GONE);
            }
        }
        // Other pages are gathered first and removed afterwards, because removing from
        // addedFragments while looping over it would throw ConcurrentModificationException. Only
        // the tracking list is trimmed here; the transaction below touches firstFragment alone.
        List<Fragment> removeList = new ArrayList<>();
        for (Fragment fragment : addedFragments) {
            if (fragment != firstFragment) {
                removeList.add(fragment);
            }
        }
        for (Fragment fragment : removeList) {
            addedFragments.remove(fragment);
        }
        if (!addedFragments.contains(firstFragment)) {
            addedFragments.add(firstFragment);
        }
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.add(R.id.content_frame, firstFragment).show(firstFragment);
        transaction.commit();
    }


    /**
     * Pushes a page onto the top of the stack and makes it current. An empty title falls back to
     * the default "添加联系人".
     */
    public void addFragment(Fragment fragment, String title) {
        chooseTotal = true;
        setRightText("全选");
        currentFragment = fragment;
        addedFragments.add(fragment);
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.add(R.id.content_frame, fragment).show(fragment);
        transaction.commit();
        if (TextUtils.isEmpty(title)) {
            setTitle("添加联系人");
        } else {
            setTitle(title);
        }

    }

    public void removeFragment() {
        // With zero or one tracked page there is nothing to pop back to, so the whole picker
        // closes.
        if (addedFragments.size() < 2) {
            finish();
            return;
        }

        chooseTotal = true;
        setRightText("全选");

        //移除fragment
        currentFragment = addedFragments.get(addedFragments.size() - 1);
        // The top page is removed from both the FragmentManager and the stack only while it is
        // visible. Otherwise the stack is unchanged, and the same page is picked again and shown
        // below.
        if (currentFragment.isVisible()) {

            supportFragmentManager.beginTransaction().remove(currentFragment).commit();
            addedFragments.remove(addedFragments.size() - 1);
        }
        // Example: with [first, A, B] and B visible, B is removed, A becomes current and is shown,
        // and the title is A's fragment title, or "选择人员" when that is empty. With [first, A], A is
        // removed, first is shown, and the title goes back to the default.
        currentFragment = addedFragments.get(addedFragments.size() - 1);
        if (currentFragment.isAdded()) {
            //显示栈顶的 fragment
            FragmentTransaction restoreTransaction = supportFragmentManager.beginTransaction();
            restoreTransaction.show(currentFragment);
            restoreTransaction.commit();
        }
        if (currentFragment instanceof ChooseOrganizationFragment) {
            ChooseOrganizationFragment chooseOrganizationFragment = ((ChooseOrganizationFragment) currentFragment);
            if (chooseOrganizationFragment.getChooseOrganizationAdapter() != null && chooseOrganizationFragment.getUsers() != null && chooseOrganizationFragment.getUsers().size() > 0) {
                getRightText().setVisibility(View.VISIBLE);
            } else {
                getRightText().setVisibility(View.GONE);
            }
        }

        if (addedFragments.size() < 2) {
            setTitle("添加联系人");
        } else {
            Fragment fragment = addedFragments.get(addedFragments.size() - 1);
            if (fragment instanceof ChooseOrganizationFragment) {
                String title = ((ChooseOrganizationFragment) fragment).getFragmentTitle();
                if (TextUtils.isEmpty(title)) {
                    setTitle("选择人员");
                } else {
                    setTitle(title);
                }
            }
        }
    }

    /**
     * The strip of chosen members scrolls horizontally. Its click listener unchecks people on the
     * current page, and its data-change listener keeps the confirm button in step with the
     * selection.
     */
    private void initRecyclerView() {
        LinearLayoutManager addMemberLayoutManager = new LinearLayoutManager(this);
        addMemberLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        addMember.setLayoutManager(addMemberLayoutManager);
        addMemberAdapter = new AddMemberAdapter(this, addMember);
        addMemberAdapter.setOnClickReturn(new OnClickReturn() {
            @Override
            public void onClick(UserInfoBean model, int position) {
                // The tapped member is matched to a roster row on the current page by user id.
                // Only the first match is unchecked before the page list is refreshed, and rows of
                // other types are skipped.
                if (currentFragment == null) {
                    return;
                }
                if (currentFragment instanceof ChooseOrganizationFragment) {
                    ChooseOrganizationFragment chooseOrganizationFragment = (ChooseOrganizationFragment) currentFragment;
                    List<MultiItemEntity> chooseOrganizationAdapters = chooseOrganizationFragment.getChooseOrganizationAdapter().getData();
                    for (int i = 0; i < chooseOrganizationAdapters.size(); i++) {
                        if (chooseOrganizationAdapters.get(i) instanceof RosterBean) {
                            RosterBean rosterBean = (RosterBean) chooseOrganizationAdapters.get(i);
                            if (rosterBean.getUserID().equals(model.getUserid())) {
                                rosterBean.setChecked(false);
                                ((ChooseOrganizationFragment) currentFragment).getChooseOrganizationAdapter().notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }

            }
        });
        addMemberAdapter.setOnDataChange(new OnDataChange() {
            @Override
            public void refreshNum() {
                // The chosen count is one less than the adapter's item count. Example: 4 items
                // give "添加(3)" with the button enabled, while 1 item gives 0 and the button is
                // disabled with the grey text.
                int size = addMemberAdapter.getItemCount() - 1;
                if (size > 0) {
                    confirm.setClickable(true);
                    confirm.setEnabled(true);
                    confirm.setText("添加" + "(" + size + ")");
                    confirm.setTextColor(Color.parseColor("#FFFFFF"));
                    confirm.setBackgroundResource(R.drawable.uicore_button_corner5_color1);
                } else {
                    confirm.setClickable(false);
                    confirm.setText("添加(0)");
                    confirm.setEnabled(false);
                    confirm.setTextColor(Color.parseColor("#D0D0D0"));
                    confirm.setBackgroundResource(R.drawable.uicore_button_corner5_color1);
                }
            }
        });
        addMember.setAdapter(addMemberAdapter);
    }


    @Override
    protected void getExras() {
        // The incoming parameter bean is read from the "selectedpeopleparambean" extra, the same
        // key used when search is started below.
        paramBean = (ChoosePersonParamsBean) getIntent().getSerializableExtra("selectedpeopleparambean");
    }



    @Override
    protected void initDataView() {
        // Views must be looked up before initRecyclerView, because it attaches the layout manager
        // and adapter to addMember.
        confirm = findViewById(R.id.confirm);
        addMember = findViewById(R.id.member_container);
        search = findViewById(R.id.searchArea);
        initRecyclerView();
        confirm.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.confirm) {
            if (addMemberAdapter.getItemCount() < 1) {
                return;
            }
            addContact();
        } else if (i == R.id.searchArea) {
            // The organization id stays empty unless the current page is an organization page. The
            // search screen gets the prior selection in the same bean key this activity reads,
            // with self-selection turned off.
            String orgID = "";
            if (currentFragment instanceof ChooseOrganizationFragment) {
                ChooseOrganizationFragment chooseFragment = (ChooseOrganizationFragment) currentFragment;
                orgID = chooseFragment.getOrgId();
            }
            ChoosePersonParamsBean bean = new ChoosePersonParamsBean();
            bean.setActionType("ACTION_ADD_LINKMEN");
            bean.setChooseMyself(false);
            List<UserInfoBean> users = UserInfoBean.parseFromRosterBeanList(selectedRosterList);
            if (addMemberAdapter.getDatas() != null) {
                users.addAll(addMemberAdapter.getDatas());
            }
            bean.setSelectedUsers(users);
            Intent intent = new Intent(this, ChoosePersonSearchActivity.class);
            intent.putExtra("orgId", orgID);
            intent.putExtra("selectedpeopleparambean", bean);
            // Request code 5 is the only code onActivityResult handles itself.
            startActivityForResult(intent, 5);
        } else if (i == R.id.right_title) {
            if (currentFragment == null) {
                return;
            }
            //全选或取消当前页面的人员
            if (currentFragment instanceof ChooseOrganizationFragment) {
                ChooseOrganizationFragment chooseOrganizationFragment = (ChooseOrganizationFragment) currentFragment;
                List<RosterBean> rosterBeans = chooseOrganizationFragment.getUsers();
                if (chooseTotal) {
                    setRightText("取消");
                    // Friends and people already checked are skipped, so existing contacts are not
                    // offered and no one is added to the strip twice.
                    for (int i1 = 0; i1 < rosterBeans.size(); i1++) {
                        if (rosterBeans.get(i1) instanceof RosterBean) {
                            Boolean cancelAble = false;
                            RosterBean rosterBean = rosterBeans.get(i1);
                            Boolean isFriend = rosterBean.isFriends();
                            if (isFriend || rosterBean.isChecked()) {
                                continue;
                            }
                            rosterBean.setChecked(true);
                            addMemberAdapter.addData(UserInfoBean.parseFromRosterBean(rosterBean));
                        }
                    }
                } else {
                    setRightText("全选");
                    for (int f = 0; f < rosterBeans.size(); f++) {
                        if (rosterBeans.get(f) instanceof RosterBean) {
                            rosterBeans.get(f).setChecked(false);
                        }
                    }
                    // Every person on the page is unchecked, and those same people are then
                    // removed from the strip by id in a single call.
                    addMemberAdapter.deleteById(UserInfoBean.parseFromRosterBeanList(rosterBeans));
                }
                chooseOrganizationFragment.getChooseOrganizationAdapter().notifyDataSetChanged();
                chooseTotal = !chooseTotal;
                // After the change the strip scrolls to its last item, if there is one, so the
                // newest additions are in view.
                if (addMemberAdapter.getItemCount() > 0) {
                    addMember.smoothScrollToPosition(addMemberAdapter.getItemCount() - 1);
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing result Intent returns at once and skips the superclass handling.
        if (data == null) {
            return;
        }
        if (requestCode == 5) {
            boolean isConfirm = data.getBooleanExtra("isConfirm", false);
            ChoosePersonParamsBean bean = (ChoosePersonParamsBean) data.getSerializableExtra("selectedpeopleparambean");
            // When search was left without confirming, its selection replaces the strip's data, or
            // an empty list if no bean came back. The current page is then redrawn so its check
            // marks match.
            if (!isConfirm) {
                List<UserInfoBean> users = bean != null ? bean.getSelectedUsers() : new ArrayList<>();
                addMemberAdapter.setDatas(users);
                if (currentFragment == null) {
                    return;
                }
                //刷新当前页面的选中状态
                if (currentFragment instanceof ChooseOrganizationFragment) {
                    ChooseOrganizationFragment chooseOrganizationFragment = (ChooseOrganizationFragment) currentFragment;
                    chooseOrganizationFragment.getChooseOrganizationAdapter().notifyDataSetChanged();
                }
                return;
            } else {
                // A confirmed search asks listeners to reload the contact list and closes this
                // picker.
                EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.CONTACT_REGET_LIST, ""));
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }



    private void addContact() {
        // The progress dialog opens in onStart and is closed in both onSuccess and onError. A
        // false result or an error leaves the screen open and shows a retry toast, so the
        // selection is kept.
        ContactClient.getInstance().addLinkMen(UserInfoBean.parseFromUserInfoList(addMemberAdapter.getDatas()), new ResultCallback<Boolean>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(AddContactActivity.this).showProgressDialog("添加中...");
            }

            @Override
            public void onSuccess(Boolean isSuccess) {
                AppDialogUtil.getInstance(AddContactActivity.this).cancelProgressDialog();
                if (isSuccess) {
                    EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.CONTACT_REGET_LIST, ""));
                    AddContactActivity.this.finish();
                } else {
                    ToastUtil.showShortToast(AddContactActivity.this, "添加联系人失败，请重试");
                }
            }

            @Override
            public void onError(Exception exception) {
                AppDialogUtil.getInstance(AddContactActivity.this).cancelProgressDialog();
                ToastUtil.showShortToast(AddContactActivity.this, "添加联系人失败，请重试");
            }
        });

    }

    public AddMemberAdapter getAddMemberAdapter() {
        return addMemberAdapter;
    }


    @Override
    public void onBackPressed() {
        // Back pops one page of the picker's own stack instead of closing the activity, and
        // removeFragment finishes only at the root.
        removeFragment();
    }

    @Override
    public void finish() {
        super.finish();
        // The page stack is cleared after the base finish runs.
        addedFragments.clear();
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
