/*
 * Draws a column of 27 equal cells, one per entry of LETTERS, and maps each touch's y position to
 * a cell index. The index in choose drives both the highlight in onDraw and the change check in
 * dispatchTouchEvent. It returns to -1 when the finger lifts, so the same letter is reported again
 * on the next touch. The listener and the text view are optional and are checked for null before
 * each use.
 */
package com.garnedor.mp.uicore.customview.contactsidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A–Z (and "#") index beside the contact list. Touching or dragging over it reports the
 * letter under the finger and shows it in the TextView given to setTextView while touching.
 */
public class SideBar extends View {

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private TextView mTextDialog;
    /**
     * Index into LETTERS of the cell under the finger, or -1 while nothing is touched.
     */
    private int choose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 12sp, converted to pixels with the scaled density so the letters follow the user's font
        // size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textDialog) {
        this.mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal slice of the height; e.g. a 540 px bar gives 20 px cells.
        float cellHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            // Centres the glyph vertically in its cell: ascent is negative and descent positive,
            // so subtracting their half-sum moves the baseline down by half the text height; with
            // 20 px cells, row 0 is centred on y = 10.
            float y = cellHeight * i + cellHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Scales y to a cell; e.g. y = 300 on a 540 px bar gives 300 / 540 * 27 = 15, "P". The
        // cast truncates toward zero, so a point just above the top (y = -10 → -0.5) still gives
        // 0, while y at or past the bottom gives 27 or more and is ignored below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        // Down and move events tint the bar while the finger is on it; returning true for every
        // action keeps the rest of the gesture coming to this view.
        setBackgroundColor(0x22000000);
        // Only a new letter is reported, so dragging within one cell reports it once.
        if (index != choose && index >= 0 && index < LETTERS.length) {
            choose = index;
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[index]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
