/*
 * Base for the chat screens. It picks the IM theme style from the "theme" value in the default
 * shared preferences.
 */
package com.garnedor.mp.imkit.activity;

import android.text.TextUtils;

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.uicore.base.MPBaseActivity;

/**
 * Description : Chat页面的基类Activity
 */

public abstract class ChatBaseActivity extends MPBaseActivity {
    @Override
    protected void setTheme() {
        String mTheme = PublicTool.getDefaultSharedPreferences(this).getStringValue("theme");
        // An empty value and any unrecognized name, like "orangeTheme", both fall back to the
        // orange style.
        if (TextUtils.isEmpty(mTheme)) {
            setTheme(R.style.ImOrangeTheme);
            return;
        }
        switch (mTheme) {
            case "blueTheme":
                setTheme(R.style.ImBlueTheme);
                break;
            case "orangeTheme":
                setTheme(R.style.ImOrangeTheme);
                break;
            case "redTheme":
                setTheme(R.style.ImRedTheme);
                break;
            default:
                setTheme(R.style.ImOrangeTheme);
        }
    }
}
