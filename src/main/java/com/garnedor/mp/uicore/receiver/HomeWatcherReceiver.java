/*
 * Marks the user offline through OFLineUtil when a close-system-dialogs broadcast carries the
 * home-key reason. On EMUI, a preceding recent-apps broadcast makes the next home-key broadcast be
 * ignored once. That skip relies on recentAPP, so the same receiver instance must get both
 * broadcasts.
 */
package com.garnedor.mp.uicore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garnedor.mp.uicore.util.OFLineUtil;
import com.garnedor.mp.uicore.util.OSUtils;

/**
 * 监听home键点击事件
 * 添加HuaWei recentapps广播
 */

public class HomeWatcherReceiver extends BroadcastReceiver {
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    /**
     * For example, an EMUI recentapps broadcast sets this true, the next homekey resets it without
     * going offline, and a further homekey goes offline.
     */
    private boolean recentAPP = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if (TextUtils.equals(SYSTEM_DIALOG_REASON_HOME_KEY, reason)) {
                //按下Home键，判断是否按下来的时候按过recentAPP键，如果按过则恢复状态并且忽略这条事件
                if (recentAPP) {
                    recentAPP = false;
                } else {
                    //按下Home键，更新为离线
                    OFLineUtil.getInstance().setOfLine();
                }
            } else if (TextUtils.equals(SYSTEM_DIALOG_REASON_RECENT_APPS, reason)) {
                //记录下次是recentAPP
                if (OSUtils.ROM_TYPE.EMUI == OSUtils.getRomType()) {
                    recentAPP = true;
                }
            }
        }
    }
}
