/*
 * Adds nothing to ZoneAdapter: pages and tab titles come from the caller's two lists, read by
 * index.
 */
package com.garnedor.mp.zonekit.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作圈详情的回复/赞两页：与分类页同一种适配器。
 */
public class ZoneDetailAdapter extends ZoneAdapter {

    public ZoneDetailAdapter(FragmentManager fm, ArrayList<Fragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
    }
}
