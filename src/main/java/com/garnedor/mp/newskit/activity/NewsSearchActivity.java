/*
 * Lets the user search news by keyword and shows the matching news types as tabs. Each change that
 * leaves the input non-empty requests the type list for the trimmed keyword. A reply is applied
 * only if the keyword has not changed since the request, and then every type becomes a tab holding
 * a NewsListFragment given that type ID, the keyword and fromSearch. Clearing the text returns to
 * the tips view, and a touch outside the focused input hides the soft keyboard. A keyword passed
 * in the intent is put into the input, which starts the first query through the text listener.
 */
package com.garnedor.mp.newskit.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.garnedor.mp.newskit.R;
import com.garnedor.mp.newskit.adapter.NewsAdapter;
import com.garnedor.mp.newskit.fragment.NewsListFragment;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.utils.SoftKeyboardUtil;
import com.garnedor.mp.sdk.core.utils.system.NetworkUtil;
import com.garnedor.mp.sdk.news.bean.NewsTypeBean;
import com.garnedor.mp.sdk.news.client.NewsClient;
import com.garnedor.mp.uicore.customview.HttpNoticeView;
import com.garnedor.mp.uicore.customview.viewpager.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页
 */
@Route(path = "/news/newsSearchActivity")
public class NewsSearchActivity extends NewsBaseActivity {
    private EditText search;
    private TextView searchConfirm;
    TabLayout tabLayout;
    LinearLayout llSearchTips;
    HttpNoticeView httpNoticeView;
    CustomViewPager customViewPager;
    NewsAdapter newsAdapter;
    /**
     * Holds the current trimmed keyword, against which getInfoType checks its replies.
     */
    String searchKey = "" ;
    /**
     * getExras replaces this default; getStringExtra gives null when the extra is absent, and the
     * fragments then receive null.
     */
    String fromSearch = "1";
    private int pageNum = 1;
    private int pageSize = 10;
    private String lastTime = "";
    List<NewsTypeBean> typeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.activity_news_search;
    }

    @Override
    protected void getExras() {
        searchKey = getIntent().getStringExtra("searchKey");
        fromSearch = getIntent().getStringExtra("fromSearch");
    }

    @Override
    protected void initDataView() {
        search = findViewById(R.id.et_search);
        searchConfirm = findViewById(R.id.tv_cancel);
        tabLayout = findViewById(R.id.tab_bar);
        customViewPager = findViewById(R.id.cvp_zone);
        httpNoticeView = findViewById(R.id.rl_http_notice);
        llSearchTips = findViewById(R.id.ll_search_tips);

        // Scrollable mode lets the tab row scroll sideways when the types do not fit the screen
        // width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        searchConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change sends a new type query. Nothing delays it; replies for an older
                // keyword are ignored.
                searchKey = search.getText().toString().trim();
                if (TextUtils.isEmpty(searchKey)) {
                    // When the text is cleared, results are hidden after a one-second delay. The
                    // runnable re-reads the text and leaves them if a keyword was typed meanwhile.
                    search.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(search.getText().toString().trim())) {
                                return;
                            }
                            httpNoticeView.hide();
                            llSearchTips.setVisibility(View.VISIBLE);
                            customViewPager.setVisibility(View.GONE);
                            tabLayout.setVisibility(View.GONE);
                        }
                    }, 1000);
                } else {
                    getInfoType();
                }
            }
        });

        // setText fires afterTextChanged, so a keyword passed in starts its query here. With no
        // keyword, the input is focused and the keyboard is shown 100 ms later.
        if (!TextUtils.isEmpty(searchKey)) {
            search.setText(searchKey);
        } else{
            search.setFocusableInTouchMode(true);
            search.setFocusable(true);
            search.requestFocus();
            search.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SoftKeyboardUtil.showSoftInput(NewsSearchActivity.this);
                }
            },100);
        }
    }

    /**
     * dispatchTouchEvent()方法是先于各种控件的onTouchEvent()执行，所以如果输入框聚焦就先隐藏键盘，然后让控件再处理事件。
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //按下事件
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //判断是否点击在聚焦的输入框之外
            if (isShouldHideInput(getCurrentFocus(), ev)) {
                //隐藏输入法
                SoftKeyboardUtil.hideSoftKeyboard(this);
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the tap.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 焦点控件是输入框且点击位置在其范围之外时返回 true
     */
    private boolean isShouldHideInput(View view, MotionEvent ev) {
        // Example: an input at left 40 and top 200, 300 wide and 50 high, spans x 40–340 and y
        // 200–250, so a touch at (100, 260) returns true. The comparisons are strict, so a touch
        // exactly on an edge also counts as outside.
        if (view != null && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        }
        // A null focus, or focus on a view that is not an EditText, never hides the keyboard.
        return false;
    }

    //根据关键词获取分类
    final void getInfoType(){
        // The keyword is captured so the reply can be matched to the text it was sent for.
        final String key = searchKey;
        NewsClient.getInstance().searchNewsTypeList(key, new ResultCallback<List<NewsTypeBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<NewsTypeBean> data) {
                // A reply for an older keyword is dropped. Example: after typing "ab", a late
                // reply for "a" does nothing.
                if (!TextUtils.equals(key, searchKey)) {
                    return;
                }
                // Any reply that passes the check, including null or empty, replaces typeList.
                typeList = data;
                List<String> list = new ArrayList<>();

                // Example: a reply with three types builds three titles and three fragments in the
                // same order, so tab i shows type i. Each accepted reply builds a new NewsAdapter
                // in place of the old one.
                if (data != null && data.size() >= 1) {
                    httpNoticeView.hide();
                    llSearchTips.setVisibility(View.GONE);
                    List<Fragment> fragmentList = new ArrayList<>();
                    tabLayout.setVisibility(View.VISIBLE);
                    tabLayout.setBackgroundColor(Color.WHITE);
                    for (int i = 0; i < typeList.size(); i++) {
                        list.add(typeList.get(i).getTypeName());
                        NewsListFragment fragment = new NewsListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("typeID", typeList.get(i).getTypeID());
                        bundle.putString("searchKey", searchKey);
                        bundle.putString("fromSearch", fromSearch);

                        fragment.setArguments(bundle);
                        fragmentList.add(fragment);
                    }

                    //tabs切换适配器
                    newsAdapter = new NewsAdapter(getSupportFragmentManager(), fragmentList, list);
                    customViewPager.setAdapter(newsAdapter);
                    tabLayout.setupWithViewPager(customViewPager);
                    customViewPager.setVisibility(View.VISIBLE);

                } else {
                    // A null or empty reply hides the tabs and pager and shows the empty notice.
                    tabLayout.setVisibility(View.GONE);
                    customViewPager.setVisibility(View.GONE);
                    httpNoticeView.showEmptyView();
                }
            }

            @Override
            public void onError(Exception e) {
                // Errors are shown only while no tabs are loaded; otherwise the earlier results
                // stay. Unlike onSuccess, this path does not compare keywords.
                if (newsAdapter == null || newsAdapter.getCount() < 1) {
                    // With no connection showLoadError is used; otherwise showNetErrorView gets
                    // the exception message. Either retry reruns getInfoType for the keyword
                    // current at the moment of the tap.
                    if (!NetworkUtil.getNetworkConnectionStatus(NewsSearchActivity.this)) {
                        httpNoticeView.showLoadError(v -> getInfoType());
                     } else {
                        httpNoticeView.showNetErrorView(v -> getInfoType(), e.getMessage());
                     }
                }
            }
        });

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
