/*
 * Static helpers for zone posts. They build the detail page address for article posts, toggle the
 * current user's praise through ZoneClient while keeping the post's praise list in step, split
 * attachments into media and other files, and build image addresses with MPImageLoader. The praise
 * helper changes the passed ZoneBean only after the server confirms, then hands that same object
 * to the caller.
 */
package com.garnedor.mp.zonekit.util;

import android.text.TextUtils;

import com.garnedor.mp.sdk.core.bean.FileBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.zone.ZoneBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.sdk.zone.client.ZoneClient;

import java.util.ArrayList;
import java.util.List;

public class ZoneUtil {


    /**
     * Returns null for any post that is not an ARTICLE. An empty url gives the default detail page
     * keyed by msgId. A url starting with http, which also covers https, is used as is. Anything
     * else is treated as relative to webUrl, so "zone/a" becomes webUrl + "zone/a".
     */
    public static String getZoneDetailUrl(ZoneBean mZoneBean) {
        String url = null;
        if (mZoneBean.getZoneType() == ZoneBean.ZONETYPE.ARTICLE) {
            String url2 = mZoneBean.getUrl();
            if (TextUtils.isEmpty(url2)) {
                url = SDKInit.getSDKOptions().webUrl + "zone/detail?msgId=" + mZoneBean.getMsgID();
            } else {
                if (url2.startsWith("http")) {
                    url = url2;
                } else {
                    url = SDKInit.getSDKOptions().webUrl + url2;
                }
            }
        }
        return url;
    }

    /**
     * 设置赞
     */
    public static void toPraise(String myUserId, final ZoneBean zoneBean, final ResultCallback<ZoneBean> resultCallback) {
        // The current praise flag picks the request: a post that is not praised calls
        // addZonePraise, and a praised one calls cancelZonePraise.
        if (!zoneBean.isPraise()) {
            ZoneClient.getInstance().addZonePraise(zoneBean.getMsgID(), new ResultCallback<Boolean>() {
                @Override
                public void onStart() {
                    if (resultCallback != null) {
                        resultCallback.onStart();
                    }
                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    // When the server answers false, the bean is left untouched and the caller
                    // gets neither onSuccess nor onError.
                    if (aBoolean) {
                        zoneBean.setPraise(!zoneBean.isPraise());
                        // The new entry is built from SDKInit's current user name and code plus
                        // the passed myUserId, so the praise list shows the new praise without a
                        // reload.
                        RosterBean rosterBean = new RosterBean();
                        rosterBean.setUserName(SDKInit.getUser().getName());
                        rosterBean.setUserCode(SDKInit.getUser().getCode());
                        rosterBean.setUserID(myUserId);
                        zoneBean.getPraiseUser().add(rosterBean);
                        if (resultCallback != null) {
                            resultCallback.onSuccess(zoneBean);
                        }
                    }
                }

                @Override
                public void onError(Exception exc) {
                    if (resultCallback != null) {
                        resultCallback.onError(exc);
                    }
                }
            });
        } else {
            ZoneClient.getInstance().cancelZonePraise(zoneBean.getMsgID(), new ResultCallback<Boolean>() {
                @Override
                public void onStart() {
                    if (resultCallback != null) {
                        resultCallback.onStart();
                    }
                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (aBoolean) {
                        zoneBean.setPraise(!zoneBean.isPraise());
                        // Removes only the first entry whose id matches myUserId. The break is
                        // needed because continuing a for-each loop after removing from its list
                        // throws ConcurrentModificationException.
                        for (RosterBean rosterBean : zoneBean.getPraiseUser()) {
                            if (rosterBean.getUserID().equals(myUserId)) {
                                zoneBean.getPraiseUser().remove(rosterBean);
                                break;
                            }
                        }
                        if (resultCallback != null) {
                            resultCallback.onSuccess(zoneBean);
                        }
                    }
                }

                @Override
                public void onError(Exception exc) {
                    if (resultCallback != null) {
                        resultCallback.onError(exc);
                    }
                }
            });
        }

    }


    /**
     * 获取非视频和图片的所有附件
     */
    public static List<FileBean> getFileListFromAll(List<FileBean> fileList) {
        // Keeps every file whose type is not IMAGEFILE, VIDEOFILE or GIF, in input order. It is
        // the exact complement of getImageFilesFromAll, so each file lands in exactly one of the
        // two lists.
        List<FileBean> list = new ArrayList<>();
        for (int position = 0; position < fileList.size(); position++) {
            FileBean fileBean = fileList.get(position);
            if (FileBean.FileType.IMAGEFILE != fileBean.getFileType() &&
                    FileBean.FileType.VIDEOFILE != fileBean.getFileType() &&
                    FileBean.FileType.GIF != fileBean.getFileType()) {
                list.add(fileBean);
            }
        }
        return list;
    }

    /**
     * 获取视频和图片的所有附件
     */

    public static List<FileBean> getImageFilesFromAll(List<FileBean> fileList) {
        List<FileBean> list = new ArrayList<>();
        for (int position = 0; position < fileList.size(); position++) {
            FileBean fileBean = fileList.get(position);
            if (FileBean.FileType.IMAGEFILE == fileBean.getFileType() ||
                    FileBean.FileType.VIDEOFILE == fileBean.getFileType() ||
                    FileBean.FileType.GIF == fileBean.getFileType()) {
                list.add(fileBean);
            }
        }
        return list;
    }

    /**
     * Videos get a sized address: landscape (width greater than height, for example 640x360)
     * passes "350-", while portrait or square passes "-350". Any other type passes "0" and an
     * empty size.
     */
    public static String getImgPath(FileBean fileBean) {
        if (fileBean.getFileType() == FileBean.FileType.VIDEOFILE) {
            if (fileBean.getWidth() > fileBean.getHeight()) {
                return MPImageLoader.imgUrl(fileBean.getFileID(), "1", "350-");
            }
            return MPImageLoader.imgUrl(fileBean.getFileID(), "1", "-350");
        }
        return MPImageLoader.imgUrl(fileBean.getFileID(), "0", "");
    }

    /**
     * Uses the same sizing as the video branch of getImgPath, but applies it to any file type.
     */
    public static String getImgThumPath(FileBean fileBean) {
        if (fileBean.getWidth() > fileBean.getHeight()) {
            return MPImageLoader.imgUrl(fileBean.getFileID(), "1", "350-");
        }
        return MPImageLoader.imgUrl(fileBean.getFileID(), "1", "-350");
    }
}
