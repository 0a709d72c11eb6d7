/*
 * Searches zones by keyword through ZoneClient and lists the paged results, with pull-to-refresh
 * and a cancel button that closes the screen. A keyword from the intent is put into the search
 * box, and each text change runs afterTextChanged. That either starts a page-1 search through
 * doSearch and searchZone, or shows the tips view for empty input. The searchKey field holds the
 * latest keyword so the network callback can drop replies for older keywords, and nextRequestPage
 * tells the callback whether to replace or append list data. Tapping an item opens
 * ZoneDetailActivity, throttled by isFastClick.
 */
package com.garnedor.mp.zonekit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garnedor.mp.sdk.core.bean.zone.ZoneBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.model.MobileUser;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.sdk.core.utils.SoftKeyboardUtil;
import com.garnedor.mp.sdk.core.utils.log.LogUtil;
import com.garnedor.mp.sdk.zone.client.ZoneClient;
import com.garnedor.mp.uicore.comm.UICoreConst;
import com.garnedor.mp.uicore.customview.HttpNoticeView;
import com.garnedor.mp.zonekit.R;
import com.garnedor.mp.zonekit.R2;
import com.garnedor.mp.zonekit.adapter.ZoneCommentSurfaceListAdapter;
import com.garnedor.mp.zonekit.callback.ZoneOnItemClickListener;
import com.garnedor.mp.zonekit.constant.ZoneConst;

import java.util.List;

/**
 * Desc: 空间搜索界面
 */
@Route(path = "/zone/zoneSearchActivity")
public class ZoneSearchActivity extends ZoneBaseActivity implements View.OnClickListener {
    @BindView(R2.id.tv_cancel)
    TextView cancleBtn;
    @BindView(R2.id.searchBarEdit)
    EditText searchBar;
    @BindView(com.garnedor.mp.zonekit.R2.id.rv_zone_list)
    RecyclerView lvZoneList;
    @BindView(com.garnedor.mp.zonekit.R2.id.srl_zone_list)
    SwipeRefreshLayout srlZoneList;//刷新
    @BindView(com.garnedor.mp.zonekit.R2.id.rela_search_zone)
    RelativeLayout rlBodyLayout;
    private LinearLayout llSearchTips;
    /**
     * Starts at 2 and after each successful reply holds that reply's page plus one, so 2 means the
     * list shows the first page.
     */
    private int nextRequestPage = Integer.parseInt(START_PAGE_NUM) + 1;
    private HttpNoticeView httpNoticeView;
    /**
     * Used only by pull-to-refresh, which always resets it to 1.
     */
    private Integer currentPage = 1;
    private String searchKey;
    private List<ZoneBean> zoneDatas;
    private ZoneCommentSurfaceListAdapter zoneListAdapter;
    /**
     * Milliseconds of the last accepted item click; 0 means none yet, so the first click always
     * passes isFastClick.
     */
    private long lastClickTime = 0;
    private final int CLICK_TIME=1000;
    /**
     * Request code checked in onActivityResult to decide whether to reload the first page.
     */
    public static final int SEARCH_TYPE_CIRCLE_RESULT=1000;
    public static final String START_PAGE_NUM="1";
    /**
     * A reply with fewer items than this counts as the last page; searchZone requests the same
     * size as the literal "10".
     */
    public static final int PAGE_SIZE=10;
    private int screenHeight;//屏幕高度
    private int editTextBodyHeight;//回复评论的编辑栏高度
    private int currentKeyboardH;//当前键盘高度
    private int selectCircleItemH;//当前点击的高度、再评论上面
    private int selectCommentItemOffset;//当前点击评论的高度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return com.garnedor.mp.zonekit.R.layout.zone_activity_zone_search;
    }

    /**
     * 获取到传过来的搜索关键词
     */
    @Override
    protected void getExras() {
        Intent intent = getIntent();
        // Null when the extra is absent; later checks use TextUtils.isEmpty, which treats null as
        // empty.
        searchKey = intent.getStringExtra("searchKey");
    }

    @Override
    protected void initDataView() {
        httpNoticeView = findViewById(R.id.http_notice);
        llSearchTips = findViewById(R.id.ll_search_tips);
        cancleBtn.setOnClickListener(this);
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //进入搜索界面时直接搜索
                searchKey = searchBar.getText().toString().trim();
                //当输入为空时的界面
                if (!TextUtils.isEmpty(searchKey)) {
                    // Because the key is trimmed, input of only spaces takes the empty branch, and
                    // every other keystroke starts a new page-1 search.
                    zoneListAdapter.setZoneKey(searchKey);
                    srlZoneList.setEnabled(true);
                    doSearch();
                } else {
                    // Empty input hides any notice, shows the tips instead of the list and
                    // disables pull-to-refresh so it cannot search with an empty key.
                    httpNoticeView.hide();
                    llSearchTips.setVisibility(View.VISIBLE);
                    lvZoneList.setVisibility(View.GONE);
                    srlZoneList.setEnabled(false);
                }

            }
        });
        //实现下拉加载
        srlZoneList.setEnabled(false);
        srlZoneList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads page 1 for the current key, which on success sets
                // nextRequestPage to 2 and replaces the list.
                currentPage = 1;
                searchZone(searchKey, currentPage.toString());
            }
        });
        // The adapter must exist before setText below, because non-empty text fires
        // afterTextChanged, which calls setZoneKey on it.
        initAdapter();

        setSwipeRefreshLayout(srlZoneList);

        //设置输入条中的内容和光标
        if (!TextUtils.isEmpty(searchKey)) {
            // Fires afterTextChanged, so a passed-in keyword is searched straight away.
            searchBar.setText(searchKey);
        } else {
            searchBar.setFocusable(true);
            searchBar.setFocusableInTouchMode(true);
            searchBar.requestFocus();
            // The keyboard is requested 100 ms later through the view's message queue rather than
            // right after requestFocus.
            searchBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SoftKeyboardUtil.showSoftInput(ZoneSearchActivity.this);
                }
            }, 100);
        }
    }



    private void initAdapter() {
        // The first call creates the adapter, routes both click listeners to itemClick and
        // attaches it to the list; later calls only reload zoneDatas.
        if (zoneListAdapter == null) {
            zoneListAdapter = new ZoneCommentSurfaceListAdapter();
            zoneListAdapter.setZoneOnItemClickListener(new ZoneOnItemClickListener() {
                @Override
                public void itemClick(int i, boolean clickPraise) {
                    ZoneSearchActivity.this.itemClick(i, clickPraise);
                }
            });
            zoneListAdapter.setOnItemClickListener((adapter, view1, i) -> itemClick(i,false));
            LinearLayoutManager mine = new LinearLayoutManager(this);
            lvZoneList.setLayoutManager(mine);
            zoneListAdapter.bindToRecyclerView(lvZoneList);
        } else {
            zoneListAdapter.setNewData(zoneDatas);
        }
    }
    /**
     * @param i 点击的item
     * @param clickPraise 点击的是否为赞
     **/
    public void itemClick(int i,boolean clickPraise) {
        if (isFastClick()) {
            return;
        }
        // i indexes the adapter's current data, so it must be a valid position in that list.
        startZoneDetailActivity(zoneListAdapter.getData().get(i),clickPraise);
    }
    private void startZoneDetailActivity(ZoneBean zoneBean, boolean clickPraise){
        Intent intent = new Intent(this, ZoneDetailActivity.class);
        intent.putExtra("ZONE_DETAIL_BEAN", zoneBean);
        intent.putExtra("clickPraise", clickPraise);
        startActivity(intent);
    }
    /**
     * 防止重复点击
     */
    public boolean isFastClick() {
        // Example: with lastClickTime 5000, a click at 5600 gives 600 and is ignored; one at 6100
        // gives 1100, is accepted and moves lastClickTime to 6100. Ignored clicks never extend the
        // window.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        LogUtil.e("耗时：" + timeD);
        if (timeD < CLICK_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    private void searchZone(final String searchKey, String pageNo) {
        final MobileUser mobileUser = SDKInit.getUser();
        // Recording the key before the request lets the callback compare its captured key with the
        // latest one.
        this.searchKey = searchKey;
        srlZoneList.setVisibility(View.VISIBLE);
        ZoneClient.getInstance().searchZone(searchKey, pageNo, "10", new ResultCallback<PageDTO<ZoneBean>>() {
            @Override
            public void onSuccess(PageDTO<ZoneBean> data) {
                // A reply for an older keyword is ignored.
                if (!TextUtils.equals(searchKey, ZoneSearchActivity.this.searchKey)) {
                    return;
                }
                llSearchTips.setVisibility(View.GONE);
                if (null != data) {
                    // Example: pageNo "1" makes nextRequestPage 2, so the reply replaces the list
                    // and stops the spinner; pageNo "3" makes it 4 and the items are appended.
                    nextRequestPage = Integer.parseInt(pageNo) + 1;
                    if(Integer.parseInt(pageNo)==1){
                        ZoneConst.ISCHANGED=false;
                    }
                    // The reply's last time is stored in preferences scoped by the user's company
                    // id and uid.
                    PublicTool.getSharedPreferences(ZoneSearchActivity.this, mobileUser.getCompId(), mobileUser.getUid())
                            .putStringValue("lastZoneTime", data.getLastTime());
                    zoneDatas = data.getList();
                    int num = zoneDatas == null ? 0 : zoneDatas.size();
                    if (nextRequestPage == 2) {
                        srlZoneList.setRefreshing(false);
                        zoneListAdapter.setNewData(zoneDatas);
                    } else {
                        if (zoneDatas != null && num > 0) {
                            zoneListAdapter.addData(zoneDatas);
                        }
                    }
                    // Example: 7 items on page 1 end loading, passing true because it is the first
                    // page; exactly 10 items complete the load, so another page may follow.
                    if (num < PAGE_SIZE) {
                        zoneListAdapter.loadMoreEnd(nextRequestPage == 2);
                    } else {
                        zoneListAdapter.loadMoreComplete();
                    }
                    if (zoneDatas != null && zoneDatas.size() > 0) {
                        lvZoneList.setVisibility(View.VISIBLE);
                        httpNoticeView.hide();
                        SharedPreferencesHelper sp = PublicTool.getSharedPreferences(ZoneSearchActivity.this, "", UICoreConst.HANDERSPNAME);
                        // Each zone's modify time is stored under its sender code; if several
                        // zones share a sender, the later one in the list wins.
                        for (ZoneBean z : zoneDatas) {
                            sp.putStringValue(z.getSenderCode(), z.getModifyTime());
                        }
                    } else {
                        lvZoneList.setVisibility(View.GONE);
                        httpNoticeView.showEmptyView();
                    }
                    if (zoneListAdapter == null || nextRequestPage == 1) {
                        zoneListAdapter.setTitle("全部");
                    }
                } else {
                    httpNoticeView.showEmptyView();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(Exception e) {
                // nextRequestPage still holds the value from the last successful reply, so 2 here
                // means at most the first page has loaded.
                if (nextRequestPage == 2) {
                    zoneListAdapter.setEnableLoadMore(true);
                    srlZoneList.setRefreshing(false);
                } else {
                    zoneListAdapter.loadMoreFail();
                }
                // When the adapter holds no items, the refresh layout and its list are hidden.
                if (zoneListAdapter == null || zoneListAdapter.getData() == null || zoneListAdapter.getData().size() < 1) {
                    srlZoneList.setVisibility(View.GONE);
                    if (e instanceof ApiException) {
                        ((ApiException) e).getCode();
                        MPError.NET_NO_CONNECT_ERROR.getCode();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the cancel text is registered with this listener.
        if(view.getId()==R.id.tv_cancel){
            finish();
        }
    }
    private void doSearch() {
        if (!TextUtils.isEmpty(searchBar.getText().toString())) {
            String key = searchBar.getText().toString().trim();
            srlZoneList.setVisibility(View.VISIBLE);
            searchZone(key, "1");
        } else {
            Toast.makeText(ZoneSearchActivity.this, "没有输入任何内容", Toast.LENGTH_SHORT).show();
        }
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent returns before super.onActivityResult is reached.
        if (null==data) return;
        // Reloads page 1 with the current key only when the result carries editZone set to true.
        if (requestCode == SEARCH_TYPE_CIRCLE_RESULT&&data.getBooleanExtra("editZone", false)) {
            searchZone(searchKey, "1");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only touch-down is checked, and the event is always passed to super afterwards, so the
        // tap still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                SoftKeyboardUtil.hideSoftKeyboard(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns false when no view has focus or the focused view is not an EditText.
        if (v != null && (v instanceof EditText)) {
            // Example: a box at left 20, top 100, 300 wide and 50 high accepts 20 < x < 320 and
            // 100 < y < 150. A touch at (200, 300) falls outside and hides the keyboard, and a
            // touch exactly on an edge also counts as outside.
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        // A missing or unknown theme name falls back to orange, the same as orangeTheme.
        String theme = PublicTool.getDefaultSharedPreferences(this).getStringValue("theme");
        if (TextUtils.isEmpty(theme)) {
            swipeRefreshLayout.setColorSchemeResources(R.color.color1_orange);
        } else {
            switch (theme) {
                case "blueTheme":
                    swipeRefreshLayout.setColorSchemeResources(R.color.color1_blue);
                    break;
                case "redTheme":
                    swipeRefreshLayout.setColorSchemeResources(R.color.color1_red);
                    break;
                case "orangeTheme":
                    swipeRefreshLayout.setColorSchemeResources(R.color.color1_orange);
                    break;
                default:
                    swipeRefreshLayout.setColorSchemeResources(R.color.color1_orange);
                    break;
            }
        }
    }
}
