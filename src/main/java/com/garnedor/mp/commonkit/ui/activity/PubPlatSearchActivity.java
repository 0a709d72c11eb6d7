/*
 * Runs a paged, type-filtered search screen for public-platform entries. Each edit of the search
 * field restarts at the first page and calls CommonClient.globalSearch. Swipe-to-refresh repeats
 * page one, and scrolling to the end of the list asks for the next page. Every request takes a new
 * sequence number, and a callback whose number is no longer the latest returns without touching
 * the views, so only the newest reply drives the list, the empty view and the load-more state.
 * pageNum, searchKey and requestSeq are shared by the text watcher, the refresh and load-more
 * listeners and the callbacks. Touching outside the focused EditText hides the soft keyboard.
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
import com.garnedor.mp.commonkit.ui.adapter.PubPlatSearchAdapter;
import com.garnedor.mp.sdk.commonlib.client.CommonClient;
import com.garnedor.mp.sdk.core.bean.SearchBean;
import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SoftKeyboardUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.crossmodule.IGetPubPlatInfoService;
import com.garnedor.mp.uicore.customview.HttpNoticeView;

import java.util.ArrayList;
import java.util.List;

public class PubPlatSearchActivity extends CommomBaseActivity implements View.OnClickListener {

    private HttpNoticeView httpNoticeView;
    private LinearLayout llSearchTips;
    private SwipeRefreshLayout srlFresh;
    private EditText etSearch;
    private RecyclerView rvPubListView;
    private TextView tvCancel;
    private PubPlatSearchAdapter pubPlatSearchAdapter;
    private String searchKey;
    /**
     * Holds the first page of the current results. It is replaced by the list object from each
     * page-one reply and handed to the adapter, while later pages go straight into the adapter.
     */
    List<PubPlatBean> pubPlatBeanList = new ArrayList<>();
    /**
     * Search category sent to globalSearch as a string; this screen always sends "2".
     */
    private String type = "2";
    /**
     * Zero-based count of pages already loaded for the current key. The request asks for pageNum +
     * 1, so the first request sends "1".
     */
    private int pageNum = 0;
    private int pageSize = 20;
    /**
     * Passed unchanged, as the string "3", as the last size argument of globalSearch.
     */
    private int size = 3;
    /**
     * Bumped by every request. Callbacks compare their captured copy with it to drop replies that
     * a later request has superseded.
     */
    private int requestSeq = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.activity_pub_plat_search;
    }

    @Override
    protected void getExras() {
        // May be null when the launching intent carries no such extra; initDataView treats null
        // and empty alike.
        searchKey = getIntent().getStringExtra("searchKey");
    }

    @Override
    protected void initDataView() {
        httpNoticeView = findViewById(R.id.http_notice);
        llSearchTips = findViewById(R.id.ll_search_tips);
        srlFresh = findViewById(R.id.srl_fresh);
        etSearch = findViewById(R.id.et_search);
        tvCancel = findViewById(R.id.tv_cancel);
        rvPubListView = findViewById(R.id.rv_search_pub_list);
        // The watcher is registered before setText below, so a passed-in key fires
        // afterTextChanged and starts the first search. initAdapter must also run before that
        // call, because the watcher uses the adapter.
        initListener();
        initAdapter();
        setSwipeRefreshLayout(srlFresh);
        if (!TextUtils.isEmpty(searchKey)) {
            etSearch.setText(searchKey);
        } else {
            // With no key given, the field takes focus so the user can type at once.
            etSearch.setFocusableInTouchMode(true);
            etSearch.setFocusable(true);
            etSearch.requestFocus();
        }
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
                // Every edit, including one that clears the field, restarts paging. The trimmed
                // text becomes the key, so "  ab " searches for "ab".
                pageNum = 0;
                searchKey = etSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(searchKey)) {
                    // The adapter gets the new key before any results for it arrive.
                    pubPlatSearchAdapter.setPubKey(searchKey);
                    srlFresh.setEnabled(true);
                    getPubPlatListData();
                } else {
                    // An empty key sends no request; it shows the tips instead of results and
                    // turns pull-to-refresh off.
                    httpNoticeView.hide();
                    llSearchTips.setVisibility(View.VISIBLE);
                    rvPubListView.setVisibility(View.GONE);
                    srlFresh.setEnabled(false);
                }
            }
        });

        // Refresh stays off until the field holds a non-empty key.
        srlFresh.setEnabled(false);
        srlFresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always reloads page one for the current key.
                pageNum = 0;
                getPubPlatListData();
            }
        });

        tvCancel.setOnClickListener(this);
    }



    private void initAdapter() {
        if (pubPlatSearchAdapter == null) {
            pubPlatSearchAdapter = new PubPlatSearchAdapter();
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            rvPubListView.setLayoutManager(layoutManager);
            pubPlatSearchAdapter.bindToRecyclerView(rvPubListView);
        } else {
            // This branch runs only when the adapter already exists; it then shows the stored
            // first-page list again.
            pubPlatSearchAdapter.setNewData(pubPlatBeanList);
        }

        pubPlatSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks up the service registered under this route and hands it the tapped item,
                // this activity and the item's home page; the two null arguments are passed as
                // they are.
                IGetPubPlatInfoService iGetPubPlatInfoService = (IGetPubPlatInfoService) ARouter.getInstance().build("/pubplat/get_pubplat_info").navigation();
                iGetPubPlatInfoService.onPubplatClick(pubPlatSearchAdapter.getItem(position), PubPlatSearchActivity.this,
                        null, null, pubPlatSearchAdapter.getItem(position).getHomePage());
            }
        });

        pubPlatSearchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Unlike refresh, load-more leaves pageNum alone, so it fetches the page after the
                // last one loaded.
                getPubPlatListData();
            }
        }, rvPubListView);
    }


    private void getPubPlatListData() {
        // Example: typing "a" then "ab" sends seq 1 then seq 2. If the reply for seq 1 arrives
        // last, it returns at once and the list keeps the "ab" results.
        final int seq = ++requestSeq;
        CommonClient.getInstance().globalSearch(searchKey, type, pageSize + "", (pageNum + 1) + "", size + "",
                new ResultCallback<SearchBean>() {
                    @Override
                    public void onSuccess(SearchBean bean) {
                        if (seq != requestSeq) {
                            return;
                        }
                        srlFresh.setRefreshing(false);
                        if (bean != null) {
                            if (null != bean.getPubPlatPageVO() && null != bean.getPubPlatPageVO().getList()
                                    && bean.getPubPlatPageVO().getList().size() > 0) {
                                httpNoticeView.hide();
                                llSearchTips.setVisibility(View.GONE);
                                rvPubListView.setVisibility(View.VISIBLE);
                                // Page one replaces the list, and later pages append to it.
                                if (pageNum == 0) {
                                    pubPlatBeanList = bean.getPubPlatPageVO().getList();
                                    pubPlatSearchAdapter.setNewData(pubPlatBeanList);
                                } else {
                                    pubPlatSearchAdapter.addData(bean.getPubPlatPageVO().getList());
                                }
                            } else if (pageNum == 0) {
                                httpNoticeView.showEmptyView();
                                rvPubListView.setVisibility(View.GONE);
                            }
                            // With pageSize 20 and a reported count of 35: after page one, 35 <=
                            // 20 is false, so more may load. After page two, 35 <= 40 is true, so
                            // load-more ends. A missing page object also ends it.
                            if (bean.getPubPlatPageVO() == null
                                    || bean.getPubPlatPageVO().getPageCount() <= (pageNum + 1) * pageSize) {
                                pubPlatSearchAdapter.loadMoreEnd();
                            } else {
                                pubPlatSearchAdapter.loadMoreComplete();
                            }
                            // Advances even when the page came back empty, so the next load-more
                            // asks for the following page.
                            pageNum++;
                        } else {
                            // A null reply shows the empty view but leaves pageNum and the
                            // load-more state as they were.
                            httpNoticeView.showEmptyView();
                            rvPubListView.setVisibility(View.GONE);
                        }
                    }


                    @Override
                    public void onError(Exception e) {
                        if (seq != requestSeq) {
                            return;
                        }
                        // Only the latest request's failure stops the spinner and marks load-more
                        // as failed; its message is then shown as a toast.
                        srlFresh.setRefreshing(false);
                        pubPlatSearchAdapter.loadMoreFail();
                        ToastUtil.showShortToast(PubPlatSearchActivity.this, e.getMessage());
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    private void setSwipeRefreshLayout(SwipeRefreshLayout mSwipeRefreshLayout) {
        // The "theme" preference picks the spinner colour. Blue and red themes get their own
        // colour, while an empty, orange or unrecognised value falls back to orange.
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
            // Hides the keyboard first if it is showing, then closes the screen.
            if (SoftKeyboardUtil.isShowSoftInput(PubPlatSearchActivity.this)) {
                SoftKeyboardUtil.hideSoftKeyboard(PubPlatSearchActivity.this);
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
        // Only the start of a touch is checked. The event is always passed on, so the tap still
        // reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                SoftKeyboardUtil.hideSoftKeyboard(PubPlatSearchActivity.this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判定是否需要隐藏
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies outside its
        // window bounds; any other focus, or none, keeps the keyboard.
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are exclusive: for a field at top 200 with height 120, bottom is 320, so
            // a touch at y 320 counts as outside and hides the keyboard.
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
