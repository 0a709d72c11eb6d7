/*
 * TextView for notice messages that adds no behaviour of its own. The emoji ImageSpans must
 * already be in the text it is given, for example built by SpanStringUtils.
 */
package com.garnedor.mp.imkit.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 图文混排文本（表情 ImageSpan 和文字），用于通知类消息
 */
public class MTextView extends TextView {
    public MTextView(Context context) {
        super(context);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置带表情的文本
     */
    public void setMText(CharSequence text) {
        // Plain setText; no token parsing happens here.
        setText(text);
    }
}
