/*
 * Adapts a list of strings to one-TextView rows for ListDialog, reusing rows through a holder
 * stored in each row's tag. getItemId maps three specific labels to fixed ids, so that click
 * handlers can branch on the id.
 */
package com.garnedor.mp.uicore.customview.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnedor.mp.uicore.R;

import java.util.List;

public class ListDialogAdapter extends BaseAdapter {

	private List<String> datas;  // 数据集合 ，用户传进来。

	private Context context;

	public ListDialogAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * 设置数据
	 * @param datas
	 */
	public void setDatas(List<String> datas){
		// The list is kept by reference, and null is allowed: getCount then reports 0 rows.
		this.datas = datas;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Expects setDatas to have supplied a non-null list that covers the position.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// "复制" gives 0, "撤回" gives 1, "转发" gives 2 and any other label gives -1; for example
		// ["转发", "复制"] yields ids 2 and 0.
		if ("复制".equals(datas.get(position))) {
			return 0;
		}
		if ("撤回".equals(datas.get(position))) {
			return 1;
		}
		if ("转发".equals(datas.get(position))) {
			return 2;
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		// 判断convertView是否存在
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();
			// 1.1将xml数据转成View
			view = LayoutInflater.from(context).inflate(R.layout.mp_uicore_item_list_dialog, parent, false);
			// 1.2获取holder里面的控件的引用
			holder.title = (TextView) view.findViewById(R.id.text_list_dialog);
			// tag就是存holder，方便下次复用convertView就不需要再findviewById
			view.setTag(holder);
		}
		// Reused rows keep their holder, so only the text changes here.
		holder.title.setText(datas.get(position));
		return view;
	}

	class ViewHolder {
		TextView title;
	}
}
