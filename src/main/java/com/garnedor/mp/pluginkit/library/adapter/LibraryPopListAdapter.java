/*
 * Supplies an AdapterView with one row per OrganiseBean, each showing the organisation name and a
 * radio button. Which row is checked comes from the shared static Constant.LIBRARY_POSITION, not
 * from this adapter's currentPosition. So to change the selection, update that constant and then
 * call select or setDatas to redraw. setDatas swaps the backing list and refreshes; a null list
 * gives an empty view.
 */
package com.garnedor.mp.pluginkit.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garnedor.mp.pluginkit.R;
import com.garnedor.mp.pluginkit.constant.Constant;
import com.garnedor.mp.sdk.core.bean.OrganiseBean;

import java.util.ArrayList;

public class LibraryPopListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<OrganiseBean> datas;

    /**
     * Last position passed to select, used only to skip redundant refreshes; getView reads
     * Constant.LIBRARY_POSITION instead.
     */
    private int currentPosition = 0;

    public LibraryPopListAdapter(Context mContext, ArrayList<OrganiseBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }


    @Override
    public int getCount() {
        if (datas == null) return 0;
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;

        // A recycled row already carries its ViewHolder as its tag, so the id lookups are skipped.
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.plugin_text_textsize_pop, parent, false);
            holder.name = (TextView) view.findViewById(android.R.id.text1);
            holder.select = (RadioButton) view.findViewById(R.id.id_select);
            view.setTag(holder);
        }
        holder.name.setText(datas.get(position).getOrgName());

        // The checked state is set both ways on every bind, because a recycled row may still be
        // checked from the position it showed before.
        if (Constant.LIBRARY_POSITION == position) {
            holder.select.setChecked(true);
        } else {
            holder.select.setChecked(false);
        }
        return view;
    }

    public void select(int position) {
        // Repeating a position does nothing, e.g. calling select(2) twice triggers only one
        // refresh.
        if (currentPosition != position) {
            currentPosition = position;
            notifyDataSetChanged();
        }
    }

    private static class ViewHolder {
        TextView name;
        RadioButton select;
    }

    public void setDatas(ArrayList<OrganiseBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
}
