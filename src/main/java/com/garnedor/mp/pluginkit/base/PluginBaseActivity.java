/*
 * Base activity for plugin screens that picks its theme from the saved "theme" preference and
 * keeps that value so other code can read it through getThemType.
 */
package com.garnedor.mp.pluginkit.base;

import android.text.TextUtils;

import com.garnedor.mp.pluginkit.R;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.uicore.base.MPBaseActivity;

/**
 * @功能描述:  MP框架基本的Activity类
 */
public abstract class PluginBaseActivity extends MPBaseActivity {
    //获取当前主题的样式
    private String themType;

    /**
     * Overrides the parent's theme hook. An empty or unset preference and any unknown name all
     * fall back to the orange theme, so only blueTheme and redTheme change the look.
     */
    @Override
    protected void setTheme() {
        themType = PublicTool.getDefaultSharedPreferences(PluginBaseActivity.this).getStringValue("theme");
        if (TextUtils.isEmpty(themType)) {
            setTheme(R.style.BaseOrangeAPPTheme);
        } else {
            switch (themType) {
                case "blueTheme":// 蓝色主题
                    setTheme(R.style.BaseBlueAPPTheme);
                    break;
                case "redTheme":// 红色主题
                    setTheme(R.style.BaseRedAPPTheme);
                    break;
                case "orangeTheme":// 橘色主题
                    setTheme(R.style.BaseOrangeAPPTheme);
                    break;
                default:
                    setTheme(R.style.BaseOrangeAPPTheme);
                    break;
            }
        }
    }

    /**
     * 提供给外部使用的获取样式的方法
     *
     * @return 当前主题类型
     */
    public String getThemType(){
        return themType;
    }
}
