/*
 * Lists ZoneTypeBean type names, each with a radio button, for choosing one category. The row at
 * the stored selection index is checked and all other rows are unchecked. The list must not be
 * null, because getCount reads its size directly.
 */
package com.garnedor.mp.zonekit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garnedor.mp.sdk.zone.bean.ZoneTypeBean;
import com.garnedor.mp.zonekit.R;

import java.util.List;

public class ZoneAllCategoryAdapter extends BaseAdapter {
    private List<ZoneTypeBean> list;
    private Context context;
    /**
     * -1 matches no row position, so no button is checked until setSelection is called.
     */
    private int selection = -1;
    public ZoneAllCategoryAdapter(Context context, List<ZoneTypeBean> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.zone_list_item_all_category, null);
            holder.tv_c_name = (TextView) view.findViewById(R.id.tv_c_name);
            holder.id_select = (RadioButton) view.findViewById(R.id.id_select);
            view.setTag(holder);
        }
        // Sets the button both ways because rows are reused; a recycled row would otherwise keep
        // another position's check.
        if(i == selection){
            holder.id_select.setChecked(true);
        }else{
            holder.id_select.setChecked(false);
        }

        holder.tv_c_name.setText(list.get(i).getTypeName());
        return view;
    }

    private static class ViewHolder {
        RadioButton id_select;
        TextView tv_c_name;
    }

    /**
     * Does not redraw by itself; the new check appears only when rows are bound again.
     */
    public void setSelection(int position){
        selection = position;
    }
}
