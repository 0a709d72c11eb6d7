/*
 * Fixed string keys under which zone data lists are cached: send and zone department lists,
 * category and zone lists, and comment and like lists. Each value is distinct, so two lists never
 * share a key.
 */
package com.garnedor.mp.sdk.zone.net;

public class ZoneCacheConstant {
    public static final String SEND_DEPT_LIST = "sendDeptList";             		//发送工作圈的部门列表
    public static final String ZONE_DEPT_LIST = "zoneDeptList";             		//工作圈部门列表
    public static final String TYPE_LIST = "typeList";                          //工作圈类型列表
    public static final String ZONE_LIST = "zoneList";                          //工作圈 list
    public static final String COMMENT_LIST = "commentList";    //评论列表cacheKey
    public static final String PRAISE_LIST = "praiseList";      //赞列表cacheKey
}
