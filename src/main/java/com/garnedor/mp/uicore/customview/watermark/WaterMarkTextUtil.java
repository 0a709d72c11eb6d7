/*
 * Draws a text once, faintly and along a rising diagonal, onto a bitmap half the screen wide and
 * 200 dp high. It caches that bitmap per text and returns it as a drawable tiled on both axes, and
 * setWaterMarkTextBg sets that drawable as a view background. The static cache is shared by all
 * instances, and clearWaterMarkCache recycles and forgets every entry, so later requests redraw
 * the text.
 */
package com.garnedor.mp.uicore.customview.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.uicore.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在位图上绘制文本，生成位图。
 */
public class WaterMarkTextUtil {
    /**
     * Keys in the order they were cached, walked by clearWaterMarkCache; a text is added only on a
     * cache miss, so each text appears once.
     */
    private static List<String> bitmapKey = new ArrayList<>();
    private static Map<String, Bitmap> bitmapMap = new HashMap<>();
    public void setWaterMarkTextBg(View view, Context context, String waterMarkText) {
        view.setBackground(drawTextToBitmap(context, waterMarkText));
    }

    public BitmapDrawable drawTextToBitmap(Context context, String agentTypeName) {
            Bitmap bitmap = null;
            // On a cache hit each call still gets a new drawable, but all of them wrap the one
            // cached bitmap.
            if (bitmapMap.get(agentTypeName) != null) {
                bitmap = bitmapMap.get(agentTypeName);
                BitmapDrawable bd = new BitmapDrawable(bitmap);
                bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                bd.setDither(true);
                return bd;
            }
            // Any exception while building the bitmap is printed and yields null, and
            // setWaterMarkTextBg then sets a null background.
            try {
                // 原始图片位图
                bitmap = Bitmap.createBitmap(context.getResources().getDisplayMetrics().widthPixels / 2, DensityUtil.dip2px(context, 200), Bitmap.Config.ARGB_8888);
                // 背景作图工具
                Canvas canvas = new Canvas(bitmap);
                // 画布背景
                canvas.drawColor(Color.TRANSPARENT);
                // 画笔
                Paint paint = new Paint();
                paint.setColor(Color.parseColor("#666666"));
                // This must follow setColor, which sets the opaque alpha of the parsed color; 25
                // of 255 leaves the text about 10% visible.
                paint.setAlpha(25);
                paint.setAntiAlias(true);
                paint.setTextAlign(Paint.Align.CENTER);//对齐方式
                paint.setTextSize(DensityUtil.dip2px(context,30));
                // The path runs from the left edge at dimen_50 down to the top-right corner; with
                // centered alignment and zero offsets, the text sits mid-way along that rising
                // line.
                Path path = new Path();
                path.moveTo(0, context.getResources().getDimension(R.dimen.dimen_50));
                path.lineTo(context.getResources().getDisplayMetrics().widthPixels / 2, 0);
                // 水印文字
                canvas.drawTextOnPath(agentTypeName, path, 0, 0, paint);
                canvas.save();
                canvas.restore();

                bitmapKey.add(agentTypeName);
                bitmapMap.put(agentTypeName, bitmap);
                BitmapDrawable bd = new BitmapDrawable(bitmap);
                bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                bd.setDither(true);
                return bd;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

    }

    public static void clearWaterMarkCache() {
        for (int i = 0; i < bitmapKey.size(); i++) {
            Bitmap bitmap = bitmapMap.get(bitmapKey.get(i));
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmapMap.remove(bitmapKey.get(i));
        }
        bitmapKey.clear();
    }
}
