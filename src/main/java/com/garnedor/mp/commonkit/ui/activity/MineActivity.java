/*
 * Hosts the "我的" (mine) screen. With a centred toolbar title, the activity inflates activity_mine
 * and places a MineFragment into the fl_content container when its data view is initialised.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.os.Bundle;

import com.garnedor.commonkit.R;
import com.garnedor.mp.commonkit.ui.fragment.MineFragment;
import com.garnedor.mp.uicore.base.ToolbarStyle;

public class MineActivity extends CommomBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("我的");
    }

    @Override
    protected int setupDataView() {
        return R.layout.activity_mine;
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void initDataView() {
        // The fragment is shown inside fl_content from activity_mine, so that layout must contain
        // a container with this id.
        toggleFragment(MineFragment.class, R.id.fl_content);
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
