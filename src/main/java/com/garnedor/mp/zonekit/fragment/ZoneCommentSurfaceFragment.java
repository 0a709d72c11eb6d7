/*
 * Shows zone posts for one department as a set of tabbed list pages. initDataView starts
 * getOrgList, which loads the departments, picks the first, broadcasts its name as a
 * ZONE_NOTIFY_TITLE event and calls getZoneType. getZoneType builds one
 * ZoneCommentSurfaceListFragment per type, plus a leading "all" page, and attaches them to the
 * pager and the tab strip. A SHOW_SELECT_DEPT_DIALOG event opens a department popup, and a pick
 * there reloads the types for that department. The sort icon opens a dialog that jumps the pager
 * to a chosen page. The selected position and name are static, so every instance of this fragment
 * shares them.
 */
package com.garnedor.mp.zonekit.fragment;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.garnedor.mp.sdk.core.bean.OrganiseBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.sdk.zone.bean.ZoneTypeBean;
import com.garnedor.mp.sdk.zone.client.ZoneClient;
import com.garnedor.mp.uicore.base.MPBaseActivity;
import com.garnedor.mp.uicore.base.MPBaseFragment;
import com.garnedor.mp.uicore.callback.OnClickItemListener;
import com.garnedor.mp.uicore.customview.viewpager.CustomViewPager;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;
import com.garnedor.mp.zonekit.adapter.ZoneAdapter;
import com.garnedor.mp.zonekit.adapter.ZonePopListAdapter;
import com.garnedor.mp.zonekit.view.ZoneSelectTypeDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jxd.eim.nra.R;

/**
 * Describe:
 * 说说Fragment
 */
@Route(path = "/zone/zonefragment")
public class ZoneCommentSurfaceFragment extends MPBaseFragment {
    private boolean isVisible;
    @BindView(R.id.vp_zone_list)
    CustomViewPager cvpZone;
    @BindView(R.id.tl_zone_types)
    TabLayout tabLayout;
    @BindView(R.id.iv_zone_sort)
    ImageView ivZoneSort;

    private RelativeLayout rlSearch;

    private ZoneSelectTypeDialog zoneSelectTypeDialog;

    private ArrayList<Fragment> mFragments;
    private ZoneAdapter mZoneAdapter;

    private List<ZoneTypeBean> zoneTypeBeans;

    private long lastTouchTabTime = 0;


    List<OrganiseBean> organiseBeanList;

    /**
     * Index of the selected department in organiseBeanList, where -1 means none is chosen yet. A
     * successful load sets it to 0 and a popup click sets it to the clicked row. Being static, it
     * outlives the fragment and is used to preselect the popup row.
     */
    public static int ZONE_DEPT_POSITION = -1;

    /**
     * Static as well, so the last chosen department name carries across instances; onError
     * re-broadcasts whatever value it holds.
     */
    public static String DEPT_NAME_SELECTED = "所有";//当前选择的部门名字


    /**
     * Assigned only from the first department of a successful load, and only when that id is
     * non-empty; the popup passes ids straight to getZoneType without touching this field.
     */
    String organiseId;//部门ID

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return com.garnedor.mp.zonekit.R.layout.zone_fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records the visibility hint the base class now reports.
        isVisible = getUserVisibleHint();
    }

    private PopupWindow popupWindow;

    /**
     * isShow only decides whether the progress dialog appears in onStart; every retry action calls
     * this with true so the user sees the reload.
     */
    final void getOrgList(boolean isShow) {
        ZoneClient.getInstance().getTargetDeptList(new ResultCallback<List<OrganiseBean>>() {
            @Override
            public void onStart() {
                if (isShow) {//显示加载框需要判断
                    AppDialogUtil.getInstance(getActivity()).showProgressDialog("加载中");
                }
            }

            @Override
            public void onSuccess(List<OrganiseBean> data) {
                hideNoticeView();
                organiseBeanList = data;
                // An empty or null list shows the empty view; otherwise the first department
                // becomes the default selection.
                if (organiseBeanList != null && organiseBeanList.size() >= 1) {
                    ZONE_DEPT_POSITION = 0;
                    String id = organiseBeanList.get(0).getOrgID();
                    String name = organiseBeanList.get(0).getOrgName();
                    if (!TextUtils.isEmpty(id)) {
                        organiseId = id;
                    }
                    if (!TextUtils.isEmpty(name)) {
                        DEPT_NAME_SELECTED = name;
                        // Broadcast only when the name is non-empty, so subscribers keep the
                        // previous title otherwise.
                        EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.ZONE_NOTIFY_TITLE, DEPT_NAME_SELECTED));
                    }
                    getZoneType(id);
                } else {
                    showEmptyView();
                }
            }

            @Override
            public void onError(Exception e) {
                // The title event is sent even on failure, carrying the static name (the default
                // on a first load), so subscribers still get a title.
                EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.ZONE_NOTIFY_TITLE, DEPT_NAME_SELECTED));
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    // A no-connection ApiException shows the network error view with its message,
                    // other ApiExceptions show the data error view, and any other exception shows
                    // the network view with fixed text; each view's action reruns this load.
                    if (apiException.getCode() == MPError.NET_NO_CONNECT_ERROR.getCode()) {
                        showNetErrorView(view -> getOrgList(true), apiException.getMessage());
                    } else {
                        showDataErrorView(view -> getOrgList(true));
                    }
                } else {
                    showNetErrorView(view -> getOrgList(true), "出错了");
                }
                AppDialogUtil.getInstance(getActivity()).cancelProgressDialogImmediately();
            }
        });

    }

    @Override
    protected void initDataView() {
        // The list must exist before getZoneType runs, because its callback clears and fills it.
        mFragments = new ArrayList<>();
        ivZoneSort.setEnabled(true);
        getOrgList(true);
        ivZoneSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zoneSelectTypeDialog == null) {
                    zoneSelectTypeDialog = new ZoneSelectTypeDialog(getActivity());
                }
                // The dialog gets the type list, a click callback and the current pager index; a
                // pick switches pages without animation and closes the dialog.
                zoneSelectTypeDialog.setDate(zoneTypeBeans, new OnClickItemListener() {
                    @Override
                    public void onClickItemListener(int pos) {
                        cvpZone.setCurrentItem(pos, false);
                        zoneSelectTypeDialog.dismiss();
                    }
                }, cvpZone.getCurrentItem());
                zoneSelectTypeDialog.show();
            }
        });
    }

    /**
     * The parameter shadows the organiseId field, so the "all" page and the retry actions both use
     * the id passed in.
     */
    final void getZoneType(String organiseId) {
        ZoneClient.getInstance().getZoneTypeList(organiseId, new ResultCallback<List<ZoneTypeBean>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<ZoneTypeBean> data) {
                hideNoticeView();
                // Clears the previous type list before the reference is replaced by the new data.
                if (zoneTypeBeans != null) {
                    zoneTypeBeans.clear();
                }
                zoneTypeBeans = data;

                if (mFragments != null) {
                    mFragments.clear();
                }

                List<String> titles = new ArrayList<>();
                // With no types there is a single "all" page, and the tab strip and sort icon are
                // hidden because there is nothing to switch between.
                if (zoneTypeBeans.size() == 0) {
                    //没有类型
                    titles.add("全部");
                    tabLayout.setVisibility(View.GONE);
                    ivZoneSort.setVisibility(View.GONE);
                    tabLayout.setBackgroundColor(Color.TRANSPARENT);
                    ZoneCommentSurfaceListFragment fragment = new ZoneCommentSurfaceListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("tvPageTitle", getString(com.garnedor.mp.zonekit.R.string.zone_all_type));
                    bundle.putString("deptID", organiseId);
                    bundle.putString("typeID", "");
                    fragment.setArguments(bundle);
                    mFragments.add(fragment);
                } else {
                    tabLayout.setVisibility(View.VISIBLE);
                    ivZoneSort.setVisibility(View.VISIBLE);
                    tabLayout.setBackgroundColor(Color.WHITE);
                    // Runs size + 1 times: index 0 is the "all" page (empty typeID), and index i
                    // maps to type i - 1. For example, 2 types give 3 pages: all, type 0, type 1.
                    for (int i = 0; i < zoneTypeBeans.size() + 1; i++) {
                        if (i == 0) {
                            titles.add(getString(com.garnedor.mp.zonekit.R.string.zone_all_type));
                            ZoneCommentSurfaceListFragment fragment = new ZoneCommentSurfaceListFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("tvPageTitle", getString(com.garnedor.mp.zonekit.R.string.zone_all_type));
                            bundle.putString("deptID", organiseId);
                            bundle.putString("typeID", "");
                            fragment.setArguments(bundle);
                            mFragments.add(fragment);
                        } else {
                            titles.add(zoneTypeBeans.get(i - 1).getTypeName());
                            ZoneCommentSurfaceListFragment fragment = new ZoneCommentSurfaceListFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("tvPageTitle", zoneTypeBeans.get(i - 1).getTypeName());
                            // Typed pages take deptID from the type bean, while the "all" page
                            // uses the requested department id.
                            bundle.putString("deptID", zoneTypeBeans.get(i - 1).getDeptID());
                            bundle.putString("typeID", zoneTypeBeans.get(i - 1).getTypeID());
                            fragment.setArguments(bundle);
                            mFragments.add(fragment);
                        }
                    }
                }
                // A new adapter is built on every load, replacing all earlier pages.
                // setupWithViewPager runs after setAdapter so the tabs are created from the
                // adapter's titles.
                mZoneAdapter = new ZoneAdapter(getChildFragmentManager(), mFragments, titles);
                cvpZone.setAdapter(mZoneAdapter);
                tabLayout.setupWithViewPager(cvpZone);
            }

            @Override
            public void onError(Exception e) {
                // An error view appears only while there are no pages, so a failed reload after a
                // department switch keeps the pages already shown; non-ApiException errors show no
                // view here.
                if (mZoneAdapter == null || mZoneAdapter.getCount() < 1) {
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        if (apiException.getCode() == MPError.NET_NO_CONNECT_ERROR.getCode()) {
                            showNetErrorView(view -> getZoneType(organiseId), apiException.getMessage());
                        } else {
                            showDataErrorView(view -> getZoneType(organiseId));
                        }
                    }

                }
                AppDialogUtil.getInstance(getActivity()).cancelProgressDialogImmediately();
            }
        });
    }

    /**
     * Sums the measured height of every adapter row, adds dividers and padding, and caps the total
     * at the screen height minus the status bar and title. For example, 3 rows of 48 px with 1 px
     * dividers give 144 + 3 + 30 = 177, which is returned if it fits. A list without an adapter
     * yields 0.
     */
    public int measureListViewHeight(ListView lv) {
        ListAdapter mListAdapter = lv.getAdapter();
        if (mListAdapter == null) {
            return 0;
        }
        int totalHeight = 0;
        int adptCount = mListAdapter.getCount();
        // The width is fixed at 180 dp to match the popup width, so rows wrap text as they will on
        // screen.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(DensityUtil.dip2px(getActivity(), 180), View.MeasureSpec.EXACTLY);
        for (int i = 0; i < adptCount; i++) {
            View listItem = mListAdapter.getView(i, null, lv);
            // A height spec of 0 is MeasureSpec UNSPECIFIED, so each row reports its natural
            // height.
            listItem.measure(widthSpec, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        totalHeight += (lv.getDividerHeight() * mListAdapter.getCount()) + 30;

        int requestHeight = totalHeight;
        int availableHeight = DensityUtil.getScreenHeight(getActivity()) - DensityUtil.getStatusBarHeight(getActivity())
                - PublicTool.getTitleHeight(getActivity());
        return requestHeight < availableHeight ? requestHeight : availableHeight;
    }

    /**
     * Needs organiseBeanList already loaded for the adapter, and the host activity must be an
     * MPBaseActivity, because its toolbar is the anchor.
     */
    private void showSelectDepartmentDialog() {
        final View view = getActivity().getLayoutInflater().inflate(com.garnedor.mp.zonekit.R.layout.zone_dialog_select_dept, null);
        popupWindow = new PopupWindow(view, DensityUtil.dip2px(getActivity(), 180), ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) view.findViewById(com.garnedor.mp.zonekit.R.id.listView);
        listView.setAdapter(new ZonePopListAdapter(getActivity(), organiseBeanList));
        if (ZONE_DEPT_POSITION >= 0) {
            listView.setSelection(ZONE_DEPT_POSITION);
        }
        // A click stores the row as the static selection, broadcasts the new title, reloads types
        // for that department and closes the popup.
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            ZONE_DEPT_POSITION = position;
            DEPT_NAME_SELECTED = organiseBeanList.get(position).getOrgName();
            EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.ZONE_NOTIFY_TITLE, DEPT_NAME_SELECTED));
            getZoneType(organiseBeanList.get(ZONE_DEPT_POSITION).getOrgID());//网络回调提示
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });

        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // dismisses the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // The height is measured after the adapter is attached, so the rows exist; the list
        // scrolls once the cap applies.
        popupWindow.setHeight(measureListViewHeight(listView));
        popupWindow.showAsDropDown(((MPBaseActivity) getActivity()).getToolbar());
        popupWindow.setOnDismissListener(() -> {
            ((MPBaseActivity) getActivity()).getToolbar().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Drawable drawable = getResources().getDrawable(com.garnedor.mp.zonekit.R.mipmap.zone_open_ppupwindow_triangle);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
            }, 100);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    protected void receiveEvent(MessageEventSDK event) {
        super.receiveEvent(event);
        if (event.eventType == MessageEvent.SHOW_SELECT_DEPT_DIALOG) {
            showSelectDepartmentDialog();
        }
    }

    /**
     * java反射之获取TabView
     */
    public View getTabView(TabLayout tabs, int position) {
        // Reads the tab's private field named view by reflection. If access is refused, the stack
        // trace is printed and null is returned.
        TabLayout.Tab tab = tabs.getTabAt(position);
        Field mView = null;
        try {
            mView = TabLayout.Tab.class.getDeclaredField("view");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        mView.setAccessible(true);
        View view = null;
        try {
            view = (View) mView.get(tab);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return view;
    }
}
