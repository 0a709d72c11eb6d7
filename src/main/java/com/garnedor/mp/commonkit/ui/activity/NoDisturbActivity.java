/*
 * Lets the user pick one of three do-not-disturb modes with three check boxes that act as a single
 * choice. The choice is stored as 1, 2 or 3 under the int key "noDisturb" in the default shared
 * preferences. initDataView loads the saved value, defaulting to 3, checks the matching box, and
 * then attaches listeners that uncheck the other boxes when one is checked. currentChoic holds the
 * choice in memory and is written back only in onDestroy.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;

import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.uicore.base.ToolbarStyle;

import jxd.eim.nra.R;

/**
 *
 * 消息免打扰功能界面
 *
 */
public class NoDisturbActivity extends CommomBaseActivity {
    @BindView(R.id.check_total_noDistrubActivity)
    CheckBox totalTime;
    @BindView(R.id.check_night_noDistrubActivity)
    CheckBox onlyNight;
    @BindView(R.id.check_close_noDistrubActivity)
    CheckBox close;
    /*共享存储对象*/
    private SharedPreferencesHelper sharedPreferencesHelper;
    /*当前的状态*/
    private int currentChoic = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return com.garnedor.commonkit.R.layout.settings_activity_no_disturb;
    }

    /*初始化消息免打扰*/
    private void initData() {
        /*获取上一次保存到结果*/
        currentChoic = sharedPreferencesHelper.getIntValue("noDisturb", 3);
        // The boxes are set before any listener is attached, so these calls do not run the
        // exclusion logic. A stored value other than 1 to 3 leaves every box unchecked and is
        // written back unchanged unless the user picks one.
        switch (currentChoic) {
            case 1:
                totalTime.setChecked(true);
                // The checked box is made unclickable so a tap cannot uncheck it and leave no mode
                // selected.
                totalTime.setClickable(false);
                break;
            case 2:
                onlyNight.setChecked(true);
                onlyNight.setClickable(false);
                break;
            case 3:
                close.setChecked(true);
                close.setClickable(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initDataView() {
        /*初始化存储对象*/
        sharedPreferencesHelper = PublicTool.getDefaultSharedPreferences(this);
        /*从共享存储当中初始化数据*/
        initData();
        setTitle("消息免打扰设置");
        totalTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked event acts. The setChecked(false) calls below fire the other
                // boxes' listeners with false, which do nothing, so the listeners do not loop.
                if (isChecked) {
                    currentChoic = 1;
                    totalTime.setClickable(false);
                    onlyNight.setChecked(false);
                    onlyNight.setClickable(true);
                    close.setClickable(true);
                    close.setChecked(false);
                }
            }
        });
        onlyNight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    currentChoic = 2;
                    totalTime.setClickable(true);
                    totalTime.setChecked(false);
                    onlyNight.setClickable(false);
                    close.setClickable(true);
                    close.setChecked(false);
                }
            }
        });
        close.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    currentChoic = 3;
                    close.setClickable(false);
                    onlyNight.setChecked(false);
                    onlyNight.setClickable(true);
                    totalTime.setClickable(true);
                    totalTime.setChecked(false);
                }
            }
        });
    }

    /**
     * The choice is saved only here, so it persists once the activity is destroyed;
     * sharedPreferencesHelper must already have been created by initDataView.
     */
    @Override
    protected void onDestroy() {
        /*保存用户当前的选择*/
        sharedPreferencesHelper.putIntValue("noDisturb",currentChoic);
        super.onDestroy();
    }

    @Override
    protected void getExras() {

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
