/*
 * Shows a cancelable text-only dialog that closes itself two seconds after each show() call. The
 * constructor shows it at once but doesn't start the timer. show posts cancelRunnable on the text
 * view, and cancelling by any route removes the pending runnable.
 */
package com.garnedor.mp.uicore.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garnedor.mp.uicore.R;

public class BaseTextDialog
{
	private Context context;
	private Dialog mDialog;

	private TextView mTextView;

	public BaseTextDialog(Context context)
	{
		this.context = context;
		mDialog = new Dialog(context, R.style.dialog);

		View localView = LayoutInflater.from(context).inflate(R.layout.mp_uicore_text_dialog, null);
		mTextView = (TextView)localView.findViewById(R.id.textview);
		// Cancelable, so the back key cancels it and the cancel listener below clears the pending
		// auto-close.
		mDialog.setCancelable(true);
		mDialog.setContentView(localView);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				mTextView.removeCallbacks(cancelRunnable);
			}
		});

		if (context instanceof AppCompatActivity)
		{
			if (!((AppCompatActivity)context).isFinishing())
			{
				mDialog.show();
			}
		}
	}

	public void setText(String text)
	{
		mTextView.setText(text);
	}

	public void setText(int resid)
	{
		mTextView.setText(resid);
	}

	public void show()
	{
		if (context != null && (context instanceof AppCompatActivity))
		{
			if (!((AppCompatActivity)context).isFinishing())
			{
				if (!mDialog.isShowing())
				{
					mDialog.show();
				}
				// Removing the runnable before posting it restarts the timer instead of stacking
				// timers: calls at 0 ms and 1500 ms close the dialog at 3500 ms.
				mTextView.removeCallbacks(cancelRunnable);
				mTextView.postDelayed(cancelRunnable, 2000);
			}
		}
	}
	
	public void cancel()
	{
		if (mDialog.isShowing() && context != null && (context instanceof AppCompatActivity))
		{
			if (!((AppCompatActivity)context).isFinishing())
			{
				mDialog.cancel();
			}
		}
	}
	
	/**
	 * Runs cancel(), so the auto-close is skipped if the activity is finishing or the dialog is
	 * already gone.
	 */
	private Runnable cancelRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			cancel();
		}
	};
}
