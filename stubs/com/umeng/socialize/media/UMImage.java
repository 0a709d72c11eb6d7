// Stand-in for Umeng share's com.umeng.socialize.media.UMImage: called members only.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * An image to share: a URL, a drawable resource or a file.
 */
public class UMImage {
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    private final Object source;
    private UMImage thumb;

    public UMImage(Context context, String url) {
        this.source = url;
    }

    public UMImage(Context context, int resId) {
        this.source = resId;
    }

    public UMImage(Context context, File file) {
        this.source = file;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
