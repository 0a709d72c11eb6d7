/*
 * Holds string keys shared by the zone screens, plus process-wide static state that any class can
 * read or overwrite.
 */
package com.garnedor.mp.zonekit.constant;

import com.garnedor.mp.sdk.core.bean.FileBean;

import java.util.List;

public class ZoneConst {
    public static final String TITLE = "tvPageTitle";
    public static final String SUBTITLE = "subTitle";
    public static final String DEFAULT_SELECTED_LIST = "default_list";
    public static final String NAVIGATION = "navigation";
    public static final String DETAIL = "detail";
    public static final String ORGNAME = "orgName";
    public static final String ORGID = "orgId";
    public static final String LASTZONEITIME = "lastZoneTime";
    public static final String ZONEUNREAD = "zoneunread";
    public static final String IMAGERESOURCE = "imageResource";
    public static final String LOCATION = "location";
    public static final String LOCATION_DESCRIBE = "locationDescribe";
    public static final String ZONE_SENDER_CODE = "zoneSendercode";
    //所在部门跳转朋友圈时刷新的地址字段
    public static final String ZONE_DEPART_NAME = "zoneDepartName";

    public static final String EDIT_ZONE = "editZone";


    //编辑是否存在更改
    public static boolean ISCHANGED = false;

    //俱乐部名字
    public static String CLUB_NAME = "所有";
    /**
     * Not initialised here, so it stays null until some caller assigns a list.
     */
    public static  List<FileBean> DELETE_IMG_LIST;

}
