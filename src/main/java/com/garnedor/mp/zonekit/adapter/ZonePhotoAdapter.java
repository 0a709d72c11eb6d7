/*
 * Reuses ZoneImgAdapter for the picked media, passing null for its last two constructor arguments.
 */
package com.garnedor.mp.zonekit.adapter;

import android.app.Activity;

import com.garnedor.mp.sdk.core.bean.FileBean;

import java.util.ArrayList;

/**
 * 发布前预览已选图片/视频：与大图查看同一个分页适配器。
 * 预览页可删除当前页，删除后 notifyDataSetChanged 要让所有页重建。
 */
public class ZonePhotoAdapter extends ZoneImgAdapter {

    public ZonePhotoAdapter(Activity activity, ArrayList<FileBean> imgBeanList, int picID) {
        super(activity, imgBeanList, picID, null, null);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting no position for any page keeps the pager from leaving a page at an index whose
        // item has moved.
        return POSITION_NONE;
    }
}
