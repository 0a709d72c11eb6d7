/*
 * Handles touches on a TextView whose text holds ClickableSpan ranges. A press on a span
 * highlights that span's range and fires its onClick when the finger lifts. A press elsewhere
 * tints the whole TextView and records that the view itself should handle the touch. State from
 * ACTION_DOWN (the spans under the finger and the highlight span) is kept in fields and read again
 * on ACTION_UP or cancel, so each gesture is expected to start with a down. Every event is then
 * passed on to Touch.onTouchEvent, whose result is returned.
 */
package com.garnedor.mp.zonekit.presenter;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.garnedor.mp.zonekit.R;

public class ZoneMovementMethod extends BaseMovementMethod {

    public final String TAG = ZoneMovementMethod.class.getSimpleName();
    /**
     * Spans found under the finger at ACTION_DOWN. ACTION_UP clicks the first of them, so the
     * click goes to the span that was pressed, wherever the finger is lifted.
     */
    private ClickableSpan[] mClickLinks;
    private boolean isPassToTv = true;
    /**
     * Kept in a field so the same instance can be removed later, because removeSpan needs the
     * exact object that was set.
     */
    private BackgroundColorSpan mBgSpan;// 点击item背景
    private int textViewBgColor;
    private int clickableSpanBgClor;
    private Context mContext;

    public ZoneMovementMethod(Context context) {
        mContext = context;
        clickableSpanBgClor = mContext.getResources().getColor(R.color.bg_indicator_point_normal);
        //用于背景自定义颜色
        textViewBgColor = mContext.getResources().getColor(R.color.bg_indicator_point_normal);
        //用于背景自定义颜色
        clickableSpanBgClor = mContext.getResources().getColor(R.color.bg_indicator_point_normal);
    }

    // 使用传入的颜色资源
    public ZoneMovementMethod(Context context, int background, int clickableBg) {
        // Both arguments are color resource ids, resolved here once into color values.
        mContext = context;
        textViewBgColor = mContext.getResources().getColor(background);
        clickableSpanBgClor = mContext.getResources().getColor(clickableBg);
    }

    /**
     * Starts true before any touch. It becomes false once a down lands on a ClickableSpan and true
     * again after a down lands anywhere else.
     */
    public boolean isPassToTv() {
        return isPassToTv;
    }

    private void setPassToTv(boolean isPassToTv) {
        this.isPassToTv = isPassToTv;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Turns view coordinates into layout coordinates by removing padding and adding
            // scroll. For example, x 120 with left padding 16 and scrollX 0 gives 104.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-width query at off returns every span touching that offset, including spans
            // that start or end exactly there.
            mClickLinks = buffer.getSpans(off, off, ClickableSpan.class);

            if (mClickLinks.length > 0) {
                //只有在ClickableSpan的区域可以点击，其他地方都不可以点击
                setPassToTv(false);
                // When several spans overlap the offset, only the first one is selected and
                // highlighted.
                Selection.setSelection(buffer, buffer.getSpanStart(mClickLinks[0]), buffer.getSpanEnd(mClickLinks[0]));
                mBgSpan = new BackgroundColorSpan(clickableSpanBgClor);

                buffer.setSpan(mBgSpan, buffer.getSpanStart(mClickLinks[0]), buffer.getSpanEnd(mClickLinks[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else {
                //这里是把事情抛出给textView，让其进入onTouch事件事件，CheckAtTextView也就能触发相应的OnClickListener事件了
                setPassToTv(true);
                widget.setBackgroundColor(textViewBgColor);
            }

        } else if (action == MotionEvent.ACTION_UP) {
            if (mClickLinks.length > 0) {
                mClickLinks[0].onClick(widget);
                if (mBgSpan != null) {
                    buffer.removeSpan(mBgSpan);
                }
            }
            // Selection and the view background are reset on every up, whether or not a span was
            // pressed.
            Selection.removeSelection(buffer);
            widget.setBackgroundResource(R.color.uicore_transparent);

        } else if (action == MotionEvent.ACTION_MOVE) {

        } else {
            // Other actions, such as cancel, undo the highlight and background without firing any
            // click.
            if (mBgSpan != null) {
                buffer.removeSpan(mBgSpan);
            }
            widget.setBackgroundResource(R.color.uicore_transparent);

        }
        // Touch.onTouchEvent still runs for every action, so the text keeps its scroll handling.
        return Touch.onTouchEvent(widget, buffer, event);
    }
}
