/*
 * Chat input field with no code of its own. The three constructors pass straight to
 * PasteListenerEditText, so all paste, copy and cut handling comes from that uicore class.
 */
package com.garnedor.mp.imkit.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.garnedor.mp.uicore.customview.pasteedittext.PasteListenerEditText;

/**
 * 聊天输入框：uicore 的 PasteListenerEditText，粘贴/复制/剪切通知宿主界面（IClipCallback）
 */
public class PastListenerEditText extends PasteListenerEditText {

    public PastListenerEditText(Context context) {
        super(context);
    }

    public PastListenerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PastListenerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
