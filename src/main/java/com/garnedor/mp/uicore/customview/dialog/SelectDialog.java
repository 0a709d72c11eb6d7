/*
 * Bottom-anchored sheet with up to two option rows and a cancel row. Passing isbutton as false
 * hides the second option and its divider. Option clicks pass the dialog to the OnButtonListener
 * and leave it open, while the cancel row dismisses it. The constructor doesn't show it; show and
 * onLyshow open it only when the context is an AppCompatActivity that isn't finishing.
 */
package com.garnedor.mp.uicore.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.uicore.R;

public class SelectDialog {
	private TextView selectText1, selectText2, tvCancel;
	private View line2;
	private Dialog mDialog;
	private Context context;

	private OnButtonListener buttonListener;

	/**
	 * isbutton false leaves a single option row.
	 */
	public SelectDialog(Context context, boolean isbutton) {
		this.context = context;
		mDialog = new Dialog(context, R.style.dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.mp_uicore_select_dialog, null);
		this.selectText1 = (TextView) view.findViewById(R.id.select_photo);
		this.selectText2 = (TextView) view.findViewById(R.id.select_pic);
		this.tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
		this.line2 = view.findViewById(R.id.line_2);
		if (!isbutton) {
			line2.setVisibility(View.GONE);
			selectText2.setVisibility(View.GONE);
		}

		this.mDialog.setCancelable(true);
		Window localWindow = mDialog.getWindow();
		localWindow.setWindowAnimations(R.style.bottom_dialog_animstyle);
		WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
		localLayoutParams.x = 0;
		// Offsets the window by the full display height and requests full width (-1) and
		// wrap-content height (-2).
		localLayoutParams.y = localWindow.getWindowManager().getDefaultDisplay().getHeight();
		localLayoutParams.width = -1;
		localLayoutParams.height = -2;
		this.mDialog.onWindowAttributesChanged(localLayoutParams);
		// A transparent background lets the layout's own shape show at the edges.
		localWindow.setBackgroundDrawableResource(android.R.color.transparent);

		this.mDialog.setContentView(view);
		// After setContentView the width is fixed to the screen width in pixels from DensityUtil.
		localLayoutParams = localWindow.getAttributes();
		localLayoutParams.height = -2;
		localLayoutParams.width = DensityUtil.getScreenWidth(context);
		localWindow.setAttributes(localLayoutParams);
		// buttonListener is read at click time, so it may be set later; with none set, clicks do
		// nothing.
		selectText1.setOnClickListener(view1 -> {
			if (buttonListener != null) {
				buttonListener.onOneButtonClick(SelectDialog.this);
			}
		});

		selectText2.setOnClickListener(view12 -> {
			if (buttonListener != null) {
				buttonListener.onSecondButtonClick(SelectDialog.this);
			}
		});

		tvCancel.setOnClickListener(view13 -> {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Exposes the row itself so callers can style it beyond its text.
	 */
	public TextView getSelectText1() {
		return selectText1;
	}

	public void setSelectText1(String text) {
		selectText1.setText(text);
	}

	public TextView getSelectText2() {
		return selectText2;
	}

	public void setSelectText2(String text) {
		selectText2.setText(text);
	}

	public void show() {
		if (!mDialog.isShowing() && context != null && (context instanceof AppCompatActivity)) {
			AppCompatActivity activity = (AppCompatActivity) context;
			if (activity.isFinishing()) {
				return;
			}

			mDialog.show();
		}
	}

	/**
	 * Behaves the same as show().
	 */
	public void onLyshow() {
		if (!mDialog.isShowing() && context != null && (context instanceof AppCompatActivity)) {
			AppCompatActivity activity = (AppCompatActivity) context;
			if (activity.isFinishing()) {
				return;
			}
			mDialog.show();


		}
	}

	public void cancel() {
		if (mDialog.isShowing() && context != null && (context instanceof AppCompatActivity)) {
			AppCompatActivity activity = (AppCompatActivity) context;
			if (activity.isFinishing()) {
				return;
			}
			mDialog.cancel();
		}
	}


	public void setButtonListener(OnButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	/**
	 * Fires for the cancel row, cancel() and the back key alike, since each of these ends in a
	 * dismissal.
	 */
	public void setOnDissmissListener(DialogInterface.OnDismissListener onDismissListener) {
		if (mDialog != null) {
			mDialog.setOnDismissListener(onDismissListener);
		}


	}

	public interface OnButtonListener {
		void onOneButtonClick(SelectDialog selectDialog);

		void onSecondButtonClick(SelectDialog selectDialog);

	}

	private Runnable cancelRunnable = () -> cancel();

}
