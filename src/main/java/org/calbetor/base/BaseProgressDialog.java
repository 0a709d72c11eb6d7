/*
 * Wraps an Android Dialog that shows a 137 dp square, white, undimmed and non-cancelable progress
 * box with an optional message line. The constructor shows it at once when the context is an
 * AppCompatActivity that is not finishing. cancel() posts cancelRunnable on the text view so the
 * box closes 500 ms later. show() removes that pending runnable first, so a show soon after a
 * cancel keeps the box open. The cancel listener also clears the runnable.
 */
package org.calbetor.base;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.pluginlib.R;

public class BaseProgressDialog {

    private Dialog mDialog;
    private TextView mTextView;
    private Context context;

    public BaseProgressDialog(Context context) {
        this.context = context;
        mDialog = new Dialog(context, R.style.dialog);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.cordova_dialog_progress, null);
        mTextView = (TextView) dialogView.findViewById(R.id.textview);
        // Non-cancelable by default, so back presses and outside taps leave it open; callers may
        // change this.
        setCancelable(false);
        mDialog.setContentView(dialogView);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = DensityUtil.dip2px(context, 137);
        lp.height = DensityUtil.dip2px(context, 137);
        mDialog.getWindow().setAttributes(lp);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
        mDialog.getWindow().setDimAmount(0);
        // After a cancel, any delayed close still queued is dropped so it does not run later.
        mDialog.setOnCancelListener(dialog -> mTextView.removeCallbacks(cancelRunnable));

        // For any other context the dialog is built but stays hidden until show(), which applies
        // the same activity check.
        if (context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing()) {
            mDialog.show();
        }
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    public void setText(String text) {
        // Null or empty text hides the label so no blank line takes space in the box.
        if (TextUtils.isEmpty(text)) {
            mTextView.setVisibility(View.GONE);
        } else {
            mTextView.setVisibility(View.VISIBLE);
        }
        mTextView.setText(text);
    }

    public void setText(int textId) {
        // 0 is read as "no string resource" and hides the label; its old text is kept.
        if (textId == 0) {
            mTextView.setVisibility(View.GONE);
            return;
        }
        mTextView.setVisibility(View.VISIBLE);
        mTextView.setText(textId);
    }

    public void show() {
        mTextView.removeCallbacks(cancelRunnable);
        if (!mDialog.isShowing() && context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing() && context != null) {
            mDialog.show();
        }
    }

    public void cancelImmediately() {
        if (mDialog.isShowing() && context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing() && context != null) {
            if (mDialog.isShowing()) {
                mDialog.cancel();
            }
        }
    }

    public void cancel() {
        // A show() within the 500 ms window removes this runnable and keeps the dialog open.
        mTextView.postDelayed(cancelRunnable, 500);
    }

    private Runnable cancelRunnable = () -> cancelImmediately();

    public Context getContext() {
        return this.context;
    }

}
