/*
 * Clickable text span that draws its text in black with no underline and does nothing when tapped.
 * The text keeps its place as a link but loses the usual link colour, underline and click action.
 */
package com.garnedor.mp.imkit.customview;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class InterceptUrlSpan extends ClickableSpan {
        private String url;
        public InterceptUrlSpan(String url) {
            this.url = url;
        }
        @Override
        public void updateDrawState(TextPaint ds) {// 重写父类点击下面横线等方法
            ds.setColor(Color.BLACK);
            ds.setUnderlineText(false);
        }
        @Override
        public void onClick(@NonNull View widget) {
        }

}
