/*
 * Picks the activity theme from the "theme" value in the default shared preferences, for every
 * activity that extends this base.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.text.TextUtils;

import com.garnedor.commonkit.R;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.uicore.base.MPBaseActivity;

/**
 * 公共基础页面
 */

public abstract class CommomBaseActivity extends MPBaseActivity {

  @Override
  protected void setTheme() {

    String themeTitle = PublicTool.getDefaultSharedPreferences(this).getStringValue("theme");

    // An empty value, "orangeTheme" and any unrecognized name all give the orange theme; only
    // "blueTheme" and "redTheme" change it.
    if(TextUtils.isEmpty(themeTitle)){
        setTheme(R.style.CommonOrangeTheme);
    }else {

        switch (themeTitle){
            case "blueTheme":
                setTheme(R.style.CommonBlueTheme);
                break;
            case "orangeTheme":
                setTheme(R.style.CommonOrangeTheme);
                break;

            case "redTheme":
                setTheme(R.style.CommonRedTheme);
                break;

            default:
                setTheme(R.style.CommonOrangeTheme);
                break;
        }
    }

  }
}
