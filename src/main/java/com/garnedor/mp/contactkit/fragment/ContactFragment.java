/*
 * Shows the user's contacts in a list grouped and sorted by the pinyin initial of each name. A
 * side letter bar jumps to a group, a tap opens ContactInfoActivity, and a long press asks whether
 * to delete the contact. initDataView wires the side bar and runs loadData once; loadData attaches
 * the adapter and, unless a change is already flagged, fetches the list through ContactClient. A
 * successful fetch caches each contact's modify time, then initView sets index letters, sorts the
 * list and hands it to the adapter. The isChangContact flag comes from NOTIFY_CONTACT_LIST events,
 * which this class sends with true after a delete and false after a non-empty load; while it is
 * true, onResume fetches again without a progress dialog.
 */
package com.garnedor.mp.contactkit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garnedor.mp.contactkit.R;
import com.garnedor.mp.contactkit.activity.ContactInfoActivity;
import com.garnedor.mp.contactkit.adapter.SortAdapter;
import com.garnedor.mp.sdk.contact.client.ContactClient;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.sdk.core.utils.system.NetworkUtil;
import com.garnedor.mp.uicore.base.MPBaseFragment;
import com.garnedor.mp.uicore.comm.UICoreConst;
import com.garnedor.mp.uicore.customview.contactsidebar.CharacterParser;
import com.garnedor.mp.uicore.customview.contactsidebar.PinyinComparator;
import com.garnedor.mp.uicore.customview.contactsidebar.SideBar;
import com.garnedor.mp.uicore.customview.dialog.TitleButtonDialog;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description :联系人
 */
@Route(path = "/contact/contactfragment")
public class ContactFragment extends MPBaseFragment {

    /**
     * Guards loadData so that creating the parser and comparator, attaching the adapter and the
     * first fetch happen once per instance, even if initDataView runs again.
     */
    private boolean isFirst = true;

    /**
     * All three views are nullable. ContactFragment_ViewBinding fills them and sends clicks and
     * long clicks on this list to onItemClick and onItemLongClick.
     */
    @BindView(R.layout.mp_uicore_textsize_pop_list)
    @Nullable
    protected ListView linkManList;

    @BindView(jxd.eim.nra.R.layout.settings_activity_my_file)
    @Nullable
    protected SideBar sideBar;

    /**
     * Handed to sideBar in initDataView so that the side bar can show the letter being touched.
     */
    @BindView(2131493389)
    @Nullable
    protected TextView checkedLetter;//悬浮显示大写字母

    /**
     * Created on the first freshData call. After that, new data goes in through updateListView
     * instead of a new adapter.
     */
    private SortAdapter linkManAdapter;

    private PinyinComparator pinyinComparator;

    private CharacterParser characterParser;

    /**
     * Stays null until the first non-empty load, so the first freshData call from loadData gives
     * the adapter null.
     */
    private List<RosterBean> linkManData;

    /**
     * Set only by NOTIFY_CONTACT_LIST events in receiveEvent. While true, onResume reloads
     * silently and loadData skips its first fetch.
     */
    private boolean isChangContact = false;

    /**
     * One dialog is reused for every long press. Its button listener is replaced each time, so a
     * confirm always acts on the most recently pressed row.
     */
    private TitleButtonDialog deleteDialog;

    @Override
    protected int setupDataView() {
        return R.layout.mp_contact_linkman_fragment;
    }

    /**
     * The parser and comparator must exist before any list arrives, because filledData and
     * initView use them. freshData runs first so the list has an adapter before the fetch returns.
     */
    private void loadData() {
        if (isFirst) {
            characterParser = CharacterParser.getInstance();
            pinyinComparator = new PinyinComparator();

            freshData();


            if (!isChangContact) {
                getLinkManList(true);
            }
            isFirst = false;
        }
    }

    /**
     * The position indexes the adapter's own list, which holds the sorted order shown on screen.
     * The contact's name is passed as "title" and its ID as "userID".
     */
    @OnItemClick(2131493150)
    @Nullable
    protected void onItemClick(int position) {
        Intent mIntent = new Intent(SDKInit.getContext(), ContactInfoActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("title", linkManAdapter.getList().get(position)
                .getUserName());
        mBundle.putString("userID", linkManAdapter.getList().get(position)
                .getUserID());
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
    }

    /**
     * Returning true consumes the long press, so the list does not also deliver a normal item
     * click for it.
     */
    @OnItemLongClick(2131493150)
    @Nullable
    protected boolean onItemLongClick(final int position) {
        if (deleteDialog == null) {
            deleteDialog = new TitleButtonDialog(getContext(), false);
        }

        deleteDialog.setTitle("提示");
        deleteDialog.setText("确定删除" + linkManAdapter.getList().get(position).getUserName() + "?");
        // A new listener captures this call's final position each time.
        deleteDialog.setButtonListener(new TitleButtonDialog.OnButtonListener() {
            @Override
            public void onLeftButtonClick(TitleButtonDialog dialog) {
                deleteDialog.dismiss();
            }

            @Override
            public void onRightButtonClick(TitleButtonDialog dialog) {
                // The contact is read from the adapter list again at confirm time, using the
                // captured position.
                deleContact(linkManAdapter.getList().get(position), position);
                deleteDialog.dismiss();
            }
        });

        deleteDialog.show();
        return true;
    }

    @Override
    protected void initDataView() {
        sideBar.setTextView(checkedLetter);
        loadData();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The side bar reports a letter string, and its first character is looked up as a
                // section. A result of -1 means no contact sits under that letter, so the list
                // stays where it is; for example, touching "Q" with no Q names moves nothing.
                int position = linkManAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    linkManList.setSelection(position);
                }
            }
        });
    }

    /**
     * On a true result, event 10011 is sent with true and the list is reloaded with the progress
     * dialog. On false a toast names the user. On error the progress dialog is closed and a toast
     * names the user.
     */
    private void deleContact(final RosterBean rosterBean, final int position) {
        ContactClient.getInstance().deleteLinkMan(rosterBean.getUserID(), new ResultCallback<Boolean>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(getActivity())
                        .showProgressDialog("加载中");
            }

            @Override
            public void onSuccess(Boolean result) {
                AppDialogUtil.getInstance(getActivity()).cancelProgressDialogImmediately();
                if (result) {
                    // When this fragment receives the event, isChangContact turns true and stays
                    // so until a non-empty load sends false.
                    EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.NOTIFY_CONTACT_LIST, true));
                    deleteDialog.dismiss();
                    getLinkManList(true);
                } else {
                    ToastUtil.showShortToast(SDKInit.getContext(), "删除" + rosterBean.getUserName() + "失败,请重试");
                }
            }

            @Override
            public void onError(Exception exception) {
                AppDialogUtil.getInstance(getActivity()).cancelProgressDialogImmediately();
                ToastUtil.showShortToast(SDKInit.getContext(), "删除" + rosterBean.getUserName() + "失败,请重试");
            }
        });
    }

    /**
     * showDialog only decides whether a progress dialog opens at start; success and error close it
     * either way. Silent reloads from onResume and CONTACT_REGET_LIST pass false, while the first
     * load and the retry actions pass true.
     */
    public void getLinkManList(final boolean showDialog) {
        ContactClient.getInstance().getLinkManList(new ResultCallback<List<RosterBean>>() {
            @Override
            public void onStart() {
                if (showDialog) {
                    AppDialogUtil.getInstance(getActivity()).showProgressDialog("加载中");
                }
            }

            @Override
            public void onSuccess(List<RosterBean> result) {
                setHttpNoticeViewVisiblility(false);
                // The count is sent as text, for example 12 contacts gives "12", and a null result
                // gives "".
                EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.GOT_LINKMAN_COUNT, result != null ? result.size() + "" : ""));
                AppDialogUtil.getInstance(getActivity()).cancelProgressDialogImmediately();
                if (result != null) {
                    //缓存联系人修改时间
                    SharedPreferencesHelper spHelper = PublicTool.getSharedPreferences(SDKInit.getContext(), "", UICoreConst.HANDERSPNAME);
                    for (RosterBean r : result) {
                        spHelper.putStringValue(r.getUserID(), r.getModifyTime());
                    }
                    // An empty list shows the empty view but leaves the adapter's previous rows
                    // and the isChangContact flag as they were.
                    if (result.size() < 1) {
                        showEmptyView();
                    } else {
                        // A non-empty load sends false, which clears isChangContact when the event
                        // comes back to this fragment.
                        EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.NOTIFY_CONTACT_LIST, false));
                        List<RosterBean> linkManList_AP = result == null ? new ArrayList<RosterBean>() : result;
                        initView(linkManList_AP);
                    }
                } else {
                    showEmptyView();
                }
            }

            @Override
            public void onError(Exception exception) {
                AppDialogUtil.getInstance(getActivity()).cancelProgressDialogImmediately();
                // When getNetworkConnectionStatus reports no connection, the data error view is
                // shown; otherwise the net error view shows the exception message. Both retry by
                // fetching again with the dialog.
                if (!NetworkUtil.getNetworkConnectionStatus(getContext())) {
                    showDataErrorView(view -> getLinkManList(true));
                } else {
                    showNetErrorView(view -> getLinkManList(true), exception.getMessage());
                }
            }
        });
    }

    /**
     * filledData sets each charIndex before the sort, and the sorted list replaces linkManData
     * before freshData pushes it to the adapter.
     */
    public void initView(List<RosterBean> linkManList_AP) {

        linkManData = filledData(linkManList_AP);
        Collections.sort(linkManData, pinyinComparator);

        freshData();
    }

    /**
     * Drops null entries and sets each remaining entry's charIndex in place on the same objects.
     * For example, pinyin "zhang" gives "Z". A first character outside A–Z gives "#". Empty
     * pinyin also gives "#".
     */
    private List<RosterBean> filledData(List<RosterBean> linkMan) {
        List<RosterBean> mSortList = new ArrayList<>();

        // The output keeps the input order; sorting is left to initView.
        for (int i = 0; i < linkMan.size(); i++) {
            RosterBean sortModel = linkMan.get(i);

            if (sortModel == null) {
                continue;
            }

            String pinyin = characterParser.getSelling(linkMan.get(i).getUserName());
            String sortString = "";
            if (pinyin.length() > 0) {
                sortString = pinyin.substring(0, 1).toUpperCase();
            }

            if (sortString.matches("[A-Z]")) {
                sortModel.setCharIndex(sortString.toUpperCase());
            } else {
                sortModel.setCharIndex("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * The first call creates the adapter and attaches it to linkManList, so linkManList must be
     * bound by then. Later calls swap in linkManData and redraw the rows.
     */
    private void freshData() {
        if (linkManAdapter == null) {
            linkManAdapter = new SortAdapter(getActivity(), linkManData);
            linkManList.setAdapter(linkManAdapter);
        } else {
            linkManAdapter.updateListView(linkManData);
            linkManAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        // Fetches silently only while a change is flagged. The adapter is notified on every resume
        // once it exists.
        if (isChangContact) {
            getLinkManList(false);
        }
        if (linkManAdapter != null) {
            linkManAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void receiveEvent(MessageEventSDK event) {
        super.receiveEvent(event);
        if (event == null) {
            return;
        }
        if (event.eventType == MessageEvent.NOTIFY_CONTACT_LIST) {
            isChangContact = (Boolean) event.data;
        }else if (event.eventType == MessageEvent.CONTACT_REGET_LIST){
            getLinkManList(false);
        }
    }

}
