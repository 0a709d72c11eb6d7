/*
 * Applies one of the meeting styles from the stored "theme" preference, falling back to the orange
 * style when the preference is empty or unrecognized.
 */
package com.garnedor.mp.meetingrongrtc.activity;

import android.text.TextUtils;

import com.garnedor.mp.rongrtckit.R;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.uicore.base.MPBaseActivity;

/**
 * desc   : 会议界面基类
 */
public abstract class MeetingBaseActivity extends MPBaseActivity {
    @Override
    protected void setTheme() {
        String theme = PublicTool.getDefaultSharedPreferences(this).getStringValue("theme");
        if(TextUtils.isEmpty(theme)){
            setTheme(R.style.MeetingOrangeTheme);
        }else {
            // Only the three exact strings below select a style; any other value, such as a
            // different case, gets orange.
            switch (theme){
                case "blueTheme":
                    setTheme(R.style.MeetingBlueTheme);
                    break;
                case "orangeTheme":
                    setTheme(R.style.MeetingOrangeTheme);
                    break;
                case "redTheme":
                    setTheme(R.style.MeetingRedTheme);
                    break;
                default:
                    setTheme(R.style.MeetingOrangeTheme);
                    break;
            }
        }

    }


}
