/*
 * TextView that turns web addresses, phone numbers and email addresses in any text it is given
 * into link spans. It opens a link only on a short tap. setText adds the spans, and onTouchEvent
 * uses spanAt to find the link under the finger. A DOWN over a link records its time. An UP over a
 * link before the long-press timeout fires the link and ends the gesture. Every other event goes
 * to the normal TextView handling.
 */
package com.garnedor.mp.imkit.customview;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * 文本消息内容：网址、电话、邮箱自动成为链接，点链接打开它；不用 LinkMovementMethod，
 * 所以长按（消息菜单）照常工作，长按后抬起不再触发链接。
 */
public class AutoLinkClickTextView extends TextView {

    private long downTime;

    public AutoLinkClickTextView(Context context) {
        super(context);
    }

    public AutoLinkClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinkClickTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text is passed to super unchanged.
        if (text != null && text.length() > 0) {
            // Linkify keeps the spans already in the text (e.g. emoji images).
            Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
            // Linkify adds URLSpans, which are ClickableSpans, so spanAt finds them.
            Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES);
            text = spannable;
        }
        super.setText(text, type);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The link is looked up from each event's own coordinates, so the UP is tested where the
        // finger lifts.
        ClickableSpan span = spanAt(event);
        if (span != null) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // Only a DOWN over a link refreshes downTime. The event still goes on to super, so
                // long-press detection starts as usual.
                downTime = System.currentTimeMillis();
            } else if (action == MotionEvent.ACTION_UP
                    && System.currentTimeMillis() - downTime < ViewConfiguration.getLongPressTimeout()) {
                // Cancels the long press still pending from the DOWN, so the message menu does not
                // also open after the link fires.
                cancelLongPress();
                span.onClick(this);
                return true;
            }
        }
        // MOVE, CANCEL, taps off a link and an UP at or past the long-press timeout all reach
        // TextView. The UP arrives only if super consumed the DOWN, for example because the view
        // is long-clickable.
        return super.onTouchEvent(event);
    }

    /**
     * The link under the touch point, or null.
     */
    private ClickableSpan spanAt(MotionEvent event) {
        CharSequence text = getText();
        Layout layout = getLayout();
        if (!(text instanceof Spanned) || layout == null) {
            return null;
        }
        // Converts view coordinates into layout coordinates by removing the padding and adding the
        // scroll offset.
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        // A touch left of the line's text or past its end returns null. Without this check,
        // getOffsetForHorizontal would snap to the nearest character and a tap in blank space
        // could open a link.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = ((Spanned) text).getSpans(offset, offset, ClickableSpan.class);
        // When spans overlap at the offset, the first one returned is used.
        return spans.length > 0 ? spans[0] : null;
    }
}
