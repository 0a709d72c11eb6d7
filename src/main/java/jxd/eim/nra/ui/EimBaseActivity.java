/*
 * Base for this app's activities that picks the theme style from the "theme" string in the default
 * shared preferences.
 */
package jxd.eim.nra.ui;

import android.text.TextUtils;

import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.uicore.base.MPBaseActivity;

import jxd.eim.nra.R;

public abstract class EimBaseActivity extends MPBaseActivity {

    @Override
    protected void setTheme() {
        SharedPreferencesHelper defaultSharedPreferences = PublicTool.getDefaultSharedPreferences(this);
        String stringValue = defaultSharedPreferences.getStringValue("theme");
        // A missing, empty or unknown value falls back to the orange style; "blueTheme" and
        // "redTheme" select their own styles.
        if (TextUtils.isEmpty(stringValue)) {
            setTheme(R.style.OrganeTheme);
        } else {
            switch (stringValue) {
                case "blueTheme":
                    setTheme(R.style.BlueTheme);
                    break;
                case "orangeTheme":
                    setTheme(R.style.OrganeTheme);
                    break;
                case "redTheme":
                    setTheme(R.style.RedTheme);
                    break;
                default:
                    setTheme(R.style.OrganeTheme);
                    break;
            }
        }

    }
}
