/*
 * Holds one public constant, the news version string "v1".
 */
package com.garnedor.mp.sdk.news.net;

public class NewsBIDConstant {

    public final static String VERSION_NEWS = "v1";
}
