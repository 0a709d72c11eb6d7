/*
 * Shows public platform entries grouped by category, with one tab per category, a pull-to-refresh
 * list and a row of up to four commonly used entries read from a per-user cache. initDataView
 * wires the listeners, shows the cached row, then calls getPubPlatList, whose success path hands
 * the results to initDatas. initDatas groups the beans by category id in first-seen order, merges
 * each bean into the "usedApps" cache, rebuilds the tabs and gives the groups to the adapter. Tabs
 * and list follow each other both ways: selecting a tab scrolls the list through moveToPosition,
 * and a scroll the user starts moves the tab indicator. The flags isRecyclerScroll, canScroll and
 * scrollToPosition are shared between those listeners.
 */
package com.garnedor.mp.pubplatkit.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.garnedor.mp.pubplatkit.adapter.PubPlatAdapter;
import com.garnedor.mp.pubplatkit.adapter.PubPlatSubAdapter;
import com.garnedor.mp.pubplatkit.callback.OnClickPubPlat;
import com.garnedor.mp.pubplatkit.view.adbanner.ADBannerView;
import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.sdk.pubplat.client.PubPlatClient;
import com.garnedor.mp.uicore.base.MPBaseActivity;
import com.garnedor.mp.uicore.base.MPBaseFragment;
import com.garnedor.mp.uicore.comm.UICoreConst;
import com.garnedor.mp.uicore.customview.HttpNoticeView;
import com.garnedor.mp.uicore.customview.recyclerview.FullyGridLayoutManager;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxd.eim.nra.R;

public class PubPlatFragment extends MPBaseFragment {
    @BindView(com.garnedor.mp.pubplatkit.R.layout.uicore_dialog_with_botton)
    TabLayout tabLayout;
    @BindView(R.layout.mp_im_list_item_pup_menu)
    RecyclerView rvPubplatList;
    @BindView(R.layout.news_item_threeimg)
    RecyclerView rvCommonlyUsedPubplat;
    @BindView(R.layout.news_item_coment)
    RelativeLayout rlCommonlyUsedPubplat;
    @BindView(R.layout.mp_contact_fragment_choose_list)
    HttpNoticeView httpNoticeView;
    @BindView(R.layout.plugin_zone_activity_file_down_load)
    ScrollView svHttpNoticeView;
    @BindView(R.layout.activity_video_detail)
    AppBarLayout appBarLayout;
    @BindView(R.layout.pop_attendees_list)
    SwipeRefreshLayout pullToRefresh;
    List<List<PubPlatBean>> pubPlatGroupList;
    /**
     * Set true on the user's first touch (ACTION_DOWN) and false when a tab selection starts a
     * programmatic scroll; onScrolled moves the tab indicator only while it is true, so a
     * tab-driven scroll does not drag the indicator through the tabs it passes.
     */
    boolean isRecyclerScroll;
    /**
     * Set with scrollToPosition by moveToPosition when the target lies below the last visible
     * item; the next scroll-state change clears it and runs the second scroll step.
     */
    private boolean canScroll;
    private int scrollToPosition;
    private PubPlatAdapter pubplatAdapter;
    private boolean showAd = true;
    /**
     * First visible position seen on the previous onScrolled call, so the tab indicator is only
     * moved when that position actually changes.
     */
    private int lastPos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return com.garnedor.mp.pubplatkit.R.layout.pubplat_fragment;
    }

    /**
     * The spinner colour comes from the "theme" value in the default shared preferences; an empty
     * value or any unknown name falls back to orange.
     */
    private void initRefresh() {
        String theme = PublicTool.getDefaultSharedPreferences(getActivity()).getStringValue("theme");
        if (TextUtils.isEmpty(theme)) {
            pullToRefresh.setColorSchemeResources(com.garnedor.mp.pubplatkit.R.color.color1_orange);
        } else {
            switch (theme) {
                case "orangeTheme":
                    pullToRefresh.setColorSchemeResources(com.garnedor.mp.pubplatkit.R.color.color1_orange);
                    break;
                case "redTheme":
                    pullToRefresh.setColorSchemeResources(com.garnedor.mp.pubplatkit.R.color.color1_red);
                    break;
                case "blueTheme":
                    pullToRefresh.setColorSchemeResources(com.garnedor.mp.pubplatkit.R.color.color1_blue);
                    break;
                default:
                    pullToRefresh.setColorSchemeResources(com.garnedor.mp.pubplatkit.R.color.color1_orange);
                    break;
            }
        }
        // A pull refresh reloads with dialog false, so the refresh spinner is shown without the
        // progress dialog.
        pullToRefresh.setOnRefreshListener(() -> PubPlatFragment.this.getPubPlatList(false));
    }

    private void initRecyclerView() {
        pubplatAdapter = new PubPlatAdapter();
        // Assumes the layout already gives the list a LinearLayoutManager; the reference is
        // captured for both listeners and for moveToPosition.
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvPubplatList.getLayoutManager();
        rvPubplatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Completes a far jump: the state change after moveToPosition's first
                // smoothScrollToPosition consumes the flag once and calls it again, and by then
                // the target can be on screen.
                if (PubPlatFragment.this.canScroll) {
                    PubPlatFragment.this.canScroll = false;
                    PubPlatFragment.this.moveToPosition(layoutManager, recyclerView, PubPlatFragment.this.scrollToPosition);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isRecyclerScroll) {
                    // The list position is passed straight on as the tab index, matching
                    // initDatas, which builds one group and one tab per category in the same
                    // order; for example, when the first visible item goes from 2 to 3, tab 3 is
                    // highlighted.
                    int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                    if (lastPos != firstItemPosition) {
                        tabLayout.setScrollPosition(firstItemPosition, 0, true);
                    }
                    lastPos = firstItemPosition;
                }
            }
        });
        rvPubplatList.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                isRecyclerScroll = true;
            }

            // Returning false leaves the touch to the RecyclerView, so scrolling still works; the
            // listener only records that the user started it.
            return false;
        });
        rvPubplatList.setAdapter(pubplatAdapter);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }


    private void getPubPlatList(boolean dialog) {
        pullToRefresh.setVisibility(View.VISIBLE);
        // Whatever the outcome, the callbacks stop the refresh spinner and cancel any progress
        // dialog.
        PubPlatClient.getInstance().getPubPlatList("0", new ResultCallback<List<PubPlatBean>>() {
            @Override
            public void onStart() {
                if (dialog) {
                    AppDialogUtil.getInstance(getActivity()).showProgressDialog("加载中");
                }
            }

            @Override
            public void onSuccess(List<PubPlatBean> pubPlatBeans) {

                // A null or empty result shows the empty notice and hides the list; initDatas is
                // still called, and for such a result it returns early.
                if (pubPlatBeans != null && pubPlatBeans.size() >= 1) {
                    svHttpNoticeView.setVisibility(View.GONE);
                    pullToRefresh.setVisibility(View.VISIBLE);
                } else {
                    svHttpNoticeView.setVisibility(View.VISIBLE);
                    httpNoticeView.showEmptyView();
                    pullToRefresh.setVisibility(View.INVISIBLE);
                }
                initDatas(pubPlatBeans);
                pullToRefresh.setRefreshing(false);
                AppDialogUtil.getInstance(getActivity()).cancelProgressDialog();
            }

            @Override
            public void onError(Exception e) {
                svHttpNoticeView.setVisibility(View.VISIBLE);

                // The notice's retry reloads with the progress dialog.
                httpNoticeView.showLoadError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getPubPlatList(true);
                    }
                });
                pullToRefresh.setVisibility(View.INVISIBLE);
                pullToRefresh.setRefreshing(false);
                // The list is hidden on error either way; if nothing has been loaded yet it is set
                // to GONE, so it takes no layout space.
                if (pubplatAdapter == null || pubplatAdapter.getData().size() < 1) {
                    pullToRefresh.setVisibility(View.GONE);
                }
                AppDialogUtil.getInstance(getActivity()).cancelProgressDialog();
            }

        });
    }


    /**
     * Reads the "usedApps" JSON cache stored under the current user's company id and uid, keeps
     * only entries with a non-zero last-use time, reverses their stored order and keeps the first
     * four. For example, if the stored entries are A–F, all used, the row shows F, E, D, C. The
     * section is visible whenever the cache string is non-empty, even if every entry is filtered
     * out.
     */
    private void initCommonlyUsedPubPlatList() {
        SharedPreferencesHelper preferencesHelper = PublicTool.getSharedPreferences(getActivity(), SDKInit.getUser().getCompId(), SDKInit.getUser().getUid());
        String commonlyUsedPubPlat = preferencesHelper.getStringValue("usedApps");
        List<PubPlatBean> itemsCommonlyUsed = new ArrayList<>();
        if (!TextUtils.isEmpty(commonlyUsedPubPlat)) {
            rlCommonlyUsedPubplat.setVisibility(View.VISIBLE);
            List<PubPlatBean> pubplatBeans = GsonUtil.getInstance().fromJson(commonlyUsedPubPlat, new TypeToken<List<PubPlatBean>>() {
            }.getType());
            for (PubPlatBean pubPlatBean : pubplatBeans) {
                if (0 != pubPlatBean.getLastUseTime()) {
                    itemsCommonlyUsed.add(pubPlatBean);
                }
            }
        } else {
            rlCommonlyUsedPubplat.setVisibility(View.GONE);
        }
        Collections.reverse(itemsCommonlyUsed);
        if (itemsCommonlyUsed.size() > 4) {
            itemsCommonlyUsed = itemsCommonlyUsed.subList(0, 4);
        }

        FragmentActivity mContext = getActivity();
        // With no activity attached, or an activity that is not an MPBaseActivity, the row is left
        // without a new adapter.
        if (null == mContext || !(mContext instanceof MPBaseActivity)) {
            return;
        }
        MPBaseActivity mActivity = (MPBaseActivity) mContext;
        PubPlatSubAdapter adapter = new PubPlatSubAdapter(itemsCommonlyUsed, mActivity);
        // A grid of four columns, so the four-entry cap fills one row.
        rvCommonlyUsedPubplat.setLayoutManager(new FullyGridLayoutManager(getActivity(), 4));
        rvCommonlyUsedPubplat.setAdapter(adapter);
    }

    private void initDatas(List<PubPlatBean> pubPlatBeanList) {
        // For null or empty input, the tabs, groups and adapter are left as they were and only the
        // list is hidden.
        if (pubPlatBeanList == null) {
            pullToRefresh.setVisibility(View.GONE);
            return;
        }
        if (pubPlatBeanList.size() < 1) {
            pullToRefresh.setVisibility(View.GONE);
            return;
        }

        // Records each entry's modify time under its pub id in a separate preferences store, named
        // by UICoreConst.HANDERSPNAME with an empty first argument.
        SharedPreferencesHelper preferencesHelper = PublicTool.getSharedPreferences(getActivity(), "", UICoreConst.HANDERSPNAME);
        Map<String, Integer> pubPlatInfoIndex = new HashMap<>();
        List<List<PubPlatBean>> pubPlatGroup = new ArrayList<>();
        List<String> pubplatNames = new ArrayList<>();
        for (PubPlatBean pubPlatBean : pubPlatBeanList) {
            // Each fresh bean is merged into the commonly used cache before grouping, so the row
            // rebuilt at the end of this method reflects the new data.
            updateCommonlyUsedPubplat(pubPlatBean);
            preferencesHelper.putStringValue(pubPlatBean.getPubID(), pubPlatBean.getModifyTime());
            String typeid = pubPlatBean.getCategoryId();
            // One tab name is added per new category id, so tab i always matches group i.
            if (!pubPlatInfoIndex.containsKey(typeid)) {
                pubplatNames.add(pubPlatBean.getCategoryName());
            }
            // Map.get returns null for an unseen category; unboxing it into int throws a
            // NullPointerException, which is caught and leaves index at -1, the "new category"
            // marker.
            int index = -1;
            try {
                index = pubPlatInfoIndex.get(typeid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<PubPlatBean> listIndex;
            // A new category gets the next group index. Example: categories a, b, a give groups
            // [[a1, a3], [b2]] and tabs [name a, name b].
            if (index < 0) {
                pubPlatInfoIndex.put(typeid, pubPlatGroup.size());
                listIndex = new ArrayList<>();
                listIndex.add(pubPlatBean);
                pubPlatGroup.add(listIndex);
            } else {
                listIndex = pubPlatGroup.get(index);
                if (listIndex == null) {
                    listIndex = new ArrayList<>();
                }
                listIndex.add(pubPlatBean);
                pubPlatGroup.set(index, listIndex);
            }
        }
        initCommonlyUsedPubPlatList();
        initPubPlatTypeTabs(pubplatNames);
        pubPlatGroupList = pubPlatGroup;
        // pubPlatGroupList and the adapter end up with the same list instance.
        pubplatAdapter.setNewData(pubPlatGroup);
    }

    /**
     * 更新使用的公众号信息
     */
    private void updateCommonlyUsedPubplat(PubPlatBean pubPlatBean) {
        // Runs once per loaded bean, parsing and rewriting the whole cache each time. The first
        // cached entry with the same pub id is replaced in place by the fresh bean, which first
        // takes over the cached last-use time, so the order and use times survive while other
        // fields come from the server. With an empty cache nothing is written, so this method
        // never adds new entries.
        SharedPreferencesHelper preferencesHelper = PublicTool.getSharedPreferences(getActivity(), SDKInit.getUser().getCompId(), SDKInit.getUser().getUid());
        String commonlyUsedPubPlat = preferencesHelper.getStringValue("usedApps");
        if (!TextUtils.isEmpty(commonlyUsedPubPlat)) {
            List<PubPlatBean> itemsCommonlyUsed = GsonUtil.getInstance().fromJson(commonlyUsedPubPlat, new TypeToken<List<PubPlatBean>>() {
            }.getType());
            loop:
            for (PubPlatBean item : itemsCommonlyUsed) {
                if (item.getPubID().equals(pubPlatBean.getPubID())) {
                    pubPlatBean.setLastUseTime(item.getLastUseTime());
                    int index = itemsCommonlyUsed.indexOf(item);
                    itemsCommonlyUsed.remove(item);
                    if (index >= 0) {
                        itemsCommonlyUsed.add(index, pubPlatBean);
                    } else {
                        itemsCommonlyUsed.add(pubPlatBean);
                    }
                    break loop;
                }
            }
            // The cache is written back even when no entry matched.
            preferencesHelper.putStringValue("usedApps", GsonUtil.getInstance().toJson(itemsCommonlyUsed));
        }
    }

    private void initPubPlatTypeTabs(List<String> list) {
        // Clearing first keeps a reload from appending a second set of tabs.
        tabLayout.removeAllTabs();
        for (String string : list) {
            tabLayout.addTab(tabLayout.
                    newTab().setText(string));
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Posting defers the scroll until pending layout has run; clearing
                // isRecyclerScroll keeps this programmatic scroll from moving the indicator again
                // in onScrolled.
                rvPubplatList.post(() -> {
                    isRecyclerScroll = false;
                    int pos = tab.getPosition();
                    moveToPosition((LinearLayoutManager) rvPubplatList.getLayoutManager(), rvPubplatList, pos);
                });

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    @Override
    protected void initDataView() {
        // Views are set up before the first load, and the cached commonly used row is shown before
        // the network request so that it appears without waiting.
        svHttpNoticeView.setVisibility(View.GONE);
        ((ADBannerView) findViewById(R.id.adbanner_pubplat)).setContext((MPBaseActivity) getActivity());
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        initRecyclerView();
        initRefresh();
        hideNoticeView();
        initCommonlyUsedPubPlatList();
        getPubPlatList(true);
        appBarLayout.setExpanded(true);
    }

    private void getPubPlatInfo(String pubplatId, OnClickPubPlat onClickPubPlat) {
        // An empty id shows an error toast, and no request is made.
        if (TextUtils.isEmpty(pubplatId)) {
            ToastUtil.showShortToast(getContext(), "菜单配置有误，请联系管理员");
            return;
        }
        PubPlatClient.getInstance().getPubPlatInfo(pubplatId, new ResultCallback<PubPlatBean>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(PubPlatBean pubPlatBean) {
                if (pubPlatBean != null) {
                    if (onClickPubPlat != null) {
                        onClickPubPlat.onClick(pubPlatBean);
                    }
                } else {
                    ToastUtil.showShortToast(getContext(), "菜单配置有误，请联系管理员");
                }
            }

            @Override
            public void onError(Exception e) {
                // An ApiException's own message is shown to the user, and any other failure gets a
                // generic network-failure toast.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    ToastUtil.showShortToast(getContext(), apiException.getMessage());
                } else {
                    ToastUtil.showShortToast(getContext(), "网络连接失败");
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 滑动到指定位置
     */
    public void moveToPosition(LinearLayoutManager layoutManager, RecyclerView recyclerView, int position) {
        // findFirstVisibleItemPosition and findLastVisibleItemPosition give adapter positions of
        // the items now on screen, which select one of the three cases below.
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            // 如果跳转位置firstItem 之前(滑出屏幕的情况)，就smoothScrollToPosition可以直接跳转，
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 跳转位置在firstItem 之后，lastItem 之间（显示在当前屏幕），smoothScrollBy来滑动到指定位置
            int movePosition = position - firstItem;
            // getChildAt counts attached children from the first visible one, so with firstItem 3,
            // lastItem 7 and position 5 this reads child 2 and scrolls by its top, bringing it to
            // the top edge.
            int top = recyclerView.getChildAt(movePosition).getTop();
            recyclerView.smoothScrollBy(0, top);
        } else {
            // 如果要跳转的位置在lastItem 之后，则先调用smoothScrollToPosition将要跳转的位置滚动到可见位置
            // 再通过onScrollStateChanged控制再次调用当前moveToPosition方法执行跳转
            recyclerView.smoothScrollToPosition(position);
            // Example: with items 3–7 visible and position 12, the first scroll brings 12 into
            // view near the bottom; the state listener then calls moveToPosition again, and the
            // in-screen branch moves it to the top.
            scrollToPosition = position;
            canScroll = true;
        }
    }

    @Override
    protected void receiveEvent(MessageEventSDK event) {
        // Events of other types are ignored; this one rebuilds the row from the cache and redraws
        // the main list without a network reload.
        if (event.eventType == MessageEvent.UPDATE_PUBPLAT_LIST) {
            /* 使用的公众号信息*/
            initCommonlyUsedPubPlatList();
            pubplatAdapter.notifyDataSetChanged();
        }
    }

}
