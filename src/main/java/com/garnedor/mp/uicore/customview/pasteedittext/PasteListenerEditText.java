/*
 * Intercepts the text context menu actions. Paste is reported before the base EditText handles it,
 * cut and copy after, each with the first clipboard item as text. The callback is looked up again
 * on every action by walking the view's context chain.
 */
package com.garnedor.mp.uicore.customview.pasteedittext;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that reports cut, copy and paste from its text menu to the screen hosting it, when that
 * screen implements IClipCallback.
 */
public class PasteListenerEditText extends EditText {

    public PasteListenerEditText(Context context) {
        super(context);
    }

    public PasteListenerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteListenerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Paste is reported before the text changes, so a TextWatcher can tell pasted text.
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            IClipCallback callback = findCallback();
            if (callback != null) {
                callback.onPaste(clipText());
            }
        }
        // Cut and copy are reported after this call, so the clipboard already holds the text they
        // placed there.
        boolean consumed = super.onTextContextMenuItem(id);
        if (id == android.R.id.cut || id == android.R.id.copy) {
            IClipCallback callback = findCallback();
            if (callback != null) {
                if (id == android.R.id.cut) {
                    callback.onCut(clipText());
                } else {
                    callback.onCopy(clipText());
                }
            }
        }
        return consumed;
    }

    /**
     * Null when there is no clipboard service or the clip has no items; otherwise the first item
     * coerced to text, which also covers URI or intent items.
     */
    private CharSequence clipText() {
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm == null ? null : cm.getPrimaryClip();
        return clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).coerceToText(getContext());
    }

    private IClipCallback findCallback() {
        Context context = getContext();
        // A view's context may wrap the activity, so base contexts are unwrapped until one
        // implements IClipCallback or a context that is not a wrapper is reached.
        while (context instanceof ContextWrapper) {
            if (context instanceof IClipCallback) {
                return (IClipCallback) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
