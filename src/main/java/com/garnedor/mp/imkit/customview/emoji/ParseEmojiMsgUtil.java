/*
 * Puts message text on a TextView with its emoji tokens drawn as images through SpanStringUtils.
 * Draft marks are not colored, because both flags are passed as false.
 */
package com.garnedor.mp.imkit.customview.emoji;

import android.content.Context;
import android.widget.TextView;

/**
 * 把消息文字（含表情标记）显示到 TextView 上
 */
public class ParseEmojiMsgUtil {

    /**
     * 表情和文字一样大
     */
    public static void SetMessageTextView(Context context, TextView textView, String message) {
        // type 14 makes the image side textSize * 14 / 14, which is the text size itself.
        textView.setText(SpanStringUtils.getEmotionContent(SpanStringUtils.EMOTION_CLASSIC_TYPE, context,
                textView, message, false, false, 14, false));
    }
}
