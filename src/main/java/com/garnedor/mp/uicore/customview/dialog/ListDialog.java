/*
 * Bottom-anchored, full-width dialog that lists strings above a cancel row. The constructor sets
 * up the window animation, size and adapter but doesn't show the dialog. setData fills
 * ListDialogAdapter, and item clicks go straight to the caller's listener without closing the
 * dialog. show, cancel and dismiss act only when the context is an AppCompatActivity that isn't
 * finishing.
 */
package com.garnedor.mp.uicore.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.uicore.R;

import java.util.List;

public class ListDialog {
	private ListView lvOptions;
	private TextView tvCancelButton;
	private Dialog listDialog;
	private ListDialogAdapter listDialogAdapter;
	private Context context;
	

	public ListDialog(Context context) {
		this.context = context;
		listDialog = new Dialog(context, R.style.dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.mp_uicore_dialog_list, null);
		this.lvOptions = (ListView) view.findViewById(R.id.list_dialog);
		this.tvCancelButton = (TextView) view.findViewById(R.id.tv_cancel);
		// The cancel row dismisses directly, without the activity check that dismiss() makes.
		tvCancelButton.setOnClickListener(view1 -> {
			if (listDialog != null && listDialog.isShowing()) {
				listDialog.dismiss();
			}
		});

		listDialogAdapter = new ListDialogAdapter(context);
		lvOptions.setAdapter(listDialogAdapter);

		Window localWindow = this.listDialog.getWindow();
		localWindow.setWindowAnimations(R.style.bottom_dialog_animstyle);
		WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
		localLayoutParams.x = 0;
		// Offsets the window by the full display height; -1 and -2 are the MATCH_PARENT and
		// WRAP_CONTENT constants.
		localLayoutParams.y = localWindow.getWindowManager().getDefaultDisplay().getHeight();
		localLayoutParams.width = -1;
		localLayoutParams.height = -2;
		this.listDialog.onWindowAttributesChanged(localLayoutParams);

		this.listDialog.setCancelable(true);
		this.listDialog.setContentView(view);
		// The attributes are read again after setContentView, and the width is set to the screen
		// width in pixels from DensityUtil.
		localLayoutParams = localWindow.getAttributes();
		localLayoutParams.height = -2;
		localLayoutParams.width = DensityUtil.getScreenWidth(context);
		localWindow.setAttributes(localLayoutParams);
	}

	public void setData(List<String> data){
		listDialogAdapter.setDatas(data);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener){
		// The listener gets the row position and the id from ListDialogAdapter.getItemId; the
		// caller must dismiss the dialog itself.
		lvOptions.setOnItemClickListener(itemClickListener);
	}

	public void show()
	{
		// Does nothing if the dialog is already showing or the context is not an activity.
		if (!this.listDialog.isShowing() && this.context != null && (this.context instanceof AppCompatActivity))
		{
			AppCompatActivity activity = (AppCompatActivity) context;
			if (activity.isFinishing()){
				return ;
			}
			this.listDialog.show();
		}
	}

	public void cancel() {
		if (this.listDialog.isShowing() && this.context != null && (this.context instanceof AppCompatActivity))
		{
			AppCompatActivity activity = (AppCompatActivity) context;
			if (activity.isFinishing()){
				return ;
			}
			this.listDialog.cancel();
		}
	}

	public void dismiss() {
		if (this.listDialog.isShowing() && this.context != null && (this.context instanceof AppCompatActivity))
		{
			AppCompatActivity activity = (AppCompatActivity) context;
			if (activity.isFinishing()){
				return ;
			}
			if (this.listDialog.isShowing()) {
				this.listDialog.dismiss();
			}
		}
	}



}
