/*
 * Binds Baidu map PoiInfo results as rows showing a name and an address, each hidden when empty. A
 * PoiInfo whose uid is "noAddress" is drawn in the secondary text color. Which row shows the
 * ima_delete_member marker depends on checkUid and, when that is empty, on locatoinDescribe.
 */
package com.garnedor.mp.zonekit.adapter;

import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnedor.mp.zonekit.R;

import java.util.List;

public class ZoneBaiduAddressAdapter extends BaseQuickAdapter<PoiInfo, BaseViewHolder> {
    /**
     * When non-empty, only the row whose uid equals it shows the marker.
     */
    private String checkUid;
    private List<PoiInfo> datas;
    private String locatoinDescribe;

    public ZoneBaiduAddressAdapter() {
        super(R.layout.zone_list_item_baidu_location);
    }

    /**
     * Redraws at once so the marker moves to the newly chosen uid.
     */
    public void setCheckUid(String checkUid) {
        this.checkUid = checkUid;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; the new value takes effect the next time rows are bound.
     */
    public void setLocatoinDescribe(String locatoinDescribe) {
        this.locatoinDescribe = locatoinDescribe;
    }

    /**
     * Removes from the adapter's own data list by position and redraws everything.
     */
    public void deleteItem(int position) {
        getData().remove(position);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, PoiInfo item) {
        // The "noAddress" uid marks a placeholder row; it gets text_color2 and every other row
        // gets text_color1.
        if (!TextUtils.isEmpty(item.getUid()) && "noAddress".equals(item.getUid())) {
            holder.setTextColor(R.id.name_searchbyname_item, mContext.getResources().getColor(R.color.text_color2));
        } else {
            holder.setTextColor(R.id.name_searchbyname_item, mContext.getResources().getColor(R.color.text_color1));
        }
        String name = item.getName();
        this.name = name;
        if (TextUtils.isEmpty(name)) {
            holder.getView(R.id.name_searchbyname_item).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.name_searchbyname_item).setVisibility(View.VISIBLE);
            holder.setText(R.id.name_searchbyname_item, name);
        }
        String address = item.getAddress();
        if (TextUtils.isEmpty(address)) {
            holder.getView(R.id.phone_searchbyname_item).setVisibility(View.GONE);
            // Clears the old address as well as hiding it, so a reused row holds no stale text.
            holder.setText(R.id.phone_searchbyname_item, "");
        } else {
            holder.setText(R.id.phone_searchbyname_item, address);
            holder.getView(R.id.phone_searchbyname_item).setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(checkUid)) {
            String uid = item.getUid();
            if (checkUid.equals(uid)) {
                holder.getView(R.id.ima_delete_member).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.ima_delete_member).setVisibility(View.GONE);
            }
        } else {
            // With checkUid empty, the marker is shown only when locatoinDescribe is empty and the
            // uid is "noAddress". Any non-empty description hides it on every row.
            if (!TextUtils.isEmpty(locatoinDescribe) ||
                    (TextUtils.isEmpty(locatoinDescribe) && !"noAddress".equals(item.getUid()))) {
                holder.getView(R.id.ima_delete_member).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.ima_delete_member).setVisibility(View.VISIBLE);
            }
        }

    }

    private String name;

    /**
     * Uses the row position as its ID.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }
}
