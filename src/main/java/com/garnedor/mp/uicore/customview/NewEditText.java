/*
 * Shows a clear mark as the right compound drawable while the field has focus and holds text, and
 * empties the field when a touch is released over it. updateClearMark is called on every text
 * change, on focus change and once at creation; onTouchEvent uses the mark's presence to decide
 * whether to clear. The left, top and bottom compound drawables are left as they are.
 */
package com.garnedor.mp.uicore.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Search box: a clear mark shows at the right end while there is text and the box has focus;
 * tapping it empties the box.
 */
public class NewEditText extends EditText {

    private Drawable clearDrawable;

    public NewEditText(Context context) {
        super(context);
        init();
    }

    public NewEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Bounds are set by hand because setCompoundDrawables uses the bounds as given; without
        // them the mark would have no size. The mark is 18dp square.
        clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, null);
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        clearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearMark();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setOnFocusChangeListener((v, hasFocus) -> updateClearMark());
        updateClearMark();
    }

    private void updateClearMark() {
        Drawable[] drawables = getCompoundDrawables();
        // hasFocus() is read instead of the listener's argument, so both callers share one check.
        boolean show = hasFocus() && length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The identity check means only the visible mark counts. A release anywhere in the right
        // padding area, which contains the drawable, clears the field.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == clearDrawable
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // Clearing fires onTextChanged, which hides the mark again. Returning true keeps the
            // release from reaching EditText.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
