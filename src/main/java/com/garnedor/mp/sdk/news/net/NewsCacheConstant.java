/*
 * Holds two public string constants naming the news list and news type list.
 */
package com.garnedor.mp.sdk.news.net;

public class NewsCacheConstant {

    public final static String NEWS_LIST = "newsList";
    public final static String NEWS_TYPE_LIST = "newsTypeList";

}
