/*
 * String keys shared by the news code, for example as intent extra names: the header view sends
 * the news ID under ID, the image index under POSITION, and the image list or a file under BEAN.
 */
package com.garnedor.mp.newskit.constant;

/**
 * @des 新闻的常量
 */
public class NewsConstant {
    public static final String NUM= "num";
    public static final String LASTNEWSITIME="lastNewsTime";
    public static final String TYPEID="typeID";
    public static final String COUNT="count";
    public static final String NEWSPOSITION="newsPosition";
    public static final String ID="delete";
    public static final String SLIDING="sliding";
    public static final String BEAN="newsBean";
    public static final String NOTICE_NEWSID = "newsid";
    public static final String NEWS_COMMENT_BEAN="news_comment_bean";
    public static final String SEARCHKEY="searchKey";
    public static final String PRAISENUM="praiseNum";//点赞人数
    public static final String DELETED="delete";//删除
    public static final String POSITION="position";//点击的条目
}
