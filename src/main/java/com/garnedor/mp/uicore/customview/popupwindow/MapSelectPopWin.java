/*
 * Shows a bottom popup that lets the user pick one of three map apps to navigate to a fixed
 * target. The constructor stores the target (latx, laty, mAddress) and binds one click listener
 * per option. Each listener checks whether its app is installed, then either starts navigation
 * through MapUtil or opens the app's store page through IntentUtil. The popup is built in the
 * constructor but only appears once show is called.
 */
package com.garnedor.mp.uicore.customview.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.garnedor.mp.sdk.core.utils.IntentUtil;
import com.garnedor.mp.uicore.R;
import com.garnedor.mp.uicore.util.MapUtil;

import java.util.ArrayList;

/**
 * 地图选择导航弹框
 */
public class MapSelectPopWin extends PopupWindow {

    private double latx;
    private double laty;
    private String mAddress;
    private ArrayList<String> imagpaths;

    private Activity mContext;

    public MapSelectPopWin(final Activity mContext, View view, final double latx, final double laty, final String mAddress) {

        this.latx = latx;
        this.laty = laty;
        this.mAddress = mAddress;
        this.mContext = mContext;
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.mp_uicore_popwindow_navigation_sheet, null);

        View llBaidu = inflate.findViewById(R.id.v_baidu);

        llBaidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the other two options: if the app is installed, navigate to the
                // captured target, otherwise open its store listing. dismiss runs on both paths,
                // so the popup always closes after a choice.
                if (MapUtil.isBaiduMapInstalled(mContext)) {
                    MapUtil.openBaiDuNavi(mContext, 0, 0, null, latx, laty, mAddress);
                } else {
                    IntentUtil.goToMarket(mContext, "com.baidu.BaiduMap");
                }
                dismiss();
            }
        });

        View llGaode = inflate.findViewById(R.id.v_gaode);

        llGaode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same install check, then either navigation or the store page, followed
                // by dismiss.
                if (MapUtil.isGdMapInstalled(mContext)) {
                    MapUtil.openGaoDeNavi(mContext, 0, 0, null, latx, laty, mAddress);
                } else {
                    IntentUtil.goToMarket(mContext, "com.autonavi.minimap");
                }
                dismiss();
            }
        });

        View llTengxun = inflate.findViewById(R.id.v_tengxun);

        llTengxun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same install check, then either navigation or the store page, followed
                // by dismiss.
                if (MapUtil.isTencentMapInstalled(mContext)) {
                    MapUtil.openTencentMap(mContext, 0, 0, null, latx, laty, mAddress);
                } else {
                    IntentUtil.goToMarket(mContext, "com.tencent.map");
                }
                dismiss();
            }
        });

        // Full screen width with height wrapped to the content, so the sheet spans the bottom
        // edge.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(inflate);
        // Uses a fully transparent background (alpha 0), so only the layout's own drawing shows.
        // Together with the outside-touch and focusable settings, a tap outside the popup or the
        // back key closes it.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOutsideTouchable(true);
        this.setFocusable(true);
    }

    /**
     * Anchors the popup to the given activity's decor view at the bottom with zero offsets. This
     * activity is separate from the one passed to the constructor.
     */
    public void show(AppCompatActivity activity) {
        showAtLocation(activity.getWindow().getDecorView(),
                Gravity.BOTTOM,
                0,
                0);
    }

}
