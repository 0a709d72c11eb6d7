package com.garnedor.mp.uicore.customview.pasteedittext;

/**
 * Told when text is cut, copied or pasted in a PasteListenerEditText. The argument is the
 * clipboard text concerned (may be null).
 */
public interface IClipCallback {
    void onCut(Object data);

    void onCopy(Object data);

    void onPaste(Object data);
}
