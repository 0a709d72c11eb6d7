/*
 * Binds a list of roster members to ListView rows, showing each member's avatar and name and,
 * depending on the constructor flags, a phone number, an admin tag and a delete button. setDatas,
 * addData and deleteItem change the list and call notifyDataSetChanged, so getView re-binds the
 * visible rows. getView reuses recycled rows through a holder stored as the row's tag. A tap on a
 * delete button goes to the OnClickReturn callback with the bound member and its position.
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

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.callback.OnClickReturn;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.uicore.customview.AvatarImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchByNameAdapter extends BaseAdapter {
    private Context context;
    private List<RosterBean> datas;
    private boolean showPhone;
    private boolean showDelete;
    /**
     * The admin tag goes on the row whose user ID equals this value; a null value matches no row,
     * because getView calls equals on the member's ID.
     */
    private String adminId;
    private boolean showAdmin;
    private OnClickReturn onClickReturnl;//删除按钮点击事件

    public SearchByNameAdapter(Context c, boolean showPhone, boolean showDelete, String adminId, boolean showAdmin) {
        this.context = c;
        this.showPhone = showPhone;
        this.showDelete = showDelete;
        this.adminId = adminId;
        this.showAdmin = showAdmin;
    }

    /**
     * Stores the given list itself, so deleteItem and addData later change the caller's list,
     * which must be mutable.
     */
    public void setDatas(List<RosterBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setOnClickReturnl(OnClickReturn onClickReturnl) {
        this.onClickReturnl = onClickReturnl;
    }

    /**
     * This is the int overload of List.remove, so position must be from 0 to getCount() - 1, and
     * the data must already be set.
     */
    public void deleteItem(int position) {
        datas.remove(position);
        notifyDataSetChanged();
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    /**
     * The position doubles as the ID, so an item's ID changes after deletions.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SBYViewHolder holder;
        // A recycled row already carries its holder as a tag; only a new row is inflated and has
        // its child views looked up.
        if (convertView != null) {
            holder = (SBYViewHolder) convertView.getTag();
        } else {
            holder = new SBYViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mp_im_item_searchbyname_list, parent, false);
            holder.icon = (AvatarImageView) convertView.findViewById(R.id.icon_searchbyname_item);
            holder.name = (TextView) convertView.findViewById(R.id.name_searchbyname_item);
            holder.phone = (TextView) convertView.findViewById(R.id.phone_searchbyname_item);
            holder.deleteMember = (ImageView) convertView.findViewById(R.id.ima_delete_member);
            holder.admin = (TextView) convertView.findViewById(R.id.tv_admin_item);
            convertView.setTag(holder);
        }
        final RosterBean rosterBean = datas.get(position);
        // Both branches set the visibility, because a recycled row may still show the tag from its
        // previous member.
        if (showAdmin && rosterBean.getUserID().equals(adminId)) {
            holder.admin.setVisibility(View.VISIBLE);
        } else {
            holder.admin.setVisibility(View.GONE);
        }
        // A member whose ID equals the mp_im_all string gets a group icon chosen by the saved
        // theme. For example, "blueTheme" picks the blue icon, and an unknown theme name falls
        // back to orange.
        if (rosterBean.getUserID().equals(context.getResources().getString(R.string.mp_im_all))) {
            String themeName = PublicTool.getDefaultSharedPreferences(SDKInit.getContext()).getStringValue("theme");
            if (TextUtils.isEmpty(themeName)) {
                holder.icon.setImageResource(R.mipmap.mp_im_group_orange);  //主题为空使用默认
            } else {
                switch (themeName) {
                    case "orangeTheme":
                        holder.icon.setImageResource(R.mipmap.mp_im_group_orange);
                        break;
                    case "blueTheme":
                        holder.icon.setImageResource(R.mipmap.mp_im_group_blue);
                        break;
                    case "redTheme":
                        holder.icon.setImageResource(R.mipmap.mp_im_group_red);
                        break;
                    default:
                        holder.icon.setImageResource(R.mipmap.mp_im_group_orange);
                        break;
                }
            }
        } else {
            holder.icon.loadImage(rosterBean.getUserID(), true, null, R.mipmap.uicore_peopicon, rosterBean.getUserName(), false);
        }
        holder.name.setText(rosterBean.getUserName());
        // The phone view is never made visible again, but showPhone cannot change after
        // construction, so every row takes the same branch.
        if (!showPhone) {
            holder.phone.setVisibility(View.GONE);
        } else {
            holder.phone.setText(rosterBean.getPhoneNum());
        }
        // The delete button is never shown on the current user's own row.
        if (showDelete && !rosterBean.getUserID().equals(SDKInit.getUser().getUid())) {
            holder.deleteMember.setVisibility(View.VISIBLE);
            // A new listener is attached on each bind, so it captures this row's current member
            // and position, not those of the recycled view's previous occupant.
            holder.deleteMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickReturnl != null) {
                        onClickReturnl.onClick(rosterBean, position);
                    }
                }
            });
        } else {
            holder.deleteMember.setVisibility(View.GONE);
        }
        return convertView;
    }

    public List<RosterBean> getDatas() {
        return datas;
    }

    /**
     * Creates the list on first use, then appends; datas2 must not be null.
     */
    public void addData(List<RosterBean> datas2) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        datas.addAll(datas2);
        notifyDataSetChanged();
    }

    class SBYViewHolder {
        AvatarImageView icon;
        TextView name;
        TextView phone;
        ImageView deleteMember;
        TextView admin;
    }
}
