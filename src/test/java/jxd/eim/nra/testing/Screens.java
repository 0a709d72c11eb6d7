package jxd.eim.nra.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** What a screen shows, as a person would read it. */
public final class Screens {
    private Screens() {
    }

    /** True if a visible TextView under root shows exactly this text. */
    public static boolean shows(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
