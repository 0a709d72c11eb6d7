/*
 * Feeds a list of public-platform menu entries to a list view. Each row shows only the entry's
 * menu name in one TextView. The adapter keeps the caller's list as given and reuses rows through
 * a ViewHolder stored in the view tag.
 */
package com.garnedor.mp.imkit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatMenu;

import java.util.List;

public class PopListViewAdapter extends BaseAdapter {
    private List<PubPlatMenu> pubPlatMenus;
    private Context context;

    public PopListViewAdapter(Context context, List<PubPlatMenu> pubPlatMenus) {
        this.pubPlatMenus=pubPlatMenus;
        this.context=context;
    }

    @Override
    public int getCount() {


        // A null list counts as empty, so the list view shows no rows.
        if (pubPlatMenus == null) {
            return 0;
        } else {
            return pubPlatMenus.size();
        }
    }

    /**
     * Returns the PubPlatMenu at index i.
     */
    @Override
    public Object getItem(int i) {
        return pubPlatMenus.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Only a fresh row is inflated and searched for tv_name; recycled rows reuse the holder
        // from their tag.
        if(view==null){
            view = LayoutInflater.from(context).inflate(R.layout.mp_im_list_item_pup_menu,viewGroup, false);
            holder=new ViewHolder();
            holder.realname= view.findViewById(R.id.tv_name);
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }


        holder.realname.setText(pubPlatMenus.get(i).getMenuName());




        return view;
    }
    class ViewHolder {
        TextView realname;

    }
}
