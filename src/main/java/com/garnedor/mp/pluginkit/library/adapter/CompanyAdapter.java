/*
 * Shows a list of companies, each row with its name and a check mark that is visible only on the
 * row whose company id equals the currently selected id. The data list and the selected id are
 * both held in the adapter. setCompanyBeen replaces the list, addDate appends to it and
 * setSelectId moves the mark, and each of them then asks the list view to redraw.
 */
package com.garnedor.mp.pluginkit.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnedor.mp.pluginkit.R;
import com.garnedor.mp.sdk.core.bean.CompanyBean;

import java.util.ArrayList;
import java.util.List;

public class CompanyAdapter extends BaseAdapter {
    private Context context;
    private List<CompanyBean> companyBeen;
    /**
     * Compared with each row's company id using equals, so a null value leaves every mark hidden.
     */
    private String selectId;
    public CompanyAdapter(Context context,String companyId){
        this.context = context;
        this.selectId = companyId;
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
     * Creates the backing list on first use, so appending works even when no list was set before;
     * the given items are copied in with addAll.
     */
    public void addDate(List<CompanyBean> companyBeen){
        if (this.companyBeen == null) {
            this.companyBeen = new ArrayList<>();
        }
        this.companyBeen.addAll(companyBeen);
        notifyDataSetChanged();
    }

    /**
     * Never returns null, because an unset list is replaced by an empty one kept in the field.
     * Items a caller adds to it become adapter rows, but no redraw is requested until a notify
     * call.
     */
    public List<CompanyBean> getCompanyBeen() {
        if (companyBeen == null) {
            this.companyBeen = new ArrayList<>();
        }
        return companyBeen;
    }

    @Override
    public int getCount() {
        return companyBeen == null ? 0 : companyBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return companyBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // Inflates the row and caches its two child views only for a new row; recycled rows reuse
        // the holder stored in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.plugin_item_company,parent,false);
            viewHolder.name = view.findViewById(R.id.text_company_name);
            viewHolder.select = view.findViewById(R.id.iv_select_comp);
            view.setTag(viewHolder);
        }else{
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // Both branches set visibility because a recycled row may still show the mark from the
        // company it last displayed.
        if (companyBeen.get(position).getCompanyId().equals(selectId)) {
            viewHolder.select.setVisibility(View.VISIBLE);
        } else {
            viewHolder.select.setVisibility(View.GONE);
        }
        viewHolder.name.setText(companyBeen.get(position).getCompanyName());

        return view;
    }
    class ViewHolder {
        ImageView select;
        TextView name;
    }
}
