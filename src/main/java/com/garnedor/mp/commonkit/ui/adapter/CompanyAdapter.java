/*
 * Feeds a list widget with company rows, each showing the company name and a check mark. The mark
 * is visible only on the row whose company ID equals the stored selected ID. The list can be
 * replaced or appended to, and the selection can change; each of these calls notifyDataSetChanged
 * so visible rows are rebound. getView reuses recycled row views through a holder kept in the
 * view's tag.
 */
package com.garnedor.mp.commonkit.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnedor.commonkit.R;
import com.garnedor.mp.sdk.core.bean.CompanyBean;

import java.util.ArrayList;
import java.util.List;

public class CompanyAdapter extends BaseAdapter {

    private Context context;
    private List<CompanyBean> companyBeen;
    /**
     * ID compared against each row's company ID; null means no row shows the mark.
     */
    private String selectId;

    public CompanyAdapter(Context context, String selectId) {
        this.context = context;
        this.selectId = selectId;

    }

    public void setSelectId(String selectId) {
        this.selectId = selectId;
        notifyDataSetChanged();
    }

    public void setCompanyBeen(List<CompanyBean> companyBeen) {
        this.companyBeen = companyBeen;
        notifyDataSetChanged();
    }

    /**
     * Appends to the held list, creating an empty one first if none was set, so calling this
     * before setCompanyBeen works. After setCompanyBeen the list is stored by reference, so this
     * also adds to the caller's list.
     */
    public void addDate(List<CompanyBean> companyBeen1) {
        if (companyBeen == null) {
            companyBeen = new ArrayList<>();
        }
        companyBeen.addAll(companyBeen1);
        notifyDataSetChanged();
    }

    /**
     * Never returns null: an empty list is created and kept, so items later added through addDate
     * land in the returned list.
     */
    public List<CompanyBean> getCompanyBeen() {
        if (companyBeen == null) {
            companyBeen = new ArrayList<>();
        }
        return companyBeen;
    }

    @Override
    public int getCount() {
        return companyBeen == null ? 0 : companyBeen.size();
    }

    @Override
    public Object getItem(int position) {
        // Only called for positions below getCount, which is 0 while no list is set.
        return companyBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated and its views looked up once; recycled rows get them back from the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.settings_recycle_item_company,
                    parent, false);
            holder.name = convertView
                    .findViewById(R.id.text_company_name);
            holder.select = convertView.findViewById(R.id.iv_select_comp);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // The company ID's equals is called with selectId, so a null selectId simply leaves the
        // mark hidden. For example, with selectId "7", only the row whose company ID is "7" shows
        // it.
        if (companyBeen.get(position).getCompanyId().equals(selectId)) {
            holder.select.setVisibility(View.VISIBLE);
        } else {
            holder.select.setVisibility(View.GONE);
        }

        holder.name.setText(companyBeen.get(position).getCompanyName());
        return convertView;
    }

    class ViewHolder {
        TextView name;
        ImageView select;
    }

}
