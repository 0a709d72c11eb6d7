/*
 * Draws an ImageSpan's drawable so that its vertical center lines up with the middle of the text's
 * ascent-to-descent range, rather than with the baseline.
 */
package com.garnedor.mp.uicore.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenterAlignImageSpan extends ImageSpan {
    public CenterAlignImageSpan(Drawable drawable) {
        super(drawable);
    }

    public CenterAlignImageSpan(Bitmap bitmap) {
        super(bitmap);
    }

    public CenterAlignImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        // Example: baseline y = 100, ascent -30 and descent 8 give a text middle of (200 + 8 - 30)
        // / 2 = 89. A drawable whose bounds bottom is 40 then gets transY = 89 - 20 = 69 and spans
        // 69 to 109. This uses the bounds bottom as the height, which holds when the bounds top is
        // 0.
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // 让图片中心与文字中线对齐
        int transY = (y + y + fontMetricsInt.descent + fontMetricsInt.ascent) / 2 - drawable.getBounds().bottom / 2;
        // save and restore keep the translation from shifting later drawing on the same canvas.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
