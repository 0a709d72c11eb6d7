/*
 * Hosts the news screen: a scrollable tab bar over a pager with one NewsListFragment per news
 * type, each given its type ID as the "typeID" argument. initDataView binds the views and asks
 * NewsClient for the type list, and NewsTypeCallback fills the tabs from that reply. When an
 * activity returns result code 3, onActivityResult rebuilds the tabs from the returned list with
 * two fixed tabs in front. In both paths page 1 is selected.
 */
package com.garnedor.mp.newskit.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.garnedor.mp.newskit.R;
import com.garnedor.mp.newskit.adapter.NewsAdapter;
import com.garnedor.mp.sdk.news.bean.NewsTypeBean;
import com.garnedor.mp.sdk.news.client.NewsClient;
import com.garnedor.mp.uicore.base.MPBaseFragment;
import com.garnedor.mp.uicore.customview.HttpNoticeView;
import com.garnedor.mp.uicore.customview.viewpager.CustomViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/news/newsfragment")
public class NewsFragment extends MPBaseFragment {

    /**
     * These fields are package-private because NewsTypeCallback writes typeList and newsAdapter
     * and drives the views directly.
     */
    TabLayout tabLayout;

    HttpNoticeView httpNoticeView;

    CustomViewPager customViewPager;

    NewsAdapter newsAdapter;

    ArrayList<NewsTypeBean> typeList;
    private TextView search;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.fragment_news;
    }

    @Override
    protected void initDataView() {
        search = (TextView) findViewById(R.id.tv_search);
        tabLayout = (TabLayout) findViewById(R.id.tab_bar);
        httpNoticeView = (HttpNoticeView) findViewById(R.id.rl_http_notice);
        customViewPager = (CustomViewPager) findViewById(R.id.cvp_zone);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        getInfoType();//获取新闻分类
    }

    /**
     * Also serves as the retry action that NewsTypeCallback attaches to the error view; hiding the
     * notice first clears an earlier error before the new request.
     */
    final void getInfoType() {
        httpNoticeView.hide();
        NewsClient.getInstance().getNewsTypeList(new NewsTypeCallback(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 3 means the followed or recommended topics were changed, and the new type
        // list comes back under the "list" extra.
        if (resultCode == 3) {//关注点和推荐点完成发生变化
            Serializable hobbylist =  data.getSerializableExtra("list");
            if (hobbylist !=null){
                customViewPager.removeAllViews();
                typeList = (ArrayList<NewsTypeBean>) hobbylist;

                List<String> tabList = new ArrayList<>();
                NewsTypeBean newsTypeBean2 = new NewsTypeBean();
                newsTypeBean2.setTypeID("TJ");
                newsTypeBean2.setTypeName("推荐");
                // Both fixed tabs are inserted at index 0, so the later one ends up first: a
                // returned list [A, B] becomes [关注, 推荐, A, B].
                typeList.add(0,newsTypeBean2);

                NewsTypeBean newsTypeBean1 = new NewsTypeBean();
                newsTypeBean1.setTypeID("GZ");
                newsTypeBean1.setTypeName("关注");
                typeList.add(0,newsTypeBean1);

                List<Fragment> fragmentList = new ArrayList<>();
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.setBackgroundColor(Color.WHITE);
                for (int i = 0; i < typeList.size(); i++) {
                    tabList.add(typeList.get(i).getTypeName());
                    NewsListFragment fragment = new NewsListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("typeID", typeList.get(i).getTypeID());
                    fragment.setArguments(bundle);
                    fragmentList.add(fragment);
                }
                // A new adapter replaces the old one, and setupWithViewPager takes the tab titles
                // from it again.
                newsAdapter = new NewsAdapter(getChildFragmentManager(), fragmentList, tabList);
                customViewPager.setAdapter(newsAdapter);
                tabLayout.setupWithViewPager(customViewPager);
                // Index 1 is the 推荐 tab placed in front above, so the recommended feed opens
                // first.
                customViewPager.setCurrentItem(1);
            }
        }
    }

    public CustomViewPager getCustomViewPager() {
        return customViewPager;
    }

    public NewsAdapter getInfoAdapter() {
        return newsAdapter;
    }
}
