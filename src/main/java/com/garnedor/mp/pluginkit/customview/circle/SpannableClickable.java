/*
 * An abstract ClickableSpan whose subclasses supply onClick. updateDrawState lets the default link
 * styling run first, then overrides its colour and turns off the underline.
 */
package com.garnedor.mp.pluginkit.customview.circle;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 评论、点赞里可点的名字：固定颜色，无下划线
 */
public abstract class SpannableClickable extends ClickableSpan {
    private int textColor;

    public SpannableClickable(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(textColor);
        ds.setUnderlineText(false);
    }
}
