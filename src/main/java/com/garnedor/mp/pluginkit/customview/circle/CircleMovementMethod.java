/*
 * A movement method for comment and praise TextViews. On ACTION_DOWN it finds the character under
 * the finger. If a ClickableSpan covers it, it selects and colours that span; otherwise it colours
 * the whole TextView. ACTION_UP fires the span found at DOWN. Up or any other non-move action
 * removes both highlights. Every event then goes to Touch.onTouchEvent for scrolling. isPassToTv
 * records which case the last press was.
 */
package com.garnedor.mp.pluginkit.customview.circle;

import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.garnedor.mp.sdk.core.client.SDKInit;

/**
 * 评论、点赞文字的点击处理：按在名字（ClickableSpan）上时给名字上底色、松手触发它；
 * 按在别处时给整段文字上底色，交给 TextView 自己的点击（见 isPassToTv）。
 * 颜色参数是颜色资源 id。
 */
public class CircleMovementMethod extends BaseMovementMethod {
    private final int clickableSpanBgColor;
    private final int textViewBgColor;
    /**
     * True before any touch, so a click is treated as the TextView's until a press lands on a
     * name.
     */
    private boolean isPassToTv = true;
    /**
     * Starts as an empty array, not null, so an UP without a prior DOWN fires nothing.
     */
    private ClickableSpan[] clickLinks = new ClickableSpan[0];
    private BackgroundColorSpan bgSpan;

    public CircleMovementMethod(int clickableSpanBgColorRes) {
        clickableSpanBgColor = SDKInit.getContext().getResources().getColor(clickableSpanBgColorRes);
        // With this constructor, a press outside a name shows no colour.
        textViewBgColor = Color.TRANSPARENT;
    }

    public CircleMovementMethod(int clickableSpanBgColorRes, int textViewBgColorRes) {
        clickableSpanBgColor = SDKInit.getContext().getResources().getColor(clickableSpanBgColorRes);
        textViewBgColor = SDKInit.getContext().getResources().getColor(textViewBgColorRes);
    }

    /**
     * 上一次按下不在名字上时为 true：这次点击归 TextView 本身
     */
    public boolean isPassToTv() {
        return isPassToTv;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Maps view coordinates to layout coordinates by removing padding and adding scroll.
            // For example, touch x 100, total left padding 16 and scrollX 0 give 84.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            // The offset is the character nearest x on the line at y.
            int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            // Spans touching that offset are collected, and only the first is used below.
            clickLinks = buffer.getSpans(off, off, ClickableSpan.class);
            if (clickLinks.length > 0) {
                isPassToTv = false;
                int start = buffer.getSpanStart(clickLinks[0]);
                int end = buffer.getSpanEnd(clickLinks[0]);
                Selection.setSelection(buffer, start, end);
                bgSpan = new BackgroundColorSpan(clickableSpanBgColor);
                // The span is stored in bgSpan so clearPress removes exactly this highlight.
                buffer.setSpan(bgSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                isPassToTv = true;
                widget.setBackgroundColor(textViewBgColor);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (clickLinks.length > 0) {
                // Fires the span captured at DOWN, wherever the finger lifts.
                clickLinks[0].onClick(widget);
            }
            clearPress(widget, buffer);
        } else if (action != MotionEvent.ACTION_MOVE) {
            clearPress(widget, buffer);
        }
        return Touch.onTouchEvent(widget, buffer, event);
    }

    private void clearPress(TextView widget, Spannable buffer) {
        if (bgSpan != null) {
            buffer.removeSpan(bgSpan);
            bgSpan = null;
        }
        Selection.removeSelection(buffer);
        // Always resets to transparent, whatever textViewBgColor is, replacing any background set
        // on the widget elsewhere.
        widget.setBackgroundColor(Color.TRANSPARENT);
    }
}
