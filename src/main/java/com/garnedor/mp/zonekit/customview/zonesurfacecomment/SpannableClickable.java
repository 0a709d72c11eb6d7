/*
 * Only forwards the text color to ZoneSpannableClickable and stays abstract, so callers must
 * subclass it.
 */
package com.garnedor.mp.zonekit.customview.zonesurfacecomment;

import com.garnedor.mp.zonekit.presenter.ZoneSpannableClickable;

/**
 * 评论里可点的名字：与 ZoneSpannableClickable 相同
 */
public abstract class SpannableClickable extends ZoneSpannableClickable {

    public SpannableClickable(int textColor) {
        super(textColor);
    }
}
