/*
 * Glide 3 BitmapTransformation that redraws a bitmap inside a rounded-rectangle path, with its own
 * radius for each corner. The constructor turns the dp radii into pixels once, using the screen
 * density. transform paints the source as a clamped shader inside the path, and getId puts the
 * radii into the cache key.
 */
package com.garnedor.mp.uicore.util.Glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 3 圆角变换，四个角各自的半径（dp），如聊天气泡里的图片
 */
public class GlideRoundedCornersTransform extends BitmapTransformation {

    public enum CornerType {
        /**
         * 四个角都按各自半径做圆角
         */
        ALL
    }

    private final float leftTop;
    private final float rightTop;
    private final float leftBottom;
    private final float rightBottom;
    private final CornerType cornerType;

    public GlideRoundedCornersTransform(Context context, float leftTop, float rightTop, float leftBottom, float rightBottom, CornerType cornerType) {
        super(context);
        // E.g. 8 dp on a screen of density 3 becomes a 24 px radius.
        float density = context.getResources().getDisplayMetrics().density;
        this.leftTop = leftTop * density;
        this.rightTop = rightTop * density;
        this.leftBottom = leftBottom * density;
        this.rightBottom = rightBottom * density;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // A pooled bitmap of the same size is reused when Glide has one; outWidth and outHeight
        // are ignored, so the result keeps the source's size.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        Path path = new Path();
        // addRoundRect takes eight values, an x and a y radius for each corner, so the pairs run
        // top left, top right, bottom right, bottom left.
        path.addRoundRect(new RectF(0f, 0f, width, height), new float[]{
                leftTop, leftTop, rightTop, rightTop,
                rightBottom, rightBottom, leftBottom, leftBottom}, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide caches transformed results by this id, so transforms with different radii must
        // give different ids, e.g. the class name followed by "ALL24.0,24.0,24.0,24.0".
        return getClass().getName() + cornerType + leftTop + "," + rightTop + "," + leftBottom + "," + rightBottom;
    }
}
