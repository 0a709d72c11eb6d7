/*
 * Picks the news screens' colour theme from the "theme" value in default shared preferences. Three
 * named values map to the orange, blue and red styles.
 */
package com.garnedor.mp.newskit.activity;

import android.text.TextUtils;

import com.garnedor.mp.newskit.R;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.uicore.base.MPBaseActivity;

public abstract class NewsBaseActivity extends MPBaseActivity {

    @Override
    protected void setTheme() {
        var publicTool = PublicTool.getDefaultSharedPreferences(this);
        String theme = publicTool.getStringValue("theme");
        // An empty value and any unrecognised name both fall back to the orange style, so a theme
        // is always applied.
        if (TextUtils.isEmpty(theme)) {
            setTheme(R.style.NewsOrangeTheme);
        } else {
            switch (theme) {
                case "orangeTheme":
                    setTheme(R.style.NewsOrangeTheme);
                    break;
                case "blueTheme":
                    setTheme(R.style.NewsBlueTheme);
                    break;
                case "redTheme":
                    setTheme(R.style.NewsRedTheme);
                    break;
                default:
                    setTheme(R.style.NewsOrangeTheme);
                    break;
            }
        }

    }
}
