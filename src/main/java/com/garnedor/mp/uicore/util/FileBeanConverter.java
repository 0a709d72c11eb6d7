/*
 * Builds FileBean records for files about to be sent, either from plain path strings or from
 * gallery Image entries. Each existing file gets the message ID, its name, its size in KB, a fresh
 * GUID, a type, its absolute path, an order time and the STARTSEND status. The two list methods
 * pass each element through one of the two per-file builders and append whatever comes back. For
 * image and video paths, Glide decodes the bitmap asynchronously and fills width and height later,
 * so those fields can still be unset when the bean is returned.
 */
package com.garnedor.mp.uicore.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garnedor.mp.sdk.core.bean.FileBean;
import com.garnedor.mp.sdk.core.bean.FileStatus;
import com.garnedor.mp.sdk.core.utils.FileUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.imageselector.Image;
import com.garnedor.mp.sdk.core.utils.log.LogUtil;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class FileBeanConverter {
    /**
     * 将地址集合转化为文件信息集合
     *
     * @param recrdID   消息ID
     * @param pathList  图片路径集合
     * @param fileBeans 文件信息集合
     * @param type      是否按图片后缀判断文件类型
     */
    public static void convertPaths(Context context, String recrdID, List<String> pathList,
                                    List<FileBean> fileBeans, List<FileBean> oldBeans, boolean type) {
        // Paths are converted in list order, and oldBeans, when given, receives the same
        // instances, so both lists share each bean object.
        for (int i = 0; i < pathList.size(); i++) {
            FileBean fileBean = convertPath2Bean(context, recrdID, pathList.get(i), type);

            // A path whose file does not exist yields null, and that null is appended as well.
            fileBeans.add(fileBean);
            if (oldBeans != null) {
                oldBeans.add(fileBean);
            }
        }
    }

    /**
     * 将地址集合转化为文件信息集合
     *
     * @param recrdID   消息ID
     * @param pathList  图片路径集合
     * @param fileBeans 文件信息集合
     */
    public static void convertImgPaths(String recrdID, List<Image> pathList,
                                       List<FileBean> fileBeans) {
        // The icon flag is fixed to false, so the type comes from the Image's media type and
        // suffix, and width and height are copied from the Image.
        for (int i = 0; i < pathList.size(); i++) {
            FileBean fileBean = convertPath2Bean(recrdID, pathList.get(i), false);

            fileBeans.add(fileBean);
        }
    }

    /**
     * 文件路径转化为文件
     *
     * @param recrdID   消息ID
     * @param imagePath 图片路径
     * @param icon      是否按图片后缀判断文件类型
     */
    private static FileBean convertPath2Bean(String recrdID, Image imagePath, boolean icon) {
        FileBean fileBean = new FileBean();

        //设置文件的存储路径
        File file = new File(imagePath.getPath());
        // A missing file ends the call before any field is set.
        if (!file.exists()) {
            return null;
        }

        //设置消息ID
        fileBean.setMsgID(recrdID);

        //设置文件的名称
        fileBean.setFileName(file.getName());

        //设置文件的长度
        fileBean.setFileSize(getFileSizeKB(file.length()));

        //设置文件的GUID
        fileBean.setFileID(PublicTool.generateGUID());

        //设置文件类型
        if (icon) {
            // The suffix match is case-sensitive and needs no dot: "/sdcard/a.jpg" gives IMAGE,
            // while "/sdcard/a.JPG" falls through to FileUtil.
            if (file.getAbsolutePath().
                    endsWith("bmp") || file.getAbsolutePath().endsWith("pcx")
                    || file.getAbsolutePath().endsWith("png") || file.getAbsolutePath().
                    endsWith("jpeg") || file.getAbsolutePath().endsWith("gif")
                    || file.getAbsolutePath().endsWith("tiff") || file.getAbsolutePath().
                    endsWith("jpg")) {
                fileBean.setFileType(FileBean.FileType.IMAGE);
            } else {
                // FileUtil.getFileType returns a position in the FileType declaration order, which
                // picks the constant from values().
                fileBean.setFileType(FileBean.FileType.values()[FileUtil.getFileType(file.getAbsolutePath())]);
            }
        } else {
            fileBean.setWidth(imagePath.getWidth());
            fileBean.setHeight(imagePath.getHeight());
            LogUtil.e("从图库选择 的图片的宽高：" + imagePath.getWidth() + "----" + imagePath.getHeight());
            if (imagePath.getMediaType() == 3) {
                fileBean.setFileType(FileBean.FileType.VIDEOFILE);

            } else {
                // Only a lowercase ".gif" ending gives GIF; every other non-video entry becomes
                // IMAGEFILE.
                if (!TextUtils.isEmpty(imagePath.getPath()) && imagePath.getPath().endsWith(".gif")) {
                    fileBean.setFileType(FileBean.FileType.GIF);
                } else {
                    fileBean.setFileType(FileBean.FileType.IMAGEFILE);
                }
            }
        }

        //设置文件路径
        fileBean.setFilePath(file.getAbsolutePath());
        //设置时间
        fileBean.setOrderTime(System.currentTimeMillis() + "");
        // The 1 ms pause comes after the timestamp is taken, so the next bean built in the same
        // loop gets a later order time. An interrupt is only printed and the bean is still
        // returned.
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //设置文件的状态
        fileBean.setFileStatus(FileStatus.STARTSEND);
        return fileBean;

    }


    /**
     * 文件路径转化为文件
     *
     * @param recrdID   消息ID
     * @param imagePath 图片路径
     * @param icon      是否按图片后缀判断文件类型
     */
    public static FileBean convertPath2Bean(Context context, String recrdID, String imagePath, boolean icon) {
        // This builder matches the Image variant except in the non-icon branch, where the size is
        // measured from the file itself rather than read from the Image.
        FileBean fileBean = new FileBean();

        //设置文件的存储路径
        File file = new File(imagePath);
        if (!file.exists()) {
            return null;
        }

        //设置消息ID
        fileBean.setMsgID(recrdID);

        //设置文件的名称
        fileBean.setFileName(file.getName());

        //设置文件的长度
        fileBean.setFileSize(getFileSizeKB(file.length()));

        //设置文件的GUID
        fileBean.setFileID(PublicTool.generateGUID());

        //设置文件类型
        if (icon) {
            if (file.getAbsolutePath().
                    endsWith("bmp") || file.getAbsolutePath().endsWith("pcx")
                    || file.getAbsolutePath().endsWith("png") || file.getAbsolutePath().
                    endsWith("jpeg") || file.getAbsolutePath().endsWith("gif")
                    || file.getAbsolutePath().endsWith("tiff") || file.getAbsolutePath().
                    endsWith("jpg")) {
                fileBean.setFileType(FileBean.FileType.IMAGE);
            } else {
                fileBean.setFileType(FileBean.FileType.values()[FileUtil.getFileType(file.getAbsolutePath())]);
            }
        } else {
            // Plain IMAGE and VIDEO results are mapped to IMAGEFILE and VIDEOFILE and also trigger
            // a size lookup. Any other type is stored unchanged.
            FileBean.FileType fileType = FileBean.FileType.values()[FileUtil.getFileType(file.getAbsolutePath())];
            if (fileType == FileBean.FileType.IMAGE) {
                fileBean.setFileType(FileBean.FileType.IMAGEFILE);
                // Width and height are written later from Glide's callback, after this method has
                // already returned the bean.
                loadImgWidth(context, fileBean, imagePath);
            } else if (fileType == FileBean.FileType.VIDEO) {
                fileBean.setFileType(FileBean.FileType.VIDEOFILE);
                loadImgWidth(context, fileBean, imagePath);
            } else {
                fileBean.setFileType(fileType);
            }
        }

        //设置文件路径
        fileBean.setFilePath(file.getAbsolutePath());
        //设置时间
        fileBean.setOrderTime(System.currentTimeMillis() + "");
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //设置文件的状态
        fileBean.setFileStatus(FileStatus.STARTSEND);
        return fileBean;

    }


    /**
     * 将以字节为单位的文件大小转化为KB，保留三位小数
     *
     * @param size
     * @return
     */
    private static float getFileSizeKB(Long size) {
        // A size of zero or less gives 0.
        float num = 0f;
        if (size > 0) {
            float tempSize = (float) size / (1024);
            // The float is converted to BigDecimal exactly and then rounded to three places, half
            // up. For example, 1000 bytes gives 0.9765625 and then 0.977, and 1536 bytes gives
            // 1.5.
            BigDecimal b = new BigDecimal(tempSize);
            num = b.setScale(3, RoundingMode.HALF_UP).floatValue();
        }
        return num;
    }


    private static void loadImgWidth(Context context, FileBean fileBean, String imagePath) {
        // The bitmap is requested with a result-level disk cache and memory caching enabled. Only
        // the decoded bitmap's dimensions are copied into the bean.
        Glide.with(context).load(imagePath).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT)
                .skipMemoryCache(false).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource != null) {
                    fileBean.setWidth(resource.getWidth());
                    fileBean.setHeight(resource.getHeight());
                    LogUtil.e("path选择 的图片的宽高：" + fileBean.getWidth() + "----" + fileBean.getHeight());
                    // The bitmap is handed back to the loader right after its size is read, since
                    // only its dimensions are used; the loader may show it again from its cache.
                    Glide.clear(this);
                }
            }
        });
    }

}
