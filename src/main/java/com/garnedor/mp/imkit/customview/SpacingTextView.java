/*
 * TextView with no code of its own. Its constructors pass the attributes on, so letterSpacing and
 * lineSpacingExtra from the layout are applied by TextView itself.
 */
package com.garnedor.mp.imkit.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 撤回提示等居中小字：TextView，字距和行距由布局里的 letterSpacing / lineSpacingExtra 给出
 */
public class SpacingTextView extends TextView {
    public SpacingTextView(Context context) {
        super(context);
    }

    public SpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpacingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
