/*
 * Feeds a list widget from department beans; the row layout is inflated only when no recycled row
 * is offered, and the department name is written into the row on every call.
 */
package com.garnedor.mp.zonekit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnedor.mp.sdk.core.bean.OrganiseBean;
import com.garnedor.mp.zonekit.R;

import java.util.List;

/**
 * 部门选择弹框的列表：每行一个部门名
 */
public class ZonePopListAdapter extends BaseAdapter {
    private final Context context;
    private final List<OrganiseBean> organiseBeans;

    public ZonePopListAdapter(Context context, List<OrganiseBean> organiseBeans) {
        this.context = context;
        this.organiseBeans = organiseBeans;
    }

    @Override
    public int getCount() {
        // A null list shows an empty popup instead of failing.
        return organiseBeans == null ? 0 : organiseBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return organiseBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are plain positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are refilled rather than reinflated, which is why the name is set outside
        // this check.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.zone_list_item_pop_dept, parent, false);
        }
        TextView name = convertView.findViewById(R.id.tv_dept_name);
        name.setText(organiseBeans.get(position).getOrgName());
        return convertView;
    }
}
