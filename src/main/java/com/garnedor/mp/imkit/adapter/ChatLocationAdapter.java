/*
 * Lists Baidu map POI results for picking a location, showing each entry's name, its address and a
 * check mark on the selected entry. The selection is held as a POI uid in checkUid: setCheckUid
 * updates it and refreshes, and getView compares each row's uid with it. A POI whose uid is
 * noAddress is a special entry drawn in a second text color. It carries the check mark when no uid
 * is chosen and locatoinDescribe is empty.
 */
package com.garnedor.mp.imkit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.garnedor.mp.imkit.R;

import java.util.ArrayList;
import java.util.List;

public class ChatLocationAdapter extends BaseAdapter {
    private List<PoiInfo> datas;
    private Context context;
    private String name;
    /**
     * Uid of the checked POI; an empty value lets the noAddress rule in getView decide the mark.
     */
    private String checkUid;
    private String locatoinDescribe;

    public void setCheckUid(String checkUid) {
        this.checkUid = checkUid;
        notifyDataSetChanged();
    }

    public ChatLocationAdapter(Context context, String checkUid, String locatoinDescribe) {
        super();
        this.context = context;
        this.checkUid = checkUid;
        this.locatoinDescribe = locatoinDescribe;
    }

    /**
     * Stores the caller's list itself, so addData and deleteItem later change that same list.
     */
    public void setDatas(List<PoiInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Needs setDatas or addData first and a position within range, otherwise the call throws.
     */
    public void deleteItem(int position) {
        this.datas.remove(position);
        notifyDataSetChanged();
    }

    public int getCount() {
        if (datas == null) {
            return 0;
        } else {
            return datas.size();
        }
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
    public View getView(final int position, View mView, ViewGroup parent) {

        com.garnedor.mp.imkit.adapter.ChatLocationAdapter.SBYViewHolder viewHolder;
        if (mView != null) {
            viewHolder = (com.garnedor.mp.imkit.adapter.ChatLocationAdapter.SBYViewHolder) mView.getTag();
        } else {
            viewHolder = new com.garnedor.mp.imkit.adapter.ChatLocationAdapter.SBYViewHolder();
            mView = LayoutInflater.from(context).inflate(R.layout.mp_im_item_location, parent, false);
            viewHolder.name = mView.findViewById(R.id.name_searchbyname_item);
            viewHolder.detail = mView.findViewById(R.id.phone_searchbyname_item);
            viewHolder.checkButton = mView.findViewById(R.id.ima_delete_member);

            mView.setTag(viewHolder);
        }
        // The text color is set on every bind in both branches so a recycled row never keeps the
        // other color.
        if (!TextUtils.isEmpty(datas.get(position).getUid()) && "noAddress".equals(datas.get(position).getUid())) {
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.text_color2));
        } else {
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.text_color1));
        }
        // An empty name hides the name view; the address below is handled the same way.
        name = this.datas.get(position).getName();
        if (TextUtils.isEmpty(name)) {
            viewHolder.name.setVisibility(View.GONE);
        } else {
            viewHolder.name.setVisibility(View.VISIBLE);
            viewHolder.name.setText(name);
        }
        String address = datas.get(position).getAddress();
        if (TextUtils.isEmpty(address)) {
            viewHolder.detail.setVisibility(View.GONE);
            viewHolder.detail.setText("");
        } else {
            viewHolder.detail.setText(address);
            viewHolder.detail.setVisibility(View.VISIBLE);
        }

        // With checkUid set, only the row whose uid equals it shows the mark. With no checkUid,
        // only the noAddress row shows it, and only when locatoinDescribe is empty; for example,
        // both empty marks just the noAddress row.
        if (!TextUtils.isEmpty(checkUid)) {
            String s = datas.get(position).getUid();
            if (checkUid.equals(s)) {
                viewHolder.checkButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkButton.setVisibility(View.GONE);
            }
        } else {
            if (TextUtils.isEmpty(locatoinDescribe) && "noAddress".equals(datas.get(position).getUid())) {
                viewHolder.checkButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkButton.setVisibility(View.GONE);
            }
        }
        return mView;

    }

    public List<PoiInfo> getDatas() {
        return datas;
    }

    /**
     * Creates the list on first use and then appends; a null argument makes addAll throw.
     */
    public void addData(List<PoiInfo> list) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        datas.addAll(list);
        notifyDataSetChanged();
    }

    class SBYViewHolder {
        TextView name;
        TextView detail;
        ImageView checkButton;
    }
}
