/*
 * Builds file-server image URLs from a file ID and a type code, and hands them to the shared
 * loader along with placeholder resource IDs.
 */
package com.garnedor.mp.sdk.core.net;

import android.text.TextUtils;
import android.widget.ImageView;

import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.loader.ILoader;
import com.garnedor.mp.sdk.core.net.loader.LoaderManager;

public class MPImageLoader {
    //头像
    public static String userIconUrl(String fileId, String type) {
        // Type "0" gives fileServerUrl + fileId with no separator. Type "1" also appends
        // "/100x100", so fileId "ab" gives <fileServerUrl>ab/100x100. A null, empty or other type
        // returns an empty string.
        StringBuffer imgUrl = new StringBuffer();
        if (!TextUtils.isEmpty(type)) {
            if ("0".equals(type)) {
                imgUrl.append(SDKInit.getSDKOptions().fileServerUrl);
                imgUrl.append(fileId);
            } else if ("1".equals(type)) {
                imgUrl.append(SDKInit.getSDKOptions().fileServerUrl);
                imgUrl.append(fileId);
                imgUrl.append("/");
                imgUrl.append(100);
                imgUrl.append("x");
                imgUrl.append(100);
            }
        }
        return imgUrl.toString();
    }

    public static String imgUrl(String fileId, String type, String size) {
        // Same scheme as userIconUrl, except that type "1" appends the caller's size text after a
        // slash unchanged, for example "/200x200".
        StringBuffer imgUrl = new StringBuffer();
        if (!TextUtils.isEmpty(type)) {
            if ("0".equals(type)) {
                imgUrl.append(SDKInit.getSDKOptions().fileServerUrl);
                imgUrl.append(fileId);
            }
            // type为1时在地址后拼接尺寸
            else if ("1".equals(type)) {
                imgUrl.append(SDKInit.getSDKOptions().fileServerUrl);
                imgUrl.append(fileId);
                imgUrl.append("/");
                imgUrl.append(size);
            }
        }
        return imgUrl.toString();
    }

    //给头像赋值调用方法
    public static void loadHeadImage(String photoId, ImageView targetView, String type, int imageResId, int fallbackResId) {
        // Options receives fallbackResId first and imageResId second. An unrecognised type still
        // reaches loadNet, with an empty URL.
        ILoader.Options options = new ILoader.Options(fallbackResId, imageResId);
        LoaderManager.getLoader().loadNet(targetView, userIconUrl(photoId, type), options);
    }

    //图片加载
    public static void loadImage(String fileId, ImageView targetView, String type, String iconSize, int imageResId, int fallbackResId) {
        // Same as loadHeadImage, but the size suffix comes from iconSize through imgUrl.
        ILoader.Options options = new ILoader.Options(fallbackResId, imageResId);
        LoaderManager.getLoader().loadNet(targetView, imgUrl(fileId, type, iconSize), options);
    }
}
