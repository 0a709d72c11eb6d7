package com.garnedor.mp.sdk.core.utils.imageselector;

import android.app.Activity;
import android.content.Intent;

/**
 * 打开相册选图。选图页面为 uicore 的 NewAlbumActivity（SDK 不依赖 uicore，按类名启动），
 * 结果在 onActivityResult 中以 "select_result"（ArrayList&lt;Image&gt;）和 "isArtWork" 返回
 */
public class ImageSelectorUtils {

    public static final String ALBUM_ACTIVITY = "com.garnedor.mp.uicore.customview.album.NewAlbumActivity";

    /**
     * @param requestCode    onActivityResult 的请求码
     * @param isSingle       是否单选
     * @param maxSelectCount 最多可选数量（≤0 不限）
     * @param reserved       调用方传 100，未使用
     */
    public static void openPhoto(Activity activity, int requestCode, boolean isSingle, int maxSelectCount, int reserved) {
        Intent intent = new Intent();
        intent.setClassName(activity, ALBUM_ACTIVITY);
        intent.putExtra("limitCount", maxSelectCount);
        intent.putExtra("max_select_count", maxSelectCount);
        intent.putExtra("is_single", isSingle);
        activity.startActivityForResult(intent, requestCode);
    }
}
