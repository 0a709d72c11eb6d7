/*
 * Runs a paged, type-filtered search over roster entries; tapping a result opens a contact screen
 * for that user. Text edits and pull-to-refresh restart at page one, and reaching the end of the
 * list loads the next page, all through CommonClient.globalSearch. Each request captures a fresh
 * sequence number. Success replies from superseded requests are ignored, while error replies still
 * show their toast. Focus, key and page state are shared between the watcher, the listeners and
 * the callbacks. A touch outside the focused EditText hides the soft keyboard.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garnedor.commonkit.R;
import com.garnedor.mp.commonkit.ui.adapter.RosterSearchAdapter;
import com.garnedor.mp.sdk.commonlib.client.CommonClient;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.SearchBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SoftKeyboardUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.customview.HttpNoticeView;

import java.util.ArrayList;
import java.util.List;

public class RosterSearchActivity extends CommomBaseActivity implements View.OnClickListener {
    private HttpNoticeView httpNoticeView;
    private LinearLayout llSearchTips;
    private SwipeRefreshLayout srlFresh;
    private EditText etSearch;
    private RecyclerView rvRosterListView;
    private TextView tvCancel;
    private RosterSearchAdapter rosterSearchAdapter;
    private String searchKey;
    /**
     * Keeps the list object from the latest page-one reply; pages after the first are appended
     * through the adapter instead.
     */
    List<RosterBean> rosterBeanList = new ArrayList<>();
    /**
     * Category argument for globalSearch; this screen always sends "0".
     */
    private String type = "0";
    /**
     * Number of pages already loaded for the current key, starting at 0. It is sent as pageNum +
     * 1, so the first request asks for page "1".
     */
    private int pageNum = 0;
    private int pageSize = 20;
    /**
     * Sent as the string "3" in the final size argument of globalSearch.
     */
    private int size = 3;
    /**
     * Incremented by each request, so a callback can tell whether a newer request has been made
     * since its own.
     */
    private int requestSeq = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.activity_roster_search;
    }

    @Override
    protected void getExras() {
        // Null when the intent has no such extra, which initDataView handles the same as an empty
        // key.
        searchKey = getIntent().getStringExtra("searchKey");
    }

    @Override
    protected void initDataView() {
        httpNoticeView = findViewById(R.id.http_notice);
        llSearchTips = findViewById(R.id.ll_search_tips);
        srlFresh = findViewById(R.id.srl_fresh);
        etSearch = findViewById(R.id.et_search);
        tvCancel = findViewById(R.id.tv_cancel);
        rvRosterListView = findViewById(R.id.rv_search_roster_list);
        // The watcher is attached and the adapter created before setText, so a passed-in key
        // immediately triggers the first search, and the watcher's call into the adapter finds it
        // ready.
        initListener();
        initAdapter();
        setSwipeRefreshLayout(srlFresh);
        if (!TextUtils.isEmpty(searchKey)) {
            etSearch.setText(searchKey);
        } else {
            // Without a key, focus goes to the empty field so typing can start at once.
            etSearch.setFocusableInTouchMode(true);
            etSearch.setFocusable(true);
            etSearch.requestFocus();
        }
    }

    private void initAdapter() {
        if (rosterSearchAdapter == null) {
            rosterSearchAdapter = new RosterSearchAdapter();
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            rvRosterListView.setLayoutManager(layoutManager);
            rosterSearchAdapter.bindToRecyclerView(rvRosterListView);
        } else {
            // Runs only if the adapter already exists, putting the stored first-page list back
            // into it.
            rosterSearchAdapter.setNewData(rosterBeanList);
        }

        rosterSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the contact route, passing the tapped entry's user name as "title" and its
                // user ID as "userID".
                ARouter.getInstance().build("/contact/contactInfoactivity")
                        .withString("title", rosterSearchAdapter.getItem(position).getUserName())
                        .withString("userID", rosterSearchAdapter.getItem(position).getUserID())
                        .navigation();
            }
        });

        rosterSearchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more keeps the current pageNum and so requests the next unread page.
                getRosterListData();
            }
        }, rvRosterListView);
    }

    private void initListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit resets paging to the first page. The key is the trimmed text, so a
                // field holding only spaces counts as empty.
                pageNum = 0;
                searchKey = etSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(searchKey)) {
                    // The adapter receives the key before its results arrive.
                    rosterSearchAdapter.setRosterKey(searchKey);
                    srlFresh.setEnabled(true);
                    getRosterListData();
                } else {
                    // An empty key issues no request; results are hidden, the tips are shown and
                    // refresh is disabled.
                    httpNoticeView.hide();
                    llSearchTips.setVisibility(View.VISIBLE);
                    rvRosterListView.setVisibility(View.GONE);
                    srlFresh.setEnabled(false);
                }
            }
        });

        // Pull-to-refresh starts disabled and is enabled only once a non-empty key exists.
        srlFresh.setEnabled(false);
        srlFresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page one with the same key.
                pageNum = 0;
                getRosterListData();
            }
        });
        tvCancel.setOnClickListener(this);
    }

    private void getRosterListData() {
        // Example: keys "r" then "ro" send seq 1 and seq 2. A late success for seq 1 finds
        // requestSeq at 2 and returns without touching the list.
        final int seq = ++requestSeq;
        CommonClient.getInstance().globalSearch(searchKey, type, pageSize + "", (pageNum + 1) + "", size + "",
                new ResultCallback<SearchBean>() {
                    @Override
                    public void onSuccess(SearchBean bean) {
                        if (seq != requestSeq) {
                            return;
                        }
                        // Stops the spinner on every current successful reply, including an empty one.
                        srlFresh.setRefreshing(false);
                        if (bean != null) {
                            if (null != bean.getRosterPageVO() && null != bean.getRosterPageVO().getList()
                                    && bean.getRosterPageVO().getList().size() > 0) {
                                httpNoticeView.hide();
                                llSearchTips.setVisibility(View.GONE);
                                rvRosterListView.setVisibility(View.VISIBLE);
                                // The first page replaces the adapter data, and each later page is
                                // appended.
                                if (pageNum == 0) {
                                    rosterBeanList = bean.getRosterPageVO().getList();
                                    rosterSearchAdapter.setNewData(rosterBeanList);
                                } else {
                                    rosterSearchAdapter.addData(bean.getRosterPageVO().getList());
                                }
                            } else if (pageNum == 0) {
                                rvRosterListView.setVisibility(View.GONE);
                                httpNoticeView.showEmptyView();
                            }
                            // Example with pageSize 20 and a reported count of 50: after pages one
                            // and two, 50 <= 20 and 50 <= 40 are false, so loading continues.
                            // After page three, 50 <= 60 holds and load-more ends. A null page
                            // object ends it at once.
                            if (bean.getRosterPageVO() == null
                                    || bean.getRosterPageVO().getPageCount() <= (pageNum + 1) * pageSize) {
                                rosterSearchAdapter.loadMoreEnd();
                            }else {
                                rosterSearchAdapter.loadMoreComplete();
                            }
                            // Incremented even for an empty page, so the next load-more requests
                            // the page after it.
                            pageNum++;
                        } else {
                            // A null bean shows the empty view without changing pageNum or the
                            // load-more state.
                            rvRosterListView.setVisibility(View.GONE);
                            httpNoticeView.showEmptyView();
                        }
                    }


                    @Override
                    public void onError(Exception e) {
                        // Only the current request resets the spinner and load-more state. The
                        // toast, however, is shown for every failed request, including superseded
                        // ones.
                        if (seq == requestSeq) {
                            srlFresh.setRefreshing(false);
                            rosterSearchAdapter.loadMoreFail();
                        }
                        ToastUtil.showShortToast(RosterSearchActivity.this, e.getMessage());
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    private void setSwipeRefreshLayout(SwipeRefreshLayout mSwipeRefreshLayout) {
        // The stored "theme" value sets the spinner colour. "blueTheme" and "redTheme" map to
        // their own colours, and anything else, including an empty value, uses orange.
        String theme = PublicTool.getDefaultSharedPreferences(this).getStringValue("theme");
        if (TextUtils.isEmpty(theme)) {
            mSwipeRefreshLayout.setColorSchemeResources(R.color.color1_orange);
        } else {
            switch (theme) {
                case "blueTheme":
                    mSwipeRefreshLayout.setColorSchemeResources(R.color.color1_blue);
                    break;
                case "orangeTheme":
                    mSwipeRefreshLayout.setColorSchemeResources(R.color.color1_orange);
                    break;
                case "redTheme":
                    mSwipeRefreshLayout.setColorSchemeResources(R.color.color1_red);
                    break;
                default:
                    mSwipeRefreshLayout.setColorSchemeResources(R.color.color1_orange);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            // The keyboard is hidden before finishing, and only if it is currently showing.
            if (SoftKeyboardUtil.isShowSoftInput(RosterSearchActivity.this)) {
                SoftKeyboardUtil.hideSoftKeyboard(RosterSearchActivity.this);
            }
            finish();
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
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only touch-down events. super is always called afterwards, so the touch is still
        // delivered normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                SoftKeyboardUtil.hideSoftKeyboard(RosterSearchActivity.this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判定是否需要隐藏
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // True only when an EditText has focus and the touch falls outside its rectangle in window
        // coordinates; otherwise the keyboard stays.
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict: for a field starting at x 0 with width 1080, a touch at
            // x 1080 counts as outside and hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


}
