/*
 * A chosen entry with a type (user or group), an ID, a name and a cancelable flag, converted to
 * and from roster and room beans. The factories copy the ID and name from a RosterBean or RoomBean
 * and set the type to match. The list converters return an empty list for null input.
 * parseFromUserInfoList goes the other way and keeps only user-typed entries.
 */
package com.garnedor.mp.sdk.core.bean;

import com.garnedor.mp.sdk.core.bean.room.RoomBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfoBean implements Serializable {
    public static final String TYPE_USER = "user";

    public static final String TYPE_GROUP = "group";
    private String type = TYPE_USER;
    /**
     * ID and name default to empty strings, not null.
     */
    private String userid = "";
    private String name = "";
    /**
     * Defaults to false; the one-argument list converter sets it to true on every entry.
     */
    private boolean cancelable = false;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * The room ID is stored in userid, so only type tells a group entry apart from a user.
     */
    public static UserInfoBean parseFromRoomBean(RoomBean item) {
        UserInfoBean bm = new UserInfoBean();
        bm.setUserid(item.getRoomID());
        bm.setType(TYPE_GROUP);
        bm.setName(item.getRoomName());
        return bm;
    }
    /**
     * Leaves cancelable at its default of false.
     */
    public static UserInfoBean parseFromRosterBean(RosterBean item) {
        UserInfoBean bm = new UserInfoBean();
        bm.setUserid(item.getUserID());
        bm.setType(TYPE_USER);
        bm.setName(item.getUserName());
        return bm;
    }
    public static UserInfoBean parseFromRosterBean(RosterBean item, boolean cancelable) {
        UserInfoBean bm = new UserInfoBean();
        bm.setUserid(item.getUserID());
        bm.setType(TYPE_USER);
        bm.setName(item.getUserName());
        bm.setCancelable(cancelable);
        return bm;
    }

    /**
     * Null input yields an empty list; a null element inside the list throws on getUserID.
     */
    public static List<UserInfoBean> parseFromRosterBeanList(List<RosterBean> items, boolean cancelable) {

        List<UserInfoBean> users = new ArrayList<>();
        if (items != null) {
            for (RosterBean item : items) {
                UserInfoBean bm = new UserInfoBean();
                bm.setUserid(item.getUserID());
                bm.setType(TYPE_USER);
                bm.setName(item.getUserName());
                bm.setCancelable(cancelable);
                users.add(bm);
            }
        }
        return users;
    }

    /**
     * Unlike the overload, this fixes cancelable at true: two roster beans give two user entries,
     * both cancelable.
     */
    public static List<UserInfoBean> parseFromRosterBeanList(List<RosterBean> items) {

        List<UserInfoBean> users = new ArrayList<>();
        if (items != null) {
            for (RosterBean item : items) {
                UserInfoBean bm = new UserInfoBean();
                bm.setUserid(item.getUserID());
                bm.setType(TYPE_USER);
                bm.setName(item.getUserName());
                bm.setCancelable(true);
                users.add(bm);
            }
        }
        return users;
    }

    public static ArrayList<RosterBean> parseFromUserInfoList(List<UserInfoBean> userInfoList) {
        ArrayList<RosterBean> users = new ArrayList<>();
        if (userInfoList != null) {
            for (UserInfoBean item : userInfoList) {
                // With the constant first, a null type is skipped instead of throwing; a list
                // holding one user and one group yields a single RosterBean.
                if (!TYPE_USER .equals(item.getType())){
                    continue;
                }
                // Only the ID and name are copied; type and cancelable are not carried over.
                RosterBean bm = new RosterBean();
                bm.setUserID(item.getUserid());
                bm.setUserName(item.getName());
                users.add(bm);
            }
        }
        return users;
    }
}
