/*
 * Chooses the activity theme from the "theme" value in default shared preferences: blueTheme and
 * redTheme map to their styles, and an empty value, orangeTheme or anything else gives the orange
 * style.
 */
package com.garnedor.mp.pubplatkit.activity;

import android.text.TextUtils;

import com.garnedor.mp.pubplatkit.R;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.uicore.base.MPBaseActivity;

public abstract class PubPlatBaseActivity extends MPBaseActivity {

    @Override
    protected void setTheme() {
        String theme = PublicTool.getDefaultSharedPreferences(this).getStringValue("theme");
        // Empty or missing values are handled before the switch, because switching on a null
        // String throws NullPointerException.
        if (TextUtils.isEmpty(theme)) {
            setTheme(R.style.PubplatOrangeTheme);
        } else {
            switch (theme) {
                case "blueTheme":
                    setTheme(R.style.PubplatBlueTheme);
                    break;
                case "redTheme":
                    setTheme(R.style.PubplatRedTheme);
                    break;
                case "orangeTheme":
                    setTheme(R.style.PubplatOrangeTheme);
                    break;
                default:
                    setTheme(R.style.PubplatOrangeTheme);
            }
        }
    }
}
