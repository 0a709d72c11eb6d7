/*
 * Shows the zone pages for one department as swipeable tabs. initDataView starts getOrgList, which
 * takes the first department returned, publishes its name as a title event and calls getZoneType.
 * getZoneType builds one ZoneListFragment per zone type, plus a leading all-types page, and
 * attaches them to the view pager and the tab strip. A SHOW_SELECT_DEPT_DIALOG event opens a
 * drop-down of all departments, and picking one repeats getZoneType for that department. The
 * chosen department's name and position are static, so they are shared by every instance of this
 * fragment.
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
import com.garnedor.mp.zonekit.R;
import com.garnedor.mp.zonekit.R2;
import com.garnedor.mp.zonekit.adapter.ZoneAdapter;
import com.garnedor.mp.zonekit.adapter.ZonePopListAdapter;
import com.garnedor.mp.zonekit.view.ZoneSelectTypeDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/zone/zonefragment")
public class ZoneFragment extends MPBaseFragment {
  @BindView(R2.id.vp_zone_list)
  CustomViewPager cvpZone;
  @BindView(R2.id.tl_zone_types)
  TabLayout tabLayout;

  private ZoneAdapter mZoneAdapter;
  private ArrayList<Fragment> mFragments;
  private List<ZoneTypeBean> zoneTypeBeans;
  @BindView(R2.id.iv_zone_sort)
  ImageView ivZoneSort;

  private PopupWindow popupWindow;
  List<OrganiseBean> organiseBeanList;

  /**
   * Both are written when departments load and on each pick, and are read back when the drop-down
   * opens; -1 means nothing is chosen yet, which skips preselecting a row.
   */
  public static  String DEPT_NAME_SELECTED = "所有";
  public static  int ZONE_DEPT_POSITION =-1;
  String organiseId ;

  private boolean isVisible;
  private RelativeLayout rlSearch;
  private ZoneSelectTypeDialog zoneSelectTypeDialog;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }


  @Override
  protected int setupDataView() {
    return R.layout.zone_fragment;
  }

  /**
   * 是否对用户可见时执行不同的操作
   *
   * @param isVisibleToUser isVisibleToUser
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    isVisible = getUserVisibleHint();
  }


  private long lastTouchTabTime;


  /**
   * The progress dialog shown here spans both requests: it is cancelled here only when the list is
   * empty or the call fails, and otherwise later in getZoneType's success or error.
   */
  final void getOrgList(boolean isShowRefresh) {
    ZoneClient.getInstance().getTargetDeptList(new ResultCallback<List<OrganiseBean>>() {

      @Override
      public void onStart() {
        if (isShowRefresh){
          AppDialogUtil.getInstance(getActivity()).showProgressDialog("加载中");
        }
      }

      @Override
      public void onSuccess(List<OrganiseBean> result) {
        hideNoticeView();
        organiseBeanList = result;
        // Only the first department is auto-selected; an empty orgID is still passed to
        // getZoneType, while organiseId keeps its earlier value.
        if (organiseBeanList != null && organiseBeanList.size() >= 1) {
          ZONE_DEPT_POSITION = 0;
          String orgID = organiseBeanList.get(0).getOrgID();
          String orgName = organiseBeanList.get(0).getOrgName();
          if (!TextUtils.isEmpty(orgID)) {
            organiseId = orgID;
          }
          // With an empty name no title event is sent here.
          if (!TextUtils.isEmpty(orgName)) {
            DEPT_NAME_SELECTED = orgName;
            EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.ZONE_NOTIFY_TITLE, DEPT_NAME_SELECTED));
          }
          getZoneType(orgID);
        } else {
          showEmptyView();
          AppDialogUtil.getInstance(getActivity()).cancelProgressDialogImmediately();
        }
      }

      @Override
      public void onError(Exception e) {
        // On failure the title event is sent again with the last known name.
        EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.ZONE_NOTIFY_TITLE, DEPT_NAME_SELECTED));
        if (e instanceof ApiException) {
          ApiException apiException = (ApiException) e;
          // Every failure offers a retry that calls getOrgList(true); the no-connection code gets
          // the network error view with the server message, and other codes get the data error
          // view.
          if (apiException.getCode() != MPError.NET_NO_CONNECT_ERROR.getCode()) {
            showDataErrorView(view -> getOrgList(true));
          } else {
            showNetErrorView(view -> getOrgList(true), apiException.getMessage());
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
    mFragments = new ArrayList<>();
    ivZoneSort.setEnabled(true);

    getOrgList(true);
    ivZoneSort.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog is created once and reused, but its data is refreshed on every click.
        if (zoneSelectTypeDialog==null){
          zoneSelectTypeDialog=new ZoneSelectTypeDialog(getActivity());
        }
        // The dialog receives the current type list and the current page index; a pick moves the
        // pager there without animation and closes the dialog.
        zoneSelectTypeDialog.setDate(zoneTypeBeans, new OnClickItemListener() {
          @Override
          public void onClickItemListener(int i) {
            cvpZone.setCurrentItem(i, false);
            zoneSelectTypeDialog.dismiss();

          }
        },cvpZone.getCurrentItem());
        zoneSelectTypeDialog.show();

      }
    });

  }


  final void getZoneType(String orgID) {
    ZoneClient.getInstance().getZoneTypeList(orgID, new ResultCallback<List<ZoneTypeBean>>() {
      @Override
      public void onStart() {
      }

      @Override
      public void onSuccess(List<ZoneTypeBean> result) {
        hideNoticeView();
        AppDialogUtil.getInstance(getActivity()).cancelProgressDialogImmediately();
        // The previous type list is emptied before it is replaced, and the pages are rebuilt from
        // scratch with a new adapter on each call.
        if (zoneTypeBeans != null) {
          zoneTypeBeans.clear();
        }
        zoneTypeBeans = result;
        if (mFragments != null) {
          mFragments.clear();
        }
        List<String> mTitles;
        mTitles = new ArrayList<>();
        // With no types, a single all-types page is shown and the tab strip and sort button are
        // hidden.
        if (zoneTypeBeans.size() == 0){
          //"全部"tab页
          mTitles.add("全部");
          tabLayout.setVisibility(View.GONE);
          ivZoneSort.setVisibility(View.GONE);
          tabLayout.setBackgroundColor(Color.TRANSPARENT);
          ZoneListFragment zoneListFragment=new ZoneListFragment();
          Bundle bundle=new Bundle();
          bundle.putString("tvPageTitle",getString(R.string.zone_all_type));
          bundle.putString("deptID",orgID);

          bundle.putString("typeID","");

          zoneListFragment.setArguments(bundle);
          mFragments.add(zoneListFragment);

        }else {
          tabLayout.setVisibility(View.VISIBLE);
          ivZoneSort.setVisibility(View.VISIBLE);
          tabLayout.setBackgroundColor(Color.WHITE);
          // The loop runs size + 1 times: page 0 is all types, with an empty typeID and the
          // department passed in, and page j shows type j - 1 with that type's own deptID. For
          // example, 3 types give 4 pages and 4 titles.
          for (int j = 0; j < zoneTypeBeans.size() + 1; j++) {
            if (j == 0) {
              mTitles.add(getString(R.string.zone_all_type));
              ZoneListFragment zoneListFragment=new ZoneListFragment();
              Bundle bundle=new Bundle();
              bundle.putString("tvPageTitle",getString(R.string.zone_all_type));
              bundle.putString("deptID",orgID);

              bundle.putString("typeID","");

              zoneListFragment.setArguments(bundle);
              mFragments.add(zoneListFragment);
            } else {

              mTitles.add(zoneTypeBeans.get(j - 1).getTypeName());
              ZoneListFragment zoneListFragment=new ZoneListFragment();
              Bundle bundle=new Bundle();
              bundle.putString("tvPageTitle",zoneTypeBeans.get(j - 1).getTypeName());
              bundle.putString("deptID",zoneTypeBeans.get(j - 1).getDeptID());

              bundle.putString("typeID",zoneTypeBeans.get(j - 1).getTypeID());
              zoneListFragment.setArguments(bundle);
              mFragments.add(zoneListFragment);
            }
          }
        }

        // Titles and fragments are index-aligned, so the tabs created from the pager get one label
        // per page.
        mZoneAdapter = new ZoneAdapter(getChildFragmentManager(), mFragments, mTitles);

        cvpZone.setAdapter(mZoneAdapter);
        tabLayout.setupWithViewPager(cvpZone);

      }

      @Override
      public void onError(Exception e) {
        // Pages still shown belong to the department chosen before, so the retry view covers them.
        if (e instanceof ApiException) {
          ApiException apiException = (ApiException) e;
          if (apiException.getCode()== MPError.NET_NO_CONNECT_ERROR.getCode()){
            showNetErrorView(view -> getZoneType(orgID), apiException.getMessage());
          } else {
            showDataErrorView(view -> getZoneType(orgID));
          }
        } else {
          showNetErrorView(view -> getZoneType(orgID), "出错了");
        }
        AppDialogUtil.getInstance(getActivity()).cancelProgressDialogImmediately();
      }
    });

  }

  /**
   * 测量listview的高度，在popupwindow中listview只取一定的高度，显示不全
   *
   * @param listView listView
   * @return 不超过可用屏幕高度的列表高度
   */
  public int measureListViewHeight(ListView listView) {
    ListAdapter listAdapter = listView.getAdapter();
    if (listAdapter == null) {
      //没有子项，直接返回0
      return 0;
    }
    int totalHeight = 0;
    // Rows are measured at 180 dp, the same width the drop-down popup uses, with a height spec of
    // 0, which is the unspecified mode.
    int width = DensityUtil.dip2px(getActivity(), 180.0F);
    int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
    for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
      View listItem = listAdapter.getView(i, null, listView);
      listItem.measure(widthSpec, 0);
      totalHeight += listItem.getMeasuredHeight();
    }

    int padding = 30;
    // A divider is counted for every row, plus 30 px of slack, and the total is capped at the
    // screen height minus the status bar and title bar. For example, 5 rows of 120 px with 2 px
    // dividers give 600 + 10 + 30 = 640 px.
    int result = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount())) + padding;
    int maxHeight = DensityUtil.getScreenHeight(getActivity()) - DensityUtil.getStatusBarHeight(getActivity()) - PublicTool.getTitleHeight(getActivity());
    return (result < maxHeight ? result : maxHeight);
  }

  private void showSelectDepartmentDialog() {

    View contentView = getActivity().getLayoutInflater().inflate(R.layout.zone_dialog_select_dept, null);
    // A new popup is built on each open; its height is set only after the adapter is attached, so
    // the measurement sees the rows.
    popupWindow = new PopupWindow(contentView, DensityUtil.dip2px(getActivity(), 180.0F), ViewGroup.LayoutParams.WRAP_CONTENT);

    ListView listView = (ListView) contentView.findViewById(R.id.listView);

    ZonePopListAdapter zonePopListAdapter = new ZonePopListAdapter(getActivity(), organiseBeanList);
    listView.setAdapter(zonePopListAdapter);

    if (ZONE_DEPT_POSITION >= 0) {
      listView.setSelection(ZONE_DEPT_POSITION);
    }

    // A pick updates the shared position and name, sends the new title, reloads the types for that
    // department and closes the popup.
    listView.setOnItemClickListener((adapterView, view, i, l) -> {
      ZONE_DEPT_POSITION = i;
      DEPT_NAME_SELECTED = organiseBeanList.get(i).getOrgName();
      EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.ZONE_NOTIFY_TITLE, DEPT_NAME_SELECTED));

      getZoneType(organiseBeanList.get(ZONE_DEPT_POSITION).getOrgID());

      if (popupWindow != null && popupWindow.isShowing()) {
        popupWindow.dismiss();
      }
    });
    // With a background set, setOutsideTouchable lets a touch outside the popup close it.
    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    popupWindow.setOutsideTouchable(true);
    popupWindow.setHeight(measureListViewHeight(listView));
    // The cast requires the hosting activity to be an MPBaseActivity, whose toolbar anchors the
    // drop-down.
    popupWindow.showAsDropDown(((MPBaseActivity) getActivity()).getToolbar());
    popupWindow.setOnDismissListener(() -> ((MPBaseActivity) getActivity()).getToolbar().postDelayed(new Runnable() {
      @Override
      public void run() {
        Drawable drawable = getResources().getDrawable(
            R.mipmap.zone_open_ppupwindow_triangle);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
            drawable.getMinimumHeight());
      }
    }, 100));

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
    // The drop-down opens only in response to this event; nothing else in this fragment calls
    // showSelectDepartmentDialog.
    if (event.eventType == MessageEvent.SHOW_SELECT_DEPT_DIALOG) {
      showSelectDepartmentDialog();
    }
  }

  /**
   * Reads the field named view from the Tab at tabPosition by reflection; when the read throws
   * IllegalAccessException, null is returned.
   */
  public View getTabView(final TabLayout tabs, int tabPosition) {
    View vTab = null;
    // 获取指定位置的Tab对象
    TabLayout.Tab tab = tabs.getTabAt(tabPosition);
    Field fView = null;
    try {
      // 获取该对象中的view属性（其包含了Tab的相关信息）
      fView = TabLayout.Tab.class.getDeclaredField("view");
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    }
    // 将该属性由私有改为可访问
    fView.setAccessible(true);
    try {
      // 读取Tab中的View
      vTab = (View) fView.get(tab);
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return vTab;
  }
}
