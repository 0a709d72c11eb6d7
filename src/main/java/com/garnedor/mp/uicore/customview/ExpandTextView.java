/*
 * Builds two TextViews in code: the content text and a toggle label under it. applyState is the
 * single place that shows or hides the toggle and caps the content lines, based on expand, scal
 * and a line count measured at the current width. Because that count needs a laid-out width,
 * applyState runs at once and again after a post from setText, and runs again when the width
 * changes. Tapping the toggle flips expand and reports the new state to ExpandStatusListener.
 */
package com.garnedor.mp.uicore.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnedor.mp.uicore.R;

/**
 * Text that folds to {@link #MAX_LINES} lines with a "全文"/"收起" switch below it, as in the
 * work-circle lists. setScal(false) turns folding off (the whole text shows, no switch).
 * Taps and long presses on the text go to addClickListener/addLongClickListener, or else to this
 * view's own click/long-click listeners.
 */
public class ExpandTextView extends LinearLayout {

    /**
     * Folding applies only when the full text needs more lines than this; exactly 6 lines show
     * without a toggle.
     */
    public static final int MAX_LINES = 6;

    private final TextView contentText;
    private final TextView textPlus;
    /**
     * expand is kept across setText calls, so a reused view keeps its open or closed state until
     * setExpand is called.
     */
    private boolean expand;
    private boolean scal = true;
    private ExpandStatusListener expandStatusListener;
    private OnClickListener clickListener;
    private OnLongClickListener longClickListener;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentText = new TextView(context);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentText.setTextColor(Color.parseColor("#333333"));
        contentText.setLineSpacing(0, 1.1f);
        addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textPlus = new TextView(context);
        textPlus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textPlus.setTextColor(Color.parseColor("#3F6B9B"));
        textPlus.setVisibility(GONE);
        addView(textPlus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Tapping the content runs the listener with this view as its argument, not the inner
        // TextView; without a listener it falls back to this view's own click handling.
        contentText.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(ExpandTextView.this);
            } else {
                performClick();
            }
        });
        contentText.setOnLongClickListener(v -> longClickListener != null
                ? longClickListener.onLongClick(ExpandTextView.this) : performLongClick());
        // Only the toggle label changes the state from a tap; taps on the content text never fold
        // or unfold it.
        textPlus.setOnClickListener(v -> {
            expand = !expand;
            applyState();
            if (expandStatusListener != null) {
                expandStatusListener.statusChange(expand);
            }
        });
    }

    public void setText(CharSequence text) {
        contentText.setText(text);
        applyState();
        // The line count is known only after the text is laid out.
        contentText.post(this::applyState);
    }

    public CharSequence getText() {
        return contentText.getText();
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
        applyState();
    }

    public boolean isExpand() {
        return expand;
    }

    public void setScal(boolean scal) {
        this.scal = scal;
        applyState();
    }

    /**
     * The single-argument TextView.setTextSize uses sp, and the size is applied to both labels so
     * they stay matched.
     */
    public void setTextSize(float size) {
        contentText.setTextSize(size);
        textPlus.setTextSize(size);
    }

    public void setTextColor(int color) {
        contentText.setTextColor(color);
    }

    public void setTextPlusColor(int color) {
        textPlus.setTextColor(color);
    }

    public void addClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    public void addLongClickListener(OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setExpandStatusListener(ExpandStatusListener listener) {
        this.expandStatusListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new width can change the line count, so the state is recomputed after the layout at
        // that width is done.
        if (w != oldw) {
            post(this::applyState);
        }
    }

    /**
     * Lines the whole text takes at the current width, or -1 before the first layout.
     */
    private int totalLines() {
        // A separate StaticLayout is built with the same paint, width and line spacing, so the
        // count reflects the full text and not the setMaxLines cap placed on contentText.
        int width = contentText.getWidth() - contentText.getCompoundPaddingLeft() - contentText.getCompoundPaddingRight();
        CharSequence text = contentText.getText();
        if (width <= 0 || text == null) {
            return -1;
        }
        return StaticLayout.Builder.obtain(text, 0, text.length(), contentText.getPaint(), width)
                .setLineSpacing(contentText.getLineSpacingExtra(), contentText.getLineSpacingMultiplier())
                .build().getLineCount();
    }

    private void applyState() {
        int lines = totalLines();
        // Until the width is known the text is folded by default; the posted pass corrects it.
        boolean foldable = scal && (lines < 0 || lines > MAX_LINES);
        // The toggle shows only when the count is known. For example, 8 lines while not expanded
        // gives a cap of 6 and the expand-all label; once expanded the cap is lifted and the fold
        // label shows.
        textPlus.setVisibility(foldable && lines > 0 ? VISIBLE : GONE);
        textPlus.setText(expand ? R.string.mp_uicore_expand_fold : R.string.mp_uicore_expand_all);
        contentText.setMaxLines(foldable && !expand ? MAX_LINES : Integer.MAX_VALUE);
    }

    public interface ExpandStatusListener {
        void statusChange(boolean isExpand);
    }
}
