/*
 * One instance, created when the class loads, keeps the user's RosterBean; getMyRosterBean returns
 * null until setMyRosterBean has been called.
 */
package com.garnedor.mp.uicore.holder;

import com.garnedor.mp.sdk.core.bean.RosterBean;

/**
 * 缓存当前用户的详细信息
 */
public class MyInfoHolder {
    private static final MyInfoHolder INSTANCE = new MyInfoHolder();

    private RosterBean myRosterBean;

    private MyInfoHolder() {
    }

    public static MyInfoHolder getInstance() {
        return INSTANCE;
    }

    public RosterBean getMyRosterBean() {
        return myRosterBean;
    }

    public void setMyRosterBean(RosterBean myRosterBean) {
        this.myRosterBean = myRosterBean;
    }
}
