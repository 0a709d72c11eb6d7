/*
 * Hosts ZoneFragment on a screen whose toolbar drives the zone module. Tapping the title or the
 * arrow posts a SHOW_SELECT_DEPT_DIALOG event, the add icon opens SendZoneNewsActivity, and a
 * later ZONE_NOTIFY_TITLE event replaces the title. zoneModuleTitle is only assigned by that
 * event, so the first setTitle in initDataView passes null until one arrives.
 */
package com.garnedor.mp.zonekit.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.util.event.MessageEvent;
import com.garnedor.mp.zonekit.R;
import com.garnedor.mp.zonekit.fragment.ZoneFragment;

@Route(path = "/zone/zoneactivity")
public class ZoneActivity extends ZoneBaseActivity {
    private String zoneModuleTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the style is already in place when the base onCreate
        // runs.
        setToolbarStyle(ToolbarStyle.TITLE_LEFT);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.activity_zone;
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void initDataView() {
        //加载展示ZoneFragment
        toggleFragment(ZoneFragment.class, R.id.content_frame);
        setTitle(zoneModuleTitle);
        getIvZoneArrowDown().setVisibility(View.VISIBLE);
        // One listener serves both the arrow and the title text, so either tap sends the same
        // event with null data.
        View.OnClickListener listener = view -> EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.SHOW_SELECT_DEPT_DIALOG,null));
        getIvZoneArrowDown().setOnClickListener(listener);
        getPageTitleView().setOnClickListener(listener);
        setRightImage(R.mipmap.toolbar_icon_add);
        getRightImage().setOnClickListener(view -> startActivity(new Intent(ZoneActivity.this, SendZoneNewsActivity.class)));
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
    protected void receiveEvent(MessageEventSDK event) {
        super.receiveEvent(event);
        if (event == null) {
            return;
        }
        switch (event.eventType) {
            case MessageEvent.ZONE_NOTIFY_TITLE:
                // The event data is cast to String; a null or empty name leaves the current title
                // unchanged.
                String zoneName = (String) event.data;
                if (!TextUtils.isEmpty(zoneName)) {
                    zoneModuleTitle = zoneName;
                    setTitle(zoneModuleTitle);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void initToolbar() {
        super.initToolbar();
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar, none of the navigation setup below runs, including the back arrow
        // tint.
        if(null == actionBar){
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getToolbar().setNavigationOnClickListener(view -> onBackPressed());
        // The default back arrow drawable is tinted with text_color1 using SRC_ATOP, which keeps
        // its shape and changes only its colour.
        Drawable backArrow = ContextCompat.getDrawable(this, com.garnedor.mp.uicore.R.drawable.abc_ic_ab_back_material);
        if (backArrow != null) {
            backArrow.setColorFilter(ContextCompat.getColor(this, com.garnedor.mp.uicore.R.color.text_color1), PorterDuff.Mode.SRC_ATOP);
            if(getSupportActionBar() != null){
                getSupportActionBar().setHomeAsUpIndicator(backArrow);
            }
        }
    }
}
