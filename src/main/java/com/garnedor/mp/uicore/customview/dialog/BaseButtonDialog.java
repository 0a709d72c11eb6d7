/*
 * Builds a fixed-size, non-cancelable dialog with a message, an optional custom content area and
 * left/right buttons. It shows itself at construction when the context is an AppCompatActivity
 * that isn't finishing. Button clicks pass the dialog itself to the registered OnButtonListener
 * and do not close it. show, cancel and dismiss act only while that activity is alive, and
 * setShowOne switches between the one-button and two-button layouts.
 */
package com.garnedor.mp.uicore.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.uicore.R;

public class BaseButtonDialog
{
	/**
	 * Kept so that show, cancel and dismiss can check that the owning activity isn't finishing.
	 */
	private Context context;
	private Dialog mDialog;
	private boolean showOne = false;

	private ViewGroup mContent;
	private TextView mTextView;
	private View line;
	private Button leftButton, rightButton;
	/**
	 * Read at click time, so it can be set after construction; clicks with no listener set do
	 * nothing.
	 */
	private OnButtonListener buttonListener;

	public BaseButtonDialog(Context context)
	{
		this.context = context;
		mDialog = new Dialog(context, R.style.dialog);

		View localView = LayoutInflater.from(context).inflate(R.layout.uicore_dialog_with_botton, null);
		mContent = (ViewGroup)localView.findViewById(R.id.content);
		mTextView = (TextView)localView.findViewById(R.id.textview);
		line = localView.findViewById(R.id.line);

		leftButton = (Button)localView.findViewById(R.id.left);
		leftButton.setOnClickListener(view -> {
			if (buttonListener != null)
			{
				buttonListener.onLeftButtonClick(BaseButtonDialog.this);
			}
		});

		rightButton = (Button)localView.findViewById(R.id.right);
		rightButton.setOnClickListener(view -> {
			if (buttonListener != null)
			{
				buttonListener.onRightButtonClick(BaseButtonDialog.this);
			}
		});

		// Back presses and outside touches don't close it; only cancel or dismiss do.
		mDialog.setCancelable(false);
		Window dialogWindow = mDialog.getWindow();
		// A transparent window background lets the shape drawn by the layout show at its own
		// edges.
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		mDialog.setContentView(localView);

		WindowManager.LayoutParams localLayoutParams = dialogWindow.getAttributes();
		// The window size is fixed at 143 dp high and 285 dp wide, converted to pixels with
		// DensityUtil.
		localLayoutParams.height = DensityUtil.dip2px(context, 143);
		localLayoutParams.width = DensityUtil.dip2px(context, 285);
		dialogWindow.setAttributes(localLayoutParams);
		// Because the dialog is already showing after this, a later show() call does nothing, and
		// setters called afterward change the visible dialog.
		if (context instanceof AppCompatActivity)
		{
			if (!((AppCompatActivity)context).isFinishing())
			{
				mDialog.show();
			}
		}
	}

	/**
	 * Replaces whatever content was there before with the single given view.
	 */
	public void setView(View view)
	{
		mContent.removeAllViews();
		mContent.addView(view);
	}

	public void setText(String text)
	{
		mTextView.setText(text);
	}

	public void setText(int resid)
	{
		mTextView.setText(resid);
	}

	public void setLeftButtonText(String text)
	{
		leftButton.setText(text);
	}

	public void setLeftButtonText(int resid)
	{
		leftButton.setText(resid);
	}

	public void setRightButtonText(String text)
	{
		rightButton.setText(text);
	}

	public void setRightButtonText(int resid)
	{
		rightButton.setText(resid);
	}

	public void setRightButtonTextColor(int color){
		rightButton.setTextColor(color);
	}

	public void show()
	{
		// The isShowing check makes repeated calls harmless.
		if (!mDialog.isShowing() && context != null && (context instanceof AppCompatActivity))
		{
			if (!((AppCompatActivity)context).isFinishing())
			{
				mDialog.show();
			}
		}
	}

	public void cancel()
	{
		if (mDialog.isShowing() && context != null && (context instanceof AppCompatActivity))
		{
			if (!((AppCompatActivity)context).isFinishing())
			{
				// Dialog.cancel runs any cancel listener and then dismisses.
				mDialog.cancel();
			}
		}
	}

	public void dismiss()
	{
		if (mDialog.isShowing() && context != null && (context instanceof AppCompatActivity))
		{
			if (!((AppCompatActivity)context).isFinishing())
			{
				if (mDialog.isShowing())
				{
					mDialog.dismiss();
				}
			}
		}
	}

	public OnButtonListener getButtonListener()
	{
		return buttonListener;
	}

	public void setButtonListener(OnButtonListener buttonListener)
	{
		this.buttonListener = buttonListener;
	}

	/**
	 * true hides the divider and left button and gives the right button the bottom-edge
	 * background; false restores both buttons and the left-edge background.
	 */
	public void setShowOne(boolean showOne)
	{
		this.showOne = showOne;
		if (showOne)
		{
			line.setVisibility(View.GONE);
			leftButton.setVisibility(View.GONE);
			rightButton.setBackgroundResource(R.drawable.mp_uicore_bg_button_dialog_bottom);
		}
		else
		{
			line.setVisibility(View.VISIBLE);
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setBackgroundResource(R.drawable.mp_uicore_bg_button_dialog_left);
		}
	}

	/**
	 * Both callbacks receive the dialog so that the handler can close it.
	 */
	public interface OnButtonListener
	{
		void onLeftButtonClick(BaseButtonDialog dialog);
		void onRightButtonClick(BaseButtonDialog dialog);
	}
}
