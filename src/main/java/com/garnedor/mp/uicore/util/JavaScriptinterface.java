/*
 * Bridge object whose annotated method lets page script in a WebView finish the Activity passed at
 * construction.
 */
package com.garnedor.mp.uicore.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * 接收H5传递的数据
 */
public class JavaScriptinterface {

    Activity context;

    public JavaScriptinterface(Activity context) {
        this.context = context;
    }

    /**
     * 关闭当前界面
     */
    @JavascriptInterface
    public void closeActivity() {
        if (context != null) {
            context.finish();
        }
    }

}
