/*
 * Builds and controls a full-screen white dialog that shows a hybrid app's icon and name while the
 * app loads. The constructor does all of the setup: it picks the window style, inflates the
 * layout, fills in the icon and name from the PubPlatBean, and makes the window full screen.
 * show(), cancel() and dismiss() only act when the dialog's showing state fits the call and the
 * context is an AppCompatActivity that is not finishing. dismiss() delays the close by 500 ms in
 * that case and closes at once in the other cases.
 */
package com.garnedor.mp.pubplatkit.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garnedor.mp.pubplatkit.R;
import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatBean;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.util.StatusBarUtils;

public class LoadingHybridAppDialog {

    private Dialog mDialog;

    private Context context;

    private PubPlatBean pubPlatBean;

    private View dialogView;

    public LoadingHybridAppDialog(Context context, PubPlatBean pubPlatBean) {
        this.context = context;
        this.pubPlatBean = pubPlatBean;
        // The dialog, context and bean are kept for the object's lifetime, and all three public
        // actions work on this one Dialog instance.
        mDialog = new Dialog(context, R.style.dialog);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        window.setWindowAnimations(R.style.dialog);
        ColorDrawable drawable = new ColorDrawable(Color.WHITE);
        window.setBackgroundDrawable(drawable);

        dialogView = View.inflate(context, R.layout.pubplat_loading_hybrid_layout, null);
        window.setContentView(dialogView);

        // Both views must come from dialogView, because the layout is only attached to the window
        // through setContentView on the previous line.
        AvatarImageView ivAppIcon = dialogView.findViewById(R.id.iv_hybrid_app_icon);
        TextView tvAppName = dialogView.findViewById(R.id.tv_loading_hybrid_name);

        // The icon is loaded by pub ID, with the orange application mipmap as the fallback image.
        ivAppIcon.loadImage(pubPlatBean.getPubID(), true, null, R.mipmap.mp_uicore_application_orange, null, false);

        tvAppName.setText(pubPlatBean.getName());

        // getAttributes returns WindowManager.LayoutParams, so the cast back holds; setting
        // MATCH_PARENT on both sides makes the dialog cover the whole screen.
        ViewGroup.LayoutParams attributes = mDialog.getWindow().getAttributes();
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mDialog.getWindow().setAttributes((WindowManager.LayoutParams) attributes);
    }

    /**
     * 显示对话框
     */
    public void show() {
        // The status bar colour is set before the checks, so it is applied even when the dialog
        // ends up not being shown.
        StatusBarUtils.setWindowStatusBarColor(mDialog, Color.WHITE);//白色
        if (!mDialog.isShowing() && context != null && context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * 取消对话框
     */
    public void cancel() {
        if (mDialog.isShowing() && context != null && context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing()) {
            mDialog.cancel();
        }
    }

    /**
     * 关闭对话框
     */
    public void dismiss() {
        if (mDialog.isShowing() && context != null && context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing()) {
            if (mDialog.isShowing() && dialogView != null) {
                // Dismissal waits 500 ms on the dialog view's queue. The showing and activity
                // checks run again when the runnable fires.
                dialogView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialog.isShowing() && !((AppCompatActivity) context).isDestroyed()) {
                            mDialog.dismiss();
                        }
                    }
                }, 500);
            }
        } else if (mDialog.isShowing() && !(context instanceof AppCompatActivity && ((AppCompatActivity) context).isDestroyed())) {
            mDialog.dismiss();
        }
    }

    /**
     * 获取dialog
     */
    public Dialog getDialog() {
        return mDialog;
    }
}
