/*
 * Holds business ID codes for contact search, organization lookups and group lists, split by
 * whether the query runs over group members or over contacts.
 */
package com.garnedor.mp.pluginkit.base;

public class PluginBIDConstant {

    //搜索联系人列表里的好友的bid
    public static final String SEARCH_FRIEND = "J_U_0009";
    //搜索群聊成员（群成员中）的bid
    public static final String SEARCH_CONTACT_IF_GOURP_MEMBER = "J_T_0013";
    //搜索最近联系人(联系人中)
    public static final String SEARCH_CONTACT_IN_LINKMAN = "J_U_0019";

    //通过部门或角色获得成员(群聊成员)的bid
    public static final String GET_ORGS_IF_GROUP_MEMBER = "J_T_0012";
    //通过部门或角色获得成员(联系人的)的bid
    public static final String GET_ORGS_IF_LINKMAN = "J_U_0018";

    //获得群聊列表的bid
    public static final String GET_GROUP_LIST = "J_T_0007";
    //获取联系人的统计信息和群组列表的bid
    public static final String GET_FRIENDS_GROUP ="J_T_0014" ;
    //获取机构接口的bid
    public static final String GET_ORGS = "J_U_0008";
}
