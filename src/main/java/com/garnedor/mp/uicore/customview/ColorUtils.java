package com.garnedor.mp.uicore.customview;

import com.garnedor.mp.uicore.R;

/**
 * Background colours of the letter avatars made by MakeRandomPhoto.
 */
public class ColorUtils {

    private static final int[] COLORS = {
            R.color.mp_uicore_avatar_color0,
            R.color.mp_uicore_avatar_color1,
            R.color.mp_uicore_avatar_color2,
            R.color.mp_uicore_avatar_color3,
            R.color.mp_uicore_avatar_color4,
            R.color.mp_uicore_avatar_color5
    };

    /**
     * The colour resource for index i (taken modulo the palette size), so one index always gives
     * the same colour.
     */
    public static int getRandomColor(int i) {
        return COLORS[Math.abs(i % COLORS.length)];
    }
}
