/*
 * Applies one of three contact-module themes from the "theme" value in the default shared
 * preferences.
 */
package com.garnedor.mp.contactkit.activity;

import android.text.TextUtils;

import com.garnedor.mp.contactkit.R;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.uicore.base.MPBaseActivity;

public abstract class ContactBaseActivity extends MPBaseActivity {

    @Override
    protected void setTheme() {
        String key = PublicTool.getDefaultSharedPreferences(this).getStringValue("theme");
        // A missing or empty key falls back to the orange theme, as does any value other than
        // "blueTheme", "orangeTheme" or "redTheme".
        if (TextUtils.isEmpty(key)) {
            setTheme(R.style.ContactOrangeTheme);
        } else {
            switch (key) {
                case "blueTheme":
                    setTheme(R.style.ContactBlueTheme);
                    break;
                case "orangeTheme":
                    setTheme(R.style.ContactOrangeTheme);
                    break;
                case "redTheme":
                    setTheme(R.style.ContactRedTheme);
                    break;
                default:
                    setTheme(R.style.ContactOrangeTheme);
                    break;
            }
        }
    }
}
