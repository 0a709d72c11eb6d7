/*
 * Lists the business ID codes for knowledge-base requests. J_C codes cover the knowledge store's
 * sorting, details, likes and comments, and J_W codes cover the ordinary library's lists,
 * categories, search and download counts.
 */
package com.garnedor.mp.pluginkit.constant;

/**
 * @功能描述:  知识库相关的BID
 */
public class LibraryBIDConstant
{
    /**
     * 知识商城
     */
    public static final String PRODUCT_LIST_SORT = "J_C_0001";//商城列表排序
    /**
     * Store codes J_C_0002 to J_C_0005 mirror library codes J_W_0003 to J_W_0006 for detail,
     * praise and comment add and delete.
     */
    public static final String PRODUCT_DETAIL = "J_C_0002";//资料详情
    public static final String PRODUCT_PRAISE = "J_C_0003";//资料点赞
    public static final String PRODUCT_COMMENT_ADD = "J_C_0004";//资料评论添加
    public static final String PRODUCT_COMMENT_DELETE = "J_C_0005";//资料评论删除
    /**
     * 普通知识库
     */
    //知识库列表
    public static final String LIBRARY_LIST = "J_W_0001";//资料列表接口文档
    public static final String LIBRARY_TYPE = "J_W_0002";//分类获取接口文档
    public static final String LIBRARY_DETAIL = "J_W_0003";//资料详情接口文档
    public static final String LIBRARY_PRAISE = "J_W_0004";//资料点赞接口文档
    public static final String LIBRARY_COMMENT_ADD = "J_W_0005";//资料评论添加接口文档
    public static final String LIBRARY_COMMENT_DELETE = "J_W_0006";//资料评论删除接口文档
    public static final String LIBRARY_SEARCH = "J_W_0007";//资料搜索接口文档
    public static final String LIBRARY_LIST_SORT = "J_W_0008";//资料列表排序的接口文档
    public static final String ADD_DOWNLOAD_COUNT = "J_W_0009";//下载次数添加的接口文档
}
