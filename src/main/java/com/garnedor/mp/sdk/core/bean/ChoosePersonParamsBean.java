/*
 * Carries the settings for a person-picking flow: the action it serves, single or multi selection,
 * a cap on the count, whether a select-all button shows, whether the current user may be chosen,
 * and the users already selected. All state is plain fields behind getters and setters, with no
 * checks between them.
 */
package com.garnedor.mp.sdk.core.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChoosePersonParamsBean implements Serializable, Cloneable{
    /**
     * -1 marks no limit on the count; maxCount starts at this value.
     */
    public static final int MAX_COUNT_INFINITI = -1;

    /**
     * selectType holds one of these two string codes and defaults to single.
     */
    public static final String SELECT_TYPE_SINGLE ="1";
    public static final String SELECT_TYPE_MULTI ="2";

    public static final String ACTION_TRANSMIT_MSG ="ACTION_TRANSMIT_MSG"; // 选人传递消息

    public static final String ACTION_ADD_LINKMEN = "ACTION_ADD_LINKMEN";  // 添加联系人

    public static final String ACTION_CREATE_GROUP = "ACTION_CREATE_GROUP"; // 创建群组

    public static final String ACTION_ADD_GROUP_MEMBER ="ACTION_ADD_GROUP_MEMBER"; // 添加群成员

    public static final String ACTION_GET_SELECTED_USER_INFO ="ACTION_GET_SELECTED_USER_INFO"; // 选人获取选择人员名单
    public static final String ACTION_TRANSMIT_FILE = "ACTION_TRANSMIT_FILE";
    private String actionType;
    private String selectType =SELECT_TYPE_SINGLE;
    /**
     * With single selection as the default, this cap matters only once the select type or cap is
     * changed.
     */
    private int maxCount =MAX_COUNT_INFINITI;
    private boolean showChooseAllBtn;//是否显示全选
    /**
     * Starts as an empty list rather than null, but setSelectedUsers can replace it with any list,
     * null included.
     */
    private List<UserInfoBean> selectedUsers =new ArrayList<>();
    /**
     * Package-private, unlike the other fields; stays false until setChooseMyself is called.
     */
    boolean chooseMyself = false;
    public String getSelectType() {
        return selectType;
    }

    public void setSelectType(String selectType) {
        this.selectType = selectType;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * No range check: any value is stored, including 0 or values below -1.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Returns the live list, so a caller that adds to it changes this bean's selection directly.
     */
    public List<UserInfoBean> getSelectedUsers() {
        return selectedUsers;
    }

    public void setSelectedUsers(List<UserInfoBean> selectedUsers) {
        this.selectedUsers = selectedUsers;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public boolean isShowChooseAllBtn() {
        return showChooseAllBtn;
    }

    public void setShowChooseAllBtn(boolean showChooseAllBtn) {
        this.showChooseAllBtn = showChooseAllBtn;
    }

    public boolean isChooseMyself() {
        return chooseMyself;
    }

    public void setChooseMyself(boolean chooseMyself) {
        this.chooseMyself = chooseMyself;
    }
}
