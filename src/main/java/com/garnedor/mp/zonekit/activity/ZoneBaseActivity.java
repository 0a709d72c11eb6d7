/*
 * Base activity for this module that chooses its style from the "theme" string in the default
 * shared preferences.
 */
package com.garnedor.mp.zonekit.activity;

import android.text.TextUtils;

import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.uicore.base.MPBaseActivity;
import com.garnedor.mp.zonekit.R;

public abstract class ZoneBaseActivity extends MPBaseActivity {

    /**
     * 加载主题
     */
    @Override
    protected void setTheme() {
        String theme = PublicTool.getDefaultSharedPreferences(this).getStringValue("theme");
        // Empty, missing or unrecognised values all fall back to ZoneOrangeTheme; only "blueTheme"
        // and "redTheme" select a different style.
        if (TextUtils.isEmpty(theme)) {
            setTheme(R.style.ZoneOrangeTheme);
        } else {
            switch (theme) {
                case "blueTheme":
                    setTheme(R.style.ZoneBlueTheme);
                    break;
                case "orangeTheme":
                    setTheme(R.style.ZoneOrangeTheme);
                    break;
                case "redTheme":
                    setTheme(R.style.ZoneRedTheme);
                    break;
                default:
                    setTheme(R.style.ZoneOrangeTheme);
            }
        }
    }

}
