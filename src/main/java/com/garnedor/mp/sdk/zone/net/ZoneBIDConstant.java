/*
 * Collects the business-ID strings for zone requests, such as listing, posting, searching,
 * deleting, pinning, comments, likes and notices, plus a version tag. Each ID is the J_Z_ prefix
 * with a four-digit serial, and the serials are declared out of order.
 */
package com.garnedor.mp.sdk.zone.net;

public class ZoneBIDConstant {
    /**
     * 工作圈 按JSON规范格式定义业务ID：模块_业务子集_业务流水号。例如：J_C_0001是表示内部交流模块聊天相关的第1个业务;
     * 新建立的业务ID以最后一个加1
     */
    //获取工作圈发布权限
    public static final String GET_SEND_PERMISSION = "J_Z_0010";
    /* 发送新闻  */
    public static final String SEND_ZONE_NEWS = "J_Z_0004";
    /** 工作圈列表*/
    public final static String ZONE_LIST = "J_Z_0001";
    /** 工作圈类型列表*/
    public final static String ZONE_TYPE = "J_Z_0002";
    /**添加分类*/
    public final static String ADD_CATEGORY = "J_Z_0005";
    /**搜索工作圈*/
    public final static String SEARCH_CIRCLE = "J_Z_0006";
    /**删除工作圈*/
    public final static String DELETE_ZONE_ITEM  = "J_Z_0007";
    /**工作圈置顶*/
    public final static String SET_TOP = "J_Z_0008";
    /**取消置顶*/
    public final static String CANCLE_TOP = "J_Z_0009";
    /**工作圈获取组织列表*/
    public final static String GET_ORG_LIST = "J_Z_0011";

    //制定版本v1
    public static final String VERSION_NEWS = "v1";

    /** 分页获取评论列表 */
    public static final String ZONE_GET_COMMENT_LIST_PAGING = "J_Z_0018";
    /** 删除评论 */
    public static final String ZONE_DELETE_COMMENT = "J_Z_0014";
    /** 获取评论列表 */
    public static final String ZONE_GET_COMMENT_LIST = "J_Z_0017";
    /** 新增点赞/取消点赞 */
    public static final String ZONE_PRAISE = "J_Z_0012";
    /** 新增评论 */
    public static final String ZONE_ADD_COMMENT = "J_Z_0013";

    /** 分页获取赞的列表 */
    public static final String ZONE_GET_PRAISE_LIST_PAGING = "J_Z_0019";
    /** 获取通知信息 */
    public static final String ZONE_GET_NEWSCOUNT = "J_Z_0016";
}
