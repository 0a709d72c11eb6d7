/*
 * Lists departments by name with a radio button, checking the row whose department ID equals the
 * string given at construction. A null list gives zero rows.
 */
package com.garnedor.mp.zonekit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garnedor.mp.sdk.zone.bean.ZoneSendPermisstionBean;
import com.garnedor.mp.zonekit.R;

import java.util.List;

public class ZoneAllDeptAdapter extends BaseAdapter {
    private List<ZoneSendPermisstionBean> mOrgList;
    private Context context;
    /**
     * Compared against getDeptId, not against the department name, to decide which row is checked.
     */
    private String selectName;

    public ZoneAllDeptAdapter(Context context, List<ZoneSendPermisstionBean> mOrgList,String selectName) {
        this.mOrgList = mOrgList;
        this.context = context;
        this.selectName = selectName;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view draws nothing instead of failing.
        return mOrgList == null ? 0 : mOrgList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.zone_list_item_all_company, null);
            holder.tv_c_name = (TextView) view.findViewById(R.id.tv_co_name);
            holder.radioButton = (RadioButton) view.findViewById(R.id.id_select);
            view.setTag(holder);
        }
        ZoneSendPermisstionBean sendPermisstionBean = mOrgList.get(i);
        String mName = sendPermisstionBean.getDeptName();
        // Only an exact ID match is checked, and the other branch unchecks the button so reused
        // rows lose a stale check.
        if(sendPermisstionBean.getDeptId().equals(selectName)){
            holder.radioButton.setChecked(true);
        }else{
            holder.radioButton.setChecked(false);
        }
        holder.tv_c_name.setText(mName);
        return view;
    }

    private static class ViewHolder {
        TextView tv_c_name;
        RadioButton radioButton;
    }
}
