/*
 * Wraps a Dialog that shows one line of text and closes itself 2 seconds after show(). The
 * constructor already shows the dialog for a live AppCompatActivity, so the first show() usually
 * takes the else branch and only schedules the close. All posting and removal of the timer goes
 * through the TextView, so it runs on that view's main-thread handler.
 */
package com.velvetra.demo.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvetra.demo.R;

/**
 * Default text dialog, it will auto dismiss 2 seconds after show() is called
 */
public class BaseTextDialog {
    private Context context;

    private TextView mTextView;

    private Dialog mDialog;

    /**
     * A single shared instance lets removeCallbacks find and drop a pending close by identity.
     */
    private Runnable cancelRunnable = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    public BaseTextDialog(Context context) {
        this.context = context;
        mDialog = new Dialog(context, R.style.dialog);

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_text, null);
        mTextView = (TextView) contentView.findViewById(R.id.textview);
        mDialog.setCancelable(true);
        mDialog.setContentView(contentView);
        // Clears any pending close whenever the dialog is cancelled, so an old timer can't cut
        // short a later showing.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mTextView.removeCallbacks(cancelRunnable);
            }
        });
        // The dialog is shown only when the context is an AppCompatActivity that isn't finishing;
        // any other context leaves it hidden.
        if (context instanceof AppCompatActivity) {
            if (!((AppCompatActivity) context).isFinishing()) {
                mDialog.show();
            }
        }
    }

    public void setText(String content) {
        mTextView.setText(content);
    }

    public void setText(int resid) {
        mTextView.setText(resid);
    }

    public void show() {
        // If the dialog is already showing, only the 2-second auto-cancel is (re)scheduled.
        if (!mDialog.isShowing()) {
            if (context != null) {
                if (context instanceof AppCompatActivity) {
                    if (!((AppCompatActivity) context).isFinishing()) {
                        mDialog.show();
                        mTextView.postDelayed(cancelRunnable, 2000L);
                    }
                }
            }
        } else {
            // Removing first keeps only one close pending, so the timer restarts: calls at 0 s and
            // 1.5 s close the dialog at 3.5 s.
            mTextView.removeCallbacks(cancelRunnable);
            mTextView.postDelayed(cancelRunnable, 2000L);
        }
    }

    /**
     * Does nothing when the dialog isn't showing, the context isn't an AppCompatActivity, or the
     * activity is finishing. Dialog.cancel also fires the cancel listener that clears the timer.
     */
    public void cancel() {
        if (mDialog.isShowing()) {
            if (context != null) {
                if (context instanceof AppCompatActivity) {
                    if (!((AppCompatActivity) context).isFinishing()) {
                        mDialog.cancel();
                    }
                }
            }
        }
    }

}
