package com.garnedor.mp.uicore.util;

import android.app.Activity;
import android.content.Context;

import com.garnedor.mp.uicore.customview.dialog.BaseTextDialog;

import org.calbetor.base.BaseProgressDialog;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 加载框、提示框。One instance per context (usually an activity), so each screen closes only its
 * own dialogs. The dialogs show only over a live activity.
 */
public class AppDialogUtil {

    private static final Map<Context, AppDialogUtil> INSTANCES = new WeakHashMap<>();

    private final Context context;
    private BaseProgressDialog progressDialog;
    private BaseTextDialog textDialog;

    private AppDialogUtil(Context context) {
        this.context = context;
    }

    public static synchronized AppDialogUtil getInstance(Context context) {
        // Drops the instances of destroyed activities; their dialogs hold the activity.
        Iterator<Context> it = INSTANCES.keySet().iterator();
        while (it.hasNext()) {
            Context c = it.next();
            if (c instanceof Activity && ((Activity) c).isDestroyed()) {
                it.remove();
            }
        }
        AppDialogUtil util = INSTANCES.get(context);
        if (util == null) {
            util = new AppDialogUtil(context);
            INSTANCES.put(context, util);
        }
        return util;
    }

    /**
     * 显示加载框（不可取消）；reuses one dialog, and keeps it open if a delayed cancel is pending.
     */
    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new BaseProgressDialog(context);
        }
        progressDialog.setText(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * 关闭加载框：500 ms later, so a new showProgressDialog in between keeps it on screen.
     */
    public void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * 立即关闭加载框
     */
    public void cancelProgressDialogImmediately() {
        if (progressDialog != null) {
            progressDialog.cancelImmediately();
        }
    }

    /**
     * 显示文字提示框，点击外部可关闭
     */
    public void showTextDialog(String msg) {
        if (textDialog == null) {
            textDialog = new BaseTextDialog(context);
        }
        textDialog.setText(msg);
        textDialog.show();
    }

    public void cancelTextDialog() {
        if (textDialog != null) {
            textDialog.cancel();
        }
    }
}
