/*
 * Handles the reply to NewsFragment's request for news types. While the request runs it shows a
 * progress dialog. On success it stores the list in the fragment, builds one NewsListFragment per
 * type, installs the adapter and tab bar, and selects page 1. On failure it shows an error view
 * with a retry only while no pages are loaded yet.
 */
package com.garnedor.mp.newskit.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garnedor.mp.newskit.adapter.NewsAdapter;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.system.NetworkUtil;
import com.garnedor.mp.sdk.news.bean.NewsTypeBean;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.util.ArrayList;
import java.util.List;

class NewsTypeCallback implements ResultCallback<List<NewsTypeBean>> {

    private final NewsFragment fragment;

    NewsTypeCallback(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        AppDialogUtil.getInstance(fragment.getActivity()).showProgressDialog("加载中");
    }

    @Override
    public void onSuccess(List<NewsTypeBean> data) {
        AppDialogUtil.getInstance(fragment.getActivity()).cancelProgressDialogImmediately();
        List<String> tabList = new ArrayList<>();
        // The reply is stored before the empty check, so an empty or null reply also replaces the
        // fragment's type list.
        fragment.typeList = (ArrayList<NewsTypeBean>) data;

        // On an empty reply the tab bar is hidden and a toast is shown, and the pager is left
        // unchanged.
        if (data == null || data.size() == 0) {
            fragment.tabLayout.setVisibility(View.GONE);
            ToastUtil.showShortToast(fragment.getActivity(), "当前没有数据");
            return;
        }
        List<Fragment> fragmentList = new ArrayList<>();
        fragment.tabLayout.setVisibility(View.VISIBLE);
        fragment.tabLayout.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < fragment.typeList.size(); i++) {
            tabList.add(fragment.typeList.get(i).getTypeName());
            NewsListFragment listFragment = new NewsListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("typeID",  this.fragment.typeList.get(i).getTypeID());
            listFragment.setArguments(bundle);
            fragmentList.add(listFragment);
        }
        this.fragment.newsAdapter = new NewsAdapter(this.fragment.getChildFragmentManager(), fragmentList, tabList);
        this.fragment.customViewPager.setAdapter(this.fragment.newsAdapter);
        this.fragment.tabLayout.setupWithViewPager(this.fragment.customViewPager);
        // Opens the second tab; the first tab in the list is not the default page.
        this.fragment.customViewPager.setCurrentItem(1);
    }

    @Override
    public void onError(Exception e) {
        AppDialogUtil.getInstance(fragment.getActivity()).cancelProgressDialogImmediately();
        // Errors are only shown when no pages exist yet, so a pager that is already loaded stays
        // on screen after a later failure.
        if (fragment.newsAdapter == null || fragment.newsAdapter.getCount() < 1) {
            // Without a connection the load-error view is shown. Otherwise the net-error view
            // shows the exception message. Both retry through getInfoType.
            if (!NetworkUtil.getNetworkConnectionStatus(fragment.getActivity())){//无网络
                fragment.httpNoticeView.showLoadError(v -> fragment.getInfoType());
            }else {//网络请求失败
                fragment.httpNoticeView.showNetErrorView(v -> fragment.getInfoType(), e.getMessage());
            }
        }
    }
}
