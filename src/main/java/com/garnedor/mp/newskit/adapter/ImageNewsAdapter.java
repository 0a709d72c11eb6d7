/*
 * Supplies a pager with one ImageNewsFragment per image file of a news item and reuses fragments
 * it has already created. The first time getItem is asked for a position, it builds the fragment.
 * It passes the image and the whole news bean as serialized arguments, sets the zoom listener, and
 * caches the fragment in fragmentList at that index.
 */
package com.garnedor.mp.newskit.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garnedor.mp.newskit.fragment.ImageNewsFragment;
import com.garnedor.mp.sdk.core.bean.news.NewsBean;
import com.garnedor.mp.sdk.core.bean.news.NewsFileBean;
import com.garnedor.mp.uicore.callback.OnZoonChangeListener;

import java.util.ArrayList;
import java.util.List;

public class ImageNewsAdapter extends FragmentPagerAdapter {

	
	protected Context mContext;

	/**
	 * The page source: getCount returns its size and getItem indexes into it.
	 */
	private ArrayList<NewsFileBean> imags;


    private NewsBean newsBean;

    /**
     * A sparse cache indexed by page position. Slots that have not been requested yet hold null.
     */
    private List<Fragment> fragmentList;

    /**
     * Handed to each fragment only when that fragment is created, so it must be set before the
     * pages are built.
     */
    private OnZoonChangeListener onZoonChangeListener;

    public void setOnZoonChangeListener(OnZoonChangeListener onZoonChangeListener) {
        this.onZoonChangeListener = onZoonChangeListener;
    }

    public ImageNewsAdapter(FragmentManager fm, Context mContext, ArrayList<NewsFileBean> imags, NewsBean newsBean) {
		super(fm);
        this.mContext = mContext;
		this.imags = imags;
        this.newsBean = newsBean;
	}


	@Override
	public Fragment getItem(int position) {
		Fragment mFragment;
		if(fragmentList!=null &&fragmentList.size() > position && fragmentList.get(position) != null) {
			return fragmentList.get(position);
		}else if(fragmentList == null){
			fragmentList = new ArrayList<>();
		}
		mFragment = new ImageNewsFragment();
		Bundle args = new Bundle();
		args.putSerializable("newsBean",imags.get(position));
        args.putSerializable("collectBean",newsBean);
		mFragment.setArguments(args);
        ((ImageNewsFragment)mFragment).setOnZoonChangeListener(onZoonChangeListener);
		// For example, with 1 cached entry and position 3, two nulls are added so the new fragment
		// lands at index 3.
		while(fragmentList.size() < position) {
			fragmentList.add(null);
		}
		// A null slot at this position is replaced rather than shifted along.
		if(fragmentList.size() > position) {
			fragmentList.remove(position);
		}
		fragmentList.add(position,mFragment);
		return mFragment;
	}

	@Override
	public int getCount() {

		return imags == null? 0:imags.size();
	}

  /**
   * Only fragments created afterwards receive the new bean. The method returns the stored bean.
   */
  public NewsBean setNewsBean(NewsBean newsBean){
        this.newsBean = newsBean;
        return this.newsBean;
  }

}
