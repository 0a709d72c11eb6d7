package com.garnedor.mp.uicore.customview.watermark;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnedor.mp.sdk.core.client.SDKInit;

/**
 * 以倾斜的重复文字绘制水印背景
 */
public class WaterMarkBg extends Drawable {
    private Paint paint = new Paint();
    private String logo = "SoYoung";
    public WaterMarkBg(String logo){
        this.logo = logo;
    }
    @Override
    public void draw(@NonNull Canvas canvas) {
        //获取宽高
        int windowWidth = SDKInit.getContext().getResources().getDisplayMetrics().widthPixels;
        int windowHeight = SDKInit.getContext().getResources().getDisplayMetrics().heightPixels;
        // 确定距离
        int x = windowWidth;
        int y = windowHeight / 5;
        // 绘制颜色
        canvas.drawColor(Color.parseColor("#00000000"));
        // 初始化画笔
        paint.setColor(Color.parseColor("#22666666"));
        // 抗锯齿
        paint.setAntiAlias(true);
        // 字体大小
        paint.setTextSize(65);
        // 开始绘制
        canvas.save();
        // 倾斜度
        canvas.rotate(-30);
        float countWidth = paint.measureText(logo);
        // Rows start one fifth of the screen height down and step by that amount. Odd rows are
        // shifted right by one text width so the words stagger. For example, a height of 2000
        // gives rows at 400, 800 and so on, up to the height plus the width so that the
        // bottom-right corner is still covered after the -30 degree rotation.
        for (int positionY = y, posi = 0; positionY <= windowHeight + windowWidth; positionY += y, posi++) {
            // Columns start at minus the screen width so the left side is still filled after the
            // -30 degree rotation. Each word is followed by a gap one text width wide.
            for (float positionX = -x + (posi % 2) * countWidth; positionX < x; positionX += countWidth * 2) {
                canvas.drawText(logo, positionX, positionY,paint);
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
