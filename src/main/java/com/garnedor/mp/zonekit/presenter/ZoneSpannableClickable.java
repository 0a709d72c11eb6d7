/*
 * ClickableSpan base whose text is drawn in one fixed color with no underline and no shadow;
 * subclasses supply what a click does.
 */
package com.garnedor.mp.zonekit.presenter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public abstract class ZoneSpannableClickable extends ClickableSpan implements View.OnClickListener {
    private int textColor;

    public ZoneSpannableClickable() {

    }

    public ZoneSpannableClickable(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);

        // With the no-argument constructor, textColor stays 0 and is applied unchanged.
        ds.setColor(textColor);
        ds.setUnderlineText(false);
        // remove shadow to defaults
        ds.clearShadowLayer();
    }

}
