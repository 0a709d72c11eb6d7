/*
 * Builds a dialog with a title, a text body and two buttons from one inflated layout. It is
 * prefilled with a "username is taken" notice that the setters can replace. Button clicks are
 * forwarded to an optional listener together with this dialog, so the listener decides whether to
 * close it. Showing and closing happen only when the context is an AppCompatActivity that isn't
 * finishing.
 */
package com.velvetra.demo.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvetra.demo.R;

/**
 * Dialog with a title, TextView content, Left Button and Right Button
 */
public class TitleButtonDialog {
    private Context mContext;

    private Dialog mDialog;
    private final TextView mTitle;
    private ViewGroup mContent;
    private TextView mTextView;
    private Button leftButton;
    private Button rightButton;
    private View line;
    /**
     * Null until setButtonListener is called; clicks before then are ignored.
     */
    private OnButtonListener buttonListener;

    /**
     * Records the mode last passed to setShowOne.
     */
    private boolean showOne = false;

    /**
     * enableCancel decides whether the back key or an outside touch can cancel the dialog. The
     * dialog isn't shown until show() is called.
     */
    public TitleButtonDialog(Context context, boolean enableCancel) {
        this.mContext = context;
        mDialog = new Dialog(context, R.style.dialog);

        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_bak, null);
        mTitle = (TextView) rootView.findViewById(R.id.select_title);
        mContent = (ViewGroup) rootView.findViewById(R.id.content_dialog);
        mTextView = (TextView) rootView.findViewById(R.id.select_photo);
        leftButton = (Button) rootView.findViewById(R.id.left);
        line = rootView.findViewById(R.id.line_dialog);
        rightButton = (Button) rootView.findViewById(R.id.right);

        // The defaults read "System notice" and "Username is taken, please choose another name".
        mTitle.setText("系统提示");
        mTextView.setText("用户名已占用，请更换用户名");

        // Clicks don't close the dialog by themselves; the listener receives this instance and
        // must call cancel() or dismiss() itself.
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onLeftButtonClick(TitleButtonDialog.this);
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onRightButtonClick(TitleButtonDialog.this);
                }
            }
        });
        mDialog.setCancelable(enableCancel);
        mDialog.setContentView(rootView);
    }

    /**
     * Replaces whatever the content container holds with v.
     */
    public void setView(View v) {
        mContent.removeAllViews();
        mContent.addView(v);
    }

    public void setText(String content) {
        mTextView.setText(content);
    }

    public void setText(int content) {
        mTextView.setText(content);
    }

    public void setTitle(String content) {
        mTitle.setText(content);
    }

    public void setTitle(int content) {
        mTitle.setText(content);
    }


    public void setLeftButtonText(String content) {
        leftButton.setText(content);
    }

    public void setLeftButtonText(int content) {
        leftButton.setText(content);
    }

    public void setRightButtonText(String content) {
        rightButton.setText(content);
    }

    public void setRightButtonText(int content) {
        rightButton.setText(content);
    }

    public void setRightButtonTextColor(int color) {
        rightButton.setTextColor(color);
    }

    /**
     * Silently skips showing if it is already visible or the context isn't a live
     * AppCompatActivity.
     */
    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            if (mContext != null) {
                if (mContext instanceof AppCompatActivity) {
                    if (!((AppCompatActivity) mContext).isFinishing()) {
                        mDialog.show();
                    }
                }
            }
        }
    }

    /**
     * cancel goes through Dialog's cancel path and notifies cancel listeners, while dismiss below
     * only closes the dialog. Both are skipped under the same context checks as show().
     */
    public void cancel() {
        if (mDialog != null && mDialog.isShowing()) {
            if (mContext != null) {
                if (mContext instanceof AppCompatActivity) {
                    if (!((AppCompatActivity) mContext).isFinishing()) {
                        mDialog.cancel();
                    }
                }
            }
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            if (mContext != null) {
                if (mContext instanceof AppCompatActivity) {
                    if (!((AppCompatActivity) mContext).isFinishing()) {
                        mDialog.dismiss();
                    }
                }
            }
        }
    }

    public OnButtonListener getButtonListener() {
        return buttonListener;
    }

    public void setButtonListener(OnButtonListener onButtonListener) {
        this.buttonListener = onButtonListener;
    }

    /**
     * True hides the divider and the left button and gives the right button the bottom-edge
     * background so it stands alone. False restores both buttons with the right button's
     * two-button background.
     */
    public void setShowOne(boolean showOne) {
        this.showOne = showOne;
        if (showOne) {
            line.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);
            rightButton.setBackgroundResource(R.drawable.bg_button_dialog_bottom);
        } else {
            line.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setBackgroundResource(R.drawable.bg_button_dialog_left);
        }
    }

    /**
     * Each callback receives the dialog whose button was tapped, so one listener can serve several
     * dialogs.
     */
    public interface OnButtonListener {
        void onLeftButtonClick(TitleButtonDialog titleDialog);

        void onRightButtonClick(TitleButtonDialog titleDialog);
    }
}
