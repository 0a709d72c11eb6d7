package org.calbetor.base.view;

import android.content.Context;

/**
 * The plug-in screens' text dialog: the UI core's BaseTextDialog (closes itself 2 s after show()).
 */
public class BaseTextDialog extends com.garnedor.mp.uicore.customview.dialog.BaseTextDialog {

    public BaseTextDialog(Context context) {
        super(context);
    }
}
