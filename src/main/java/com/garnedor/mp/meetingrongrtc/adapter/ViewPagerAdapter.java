/*
 * Serves a fixed list of prebuilt views as ViewPager pages, with a parallel list of titles. Each
 * page's key object is the view itself. instantiateItem adds the view to the container and returns
 * it, isViewFromObject compares by identity, and destroyItem removes the view. Titles are read by
 * the same position, so the titles list needs at least as many entries as the views list.
 */
package com.garnedor.mp.meetingrongrtc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * viewPage的适配器
 */
public class ViewPagerAdapter extends PagerAdapter {
    private List<View> vies;
    private List<String> titles;
    private Context context;

    public ViewPagerAdapter(List<View> views,List<String> titles,Context context){
        this.vies=views;
        this.titles=titles;
        this.context=context;
    }

    @Override
    public int getCount() {
        if(vies==null){
            return 0;
        }else {
            return vies.size();
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view==object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so destroyItem must have removed it before this adds it
        // again.
        container.addView(vies.get(position));
        return vies.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
